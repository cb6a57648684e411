#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes on the class path (target/classes; test-only AARs in target/test-aar-classes), then runs aapt
# once to make R and the binary resources (target/meubilhete.ap_) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-aar-classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
first=() rest=()
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar); d="$t/aar/$n"
  unzip -qo "$a" -d "$d"
  out="$t/classes"; case "$n" in androidx.*) out="$t/test-aar-classes" ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  [ -d "$d/res" ] && [ "$out" = "$t/classes" ] || continue
  # a library goes before the ones it depends on
  case "$n" in *.design-*) first=(-S "$d/res" "${first[@]}") ;; *.appcompat-v7-*) first+=(-S "$d/res") ;; *) rest+=(-S "$d/res") ;; esac
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${first[@]}" "${rest[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages android.support.design:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.coordinatorlayout:android.support.transition:android.support.compat:com.bumptech.glide:android.support.v7.cardview \
  -F "$t/meubilhete.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$t/meubilhete.ap_
android_custom_package=net.norderia.meubilhete
PROPS
