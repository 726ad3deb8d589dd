/*
 * Builds the two navigation actions out of the template list screen: one carries a non-null
 * Template to the details screen, the other an integer obtatixType to the history screen. Each
 * action stores its argument in a map, copies it into a Bundle in getArguments and reports a fixed
 * action id. equals and hashCode use the argument and the action id.
 */
package com.welvodex.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import app.res_ids.ViewIds;

import com.welvodex.model.Template;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds only static factories and the action classes; it is never instantiated.
 */
public abstract class VidyfyFragDirections {

    /**
     * Navigate to Vidyfy details with template
     */
    public static ActionVidyfyToDetails actionVidyfyToDetails(Template template) {
        return new ActionVidyfyToDetails(template);
    }

    /**
     * Navigate to history with obtatixType
     */
    public static ActionVidyfyToHistoryFrag actionVidyfyToHistory(int obtatixType) {
        return new ActionVidyfyToHistoryFrag(obtatixType);
    }

    public static class ActionVidyfyToDetails implements NavDirections {
        /**
         * Raw map keyed by argument name; getArguments and getTemplate cast the stored value back
         * to Template.
         */
        private final HashMap arguments = new HashMap();

        private ActionVidyfyToDetails(Template template) {
            // Null is rejected here, so an action built by this class never carries a null
            // template into getTemplate or the Bundle.
            if (template == null) {
                throw new IllegalArgumentException("Argument \"template\" is marked as non-null but was passed a null value.");
            }
            arguments.put("template", template);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("template")) {
                Template template = (Template) arguments.get("template");
                // The storage form depends on Template's type: Parcelable first, then
                // Serializable, otherwise an exception. The checks are made against
                // Template.class, so every call takes the same branch. The null case would store a
                // null Parcelable, but the constructor rules it out.
                if (Parcelable.class.isAssignableFrom(Template.class) || template == null) {
                    __result.putParcelable("template", (Parcelable) Parcelable.class.cast(template));
                } else if (Serializable.class.isAssignableFrom(Template.class)) {
                    __result.putSerializable("template", (Serializable) Serializable.class.cast(template));
                } else {
                    // Reached only when Template implements neither interface, and then on every
                    // call.
                    throw new UnsupportedOperationException(Template.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            return ViewIds.actionVidyfyToDetails;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Template getTemplate() {
            return (Template) arguments.get("template");
        }

        @Override
        public boolean equals(@Nullable Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionVidyfyToDetails that = (ActionVidyfyToDetails) object;
            if (arguments.containsKey("template") != that.arguments.containsKey("template")) {
                return false;
            }
            // Templates are compared with Template.equals, and the null checks keep the comparison
            // from throwing.
            if (getTemplate() != null ? !getTemplate().equals(that.getTemplate()) : that.getTemplate() != null) {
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
            // Example: a null template adds 0, giving 31, then 31 * 31 + the action id, that is
            // 961 plus the id.
            result = 31 * result + (getTemplate() != null ? getTemplate().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionVidyfyToDetails(actionId=" + getActionId() + "){"
                    + "template=" + getTemplate()
                    + "}";
        }
    }

    public static class ActionVidyfyToHistoryFrag implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionVidyfyToHistoryFrag(int obtatixType) {
            // The int is stored boxed and unboxed again in getArguments and getObtatixType.
            arguments.put("obtatixType", obtatixType);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("obtatixType")) {
                // The key is always present after construction, so the Bundle always carries
                // obtatixType.
                int obtatixType = (Integer) arguments.get("obtatixType");
                __result.putInt("obtatixType", obtatixType);
            }
            return __result;
        }

        @Override
        @IdRes
        public int getActionId() {
            // This id differs from the one in ObtatixFragDirections, so the same obtatixType leads
            // through a different navigation action from each screen.
            return ViewIds.actionVidyfyToHistory;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public int getObtatixType() {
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
            ActionVidyfyToHistoryFrag that = (ActionVidyfyToHistoryFrag) object;
            if (arguments.containsKey("obtatixType") != that.arguments.containsKey("obtatixType")) {
                return false;
            }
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
            // Example: with obtatixType 1, result goes from 1 to 32, then becomes 31 * 32 + the
            // action id, that is 992 plus the id.
            result = 31 * result + getObtatixType();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionVidyfyToHistoryFrag(actionId=" + getActionId() + "){"
                    + "obtatixType=" + getObtatixType()
                    + "}";
        }
    }
}
