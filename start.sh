#!/bin/bash
# Starts a program here under Robolectric, against the server stand-in:
#   bash start.sh demo   the demo app (AwChannelJiuyouActivity)
#   bash start.sh game   the Unity game's activity (MainActivity), Unity played by its stand-in
# Then type commands, one a line (`help` lists them); it ends at the end of its input.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
    -Djavax.net.ssl.trustStore=target/stub-keystore.jks -Djavax.net.ssl.trustStorePassword=changeit -Dsdkserver.apk=target/resources.ap_ \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" start.Start "${1:-demo}"
