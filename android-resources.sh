#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project's root, with the android-all jar as its argument.
# Unpacks the AARs that maven-dependency-plugin copied to target/, puts their classes on the class
# path, compiles their resources and src/main/res with aapt2 and links them into R.java and
# target/resources.ap_, then writes the test_config.properties that Robolectric reads.
set -euo pipefail
android_all=$1
out=target
aapt2=$out/aapt2/aapt2
chmod +x "$aapt2"

run_aapt2() {
    if [ "$(uname -m)" = x86_64 ]; then
        "$aapt2" "$@"
    else
        # aapt2 is built for x86-64 only: elsewhere it runs under qemu-user with its own libraries.
        qemu-x86_64-static /usr/x86_64-linux-gnu/lib/ld-linux-x86-64.so.2 \
            --library-path /usr/x86_64-linux-gnu/lib "$aapt2" "$@"
    fi
}

rm -rf "$out/aar" "$out/test-aar" "$out/flat" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/test-aar" "$out/flat" "$out/classes" "$out/test-classes" "$out/generated-sources/r"

# unpack_aar <aar> <classes dir> <folder>: prints the AAR's folder
unpack_aar() {
    local dir="$3/$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    echo "$dir"
}

for aar in "$out"/test-aars/*.aar; do
    unpack_aar "$aar" "$out/test-classes" "$out/test-aar" > /dev/null
done

libraries=()
packages=()
for aar in "$out"/aars/*.aar; do
    dir=$(unpack_aar "$aar" "$out/classes" "$out/aar")
    name=$(basename "$dir")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # src/main/java/androidx/cardview/R.java is the app's own, with fixed ids
    [ "$package" != androidx.cardview ] && packages+=("$package")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        run_aapt2 compile --dir "$dir/res" -o "$out/flat/$name.flata"
        # later -R wins: material goes last of the libraries
        [ "$name" != material ] && libraries+=(-R "$out/flat/$name.flata")
    fi
done
run_aapt2 compile --dir src/main/res -o "$out/flat/app.flata"

run_aapt2 link -o "$out/resources.ap_" -I "$android_all" \
    --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${libraries[@]}" -R "$out/flat/material.flata" -R "$out/flat/app.flata" \
    --java "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.zenridor.databasereader
EOF
