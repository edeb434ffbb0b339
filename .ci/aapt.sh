#!/usr/bin/env bash
# Makes R (target/generated-sources/r) and target/resources.ap_ from src/main/res and the support AARs' res,
# and unpacks the AARs' classes (the test-only ones, which Robolectric needs, into target/test-classes).
set -euo pipefail
out=target
rm -rf "$out/aar-x" "$out/generated-sources/r"
mkdir -p "$out/aar-x" "$out/generated-sources/r" "$out/classes"
res_args=() packages=()
for aar in "$out"/aars/*.aar; do
    [ -e "$aar" ] || continue
    dir="$out/aar-x/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$(cd - >/dev/null && realpath "$aar")")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$out/classes" && jar xf "$(realpath "../../$dir/classes.jar")")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p "$out/test-classes"
for aar in "$out"/test-aars/*.aar; do
    [ -e "$aar" ] || continue
    (cd "$out/test-classes" && unzip -p "$(realpath "../../$aar")" classes.jar > aar-classes.jar && jar xf aar-classes.jar && rm aar-classes.jar)
done
extra=$(IFS=:; echo "${packages[*]:-}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    ${extra:+--extra-packages "$extra"}
