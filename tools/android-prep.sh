#!/usr/bin/env bash
# Called by Maven (generate-sources). Needs: unzip, aapt, android-framework-res (Debian).
#  1. unpack every AAR that maven-dependency-plugin copied to target/aar
#  2. put classes.jar + libs/*.jar of each AAR into target/classes (=> compile + test class path)
#  3. aapt: app res + all AAR res -> R.java (app + library packages) and target/resources.ap_
#  4. write Robolectric's com/android/tools/test_config.properties
set -euo pipefail
BASE=$(cd "${1:?usage: android-prep.sh BASEDIR}" && pwd); T=$BASE/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(); pkgs=()
for aar in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF"
# aapt from Android 10 + API-29 framework-res lacks attrs added later (e.g. android:lStar, API 31)
# and does not know aapt2's <id name="x"/> shorthand
find "$T/aar-x" -path '*/res/values*/*.xml' -exec sed -i -e '/name="android:lStar"/d' \
  -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$MANIFEST" -S "$BASE/src/main/res" "${res[@]}" -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# put android:lStar (0x01010647 on API 31+) back into every R.styleable.ColorStateListItem
# (androidx.core reads R.styleable.ColorStateListItem_android_lStar -> NoSuchFieldError otherwise)
find "$T/generated-sources/r" -name R.java -exec sed -i \
  -e '/int\[\] ColorStateListItem = {/,/};/s/0x0101031f, /0x0101031f, 0x01010647, /' \
  -e 's/ColorStateListItem_alpha = 2;/ColorStateListItem_alpha = 3;/' \
  -e 's/ColorStateListItem_lStar = 3;/ColorStateListItem_lStar = 4; public static final int ColorStateListItem_android_lStar = 2;/' {} +
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "android-prep: $(ls "$T"/aar/*.aar | wc -l) AARs, ${#res[@]} res args, R for $(echo "$extra" | tr : '\n' | wc -l) lib packages"
