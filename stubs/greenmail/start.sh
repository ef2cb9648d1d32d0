#!/usr/bin/env bash
# Stand-in for the mail server: a real GreenMail 2.1.2 standalone from Maven Central, with SMTP on
# 127.0.0.1:3025, IMAP on 127.0.0.1:3143 and its REST API on http://127.0.0.1:3080 (e.g.
# GET /api/user/<address>/messages/INBOX lists what a recipient got; every recipient gets a mailbox
# whose login and password are its address). One account, noreply@ofa.example / secret, sends.
# Starts it in the background unless it already answers and waits (at most ~30 s) until it does.
# The jar, log and pid are under /tmp/greenmail/.
set -euo pipefail
W=/tmp/greenmail
V=2.1.2
JAR=$W/greenmail-standalone-$V.jar
mkdir -p $W
up() { curl -sf http://127.0.0.1:3080/api/service/readiness >/dev/null; }
if up; then echo "greenmail already up"; exit 0; fi
[ -f "$JAR" ] || timeout 300 mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy \
  -Dartifact=com.icegreen:greenmail-standalone:$V -DoutputDirectory=$W
nohup java -Xms16m -Xmx96m -XX:+UseSerialGC -XX:TieredStopAtLevel=1 \
  -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.imap -Dgreenmail.hostname=127.0.0.1 \
  -Dgreenmail.api.hostname=127.0.0.1 -Dgreenmail.api.port=3080 \
  -Dgreenmail.users=noreply:secret@ofa.example -Dgreenmail.users.login=email \
  -jar "$JAR" > $W/greenmail.log 2>&1 &
echo $! > $W/greenmail.pid
for _ in $(seq 1 150); do
  up && { echo "greenmail up: smtp 127.0.0.1:3025, imap 127.0.0.1:3143, api http://127.0.0.1:3080"; exit 0; }
  kill -0 "$(cat $W/greenmail.pid)" 2>/dev/null || { echo "greenmail died; see $W/greenmail.log"; exit 1; }
  sleep 0.2
done
echo "greenmail not up after 30 s; see $W/greenmail.log"; exit 1
