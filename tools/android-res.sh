#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) right after maven-dependency-plugin
# has copied the AARs to target/aar/main (compile scope) and target/aar/test (all scopes).
#  1. unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes, or
#     target/test-classes for test-only AARs, so javac and surefire see them;
#  2. runs aapt over src/main/res, stubs/res + every AAR's res, writing R.java for the app package and
#     for each library package whose classes use their own R, unless src/main/java has that R.java;
#  3. writes com/android/tools/test_config.properties for Robolectric;
#  4. makes target/standin.jks, the self-signed certificate of the web stand-in (stubs/java/standin).
set -euo pipefail
cd "${1:-.}"
BASE=$PWD
T=$BASE/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "missing tools: apt-get install -y aapt android-framework-res unzip" >&2; exit 1
fi

rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S "$BASE/src/main/res")          # first -S wins: app resources override libraries'
[ -d stubs/res ] && res+=(-S "$BASE/stubs/res")
assets=()
[ -d src/main/assets ] && assets+=(-A "$BASE/src/main/assets")
pkgs=()
for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  out=$T/classes
  case $aar in */test/*) [ -e "$T/aar/main/$name.aar" ] && continue; out=$T/test-classes;; esac
  d=$T/aar/x/$name
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$d/classes"; fi
  done
  if [ -d "$d/classes" ]; then rm -rf "$d/classes/META-INF"; cp -R "$d/classes/." "$out/"; fi
  [ "$out" = "$T/classes" ] || continue
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  if [ -n "$(ls -A "$d/assets" 2>/dev/null)" ]; then assets+=(-A "$d/assets"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

extra=()   # library packages whose R the library byte code reads
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ -f "src/main/java/${p//.//}/R.java" ] && continue      # hand-written R: keep it
  if grep -rqaF "${p//.//}/R\$" "$T"/aar/x/*/classes; then extra+=("$p"); fi
done
echo "aapt: $(( ${#res[@]} / 2 )) res dirs; R.java for the app and: ${extra[*]}"

aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${res[@]}" "${assets[@]}" -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS

[ -f "$T/standin.jks" ] || keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=fcm.googleapis.com -ext SAN=dns:fcm.googleapis.com,dns:maps.googleapis.com,dns:ongkir.local,dns:localhost \
  -storepass changeit -keystore "$T/standin.jks"
