#!/bin/bash
# Android side of the Maven build, called by maven-antrun (see pom.xml):
#   android-prepare.sh main   (phase generate-sources, before compile)
#   android-prepare.sh test   (phase generate-test-resources, before test-compile)
# Environment (set by the pom): BASEDIR BUILD_DIR; for main also MANIFEST FRAMEWORK_RES ANDROID_PACKAGE
# EXTRA_PACKAGES RESOURCE_APK.
#
# main: for every AAR in target/aar-main.classpath (written just before by dependency:build-classpath
#       -DincludeTypes=aar -DincludeScope=runtime; Maven's order: a library before its dependencies):
#         - unzip it into target/aar/NN-name/
#         - its classes.jar and libs/*.jar -> target/classes, minus META-INF/ and minus the AAR package's own
#           R classes (AARs normally ship none; if one did, its ids would not match this build's resource table)
#         - its res/ -> one more "-S" for aapt (after src/main/res, so the app wins; then in Maven order)
#         - its assets/ -> one more "-A"
#         - its manifest package -> --extra-packages (only if its R.txt is non-empty, i.e. it has resources)
#       then ONE aapt run: R.java for the app package + EXTRA_PACKAGES + every AAR package (all with the same
#       ids), the resource APK, and Robolectric's test_config.properties.
#       Skipped when no input changed (warm builds then also skip javac). Files it put into target/classes are
#       listed in target/aar/.extracted and removed before the next extraction (a dropped AAR leaves nothing).
# test: classes of test-only AARs (target/aar-test.classpath, e.g. androidx.test:monitor) -> target/test-classes.
set -euo pipefail

mode=${1:?main or test}
: "${BASEDIR:?}" "${BUILD_DIR:?}"
cd "$BASEDIR"

read_classpath() { # file written by dependency:build-classpath (':'-separated) -> one path per line
  [ -s "$1" ] || return 0
  { tr ':' '\n' < "$1"; echo; } | sed '/^$/d'   # the file has no final newline: "read" would drop the last AAR
}

# unzip a jar into a dir without META-INF/ and without the given R-class package path; print the entries written
extract_jar() { # jar dest [r-package-path]
  local jar=$1 dest=$2 rpath=${3:-}
  local excl=('META-INF/*')
  [ -n "$rpath" ] && excl+=("$rpath/R.class" "$rpath/R\$*.class")
  # exit code 11 = "excluded filename not matched" (the usual case: no META-INF, no R classes)
  unzip -q -o "$jar" -x "${excl[@]}" -d "$dest" 2>/dev/null || [ $? -eq 11 ]
  unzip -Z1 "$jar" | grep -v '/$' | grep -v '^META-INF/' \
    | { if [ -n "$rpath" ]; then grep -vE "^$rpath/R(\\\$.*)?\\.class\$"; else cat; fi; } || true
}

if [ "$mode" = test ]; then
  out="$BUILD_DIR/test-classes"
  mkdir -p "$out" "$BUILD_DIR/aar-test"
  while read -r aar; do
    d="$BUILD_DIR/aar-test/$(basename "$aar" .aar)"
    rm -rf "$d" && mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      extract_jar "$j" "$out" > /dev/null
    done
  done < <(read_classpath "$BUILD_DIR/aar-test.classpath")
  exit 0
fi

: "${FRAMEWORK_RES:?}" "${ANDROID_PACKAGE:?}" "${RESOURCE_APK:?}" "${MANIFEST:?}"
EXTRA_PACKAGES=${EXTRA_PACKAGES:-}
classes="$BUILD_DIR/classes"
unpacked="$BUILD_DIR/aar"
gen="$BUILD_DIR/generated-sources/r"
cfg="$BUILD_DIR/generated-test-resources/robolectric/com/android/tools"
stamp="$unpacked/.inputs"
extracted="$unpacked/.extracted"

# ---- up-to-date check: same settings, same AAR list (and files), same manifest/res/assets/script ----
mapfile -t aars < <(read_classpath "$BUILD_DIR/aar-main.classpath")
sig=$({
  echo "$ANDROID_PACKAGE|$EXTRA_PACKAGES|$MANIFEST|$FRAMEWORK_RES|$RESOURCE_APK"
  find "$0" "$MANIFEST" src/main/res src/main/assets "${aars[@]}" -printf '%p %T@ %s\n' 2>/dev/null | sort
} | md5sum | cut -d' ' -f1)
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$sig" ] && [ -f "$RESOURCE_APK" ] && [ -d "$gen" ] \
   && [ -f "$cfg/test_config.properties" ]; then
  echo "android resources and AAR classes up to date (${#aars[@]} AARs)"
  exit 0
fi

# ---- remove what the last run extracted, then start over ----
if [ -f "$extracted" ]; then
  (cd "$classes" && xargs -d '\n' rm -f < "$extracted") || true
fi
rm -rf "$unpacked" "$gen"
mkdir -p "$classes" "$unpacked" "$gen"

res_args=()
[ -d src/main/res ] && res_args+=(-S src/main/res)
asset_args=()
[ -d src/main/assets ] && asset_args+=(-A src/main/assets)
pkgs=()
[ -n "$EXTRA_PACKAGES" ] && IFS=: read -ra pkgs <<< "$EXTRA_PACKAGES"

i=0
: > "$extracted.tmp"
for aar in "${aars[@]}"; do
  i=$((i + 1))
  d="$unpacked/$(printf %02d $i)-$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] || { echo "no package in $aar" >&2; exit 1; }
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    extract_jar "$j" "$classes" "${pkg//./\/}" >> "$extracted.tmp"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then asset_args+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$pkg"); fi
done
sort -u "$extracted.tmp" > "$extracted" && rm -f "$extracted.tmp"

# unique, without the app package itself
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$ANDROID_PACKAGE" | awk 'NF && !seen[$0]++' | paste -sd: -) || true
echo "aapt: ${#aars[@]} AARs ($(wc -l < "$extracted") files into target/classes), $((${#res_args[@]} / 2)) res dirs," \
     "extra packages: ${extra:-none}"

mkdir -p "$(dirname "$RESOURCE_APK")"
# --max-res-version 29: framework-res.apk is API 29, so skip values-v30+/layout-v31... folders (newer AARs ship
# them and they would fail to link with "No resource found that matches the given name: attr 'android:...'")
aapt package -f -m --auto-add-overlay --max-res-version "${MAX_RES_VERSION:-29}" \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$gen" \
  -F "$RESOURCE_APK" \
  ${extra:+--extra-packages "$extra"} \
  2>&1 | { grep -v 'libpng warning: iCCP' || true; }   # pipefail: an aapt error still fails the build

# Robolectric "build system API" (4.18.1 reads exactly these three keys)
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$RESOURCE_APK
android_custom_package=$ANDROID_PACKAGE
EOF
echo "$sig" > "$stamp"
