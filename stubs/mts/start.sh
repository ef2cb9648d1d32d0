#!/bin/sh
# Starts the MTS stand-in (mts.py) on 127.0.0.1:18301 in the background unless it already answers;
# log and pid in /tmp/mts/.
PORT=18301
URL=http://127.0.0.1:$PORT/__stub/records
curl -sf "$URL" >/dev/null 2>&1 && exit 0
mkdir -p /tmp/mts
nohup python3 "$(dirname "$0")/mts.py" $PORT >/tmp/mts/mts.log 2>&1 &
echo $! >/tmp/mts/mts.pid
for i in $(seq 1 50); do
  curl -sf "$URL" >/dev/null 2>&1 && exit 0
  sleep 0.2
done
echo "MTS stand-in did not start, see /tmp/mts/mts.log" >&2
exit 1
