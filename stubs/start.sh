#!/usr/bin/env bash
# The start command: brings up the stand-ins of stubs/ (prosody for the push server,
# ReporterServer with the sample data for the reporter server), then starts the app under
# Robolectric with StartApp, which saves a screenshot.
# Usage: bash stubs/start.sh [out.png [view id to tap ...]]
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
rm -rf /tmp/reporter-prosody && mkdir -p /tmp/reporter-prosody
prosody --config stubs/prosody/prosody.cfg.lua & PROSODY=$!
JAVA="java -Dfile.encoding=UTF-8 -Djdk.net.hosts.file=stubs/hosts -cp target/classes:target/test-classes:target/monitor/classes.jar:$(cat target/classpath.txt)"
$JAVA com.minotec.stubs.ReporterServer stubs/data/sample.json & SERVER=$!
trap 'kill $SERVER $PROSODY' EXIT
sleep 3
$JAVA -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stdout com.minotec.stubs.StartApp "${@:-target/start.png}"
