#!/usr/bin/env bash
# Build step: unpacks the AARs that Maven copied (their classes.jar into target/classes, the test
# ones into target/test-classes), then has aapt make R.java for the app and each AAR package and a
# resource APK for Robolectric, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$1; target=$2; framework=$3
rm -rf "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack() { # aar dir, classes dir
  local name=${1##*/}; name=${name%.aar}; local out="$target/aar/$name"
  rm -rf "$out"; mkdir -p "$out"; unzip -q -o "$1" -d "$out"
  [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -x 'META-INF/*' -d "$2" >/dev/null 2>&1
  for jar in "$out"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2" >/dev/null 2>&1; done
  return 0
}
res_args=(); packages=()
for aar in "$target"/aars/*.aar; do
  unpack "$aar" "$target/classes"
  out="$target/aar/$(basename "${aar%.aar}")"
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    # Attributes newer than Debian's framework-res (API 29) are dropped from the copies aapt reads
    { grep -rlE 'android:(lStar|fontVariationSettings|ttcIndex)=' "$out/res" || true; } | xargs -r sed -i -E 's/android:(lStar|fontVariationSettings|ttcIndex)="[^"]*"//g'
    sed -i '/<attr name="android:lStar"\/>/d' "$out"/res/values/values.xml 2>/dev/null || true
    # aapt knows ids only in the <item type="id"> form
    sed -i -E 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' "$out"/res/values/values.xml 2>/dev/null || true
    res_args+=(-S "$out/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$target"/aars-test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
# core reads the dropped android:lStar through this index: it points at core's own lStar
find "$target/generated-sources/r" -name R.java -exec sed -i -E \
  's/^(\s*public static (final )?int ColorStateListItem_)lStar( ?= ?)([0-9]+);/&\n\1android_lStar\3\4;/' {} +
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=xyz.torrato.aloai
PROPS
