/*
 * Drives an editor screen that plays a list of photos as a slideshow, rendered by a GL view with a
 * transition between slides, and saves its settings into a slideshow project. readIntent collects
 * the photo Uris and builds the full transition list. initViews hands the Uris to the renderer,
 * and initUi creates the duration and transition panels whose values the rest of the code reads.
 * During playback a CountDownTimer ticking every 20 ms drives the progress bar, the elapsed
 * fraction and the per-slide transition progress, and picks a transition halfway through each
 * slide. Rewinding crosses threads: the timer is cancelled on the UI thread, the renderer is
 * restarted through queueEvent on the render thread, and the UI counters are then reset back on
 * the UI thread through runOnUiThread.
 */
package app.shop.resourceids;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;

import app.base.ClassRegistry;
import app.slideshow.SlideshowGLView;
import app.ui2.ViewIds2;
import callback.SlideshowCallback;
import crashlog.CrashReporter;
import host.EditorActivity;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import logging.Logger;
import media.MediaItem;
import model.CollageImageModel;
import panels.MainPanel;
import panels.SlideshowAudioPanel;
import panels.SpeedPanel;
import panels.TransitionPanel;
import project.SlideshowProject;
import video.ui.AudioSeekFragment;
import video.ui.ClipThumbnailFragment;

import transitions.Transition0;
import transitions.Transition1;
import transitions.Transition2;
import transitions.Transition3;
import transitions.Transition4;
import transitions.Transition5;
import transitions.Transition6;
import transitions.Transition7;
import transitions.Transition8;
import transitions.Transition9;
import transitions.Transition10;
import transitions.Transition11;
import transitions.Transition12;
import transitions.Transition13;
import transitions.Transition14;
import transitions.Transition15;
import transitions.Transition16;
import transitions.Transition17;
import transitions.Transition18;
import transitions.Transition19;
import transitions.Transition20;
import transitions.Transition21;
import transitions.Transition22;
import transitions.Transition23;
import transitions.Transition24;
import transitions.Transition25;
import transitions.Transition26;
import transitions.Transition27;
import transitions.Transition28;
import transitions.Transition29;
import transitions.Transition30;
import transitions.Transition31;
import transitions.Transition32;
import transitions.Transition33;
import transitions.Transition34;
import transitions.Transition35;
import transitions.Transition36;
import transitions.Transition37;
import transitions.Transition38;
import transitions.Transition39;
import transitions.Transition40;
import transitions.Transition41;
import transitions.Transition42;
import transitions.Transition43;
import transitions.Transition44;
import transitions.Transition45;
import transitions.Transition46;
import transitions.Transition47;
import transitions.Transition48;
import transitions.Transition49;
import transitions.Transition50;
import transitions.Transition51;
import transitions.Transition52;
import transitions.Transition53;
import transitions.Transition54;
import transitions.Transition55;
import transitions.Transition56;
import transitions.Transition57;
import transitions.Transition58;
import transitions.Transition59;
import transitions.Transition60;
import transitions.Transition61;
import transitions.Transition62;
import transitions.Transition63;
import transitions.Transition64;
import transitions.Transition65;
import transitions.Transition66;
import transitions.Transition67;
import transitions.Transition68;
import transitions.Transition69;
import transitions.Transition70;
import transitions.Transition71;
import transitions.Transition72;
import transitions.Transition73;
import transitions.Transition74;
import transitions.Transition75;
import transitions.Transition76;
import transitions.Transition77;
import transitions.Transition78;
import transitions.Transition79;
import transitions.Transition80;
import transitions.Transition81;
import transitions.Transition82;
import transitions.Transition83;
import transitions.Transition84;
import transitions.Transition85;
import transitions.Transition86;
import transitions.Transition87;
import transitions.Transition88;
import transitions.Transition89;
import transitions.Transition90;
import transitions.Transition91;
import transitions.Transition92;
import transitions.Transition93;
import transitions.Transition94;
import transitions.Transition95;
import transitions.Transition96;
import transitions.Transition97;
import transitions.Transition98;
import transitions.Transition99;
import transitions.Transition100;
import transitions.Transition101;

