#!/bin/sh
# Makes R.java (for com.norvevia and every library package) and the resource package that
# Robolectric reads, with Debian's aapt. Run by app/pom.xml from the app folder.
set -e
aars=../android-libs/target/aar
res="" pkgs=""
for d in "$aars"/*/; do
    case "$d" in *androidx.test.monitor*) continue ;; esac
    [ -d "$d/res" ] && res="$res -S $d/res"
    pkgs="$pkgs $(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
pkgs=$(echo $pkgs | tr ' ' '\n' | sort -u | grep -vx com.norvevia | paste -sd: -)
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$pkgs"
