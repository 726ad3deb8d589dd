#!/usr/bin/env bash
# Builds the stand-ins for the app's missing JNI libraries (see the .c files here) into OUT_DIR:
#   libffmpeg.so     com.android.jni YuvImage, FrameGrabber family, FrameRecorder, AudioDecoder
#   libgif.so        com.android.jni.GifDecoder (links Debian's giflib as libgif.so.7)
#   libimage_blur.so com.android.jni.ImageBlur
# and links Debian's libavutil/libavcodec/libavformat/libswscale/libswresample/libyuv into OUT_DIR
# under the names the app loads, so -Djava.library.path=OUT_DIR serves every System.loadLibrary.
# Needs gcc, a JDK, and the Debian packages libavformat-dev libavcodec-dev libavutil-dev
# libswscale-dev libswresample-dev libyuv-dev libgif-dev. Safe to run again; stops at the first error.
set -euo pipefail

out=${1:?usage: build.sh OUTPUT_DIR}
src=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)
mkdir -p "$out"
out=$(cd "$out" && pwd)

die() { echo "stubs/jni/build.sh: $*" >&2; exit 1; }
command -v gcc >/dev/null || die "gcc not found (apt-get install gcc libc6-dev)"

jdk=""
if [ -n "${JAVA_HOME:-}" ] && [ -f "$JAVA_HOME/include/jni.h" ]; then
  jdk=$JAVA_HOME
elif command -v javac >/dev/null; then
  jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
[ -n "$jdk" ] && [ -f "$jdk/include/jni.h" ] || die "jni.h not found: set JAVA_HOME to a JDK (not a JRE)"

arch=$(gcc -print-multiarch)
libdir=/usr/lib/$arch
cflags=(-O2 -fPIC -shared -Wall -Wl,--no-undefined -I"$jdk/include" -I"$jdk/include/linux" -I"$src")

# Compile to a temporary name and rename, so a JVM that has the old file mapped is not disturbed.
build() {
  local name=$1; shift
  gcc "${cflags[@]}" -o "$out/.$name.tmp" "$@" || die "compiling $name failed (are the -dev packages installed?)"
  mv -f "$out/.$name.tmp" "$out/$name"
}
build libffmpeg.so "$src"/yuv_image.c "$src"/frame_grabber.c "$src"/frame_recorder.c "$src"/audio_decoder.c \
  -lavformat -lavcodec -lavutil -lswscale -lswresample -lyuv -lm
build libgif.so "$src"/gif.c -l:libgif.so.7
build libimage_blur.so "$src"/image_blur.c

for lib in avutil avcodec avformat swscale swresample yuv; do
  real=$(readlink -f "$libdir/lib$lib.so" || true)
  [ -f "$real" ] || die "$libdir/lib$lib.so not found (install lib$lib-dev)"
  ln -sfn "$real" "$out/lib$lib.so"
done
echo "stubs/jni/build.sh: built $(cd "$out" && echo lib*.so) in $out"
