/*
 * Provides a seasonal greeting based on today's calendar date, plus the timestamp string that
 * MediaStoreUtils uses as the default video name.
 */
package app.media2

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {
    @JvmStatic
    fun getGreeting(): String{
        val cal = Calendar.getInstance()

        // Calendar months are zero-based, so the result is compared against the Calendar constants
        // and not against 1 to 12.
        val month = cal[Calendar.MONTH]

        val day = cal[Calendar.DATE]

        when (month) {
            Calendar.DECEMBER -> {
                // December 20–27 gives Christmas, and December 28–31 and January 1–3 give New
                // Year. Any other date outside November 18–23 falls through to "Happytime".
                if (day in 20..27) {
                    return "Merry Christmas"
                } else if (day >= 28) {
                    return "Happy New Year"
                }
            }
            Calendar.JANUARY -> if (day <= 3) {
                return "Happy New Year"
            }
            Calendar.NOVEMBER -> if (day in 18..23) {
                return "Happy Thanksgiving Day"
            }
        }
        return "Happytime"
    }

    fun getTimestamp(): String {
        // The pattern gives a four-digit year, month and day, then an underscore and the 24-hour
        // time down to seconds. Locale.US keeps the digits ASCII.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        return timeStamp
    }
}
