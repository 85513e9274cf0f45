#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the classes of the AAR
# dependencies on the class path and turns src/main/res, assets and the manifest
# into target/resources.ap_ plus the app's R, with the ids of the two fixed R files pinned.
set -euo pipefail
base=$1; out=$2
mkdir -p "$out/classes" "$out/aar/test-classes" "$out/aapt" "$out/generated-sources/aapt"
for scope in main test; do
  dest=$out/classes; [ $scope = test ] && dest=$out/aar/test-classes
  for aar in "$out"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    tmp=$out/aapt/unzip; rm -rf "$tmp"; mkdir -p "$tmp"
    unzip -qqo "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || [ $? = 11 ]
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      [ -e "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' -d "$dest" 2>/dev/null || [ $? = 11 ]; }
    done
  done
done
# ids that the fixed R files give stay as they are
ids=$out/aapt/stable-ids.txt
for r in "$base"/src/main/java/com/king/odp/R.java "$base"/src/main/java/com/zalteria/norrifen/ranan/R.java; do
  awk '/static final class/ {t=$5} /public static final int [A-Za-z_0-9]+ = (0x[0-9a-f]+|[0-9]+);/ && t != "styleable" {
        n=$5; v=$7; sub(/;/,"",v); if (v !~ /^0x/) v=sprintf("0x%08x", v); print "com.norrifen.ranan:" t "/" n " = " v }' "$r"
done | sort -u > "$ids"
aapt2 compile --dir "$base/src/main/res" -o "$out/aapt/compiled-res.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
  --manifest "$base/src/main/AndroidManifest.xml" -A "$base/src/main/assets" \
  --stable-ids "$ids" --auto-add-overlay \
  --java "$out/generated-sources/aapt" --extra-packages com.huawei.tep \
  -o "$out/resources.ap_" "$out/aapt/compiled-res.zip"
# the app's own Manifest.java holds the permission names
rm -f "$out/generated-sources/aapt/com/norrifen/ranan/Manifest.java"
