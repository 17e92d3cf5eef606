#!/usr/bin/env bash
# Run by Maven: Capacitor's source from npm, the AARs' classes and resources, aapt's R classes and .ap_.
set -euo pipefail
t=target; cap=$t/capacitor/package/capacitor/src/main
[ -d $cap ] || (mkdir -p $t/capacitor && cd $t/capacitor && npm pack -q @capacitor/android@5.7.8 && tar xzf ./*.tgz)
res=(-S src/main/res -S $cap/res); pkgs=com.getcapacitor.android
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d/res" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  res+=(-S "$d/res"); pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
mkdir -p $t/r $t/classes/com/android/tools
aapt p -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -A src/main/assets -A $cap/assets --extra-packages $pkgs -J $t/r -F $t/app.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' $PWD/$t/app.ap_ $PWD/src/main/AndroidManifest.xml \
  > $t/classes/com/android/tools/test_config.properties
