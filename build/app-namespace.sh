#!/bin/sh
# Runs a command (as root) in the app's namespace, where the tests run (build/test.sh) and where
# build/devices.sh and the app's JVM run for the app's start: a network namespace with only
# loopback, and a mount namespace whose root is this machine's with /system/bin/ping added
# (build/ping, Debian's ping), which the app runs as on an Android device, and build/hosts as its
# /etc/hosts, so that ping finds the hosts the app names where its JVM does. This machine's own root
# is left as it is: the namespace's root is a tmpfs at target/app-root holding a bind mount of each
# entry of /, and goes with the namespace. Example: build/app-namespace.sh build/devices.sh
set -e
cd "$(dirname "$0")/.."
mkdir -p target/app-root
exec unshare -n -m --propagation private sh -c '
  set -e
  root=target/app-root
  mount -t tmpfs app-root $root
  for entry in /*; do
    if [ -d "$entry" ] && [ ! -L "$entry" ]; then
      mkdir "$root$entry" && mount --rbind "$entry" "$root$entry"
    else
      cp -P "$entry" "$root$entry"
    fi
  done
  mkdir -p $root/system/bin && cp build/ping $root/system/bin/ping
  mount --bind build/hosts $root/etc/hosts
  ip link set lo up
  exec chroot $root sh -c "cd \"\$0\" && exec \"\$@\"" "$PWD" "$@"' sh "$@"
