package app.media2

import logging.Logger

object FormatUtils {
    @JvmStatic
    fun formatTime(millisSeconds: Int): String {
        return formatTimeWithOptions(millisSeconds)
    }

    /**
     * formats as 'mm:ss', optionally followed by '.' and the tenths of a second,
     * or the remaining milliseconds when wantThreeDigitPrecision is set
     */
    @JvmStatic
    fun formatTimeWithOptions(
        millisSeconds: Int,
        includeMilli: Boolean = true,
        wantThreeDigitPrecision: Boolean = false
    ): String {
        val sb = StringBuilder()
        // With the default, 12345 ms gives "00:12.3". In three-digit mode the value is
        // zero-padded, so 1005 ms gives "00:01.005".
        val milli = if (wantThreeDigitPrecision) (millisSeconds % 1000).toLong() else (millisSeconds % 1000 / 100).toLong()
        val sec = millisSeconds / 1000.toLong()
        val min = sec / 60
        val remainder = sec % 60
        // Only one digit of padding is added; 6,000,000 ms gives "100:00.0".
        if (min < 10) sb.append("0")
        sb.append(min).append(":")
        if (remainder < 10) sb.append("0")
        sb.append(remainder)
        if (includeMilli) sb.append(".").append(if (wantThreeDigitPrecision) milli.toString().padStart(3, '0') else milli.toString())

        return sb.toString()
    }

    // Convert file size in bytes to human-readable string
    @JvmStatic
    fun formatFileSize(fileSizeInBytes: Long): String {
        Logger.log("FormatUtils", "getFileSize() fileSizeInBytes:$fileSizeInBytes")
        val oneMeg = 1024 * 1024L
        // This is a tenth of a MiB (102,400 bytes), so k is a single digit. Both parts truncate:
        // 1,572,864 bytes gives "1.5 MB".
        val oneK = 1024 * 100L

        val m = (fileSizeInBytes / oneMeg).toString()
        val k = ((fileSizeInBytes % oneMeg) / oneK).toString()
        val result = "$m.$k MB"
        return result
    }

}
