package com.welvodex.manager;

import android.content.Context;

import com.welvodex.db.WelvodexDatabase;
import com.welvodex.model.Welvodex;

import java.util.List;

/**
 * Finds the task of one type that is still waiting or running (status 0 or 1), the one the AI
 * screens follow and that blocks a second upload.
 */
public abstract class TaskManager {

    /**
     * The newest such task, or null.
     */
    public static Welvodex findPending(Context context, int type) {
        List<Welvodex> pending = WelvodexDatabase.getInstance().getPending(type);
        return pending.isEmpty() ? null : pending.get(0);
    }
}
