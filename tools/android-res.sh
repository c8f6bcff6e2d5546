#!/usr/bin/env bash
# Run by exec-maven-plugin at generate-sources (see pom.xml), after maven-dependency-plugin's
# copy-dependencies put the AAR files in target/aar/main (compile/runtime scope) and
# target/aar/test (test scope only, e.g. androidx.test:monitor brought by Robolectric).
#  1. unzips each AAR; its classes.jar and libs/*.jar are unzipped into target/classes
#     (test-only AARs: target/test-classes), so javac and surefire see them;
#  2. runs Debian's aapt (v1) once: R.java for the app and for every AAR package that has res/
#     (--extra-packages), and the resource apk target/resources.ap_ that Robolectric loads.
# usage: android-res.sh <project.build.directory> <framework-res.apk>
set -euo pipefail
T=${1:-target}
FRAMEWORK=${2:-/usr/share/android-framework-res/framework-res.apk}
GEN=$T/generated-sources/r
mkdir -p "$T/classes" "$T/test-classes" "$GEN"

unz() { # <zip> <dest dir>
  if command -v unzip >/dev/null 2>&1; then
    unzip -qo "$1" -d "$2"
  else
    local z; z=$(realpath "$1"); mkdir -p "$2"; (cd "$2" && jar xf "$z")
  fi
}

RES_ARGS=(); PKGS=()
explode() { # <dir with *.aar> <dest classes dir> <collect res: yes|no>
  local aar d j
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"
    unz "$aar" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unz "$j" "$2"; fi
    done
    if [ "$3" = yes ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      RES_ARGS+=(-S "$d/res")
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
}
explode "$T/aar/main" "$T/classes" yes
explode "$T/aar/test" "$T/test-classes" no

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
# -S order = priority: the app's res first, then the libraries' (later ones are overlays;
# --auto-add-overlay lets them add resources the app does not define).
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"
