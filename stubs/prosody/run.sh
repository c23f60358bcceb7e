#!/usr/bin/env bash
# Runs the given command with the push server stand-in up: Debian's prosody with prosody.cfg.lua
# beside this file, fresh data, on 127.0.0.1:5222. It stops when the command ends.
set -e
rm -rf /tmp/reporter-prosody && mkdir -p /tmp/reporter-prosody
prosody --config "$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua" > /tmp/reporter-prosody/console.log 2>&1 &
PROSODY=$!
trap 'kill $PROSODY' EXIT
for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && break; sleep 0.2; done
"$@"
