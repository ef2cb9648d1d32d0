#!/bin/bash
# Starts Solr 4.10.4 in the background on 127.0.0.1:8983/solr with core "biblio" (conf from 002_solrindex/solr,
# index under target/solr-home) and waits until it answers. Stop it with stop.sh.
set -e
cd "$(dirname "$0")"
R=target/run
if curl -sf 'http://127.0.0.1:8983/solr/biblio/select?q=*:*&rows=0' >/dev/null; then
  echo "solr already running"; exit 0
fi
[ -f $R/solr.war ] || mvn -q package
mkdir -p target/solr-home
cp -r ../../002_solrindex/solr/. target/solr-home/
java ${SOLR_JAVA_OPTS:--Xmx512m} -Dsolr.solr.home=target/solr-home -Dlog4j.configuration=file:log4j.properties \
  -cp "$R/jetty-runner.jar:$R/slf4j-log4j12.jar:$R/log4j.jar:$R/jcl-over-slf4j.jar" \
  org.eclipse.jetty.runner.Runner --host 127.0.0.1 --port 8983 --path /solr $R/solr.war \
  > target/solr.log 2>&1 &
echo $! > target/solr.pid
for i in $(seq 1 300); do
  curl -sf 'http://127.0.0.1:8983/solr/biblio/select?q=*:*&rows=0' >/dev/null && { echo "solr up, pid $(cat target/solr.pid)"; exit 0; }
  kill -0 "$(cat target/solr.pid)" 2>/dev/null || { echo "solr died; see target/solr.log"; exit 1; }
  sleep 0.2
done
echo "solr not up after 60 s; see target/solr.log"; exit 1
