#!/bin/sh
# Compiles src/main/res and src/main/assets with every library's res into one resource table
# (target/resources.ap_, read by Robolectric) and writes an R class for each app and library package.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
out="$root/app/target"
libs="$root/android-libs/target/aar"
mkdir -p "$out/generated-sources/r"
app_pkgs="com.fenritec.common:com.fenritec.splash:com.fenritec.main:com.fenritec.index:com.fenritec.ratpractise:com.fenritec.my:com.fenritec.school:com.fenritec.module_exercises:com.fenritec.module_poetry:com.fenritec.lottery"
lib_pkgs=$(paste -sd: "$libs/packages.txt")
set --
for d in "$libs"/*/res; do set -- "$@" -S "$d"; done
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "$@" -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$app_pkgs:$lib_pkgs" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
