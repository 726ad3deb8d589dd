/*
 * Lists three share actions; declaration order fixes each constant's ordinal.
 */
package giphy;

public enum ShareAction {
    SearchMore, CopyLink, OpenGiphy;
}
