#!/usr/bin/env python3
"""Stand-in for the App Engine SDK's appcfg.py. The real one deploys to Google's admin service, which cannot be
reached here; this one reports what it was asked to do and the application it would act on."""
import os
import sys

if len(sys.argv) < 2:
    sys.exit("Usage: appcfg.py [options] <action> [<directory>]")
action, arguments = sys.argv[1], sys.argv[2:]
print("appcfg.py stand-in: action '%s', arguments %s, working directory %s" % (action, arguments, os.getcwd()))
folders = [a for a in arguments if not a.startswith("-")] or ["."]
app_yaml = os.path.join(folders[-1], "app.yaml")
if os.path.exists(app_yaml):
    settings = dict(line.split(":", 1) for line in open(app_yaml) if ":" in line and not line[0].isspace() and line[0] != "-")
    print("would %s application '%s' version '%s' (nothing is sent)" % (action, settings.get("application", "").strip(), settings.get("version", "").strip()))
