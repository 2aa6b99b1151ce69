#!/usr/bin/env bash
# The Android part of the build, run by Maven in generate-sources (see pom.xml):
#  - unpacks the AARs that Maven copied to target/aars (and target/aars-test) and puts their classes
#    on the class paths (target/classes, or target/test-classes for the test-only ones);
#  - runs Debian's aapt on the app's resources merged with the AARs' resources: R classes for the app,
#    for lu.ixtevo.pssu.androidclient and for every library that needs its own R, and the resources apk;
#  - writes lu.ixtevo.pssu.androidclient.BuildConfig;
#  - writes the class-path file through which Robolectric finds the manifest and the resources apk.
set -euo pipefail
cd "$(dirname "$0")"
base=$(pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "build-android.sh: aapt is missing (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$framework" ] || { echo "build-android.sh: $framework is missing (apt-get install -y android-framework-res)" >&2; exit 1; }

mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar"

unpack() { # $1: folder of AARs, $2: where their classes go
    local aar name dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir=$target/aar/$name
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir"
            unzip -q -o "$aar" -d "$dir"
            touch "$dir"
        fi
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
        if [ -d "$dir/libs" ]; then
            for jar in "$dir"/libs/*.jar; do
                [ -e "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
            done
        fi
        echo "$dir"
    done
}

res_args=(-S "$base/src/main/res")
packages=lu.ixtevo.pssu.androidclient
for dir in $(unpack "$target/aars" "$target/classes"); do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        case ":$packages:" in *":$pkg:"*) ;; *) packages="$packages:$pkg" ;; esac
    fi
done
unpack "$target/aars-test" "$target/test-classes" >/dev/null

mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$packages" \
    -F "$target/resources.ap_"
# aapt also writes a Manifest class for the declared C2D_MESSAGE permission; the sources hold it
find "$target/generated-sources/r" -name Manifest.java -delete

buildconfig=$target/generated-sources/r/lu/ixtevo/pssu/androidclient/BuildConfig.java
cat > "$buildconfig" <<EOF
package lu.ixtevo.pssu.androidclient;

/** Written by build-android.sh at each build. */
public final class BuildConfig
{
    public static final java.util.Date BUILD_TIME = new java.util.Date($(date +%s)000L);
}
EOF

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
EOF
