#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the library AARs that
# maven-dependency-plugin copied to target/aar, puts their classes on the class
# path (target/classes; androidx.test's into target/test-classes), runs Debian's
# aapt over src/main/res and the AARs' res/ (R classes and the resource .ap_),
# and writes the test config through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
    echo "android-resources.sh: needs the apt packages aapt and android-framework-res" >&2; exit 1; }

mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-unpacked
res_args=() packages=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        out=$T/classes
        case "$name" in monitor-*|espresso-*) out=$T/test-classes;; esac
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" -J $T/generated-sources/r "${extra[@]}" -F $T/sharefood.ap_

# The app keeps its own hand-written Manifest class.
rm -f $T/generated-sources/r/in/nortavan/sharefood/Manifest.java

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/sharefood.ap_
android_custom_package=in.nortavan.sharefood
EOF
