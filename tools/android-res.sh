#!/bin/sh
# Unpacks the AARs, puts their classes on the class paths, runs aapt once and writes Robolectric's test config.
# usage: android-res.sh <basedir> <build dir> <app package>   (run by exec-maven-plugin in generate-sources)
set -eu
B=$1; T=$2; PKG=$3
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
unpack() { # <dir of *.aar> <where the AARs go> <where their classes go>
  mkdir -p "$2" "$3"
  for a in "$1"/*.aar; do [ -f "$a" ] || continue
    d="$2/$(basename "$a" .aar)"; rm -rf "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$3"; done
  done; rm -f "$3/META-INF/MANIFEST.MF"
}
unpack "$T/aar-files" "$T/aar" "$T/classes"
unpack "$T/test-aar-files" "$T/test-aar" "$T/test-classes"
S=""; P=""
for d in "$T"/aar/*; do
  [ -d "$d/res" ] && S="$S -S $d/res"
  # a library's code reads its own package's R when its R.txt is not empty
  [ -s "$d/R.txt" ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" $S \
  -A "$B/src/main/assets" -I "$FW" --extra-packages "${P#:}" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
P
