package app.rendition

/**
 * What a loader does after a rendition of a [RenditionRule] has loaded: go on to the next rule or stop.
 */
enum class RenditionAction {
    NEXT,
    TERMINATE
}
