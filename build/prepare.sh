#!/usr/bin/env bash
# Before compiling: unpacks the AARs into target/classes, makes R and the resource apk with
# Debian's aapt, writes Robolectric's test_config and builds the sfeALG-lib stand-in (stubs/).
set -euo pipefail
target=$1 gen=$2 jdk=$3
classes=$target/classes tools=$target/test-classes/com/android/tools
mkdir -p "$classes" "$gen" "$target/native" "$tools"
res=() pkgs=(com.cn.norletor)
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F "$target/resources.apk"
cat > "$tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.apk
android_custom_package=cn.welrarex.tuner
PROPS
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" stubs/sfeALG-lib/sfe_alg.c \
  -o "$target/native/libsfeALG-lib.so" -lm
