/*
 * Every entry is a public mutable string field set when the object is first initialized; the
 * object has no methods, so its values are only read or reassigned by code that refers to it.
 */
package androidx.media3.exoplayer.source.ads.pMw

/**
 * A container for string values used elsewhere in the program.
 */
object MgFELkrbIUS {
    @JvmField var AVvCAXx = "null cannot be cast to non-null type com.aldalio.module.base.BaseApp"
    @JvmField var CAEVqVYHCrDRKnu = "message"
    @JvmField var CXRPx = "timeUnit"
    @JvmField var CrUZrtkukB = "weight"
    @JvmField var EWmEoDsvxMmh = "forNewBounds(...)"
    /**
     * The leading comma, spaces and trailing equals sign are part of the value, so trimming or
     * reformatting it changes the exact text held.
     */
    @JvmField var EwF = ", scaleY="
    @JvmField var FYNLmZY = ", shape="
    @JvmField var HErmTb = "Parcel data not fully consumed, unread size: "
    /**
     * Holds a space, an opening brace and a space; the surrounding spaces count.
     */
    @JvmField var IQmtpA = " { "
    @JvmField var IwYwjI = "executorService"
    @JvmField var JZmSDximGCmkQA = "EXTRA_WORK_SPEC_ID"
    @JvmField var JmwUGZcvfURTLY = "Operation is not supported for read-only collection"
    @JvmField var JrWEFjJOwco = "READY"
    @JvmField var KZpAiYTmztszcH = "messageBuilder"
    @JvmField var MmlLQIqbgHw = "Adapter called onAdFailedToLoad with error. "
    @JvmField var NjIcdlzrn = "[Purchases] - "
    @JvmField var NprBck = "latestPurchaseDate"
    @JvmField var PZbUhFNmztJ = "POLICY"
    @JvmField var PuerUDvpfJX = " is "
    /**
     * Holds a comma followed by one space.
     */
    @JvmField var QMlCEw = ", "
    @JvmField var RFWGVzyMraeka = "array"
    @JvmField var RqTkPt = "sod_h"
    @JvmField var SrY = "Error: requestLookaheadRemeasure cannot be called on a node outside LookaheadScope"
    @JvmField var UWDCQgtrZKcG = "type.googleapis.com/google.crypto.tink.HmacKey"
    @JvmField var UWw = "Remote account accessor probably died"
    @JvmField var aEePQXbNF = "sessionsActivityLifecycleCallbacks"
    @JvmField var bufFeNJy = "receive"
    @JvmField var cfnUsdRnDvAUl = "Could not load inner classes for: "
    @JvmField var dmVLt = "ExifInterface"
    @JvmField var fNbHcuWtNOno = "Attempting to force open the camera."
    @JvmField var fOSUnmkS = "@PartMap values cannot be MultipartBody.Part. Use @Part List<Part> or a different value type instead."
    @JvmField var fbLFqEySZyLQUZK = "AudioSoftwarePoller"
    @JvmField var feBIQeYHSXxv = "sampleCoord2"
    @JvmField var feOpYSWKjzOXY = "menus/menu_effect.png"
    @JvmField var koANG = "BaseVideoUIActivity"
    @JvmField var laeLoEpRmD = "Photo{pid="
    @JvmField var ltEYASlyKs = "next_page_token"
    /**
     * Holds one space character; an editor that strips whitespace would leave a different value.
     */
    @JvmField var mhkndEPYIm = " "
    @JvmField var pVBrNIx = "E"
    @JvmField var rhjH = "CLIENT_TELEMETRY"
    @JvmField var tne = "video/x-vnd.on2.vp8"
    @JvmField var usI = "zze"
    /**
     * Holds a single hyphen.
     */
    @JvmField var vfXQjEBRUYXY = "-"
    @JvmField var wKeo = "name"
    @JvmField var wXtCjISdCZV = " googleReplacementMode "
    /**
     * Holds a fully qualified interface name, so dots and letter case must stay exactly as
     * written.
     */
    @JvmField var yReANr = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService"
}
