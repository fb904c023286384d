# Unpacks the AARs onto the class path and makes R for the app and its libraries with Debian's aapt.
set -euo pipefail; shopt -s nullglob
cd "$(dirname "$0")/target"
mkdir -p classes test-classes/com/android/tools generated-sources/r
for scope in aar test-aar; do
  for a in $scope/*.aar; do
    d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $([ $scope = aar ] && echo classes || echo test-classes)
  done
done
RES=() PKGS=()
for d in aar/*/; do
  [ -d $d/res ] && RES+=(-S $d/res)
  [ -s $d/R.txt ] && PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.ap_ \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)"
echo "android_resource_apk=$PWD/app.ap_" > test-classes/com/android/tools/test_config.properties
