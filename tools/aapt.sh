#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks the library AARs, puts their classes on the
# class path, merges their resources with the app's through Debian's aapt, and writes the resource
# APK and the Robolectric config.  Usage: aapt.sh <project dir> <target dir> <framework-res.apk>
set -euo pipefail
base=$1 target=$2 fwres=$3
tools=$base/tools
out=$target/aapt
rm -rf "$out" "$target/generated-sources/r"
mkdir -p "$out/libres" "$target/generated-sources/r" "$target/classes" "$target/test-classes"

unpack() { # zip dir
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

packages=()
for kind in main test; do
  classes=$target/classes; [ $kind = test ] && classes=$target/test-classes
  for aar in "$target"/aar-files/$kind/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$target/aars-$kind/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"; unpack "$aar" "$dir"
      [ -f "$dir/classes.jar" ] && unpack "$dir/classes.jar" "$classes"
      for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unpack "$jar" "$classes"; done
    fi
    [ $kind = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      mkdir -p "$out/libres/$name"
      for rdir in "$dir"/res/*; do
        # aapt v1 knows API 29: resources qualified for a later API are left out
        if [[ $(basename "$rdir") =~ -v([0-9]+)(-|$) ]] && (( BASH_REMATCH[1] > 29 )); then continue; fi
        cp -r "$rdir" "$out/libres/$name/"
      done
    fi
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

# the android: attributes that API 29 has
aapt dump resources "$fwres" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z_0-9]*\).*/\1/p' | sort -u > "$out/android-attrs.txt"
mkdir -p "$out/compat-res/values"
perl "$tools/filter-res.pl" "$out/android-attrs.txt" "$out/compat-res/values/compat_attrs.xml" "$out/libres"

args=(package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fwres" -S "$base/src/main/res")
for d in "$out"/libres/*; do args+=(-S "$d"); done
args+=(-S "$out/compat-res")
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'com.jalvalin.randomneighborchatNew' | paste -sd: -)
echo "$extra" > "$out/extra-packages.txt"
args+=(--extra-packages "$extra" -J "$target/generated-sources/r" -F "$out/resources.ap_")
aapt "${args[@]}"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.jalvalin.randomneighborchatNew
EOF
