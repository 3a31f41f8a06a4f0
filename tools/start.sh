#!/usr/bin/env bash
# Builds the app, then starts the backend stand-in on this machine (port: -Dstub.port, default 8089)
# and the app's launcher under Robolectric; the screens are used with commands on standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt </dev/null
# content:// streams (a camera writing its photo) open java.io.FileDescriptor under Java 17
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED "$@" \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.garsalio.ny.run.AppRunner
