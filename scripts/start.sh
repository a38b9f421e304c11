#!/bin/sh
# The start command: builds, starts the stand-in API server (stubs/server) on 127.0.0.1:3000, then runs the
# launcher (kr.co.d2.jdm.intro.IntroActivity) under Robolectric, driven by commands on stdin:
#   shot NAME | dump | click ID[:N] | type ID TEXT | back | link URL | js NAME [ARGS] | location LAT LNG | wait MS | quit ...
#   (the whole list is in README.md)
# Screenshots (PNG + view tree) go to target/screenshots/. Example:
#   printf 'wait 3000\nshot guide\nquit\n' | scripts/start.sh
# NO_SERVER=1 scripts/start.sh runs the app with the server down. M2_REPO: the local Maven repository, if not
# ~/.m2/repository.
set -e
cd "$(dirname "$0")/.."
REPO=${M2_REPO:-$HOME/.m2/repository}
mvn -q -B -Dmaven.repo.local="$REPO" test-compile dependency:build-classpath \
    -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test >/dev/null
CP="target/test-classes:target/classes:$(cat target/test.classpath)"
if [ -z "$NO_SERVER" ]; then
  java -cp "$CP" stubserver.StubServer 3000 > target/stubserver.log 2>&1 &
  SERVER=$!
  trap 'kill $SERVER 2>/dev/null' EXIT INT TERM HUP
  sleep 1
fi
java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=src/test/hosts \
  -Dmaven.repo.local="$REPO" -Dscreenshots.dir=target/screenshots \
  -cp "$CP" org.junit.runner.JUnitCore kr.co.d2.jdm.testing.AppDriver
