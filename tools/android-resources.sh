#!/usr/bin/env bash
# Puts the AARs' classes on the class path and has Debian's aapt write R and the resources APK.
# Run by Maven in generate-sources, from the project's root.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/aar-unpacked" "$out/generated-sources/r"
res_args=()
packages=(android.support.v4 android.support.design com.google.firebase)
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar-unpacked/$name"
  if [ ! -f "$dir.done" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out/classes"; fi
    touch "$dir.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$extra"
