#!/usr/bin/env bash
# The start command: brings up the stand-ins of stubs/ (ReporterServer with the sample data for
# the reporter server, prosody for the push server), then starts the app under Robolectric with
# StartApp, which saves a screenshot of its window.
# Usage: bash stubs/start.sh [out.png [view id to tap ...]]
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
JAVA="java -Dfile.encoding=UTF-8 -Djdk.net.hosts.file=stubs/hosts -cp target/classes:target/test-classes:target/monitor/classes.jar:$(cat target/classpath.txt)"
$JAVA com.minotec.stubs.ReporterServer stubs/data/sample.json & SERVER=$!
trap 'kill $SERVER' EXIT
for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && break; sleep 0.2; done
bash stubs/prosody/run.sh $JAVA -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stdout \
	com.minotec.stubs.StartApp "${@:-target/start.png}"
