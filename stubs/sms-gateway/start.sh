#!/usr/bin/env bash
# Starts the SMS gateway stand-in (sms_gateway.py: sms 18201, masSms 18202, cucc 18203) in the
# background unless it already answers, and waits (at most ~10 s) until it does.
# Log and pid under /tmp/sms-gateway/.
set -euo pipefail
cd "$(dirname "$0")"
W=/tmp/sms-gateway
mkdir -p $W
up() { curl -sf http://127.0.0.1:18203/__stub/records >/dev/null; }
if up; then echo "sms gateway already up"; exit 0; fi
command -v openssl >/dev/null || apt-get install -y -q openssl >/dev/null
nohup python3 sms_gateway.py > $W/sms-gateway.log 2>&1 &
echo $! > $W/sms-gateway.pid
for _ in $(seq 1 50); do
  up && { echo "sms gateway up on 127.0.0.1:18201 (sms), 18202 (masSms), 18203 (cucc)"; exit 0; }
  kill -0 "$(cat $W/sms-gateway.pid)" 2>/dev/null || { echo "sms gateway died; see $W/sms-gateway.log"; exit 1; }
  sleep 0.2
done
echo "sms gateway not up after 10 s; see $W/sms-gateway.log"; exit 1
