#!/usr/bin/env bash
# Stand-in for the newsstand server and the logo host: Python's own file server serves
# stubs/www on 127.0.0.1 port 80 while the given command runs; stubs/hosts points both host
# names at it. Usage: bash stubs/serve.sh COMMAND...
cd "$(dirname "$0")/.." || exit 1
python3 -m http.server 80 --bind 127.0.0.1 --directory stubs/www >/dev/null 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break; sleep 0.1; done
"$@"
