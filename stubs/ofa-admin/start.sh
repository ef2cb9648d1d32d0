#!/bin/bash
# Starts the ofa-admin / tcc-user-center stand-in (ofa_admin.py) in the background on 127.0.0.1:18100
# and waits until it answers. Log and pid under /tmp/ofa-admin/.
cd "$(dirname "$0")"
mkdir -p /tmp/ofa-admin
curl -sf http://127.0.0.1:18100/__stub/records >/dev/null && { echo "ofa-admin stand-in already up"; exit 0; }
nohup python3 ofa_admin.py > /tmp/ofa-admin/ofa-admin.log 2>&1 &
echo $! > /tmp/ofa-admin/ofa-admin.pid
for i in $(seq 1 100); do
  curl -sf http://127.0.0.1:18100/__stub/records >/dev/null && { echo "ofa-admin stand-in up"; exit 0; }
  sleep 0.1
done
echo "ofa-admin stand-in not up; see /tmp/ofa-admin/ofa-admin.log"; exit 1
