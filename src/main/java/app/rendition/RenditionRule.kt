/*
 * Pairs a Giphy rendition type and a private flag with its action once loaded.
 */
package app.rendition

import com.giphy.sdk.core.models.enums.RenditionType

class RenditionRule(val type: RenditionType, private val flag: Boolean, val actionIfLoaded: RenditionAction)
