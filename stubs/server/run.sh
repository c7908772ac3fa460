#!/bin/sh
# Starts or stops the stand-in servers on 127.0.0.1 (ports 80, 12080, and https on 443 and 10020).
#   run.sh start [CATALOG_DIR] [LAT,LON]   prints the JVM settings that point the app at them
#   run.sh stop
# CATALOG_DIR holds catalog.csv (id,name,package,apk file,icon file) and those files; when it has
# no catalog.csv, a sample catalog of two small APKs is built there with aapt.
set -e
here=$(cd "$(dirname "$0")" && pwd)
state=${STUB_STATE:-$here/../../target/server}
mkdir -p "$state"
state=$(cd "$state" && pwd)

case "$1" in
stop)
    [ -f "$state/server.pid" ] && kill "$(cat "$state/server.pid")" 2>/dev/null || true
    rm -f "$state/server.pid"
    exit 0 ;;
start) ;;
*) echo "usage: $0 start [CATALOG_DIR] [LAT,LON] | stop" >&2; exit 2 ;;
esac

catalog=${2:-$state/catalog}
location=${3:-38.7167,-9.1333}
mkdir -p "$catalog"
[ -f "$catalog/catalog.csv" ] || "$here/make-catalog.sh" "$catalog" >&2
"$0" stop

printf '127.0.0.1 api.example tool.appserver.example www.appserver.example ip-api.com api.openweathermap.org maps.googleapis.com api.darksky.net\n' > "$state/hosts"
rm -f "$state/server.p12" "$state/truststore.p12"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 7 -dname CN=stub.local \
    -ext SAN=dns:api.darksky.net,dns:api.openweathermap.org,dns:maps.googleapis.com,dns:ip-api.com,dns:api.example,dns:tool.appserver.example \
    -keystore "$state/server.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
keytool -exportcert -rfc -alias stub -keystore "$state/server.p12" -storepass changeit -file "$state/cert.pem" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub -file "$state/cert.pem" -keystore "$state/truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
openssl pkcs12 -in "$state/server.p12" -nodes -passin pass:changeit -out "$state/server.pem" 2>/dev/null

: > "$state/requests.log"
python3 "$here/server.py" "$catalog" "$state/requests.log" "$location" "$state/server.pem" > "$state/server.out" 2>&1 &
echo $! > "$state/server.pid"
for i in $(seq 50); do
    grep -q serving "$state/server.out" 2>/dev/null && break
    sleep 0.2
done
grep -q serving "$state/server.out" || { cat "$state/server.out" >&2; exit 1; }
echo "stand-ins up on 127.0.0.1:80,443,10020,12080; catalog $catalog; IP location $location; log $state/requests.log" >&2
echo "-Djdk.net.hosts.file=$state/hosts -Djavax.net.ssl.trustStore=$state/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit -Dstub.log=$state/requests.log -Dstub.catalog=$catalog"
