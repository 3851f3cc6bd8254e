#!/bin/bash
# Links the app's resources with the AAR libraries' through aapt2, puts the AARs' classes on the class path,
# writes and compiles the R classes (the app's, the project's other packages', each AAR's own symbols) and
# Robolectric's test_config.properties. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
APP=uy.com.bralezo.app
PROJECT_PACKAGES=com.bitmovin.player:uy.com.tordevel.cds:uy.com.hg.epgboard:uy.com.bralezo.oidc
rm -rf $T/aar-x $T/res-zips $T/gen-r $T/r-classes
mkdir -p $T/aar-x $T/res-zips $T/gen-r $T/r-classes $T/classes $T/test-classes/com/android/tools
links=()
for aar in $T/aars/main/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar-x/$name
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o $T/res-zips/$name.zip
    links+=(-R $T/res-zips/$name.zip)
  fi
done
for aar in $T/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f $T/aars/main/$name.aar ] && continue
  d=$T/aar-x/test-$name
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/test-classes
done
if [ -d src/main/res ]; then
  aapt2 compile --dir src/main/res -o $T/res-zips/app.zip
  links+=(-R $T/res-zips/app.zip)
fi
extra=()
[ -d src/main/assets ] && extra+=(-A src/main/assets)
[ -f src/main/stable-ids.txt ] && extra+=(--stable-ids src/main/stable-ids.txt)
aapt2 link --auto-add-overlay --no-version-vectors --manifest src/main/AndroidManifest.xml -I $FW "${extra[@]}" \
  "${links[@]}" --java $T/gen-r --extra-packages $PROJECT_PACKAGES --output-text-symbols $T/R.txt -o $T/resources.ap_

# Each AAR's R class holds that library's own symbols, with the ids of the one link.
for d in $T/aar-x/*/; do
  [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] || continue
  case "$d" in $T/aar-x/test-*) continue;; esac
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  out=$T/gen-r/${pkg//.//}/R.java
  [ -f "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" 'NR==FNR { want[$2 " " $3] = 1; next }
    want[$2 " " $3] { line = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", line); n[$2]++; body[$2, n[$2]] = $1 " " $3 "=" line ";"; if (!($2 in seen)) { seen[$2] = 1; types[++t] = $2 } }
    END { print "package " pkg ";\npublic final class R {"
      for (i = 1; i <= t; i++) { ty = types[i]; print "public static final class " ty " {"
        for (j = 1; j <= n[ty]; j++) { s = body[ty, j]; gsub(/[{}]/, "", s); if (s ~ /^int\[\]/) { sub(/=/, "={", s); sub(/;$/, "};", s) } print "public static final " s }
        print "}" }
      print "}" }' "$d/R.txt" $T/R.txt > "$out"
done
find $T/gen-r -name R.java > $T/r-sources.txt
javac -nowarn -d $T/classes @$T/r-sources.txt

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP
EOF
