#!/usr/bin/env bash
# Compiles the app's resources and those of the AARs that android-libs copied, with Debian's aapt (aapt1):
# R.java for the app's package and for each library package, a resource APK, and the
# test_config.properties through which Robolectric finds both the APK and the manifest.
# Run from the app module's base folder, after android-libs (the reactor builds it first).
set -euo pipefail
APP_PACKAGE=com.torrator.scannerplus
T=target; rm -rf $T/aar; mkdir -p $T/aar $T/generated-sources/r $T/classes/com/android/tools
res=()
for f in android-libs/target/aars/*.aar; do
  n=$(basename "$f" .aar); mkdir -p $T/aar/$n; unzip -q -o "$f" -d $T/aar/$n
  if [ -d $T/aar/$n/res ]; then
    # aapt1 knows <item type="id"> but not aapt2's short <id> tag
    { grep -rl '<id name=' $T/aar/$n/res || true; } | xargs -r sed -i 's/<id name=/<item type="id" name=/'
    res+=(-S $T/aar/$n/res)
  fi
done
pkgs=$(for m in $T/aar/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' $m | head -1; done | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$pkgs"
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
P