public abstract class SlideshowActivity extends EditorActivity implements SlideshowCallback {
    /**
     * Length of the whole show in ms, set on each startSlideTimer call; it stays 0 before the
     * first start, so getElapsedMs returns 0 until then.
     */
    private int totalDurationMs;
    /**
     * Ticks into the current slide. At 50 ticks of 20 ms per second it counts from 0 up to
     * duration x 50 before wrapping, and it drives the renderer's transition progress.
     */
    private int frameCounter;
    /**
     * Share of the whole show already played, from 0 to 1, written on every tick and read by
     * getElapsedMs and getProgressFraction.
     */
    private float progressFraction;
    /**
     * Set only in readIntent from the image-model extra; it stays null if the extra is absent, and
     * most methods here read its length.
     */
    private Uri[] photoUris;
    private SlideshowGLView renderer;
    /**
     * All transitions in createOperationList order; saved projects refer to them by position in
     * this list.
     */
    private List allOperations;
    private SpeedPanel speedSetting;
    private TransitionPanel transitionSetting;
    /**
     * The transition panel's own list rather than a copy, so choices made in the panel show up
     * here; an empty list means transitions are picked at random.
     */
    private List selectedOperations;
    /**
     * The running timer, or null. startSlideTimer cancels any previous one before creating a new
     * one, so at most one timer drives progress.
     */
    private CountDownTimer slideTimer;

    private void updateSlideCounter(int i) {
        // i is zero-based: slide 0 of 6 shows "1 / 6".
        counterText.setText(String.format("%s / %s", i + 1, photoUris.length));
    }

    private void restartSlideshow() {
        // Runs on the UI thread after the renderer has rewound. Unlike resetSlideshow, it starts a
        // new timer, so playback continues.
        frameCounter = 0;
        progressView.setProgress(0);
        super.reset();
        startSlideTimer();
    }

    private void restartOnRenderThread() {
        renderer.restartSlideshow();
        renderer.requestRender();
        // The UI reset is posted from inside the render-thread event after restartSlideshow has run,
        // so startSlideTimer reads the renderer's index after the reset.
        runOnUiThread(this::restartSlideshow);
    }

    private void resetSlideshow() {
        frameCounter = 0;
        progressView.setProgress(0);
        // Calls super.reset() rather than reset(). The override queues resetOnRenderThread,
        // which posts back here, so calling it would loop forever.
        super.reset();
    }

    private void resetOnRenderThread() {
        // Runs on the render thread through queueEvent; the UI half is posted back because
        // progressView and the timer are used from the UI thread.
        renderer.restartSlideshow();
        renderer.requestRender();
        runOnUiThread(this::resetSlideshow);
    }

