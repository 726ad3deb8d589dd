/*
 * Builds the photo-edit screen's bottom menu strip and the option panels that slide in over it:
 * one or two sliders, a color picker, an icon grid, an icon strip, a text box or any supplied
 * view. User input from these panels goes out through PanelCallback. activeMenuId makes each
 * toggle method open a panel for a new id and close it for the same id again. modalView holds the
 * single panel on screen, and panelParams is swapped around each insertion to size it. The
 * CameraListener half loads the filter lists once the GL surface exists, picks random filters,
 * places the GL view and shows or hides a progress view as work starts and ends.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.photopreview.DimenResIds;
import app.photopreview.Drawables;
import app.photopreview.LayoutIds;
import app.photopreview.ViewIds;

import app.base.BaseApp;

import app.edit.EditContext;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.FrameLayout;
import app.base.ClassRegistry;
import app.camera.callback.CameraListener;
import app.filter.TextureFilter;
import app.gl.ImageTransformBase;
import app.util.ListUtils;
import app.util.RendererNames;
import collage.base.Limits;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import logging.Logger;

import app.media2.AssetLoader;

import java.util.List;

import app.view.ViewFactory;

import media.MediaItem;

//这个是所有的布局统一的地方，包括滑动布局，和底下布局调用这个
public abstract class BaseUiHelper implements CameraListener {
   //内容
    protected View contentView; //当前显示内容视图
    /**
     * The content area that addSurfaceView inserts glView into at index 0, and that applyWhRatio
     * passes to ListUtils.attachWithRatio.
     */
    protected ViewGroup panelLayout; //内容布局
    //底部布局
    public  Toolbar toolbar;
    /**
     * Holds the optional back button followed by the current menu strip; showMenuList2 uses its
     * child count to choose between an animated swap and a direct fill, and fades its background
     * alpha together with the toolbar's.
     */
    public  ViewGroup menuLayout; //底部布局
   //整体
    private ViewGroup mainLayout; //整体布局
    /**
     * Null when the inflated layout has no ViewIds.secondaryLayout; toggleItemStrip adds its panel
     * here, so that method needs a layout that has it.
     */
    private ViewGroup secondaryLayout; //第二个布局

    /*底部*/
    private HorizontalScrollView itemScroll; //底部布局滑动
    /**
     * The row of the strip built most recently; each createItemStrip call replaces it, so
     * updateSelection highlights children of whichever strip, menu or item, was built last.
     */
    private LinearLayout itemLayout; //底部布局线性布局
    /**
     * Zero width with weight 5, against weight 1 for the back button, so in a weighted row the
     * strip gets five parts of the width and the button one.
     */
    private LinearLayout.LayoutParams scrollParams;
    protected View rootView;
    protected EditContext activity;
    /**
     * initViews sets this false; when true, createItemStrip subtracts backButtonWidth before
     * splitting the width, and showMenuList2 places the back button ahead of the strip.
     */
    boolean showBackButton;

    /**
     * A color resource id, resolved with getColor for the menu and toolbar backgrounds, the
     * highlight stroke and the panel border stroke.
     */
    protected int accentColorRes; //强调颜色
    /**
     * Drawn behind the selected strip or grid item; showMenuList2 casts it to GradientDrawable, so
     * Drawables.highlight must inflate to one.
     */
    protected Drawable highlightDrawable;
    /**
     * One drawable shared as the background of every panel, so the border stroke that
     * showMenuList2 sets shows on all of them.
     */
    protected GradientDrawable panelBackground;
    /**
     * The layout params that addSlidingView reads when it adds a panel; the grid, view and
     * item-strip toggles swap in their own params around that call and then restore these.
     */
    private LinearLayout.LayoutParams panelParams;
    /**
     * The single panel currently added by addSlidingView, or null; adding a new one removes the
     * old one at once.
     */
    private View modalView;
    /**
     * The offset the current panel slid in from; dismissModal animates the panel back to it, so it
     * leaves the way it came.
     */
    private float slideDistance;
    /**
     * Index of the highlighted strip or grid item; showMenuList2 sets -2 to mark a pending strip
     * swap, and the animation sets -1 once the new strip is in place.
     */
    protected int selectedIndex;
    protected int textSize = 20;
    private int borderPadding;
    /**
     * One eighth of the screen width, e.g. 90 px on a 720 px screen; it sizes strip icons and grid
     * cells.
     */
    private int partItemSize;
    /**
     * One twelfth of the screen height, e.g. 90 px on a 1080 px screen; panel heights are
     * multiples of it.
     */
    private int partListHeight;
    private ImageButton backButton;
    /**
     * Measured once in initViews and subtracted from the screen width when createItemStrip sizes
     * cells beside the back button.
     */
    private int backButtonWidth;
    /**
     * 3 dp in pixels; used for panel padding and, negated, as the panel bottom margin.
     */
    protected int smallPadding;
    /**
     * toggleGridPanel clears this before calling inflateGridLayout, so an override of that method
     * can set it, and it then adds one row to a grid of six or fewer items.
     */
    protected boolean showExtraRow;
    private int screenWidth;
    /**
     * The running menu swap; a new showMenuList2 cancels it before starting another.
     */
    private ValueAnimator menuAnimator;
    /**
     * Decoded on the first color panel and reused; colors are read from its pixel row 10.
     */
    private Bitmap colorStripBitmap;
    /**
     * ARGB color being edited: the alpha slider writes the top byte and the color strip writes the
     * low three bytes.
     */
    private int selectedColor;
    /**
     * Its having a parent is how updateSelection tells that the grid panel is on screen.
     */
    private GridView gridView;
    /**
     * Built on the first grid panel and reused; it reads mediaItems on each call, so it reflects
     * list changes after notifyDataSetChanged.
     */
    protected BaseAdapter gridAdapter;
    /**
     * Items cast to MediaItem by the strip and grid builders; toggleGridPanel calls size() on it,
     * so it must be set before a grid opens.
     */
    protected List mediaItems;
    private PanelCallback listener;
    protected boolean secondOptionSelected;
    protected boolean showRadioGroup;
    protected int activeMenuId;
    protected int itemSpacing;

    /**
     * Receives panel input: slider values are SeekBar progress divided by 100, onItemSelected gets
     * a strip view id or grid position, and onMenuItemClicked gets a menu strip view id, both of
     * which equal the item's list index.
     */
    public interface PanelCallback {
        void onItemSelected(int position);

        void onColorChanged(int color);

        void onFirstSliderChanged(float value);

        void onSecondSliderChanged(float value);

        void onFirstSliderReleased(float value);

        void onSecondSliderReleased(float value);

        void onModeChanged(boolean secondSelected);

        void onMenuItemClicked(int id);
    }

    /**
     * initViews runs before debugLog is created, so debugLog is still null during initViews and
     * the prepareUi call it makes.
     */
    public BaseUiHelper(EditContext sAct, View view_) {
        activity = sAct;
        rootView = view_;
        initViews();
        debugLog = new StringBuilder();
        debugLog.append(this.getClass().getName()).append(" ");
    }

    /**
     * Overridable hook for the grid panel's layout; whatever it returns must contain
     * ViewIds.gridView, and ViewIds.modeGroup with both mode buttons when the radio row is shown.
     */
    protected View inflateGridLayout(int id) {
        return activity.getLayoutInflater().inflate(LayoutIds.gridPanel, null);
    }

    /**
     * May be null: every callback site checks before calling.
     */
    public void setListener(PanelCallback listener) {
        this.listener = listener;
    }



    /* init */
    private void initViews() {
        // The activity prepares its own UI before the views below are looked up in rootView.
        prepareUi();

        screenWidth = BaseApp.getScreenWidth(activity);
        int screenHeight = BaseApp.getScreenHeight(activity);

        // A zero size from BaseApp falls back to 720 by 1080, so the divisions below never produce
        // zero item sizes from a zero screen.
        if(screenHeight == 0){
            screenHeight =1080;
        }
       if(screenWidth==0){
           screenWidth =720;
       }
        smallPadding = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, activity
                        .getResources().getDisplayMetrics());
        panelBackground = new GradientDrawable();
        panelBackground.setColor(0xFF3F3F3F);
        highlightDrawable = activity.getResources().getDrawable(Drawables.highlight);
        panelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A negative bottom margin makes panels overlap whatever lies below them by smallPadding.
        panelParams.bottomMargin = -smallPadding;
        scrollParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT);
        scrollParams.weight = 5;
        toolbar = (Toolbar) rootView.findViewById(ViewIds.toolbar);
        panelLayout = (ViewGroup) rootView.findViewById(ViewIds.panelLayout);
        menuLayout = (ViewGroup) rootView.findViewById(ViewIds.menuLayout);
        mainLayout = (ViewGroup) rootView.findViewById(ViewIds.mainLayout);
        if (rootView.findViewById(ViewIds.secondaryLayout) != null) {
            secondaryLayout = (ViewGroup) rootView.findViewById(ViewIds.secondaryLayout);
        }
        borderPadding = activity.getResources().getDimensionPixelSize(DimenResIds.photoBorderPadding);
        partListHeight = screenHeight / 12;
        partItemSize = screenWidth / 8;
        Logger.log("BaseUIHelper","borderPadding:" + borderPadding + " partItemSize:" + partItemSize + " partListHeight:" + partListHeight);
        LinearLayout.LayoutParams backLp = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        backLp.weight = 1;
        showBackButton = false;
        backButton = new ImageButton(activity);
        backButton.setImageResource(Drawables.backIcon);
        backButton.setBackgroundDrawable(activity.getResources().getDrawable(
                Drawables.backButtonBackground));
        backButton.setLayoutParams(backLp);
        backButton.setOnClickListener((v) -> onBackClicked(v));
        // Small positive ints used as measure specs carry the UNSPECIFIED mode, so this yields the
        // button's natural width, e.g. its icon plus background padding, not a fraction of the
        // screen.
        backButton.measure(screenWidth, screenHeight);
        backButtonWidth= backButton.getMeasuredWidth();
        Logger.log("BaseUIHelper", "backButtonWidth:" + backButtonWidth);


    }

    /**
     * Stops mainLayout and its ancestors from taking the drag over while the bar is pressed or
     * moved; returning false lets the SeekBar still handle the event.
     */
    private boolean onFirstBarTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE ) {
            mainLayout.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * Same as the first bar, for the second bar of the dual slider panel.
     */
    private boolean onSecondBarTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE ) {
            mainLayout.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * Same as the dual-slider bars, for the single-slider panel.
     */
    private boolean onSingleBarTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE ) {
            mainLayout.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * The back button hands back handling to the activity through goBack.
     */
    private void onBackClicked(View arg0) {
        goBack();
    }

    //这个是两个滑动
   private View createDualSliderView(float seek,float seek2){
       // Inflated with no parent; addSlidingView attaches it later with panelParams.
       View seekView = activity.getLayoutInflater().inflate(
               LayoutIds.dualSlider, null);
       SeekBar sb = (SeekBar) seekView.findViewById(ViewIds.seekBar);
       // A stored value of 0.35 gives progress 35 and is reported back as 0.35; setting it before
       // attaching the listener means opening the panel sends no callback.
       sb.setProgress((int) (seek * 100));
       sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
           @Override
           public void onStopTrackingTouch(SeekBar seekBar) {
               int progress = seekBar.getProgress();
               if (listener != null) {
                   listener.onFirstSliderReleased(progress / 100f);
               }
           }

           @Override
           public void onStartTrackingTouch(SeekBar seekBar) {
           }

           @Override
           public void onProgressChanged(SeekBar seekBar, int progress,
                                         boolean fromUser) {
               if (listener != null) {
                   listener.onFirstSliderChanged(progress / 100f);
               }
           }

       });
       // The touch listener only guards against parents intercepting; value changes still arrive
       // through the change listener above.
       sb.setOnTouchListener((v, e) -> onFirstBarTouch(v, e));
       SeekBar sb2 = (SeekBar) seekView.findViewById(ViewIds.seekBar2);
       // Same scaling as the first bar: the stored value times 100, set before any listener is
       // attached.
       sb2.setProgress((int) (seek2 * 100));
       sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
           @Override
           public void onStopTrackingTouch(SeekBar seekBar) {
               int progress = seekBar.getProgress();
               if (listener != null) {
                   listener.onSecondSliderReleased(progress / 100f);
               }
           }

           @Override
           public void onStartTrackingTouch(SeekBar seekBar) {
           }

           @Override
           public void onProgressChanged(SeekBar seekBar, int progress,
                                         boolean fromUser) {
               if (listener != null) {
                   listener.onSecondSliderChanged(progress / 100f);
               }
           }
       });

       sb2.setOnTouchListener((v, e) -> onSecondBarTouch(v, e));
       return seekView;

   }

   //底部布局图标转为一个view  也是底部view
    private View createItemStrip(View.OnClickListener clickListener) {
        // A new row and scroll view on every call, so itemLayout and itemScroll always point at
        // the strip built last.
        itemLayout = new LinearLayout(activity);
        itemLayout.setLayoutParams(panelParams);
        itemScroll = new HorizontalScrollView(activity);
        itemScroll.setHorizontalScrollBarEnabled(false);
        itemScroll.setFillViewport(true);
        itemScroll.addView(itemLayout);
        itemScroll.setLayoutParams(scrollParams);
        int width = screenWidth;
        // With a null or empty list the strip is built with no children.
        if (mediaItems != null && mediaItems.size() > 0) {
            // Up to six items share the width evenly, e.g. four items on 720 px give 180 px cells;
            // more items get 720/6 = 120 px cells, or (720 - 80)/5 = 128 px beside an 80 px back
            // button, and the rest scroll.
            if (mediaItems.size() <= 6) {
                if(showBackButton){
                    width = (int)(screenWidth - backButtonWidth)/mediaItems.size();
                } else{
                    width = screenWidth/mediaItems.size();
                }

            } else {

               if(showBackButton){
                   width = (int)(screenWidth - backButtonWidth)/5;
               } else{
                   width = screenWidth/6;
               }
            }
            for (int i = 0; i < mediaItems.size(); i++) {
                if (i < mediaItems.size()) {
                    MediaItem item = (MediaItem) mediaItems.get(i);
                    Bitmap itemIcon = null;
                    if (item.getIconPath() != null) {
                        itemIcon = AssetLoader.loadAsset(item
                                .getIconPath());
                    } else {
                        itemIcon = item.getIconBitmap();
                    }
                    boolean hasName=false;
                    if(item.getName()!=null){
                        hasName = true;
                    };
                    int w = hasName ? partItemSize: partItemSize;
                    int h = hasName ? partListHeight: partItemSize;
                    // Centers the icon in its cell: a 180 px cell with a 90 px icon gives 45 px on
                    // each side, and a cell narrower than the icon gives no margin.
                    int xMargin = (width > w) ? ((width - w) / 2) : 0;


                    // Named items are a full list row tall, so they get no vertical margin;
                    // icon-only items are centered in the row, e.g. (90 - 90)/2 = 0 when both
                    // sizes are 90.
                    int yMargin = (partListHeight > h) ? ((partListHeight - h) / 2) : 0;
                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                            w,h);
                    imgParams.setMargins(xMargin, yMargin, xMargin, yMargin);
                    imgParams.gravity = Gravity.CENTER;
                    View p;
                    if(hasName){

                        TextView txt = new TextView(activity);
                        txt.setGravity(Gravity.CENTER);
                        txt.setTextColor(Color.WHITE);
                        txt.setTextSize(12);
                        Drawable draw2 = new BitmapDrawable(activity.getResources(), itemIcon);
                        // The icon above the label is two thirds of the cell width, e.g. 60 px for
                        // 90 px cells.
                        int iw2 = (2*w)/3;
                        draw2.setBounds(0, 0,iw2, iw2);
                        txt.setCompoundDrawables(null, draw2, null, null);
                        txt.setText(item.getName());
                        p = (View) txt;
                    } else{
                        ImageView img = new ImageView(activity);
                        Drawable draw = new BitmapDrawable(activity.getResources(), itemIcon);
                        draw.setBounds(0, 0, w, h);
                        img.setImageDrawable(draw);
                        p = (View) img;
                    }

                    p.setPadding(borderPadding, borderPadding,
                            borderPadding, borderPadding);

                    p.setLayoutParams(imgParams);
                    // The view id is the list index, which is what the click listener forwards.
                    p.setId(i);
                    p.setOnClickListener(clickListener);
                    p.setClickable(true);
                    p.setBackgroundResource(Drawables.itemBackground);
                    itemLayout.addView(p);
                }
            }
        }
        // Posted so it runs after layout, when child positions and widths exist for
        // updateSelection to center on.
        itemScroll.post(() -> scrollToSelected());
        return itemScroll;
    }

    /* show sub layout */
    private View createSingleSliderView(int titleStringRes, float seek) {
        // Like the first bar of the dual panel: it reports through onFirstSliderChanged and
        // onFirstSliderReleased, and its start value is set before the listener.
        View seekView = activity.getLayoutInflater().inflate(
                LayoutIds.singleSlider, null);
        TextView lbl = (TextView) seekView.findViewById(ViewIds.sliderTitle);
        lbl.setText(titleStringRes);
        SeekBar sb = (SeekBar) seekView.findViewById(ViewIds.seekBar);
        sb.setProgress((int) (seek * 100));
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (listener != null) {
                    listener.onFirstSliderReleased(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (listener != null) {
                    listener.onFirstSliderChanged(progress / 100f);
                }
            }

        });
        sb.setOnTouchListener((v, e) -> onSingleBarTouch(v, e));
        return seekView;
    }

    private void goBack() {
        activity.onBackPressed();
    }

    /**
     * Slide-in panels from the public toggles go into mainLayout; only the item strip uses
     * secondaryLayout.
     */
    private void slideInView(View view, int duration, float distance) {
        addSlidingView(mainLayout, view, duration, distance);
    }

    private void addSlidingView(ViewGroup parent, View view,
                                 int duration, float distance) {
        // Any previous panel is removed at once, without its exit animation.
        if (modalView != null && modalView.getParent() != null) {
            ((ViewGroup) modalView.getParent()).removeView(modalView);
        }
        // Passing null clears modalView after removing the old panel and adds nothing.
        modalView = view;
        if (view != null) {
            Logger.log("BaseUIHelper",
                    "slideshow view height:" + view.getHeight());
            parent.addView(view, panelParams);
            slideDistance = distance;
            // A positive distance starts the panel below its place and a negative one above it; it
            // then animates to its laid-out position.
            view.setTranslationY(distance);
            view.animate().setDuration(duration).translationY(0);
        }
    }

    /**
     * Returns true when a panel was open and is being closed.
     */
    public boolean dismiss() {
        return dismissModal(null);
    }

    public boolean dismissModal(final AnimatorListenerAdapter clo) {
        Logger.log("BaseUIHelper", "dismissViewModal()");
        if (modalView != null) {
            // Parent and view are captured now so the end callback removes this panel even if
            // another has replaced modalView by then.
            final ViewGroup parent = (ViewGroup) modalView.getParent();
            final View dismissed = modalView;
            if (parent != null) {
                dismissed
                        .animate()
                        .setDuration(200L)
                        .translationY(slideDistance)
                        .setListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // AdapterView rejects removeAllViews with an exception, so
                                        // only other view groups are emptied before removal.
                                        if (dismissed instanceof ViewGroup
                                                && !(dismissed instanceof AdapterView)) {
                                            ((ViewGroup) dismissed)
                                                    .removeAllViews();
                                        }
                                        parent.removeView(dismissed);
                                        // A panel added during the 200 ms exit keeps its place in
                                        // modalView.
                                        if (modalView == dismissed) {
                                            modalView = null;
                                        }
                                        // The caller's callback runs only after the panel has left
                                        // the layout.
                                        if (clo != null) {
                                            clo.onAnimationEnd(animation);
                                        }
                                    }
                                });
            } else {
                // A panel that is not attached is dropped at once, and the callback gets a null
                // animation.
                if (clo != null) {
                    clo.onAnimationEnd(null);
                }
                modalView = null;
            }
            return true;
        }
        // The callback runs even when no panel is open, so callers always get it once and must
        // accept a null animation.
        if (clo != null) {
            clo.onAnimationEnd(null);
        }
        return false;
    }

    public void updateUi() {
        activity.updateUi();
    }

    public void prepareUi() {
        activity.prepareUi();
    }


    /**
     * Monospace white text on the shared panel background, with final padding of 10 px at the
     * sides and 50 px above and below, sliding 200 px up over 200 ms.
     */
    protected void showTextPanel(String text) {
        TextView txt = new TextView(activity);
        txt.setText(text);
        txt.setTextSize(textSize);
        txt.setPadding(10, 20, 10, 20);
        txt.setGravity(Gravity.CENTER);
        txt.setTypeface(Typeface.MONOSPACE);
        txt.setTextColor(Color.WHITE);
        txt.setBackgroundDrawable(panelBackground);
        txt.setPadding(10, 50, 10, 50);
        slideInView(txt, 200, 200);
    }

    protected void toggleColorPanel(int menuId, final int initColor, boolean showAlpha) {
        // The same id closes the panel and resets activeMenuId to -1 so the next call with that id
        // opens it again.
        if (activeMenuId == menuId) {
            dismiss();
            activeMenuId = -1;
        } else {
            activeMenuId = menuId;
            View cView = activity.getLayoutInflater().inflate(
                    LayoutIds.colorPanel, null);
            cView.setBackgroundDrawable(panelBackground);
            cView.setPadding(50, 50, 50, 50);
            selectedColor = initColor;
            if (showAlpha) {
                cView.findViewById(ViewIds.alphaRow).setVisibility(
                        View.VISIBLE);
                SeekBar sb = (SeekBar) cView.findViewById(ViewIds.seekBar);
                sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Shift binds before the bitwise or, so progress 50 gives alpha (int)127.5
                        // = 127 in the top byte while the RGB bytes stay.
                        selectedColor = (selectedColor & 0xFFFFFF)
                                | (int) ((progress / 100f) * 255) << 24;
                        if (listener != null) {
                            listener.onColorChanged(selectedColor);
                        }
                    }
                });
                // The change listener is already attached, so this can report a color straight
                // away when the computed value differs from the bar's current progress; alpha 0xFF
                // maps to progress 100.
                sb.setProgress((int) (((selectedColor >>> 24) / 255f) * 100));
            } else {
                cView.findViewById(ViewIds.alphaRow).setVisibility(
                        View.GONE);
            }

            if (colorStripBitmap == null) {
                colorStripBitmap = BitmapFactory.decodeResource(activity.getResources(), Drawables.colorStripImage);
            }

            final View p = cView.findViewById(ViewIds.colorStrip);
            final View cursor = cView
                    .findViewById(ViewIds.colorCursor);
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor
                    .getLayoutParams();
            final int picWidth = colorStripBitmap.getWidth();
            p.setOnTouchListener((v, e) -> onColorStripTouch(lp, cursor, picWidth, v, e));
            // Runs once the strip has a width, then removes itself so the cursor is placed only on
            // the first layout.
            p.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int width = p.getWidth();
                            for (int i = 0; i < width; i++) {
                                // Maps a view column to a bitmap column, e.g. column 270 of a 540
                                // px strip over a 360 px bitmap reads column 180; the cursor is
                                // centered on the first column whose RGB equals initColor's and
                                // stays put when none matches.
                                int bitmapIndex = (int) ((i * 1f / width) * picWidth);
                                if ((colorStripBitmap.getPixel(
                                        bitmapIndex, 10) & 0xFFFFFF) == (initColor & 0xFFFFFF)) {
                                    lp.leftMargin = i
                                            - cursor.getWidth() / 2;
                                    cursor.setLayoutParams(lp);
                                    break;
                                }
                            }
                            p.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    });
            slideInView(cView, 200, 300);
        }
    }

    /**
     * Returning true keeps move events coming, so dragging updates the color continuously.
     */
    private boolean onColorStripTouch(LinearLayout.LayoutParams lp, View cursor, int picWidth, View p, MotionEvent e) {
        float x = e.getX();
        // The cursor follows the finger even outside the strip; only the color read below is
        // bounds-checked.
        lp.leftMargin = (int) x - cursor.getWidth() / 2;
        cursor.setLayoutParams(lp);
        int bitmapIndex = (int) ((x / p.getWidth()) * picWidth);
        // Columns at or past the bitmap width, and column 0, are skipped, so touches off either
        // end leave selectedColor unchanged.
        if (bitmapIndex > 0 && bitmapIndex < picWidth) {
            int pixel = colorStripBitmap.getPixel(
                    bitmapIndex, 10) & 0xFFFFFF;
            // Keeps the alpha byte set by the alpha slider and replaces the RGB bytes with the
            // strip pixel's.
            selectedColor = (selectedColor & 0xFF000000)
                    | pixel;
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
        }
        return true;
    }

    protected void toggleSliderPanel(int menuId, float seek, float seek2) {
        // Same toggle rule as the color panel, opening the two-slider panel.
        if (activeMenuId == menuId) {
            dismiss();
            activeMenuId = -1;
        } else {
            activeMenuId = menuId;
           //内容布局
            View cView = createDualSliderView( seek, seek2);
            cView.setBackgroundDrawable(panelBackground);
            cView.setPadding(smallPadding, smallPadding * 2,
                    smallPadding, 0);
            slideInView(cView, 200, 200);
        }
    }

    /**
     * The color panel without its alpha row.
     */
    protected void toggleSimplePanel(int menuId, int initColor) {
        toggleColorPanel(menuId, initColor, false);
    }

    /**
     * Toggles, like the other panel methods, through toggleCustomPanel with the built-in single
     * slider.
     */
    protected void showSingleSliderPanel(int menuId, int titleStringRes, float seek) {
        toggleCustomPanel(null, menuId, titleStringRes, seek);
    }

    protected void toggleCustomPanel(ViewFactory factory, int menuId,
                                      int titleStringRes, float seek) {
        if (activeMenuId == menuId) {
            dismiss();
            activeMenuId = -1;
        } else {
            activeMenuId = menuId;
            View cView = null;
            // Without a factory the built-in single slider is used; a factory builds its own view
            // from the title resource and start value.
            if (factory == null) {
                cView = createSingleSliderView(titleStringRes, seek);
            } else {
                cView = factory.createView(titleStringRes, seek);
            }
            cView.setBackgroundDrawable(panelBackground);
            cView.setPadding(smallPadding, smallPadding * 2,
                    smallPadding, 0);
            slideInView(cView, 200, 200);
        }
    }

    protected void toggleViewPanel(int menuId, View cView) {
        if (activeMenuId == menuId) {
            dismiss();
            activeMenuId = -1;
        } else {
            activeMenuId = menuId;
            cView.setBackgroundDrawable(panelBackground);
            cView.setPadding(smallPadding, smallPadding * 2,
                    smallPadding, 0);
            // A fixed three-row panel, e.g. 270 px when rows are 90 px; the same value is the
            // slide distance, so it starts just below its place.
            int height = partListHeight * 3;
            // addSlidingView reads panelParams when it adds the view, so these params are swapped
            // in for this call only and restored afterwards, keeping other panels wrap-content.
            LinearLayout.LayoutParams oldLayoutParams = panelParams;
            panelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height);
            panelParams.bottomMargin = oldLayoutParams.bottomMargin;
            slideInView(cView, 200, height);
            panelParams = oldLayoutParams;
        }

    }

    protected void toggleItemStrip(int menuId) {

        if (activeMenuId == menuId) {
            dismiss();
            activeMenuId = -1;
        } else {
            activeMenuId = menuId;
            // The strip reports clicks through onItemSelected, unlike the menu strip built by
            // showMenuList2.
            View cView = createItemStrip(itemClickListener);
            cView.setBackgroundDrawable(panelBackground);
            cView.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);

            LinearLayout.LayoutParams oldLayoutParams = panelParams;
            // Wrap-content params without the negative bottom margin, used only for this
            // insertion.
            panelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Negative distance, so the strip slides down from 200 px above; dismissModal later
            // slides it back up.
            addSlidingView(secondaryLayout, cView, 200, -200);
            panelParams = oldLayoutParams;

        }
    }
   //底部布局控件
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemSelected(v.getId());
            }
        }
    };

    protected void toggleGridPanel(int menuId) {
        if (activeMenuId == menuId) {
            dismiss();
            activeMenuId = -1;
        } else {
            activeMenuId = menuId;
            showExtraRow=false;
            View cView = inflateGridLayout(menuId);
            cView.setBackgroundDrawable(panelBackground);
            cView.setPadding(smallPadding, smallPadding * 2,
                    smallPadding, smallPadding *2);
            gridView = (GridView) cView.findViewById(ViewIds.gridView);

          // Columns are the usable width over the cell size, capped at six: (720 - 50)/90 = 7
          // becomes 6.
          int width = screenWidth - 50;
            int width2 = width/partItemSize;
            if(width2 > 6){
                width2 = 6;
            }
            gridView.setNumColumns(width2);


            // Captured by the adapter created on the first call, so later grids reuse the first
            // call's cell params.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    partItemSize, partItemSize);
            if (gridAdapter == null) {
                gridAdapter = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        if (mediaItems == null) {
                            return 0;
                        } else {
                            return mediaItems.size();
                        }
                    }

                    @Override
                    public Object getItem(int position) {
                        return null;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView,
                                        ViewGroup parent) {
                        if (convertView == null) {
                            convertView = new ImageView(activity);
                            convertView.setPadding(borderPadding,
                                    borderPadding, borderPadding,
                                    borderPadding);
                        }
                        convertView.setLayoutParams(lp);
                        // Positions past the list end return the view unchanged, without an icon
                        // update.
                        if (position < mediaItems.size()) {
                            MediaItem item = (MediaItem) mediaItems
                                    .get(position);
                            ImageView img = ((ImageView) convertView);
                            Drawable imgD = img.getBackground();
                            // A reused cell whose background is a BitmapDrawable has that bitmap
                            // recycled before the cell is filled again.
                            if (imgD instanceof BitmapDrawable) {
                                BitmapDrawable bd = (BitmapDrawable) imgD;
                                if (bd.getBitmap() != null && !bd.getBitmap().isRecycled()) {
                                    bd.getBitmap().recycle();
                                }
                            }
                            if (item.getIconPath() != null) {
                                img.setImageBitmap(AssetLoader
                                        .loadAsset(item.getIconPath()));
                            } else {
                                img.setImageBitmap(item.getIconBitmap());
                            }
                            // The highlight follows selectedIndex, so updateSelection only needs
                            // notifyDataSetChanged to move it.
                            if (position == selectedIndex) {
                                img
                                        .setBackgroundDrawable(highlightDrawable);
                            } else {
                                img.setBackgroundDrawable(null);
                            }
                        }
                        return convertView;
                    }
                };
            }
            gridView.setAdapter(gridAdapter);
            gridView.setSelection(selectedIndex);
            gridView.setOnItemClickListener(gridItemClickListener);
            int height = 0;
            // Up to six items get 1.2 rows, e.g. 108 px for 90 px rows, plus a row when
            // showExtraRow is set; up to twelve get two rows and more get three.
            if (mediaItems.size() <= 6) {
                height = (int) (partListHeight * 1.2);
                if(showExtraRow){
                    height+=partListHeight;
                }

            } else if (mediaItems.size() <= 12) {
                height = (partListHeight * 2);
            } else {
                height = (partListHeight * 3);
            }

            // The mode radio row appears only for menu id 1 and only when showRadioGroup is set;
            // secondOptionSelected picks the initially checked button.
            if (activeMenuId == 1 && showRadioGroup) {
                RadioGroup resGroup = (RadioGroup) cView
                        .findViewById(ViewIds.modeGroup);
                resGroup.setVisibility(View.VISIBLE);
                RadioButton rad1 = (RadioButton) resGroup
                        .findViewById(ViewIds.modeFirst);
                RadioButton rad2 = (RadioButton) resGroup
                        .findViewById(ViewIds.modeSecond);
                rad1.setChecked(!secondOptionSelected);
                rad2.setChecked(secondOptionSelected);
                resGroup
                        .setOnCheckedChangeListener((group, checkedId) -> onRadioChanged(group, checkedId));
            }
            // Same temporary swap as toggleViewPanel, so only this grid gets the computed height
            // while keeping the shared bottom margin.
            LinearLayout.LayoutParams oldLayoutParams = panelParams;
            panelParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height);
            panelParams.bottomMargin = oldLayoutParams.bottomMargin;
            slideInView(cView, 200, height);
            panelParams = oldLayoutParams;
        }

    }

    private void onRadioChanged(RadioGroup group, int checkedId) {
        if (listener != null) {
            // Reports true when the second mode button is checked.
            listener.onModeChanged(checkedId == ViewIds.modeSecond);
        }
    }

    protected void updateSelection(boolean scroll) {
        // When the grid is on screen, re-rendering it moves the highlight; otherwise the highlight
        // is applied to the last built strip.
        if (gridAdapter != null && gridView != null
                && gridView.getParent() != null) {
            gridAdapter.notifyDataSetChanged();
        } else if (itemLayout != null && mediaItems != null) {
            // Every strip child is reset to the plain item background before the selected one is
            // highlighted.
            for (int i = 0; i < mediaItems.size(); i++) {
                View px = (View) itemLayout.getChildAt(i);
                if (px != null) {
                    px.setBackgroundResource(Drawables.itemBackground);
                }
            }
            // getChildAt returns null for -1, -2 or an out-of-range index, so nothing is
            // highlighted then.
            final View selected = itemLayout.getChildAt(selectedIndex);
            if (selected != null) {
                if (scroll) {
                    int selLeft = selected.getLeft();
                    int selTop = selected.getTop();
                    int selWidth = selected.getWidth();
                    // Centers the item: left 400, width 120 on a 720 px screen scrolls to 400 -
                    // 300 = 100.
                    int x = selLeft - (screenWidth - selWidth) / 2;
                    itemScroll.scrollTo(x, selTop);
                }
                selected.setBackgroundDrawable(highlightDrawable);
            }
        }
    }

    private final AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (listener != null) {
                // The grid reports the tapped position through the same callback the item strip
                // uses.
                listener.onItemSelected(position);
            }
        }
    };

    /**
     * Runs after the strip's layout pass, posted from createItemStrip, so the scroll uses real
     * positions.
     */
    private void scrollToSelected() {
        updateSelection(true);
    }

    protected void showMenuList2() {
        Logger.log("BaseUIHelper", "showMenuList()");

        if (panelBackground != null) {
            // The stroke changes the shared panel background, so every later panel gets an accent
            // border.
            panelBackground.setStroke(smallPadding, activity.getResources()
                    .getColor(accentColorRes));
        }
        // Built now but added only when the old menu has faded out, or at once when the menu is
        // empty.
        View oldView = createItemStrip(menuClickListener);
        oldView.setPadding(10, 25, 10, 10);
        if (menuAnimator != null && menuAnimator.isRunning()) {
            menuAnimator.cancel();
            menuAnimator = null;
        }

        Logger.log("BaseUIHelper", "\t menusLl.getChildCount():"
                + menuLayout.getChildCount());
        if (menuLayout.getChildCount() > 0) {
            // -2 marks that the new strip has not been swapped in yet
            selectedIndex=-2;
            updateSelection(false);
            // A menu with no height yet slides 200 px.
            int slideHeight = menuLayout.getHeight() == 0 ? 200
                    :  menuLayout.getHeight();

            // Runs -1 to 0 to 1 over 400 ms: the first half clears the old menu and the second
            // brings in the new one.
            menuAnimator = ValueAnimator.ofFloat(-1f, 0f, 1f);
            menuAnimator.setDuration(400);

            menuAnimator
                    .addUpdateListener((animation) -> onMenuAnimationUpdate(slideHeight, oldView, animation));
            menuAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Leaves both backgrounds fully opaque, since the last animation frame may
                    // stop short of exactly 1.
                    menuLayout.getBackground().setAlpha(255);
                    toolbar.getBackground().setAlpha(255);
                }
            });
            menuAnimator.start();
        } else {
            Logger.log("BaseUIHelper", "\t oldView null");
            // With no previous menu the new strip goes in directly with full accent backgrounds
            // and no animation.
            menuLayout.removeAllViews();
           if(showBackButton){
               menuLayout.addView(backButton);
           }

           menuLayout.addView(oldView);
            ((GradientDrawable) highlightDrawable).setStroke(4, activity
                    .getResources().getColor(accentColorRes));
            menuLayout.setBackgroundColor(activity.getResources().getColor(accentColorRes));
            toolbar.setBackgroundColor(activity.getResources().getColor(accentColorRes));
            menuLayout.getBackground().setAlpha(255);
            toolbar.getBackground().setAlpha(255);

        }
    }

    private final View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Forwards the strip item's index, set as its view id by createItemStrip.
                listener.onMenuItemClicked(v.getId());
            }
        }
    };

    // negative values fade out the old menu, positive values slide in the new one
    private void onMenuAnimationUpdate(int slideHeight, View oldView, ValueAnimator arg0) {
        // At -1 the old children sit in place with the backgrounds opaque; at 0 they have slid
        // down by slideHeight and the backgrounds are fully transparent.
        Float val = (Float) arg0.getAnimatedValue();
        if (val < 0) {
            menuLayout.getBackground().setAlpha((int) ((-val) * 255));
            toolbar.getBackground().setAlpha((int) ((-val) * 255));
            menuLayout.getChildAt(0).setTranslationY(
                    (val + 1) * slideHeight);
            if (menuLayout.getChildAt(1) != null) {
                menuLayout.getChildAt(1).setTranslationY(
                        (val + 1) * slideHeight);
            }
        } else {
            // The first non-negative frame swaps in the new strip once; resetting to -1 keeps
            // later frames from doing it again.
            if (selectedIndex == -2) {
                selectedIndex = -1;
                menuLayout.removeAllViews();
                if (showBackButton) {
                    menuLayout.addView(backButton);
                    backButton.setY(-slideHeight);
                }
                menuLayout.addView(oldView);
                oldView.setY(-slideHeight);
                ((GradientDrawable) highlightDrawable).setStroke(4, activity.getResources()
                        .getColor(accentColorRes));

                menuLayout.setBackgroundColor(activity.getResources().getColor(accentColorRes));
                toolbar.setBackgroundColor(activity.getResources().getColor(accentColorRes));
            }
            // At 0.5 with slideHeight 200 the backgrounds are at alpha 127 and the new strip and
            // back button sit 100 px below their place, reaching 0 at the end.
            menuLayout.getBackground().setAlpha((int) (val * 255));
            toolbar.getBackground().setAlpha((int) (val * 255));
            oldView.setTranslationY((1 - val) * slideHeight);
            if(showBackButton) {
                backButton.setTranslationY((1-val) * slideHeight);
            }
        }
    }






    protected Set randomOps;
    /**
     * Passed to glView and to ListUtils.attachWithRatio by applyWhRatio; initHelper sets it to
     * 1.0.
     */
    protected float whRatio;
    /**
     * Loaded from the app assets by initHelper; pickRandomAssetFilter draws from it.
     */
    protected List assetFilters;
    /**
     * Every filter built for the current renderer; initHelper casts each entry to TextureFilter.
     */
    protected List allFilters;
    /**
     * The first entry of textureSet after initHelper.
     */
    protected MediaItem defaultFilter;
    protected MediaItem currentFilter;
    protected MediaItem currentAssetFilter;
    protected List textureSet;
    /**
     * The entries of allFilters that need no extra texture; pickRandomFilter draws from it.
     */
    protected List randomFilters;
    /**
     * The rendering view: added to panelLayout, given the ratio and filter operation, and asked
     * for its renderer name.
     */
    protected Limits glView;
    /**
     * Starts with the concrete class name, and initHelper appends to it.
     */
    protected StringBuilder debugLog;

    /**
     * Set by setStage and set to 5 by each onGlSurfaceCreated.
     */
    int stage;
    /**
     * Once true it stays true, so the activity hears onRendererReady once per helper.
     */
    private boolean surfaceAdded;
    /**
     * Guards initHelper so later surface creations do not reload the filter lists.
     */
    private boolean helperInitialized;

    /**
     * Uses the activity's ViewIds.editPanelRoot view as the root that every lookup in initViews
     * searches.
     */
    protected BaseUiHelper(EditContext activity) {
        this(activity, activity.findViewById(ViewIds.editPanelRoot));
    }

    /**
     * Index 0 places glView beneath the panel's other children, at full width and wrap-content
     * height.
     */
    private void addSurfaceView() {
        // addView throws if glView is already attached elsewhere, so this must run once per
        // attachment.
        glView.setAlpha(1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        panelLayout.addView(glView, 0, params);
    }

    /**
     * Must run on the UI thread, which is why onReset posts it there.
     */
    private void applyWhRatio() {
        glView.setWhRatio(whRatio);
        ListUtils.attachWithRatio(this.panelLayout, whRatio, glView);
    }

    /**
     * Close and back both dismiss the modal, and openSettings runs only after the dismiss
     * animation ends. Other ids are ignored.
     */
    public void onMenuItemSelected(int item) {
        if (item == ViewIds.menuClose || item == ViewIds.menuBack) {
            // dismissModal also calls back when no panel is open, so openSettings runs at once in
            // that case.
            this.dismissModal(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    BaseUiHelper.this.openSettings();
                }
            });
        }
    }

    public abstract void applyRandomOps();

    protected void pickRandomFilter() {
        if (this.randomFilters != null) {
            // With five filters and a random value of 0.73 the index is 3; an empty list gives 0,
            // which fails the bound check and leaves currentFilter unchanged.
            int index = (int) (Math.random() * (double) this.randomFilters.size());
            if (index < this.randomFilters.size()) {
                this.currentFilter = (MediaItem) this.randomFilters.get(index);
            }
        }
    }

    /**
     * Same pick as pickRandomFilter, with the same empty and null handling, for currentAssetFilter.
     */
    protected void pickRandomAssetFilter() {
        if (this.assetFilters != null) {
            int index = (int) (Math.random() * (double) this.assetFilters.size());
            if (index < this.assetFilters.size()) {
                this.currentAssetFilter = (MediaItem) this.assetFilters.get(index);
            }
        }
    }

    @Override
    public void onRecordingChanged(boolean recording) {
        // onSurfaceReady is posted to the UI thread whatever thread delivers this event.
        this.activity.runOnUiThread(this::onSurfaceReady);
    }

    public abstract void onActivityPause();

    /**
     * Overwritten with 5 on every GL surface creation.
     */
    public void setStage(int stage) {
        this.stage = stage;
    }

    protected void applyFilter() {
        // Needs glView set; it receives both the current filter and the current asset filter.
        this.glView.setOperation(this.currentFilter, this.currentAssetFilter);
    }

    /**
     * onRendererReady fires only on the first call, while onBusyFinished runs on every call.
     */
    protected void onSurfaceReady() {
        if (!this.surfaceAdded) {
            this.surfaceAdded = true;
            this.activity.onRendererReady();
        }

        // Hides the progress view on every call, including the first.
        this.onBusyFinished();
    }

    public void onProgress(int progress) {
    }

    public void onActivityResume() {
    }

    @Override
    public void onSegmentAdded(ImageTransformBase segment) {
    }

    @Override
    public void onSegmentRemoved(ImageTransformBase segment) {
    }

    public void onFirstSliderChanged(float progress) {
    }

    @Override
    public void onPreviewFrame(Bitmap frame) {
        // Each preview frame hides the progress view.
        this.onBusyFinished();
    }

    public void onModeChanged(boolean enabled) {
    }

    @Override
    public void onGlSurfaceCreated() {
        if (!this.helperInitialized) {
            // Loads the filter lists on the first surface only; the flag is set after initHelper
            // returns, so a failure there leaves it false.
            this.initHelper();
            this.helperInitialized = true;
        }

        this.stage = 5;
    }

    protected void addSurfaceViewDelayed() {
        Logger.debug("BaseUIHelper", "addSurfaceViewDelayed()");
        // new Handler() binds to the calling thread's Looper, so the caller needs one. addSurfaceView
        // then runs on that thread 100 ms later.
        Handler handler = new Handler();
        handler.postDelayed(() -> this.addSurfaceView(), 100);
    }

    protected abstract void createGlView();

    @Override
    public void onReset() {
        // Reapplies the stored ratio on the UI thread whatever thread sends the reset.
        this.activity.runOnUiThread(() -> this.applyWhRatio());
    }

    public void onSecondSliderChanged(float progress) {
    }

    public void onFirstSliderReleased(float progress) {
    }

    public void onSecondSliderReleased(float progress) {
    }

    public void onMenuItemClicked(int menuId) {
    }

    @Override
    public void onSegmentUpdated(ImageTransformBase segment) {
    }

    // Picks a random item from a randomly chosen one of the given lists.
    public MediaItem pickRandom(List... items) {
        if (items != null && items.length > 0) {
            List randomList;
            if (items.length == 1) {
                // One list is drawn from directly; otherwise a list is chosen first, e.g. random
                // 0.5 over three lists picks index 1. An empty chosen list makes get(0) throw.
                randomList = items[0];
                return (MediaItem) randomList.get((int) (Math.random() * (double) randomList.size()));
            } else {
                randomList = items[(int) (Math.random() * (double) items.length)];
                return (MediaItem) randomList.get((int) (Math.random() * (double) randomList.size()));
            }
        } else {
            return null;
        }
    }

    protected void startEditor(Uri imagePath) {
        // Launches the editor activity from ClassRegistry with the image URI as data and request
        // code 1.
        Intent intent = new Intent(this.activity, ClassRegistry.editorActivity);
        intent.setData(imagePath);
        activity.startActivityForResult(1, intent);
    }

    protected abstract void openSettings();


    /**
     * Loads every filter list and sets defaults. The renderer name stays empty when there is no
     * glView. allFilters and textureSet must be non-empty, because get(0) is called on both.
     * currentAssetFilter is set only when asset filters exist. whRatio starts at 1.0.
     */
    protected void initHelper() {
        Logger.debug("BaseUIHelper", "initHelper()");
        this.debugLog.append(" initHelper()");
        String rendererName = "";
        if (this.glView != null) {
            rendererName = this.glView.getGlRenderer();
        }

        this.assetFilters = ListUtils.loadAssetFilters(this.activity.getAssets());
        this.allFilters = ListUtils.buildFilterList(false, RendererNames.resolve(rendererName));
        this.textureSet = ListUtils.createTextureSet();
        this.randomFilters = new ArrayList();
        // Every entry of allFilters is cast to TextureFilter, so all must be TextureFilter
        // instances.
        Iterator iterator = this.allFilters.iterator();

        // Only filters that need no extra texture are eligible for random picks.
        while (true) {
            MediaItem f;
            // The inner loop skips filters that need a texture; each other filter falls through to
            // be added, and when the iterator runs out the defaults are set and the method
            // returns.
            do {
                if (!iterator.hasNext()) {
                    this.currentFilter = (MediaItem) this.allFilters.get(0);
                    // With no asset filters currentAssetFilter keeps its previous value, null on a
                    // first run.
                    if (this.assetFilters.size() > 0) {
                        this.currentAssetFilter = (MediaItem) this.assetFilters.get(0);
                    }

                    this.defaultFilter = (MediaItem) this.textureSet.get(0);
                    this.whRatio = 1.0F;
                    return;
                }

                f = (MediaItem) iterator.next();
            } while (((TextureFilter) f).needsTexture());

            this.randomFilters.add(f);
        }
    }

    protected void setupToolbar() {
        // Hands this helper's toolbar to the activity and hides the activity's bottom bar when it
        // has one.
        this.activity.setToolbar(this.toolbar);
        if (this.activity.getBottomBar() != null) {
            this.activity.getBottomBar().setVisible(false);
        }

        // Resets any scroll offset the toolbar's content had.
        this.toolbar.scrollTo(0, 0);
    }


    /** An operation started (true) or finished: the progress view, if the layout has one. */
    private void showBusy(boolean busy) {
        // Looked up on each call, so a layout without the view simply shows nothing.
        View progress = rootView.findViewById(ViewIds.progressBar);
        if (progress != null) {
            // The visibility change is posted to the UI thread, so busy events from other threads
            // can use it.
            activity.runOnUiThread(() -> progress.setVisibility(busy ? View.VISIBLE : View.GONE));
        }
    }

    @Override
    public void onBusyStarted() {
        showBusy(true);
    }

    @Override
    public void onBusyFinished() {
        showBusy(false);
    }

    @Override
    public void onFullSizeRequest(int fullSizeRequest) {
    }

    /** The helper is done: frees what it holds. */
    public void onRelease() {
    }

    /** Shows the saved image in the preview; its done closes the editor (see EditContext). */
    protected void deliverResult(Uri uri) {
        Intent intent = new Intent(activity, ClassRegistry.photoPreviewActivityClass);
        intent.setData(uri);
        // The preview's result returns to the activity under EditContext.REQUEST_PREVIEW, with the
        // saved image URI as the intent data.
        activity.startActivityForResult(EditContext.REQUEST_PREVIEW, intent);
    }
}
