/*
 * Holds process-wide static settings and Class references that other code reads and writes
 * directly, with no logic of its own; TrimFragment, for one, reads compactLayout when it builds
 * its view. Every field except the instance is public, static and non-final, so whatever value one
 * caller stores is the value every later reader sees.
 */
package app.base;

public final class ClassRegistry {

    /**
     * The only instance there can be, since the constructor is private; it carries no state,
     * because every other member is static.
     */
    public static final ClassRegistry instance = new ClassRegistry();

    /**
     * When true, TrimFragment hides its switcher button and widens its trim group to include the
     * adjust button.
     */
    public static boolean compactLayout;
    public static boolean darkTheme;
    public static boolean debugMode;
    /**
     * Starts as an empty string rather than null, so readers can use it before anything assigns
     * it.
     */
    public static String label = "";

    /**
     * Like every Class field here, this stays null until some code assigns it, so any reader has
     * to cope with null.
     */
    public static Class classA;
    public static Class classB;
    public static Class classC;
    public static Class classD;
    public static Class classE;
    public static Class classF;
    public static Class classG;
    public static Class classH;

    public static Class classGroupG;
    public static Class classGroupH;
    public static Class classGroupI;
    public static Class classGroupJ;
    public static Class classGroupK;
    public static Class classGroupL;
    public static Class classGroupM;
    public static Class classGroupN;
    public static Class classGroupO;
    public static Class classGroupP;
    public static Class classGroupQ;
    public static Class classGroupR;
    public static Class classGroupS;
    public static Class classGroupT;
    public static Class classGroupU;
    public static Class classGroupV;
    public static Class classGroupW;
    public static Class classGroupX;
    public static Class classGroupY;
    public static Class classGroupZ;

    /**
     * Boolean flags that are never assigned read as false.
     */
    public static boolean wideLayout;

    // The screens and services of the app, set once at start by the Application.
    public static Class homeActivityClass;
    public static Class mediaSelectorActivityClass;
    public static Class captureActivityClass;
    public static Class splashActivityClass;
    public static Class shopActivityClass;
    public static Class communityActivityClass;
    public static Class designsActivityClass;
    public static Class templatePhotoActivityClass;
    public static Class collageEditorActivityClass;
    public static Class photoPreviewActivityClass;
    public static Class templateVideoActivityClass;
    public static Class collageVideoActivityClass;
    public static Class slideshowActivityClass;
    public static Class squareMediaActivityClass;
    public static Class videoGeneratorClass;
    public static Class collageVideoServiceClass;
    public static Class slideshowServiceClass;
    public static Class squareMediaServiceClass;
    public static Class obtatixActivityClass;
    public static Class vidyfyActivityClass;

    // Screens this app doesn't have: they stay null, and the entries that open them stay hidden.
    public static Class tiltEditorActivity;
    public static Class filtersEditorActivity;
    public static Class tiltActivity;
    public static Class cropActivity;
    public static Class settingsActivity;
    public static Class editorActivity;
    public static Class extraActivityClass;

    /**
     * Private, so the single instance above is the only one.
     */
    private ClassRegistry() {}
}
