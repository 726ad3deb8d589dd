/*
 * Reads, writes, lists and duplicates editor drafts kept as JSON text files, converting between
 * that JSON and PlayerOptions with its video clips. The shared sections, such as overlay and
 * sticker items, the remaining fields and new file creation, are delegated to
 * app.audio.DraftUtils. listDrafts parses each file with the video-editor- prefix through
 * readDraft and returns (options, file) pairs newest first, which buildExportItems turns into
 * dialog rows. saveDraft writes the keys readDraft expects, so the two must change together.
 * applyDraft pushes loaded options onto a GL overlay view.
 */
package app.draft;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import app.media2.FileUtils;
import app.media2.FormatUtils;
import app.picker.ListDialogFragment;

import app.gl.ImageTransformBase;
import app.render.gl.OesTextureRenderer;
import app.overlay2.GifOverlay;
import app.edit.EditSettings;
import app.media3.VideoTrackInfo;
import itemcatalog.ItemCatalog;
import model.EditProject;
import media.PlayerOptions;
import overlay.OverlayGlView;
import media.MediaItem;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DraftUtils {

    /**
     * Returns android.util.Pair entries of PlayerOptions and File; files that fail to parse are
     * silently left out.
     */
    public static List listDrafts(Context context) {
        List<File> files = app.audio.DraftUtils.listDraftFiles(context, "video-editor-");
        List<Pair> drafts = new ArrayList();
        for (int i = 0; i < files.size(); i++) {
            File p = (File) files.get(i);
            PlayerOptions settings = readDraft(p);
            if (settings != null && p != null) {
                drafts.add(new Pair(settings, p));
            }
        }
        try {
            // newest first
            Collections.sort(drafts, (d1, d2) -> {
                // Returns a sign instead of the long difference so nothing is lost when narrowing
                // to int; d2 at 2000 ms and d1 at 1000 ms give diff 1000 and return 1, placing the
                // older d1 after d2.
                long diff = ((File) d2.second).lastModified() - ((File) d1.second).lastModified();
                if (diff > 0) {
                    return 1;
                }
                if (diff < 0) {
                    return -1;
                }
                return 0;
            });
        }
        catch (Exception e) {
            // A failing sort is only printed, and the list is still returned.
            e.printStackTrace();
        }
        return drafts;
    }

    /**
     * Returns null when the text can't be read or any required key is missing or has the wrong
     * type, since the broad catch also covers errors from the helper calls.
     */
    private static PlayerOptions readDraft(File draftFile) {
        String data = FileUtils.readText(draftFile);
        if (data != null) {
            try {
                JSONObject draft = new JSONObject(data);
                PlayerOptions options = new PlayerOptions();
                // getInt throws on a missing key, so pBgType, pBgValue, layoutIndex and resoIndex
                // are required, while bgBlurBgPath is optional.
                options.backgroundMode = draft.getInt("pBgType");
                options.backgroundValue = draft.getInt("pBgValue");
                if (draft.has("bgBlurBgPath")) {
                    options.backgroundSource = draft.getString("bgBlurBgPath");
                }
                options.filterPosition = draft.getInt("layoutIndex");
                options.type = draft.getInt("resoIndex");
                if (draft.has("videoModels")) {
                    JSONArray models = draft.getJSONArray("videoModels");
                    if (models.length() > 0) {
                        // videoClips stays unset when the array is absent or empty.
                        options.videoClips = new ArrayList();
                        for (int i = 0; i < models.length(); i++) {
                            if (models.getJSONObject(i) != null) {
                                // A clip whose fields fail to parse is skipped on its own; an
                                // entry that is not a JSON object throws from the check above and
                                // discards the whole draft instead.
                                try {
                                    VideoTrackInfo model = parseVideoModel(models.getJSONObject(i));
                                    if (model != null) {
                                        options.videoClips.add(model);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // Overlay items are parsed first, then the helper fills the rest of the options
                // from the same object.
                options.overlays = app.audio.DraftUtils.parseItemArray(draft, "overlayItems", true);
                app.audio.DraftUtils.parseDraft(options, draft);
                return options;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The overlay view must already hold at least as many video overlays as options.overlays, each
     * an OesTextureRenderer, and filters and the layout catalog must have entries at each effect
     * index and at filterPosition; otherwise a get or a cast throws.
     */
    public static void applyDraft(OverlayGlView overlay, List filters, List sources, PlayerOptions options, float resWidth, float resHeight) {
        List<ImageTransformBase> glShapes = overlay.getVideoOverlays();
        if (options.overlays != null && options.overlays.size() > 0) {
            for (int i = 0; i < options.overlays.size(); i++) {
                OesTextureRenderer vo = (OesTextureRenderer) glShapes.get(i);
                EditSettings item = (EditSettings) options.overlays.get(i);
                vo.setContentWidth(item.getImageWidth());
                vo.setContentHeight(item.getImageHeight());
                vo.setScaleType(item.getDrawMode());
                vo.setViewWidth(item.getDisplayWidth());
                vo.setViewHeight(item.getDisplayHeight());
                vo.setUri(item.getImageUri());
                vo.setPanX(item.getCenterX());
                vo.setPanY(item.getCenterY());
                vo.setZoom(item.getBaseScale());
                vo.setRadians(item.getAngle());
                vo.setScaleX(item.getWidthRatio());
                vo.setScaleY(item.getHeightRatio());
                vo.setFlipX(item.getFlipH());
                vo.setFlipY(item.getFlipV());
                vo.setRotation(item.getFragAngle());
                // The effect index feeds both setRotation2 and the choice of filter list on the
                // next line.
                vo.setRotation2(item.getEffectIndex());
                vo.setFilterList((MediaItem) filters.get(item.getEffectIndex()));
            }
        }
        // Sticker layers are appended to sources before the helper loads the remaining draft
        // items.
        addVideoLayers(sources, options, resWidth, resHeight);
        app.audio.DraftUtils.loadDraftItems(overlay, sources, options, resWidth, resHeight);
        // catalog type 5 holds the layouts
        overlay.setLayout((MediaItem) ItemCatalog.getAllItemsUpTo(5).get(options.filterPosition));
    }

    /**
     * Stickers without a URI or whose URI has no path are skipped; each remaining one becomes a
     * GifOverlay that the helper positions against the given resolution.
     */
    private static void addVideoLayers(List layers, PlayerOptions options, float resWidth, float resHeight) {
        if (options.stickers != null) {
            for (EditSettings item: (List<EditSettings>) options.stickers) {
                Uri uri = item.getImageUri();
                if (uri != null && uri.getPath() != null) {
                    GifOverlay vo = new GifOverlay(uri);
                    app.audio.DraftUtils.applyStickerState(vo, item, resWidth, resHeight);
                    layers.add(vo);
                }
            }
        }
    }

    /**
     * Keys map to fields by position rather than by name: startMs to bitrate, endMs to
     * keyFrameInterval, orgWidth to scaleX, orgHeight to scaleY and isImage to hasSubtitles.
     * writeVideoModel uses the same pairs in reverse, so a save and load round trip keeps the
     * values. Only videoUri is optional, and any other missing key throws.
     */
    private static VideoTrackInfo parseVideoModel(JSONObject model) throws JSONException {
        if (model != null) {
            VideoTrackInfo item = new VideoTrackInfo();
            if (model.has("videoUri")) {
                item.uri = Uri.parse(model.getString("videoUri"));
            }
            // Stored doubles are narrowed to float, matching the float fields that writeVideoModel
            // saved.
            item.rotation = (float) model.getDouble("rotation");
            item.scaleX = (float) model.getDouble("orgWidth");
            item.scaleY = (float) model.getDouble("orgHeight");
            item.bitrate = model.getInt("startMs");
            item.keyFrameInterval = model.getInt("endMs");
            item.durationMs = model.getInt("durationMs");
            item.height = (float) model.getDouble("height");
            item.width = (float) model.getDouble("width");
            item.frameRate = model.getDouble("frameRate");
            item.hasAudio = model.getBoolean("hasAudio");
            item.hasVideo = model.getBoolean("hasVideo");
            item.hasSubtitles = model.getBoolean("isImage");
            return item;
        }
        return null;
    }

    /**
     * Every error is printed rather than thrown, so the caller can't tell from the call whether
     * the file was written.
     */
    public static void saveDraft(PlayerOptions options, File draftFile) {
        Logger.log("DraftUtils", "saveDraft()");
        JSONObject draft = new JSONObject();
        try {
            File appDir = draftFile.getParentFile();
            draft.put("version", 1);
            draft.put("pBgType", options.backgroundMode);
            draft.put("pBgValue", options.backgroundValue);
            // When backgroundSource is null, org.json's put removes the key, so readDraft's has
            // check treats it as absent.
            draft.put("bgBlurBgPath", options.backgroundSource);
            draft.put("layoutIndex", options.filterPosition);
            draft.put("resoIndex", options.type);
            // With no clips the videoModels key is omitted, and readDraft then leaves videoClips
            // unset.
            if (options.videoClips != null && options.videoClips.size() > 0) {
                JSONArray models = new JSONArray();
                // The array is attached before it is filled, and the items put into it afterwards
                // still end up in the draft.
                draft.put("videoModels", models);
                for (VideoTrackInfo item: (List<VideoTrackInfo>) options.videoClips) {
                    writeVideoModel(appDir, item, models);
                }
            }
            // overlayItems is likewise omitted when empty.
            if (options.overlays != null && options.overlays.size() > 0) {
                app.audio.DraftUtils.writeItemArray(appDir, options.overlays, "overlayItems", draft, true);
            }
            app.audio.DraftUtils.writeDraft(appDir, options, draft);
            Logger.log("DraftUtils", "writeData()");
            // The text is written only after every helper has finished, so an exception earlier
            // leaves draftFile untouched by this call.
            FileUtils.writeText(draftFile, draft.toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void writeVideoModel(File appDir, VideoTrackInfo item, JSONArray models) throws JSONException {
        Logger.log("DraftUtils", "saveVideoModel()");
        // Null clips are skipped, so the saved array can be shorter than videoClips.
        if (item != null && models != null) {
            JSONObject jsonItem = new JSONObject();
            jsonItem.put("version", 1);
            if (item.uri != null) {
                jsonItem.put("videoUri", item.uri.toString());
            }
            jsonItem.put("rotation", item.rotation);
            jsonItem.put("orgWidth", item.scaleX);
            jsonItem.put("orgHeight", item.scaleY);
            jsonItem.put("startMs", item.bitrate);
            jsonItem.put("endMs", item.keyFrameInterval);
            jsonItem.put("durationMs", item.durationMs);
            jsonItem.put("height", item.height);
            jsonItem.put("width", item.width);
            jsonItem.put("frameRate", item.frameRate);
            jsonItem.put("hasAudio", item.hasAudio);
            jsonItem.put("hasVideo", item.hasVideo);
            jsonItem.put("isImage", item.hasSubtitles);
            models.put(jsonItem);
        }
    }

    /**
     * Each row's id is its position in draftItems, and the whole pair is stored on the row so a
     * selected row yields both the options and the file.
     */
    public static List buildExportItems(List draftItems) {
        List<ListDialogFragment.ParamItem> items = new ArrayList();
        if (draftItems != null) {
            for (int i = 0; i < draftItems.size(); i++) {
                ListDialogFragment.ParamItem item = new ListDialogFragment.ParamItem();
                item.id = i;
                EditProject options = (PlayerOptions) ((Pair) draftItems.get(i)).first;
                item.title = options.label;
                item.imageUrl = options.name;
                item.subtitle = FormatUtils.formatTime(options.version);
                item.paramPair = (Pair) draftItems.get(i);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Returns null when the source draft can't be parsed or the copy was not written to disk.
     */
    public static Pair duplicateDraft(File src) {
        PlayerOptions options = readDraft(src);
        if (options == null) {
            return null;
        }
        Logger.log("DraftUtils", "duplicate() draftName:" + options.label + " draftId:" + options.index);
        Pair draft = app.audio.DraftUtils.duplicateDraft("video-editor-", src, options);
        // The helper's pair carries the new draft File first.
        File file = (File) draft.first;
        saveDraft(options, file);
        // saveDraft swallows its errors, so the file's existence is the only success check.
        if (!file.exists()) {
            return null;
        }
        return new Pair(options, file);
    }

}
