#!/bin/sh
# Remakes the stand-in server's TLS files (used by the tests and the README's start):
# server.p12 holds the key pair and a self-signed certificate for every host in stubs/hosts,
# truststore.p12 holds only that certificate. Passwords: "standin".
set -e
cd "$(dirname "$0")"
rm -f server.p12 truststore.p12 server.crt
SAN=dns:localhost,dns:vpn-service.example,dns:portal.example,dns:updates.mirror.example,dns:primary.example,dns:fallback.example,dns:mirror.example,dns:test.update-mirror.example,dns:news-service.example,dns:key.service.example,dns:updates.service.example,dns:panel.service.example,dns:legacy.example,dns:accounts.google.com,dns:vpn-app.example,dns:app-site.example,dns:standin.example
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -sigalg SHA256withRSA -dname "CN=standin.example" -ext "SAN=$SAN" -validity 7300 -storetype PKCS12 -keystore server.p12 -storepass standin -keypass standin
keytool -exportcert -alias standin -keystore server.p12 -storepass standin -rfc -file server.crt
keytool -importcert -noprompt -alias standin -file server.crt -storetype PKCS12 -keystore truststore.p12 -storepass standin
rm -f server.crt
