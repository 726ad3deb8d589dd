/*
 * Base for editor panel controllers that drive a shared BaseEditorHelper: each protected helper
 * forwards one panel request or piece of state to renderView, and refresh registers this object as
 * renderView's listener and shows its menu from items. The PanelCallback methods here do nothing,
 * so a subclass overrides only the events it handles. A selection ends through confirmSelection or
 * cancelSelection, which dismiss the panel and reset renderView's selected index and active menu
 * id.
 */
package app.ui;

import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.view.View;

import app.base.ClassRegistry;
import app.edit.EditContext;
import app.gl.ImageTransformBase;
import media.MediaItem;
import app.photopreview.ColorResIds;
import app.view.ViewFactory;
import app.view.ViewListener;
import collage.base.BaseEditorGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

public abstract class ControlHelper implements BaseUiHelper.PanelCallback {
    /**
     * Shared view that holds the menu state; most methods here only read or write its fields.
     */
    protected final BaseEditorHelper renderView;
    protected BaseEditorGLSurfaceView controller;
    protected EditContext activity;
    protected ImageTransformBase selectedFilter;
    protected boolean locked;
    /**
     * Menu entries handed to renderView by refresh; they stay null unless ensureItems or a
     * subclass sets them.
     */
    protected List items;
    protected ViewListener listener;

    public ControlHelper(EditContext context, BaseEditorHelper renderView, BaseEditorGLSurfaceView controller) {
        this.activity = context;
        this.controller = controller;
        this.renderView = renderView;
    }

    protected void notifyScroll(int action, int value) {
        renderView.toggleSimplePanel(action, value);
    }

    /**
     * Resets selectedIndex to -1 and shows the menu with this helper's items and fixed photo-menu
     * colours; the list is passed by reference, so later changes to items reach renderView.
     */
    public void refresh() {
        renderView.selectedIndex = -1;
        renderView.mediaItems = items;
        renderView.setListener(this);
        renderView.showBackButton = true;
        renderView.accentColorRes = ColorResIds.photoMenuAccent;
        renderView.itemSpacing = ColorResIds.photoMenuItemSpacing;
        renderView.showMenuList2();
    }

    public void selectFilter(ImageTransformBase filter) {
        this.selectedFilter = filter;
        refresh();
    }

    /**
     * Replaces only renderView's list; this.items keeps its old value.
     */
    protected void setItems(int mode, List items) {
        renderView.mediaItems = items;
        renderView.toggleGridPanel(mode);
    }

    protected void setFloatValue(int value, int min, float max) {
        renderView.showSingleSliderPanel(value, min, max);
    }

    protected void setEffectParams(ViewFactory value, int min, int max, float param) {
        renderView.toggleCustomPanel(value, min, max, param);
    }

    protected void attachView(int value, View view) {
        renderView.toggleViewPanel(value, view);
    }

    protected void setLabel(String text) {
        renderView.showTextPanel(text);
    }

    protected void setVisible(boolean visible) {
        renderView.updateSelection(visible);
    }

    /**
     * Clears selectedIndex, then returns whatever renderView.dismiss reports.
     */
    public boolean isReady() {
        setSelectedIndex(-1);
        return renderView.dismiss();
    }

    protected boolean startAnimation(AnimatorListenerAdapter caller) {
        return renderView.dismissModal(caller);
    }

    protected int getCurrentIndex() {
        return renderView.activeMenuId;
    }

    protected List getItems() {
        return renderView.mediaItems;
    }

    protected List getSavedItems() {
        return renderView.allFilters;
    }

    protected MediaItem pickRandom(List list) {
        return renderView.pickRandom(list);
    }

    @Override
    public void onColorChanged(int color) {

    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    public void onFirstSliderReleased(float progress) {

    }

    @Override
    public void onSecondSliderReleased(float progress) {

    }

    @Override
    public void onSecondSliderChanged(float progress) {

    }

    @Override
    public void onFirstSliderChanged(float progress) {

    }

    @Override
    public void onModeChanged(boolean enabled) {

    }

    protected void redraw() {
        renderView.onBusyFinished();
    }

    protected void ensureItems() {
        ensureItemsList();
    }

    /**
     * Creates an empty list only when none exists, so existing entries are kept.
     */
    protected void ensureItemsList() {
        if(items == null)
            items = new ArrayList();
    }

    /**
     * Dismisses the panel and clears activeMenuId; when dismiss returns false the selected filter
     * is dropped. The dismiss result is returned so the caller can tell which case happened.
     */
    public boolean confirmSelection() {
        boolean ready = isReady();
        setCurrentIndex(-1);
        if(!ready) selectedFilter = null;
        return ready;
    }

    /**
     * Same steps as confirmSelection, without returning the result.
     */
    public void cancelSelection() {
        boolean ready = isReady();
        setCurrentIndex(-1);
        if(!ready) selectedFilter = null;
    }

    /**
     * Opens the media selector limited to exactly one photo, with min and max both 1; requestCode
     * identifies the result.
     */
    protected void pickPhoto(int requestCode) {
        Intent intent = new Intent(activity, ClassRegistry.mediaSelectorActivityClass);
        intent.putExtra("INTENT_PICK_MIN_NUM", 1);
        intent.putExtra("INTENT_PICK_MAX_NUM", 1);
        intent.setAction("ACTION_PICK_PHOTO");
        activity.startActivityForResult(requestCode, intent);
    }

    protected void setSelectedIndex(int selectedIndex) {
        renderView.selectedIndex = selectedIndex;
    }

    protected void setCurrentIndex(int currentIndex) {
        renderView.activeMenuId = currentIndex;
    }

    public void setListener(ViewListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSelectedFilter(ImageTransformBase selectedFilter) {
        this.selectedFilter = selectedFilter;
    }

    /**
     * Starts renderView's busy state through onBusyStarted; redraw ends it through onBusyFinished.
     */
    public void release() {
        renderView.onBusyStarted();
    }
}
