#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class path, res for aapt), then has aapt
# make R.java and the resource apk (with the assets) that Robolectric reads.
set -euo pipefail
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/test-aar $t/classes $t/test-aar-classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() packages=()
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  # META-INF stays: kotlinc needs the .kotlin_module files.
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
  done
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  # aapt v1 rejects three aapt2-era forms: rewrite them.
  find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
    's/<id name=("[^"]*")\s*\/>/<item type="id" name=$1\/>/g;
     s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g;
     s/(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g' {} +
  mkdir -p "$d/res/values"
  { echo '<resources>'
    { grep -rhoE '@id/[A-Za-z0-9_]+' "$d/res" || true; } | sort -u | sed 's|@id/\(.*\)|<item type="id" name="\1"/>|'
    echo '</resources>'; } > "$d/res/values/referenced-ids.xml"
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# Test-only AARs (androidx.test): their classes go where surefire alone adds them.
for aar in $t/test-aars/*.aar; do
  [ -e "$t/aars/$(basename "$aar")" ] && continue
  unzip -qo "$aar" classes.jar -d $t/test-aar
  unzip -qo $t/test-aar/classes.jar -d $t/test-aar-classes
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --custom-package com.welnevel.guidetemplate --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J $t/generated-sources/r -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=com.welnevel.guidetemplate
PROPERTIES
