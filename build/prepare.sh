#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied
# (Maven puts no AAR on a class path) and makes R and the resource package with aapt.
set -euo pipefail
t=target
rm -rf "$t/aars/x" "$t/aar-test-classes" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/aar-test-classes" "$t/generated-sources/r"
res_args=() extra=()
for scope in main test; do
  dest="$t/classes"; [ "$scope" = test ] && dest="$t/aar-test-classes"
  for aar in "$t/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir="$t/aars/x/$name"
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    # AndroidX resources clash with the support library's: their classes stay, their res do not.
    if [ "$scope" = main ] && [[ "$name" != androidx.* ]]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      if [ -n "$pkg" ] && [ -e "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -a "${pkg//.//}/R\\$" >/dev/null; then
        extra+=("$pkg")
      fi
    fi
  done
done
packages=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$packages" -F "$t/resources.ap_"
