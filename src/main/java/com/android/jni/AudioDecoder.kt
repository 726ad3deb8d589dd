/*
 * Static wrappers that pass a decode job, read from a path or an open file descriptor and bounded
 * by start and end, straight to native code along with the output path.
 */
package com.android.jni

abstract class AudioDecoder {


    companion object {

        fun decode(input: String?, output: String?, start: Long, end: Long) {
            nativeDecode(input, output, start, end)
        }

        fun decodeFd(inFd: Int, output: String?, start: Long, end: Long) {
            nativeDecodeFD(inFd, output, start, end)
        }

        @JvmStatic
        external fun nativeDecode(input: String?, output: String?, start: Long, end: Long)

        @JvmStatic
        external fun nativeDecodeFD(inFd: Int, output: String?, start: Long, end: Long)

    }

}
