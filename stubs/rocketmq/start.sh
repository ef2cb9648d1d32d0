#!/usr/bin/env bash
# Stand-in for the platform's message queue: a real RocketMQ 4.7.1 name server (127.0.0.1:9876) and
# one broker (127.0.0.1:10911, topics created on first send) from Maven Central, with small heaps.
# Starts each in the background unless it already answers and waits (at most ~60 s each) until the
# broker has registered. Logs, pids and the message store are under /tmp/rocketmq/.
set -euo pipefail
cd "$(dirname "$0")"
W=/tmp/rocketmq
mkdir -p $W
listening() { (exec 3<>/dev/tcp/127.0.0.1/$1) 2>/dev/null; }
if listening 9876 && listening 10911; then echo "rocketmq already up"; exit 0; fi
[ $W/classpath.txt -nt pom.xml ] || timeout 300 mvn -B -q -f pom.xml \
  org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath -Dmdep.outputFile=$W/classpath.txt
# JDK 17: the store maps files through sun.nio.ch/jdk.internal.ref; TLS stays off (plain transport).
JAVA_OPTS="-XX:+UseSerialGC -XX:TieredStopAtLevel=1 -Dtls.server.mode=disabled -Drocketmq.home.dir=$PWD -Duser.home=$W
  --add-opens java.base/java.nio=ALL-UNNAMED --add-opens java.base/sun.nio.ch=ALL-UNNAMED
  --add-opens java.base/jdk.internal.ref=ALL-UNNAMED --add-opens java.base/java.lang=ALL-UNNAMED"
start() { # name, heap, main class, args...
  local name=$1 heap=$2; shift 2
  nohup java -Xms32m -Xmx$heap $JAVA_OPTS -cp "$(cat $W/classpath.txt)" "$@" > $W/$name.log 2>&1 &
  echo $! > $W/$name.pid
}
wait_for() { # name, text in its log
  for _ in $(seq 1 300); do
    grep -q "$2" $W/$1.log && return 0
    kill -0 "$(cat $W/$1.pid)" 2>/dev/null || { echo "$1 died; see $W/$1.log"; exit 1; }
    sleep 0.2
  done
  echo "$1 not up after 60 s; see $W/$1.log"; exit 1
}
listening 9876 || { start namesrv 96m org.apache.rocketmq.namesrv.NamesrvStartup; wait_for namesrv "boot success"; }
listening 10911 || { start broker 192m -XX:MaxDirectMemorySize=128m org.apache.rocketmq.broker.BrokerStartup -c conf/broker.conf
                     wait_for broker "boot success"; }
echo "rocketmq up: name server 127.0.0.1:9876, broker 127.0.0.1:10911"