    /**
     * Saved projects store transitions as positions in this list (see saveToProject). Reordering or
     * inserting entries changes which transition a restored project gets.
     */
    public static List createOperationList() {
        // Each call builds fresh instances. Entries Transition0 to Transition101 give 102
        // positions, numbered 0 to 101.
        List operationList = new ArrayList<>();
        operationList.add(new Transition0());
        operationList.add(new Transition1());
        operationList.add(new Transition2());
        operationList.add(new Transition3());
        operationList.add(new Transition4());
        operationList.add(new Transition5());
        operationList.add(new Transition6());
        operationList.add(new Transition7());
        operationList.add(new Transition8());
        operationList.add(new Transition9());
        operationList.add(new Transition10());
        operationList.add(new Transition11());
        operationList.add(new Transition12());
        operationList.add(new Transition13());
        operationList.add(new Transition14());
        operationList.add(new Transition15());
        operationList.add(new Transition16());
        operationList.add(new Transition17());
        operationList.add(new Transition18());
        operationList.add(new Transition19());
        operationList.add(new Transition20());
        operationList.add(new Transition21());
        operationList.add(new Transition22());
        operationList.add(new Transition23());
        operationList.add(new Transition24());
        operationList.add(new Transition25());
        operationList.add(new Transition26());
        operationList.add(new Transition27());
        operationList.add(new Transition28());
        operationList.add(new Transition29());
        operationList.add(new Transition30());
        operationList.add(new Transition31());
        operationList.add(new Transition32());
        operationList.add(new Transition33());
        operationList.add(new Transition34());
        operationList.add(new Transition35());
        operationList.add(new Transition36());
        operationList.add(new Transition37());
        operationList.add(new Transition38());
        operationList.add(new Transition39());
        operationList.add(new Transition40());
        operationList.add(new Transition41());
        operationList.add(new Transition42());
        operationList.add(new Transition43());
        operationList.add(new Transition44());
        operationList.add(new Transition45());
        operationList.add(new Transition46());
        operationList.add(new Transition47());
        operationList.add(new Transition48());
        operationList.add(new Transition49());
        operationList.add(new Transition50());
        operationList.add(new Transition51());
        operationList.add(new Transition52());
        operationList.add(new Transition53());
        operationList.add(new Transition54());
        operationList.add(new Transition55());
        operationList.add(new Transition56());
        operationList.add(new Transition57());
        operationList.add(new Transition58());
        operationList.add(new Transition59());
        operationList.add(new Transition60());
        operationList.add(new Transition61());
        operationList.add(new Transition62());
        operationList.add(new Transition63());
        operationList.add(new Transition64());
        operationList.add(new Transition65());
        operationList.add(new Transition66());
        operationList.add(new Transition67());
        operationList.add(new Transition68());
        operationList.add(new Transition69());
        operationList.add(new Transition70());
        operationList.add(new Transition71());
        operationList.add(new Transition72());
        operationList.add(new Transition73());
        operationList.add(new Transition74());
        operationList.add(new Transition75());
        operationList.add(new Transition76());
        operationList.add(new Transition77());
        operationList.add(new Transition78());
        operationList.add(new Transition79());
        operationList.add(new Transition80());
        operationList.add(new Transition81());
        operationList.add(new Transition82());
        operationList.add(new Transition83());
        operationList.add(new Transition84());
        operationList.add(new Transition85());
        operationList.add(new Transition86());
        operationList.add(new Transition87());
        operationList.add(new Transition88());
        operationList.add(new Transition89());
        operationList.add(new Transition90());
        operationList.add(new Transition91());
        operationList.add(new Transition92());
        operationList.add(new Transition93());
        operationList.add(new Transition94());
        operationList.add(new Transition95());
        operationList.add(new Transition96());
        operationList.add(new Transition97());
        operationList.add(new Transition98());
        operationList.add(new Transition99());
        operationList.add(new Transition100());
        operationList.add(new Transition101());
        return operationList;
    }

    @Override
    public String getPreferenceKey() {
        return "PREF_OUTPUT_SLIDESHOW_VIDEO_SIZE";
    }

    @Override
    public List getStickerOverlays() {
        return renderer.getStickerOverlays();
    }

    @Override
    public List getTextOverlays() {
        return renderer.getTextOverlays();
    }

    /**
     * Seconds per slide times photo count, in ms: 2 s x 6 photos = 12000. Returns 0 until
     * initUi has created the speed panel.
     */
    @Override
    public int getTotalDurationMs() {
        SpeedPanel speedSetting = this.speedSetting;
        if (speedSetting != null) {
            return (int) (speedSetting.getDuration() * photoUris.length * 1000.0f);
        }
        return 0;
    }

