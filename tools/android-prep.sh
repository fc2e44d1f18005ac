#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AAR dependencies onto the class paths and makes the R
# classes and the resource APK with Debian's aapt, then writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
pkg="$1"
t=target
mkdir -p "$t/classes" "$t/androidx-classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=(-S src/main/res)
extra=(com.company.common)
for aar in "$t"/aar/*/*.aar; do
  [ -e "$aar" ] || continue
  dir="${aar%.aar}"; scope=$(basename "$(dirname "$aar")"); name=$(basename "$dir")
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    case "$scope/$name" in
      compile/androidx.*) out="$t/androidx-classes" ;;
      compile/*|provided/*|runtime/*) out="$t/classes" ;;
      *) out="$t/test-classes" ;;
    esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    touch "$dir"
  fi
  [ "$scope" = compile ] || continue
  case "$name" in androidx.*) [ "$name" = androidx.appcompat.appcompat ] || { extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"); continue; } ;; esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -J "$t/generated-sources/r" \
  -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=$pkg
PROPS
