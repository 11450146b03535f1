#!/bin/bash
# Compiles the app's resources with those of its AARs: R classes for every package, and the
# resource apk that Robolectric loads. Unpacks each AAR's classes into target/classes (test-only
# AARs into target/test-classes).
set -e
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res)
pkgs=()
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../$(basename "$a")")
  [ -f "$d/classes.jar" ] && (cd $T/classes && jar xf "../../$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && jar xf "../../$j"); done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
for a in $T/aar-test/*.aar; do
  [ -f "$T/aar/$(basename "$a")" ] && continue
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "../$(basename "$a")")
  [ -f "$d/classes.jar" ] && (cd $T/test-classes && jar xf "../../$d/classes.jar")
done
# com.umeng: the app reads com.umeng.R.string.app_name (the share SDK's R), made here with the same ids.
extra=$(IFS=:; echo "${pkgs[*]}"):com.umeng
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_
mkdir -p $T/generated-sources/r/com/zc/hsxy
cat > $T/generated-sources/r/com/zc/hsxy/BuildConfig.java <<J
package com.zc.hsxy;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.zc.hsxy";
}
J
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zc.hsxy
P
