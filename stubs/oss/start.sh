#!/bin/sh
# Starts the OSS stand-in (oss.py) on 127.0.0.1:18300 in the background unless it already answers;
# log and pid in /tmp/oss/.
PORT=18300
URL=http://127.0.0.1:$PORT/__stub/objects
curl -sf "$URL" >/dev/null 2>&1 && exit 0
mkdir -p /tmp/oss
nohup python3 "$(dirname "$0")/oss.py" $PORT >/tmp/oss/oss.log 2>&1 &
echo $! >/tmp/oss/oss.pid
for i in $(seq 1 50); do
  curl -sf "$URL" >/dev/null 2>&1 && exit 0
  sleep 0.2
done
echo "OSS stand-in did not start, see /tmp/oss/oss.log" >&2
exit 1
