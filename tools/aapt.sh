#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied to
# target/aars/{main,test}, merges their classes into target/classes or target/test-classes, and
# compiles the app's and the libraries' resources with Debian's aapt (API 29 framework) into
# R.java (target/generated-sources/r) and target/app.ap_, which Robolectric loads through
# target/test-classes/com/android/tools/test_config.properties.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t="${1:-$root/target}"
framework=/usr/share/android-framework-res/framework-res.apk

# Own packages whose code uses an R that the tree does not hold (the manifest package gets its R
# from -m). The R.java files under src/main/java keep theirs; res/values/public.xml pins their ids.
own=com.valnovik.base:com.valnovik.common.view:com.valnovik.dialog:com.valnovik.module.login
own=$own:com.valnovik.module.web:com.valnovik.component.web:com.valnovik.webcomponent.commonbusiness
own=$own:com.valnovik.webcomponent.file:com.valnovik.openapibusiness:com.valnovik.component.updater
own=$own:com.valnovik.component.h5updatelib:com.valnovik.component.hmsscan
own=$own:com.valnovik.component.recordvoice:com.valnovik.component.filemanager
own=$own:com.valnovik.component.imageloader:com.valnovik.component.launcherbadge
own=$own:com.valnovik.component.location:com.valnovik.component.pictureselector
own=$own:com.alvatra.wsensor.expertwirelesssensordemo

unpack() { # $1 = main|test, $2 = classes dir
  local src="$t/aars/$1" dst="$t/aar/$1"
  [ -d "$src" ] || return 0
  # The dependency plugin copies the AARs on every build and this step empties the folder, so
  # its content is exactly the current list; unpack again only when that list changed.
  local list; list=$(cd "$src" && ls)
  if [ -z "$list" ] || { [ "$list" = "$(cat "$dst/.list" 2>/dev/null)" ] && [ -f "$2/.aar-stamp" ]; }; then
    rm -f "$src"/*.aar; return 0
  fi
  rm -rf "$dst"; mkdir -p "$dst" "$2"
  for f in "$src"/*.aar; do
    local d="$dst/$(basename "$f" .aar)"
    unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      # exit code 11: nothing matched the exclusion
      [ ! -f "$j" ] || unzip -q -o "$j" -d "$2" -x 'META-INF/*' 'module-info.class' 2>/dev/null || [ $? -eq 11 ]
    done
    if [ -d "$d/res" ]; then
      # aapt1 knows neither the <id> tag nor forward "@id/" references, which aapt2 accepts.
      { grep -rl '<id ' "$d/res" || true; } | xargs -r sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g'
      find "$d/res" -path '*/layout*' -name '*.xml' | xargs -r sed -i 's/"@id\//"@+id\//g'
    fi
  done
  echo "$list" > "$dst/.list"; touch "$2/.aar-stamp"
  rm -f "$src"/*.aar
}
unpack main "$t/classes"
unpack test "$t/test-classes"

res=(-S "$root/src/main/res")
pkgs=$own
for d in "$t"/aar/main/*/; do
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -I "$framework" \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  --extra-packages "$pkgs" -J "$t/generated-sources/r" -F "$t/app.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$t/app.ap_
android_custom_package=com.valnovik.module.main
EOF
