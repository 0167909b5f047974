#!/usr/bin/env bash
# The build step that turns the support-library AARs into classes, R and a resource apk.
# Called by maven-antrun-plugin (<exec>) in generate-sources, after maven-dependency-plugin
# copied the AARs to target/aar-files/{main,test}/.
#  1. unpacks every AAR to target/aar/<groupId.artifactId>/
#  2. unzips main AARs' classes.jar into target/classes, test AARs' into target/test-classes
#  3. runs Debian aapt over app res + every AAR res -> R.java (app + library packages) and target/<name>.ap_
#  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
# Usage: aar.sh <basedir> <framework-res.apk> <apk name>
set -euo pipefail

BASE=$(cd "${1:-.}" && pwd)
FRAMEWORK_RES=${2:-/usr/share/android-framework-res/framework-res.apk}
NAME=${3:-app}
AAPT=${AAPT:-aapt}
T="$BASE/target"
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APK="$T/$NAME.ap_"
RDIR="$T/generated-sources/r"

extract() { # zip dest
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

manifest_package() { # AndroidManifest.xml -> package attribute
  tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p'
}

rm -rf "$T/aar" "$RDIR"
mkdir -p "$T/aar" "$RDIR" "$T/classes" "$T/test-classes/com/android/tools"

res_args=(-S "$BASE/src/main/res")
extra=()
for scope in main test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for aar in "$T/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d="$T/aar/$(basename "$aar" .aar)"
    extract "$aar" "$d"
    [ -f "$d/classes.jar" ] && extract "$d/classes.jar" "$d/classes"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && extract "$j" "$d/classes"; done
    [ -d "$d/classes" ] && cp -R "$d/classes/." "$dest/"
    [ "$scope" = test ] && continue          # test AARs: classes only
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
    # a library needs <its manifest package>.R generated if its classes reference it
    pkg=$(manifest_package "$d/AndroidManifest.xml")
    if [ -n "$pkg" ] && [ -d "$d/classes" ] && grep -rqaF "${pkg//.//}/R\$" "$d/classes"; then
      extra+=("$pkg")
    fi
  done
done

extra_packages=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)
echo "aapt --extra-packages $extra_packages"

"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" -I "$FRAMEWORK_RES" \
  -J "$RDIR" -F "$APK" --extra-packages "$extra_packages"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$(manifest_package "$MANIFEST")
EOF
