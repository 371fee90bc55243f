#!/usr/bin/env bash
# Run by the build before compiling. Maven puts no .aar on a classpath, so each AAR that
# maven-dependency-plugin copied under target/aar has its classes.jar unpacked: a compile one's
# into target/classes, a test one's into target/aar/test/classes, which surefire adds. Then aapt
# makes R for the app and for each compile AAR from their res/ folders.
set -e
target=$1
root=$(cd "$(dirname "$0")" && pwd)
res=(-S "$root/src/main/res")
packages=""
for scope in main test; do
    out=$target/classes
    [ $scope = test ] && out=$target/aar/test/classes
    mkdir -p "$out"
    for aar in "$target"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        [ -f "$dir/classes.jar" ] && (cd "$out" && jar xf "$dir/classes.jar")
        if [ $scope = main ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages=$packages${packages:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        fi
    done
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m -J "$target/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
    --auto-add-overlay --extra-packages "$packages" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
