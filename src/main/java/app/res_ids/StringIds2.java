/*
 * Names string resources of the AI screens, their background worker and the credit dialog, each
 * aliasing a string of the application R class. Every field except generatorTitle has exactly the
 * name of its resource.
 */
package app.res_ids;

import com.brivovia.videocollage.R;

/**
 * Texts of the AI screens, their worker and the credit dialog. Each aliases the generated R string
 * of the same name.
 */
public abstract class StringIds2 {

    public static final int creditPurchaseUnavailable = R.string.creditPurchaseUnavailable;
    /**
     * creditsAdded and oneCreditAdded are separate resources rather than one plural resource, and
     * so are creditsRemaining and oneCreditRemaining. The one-credit wording therefore comes from
     * which id is chosen, not from Android's plural rules.
     */
    public static final int creditsAdded = R.string.creditsAdded;
    public static final int creditsRemaining = R.string.creditsRemaining;
    public static final int defaultCategory = R.string.defaultCategory;
    /**
     * default_template_name and obtatix_title keep underscores because they match their resource
     * names exactly, unlike the camelCase fields around them.
     */
    public static final int default_template_name = R.string.default_template_name;
    public static final int detailsTitle = R.string.detailsTitle;
    public static final int downloadFailed = R.string.downloadFailed;
    public static final int errorGeneric = R.string.errorGeneric;
    public static final int failureTitle = R.string.failureTitle;
    public static final int headerTitleObtatix = R.string.headerTitleObtatix;
    public static final int headerTitleVidyfy = R.string.headerTitleVidyfy;
    public static final int historyTitle = R.string.historyTitle;
    public static final int imageReady = R.string.imageReady;
    public static final int imageSavedMessage = R.string.imageSavedMessage;
    /**
     * The five loading messages are separate numbered ids, not a string array, so a sixth message
     * needs both a new resource and a new field.
     */
    public static final int loadingMessage1 = R.string.loadingMessage1;
    public static final int loadingMessage2 = R.string.loadingMessage2;
    public static final int loadingMessage3 = R.string.loadingMessage3;
    public static final int loadingMessage4 = R.string.loadingMessage4;
    public static final int loadingMessage5 = R.string.loadingMessage5;
    public static final int noPhotoSelected = R.string.noPhotoSelected;
    public static final int obtatix_title = R.string.obtatix_title;
    public static final int oneCreditAdded = R.string.oneCreditAdded;
    public static final int oneCreditRemaining = R.string.oneCreditRemaining;
    public static final int pollingTimeout = R.string.pollingTimeout;
    public static final int popularCategory = R.string.popularCategory;
    public static final int processingFailed = R.string.processingFailed;
    public static final int processingTitle = R.string.processingTitle;
    public static final int purchaseCancelled = R.string.purchaseCancelled;
    public static final int purchaseError = R.string.purchaseError;
    public static final int purchaseMessage = R.string.purchaseMessage;
    public static final int selectStyleFirst = R.string.selectStyleFirst;
    public static final int shareChooserTitle = R.string.shareChooserTitle;
    public static final int successTitle = R.string.successTitle;
    public static final int taskError = R.string.taskError;
    public static final int uploadFailed = R.string.uploadFailed;
    public static final int uploadPhotoFirst = R.string.uploadPhotoFirst;
    public static final int videoReady = R.string.videoReady;
    public static final int videoSavedMessage = R.string.videoSavedMessage;
    /**
     * From here on the fields no longer follow alphabetical order; order has no effect on their
     * values.
     */
    public static final int toonifyTitle = R.string.toonifyTitle;
    public static final int toonifyMessage = R.string.toonifyMessage;
    public static final int toonifyApply = R.string.toonifyApply;
    public static final int generatorBusyTitle = R.string.generatorBusyTitle;
    public static final int generatorBusyMessage = R.string.generatorBusyMessage;
    /**
     * This is the only field whose name differs from its resource, ai_generator_title. Renaming
     * that resource means changing this line, not a field of the same name.
     */
    public static final int generatorTitle = R.string.ai_generator_title;
}
