#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes in target/classes
# (those that only the tests use in target/test-classes),
# makes R for the app and every library with Debian's aapt, and tells Robolectric where the
# binary resources are (com/android/tools/test_config.properties on the test classpath).
set -euo pipefail
root=$PWD
out=$root/target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"
packages=()
resources=()
for aar in "$out"/aar-files/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resources+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$out"/aar-test-files/*.aar; do
    if [ ! -f "$out/aar-files/$(basename "$aar")" ]; then
        unzip -p "$aar" classes.jar > "$out/test-only.jar"
        unzip -qo "$out/test-only.jar" -d "$out/test-classes" -x 'META-INF/*'
    fi
done
aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.belrofen.impossibletrainingss
PROPS
