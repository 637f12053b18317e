#!/bin/sh
# The one command that starts the stand-ins for the aircraft's devices (stubs/aircraft; see the
# README), for the app's start and for its tests. Run it as root inside the app's loopback-only
# namespace (build/app-namespace.sh build/devices.sh; build/test.sh does so), after the build:
#  - gives loopback the MTU of a real link (1500), so that iperf3 picks UDP blocks that fit;
#  - once (again when its host names change), makes the TLS key of the HTTPS stand-ins
#    (target/aircraft-tls.p12) and the trust store of the JVMs that run the app (target/aircraft-trust.p12);
#  - starts the router discovery responder in a network namespace of its own, joined to this one by
#    a veth pair (gdr-app 169.254.66.1/30 here, gdr-disc 169.254.66.2/30 there) that carries the
#    multicast route; it ends when this namespace goes;
#  - then, unless given --discovery-only, runs the other stand-ins (aircraft.AircraftDevices) in
#    the foreground; -Daircraft.router.password=... and -Daircraft.satcom=A781|A791|VIASAT_KU in
#    JAVA_OPTS choose the router's password and the satcom terminal.
set -e
cd "$(dirname "$0")/.."
ip link set lo up mtu 1500
san=dns:avioip,dns:gateway.example,dns:router.example,dns:router-lan.example,dns:iperf1-ams1.netcheck.example,dns:connectivity.example,dns:localhost,ip:127.0.0.1
san=$san,dns:api.example,dns:iperf1-nyc1.speedtest-us.example,dns:iperf1-ams1.speedtest-nl.example,dns:iperf1-syd1.speedtest-au.example
san=$san,dns:login.example,dns:portal.company.example,dns:portal-new.company.example,dns:qportal.company.example,dns:qportal-new.company.example
if [ ! -f target/aircraft-trust.p12 ] || [ "$(cat target/aircraft-tls.san 2>/dev/null)" != "$san" ]; then
  rm -f target/aircraft-tls.p12 target/aircraft-trust.p12
  keytool -genkeypair -alias aircraft -keyalg RSA -keysize 2048 -validity 3650 -dname CN=avioip \
    -ext SAN=$san \
    -storetype PKCS12 -keystore target/aircraft-tls.p12 -storepass aircraft -keypass aircraft
  keytool -exportcert -alias aircraft -keystore target/aircraft-tls.p12 -storepass aircraft -rfc -file target/aircraft-tls.pem
  keytool -importcert -noprompt -alias aircraft -file target/aircraft-tls.pem -storetype PKCS12 \
    -keystore target/aircraft-trust.p12 -storepass aircraft
  echo "$san" > target/aircraft-tls.san
fi
unshare -n sh -c 'i=0; until ip link show gdr-disc >/dev/null 2>&1; do i=$((i+1)); [ $i -lt 100 ] || exit 1; sleep 0.1; done
  ip link set lo up && ip addr add 169.254.66.2/30 dev gdr-disc && ip link set gdr-disc up
  ip route add 224.0.0.0/4 dev gdr-disc && exec java -cp target/classes aircraft.DiscoveryResponder gdr-disc 127.0.0.1' &
responder=$!
until [ "$(readlink /proc/$responder/ns/net)" != "$(readlink /proc/$$/ns/net)" ]; do sleep 0.05; done
ip link add gdr-app type veth peer name gdr-disc netns $responder
ip link set gdr-app addrgenmode none && ip addr add 169.254.66.1/30 dev gdr-app && ip link set gdr-app up
ip route replace 224.0.0.0/4 dev gdr-app
[ "$1" = --discovery-only ] && exit 0
exec java $JAVA_OPTS -cp "target/classes:${M2_REPO:-$HOME/.m2/repository}/org/snmp4j/snmp4j/3.13.2/snmp4j-3.13.2.jar:${M2_REPO:-$HOME/.m2/repository}/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar" aircraft.AircraftDevices
