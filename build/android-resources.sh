#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AndroidX and other AARs that Maven copied into
# target/aars, puts their classes on the class path, links the app's resources with theirs through
# Debian's aapt2 and writes the R classes. Output: target/app-res.apk and target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/res-flat $T/generated-sources/r
mkdir -p $T/aar-x $T/res-flat $T/generated-sources/r $T/classes $T/test-classes
packages=fenvaro.app.tools.light.flashlight:net.fenvaro.promotionsdk:com.umeng.umcrash
libs=()
for aar in $T/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$T/classes
  [ -f "$T/aars/main/$name.aar" ] || dest=$T/test-classes
  x=$T/aar-x/$name
  mkdir -p "$x"
  unzip -qo "$aar" -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  if [ "$dest" = $T/classes ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    aapt2 compile --dir "$x/res" -o "$T/res-flat/$name.zip"
    libs+=(-R "$T/res-flat/$name.zip")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done
aapt2 compile --dir src/main/res -o $T/res-flat/app.zip
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${libs[@]}" -R $T/res-flat/app.zip --java $T/generated-sources/r \
  --extra-packages "$packages" -o $T/app-res.apk
