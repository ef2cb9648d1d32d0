#!/bin/bash
# Stops the Solr started by start.sh (graceful, the index stays in target/solr-home/biblio/data).
cd "$(dirname "$0")"
[ -f target/solr.pid ] || { echo "no target/solr.pid"; exit 0; }
PID=$(cat target/solr.pid)
kill "$PID" 2>/dev/null || true
for i in $(seq 1 300); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
rm -f target/solr.pid
echo "solr stopped"
