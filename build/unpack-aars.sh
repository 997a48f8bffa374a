#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes into
# target/classes (Maven puts no AAR on a class path) and runs aapt over the app's and the AARs' res:
# R for com.sk.weichat, com.quadania.player.video, the GSY player stand-in (com.shuyu.gsyvideoplayer)
# and each AAR package, and target/resources.ap_.
set -euo pipefail
framework=$1
t=target
mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=com.quadania.player.video:com.shuyu.gsyvideoplayer
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "../../../$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$t/classes" && jar xf "../../$j" && rm -rf META-INF)
    done
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  -J "$t/generated-sources/r" --extra-packages "$pkgs" -F "$t/resources.ap_"
