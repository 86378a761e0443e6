#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml):
#   android-prepare.sh TARGET_DIR MANIFEST RES_DIR FRAMEWORK_RES_APK [NO_RES_REGEX]
# NO_RES_REGEX (optional, bash regex on the AAR file name): AARs whose res/ is not compiled (classes only),
#   e.g. for AARs whose resources need aapt2 (Debian's aapt is aapt v1).
# Input:  TARGET/aar/main/*.aar  compile+runtime AARs   } copied there by
#         TARGET/aar/test/*.aar  all AARs, incl. test   } maven-dependency-plugin:copy-dependencies
# Output: TARGET/classes/**          classes.jar of every main AAR, unzipped (so javac and the tests see them)
#         TARGET/aar/test-classes/** classes.jar of the test-only AARs (surefire additionalClasspathElements)
#         TARGET/generated-sources/r R.java for the app package and for each main AAR package with resources
#         TARGET/resources.ap_       compiled resources + manifest, read by Robolectric (binary resources mode)
set -euo pipefail
target=$1 manifest=$2 res=$3 framework=$4 nores=${5:-}
command -v aapt >/dev/null && [ -f "$framework" ] ||
  { echo "android-prepare: needs Debian's aapt and $framework: apt-get install aapt android-framework-res" >&2; exit 1; }
x=$target/aar/x
rm -rf "$x" "$target/aar/test-classes" "$target/generated-sources/r"
mkdir -p "$x" "$target/aar/test-classes" "$target/classes" "$target/generated-sources/r"

unpack() { # unpack AAR $1 into $x/<name>/, then its classes.jar into directory $2
  local d=$x/$(basename "$1" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$1")
  if [ -f "$d/classes.jar" ]; then
    (cd "$2" && jar xf "$d/classes.jar")
    rm -rf "$2/META-INF/MANIFEST.MF" "$2/module-info.class"
  fi
}
libres=() pkgs=()
for aar in "$target"/aar/main/*.aar; do
  [ -e "$aar" ] || continue
  unpack "$aar" "$target/classes"
  d=$x/$(basename "$aar" .aar)
  if [ -n "$nores" ] && [[ $(basename "$aar") =~ $nores ]]; then continue; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then   # library resources: overlay + own R class
    libres+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
# the project writes its own com.google.android.gms.maps.MapFragment (field helper): the served one must not shadow it
rm -f "$target"/classes/com/google/android/gms/maps/MapFragment*.class
for aar in "$target"/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/aar/test-classes"
done
extra=()
assets=$(dirname "$manifest")/assets
if [ -d "$assets" ]; then extra+=(-A "$assets"); fi
if [ ${#pkgs[@]} -gt 0 ]; then extra+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -S "$res" ${libres[@]+"${libres[@]}"} -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" ${extra[@]+"${extra[@]}"}
