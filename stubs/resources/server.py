#!/usr/bin/env python3
"""Stand-in for the editors' resource server (puzzle backgrounds, sticker and background groups):
the real hosts are not available.

Serves stubs/resources/www on 127.0.0.1 (port 8322 by default, the value of the setting
R.string.resource_server). Answers "Range: bytes=N-" with 206 Partial Content.

    python3 stubs/resources/server.py [port]
"""
import http.server
import mimetypes
import os
import re
import sys

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'www')


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        path = os.path.normpath(os.path.join(ROOT, self.path.split('?')[0].lstrip('/')))
        if not path.startswith(ROOT) or not os.path.isfile(path):
            self.send_error(404)
            return
        with open(path, 'rb') as f:
            data = f.read()
        m = re.match(r'bytes=(\d+)-', self.headers.get('Range', ''))
        if m:
            start = int(m.group(1))
            if start > len(data):
                self.send_error(416)
                return
            body = data[start:]
            self.send_response(206)
            self.send_header('Content-Range', 'bytes %d-%d/%d' % (start, len(data) - 1, len(data)))
        else:
            body = data
            self.send_response(200)
        self.send_header('Content-Type', mimetypes.guess_type(path)[0] or 'application/octet-stream')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8322
    http.server.ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
