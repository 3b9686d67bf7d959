#!/usr/bin/env bash
# Maven runs this in generate-sources: it unpacks the AARs that maven-dependency-plugin copied into
# target/aar and target/test-aar, puts their classes on the class paths, makes R with Debian's aapt
# and writes the test config that tells Robolectric where the manifest and resources are.
set -euo pipefail
top="$(cd "$(dirname "$0")/.." && pwd)"
t="$top/target"
mkdir -p "$t/classes" "$t/test-aar-classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

unpack() { # unpack <aar folder> <classes folder>
  local d="$1" out="$2"
  rm -rf "$d/x" && unzip -q -o "$d"/*.aar -d "$d/x"
  for j in "$d/x/classes.jar" "$d"/x/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$out"
  done
  return 0
}

res=() pkgs=(payment.sdk.core vendor.payment.sdk)
for d in "$t"/aar/*/; do
  unpack "${d%/}" "$t/classes"
  if [ -d "$d/x/res" ]; then
    # aapt v1 knows no <id name="x"/> shorthand
    find "$d/x/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/x/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/x/AndroidManifest.xml" | head -1)")
  fi
done
for d in "$t"/test-aar/*/; do unpack "${d%/}" "$t/test-aar-classes"; done

aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M "$top/src/main/AndroidManifest.xml" \
  -S "$top/src/main/res" "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.dorlera.cashfreesdk
PROPS
