#!/usr/bin/env bash
# Makes R.java (the app's package and every library package that the code reads R from) and the
# resource apk that Robolectric loads, with Debian's aapt against Debian's framework-res.apk.
# Usage: aapt.sh <repo dir> <libs target dir> <app target dir>
set -euo pipefail
repo=$1; libs=$2; t=$3
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] || { echo "aapt.sh: needs Debian's aapt and android-framework-res (see .ci/run)" >&2; exit 1; }
mkdir -p "$t/generated-sources/r" "$t/aapt"
args=(-S "$repo/src/main/res"); [ -d "$repo/src/main/assets" ] && args+=(-A "$repo/src/main/assets"); pkgs=(com.veltatix.libbase com.netease.mint.ui io.rong.imkit com.meicam.libtrack)
while read -r dir pkg; do args+=(-S "$dir"); pkgs+=("$pkg"); done < "$libs/aar-res.txt"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$repo/src/main/AndroidManifest.xml" "${args[@]}" -I "$fw" \
  -J "$t/generated-sources/r" -F "$t/aapt/resources.ap_" --extra-packages "$extra"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$repo/src/main/AndroidManifest.xml
android_resource_apk=$t/aapt/resources.ap_
android_custom_package=com.cn.ralvazo.jdy
PROPS
