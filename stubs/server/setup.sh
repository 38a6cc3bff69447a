#!/usr/bin/env bash
# Prepares the stand-ins of stubs/server for the tests and the start command (run by the pom in
# generate-test-resources): a self-signed certificate for every host of stubs/server/hosts, the
# backend's key store and the trust store that the JVM is given, and the npm socket.io server package.
# usage: setup.sh <output dir> [loopback address, 127.0.0.1 by default]
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
out=$1
ip=${2:-127.0.0.1}
mkdir -p "$out"
sed "/ localhost$/!s/^127\.0\.0\.1 /$ip /" "$here/hosts" > "$out/hosts"
if [ ! -f "$out/trust.p12" ]; then
  san=$(awk '!/^#/ && NF {printf "%sDNS:%s", (n++ ? "," : ""), $2}' "$here/hosts")
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=stand-in" -addext "subjectAltName=$san" \
    -keyout "$out/key.pem" -out "$out/cert.pem" 2>/dev/null
  openssl pkcs12 -export -in "$out/cert.pem" -inkey "$out/key.pem" -name backend -out "$out/server.p12" -passout pass:changeit
  keytool -importcert -noprompt -alias stand-in -file "$out/cert.pem" -keystore "$out/trust.p12" -storetype PKCS12 -storepass changeit >/dev/null
fi
if [ ! -d "$out/node/node_modules/socket.io" ]; then
  mkdir -p "$out/node"
  npm install --silent --no-audit --no-fund --prefix "$out/node" socket.io@4.8.1 >/dev/null
fi
