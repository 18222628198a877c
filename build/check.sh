#!/usr/bin/env bash
# Quick compile check for helpers (no mvn): links the resources and compiles every main source into a
# temporary folder, printing javac's errors. Needs one `mvn -o generate-sources` run before (target/res-flat).
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
mkdir -p "$tmp/r" "$tmp/out"
libs=(); for z in target/res-flat/*.zip; do [ "$(basename $z)" = app.zip ] || libs+=(-R "$z"); done
pk=$(ls target/generated-sources/r -R | true)
aapt2 compile --dir src/main/res -o "$tmp/app.zip" || { echo "RESOURCE COMPILE FAILED"; exit 1; }
extra=fenvaro.app.tools.light.flashlight:net.fenvaro.promotionsdk:com.umeng.umcrash
for m in target/aar-x/*/AndroidManifest.xml; do
  d=$(dirname $m); [ -f "target/res-flat/$(basename $d).zip" ] && extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $m | head -1)"
done
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay "${libs[@]}" -R "$tmp/app.zip" --java "$tmp/r" --extra-packages "$extra" -o "$tmp/a.apk" \
  || { echo "RESOURCE LINK FAILED"; exit 1; }
cp="target/classes:$(cat target/cp.txt)"
find src/main/java stubs "$tmp/r" -name '*.java' > "$tmp/srcs"
javac -nowarn -proc:none -Xmaxerrs 100000 -encoding UTF-8 -d "$tmp/out" -cp "$cp" @"$tmp/srcs" 2>&1 | grep -v '^Note:'
echo "check done"
