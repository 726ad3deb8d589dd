package app.editor;

public abstract class ResIdsOne {
        /**
         * Background colour of the preview surface, exposed as a static constant.
         */
        public static final int     resourceId  = R.color.preview_background;
}
