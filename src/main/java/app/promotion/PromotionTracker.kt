/*
 * Remembers which promotion IDs have been shown or dismissed by storing each list as a
 * comma-separated string in Prefs under its own key. Checks split the stored text and compare each
 * piece with the ID's decimal text; mark methods read the list, turn it into a set, add the ID and
 * write it back. If Prefs.getInstance() returns null, checks return false and marks store nothing.
 */
package app.promotion

import app.base.Prefs

import logging.Logger

object PromotionTracker {

  /**
   * Check if this promotion has already been shown to the user.
   */
  fun hasShownPromotion(promotionId: Int): Boolean {
    val prefs = Prefs.getInstance()
    val shownIds = prefs?.getString(KEY_SHOWN_PROMOS, "") ?: ""

    // Exact piece matching: with "3,12" stored, ID 1 gives pieces "3" and "12", so the result is
    // false even though "12" contains "1".
    val shown = shownIds.split(",").any { it == promotionId.toString() }
    Logger.info("PromotionTracker", "hasShownPromotion($promotionId) = $shown")
    return shown
  }

  /**
   * Check if the user has dismissed this promotion before.
   */
  fun hasUserDismissedPromotion(promotionId: Int): Boolean {
    val prefs = Prefs.getInstance()
    val dismissedIds = prefs?.getString(KEY_DISMISSED_PROMOS, "") ?: ""

    val dismissed = dismissedIds.split(",").any { it == promotionId.toString() }
    Logger.info("PromotionTracker", "hasUserDismissedPromotion($promotionId) = $dismissed")
    return dismissed
  }

  /**
   * Mark a promotion as dismissed by the user.
   */
  fun markDismissed(promotionId: Int) {
    val prefs = Prefs.getInstance()
    val dismissedIds = prefs?.getString(KEY_DISMISSED_PROMOS, "") ?: ""

    // Dropping empty pieces keeps a stored "" from becoming an entry; the set keeps IDs unique, so
    // with "5" stored, marking 7 writes "5,7" and marking 5 again leaves "5".
    val dismissedSet = dismissedIds.split(",").filter { it.isNotEmpty() }.toMutableSet()
    dismissedSet.add(promotionId.toString())

    Prefs.getInstance()?.setString(KEY_DISMISSED_PROMOS, dismissedSet.joinToString(","))
    Logger.info("PromotionTracker", "Marked promotion $promotionId as dismissed")
  }

  /**
   * Mark a promotion as shown.
   */
  fun markShown(promotionId: Int) {
    val prefs = Prefs.getInstance()
    val shownIds = prefs?.getString(KEY_SHOWN_PROMOS, "") ?: ""

    val shownSet = shownIds.split(",").filter { it.isNotEmpty() }.toMutableSet()
    shownSet.add(promotionId.toString())

    Prefs.getInstance()?.setString(KEY_SHOWN_PROMOS, shownSet.joinToString(","))
    Logger.info("PromotionTracker", "Marked promotion $promotionId as shown")
  }

  private const val KEY_SHOWN_PROMOS = "pref_shown_promotions"
  private const val KEY_DISMISSED_PROMOS = "pref_dismissed_promotions"
}
