package com.aldalio.onlineshop.model;

import java.util.ArrayList;
import java.util.List;

public class NotificationTypeCount {
    private int lastCount;
    private int countDiff;
    /**
     * Final and created empty, so getNewResourceIds never returns null.
     */
    private final List<Integer> newResourceIds = new ArrayList<>();

    /**
     * @return the countDiff
     */
    public int getCountDiff() {
        return countDiff;
    }

    /**
     * @return the lastCount
     */
    public int getLastCount() {
        return lastCount;
    }

    /**
     * @return the newResourceIds
     */
    public List<Integer> getNewResourceIds() {
        // Returns the live list, not a copy, so callers add ids through it; there is no setter.
        return newResourceIds;
    }

    /**
     * @param countDiff the countDiff to set
     */
    public void setCountDiff(int countDiff) {
        this.countDiff = countDiff;
    }

    /**
     * @param lastCount the lastCount to set
     */
    public void setLastCount(int lastCount) {
        this.lastCount = lastCount;
    }

}
