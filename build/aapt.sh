#!/bin/bash
# Runs Debian's aapt once over the app's resources and those of the served .aar libraries:
# writes every R class (the app's, its extra packages' and the libraries') to $2 and the
# resource package that Robolectric loads to $3, and points Robolectric's test_config at them.
set -e
root="$(cd "$(dirname "$0")/.." && pwd)"
gen="$2"; apk="$3"; testcfg="$4"
aars="$root/build/android-libs/target/aar"
packages="com.pelbelor.qiaokao.aphone:com.pelbelor.livelib:com.pelbelor.live.ui:com.pelbelor.tsdvideo:com.gallelio:com.baidu.ugc.core:com.pelbelor.eyeshield:com.pelbelor.ui.webview"
args=()
for d in "$aars"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages="$packages:$p"
  fi
done
mkdir -p "$gen" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$packages" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$apk"
mkdir -p "$(dirname "$testcfg")"
cat > "$testcfg" <<CFG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$apk
android_custom_package=com.pelbelor.hbqk.aphone
CFG
