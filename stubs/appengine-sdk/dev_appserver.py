#!/usr/bin/env python3
"""Stand-in for the App Engine SDK's dev_appserver.py: serves the WSGI script handlers (module.variable) and the
static_dir handlers (files with their MIME type) of the app's app.yaml with wsgiref, on --host and --port."""
import argparse
import glob
import importlib
import mimetypes
import os
import re
import sys
from wsgiref.simple_server import make_server

parser = argparse.ArgumentParser()
parser.add_argument("--host", default="localhost")
parser.add_argument("--port", type=int, default=8080)
parser.add_argument("root")
args = parser.parse_known_args()[0]
sdk = os.path.dirname(os.path.abspath(__file__))
sys.path[:0] = [args.root, sdk] + glob.glob(os.path.join(sdk, "lib", "*"))

handlers = []
for line in open(os.path.join(args.root, "app.yaml")):
    key, _, value = line.strip().lstrip("- ").partition(":")
    if line.lstrip().startswith("- url:"):
        handlers.append({})
    if handlers and key in ("url", "script", "static_dir"):
        handlers[-1][key] = value.strip()


def application(environ, start_response):
    path = environ.get("PATH_INFO", "/")
    for handler in handlers:
        if "static_dir" in handler and path.startswith(handler["url"] + "/"):
            file = os.path.join(args.root, handler["static_dir"], path[len(handler["url"]) + 1:])
            if os.path.isfile(file):
                start_response("200 OK", [("Content-Type", mimetypes.guess_type(file)[0] or "application/octet-stream")])
                return [open(file, "rb").read()]
        elif "script" in handler and re.match("^(" + handler["url"] + ")$", path):
            module, _, variable = handler["script"].rpartition(".")
            return getattr(importlib.import_module(module), variable)(environ, start_response)
    start_response("404 Not Found", [("Content-Type", "text/plain")])
    return [b"Not found"]


server = make_server(args.host, args.port, application)
print("Running application %s on http://%s:%d/" % (os.path.basename(os.path.abspath(args.root)), args.host, args.port), flush=True)
server.serve_forever()
