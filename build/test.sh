#!/bin/sh
# Builds the app and runs all its tests. Maven builds and resolves everything first, with the network;
# then the tests run in the app's namespace (build/app-namespace.sh: only loopback, and
# /system/bin/ping) with a veth link to the router discovery stand-in's own namespace
# (build/devices.sh), so no packet that the app's code sends can leave the machine. Needs root for unshare.
set -e
cd "$(dirname "$0")/.."
mvn -B -q test -DskipTests
exec build/app-namespace.sh sh -c 'build/devices.sh --discovery-only && mvn -B -o surefire:test "$@"' sh "$@"
