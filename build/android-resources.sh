#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# main or test classpath, compiles the app's resources with theirs through Debian's aapt (R classes
# for the app and each library) and writes Robolectric's binary-resources config.
set -euo pipefail
FRAMEWORK_RES="$1"
T=target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools" src/main/assets
res_args=(); packages=()
for aar in "$T"/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$T/aar-unpacked/$name"
  unzip -q -o "$aar" -d "$dir"
  if [ -e "$T/aars/main/$name.aar" ]; then classes="$T/classes"; else classes="$T/test-classes"; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$classes" = "$T/classes" ]; then
    # aapt 1 does not know the <id name=".."/> shorthand of newer values files.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  -S src/main/res "${res_args[@]}" -A src/main/assets --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$base/$T/resources.ap_
android_merged_assets=$base/src/main/assets
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.elmerio.callvoicechanger
PROPS
