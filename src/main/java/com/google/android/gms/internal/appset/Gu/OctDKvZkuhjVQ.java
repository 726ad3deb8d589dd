/*
 * Holds a flat set of string values in one class: SQL text, log and exception messages, preference
 * and bundle keys, and pieces used to build longer strings. Every field is public, static and not
 * final, so any code can read one directly and can also reassign it, and all later readers then
 * see the new value.
 */
package com.google.android.gms.internal.appset.Gu;

/**
 * Declares no methods and no constructor of its own, so it is used only through its static fields;
 * an instance would carry no state of its own.
 */
public class OctDKvZkuhjVQ {
    public static String AFhIZhEZTugPkES = "Thread interrupted for Action[";
    /**
     * A multi-line SQL statement that copies each workspec row's worker class name into worktag as
     * a tag for that row's id; OR IGNORE skips pairs that already exist instead of failing the
     * statement.
     */
    public static String AuciscMxNffB = "\n                INSERT OR IGNORE INTO worktag(tag, work_spec_id)\n                SELECT worker_class_name AS tag, id AS work_spec_id FROM workspec\n                ";
    public static String CGiWainMS = "error";
    public static String CMEPbHiCFCNrle = "Animation cannot be null";
    public static String CbyvDy = "STRING";
    public static String HONLGIqjHB = " object arguments (";
    public static String HnUhGphf = "scheme";
    public static String JwVsGHvcA = "NULL";
    public static String LaqGkz = "ACTION_START";
    public static String MIODlt = "";
    public static String NHXaBKPHI = "android-support-nav:controller:navigatorState:names";
    public static String NKWCaLSnGG = "Failed to parse android.support.FILE_PROVIDER_PATHS meta-data";
    public static String RzmMM = "index";
    public static String SKghdFiYVaQ = "id";
    public static String SlBDQ = "gph_rk";
    public static String UAOtbnfyWVYTO = "/";
    public static String UnpgwPK = "onRemoveRecentGif(Lcom/giphy/sdk/ui/views/dialogview/GiphyDialogView;Ljava/lang/String;)V";
    public static String VVtyTlFq = "Mutating immutable message: ";
    public static String bAyRALmIQZxLN = "google.c.sender.id";
    public static String bbYDteASoZhELm = "sink";
    public static String dIsY = "call";
    public static String dVRhpaNj = "Music file not found";
    public static String fLoPPvPlMAIagMF = "[status=";
    public static String fZBku = "stickers/menu/";
    public static String fpNtcjzPOa = "Size must be known in advance when using READ_ALL";
    public static String fsppw = "<set-?>";
    public static String hPUDOoVYpNxcb = "challenge";
    public static String hSbk = ", isSelectedByDefault=";
    public static String hpE = "price";
    public static String iBOEEUkMPRQ = "Popular";
    public static String iBPnQWFATuNt = ": processing ";
    public static String iRQkI = "substring(...)";
    public static String jamOj = "expanded";
    public static String kzpR = "Reconnection failed with result: ";
    public static String mQDsh = " SET ";
    public static String myGLMMaSi = "last_template_version";
    public static String nOmuvxI = "CLEAN";
    public static String pQk = "com.google.android.gms.providerinstaller.dynamite";
    /**
     * Like the other values that open with a comma or end with '=', this is a piece meant to be
     * joined between field values, not a complete message.
     */
    public static String tWEQYkH = ", tabIndex=";
    public static String txQMnZ = "adUnitId cannot be null.";
    public static String ufpSiugH = "experiment_id(";
    public static String yIKmASVPZDmf = "[Purchases] - ";
    public static String ycXFFfA = "MyFirebaseMessagingService";
}
