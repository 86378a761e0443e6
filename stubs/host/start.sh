#!/usr/bin/env bash
# Starts the app under Robolectric (the host stand-in robohost.Start); type commands on standard input.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath -Dmdep.includeScope=test
# A spinner reports a choice once, from its layout, as on a device (Robolectric's own shortcut reports it twice).
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.useRealSpinnerSelection=true -cp "target/test-classes:target/classes:target/aar/test-classes:$(cat target/start.classpath)" robohost.Start
