package app.editor;

public abstract class ResIdsOne {
        /**
         * Single drawable resource id, exposed as a static constant.
         */
        public static final int     resourceId  = R.drawable.arrow_drop_down;
}
