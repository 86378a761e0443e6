#!/usr/bin/env bash
# Starts the app under Robolectric (the host stand-in robohost.Start); type commands on standard input.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:target/aar/test-classes:$(cat target/start.classpath)" robohost.Start
