#!/bin/bash
# Starts the HTTPS stand-in for the app's server (stubs/server/Server.java) on port 443 in the background,
# unless something already listens there. Makes, if missing, its keystore and the trust store and hosts file
# (stubs/server/target/) that point the app's host names at it, and prints the JVM flags that use them:
#   -Djdk.net.hosts.file=stubs/server/target/hosts -Djavax.net.ssl.trustStore=stubs/server/target/truststore.p12
#   -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12
# (printed with absolute paths). Needs a JDK 17+ and root (port 443).
set -e
cd "$(dirname "$0")/../.."
T=stubs/server/target
HOSTS="localhost api.reader-app.example read.reader-app.example api.poetry-video.example
 api.school-resources.example api.school-assets.example res.vocab-cdn.example api.hanzi-assets.example
 api.video-host.example api.media-host.example api.guess-video.example read.vendor.example media.example"
mkdir -p $T
if [ ! -f $T/keystore.p12 ]; then
    rm -f $T/truststore.p12
    SAN=$(printf 'dns:%s,' $HOSTS)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext "SAN=${SAN%,}" -storetype PKCS12 -keystore $T/keystore.p12 -storepass changeit >/dev/null 2>&1
fi
if [ ! -f $T/truststore.p12 ]; then
    keytool -exportcert -alias stub -keystore $T/keystore.p12 -storepass changeit -file $T/stub.cer >/dev/null 2>&1
    keytool -importcert -noprompt -alias stub -file $T/stub.cer -storetype PKCS12 -keystore $T/truststore.p12 \
        -storepass changeit >/dev/null 2>&1
fi
printf '127.0.0.1 %s\n' $HOSTS > $T/hosts
listening() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
if ! listening; then
    setsid nohup java stubs/server/Server.java 443 > $T/server.log 2>&1 < /dev/null &
    for _ in $(seq 150); do listening && break; sleep 0.2; done
    listening || { echo "stub server did not start, see $T/server.log" >&2; exit 1; }
fi
echo "-Djdk.net.hosts.file=$PWD/$T/hosts -Djavax.net.ssl.trustStore=$PWD/$T/truststore.p12" \
    "-Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12"