    @Override
    protected void playRandomMusic() {
        // The base pick runs first. A random asset file, if there is one, then replaces the Uri;
        // an empty or missing music folder leaves it as it was.
        super.playRandomMusic();
        try {
            AssetManager assetManager = getAssets();
            String[] assetList = assetManager.list("music");
            if (assetList != null && assetList.length > 0) {
                // Math.random() is below 1, so with 4 files a value of 0.99 gives index 3 and
                // never 4.
                int index = (int) (assetList.length * Math.random());
                // Assets are not files: the player opens file:///android_asset/ Uris itself.
                setMusicUri(Uri.parse("file:///android_asset/music/" + assetList[index]));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getPhotoCount() {
        return photoUris.length;
    }

    public List getAllOperations() {
        return allOperations;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // The current slide may have changed while hidden, so a transition is picked again for it.
        updateOperation();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer = null;
        }
    }

    @Override
    public void startSlideTimer() {
        // Example: 6 photos at 2 s each give totalDurationMs 12000. With the renderer already at
        // slide 2, the timer runs only the 8000 ms left, so the bar starts at 33.
        float time = speedSetting.getDuration();
        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer = null;
        }
        // The per-slide tick count restarts at 0 even when resuming mid-show, so the transition
        // starts from its beginning.
        frameCounter = 0;
        totalDurationMs = (int) (photoUris.length * time * 1000.0f);
        int curIndex = renderer.getCurIndex();
        slideTimer = new CountDownTimer((long) ((photoUris.length - curIndex) * time * 1000.0f), 20) {
            @Override
            public void onFinish() {
                // On finish the bar is forced to 100 because the last tick can land short of it.
                // reset then rewinds renderer and UI.
                progressView.setProgress(100);
                reset();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Percent of the whole show, computed as ms left divided by one hundredth of the
                // total: with 12000 total and 6000 left, 6000 / 120 = 50, giving 50.
                progressView.setProgress((int) (100.0f - ((1.0f * ((float) millisUntilFinished)) / (photoUris.length * time * 10.0f))));
                progressFraction = 1.0f - (((float) millisUntilFinished) / (photoUris.length * time * 1000.0f));
                // 50 ticks a second means duration x 50 ticks per slide: at 2 s, tick 50 gives 0.5
                // and tick 100 gives 1.0.
                float frameTime = (frameCounter * 1.0f) / (time * 50.0f);
                // Pick the next transition halfway through each slide
                if (frameCounter == (int) (time * 25.0f)) {
                    updateOperation();
                }
                renderer.setProgress(frameTime);
                // Wraps only after the tick on which frameTime reaches 1.0, so at 2 s the counter
                // runs 0 to 100 before returning to 0.
                if (frameCounter == time * 50.0f) {
                    frameCounter = 0;
                } else {
                    frameCounter++;
                }
            }
        }.start();
        super.startSlideTimer();
    }

    @Override
    protected void onCreateFragments() {
        super.onCreateFragments();
        mainPanel = new MainPanel();
        // The audio panel reports back to this activity, which serves as its listener.
        AudioSeekFragment fragment = new SlideshowAudioPanel();
        audioFragment = fragment;
        fragment.setListener(this);
    }

    @Override
    public Intent getServiceIntent() {
        // The Intent targets the registered generator class and names the slideshow service class
        // as a string in an extra.
        Intent intent = new Intent(this, ClassRegistry.videoGeneratorClass);
        intent.putExtra("INTENT_SERVICE_CLASS_NAME", ClassRegistry.slideshowServiceClass.getName());
        return intent;
    }

    @Override
    protected void saveToProject(int i) {
        super.saveToProject(i);
        SlideshowProject project = (SlideshowProject) this.project;
        // Copied into a new list, so later edits to the project's list do not touch photoUris.
        project.photoUris = new ArrayList(Arrays.asList(photoUris));
        project.slideDuration = speedSetting.getDuration();
        // Transitions are stored as positions in allOperations. List.indexOf matches by equals and
        // gives -1 for an entry not found there. Example: a selection of Transition5 and
        // Transition12, both taken from that list, stores [5, 12].
        int size = selectedOperations.size();
        int[] indices = new int[size];
        for (int i2 = 0; i2 < size; i2++) {
            indices[i2] = allOperations.indexOf(selectedOperations.get(i2));
        }
        project.operationIndices = indices;
        // Expects clipFragment to be a ClipThumbnailFragment; the cast throws otherwise.
        project.clipState = ((ClipThumbnailFragment) clipFragment).getSelected();
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // A new transition list and a new empty project are made on each call.
        allOperations = createOperationList();
        project = new SlideshowProject();
        List parcelableArrayListExtra = intent.getParcelableArrayListExtra("INTENT_IMAGE_MODELS");
        // Without the extra, photoUris stays null, while later reads of its length expect it to be
        // filled.
        if (parcelableArrayListExtra != null) {
            photoUris = new Uri[parcelableArrayListExtra.size()];
            for (int index = 0; index < photoUris.length; index++) {
                photoUris[index] = ((CollageImageModel) parcelableArrayListExtra.get(index)).uri;
            }
        }
    }

    @Override
    protected void stopOnRenderThread() {
        // Cancels the timer, then the queued render-thread event rewinds the renderer and
        // restartSlideshow starts a new timer on the UI thread, so playback begins again rather
        // than staying stopped.
        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer = null;
        }
        renderer.queueEvent(this::restartOnRenderThread);
    }

