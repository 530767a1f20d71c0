#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml). maven-dependency-plugin (build-classpath)
# has just written the exact AAR files of this build, from the local Maven repository, to
#   target/aar-main.path (compile + runtime scope) and target/aar-all.path (every scope, tests too).
# This script:
#  1. unpacks each AAR to target/aar/<artifactId>-<version>/ (classes.jar, res/, AndroidManifest.xml, ...),
#  2. puts the AARs' classes on the class paths: main AARs into target/classes, test-only AARs
#     (androidx.test:monitor, espresso-idling-resource, brought by Robolectric) into target/test-classes,
#  3. runs Debian's aapt (v1) against Debian's framework-res.apk (API 29) on src/main/res plus every
#     main AAR's res/: R.java for the app package and for each AAR package (--extra-packages) into
#     target/generated-sources/aapt, and target/resources.ap_ (binary manifest, resources.arsc,
#     compiled res/, assets/) that Robolectric loads.
# usage: android-prepare.sh <project.basedir> <project.build.directory> <java.home>
set -euo pipefail
base=$1
out=$2
jar="$3/bin/jar"                      # the JDK's jar tool unzips: no unzip package needed
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
gen=$out/generated-sources/aapt

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
unzip_to() { mkdir -p "$2" && (cd "$2" && "$jar" xf "$1"); }
read_path() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }

mapfile -t main_aars < <(read_path "$out/aar-main.path")
mapfile -t all_aars < <(read_path "$out/aar-all.path")
mapfile -t test_aars < <(printf '%s\n' "${all_aars[@]}" | grep -vxF -f <(printf '%s\n' "${main_aars[@]}" "") || true)

# 1. unpack (again only when the AAR file changed)
declare -A dir_of
for aar in "${all_aars[@]}"; do
  d=$out/aar/$(basename "$aar" .aar)
  dir_of[$aar]=$d
  if [ ! -f "$d/.source" ] || [ "$(cat "$d/.source")" != "$aar" ] || [ "$aar" -nt "$d/.source" ]; then
    rm -rf "$d"
    unzip_to "$aar" "$d"
    # Make aapt2-era library res digestible for aapt v1:
    #  - a format on a framework attribute inside <declare-styleable> (constraintlayout 2.x:
    #    <attr format="float" name="android:alpha"/>) -> 'Attribute "android:alpha" has already been defined';
    #    aapt2 ignores such a format: drop it;
    #  - <id name="x"/> (lifecycle 2.3+, savedstate 1.1+) -> "Found tag id where item is expected":
    #    write it the old way, <item type="id" name="x"/>;
    #  - "@id/x" used in a layout before "@+id/x" defines it (material 1.3+) -> "No resource found":
    #    write "@+id/x" (same id, declared where used).
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
        -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
        -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i -E 's/"@id\//"@+id\//g' {} +
    fi
    echo "$aar" > "$d/.source"
  fi
done

# 2. classes: re-extract into an output directory when its list of AARs changed (wiping it first, so
#    classes of a library version no longer used don't linger; the compilers run after this anyway)
extract_classes() { # <dest dir> <aar>...
  local dest=$1; shift
  local list; list=$(printf '%s\n' "$@" | sort)
  local record=$dest/META-INF/aar-classes.list
  if [ ! -f "$record" ] || [ "$(cat "$record")" != "$list" ]; then
    rm -rf "$dest" && mkdir -p "$dest"
    local aar j
    for aar in "$@"; do
      for j in "${dir_of[$aar]}"/classes.jar "${dir_of[$aar]}"/libs/*.jar; do
        if [ -f "$j" ]; then unzip_to "$j" "$dest"; fi
      done
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
    mkdir -p "$dest/META-INF" && printf '%s\n' "$list" > "$record"
  fi
}
shopt -s nullglob
extract_classes "$out/classes" "${main_aars[@]}"
extract_classes "$out/test-classes" "${test_aars[@]}"

# 3. aapt
app_pkg=$(pkg_of "$manifest")
res_args=(-S "$base/src/main/res")   # the first -S wins a conflict: the app's res overrides the libraries'
pkgs=()
for aar in "${main_aars[@]}"; do
  d=${dir_of[$aar]}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(pkg_of "$d/AndroidManifest.xml")
    if [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then pkgs+=("$p"); fi
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=()
if [ -d "$base/src/main/assets" ]; then asset_args+=(-A "$base/src/main/assets"); fi

rm -rf "$gen" && mkdir -p "$gen"
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs; R classes for $app_pkg and $(echo "$extra" | tr ':' '\n' | wc -l) library packages"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" \
  -J "$gen" \
  --extra-packages "$extra" \
  -F "$out/resources.ap_"
