#!/bin/bash
# Unpacks each .aar into target/aar/<name>/ (res/ and manifest for aapt) and folds its
# classes.jar (and libs/*.jar) into target/classes, so the module's jar holds the classes.
set -e
target="$1"
mkdir -p "$target/aar" "$target/classes"
for f in "$target"/aar-files/*.aar; do
  d="$target/aar/$(basename "$f" .aar)"
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$f")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$target/classes" && jar xf "$j")
  done
done
rm -rf "$target/classes/META-INF"
