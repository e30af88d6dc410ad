#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR that the build names (target/aars.txt), puts
# their classes into target/classes, and makes R with Debian's aapt from src/main/res and the AARs' res.
set -eu
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
n=0
res_args=()
for aar in $(tr ':' ' ' < "$target/aars.txt"); do
  n=$((n + 1))
  dir="$target/aar/$n"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
packages=androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.coordinatorlayout:androidx.core
packages=$packages:androidx.recyclerview:androidx.transition:androidx.viewpager2:com.blankj.utilcode
packages=$packages:com.bumptech.glide:com.google.android.material
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
