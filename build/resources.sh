#!/usr/bin/env bash
# Build step (generate-sources): puts the unpacked AARs' classes on the class path, makes R and
# the resource package with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=() pkgs=()
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
done
for aar in $T/aars/*/; do
  [ -f "$aar/classes.jar" ] && (cd $T/classes && unzip -qo "../../$aar/classes.jar" -x 'META-INF/*' >/dev/null)
  for jar in "$aar"libs/*.jar; do [ -f "$jar" ] && (cd $T/classes && unzip -qo "../../$jar" -x 'META-INF/*' >/dev/null); done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $T/assets && mkdir -p $T/assets
for a in $T/aars/*/assets; do [ -d "$a" ] && cp -r "$a"/. $T/assets/; done
cp -r src/main/assets/. $T/assets/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A $T/assets -0 tflite -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=com.tallario.app
PROPS
