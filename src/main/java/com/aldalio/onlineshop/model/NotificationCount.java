package com.aldalio.onlineshop.model;

import java.util.HashMap;
import java.util.Map;

/**
 * New-item counts of the online shop, one per resource type, stored as
 * OnlineShop/resource_notification.json (Gson).
 */
public class NotificationCount {
    private final Map<String, NotificationTypeCount> typeCounts = new HashMap<>();
    private int totalCount;

    /**
     * The count of one resource type; created empty on first use.
     */
    public NotificationTypeCount getNotificationTypeCount(String type) {
        NotificationTypeCount count = typeCounts.get(type);
        if (count == null) {
            count = new NotificationTypeCount();
            typeCounts.put(type, count);
        }
        return count;
    }

    /**
     * Sums the new-item counts of every type.
     */
    public void updateTotalCount() {
        int total = 0;
        for (NotificationTypeCount count : typeCounts.values()) {
            total += count.getCountDiff();
        }
        totalCount = total;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Marks everything as seen; the last counts stay as the baseline.
     */
    public void clearCount() {
        for (NotificationTypeCount count : typeCounts.values()) {
            count.setCountDiff(0);
            count.getNewResourceIds().clear();
        }
        totalCount = 0;
    }
}
