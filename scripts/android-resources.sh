#!/usr/bin/env bash
# Puts the AARs' classes on the class path and runs Debian's aapt once over the app's and the AARs'
# resources: R.java for the app and every library package, and the resource table Robolectric loads.
# Run by Maven in generate-sources, from the project root; $1 is the framework-res.apk to link against.
set -euo pipefail
framework=$1
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=() packages=()
for scope in main test; do
  out=$target/classes; [ "$scope" = test ] && out=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar/$(basename "$aar" .aar)
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
      # aapt v1 knows neither <id name=".."/> nor the API 31 attribute android:lStar.
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"/d' {} +
      res_args+=(-S "$dir/res")
    fi
  done
done
[ -d src/main/res ] && res_args=(-S src/main/res "${res_args[@]}")
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.landalor.app$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
# androidx.core reads R.styleable.ColorStateListItem_android_lStar: give it the index of ColorStateListItem_lStar.
find "$target/generated-sources/r" -name R.java -exec sed -i \
  's#^\(\s*\)public static final int ColorStateListItem_lStar = \([0-9]*\);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' {} +
