#!/bin/bash
# Resource step of the Maven build (initialize phase): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the classpath (target/classes), runs Debian's aapt over the app's and the libraries'
# resources (R.java for every package, the resource APK that Robolectric loads) and writes Robolectric's
# test_config.properties. Usage: build/resources.sh <build directory>
set -e
T=$(realpath -m "$1")
B=$(pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  [ -f "$d/.done" ] && continue
  mkdir -p "$d" && unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # META-INF keeps the .kotlin_module files through which Kotlin finds top-level functions
    [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF'
  done
  # aapt 1 does not read <id name="x"/> tags
  [ -d "$d/res" ] && find "$d/res" -name 'values*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  touch "$d/.done"
done

RES=(-S "$B/src/main/res")
PKGS=com.seldara.wwiitv.channel:com.seldara.cosmicconspiracy
for d in "$T"/aar/*/; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
ASSETS=()
[ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")

rm -rf "$T/generated-sources/r"/*
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$PKGS"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.tv.playnowmedia
EOF
