#!/usr/bin/env bash
# Run by the Maven build in target/: unpacks each AAR that target/aars holds, puts its classes in
# target/classes, and has aapt make R (the app's and each AAR's) and the resource package.
set -e
rm -rf aar generated-sources/r
mkdir -p aar classes generated-sources/r
res=''
packages=''
for file in aars/*.aar; do
  dir=aar/$(basename "$file" .aar)
  mkdir -p "$dir"
  unzip -qo "$file" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'; fi
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  -F resources.ap_ --extra-packages "${packages#:}"
