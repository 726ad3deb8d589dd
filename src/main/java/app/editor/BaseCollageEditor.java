/*
 * Builds the collage editor for two collage types: 1 uses an image-and-video collage view, and 3
 * uses a video collage view driven by a CollageLayout. initFragments creates the selectable layout
 * list for the current part count and template. addVideoView creates the matching view. For type
 * 1, addVideoView reads the list's selected item, so stickerFragment2 must already exist by then.
 * Each pick in the list goes to onOverlayRemoved, which updates the shared templateIndex and
 * pushes the layout into collageView before the superclass sees it.
 */
package app.editor;

import shape.CollageLayout;

import app.collage2.BaseCollageActivity;

import app.collage.view.ImageVideoCollageView;
import app.collage.view.VideoCollageView;

import app.collage3.SelectableListFragment;

import media.MediaItem;

public abstract class BaseCollageEditor extends BaseCollageActivity {

    @Override
    protected int getTemplateType() {
        // Packs the part count into the hundreds and adds the template index, so 3 parts with
        // template 7 give 307.
        return partUris.length * 100 + templateIndex;
    }

    @Override
    public void onRecordingChanged(boolean recording) {
        // Only type 3 reapplies the selected layout with the new recording flag, and it does so
        // before the superclass reacts.
        if (collageType == 3) {
            CollageLayout layout = (CollageLayout) stickerFragment2.getSelectedItem();
            ((VideoCollageView) collageView).setLayout(layout, recording);
        }
        super.onRecordingChanged(recording);
    }
    @Override
    protected void initFragments() {
        super.initFragments();
        boolean isImageCollage = (collageType == 1);
        stickerFragment2 = new SelectableListFragment();
        // The list category depends on whether this is an image collage (type 1), the number of
        // parts and the template currently chosen.
        stickerFragment2.selectCategory(isImageCollage, partUris.length, templateIndex);
        // Picks in the list are routed to onOverlayRemoved, which applies the chosen layout to the
        // view.
        stickerFragment2.setListener(this::onOverlayRemoved);
    }

    @Override
    protected void addVideoView() {
        // Any type other than 1 or 3 leaves collageView as it was before the superclass adds it.
        switch (collageType) {
            case 1:
                collageView = new ImageVideoCollageView(this, previewHelper, this, logBuilder);
                ((ImageVideoCollageView)collageView).setLayout(stickerFragment2.getSelectedItem());
                break;
            case 3:
                collageView = new VideoCollageView(this, previewHelper, this, logBuilder);
                break;
        }
        super.addVideoView();
    }
    @Override
    public void onOverlayRemoved(int position, MediaItem overlay) {
        switch(collageType) {
            case 1:
                // Storing the position keeps getTemplateType in step with the layout now shown.
                templateIndex = position;
                ((ImageVideoCollageView)collageView).setLayout(overlay);
                ((ImageVideoCollageView)collageView).deselectOverlay();
                ((ImageVideoCollageView)collageView).onLayoutChanged(true);
                break;
            case 3:
                // Type 3 entries are cast to CollageLayout, so an entry of another class throws
                // ClassCastException.
                CollageLayout layout = (CollageLayout) overlay;
                templateIndex = position;
                ((VideoCollageView) collageView).setLayout(layout, false);
                break;
        }
        super.onOverlayRemoved(position, overlay);
    }

}
