#!/bin/sh
# Run by exec-maven-plugin in generate-sources (cwd = project basedir), after
# maven-dependency-plugin copied the support aars to target/aar/*.aar.
#  1. unpack each aar; put its classes.jar contents into target/classes (compile + test classpath)
#  2. one aapt run over app res + aar res: R.java for the app package, the two sdk packages and
#     every aar package (same ids everywhere), plus target/resources.ap_ for Robolectric.
set -e
mkdir -p "${1:-target}"
T=$(cd "${1:-target}" && pwd)   # the build folder (argument 1), absolute
mkdir -p $T/classes $T/generated-sources/r
RES="-S src/main/res"
PKGS="com.welmerex.sprite.sdk:com.welmerex.sprite.sdk.photoselect"
for aar in $T/aar/*.aar; do
  d=${aar%.aar}; n=$(basename "$d")
  rm -rf "$d" && mkdir -p "$d"
  (cd "$d" && jar xf "$aar")
  (cd $T/classes && jar xf "$d/classes.jar")
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_
# test-only aars (androidx.test:monitor, needed by robolectric): classes into target/test-classes
mkdir -p $T/test-classes
for aar in $T/test-aar/*.aar; do
  (cd $T/test-classes && jar xf "../test-aar/$(basename "$aar")" classes.jar && jar xf classes.jar && rm classes.jar)
done
# stand-in for the ffmpeg native library (stubs/jni): loaded through java.library.path = target/native
if [ -f stubs/jni/ffmpeg_shim.c ]; then
  JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  mkdir -p $T/native
  gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" stubs/jni/ffmpeg_shim.c -o $T/native/libffmpeginvoke.so
fi
