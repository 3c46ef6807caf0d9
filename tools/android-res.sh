#!/usr/bin/env bash
# The Android part of the Maven build (run by exec-maven-plugin at generate-sources):
# AAR classes onto the class path, R.java for the app and its libraries plus target/resources.ap_ from one Debian
# aapt call, Robolectric's test config, and the synthetic-view compiler plugin.
# Usage: android-res.sh APP_PACKAGE "EXTRA_R_PACKAGES"
set -euo pipefail
pkg=$1; extra=${2:-}
cd "$(dirname "$0")/.."
t=target
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $fw ]; then
  echo "android-res: needs Debian's aapt and android-framework-res: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# 1. AARs: classes into target/classes, res fixed up for aapt 1
mkdir -p $t/classes $t/aar/unpacked
for aar in $t/aar/all/*.aar; do
  d=$t/aar/unpacked/$(basename "$aar" .aar)
  [ -d "$d" ] && continue
  mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $t/classes; done
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
done

# 2. R.java and the resource apk: app res first, then each main-scope AAR's res
res=(-S src/main/res)
pkgs=$extra
for aar in $(ls $t/aar/main/*.aar | sort); do
  d=$t/aar/unpacked/$(basename "$aar" .aar)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="$pkgs${pkgs:+:}$p"
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $t/generated-sources/r && mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I $fw -J $t/generated-sources/r --custom-package "$pkg" --extra-packages "$pkgs" -F $t/resources.ap_ \
  2>&1 | grep -v "nothing matches overlay file\|^$" >&2 || true
[ -f $t/resources.ap_ ] || { echo "android-res: aapt failed" >&2; exit 1; }

# 3. Robolectric's test config
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=$pkg
CONF

# 4. The synthetic-view plugin, its IntelliJ package names made those of kotlin-maven-plugin's compiler
plug=$t/kotlin-plugins/kotlin-android-extensions-unshaded.jar
[ -f $plug ] || java tools/Unshade.java $t/kotlin-plugins/kotlin-android-extensions.jar $plug

