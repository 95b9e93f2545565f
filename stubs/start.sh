#!/usr/bin/env bash
# Starts the stub server (stubs/src) in the background on 127.0.0.1:443. Its certificate, with a
# SAN entry for each name in stubs/hosts, and the trust store the tests use are made here with
# keytool into target/stubs; neither is committed. `stubs/start.sh stop` stops it.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/stubs
mkdir -p "$out"
if [ "${1:-}" = stop ]; then
    [ -f "$out/server.pid" ] && kill "$(cat "$out/server.pid")" 2>/dev/null || true
    exit 0
fi
if [ ! -f "$out/truststore.p12" ]; then
    san=$(grep -v '^#' stubs/hosts | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')
    rm -f "$out/server.p12"
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
        -ext "SAN=${san}ip:127.0.0.1" -keystore "$out/server.p12" -storetype PKCS12 \
        -storepass changeit -keypass changeit
    keytool -exportcert -alias stub -keystore "$out/server.p12" -storepass changeit -file "$out/server.cer"
    keytool -importcert -noprompt -alias stub -file "$out/server.cer" -keystore "$out/truststore.p12" \
        -storetype PKCS12 -storepass changeit
fi
[ -f "$out/gson.jar" ] || mvn -q -B dependency:copy -Dartifact=com.google.code.gson:gson:2.10.1 \
    -DoutputDirectory="$out" -Dmdep.stripVersion=true
rm -rf "$out/classes"
javac -nowarn -encoding UTF-8 -d "$out/classes" -cp "$out/gson.jar" stubs/src/*.java
[ -f "$out/server.pid" ] && kill "$(cat "$out/server.pid")" 2>/dev/null && sleep 1 || true
nohup java -cp "$out/classes:$out/gson.jar" StubServer stubs "$out/server.p12" changeit > "$out/server.log" 2>&1 &
echo $! > "$out/server.pid"
for _ in $(seq 1 50); do
    if grep -q "listening" "$out/server.log"; then exit 0; fi
    sleep 0.2
done
cat "$out/server.log"
exit 1
