#!/usr/bin/env bash
# Self-signed certificate for the host names of src/test/hosts (the stand-in server's HTTPS side),
# and a trust store holding it for the tests' JVM.
set -euo pipefail
D=$1/test-tls
[ -f "$D/truststore.p12" ] && exit 0
rm -rf "$D"; mkdir -p "$D"
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=infotarga.it" \
  -ext "SAN=dns:infotarga.it,dns:infotarga.example,dns:uas.services.aci.it,dns:spt.services.aci.it,dns:www.ilportaledellautomobilista.it,dns:crimnet.dcpc.interno.gov.it,dns:localhost,ip:127.0.0.1" \
  -keystore "$D/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit -noprompt
keytool -exportcert -alias server -keystore "$D/server.p12" -storepass changeit -file "$D/server.crt" -rfc
keytool -importcert -alias server -file "$D/server.crt" -keystore "$D/truststore.p12" -storetype PKCS12 -storepass changeit -noprompt
