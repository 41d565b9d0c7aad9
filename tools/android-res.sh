# Links src/main/res with the libraries' res through Debian's aapt: R.java for the app and each library,
# and the resource apk that Robolectric reads (named in test_config.properties).
set -euo pipefail
B=$1; T=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
MAN=$B/src/main/AndroidManifest.xml
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
GEN=$T/generated-sources/r; VPI=$T/generated-sources/apklib
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$GEN" "$VPI"
for f in "$T"/aar/*.aar "$T"/aar/*.apklib "$T"/aar-test/*.aar; do
  [ -f "$f" ] || continue; d="${f%.*}"; rm -rf "$d"
  case "$f" in "$T"/aar-test/*) [ -f "$T/aar/${f##*/}" ] && { rm -f "$f"; continue; } ;; esac
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
done
res=(-S "$B/src/main/res"); pkgs=()
for d in "$T"/aar/*/; do
  if [ -f "$d/classes.jar" ]; then
    unzip -qo "$d/classes.jar" -d "$T/classes"
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi; done
  elif [ -d "$d/src" ]; then
    cp -r "$d/src/." "$VPI/"
    f=$VPI/com/viewpagerindicator/IcsLinearLayout.java
    if [ -f "$f" ]; then sed -i 's/hasDividerBeforeChildAt/vpiHasDividerBeforeChildAt/g' "$f"; fi
  fi
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(pkg "$d/AndroidManifest.xml")")
done
for d in "$T"/aar-test/*/; do
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/test-classes"; fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MAN" "${res[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$GEN" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$MAN
android_resource_apk=$T/resources.ap_
android_custom_package=$(pkg "$MAN")
P
