#!/bin/bash
# Unpacks each AAR (classes into target/classes, res for aapt) and has Debian's aapt make R
# for the app, for br.com.jaltero.contavirtual and for each library, plus the resource apk
# and the test_config.properties that Robolectric reads.
set -e
shopt -s nullglob
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar-x $T/generated-sources/r $T/test-classes/com/android/tools
RES=()
PKGS=br.com.jaltero.contavirtual
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar-x/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*' >/dev/null
    if [ -d "$d/libs" ]; then for j in "$d"/libs/*.jar; do unzip -q -o "$j" -d $T/classes -x 'META-INF/*' >/dev/null; done; fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
# AARs only the tests use (Robolectric's androidx.test ones): their classes go to target/test-classes.
for a in $T/aar-test/*.aar; do
  n=$(basename "$a" .aar)
  if [ ! -f "$T/aar/$n.aar" ] && [ ! -d "$T/aar-x/$n" ]; then
    mkdir -p "$T/aar-x/$n" && unzip -q -o "$a" -d "$T/aar-x/$n"
    [ -f "$T/aar-x/$n/classes.jar" ] && unzip -q -o "$T/aar-x/$n/classes.jar" -d $T/test-classes -x 'META-INF/*' >/dev/null
    rm -rf "$T/aar-x/$n/res"; echo > "$T/aar-x/$n/AndroidManifest.xml"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$PKGS"
ABS=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$ABS/$T/resources.ap_
android_merged_manifest=$ABS/src/main/AndroidManifest.xml
android_custom_package=br.com.altemex.superquina
P
