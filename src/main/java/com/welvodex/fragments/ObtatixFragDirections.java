/*
 * Builds the navigation action that carries an integer obtatixType from the obtatix screen to the
 * history screen. The static factory wraps the value in an action object. Its getArguments copies
 * the value into a Bundle under the key "obtatixType", and getActionId reports the destination
 * action id. equals and hashCode compare the stored type and the action id, so two actions built
 * with the same type are equal.
 */
package com.welvodex.fragments;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import app.res_ids.ViewIds;

import java.util.HashMap;

/**
 * This only holds static factories for navigation actions out of the obtatix screen.
 */
public abstract class ObtatixFragDirections {

    /**
     * Navigate to history with obtatixType
     */
    public static ActionObtatixFragToHistoryFrag actionObtatixToHistory(int obtatixType) {
        return new ActionObtatixFragToHistoryFrag(obtatixType);
    }

    public static class ActionObtatixFragToHistoryFrag implements NavDirections {
        /**
         * Raw map keyed by argument name; values are stored boxed, so every read casts back to
         * Integer.
         */
        private final HashMap arguments = new HashMap();

        private ActionObtatixFragToHistoryFrag(int obtatixType) {
            arguments.put("obtatixType", obtatixType);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // The constructor always puts this key, so the Bundle always carries obtatixType.
            if (arguments.containsKey("obtatixType")) {
                int obtatixType = (Integer) arguments.get("obtatixType");
                __result.putInt("obtatixType", obtatixType);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return ViewIds.actionObtatixToHistory;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public int getObtatixType() {
            // Unboxes the stored Integer; the private constructor is the only way to build this
            // object and it always stores the key, so the value read here is never null.
            return (int) arguments.get("obtatixType");
        }

        @Override
        public boolean equals(@Nullable Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionObtatixFragToHistoryFrag that = (ActionObtatixFragToHistoryFrag) object;
            if (arguments.containsKey("obtatixType") != that.arguments.containsKey("obtatixType")) {
                return false;
            }
            // Both sides hold the key after construction, so this int comparison is what tells two
            // actions apart.
            if (getObtatixType() != that.getObtatixType()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Example: with obtatixType 1, result goes from 1 to 31 * 1 + 1 = 32, then becomes 31
            // * 32 + the action id, that is 992 plus the id.
            result = 31 * result + getObtatixType();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionObtatixFragToHistoryFrag(actionId=" + getActionId() + "){"
                    + "obtatixType=" + getObtatixType()
                    + "}";
        }
    }
}
