#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that copy-dependencies put in target/aar, adds their classes to
# target/classes, makes R (final ids) and the resources apk with aapt, and writes the config Robolectric reads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
rm -rf "$t/aar-unpacked" "$t/test-aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/test-aar-unpacked" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=()
pkgs=com.zhihu.matisse
for aar in "$t"/aar/*.aar; do
    dir=$t/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"; done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)
    case ":$pkgs:" in *":$pkg:"*) ;; *) pkgs=$pkgs:$pkg ;; esac
done
rm -rf "$t/classes/META-INF"
# Robolectric's own AARs (androidx.test) go on the test class path.
for aar in "$t"/test-aar/*.aar; do
    unzip -qo "$aar" classes.jar -d "$t/test-aar-unpacked/$(basename "$aar" .aar)"
    unzip -qo "$t/test-aar-unpacked/$(basename "$aar" .aar)/classes.jar" -d "$t/test-classes"
done
rm -rf "$t/test-classes/META-INF"
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" -S "$base/stubs/res" "${res[@]}" -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.obnorel.app
CONF
