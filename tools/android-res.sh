#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Run by maven-antrun-plugin (see pom.xml).
#   android-res.sh main|test BASEDIR BUILDDIR APP_PACKAGE
# main (phase generate-sources), after dependency:copy-dependencies put the compile-scope AARs
#      into BUILDDIR/aar/main:
#      - unpacks each AAR to BUILDDIR/aar/main/<groupId.artifactId-version>/
#      - unzips its classes.jar and libs/*.jar into BUILDDIR/classes (=> compile and test class path)
#      - runs aapt ONCE over the app's res + every AAR's res: R.java for the app package and every
#        library package (same ids everywhere) into BUILDDIR/generated-sources/r, and the binary
#        resource apk BUILDDIR/android/resources.ap_
#      - writes BUILDDIR/test-classes/com/android/tools/test_config.properties for Robolectric
# test (phase generate-test-sources): unpacks the test-scope AARs (androidx.test:monitor, ...)
#      from BUILDDIR/aar/test and unzips their classes into BUILDDIR/test-classes
set -euo pipefail
MODE=$1; BASE=$2; BUILD=$3; APP_PKG=$4
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

need() { command -v "$1" >/dev/null 2>&1 || { echo "android-res.sh: '$1' not found: apt-get install -y $2" >&2; exit 1; }; }
need unzip unzip

# unpack_aars DIR CLASSES_OUT: DIR/*.aar -> DIR/<name>/, classes -> CLASSES_OUT
unpack_aars() {
  local dir=$1 out=$2 aar d
  mkdir -p "$out"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$out"; fi
    if [ -d "$d/libs" ]; then
      for j in "$d"/libs/*.jar; do if [ -e "$j" ]; then unzip -q -o "$j" -d "$out"; fi; done
    fi
  done
}

if [ "$MODE" = test ]; then
  unpack_aars "$BUILD/aar/test" "$BUILD/test-classes"
  exit 0
fi

need "$AAPT" aapt
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

AARS=$BUILD/aar/main
unpack_aars "$AARS" "$BUILD/classes"

MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$BUILD/generated-sources/r
OUT=$BUILD/android
CFG_DIR=$BUILD/test-classes/com/android/tools
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT" "$CFG_DIR"

res_args=(-S "$BASE/src/main/res")   # first -S has the highest priority: the app wins
extra_pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  # a library needs its own R class only if it has resources (non-empty R.txt)
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then extra_pkgs+=("$pkg"); fi
  fi
done

asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")
pkgs=$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | paste -sd: -)

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  --extra-packages "$pkgs" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
{ set +x; } 2>/dev/null

# Robolectric 4.18.1 (org.robolectric.internal.DefaultManifestFactory) reads exactly these 3 keys;
# resources AND assets come from the apk (binary resources mode).
cat > "$CFG_DIR/test_config.properties" <<CFG
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
CFG