    @Override
    protected void initViews() {
        // Needs photoUris from readIntent. previewView is set before super.initViews so the base
        // class works with this renderer.
        renderer = new SlideshowGLView(this, this, editorConfig);
        renderer.setPhotoUris(photoUris);
        previewView = renderer;
        super.initViews();
    }

    @Override
    public void reset() {
        // Also reached from the timer's onFinish. Unlike stopOnRenderThread, this chain ends in
        // resetSlideshow, which starts no timer, so playback stays halted at the start.
        Logger.debug("SlideshowMediaActivity", "reset()");
        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer = null;
        }
        renderer.queueEvent(this::resetOnRenderThread);
    }

    @Override
    protected void initUi() {
        setContentView(LayoutIds.slideshowLayoutId);
        super.initUi();
        speedSetting = new SpeedPanel();
        // Starts at 1 second per slide until the value is changed in the speed panel.
        speedSetting.setDuration(1);
        transitionSetting = new TransitionPanel();
        // The panel's own list is kept, and saveToProject and updateOperation read it directly.
        selectedOperations = transitionSetting.getSelectedOperations();
        showFragment(mainPanel, 2);
    }

    @Override
    public long getElapsedMs() {
        // Example: a fraction of 0.5 of 12000 ms gives 6000.
        return (long) (progressFraction * totalDurationMs);
    }

    @Override
    public float getProgressFraction() {
        return progressFraction;
    }

    @Override
    protected void releaseTimer() {
        super.releaseTimer();
        // The slide timer is cancelled after the base class has released its own.
        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer = null;
        }
    }

    @Override
    public void onSlideChanged(int i) {
        // The renderer may call this from another thread; runOnUiThread runs the update at once on
        // the UI thread and posts it otherwise.
        runOnUiThread(() -> updateSlideCounter(i));
    }

    @Override
    public void updateOperation() {
        MediaItem operation;
        if (selectedOperations.size() == 0) {
            // With nothing selected, Math.random() x 78 gives 0 to 77, so the pick is index 1 to
            // 78 of allOperations, and indices 0 and 79 to 101 are never drawn. Example: 0.5 gives
            // 39, which is index 40.
            int randomIndex = (int) (Math.random() * 78.0d);
            operation = (MediaItem) allOperations.get(1 + randomIndex);
            renderer.setOperation(operation, renderConfig);
            return;
        }
        try {
            int curIndex = renderer.getCurIndex();
            // Selected transitions are used in turn by slide: at slide 5 with 3 selected, 5 % 3 =
            // 2 picks the third.
            int size = curIndex % selectedOperations.size();
            Logger.debug("SlideshowMediaActivity", "updateOperation() curIndex:" + curIndex);
            operation = (MediaItem) selectedOperations.get(size);
            renderer.setOperation(operation, renderConfig);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onBtnClick(View view) {
        int id = view.getId();
        if (id == ViewIds2.durationButton) {
            showFragment(speedSetting, 2);
        } else if (id == ViewIds2.transitionButton) {
            showFragment(transitionSetting, 2);
        }
        // The click reaches super in every case, including after one of these two panels has been
        // shown.
        super.onBtnClick(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing drops the timer without rewinding, so the progress bar is left where it was.
        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer = null;
        }
    }

    @Override
    public void openExtraActivity() {
        if (ClassRegistry.extraActivityClass != null) {
            // Request code 101 marks the result from this activity; with no class registered, the
            // base version runs instead.
            startForResult(101, new Intent(this, ClassRegistry.extraActivityClass));
        } else {
            super.openExtraActivity();
        }
    }

    @Override
    public void addStickers(String[] strArr) {
        // The sticker paths are passed straight to the renderer.
        renderer.addImageFiles(strArr);
    }

    @Override
    public void addText(String str) {
        renderer.setPhotoPath(str);
    }

}
