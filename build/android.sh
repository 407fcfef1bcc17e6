#!/usr/bin/env bash
# Unpacks the Android libraries (AARs copied by maven-dependency-plugin) and runs Debian's aapt:
# their classes go to target/classes (test-only ones to target/test-classes), and aapt makes R for
# the app and every library package plus the resource apk (with assets) that Robolectric loads.
# Also makes, once, the stand-in school server's self-signed TLS certificate for
# school-portal.example (key store target/school-portal.p12) and a trust store holding only that
# certificate (target/school-portal-trust.p12) for the test JVM.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=(-S src/main/res); assets=(-A src/main/assets); pkgs=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  dest="$T/classes"; case "$name" in androidx.test.*) dest="$T/test-classes";; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest"
  done
  [ "$dest" = "$T/classes" ] || continue
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/student.ap_"

if [ ! -f "$T/school-portal-trust.p12" ]; then
  rm -f "$T/school-portal.p12" "$T/school-portal.pem"
  keytool -genkeypair -keystore "$T/school-portal.p12" -storepass stand-in -alias school-portal \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=school-portal.example -ext SAN=dns:school-portal.example
  keytool -exportcert -rfc -keystore "$T/school-portal.p12" -storepass stand-in -alias school-portal \
    -file "$T/school-portal.pem"
  keytool -importcert -noprompt -keystore "$T/school-portal-trust.p12" -storepass stand-in \
    -alias school-portal -file "$T/school-portal.pem"
fi
