#!/bin/sh
# Builds the app and runs all its tests. Maven builds and resolves everything first, with the network;
# then the tests run in a network namespace that has only loopback and a veth link to the router
# discovery stand-in's own namespace (build/devices.sh), so no packet that the app's code sends can
# leave the machine. Needs root for unshare.
set -e
cd "$(dirname "$0")/.."
mvn -B -q test -DskipTests
exec unshare -n sh -c 'ip link set lo up && build/devices.sh --discovery-only && mvn -B -o surefire:test "$@"' sh "$@"
