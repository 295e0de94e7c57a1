#!/usr/bin/env bash
# Run by maven-antrun-plugin in generate-sources, after maven-dependency-plugin
# copy-dependencies has put every AAR of the build into target/aar/.
#   1. explode each AAR into target/aars/<name>/
#   2. unpack its classes.jar (+ libs/*.jar) into target/classes  -> compile + test class path
#   3. aapt (Debian aapt1): app res + assets + every AAR's res -> R.java for the app package and
#      every AAR package that has resources, plus target/resources.ap_ for Robolectric
# usage: android-res.sh <basedir> <builddir> <framework-res.apk>
set -euo pipefail
shopt -s nullglob
BASE=$1 OUT=$2 FRAMEWORK=$3
AAR_FILES=$OUT/aar AARS=$OUT/aars CLASSES=$OUT/classes GEN=$OUT/generated-sources/r

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$AARS" "$CLASSES"
res_args=() pkgs=()
for aar in "$AAR_FILES"/*.aar; do
  dir=$AARS/$(basename "$aar" .aar)
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$CLASSES" && jar xf "$j")
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  # only AARs that declare resources get an R class (their code reads R.<type>.<name> fields)
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$CLASSES/META-INF/MANIFEST.MF"

asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

rm -rf "$GEN" && mkdir -p "$GEN"
extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
set +x
# copy-dependencies never deletes: drop the copies so the next build sees exactly the current AAR set
rm -rf "$AAR_FILES"
