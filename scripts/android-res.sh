#!/bin/bash
set -euo pipefail
t=$PWD/target; res=(-S src/main/res); pk=()
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/android" "$t/test-classes/com/android/tools"
for f in "$t"/aar-files/*.aar; do
  d=$t/aar/$(basename "$f" .aar); rm -rf "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res"); pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -F "$t/android/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=weldadex.swiftninja\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/android/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
