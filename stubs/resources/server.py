#!/usr/bin/env python3
"""Stand-in for the editors' resource server (puzzle backgrounds, sticker and background groups):
the real hosts are not available.

Serves stubs/resources/www on 127.0.0.1 (port 8322 by default, the value of the setting
R.string.resource_server) with the app wall stand-in's handler (Range answered with 206).

    python3 stubs/resources/server.py [port]
"""
import http.server
import os
import sys

here = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, os.path.join(here, '..', 'appwall'))
import server as appwall  # noqa: E402

appwall.ROOT = os.path.join(here, 'www')

if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8322
    http.server.ThreadingHTTPServer(('127.0.0.1', port), appwall.Handler).serve_forever()
