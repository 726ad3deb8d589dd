/*
 * Holds fixed, ordered lists of rendition rules for Giphy media, where each rule names a rendition
 * type and the action applied once it has loaded. The lists are exposed as mutable ArrayLists.
 */
package app.rendition

import com.giphy.sdk.core.models.enums.RenditionType

object RenditionPolicies {

    val terminalWidthRules: ArrayList<RenditionRule> = arrayListOf(
        RenditionRule(RenditionType.fixedWidth, false, RenditionAction.TERMINATE),
    )

    val smallWidthRules: ArrayList<RenditionRule> = arrayListOf(
        RenditionRule(RenditionType.fixedWidthSmall, false, RenditionAction.TERMINATE),
    )

    private val widthThenOriginalRules: ArrayList<RenditionRule> = arrayListOf(
        RenditionRule(RenditionType.fixedWidth, false, RenditionAction.NEXT),
        RenditionRule(RenditionType.original, false, RenditionAction.TERMINATE),
    )

    private val heightRules: ArrayList<RenditionRule> = arrayListOf(
        RenditionRule(RenditionType.fixedHeight, false, RenditionAction.TERMINATE),
    )

    /**
     * Each call returns a new list with fixedWidth first and the target second. Passing fixedWidth
     * gives that type twice.
     */
    fun buildRulesFor(targetRendition: RenditionType): List<RenditionRule> = arrayListOf(
        RenditionRule(RenditionType.fixedWidth, false, RenditionAction.NEXT),
        RenditionRule(targetRendition, false, RenditionAction.TERMINATE),
    )
}
