package host;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.base.ClassRegistry;
import app.base.Prefs;
import app.camera.callback.CameraListener;
import app.edit.EditSettings;
import app.gl.ImageTransformBase;
import app.media2.BitmapIO;
import app.media2.MediaStoreUtils;
import app.media3.AudioTrackInfo;
import app.res.ids.ViewIds;
import app.util.ListUtils;
import collage.base.BaseEditorGLSurfaceView;
import logging.Logger;
import media.MediaItem;
import model.EditProject;
import video.ui.AudioSeekFragment;
import video.ui.ClipThumbnailFragment;

/**
 * Editor host of the square video and slideshow screens: a GL preview, a menu container for the
 * tool fragments, play / pause, music, and the save step that writes the project (and, in editor
 * mode, a draft with its thumbnail) before handing the project to the export screen.
 * <p>
 * onCreate runs the subclass hooks in this order: onCreateFragments, readIntent, initUi,
 * initViews.
 */
public abstract class EditorActivity extends AppCompatActivity
        implements CameraListener, AudioSeekFragment.AudioSeekListener {

    /** The tool fragment shown in the menu container. */
    protected Fragment fragment;
    protected Fragment initialFragment;
    protected Fragment layoutFragment;
    protected Fragment mainPanel;
    protected AudioSeekFragment audioFragment;
    protected Fragment clipFragment;

    /** The project handed to export; the subclass creates it in readIntent. */
    protected EditProject project;
    /** The draft the screen was opened with (extra INTENT_DRAFT), or null. */
    protected EditProject draftProject;
    protected boolean draftRestored;
    /** draft.json of this project: the opened draft's, or the next free Drafts folder's. */
    protected File draftTarget;
    /** Number of the draft folder of a new project. */
    private int draftId;

    protected StringBuilder editorConfig;
    /** Filter applied along with the slide transition; null is none. */
    protected MediaItem renderConfig;

    protected BaseEditorGLSurfaceView previewView;
    protected View contentView;
    protected TextView timeText;
    protected TextView counterText;
    protected ProgressBar progressView;

    protected boolean playing;
    protected AudioTrackInfo music;
    private MediaPlayer musicPlayer;
    private List items;

    // ---- subclass hooks ----

    public abstract List getStickerOverlays();

    public abstract List getTextOverlays();

    public abstract int getTotalDurationMs();

    public abstract Intent getServiceIntent();

    public abstract String getPreferenceKey();

    public abstract void addStickers(String[] stickers);

    public abstract void addText(String text);

    protected void onCreateFragments() {
        clipFragment = new ClipThumbnailFragment();
        // The chosen filter goes with the next slide's transition (renderConfig).
        ((ClipThumbnailFragment) clipFragment).setListener((position, item) -> renderConfig = item);
    }

    /**
     * Reads the draft extras: INTENT_DRAFT (the project) and INTENT_DRAFT_PATH (its draft.json).
     */
    protected void readIntent(Intent intent) {
        Parcelable draft = intent.getParcelableExtra("INTENT_DRAFT");
        if (draft instanceof EditProject) {
            draftProject = (EditProject) draft;
        }
        String draftPath = intent.getStringExtra("INTENT_DRAFT_PATH");
        if (draftPath != null) {
            draftTarget = new File(draftPath);
        } else {
            Pair pair = app.audio.DraftUtils.findFreeDraftFolder(getTagPrefix());
            draftTarget = (File) pair.first;
            draftId = (Integer) pair.second;
        }
    }

    /** After the subclass set its content view: binds the views every editor layout has. */
    protected void initUi() {
        contentView = findViewById(ViewIds.editorRoot);
        timeText = contentView.findViewById(ViewIds.timeText);
        counterText = contentView.findViewById(ViewIds.counterText);
        progressView = contentView.findViewById(ViewIds.progressView);
    }

    /** After the subclass created previewView: puts it in the preview container. */
    protected void initViews() {
        ViewGroup container = contentView.findViewById(ViewIds.previewContainer);
        container.addView(previewView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Applies the opened draft once: its music. */
    protected void restoreFromProject() {
        if (draftProject != null && !draftRestored) {
            draftRestored = true;
            if (draftProject.background != null && draftProject.background.uri != null) {
                setMusicUri(draftProject.background.uri);
            }
        }
    }

    /**
     * Fills project from the screen: duration in version, the square output size from the size
     * preference, music, stickers and texts, draft id and name.
     */
    protected void saveToProject(int milliseconds) {
        project.version = milliseconds;
        // The export dialogs keep the size as text, e.g. "1080".
        int size = 720;
        try {
            size = Integer.parseInt(Prefs.getOrCreate(this).getString(getPreferenceKey(), "720"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        project.width = size;
        project.height = size;
        project.background = music;
        project.layers = toSettings(getStickerOverlays());
        project.strokes = toSettings(getTextOverlays());
        if (draftProject != null) {
            project.index = draftProject.index;
            project.label = draftProject.label;
        } else {
            project.index = draftId;
        }
    }

    private List toSettings(List overlays) {
        List settings = new ArrayList();
        if (overlays != null) {
            for (Object overlay : overlays) {
                settings.add(new EditSettings((ImageTransformBase) overlay));
            }
        }
        return settings;
    }

    /** The preview frame of a draft: written as thumb.png beside draft.json. */
    protected void onBitmapReady(Bitmap bitmap) {
        if (bitmap != null && draftTarget != null) {
            File thumb = new File(draftTarget.getParentFile(), "thumb.png");
            try {
                BitmapIO.saveBitmap(bitmap, thumb.getAbsolutePath());
                project.name = Uri.fromFile(thumb).toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The operations the editor's filter lists offer; the draft keeps positions in it. */
    public List getItems() {
        if (items == null) {
            items = ListUtils.buildFilterList(false, null);
        }
        return items;
    }

    protected List getRenderParams() {
        return getItems();
    }

    /** In editor mode saving also writes a draft. */
    protected boolean isEditorMode() {
        return false;
    }

    /** Prefix of the Drafts folders of this editor. */
    protected String getTagPrefix() {
        return "editor-";
    }

    public double getFrameRate() {
        return 30f;
    }

    protected boolean allClipsReady() {
        return true;
    }

    // ---- lifecycle ----

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editorConfig = new StringBuilder();
        getSupportFragmentManager().addOnBackStackChangedListener(() ->
                fragment = getSupportFragmentManager().findFragmentById(ViewIds.menuContainer));
        onCreateFragments();
        readIntent(getIntent());
        initUi();
        initViews();
        if (draftProject == null) {
            playRandomMusic();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (previewView != null) {
            previewView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
        if (previewView != null) {
            previewView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        releaseTimer();
        super.onDestroy();
    }

    // ---- menu ----

    /**
     * Shows fragment in the menu container (type 2), or adds it without a view (type 0). The first
     * fragment shown is the root; a tool shown over it replaces the tool shown before, so back
     * always returns to the root.
     */
    public void showFragment(Fragment fragment, int type) {
        if (fragment == null || fragment == this.fragment) {
            return;
        }
        try {
            String tag = fragment.getClass().getName();
            if (type == 2) {
                FragmentManager fm = getSupportFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStackImmediate();
                }
                Fragment current = fm.findFragmentById(ViewIds.menuContainer);
                if (current != fragment) {
                    FragmentTransaction ft = fm.beginTransaction().replace(ViewIds.menuContainer, fragment, tag);
                    if (current != null) {
                        ft.addToBackStack(tag);
                    }
                    ft.commit();
                    fm.executePendingTransactions();
                }
            } else {
                getSupportFragmentManager().beginTransaction().add(fragment, tag).commitNow();
            }
            this.fragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Clicks of the editor's buttons (android:onClick in the layouts). */
    public void onBtnClick(View v) {
        int id = v.getId();
        if (id == ViewIds.playButton || id == ViewIds.previewContainer) {
            if (playing) {
                pausePlayback();
            } else {
                startPlayback();
            }
        } else if (id == ViewIds.replayButton) {
            stopOnRenderThread();
        } else if (id == ViewIds.musicButton) {
            Bundle args = new Bundle();
            args.putInt("BUNDLE_VIDEO_LENGTH", getTotalDurationMs());
            audioFragment.setArguments(args);
            showFragment(audioFragment, 2);
        } else if (id == ViewIds.layoutButton) {
            showFragment(layoutFragment, 2);
        } else if (id == ViewIds.backButton) {
            showFragment(initialFragment != null ? initialFragment : mainPanel, 2);
        } else if (id == ViewIds.saveButton) {
            onSave();
        }
    }

    /**
     * Saves the project; in editor mode first asks the preview for a frame (onPreviewFrame), which
     * becomes the draft thumbnail before export starts.
     */
    public void onSave() {
        pausePlayback();
        if (!allClipsReady()) {
            Logger.error("EditorActivity", "clips not ready");
            return;
        }
        saveToProject(getTotalDurationMs());
        if (isEditorMode() && previewView != null) {
            previewView.requestToCapture(false);
        } else {
            startExport();
        }
    }

    /** Hands the project to the export screen. */
    public void startExport() {
        Intent intent = getServiceIntent();
        intent.putExtra("INTENT_PARAMS", project);
        if (isEditorMode() && draftTarget != null) {
            intent.putExtra("INTENT_DRAFT_PATH", draftTarget.getAbsolutePath());
        }
        startActivity(intent);
    }

    public void openExtraActivity() {
    }

    public void startForResult(int requestCode, Intent intent) {
        startActivityForResult(intent, requestCode);
    }

    public void onVisibilityChanged(boolean visible) {
    }

    // ---- playback ----

    /** The base has no player of its own; the square editor's clip player takes the speed. */
    public void setPlaybackSpeed(float value) {
    }

    public void startPlayback() {
        startSlideTimer();
    }

    /** Marks the screen playing and starts the music. */
    public void startSlideTimer() {
        playing = true;
        if (musicPlayer != null) {
            musicPlayer.start();
        }
    }

    public void pausePlayback() {
        playing = false;
        stopPlayback();
    }

    public void stopPlayback() {
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    public void resetPlayback() {
        reset();
    }

    /** Back to the start, paused. */
    public void reset() {
        playing = false;
        if (musicPlayer != null) {
            if (musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
            musicPlayer.seekTo(music != null ? (int) (music.startTimeUs / 1000) : 0);
        }
    }

    /** Plays again from the start. */
    protected void stopOnRenderThread() {
        resetPlayback();
        startPlayback();
    }

    protected void releaseTimer() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    // ---- music ----

    /** No music of its own here; the slideshow picks one of its bundled tracks. */
    protected void playRandomMusic() {
    }

    /** Sets the music (a file, content or file:///android_asset/ Uri); null removes it. */
    public void setMusicUri(Uri uri) {
        releaseTimer();
        if (uri == null) {
            music = null;
            updateAudioPanel();
            return;
        }
        music = new AudioTrackInfo();
        music.uri = uri;
        music.path = uri.getPath();
        music.volume = 1f;
        music.isSelected = true;
        try {
            musicPlayer = new MediaPlayer();
            String path = uri.getPath();
            if ("file".equals(uri.getScheme()) && path != null && path.startsWith("/android_asset/")) {
                AssetFileDescriptor fd = getAssets().openFd(path.substring("/android_asset/".length()));
                musicPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                musicPlayer.setDataSource(this, uri);
            }
            musicPlayer.setLooping(true);
            musicPlayer.prepare();
            music.durationUs = musicPlayer.getDuration() * 1000L;
            music.endTimeUs = music.durationUs;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("EditorActivity", "music: " + e.getMessage());
            releaseTimer();
            music = null;
        }
        updateAudioPanel();
        if (playing && musicPlayer != null) {
            musicPlayer.start();
        }
    }

    private void updateAudioPanel() {
        if (audioFragment != null) {
            audioFragment.setAudioLength(music != null ? (int) (music.durationUs / 1000) : 0);
        }
    }

    /** Picks a track in the audio picker, as the collage editor does (request 101). */
    public void selectAudio() {
        startForResult(101, new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"));
    }

    /** Picks a track from the shop's music in select mode, as BaseVideoUIActivity.pickMusic. */
    public void pickMusic() {
        startForResult(105, new Intent(this, ClassRegistry.shopActivityClass)
                .putExtra("types", new String[]{"music"}).putExtra("select_mode", true));
    }

    /** The track picked in selectAudio or pickMusic becomes the music. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 101 || requestCode == 105) && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            setMusicUri(data.getData());
        }
    }

    /** Status line of the audio panel: the track's name (a file's name); null shows none. */
    public String getFeedbackText() {
        if (music == null || music.uri == null) return null;
        String name = MediaStoreUtils.INSTANCE.getDisplayName(music.uri);
        return name != null ? name : music.uri.getLastPathSegment();
    }

    @Override
    public void onReset() {
        setMusicUri(null);
    }

    @Override
    public void onVoiceVolume(float value) {
        project.scale = value;
    }

    @Override
    public void onMusicVolume(float volume) {
        if (music != null) {
            music.volume = volume;
        }
        if (musicPlayer != null) {
            musicPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void onSeekTo(int value) {
        if (music != null) {
            music.startTimeUs = value * 1000L;
        }
        if (musicPlayer != null) {
            musicPlayer.seekTo(value);
        }
    }

    // ---- preview callbacks ----

    @Override
    public void onRecordingChanged(boolean isActive) {
    }

    @Override
    public void onGlSurfaceCreated() {
    }

    @Override
    public void onBusyFinished() {
    }

    @Override
    public void onBusyStarted() {
    }

    @Override
    public void onSegmentAdded(ImageTransformBase segment) {
    }

    @Override
    public void onSegmentRemoved(ImageTransformBase segment) {
    }

    @Override
    public void onSegmentUpdated(ImageTransformBase segment) {
    }

    @Override
    public void onPreviewFrame(Bitmap bitmap) {
        runOnUiThread(() -> {
            onBitmapReady(bitmap);
            startExport();
        });
    }

    @Override
    public void onFullSizeRequest(int fullSizeRequest) {
    }
}
