#!/bin/sh
# Makes the self-signed PKCS12 keystore of the backend stand-in's https side (target/stubs/backend.p12,
# password yitongjin), naming every host of stubs/backend/hosts. The app's side trusts it through
# -Djavax.net.ssl.trustStore=target/stubs/backend.p12 -Djavax.net.ssl.trustStorePassword=yitongjin.
# Run from the project root; does nothing if the keystore is already there.
set -e
ks=target/stubs/backend.p12
[ -f $ks ] && exit 0
mkdir -p target/stubs
san=$(awk '!/^#/ && NF >= 2 { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' stubs/backend/hosts)ip:127.0.0.1
keytool -genkeypair -keystore $ks -storetype PKCS12 -storepass yitongjin -alias backend \
	-keyalg RSA -keysize 2048 -dname CN=www.lender.example -ext SAN=$san -validity 3650
