#!/bin/sh
# Run by exec-maven-plugin (generate-sources) as: sh android-prep.sh ${project.build.directory}
# maven-dependency-plugin has already copied every AAR to $T/aar/<scope>/ (initialize).
set -eu
T=$1
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
set --  # "$@" collects the extra aapt arguments
pkgs=
for aar in "$T"/aar/*/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}; mkdir -p "$d"; (cd "$d" && jar xf "$aar")
  # javac can't read an .aar: its classes.jar (+ libs/*.jar) go to target/classes, or target/test-classes for test scope
  case "$aar" in "$T"/aar/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && jar xf "$j"); fi
  done
  # a library that reads its own R (appcompat, android-crop) joins the aapt run
  case "$aar" in *appcompat*|*android-crop*)
    set -- "$@" -S "$d/res"
    pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)" ;;
  esac
done
[ -z "$pkgs" ] || set -- "$@" --extra-packages "$pkgs"
[ ! -d src/main/assets ] || set -- "$@" -A src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "$@" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_"
# Robolectric's build-system API: binary resources are read from the apk aapt just made
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
