#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks the support library AARs onto the class
# path, makes R for every package the code uses with Debian's aapt, and tells Robolectric where
# the resources are.
set -euo pipefail
target=$1
basedir=$(pwd)
manifest=$basedir/src/main/AndroidManifest.xml
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=()
packages=(unnamed com.alsatia.audioplayer com.umeng)
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then
        case $name in
            androidx.test*) unzip -qo "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*' ;;
            *) unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' ;;
        esac
    fi
    case $name in androidx.test*) continue ;; esac
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$basedir/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=com.alsatia.ui
PROPS
