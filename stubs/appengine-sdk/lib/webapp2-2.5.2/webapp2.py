"""Stand-in for webapp2: a WSGI application routing paths (regular expressions) to RequestHandler methods."""
import re


class Response(object):
    def __init__(self):
        self.status, self.body = "200 OK", []

    def write(self, text):
        self.body.append(text.encode("utf-8") if isinstance(text, str) else text)


class RequestHandler(object):
    def __init__(self, environ):
        self.request, self.response = environ, Response()


class WSGIApplication(object):
    def __init__(self, routes=(), debug=False):
        self.routes = [(re.compile("^" + pattern + "$"), handler) for pattern, handler in routes]

    def __call__(self, environ, start_response):
        response = Response()
        response.status = "404 Not Found"
        for pattern, handler_class in self.routes:
            if pattern.match(environ.get("PATH_INFO", "/")):
                handler = handler_class(environ)
                getattr(handler, environ["REQUEST_METHOD"].lower())()
                response = handler.response
                break
        start_response(response.status, [("Content-Type", "text/html; charset=utf-8")])
        return response.body
