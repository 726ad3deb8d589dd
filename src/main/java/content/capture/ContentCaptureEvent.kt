/*
 * Immutable record of one content capture event, with its type and an optional structure.
 */
package content.capture

import compat.StructureCompat

data class ContentCaptureEvent(
    val id: Int,
    val timestamp: Long,
    val type: ContentCaptureEventType,
    val structureCompat: StructureCompat?,
)
