#!/usr/bin/env bash
# RocketMQ's own admin tool against the stand-in, e.g. what a topic holds:
#   stubs/rocketmq/mqadmin.sh printMsg -n 127.0.0.1:9876 -t ofa-example-topic
# (start.sh must have run: it writes the class path).
cd "$(dirname "$0")"
exec java -Xmx96m -XX:TieredStopAtLevel=1 --add-opens java.base/java.nio=ALL-UNNAMED --add-opens java.base/sun.nio.ch=ALL-UNNAMED -Drocketmq.home.dir="$PWD" -Duser.home=/tmp/rocketmq \
  -cp "$(cat /tmp/rocketmq/classpath.txt)" org.apache.rocketmq.tools.command.MQAdminStartup "$@"
