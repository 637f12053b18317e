#!/bin/sh
# The app's start: builds it, then, as root in the app's loopback-only namespace (build/app-namespace.sh),
# starts the router discovery responder (build/devices.sh --discovery-only) and runs the app from its
# launcher under Robolectric (src/start/java/appstart/AppStart; Robolectric's settings and androidx.test come
# from target/test-classes), which starts the other stand-ins and
# iperf3 in its JVM and points the app's settings at them. It prints each screen's visible text as it
# changes and writes its pictures to target/start/. Arguments: a user's steps (see AppStart), e.g.
#   build/start.sh "Flight Crew" OK "Add Aircraft" "type:Tail Number=N123GD" ...
set -e
cd "$(dirname "$0")/.."
mvn -B -q test -DskipTests
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start-classpath.txt
classpath="target/classes:$(cat target/start-classpath.txt)"
rm -rf target/start-classes target/start && mkdir -p target/start-classes
javac -nowarn -d target/start-classes -cp "$classpath" $(find src/start/java -name '*.java')
android_all=$(dirname "$(tr ':' '\n' < target/start-classpath.txt | grep '/android-all-')")
exec build/app-namespace.sh sh -c 'android_all=$1 classpath=$2 && shift 2 && build/devices.sh --discovery-only &&
  exec java -Drobolectric.usePreinstrumentedJars=false \
  -Djava.library.path=target -Drobolectric.offline=true -Drobolectric.dependency.dir="$android_all" \
  -Djdk.net.hosts.file=build/hosts -Djavax.net.ssl.trustStore=target/aircraft-trust.p12 \
  -Djavax.net.ssl.trustStorePassword=aircraft -cp "target/start-classes:target/test-classes:$classpath" appstart.AppStart "$@"' \
  sh "$android_all" "$classpath" "$@"
