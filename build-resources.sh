#!/usr/bin/env bash
# Run by Maven in generate-sources: puts each AAR's classes (Support Library, chart library) on
# the class path and runs Debian's aapt, which makes R for the app and each library package and
# the resource apk that Robolectric loads (target/resources.ap_).
set -e
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES="-S src/main/res"
PKGS=""
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
  for j in "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([A-Za-z0-9_.]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PKGS#:}" \
  -J $T/generated-sources/r -F $T/resources.ap_
