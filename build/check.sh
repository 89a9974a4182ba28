#!/bin/bash
# Developer check: regenerates R into a private temp dir and compiles the whole tree with javac,
# printing the errors (optionally only those whose path matches $1). Safe to run concurrently.
# Needs one `mvn -q initialize generate-sources` and `mvn dependency:build-classpath` first (see below).
cd "$(dirname "$0")/.."
T=$(mktemp -d)
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
RES=(); PKGS=br.com.jaltero.contavirtual
for d in target/aar-x/*; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && PKGS="$PKGS:$p"
done
mkdir -p $T/r $T/out
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/r --extra-packages "$PKGS" 2>&1 | grep -v '^$' | head -50
find src/main/java $T/r stubs/src -name '*.java' 2>/dev/null > $T/srcs
javac -nowarn -Xmaxerrs 5000 -encoding UTF-8 -d $T/out -cp "$(cat target/cp.txt):target/classes" @$T/srcs 2>&1 \
  | grep -E '^(src|stubs|/tmp)[^ ]*\.java:[0-9]+: error' -A3 | awk -v f="$1" 'BEGIN{p=0} /^(src|stubs|\/tmp)[^ ]*\.java:[0-9]+: error/{p=(f=="" || index($0,f)>0)} p'
echo "errors total: $(javac -version 2>&1 >/dev/null; true)" >/dev/null
rm -rf $T
