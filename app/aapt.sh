#!/usr/bin/env bash
# Builds the resource apk (target/resources.ap_) and the libraries' R classes with Debian's aapt.
# Usage: aapt.sh <src/main> <unpacked AARs> <target>
set -euo pipefail
main=$1; aars=$2; out=$3
framework=/usr/share/android-framework-res/framework-res.apk
libres=$out/lib-res; gen=$out/aapt-gen; rsrc=$out/generated-sources/r
stamp=$out/aapt.stamp
if [ -f "$stamp" ] && [ -z "$(find "$main/res" "$main/AndroidManifest.xml" -newer "$stamp" | head -1)" ]; then
  exit 0
fi
rm -rf "$libres" "$gen" "$rsrc"; mkdir -p "$libres" "$gen" "$rsrc"
args=(); pkgs=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ]; then
    cp -r "$dir/res" "$libres/$name"
    # Android 10's aapt rejects <id name="x"/> and android:lStar in library values.
    find "$libres/$name" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
    args+=(-S "$libres/$name")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${args[@]}" \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"
# The shipped R.java files of these packages keep their ids (res/values/public.xml pins the app's).
rm -f "$gen/com/dornedor/app/R.java" "$gen/coil/base/R.java" "$gen/androidx/coordinatorlayout/R.java"
cp -r "$gen"/. "$rsrc"/
touch "$stamp"
