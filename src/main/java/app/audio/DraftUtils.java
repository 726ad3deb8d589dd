/*
 * Saves and restores drafts as JSON and keeps their media files inside each draft's folder.
 * writeDraft and writeItemArray turn an EditProject into JSON and copy item images into the
 * destination folder through copyUriToDraft. parseDraft, parseAudioModel and parseItemArray read
 * the same keys back, and loadDraftItems turns the restored items into GL overlays placed by
 * applyStickerState. Folders are numbered Drafts/<idx><n>; the class lists the draft.json files
 * for a prefix, duplicates a draft into the next free number and deletes a draft's folder. No
 * state is held between calls.
 */
package app.audio;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import app.edit.EditParams;
import app.edit.EditSettings;
import app.gl.GlImageOverlay;
import app.media2.FileUtils;
import app.media3.AudioTrackInfo;
import app.overlay2.NamedUriOverlay;
import app.overlay2.UriMediaOverlay;

import collage.base.BaseEditorGLSurfaceView;

import logging.Logger;

import model.EditProject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DraftUtils {

    /**
     * Copies the file behind item into destDir and returns the new file URI, but only when the
     * file exists and lies under draftFileParentPath or in a cache directory. Otherwise, or when
     * the copy left no file, the original item is returned. A cache file gets the current
     * millisecond count prefixed to its name, so cache/a.png becomes destDir/<millis>a.png; a file
     * from the draft folder keeps its name.
     */
    public static Uri copyUriToDraft(File destDir, Uri item, String draftFileParentPath) {
        if (item != null && item.getPath() != null) {
            File file = new File(item.getPath());
            boolean isInDraftDir = isInDraftDir(draftFileParentPath, file);
            boolean isCacheFile = isCacheFile(file);
            if (isInDraftDir || isCacheFile) {
                File dest = new File(destDir,
                        (isCacheFile ? System.currentTimeMillis() : "")
                                + file.getName());
                Logger.debug("DraftUtils", "copyFile()");
                FileUtils.copyUri(item, Uri.fromFile(dest));
                if (dest.exists()) {
                    item = Uri.fromFile(dest);
                }
            }
        }

        return item;
    }

    /**
     * A null string passes through unchanged; otherwise the result is the string form of
     * copyUriToDraft's result.
     */
    public static String copyUriStringToDraft(File destDir, String item, String draftFileParentPath) {
        if (item != null) {
            return copyUriToDraft(destDir, Uri.parse(item), draftFileParentPath).toString();
        }
        return item;
    }

    /**
     * Probes Drafts/<idx>1/, <idx>2/ and so on, and returns the first draft.json that does not
     * exist together with its number. With idx v and folders v1 and v2 taken, it returns the file
     * under Drafts/v3/ and 3. The loop ends only when a missing file is found.
     */
    public static Pair findFreeDraftFolder(String idx) {
        int draftId = 1;
        File file;
        do {
            file = FileUtils.getExternalFile("Drafts/" + idx + draftId + "/", "draft.json", false);
            if (!file.exists()) {
                break;
            }
            draftId++;
        } while (true);

        return Pair.create(file, draftId);
    }

    /**
     * Reserves the next free folder and copies into it the thumbnail held in draft.name plus every
     * stroke, layer and sticker image that lies under the source folder or in a cache directory.
     * Those URIs are rewritten on draft in place. Returns the new draft.json, which this method
     * does not write, and the source folder path, which is empty when aSaveFile has no parent.
     */
    public static Pair duplicateDraft(String idx, File aSaveFile, EditProject draft) {
        Logger.debug("DraftUtils", "duplicate() draftName:" + draft.label + " draftId:" + draft.index);
        Pair pair = findFreeDraftFolder(idx);
        File saveFile = (File) pair.first;

        File destDir = saveFile.getParentFile();
        File orginDir = aSaveFile.getParentFile();
        String parentPath = orginDir != null ? orginDir.getAbsolutePath() : "";
        draft.name = copyUriStringToDraft(destDir, draft.name, parentPath);

        List<EditSettings> list = new ArrayList<>();
        if (draft.strokes != null) {
            list.addAll(draft.strokes);
        }
        if (draft.layers != null) {
            list.addAll(draft.layers);
        }
        if (draft.stickers != null) {
            list.addAll(draft.stickers);
        }
        for (EditSettings stickerModel : list) {
            Uri imageUri = copyUriToDraft(destDir, stickerModel.getImageUri(), parentPath);
            stickerModel.setImageUri(imageUri);
        }
        return Pair.create(saveFile, parentPath);
    }

    /**
     * Collects draft.json from each subdirectory of the external Drafts directory whose name
     * starts with idx. An unavailable directory or a failed listing gives an empty list, and the
     * order is whatever listFiles returns.
     */
    public static List listDraftFiles(Context context, String idx) {
        List list = new ArrayList();
        File[] files;
        File draftRootDir = context.getExternalFilesDir("Drafts");
        if (draftRootDir != null) {
            files = draftRootDir.listFiles();
            if (files != null) {
                for (File dir : files) {
                    if (dir.isDirectory() && dir.getName().startsWith(idx)) {
                        File local = new File(dir, "draft.json");
                        if (local.exists()) {
                            list.add(local);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Copies one item's saved placement onto a GL overlay. j2 and j3 go to onSizeChanged as
     * truncated ints and to the view size setters as floats; center, base scale, angle, width and
     * height ratios, image size and the startF/endF range come from stickerModel. glmodel must
     * also implement EditParams, or the casts throw ClassCastException.
     */
    public static void applyStickerState(GlImageOverlay glmodel, EditSettings stickerModel, float j2, float j3) {
        glmodel.reapplyFilters();

        glmodel.onSizeChanged((int) j2, (int) j3);

        glmodel.setViewWidth(j2);
        glmodel.setViewHeight(j3);

        glmodel.setPanX(stickerModel.getCenterX());
        glmodel.setPanY(stickerModel.getCenterY());
        glmodel.setZoom(stickerModel.getBaseScale());
        glmodel.setNeedsInit(false);
        glmodel.setContentWidth(stickerModel.getImageWidth());
        glmodel.setContentHeight(stickerModel.getImageHeight());

        glmodel.setRadians(stickerModel.getAngle());
        glmodel.setScaleX(stickerModel.getWidthRatio());
        glmodel.setScaleY(stickerModel.getHeightRatio());

        ((EditParams)glmodel).setStartF(stickerModel.getStartF());
        ((EditParams)glmodel).setEndF(stickerModel.getEndF());

        glmodel.setNeedsInit(false);
        glmodel.setViewSize(j2, j3);
    }

    /**
     * True for an existing file whose parent or grandparent path ends with cache, so both
     * /x/cache/a.png and /x/cache/sub/a.png qualify; the test is a plain string suffix.
     */
    private static boolean isCacheFile(File file) {
        boolean isCaChe = false;
        if (file != null && file.exists()) {
            if (file.getParent() != null && file.getParent().endsWith("cache")) {
                isCaChe = true;
            } else {
                File parentDir = file.getParentFile();
                if (parentDir != null && parentDir.getParent() != null && parentDir.getParent().endsWith("cache")) {
                    isCaChe = true;
                }
            }

        }

        return isCaChe;
    }

    /**
     * A plain path-prefix test against draftFileParentPath. A null path, a null item or a missing
     * file gives false, which is how writeItemArray limits copying to cache files.
     */
    private static boolean isInDraftDir(String draftFileParentPath, File item) {
        boolean isInDraftDir = false;
        if (draftFileParentPath != null && item != null && item.exists()) {
            if (item.getAbsolutePath().startsWith(draftFileParentPath)) {
                isInDraftDir = true;
            }
        }
        return isInDraftDir;
    }

    /**
     * False for a null URI or one without a path; otherwise reports whether that path exists.
     */
    public static boolean uriFileExists(Uri uri) {
        if (uri != null && uri.getPath() != null) {
            File file = new File(uri.getPath());
            return file.exists();
        }
        return false;
    }

    /**
     * Returns null when the object has no audioModel entry. name, path, audioUri and mime are
     * optional, while every other key must be present or getLong, getInt, getBoolean or getDouble
     * throws JSONException. Keys map name to id, isRepeat to isDefault and hasAudio to isSelected,
     * mirroring writeAudioModel; version is ignored.
     */
    private static AudioTrackInfo parseAudioModel(JSONObject object) throws JSONException {
        AudioTrackInfo audioModel = null;
        if (object.has("audioModel")) {
            audioModel = new AudioTrackInfo();
            JSONObject audioM = object.getJSONObject("audioModel");
            if (audioM.has("name")) {
                audioModel.id = audioM.getString("name");
            }
            if (audioM.has("path")) {
                audioModel.path = audioM.getString("path");
            }
            if (audioM.has("audioUri")) {
                audioModel.uri = Uri.parse(audioM.getString("audioUri"));
            }
            audioModel.durationUs = audioM.getLong("durationUs");

            audioModel.startTimeUs = audioM.getLong("startTimeUs");
            audioModel.endTimeUs = audioM.getLong("endTimeUs");
            audioModel.isDefault = audioM.getBoolean("isRepeat");
            audioModel.channel = audioM.getInt("channel");
            audioModel.sampleRate = audioM.getInt("sampleRate");
            audioModel.bitrate = audioM.getInt("bitrate");
            audioModel.encoding = audioM.getInt("encoding");
            if (audioM.has("mime")) {
                audioModel.mime = audioM.getString("mime");
            }
            audioModel.maxBufferSize = audioM.getInt("maxBufferSize");
            audioModel.volume = (float) audioM.getDouble("volume");
            audioModel.isSelected = audioM.getBoolean("hasAudio");
        }

        return audioModel;
    }

    /**
     * Does nothing unless both arguments are non-null. draftId and durationMs are required; a
     * missing draftName, thumbPath or videoVolume leaves its field untouched, while a missing
     * audioModel or array sets its field to null. Key to field: draftId→index, draftName→label,
     * thumbPath→name, durationMs→version, audioModel→background, videoVolume→scale, texts→strokes,
     * stickers→layers, gifs→stickers.
     */
    public static void parseDraft(EditProject helper, JSONObject draft) throws JSONException {
        if (helper != null && draft != null) {
            helper.index = draft.getInt("draftId");
            if (draft.has("draftName")){
                helper.label = draft.getString("draftName");
            }
            if (draft.has("thumbPath")) {
                helper.name = draft.getString("thumbPath");
            }
            helper.version = draft.getInt("durationMs");
            helper.background = parseAudioModel(draft);
            if (draft.has("videoVolume")) {
                helper.scale = (float) draft.getDouble("videoVolume");
            }
            helper.strokes = parseItemArray(draft, "texts", false);
            helper.layers = parseItemArray(draft, "stickers", false);
            helper.stickers = parseItemArray(draft, "gifs", false);
        }
    }

    /**
     * Returns null, not an empty list, when the field is missing or its array is empty. Otherwise
     * it builds one EditSettings for each element that has imageUri, or for every element when
     * locked is true, so a non-empty array whose elements all lack imageUri gives an empty list.
     */
    public static List parseItemArray(JSONObject object, String fieldName, boolean locked) throws JSONException {
        List result = null;
        if (object.has(fieldName)) {
            JSONArray resArr = object.getJSONArray(fieldName);
            if (resArr.length() > 0) {
                result = new ArrayList<>();
                for (int i = 0; i < resArr.length(); i++) {
                    JSONObject resObj = resArr.getJSONObject(i);
                    if (resObj.has("imageUri") || locked) {
                        EditSettings stickerModel = new EditSettings(resObj);
                        result.add(stickerModel);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Deletes the files directly inside draftFile's folder and then the folder itself, logging
     * each result instead of failing; nothing happens unless draftFile exists. Deletion is not
     * recursive, so a subfolder with content stays and the folder delete then returns false.
     */
    public static void deleteDraftFolder(File draftFile) {
        if (draftFile != null && draftFile.exists()) {
            File draftFolder = draftFile.getParentFile();
            if (draftFolder != null && draftFolder.listFiles() != null) {
                File[] files = draftFolder.listFiles();
                for (File file : files) {
                    boolean res = file.delete();
                    Logger.debug("DraftUtils", "remove file:" + res);
                }
            }
            boolean res = draftFolder.delete();
            Logger.debug("DraftUtils", "remove draftFolder:" + res);
        }
    }

    /**
     * Appends overlays to items in the order strokes, layers, stickers. Strokes become
     * NamedUriOverlay only when their file exists, and missing ones are logged. Layers and
     * stickers become UriMediaOverlay when imageSource is 0 and the file exists, or whenever it is
     * 1; other cases are logged, and entries without a URI path are skipped silently.
     */
    public static void loadDraftItems(BaseEditorGLSurfaceView glSurfaceView,
                               List items,
                               EditProject draft,
                               float j2,
                               float j3) {
        if (glSurfaceView != null && draft != null) {
            List list = draft.strokes;
            if (draft.strokes != null) {
                for (Object object : list) {
                    EditSettings drawingHelperModel = (EditSettings) object;
                    Uri uri = drawingHelperModel.getImageUri();
                    if (uriFileExists(uri)) {
                        NamedUriOverlay namedOverlayMode = new NamedUriOverlay(uri, "");
                        applyStickerState(namedOverlayMode, drawingHelperModel, j2, j3);
                        items.add(namedOverlayMode);
                    } else {

                        Logger.warn("DraftUtils", "uri not exits:" + (uri != null ? uri : ""));
                    }
                }
            }

            list = new ArrayList();
            if (draft.layers != null) {
                list.addAll(draft.layers);
            }
            if (draft.stickers != null) {
                list.addAll(draft.stickers);
            }

            for (Object object : list) {
                EditSettings drawingHelperModel = (EditSettings) object;
                Uri uri = drawingHelperModel.getImageUri();
                if (uri != null && uri.getPath() != null) {
                    File file = new File(uri.getPath());
                    final int uriType = drawingHelperModel.getImageSource();
                    // && binds tighter than ||, so source 1 needs no file check.
                    if (uriType == 0 && file.exists() || uriType == 1) {
                        UriMediaOverlay uriModel = new UriMediaOverlay(uri, uriType);
                        applyStickerState(uriModel, drawingHelperModel, j2, j3);
                        items.add(uriModel);
                    } else {
                        Logger.warn("DraftUtils", "resource not found:" + uriType + " " + file.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Writes nothing when audioModel is null. org.json drops a key whose value is null, so name,
     * path and mime can be absent, and parseAudioModel checks for them; audioUri is skipped
     * explicitly.
     */
    private static void writeAudioModel(AudioTrackInfo audioModel,
                                        JSONObject object) throws JSONException {
        if (audioModel != null) {
            JSONObject audioJson = new JSONObject();
            audioJson.put("version", 1);
            audioJson.put("name", audioModel.id);
            audioJson.put("path", audioModel.path);
            if (audioModel.uri != null) {
                audioJson.put("audioUri", audioModel.uri.toString());
            }
            audioJson.put("durationUs", audioModel.durationUs);
            audioJson.put("startTimeUs", audioModel.startTimeUs);
            audioJson.put("endTimeUs", audioModel.endTimeUs);
            audioJson.put("isRepeat", audioModel.isDefault);
            audioJson.put("channel", audioModel.channel);
            audioJson.put("sampleRate", audioModel.sampleRate);
            audioJson.put("bitrate", audioModel.bitrate);
            audioJson.put("encoding", audioModel.encoding);
            audioJson.put("mime", audioModel.mime);
            audioJson.put("maxBufferSize", audioModel.maxBufferSize);
            audioJson.put("volume", audioModel.volume);
            audioJson.put("hasAudio", audioModel.isSelected);

            object.put("audioModel", audioJson);
        }
    }

    /**
     * Skips everything unless draft and object are non-null, and a null label is saved as
     * destDir's name. Each item list goes through writeItemArray, which copies cache images into
     * destDir as it writes, so this call also changes files.
     */
    public static void writeDraft(File destDir, EditProject draft, JSONObject object) throws JSONException {
        if (draft != null && object != null) {
            object.put("draftId", draft.index);

            String draftName = draft.label;
            if (draftName == null) {
                draftName = destDir.getName();
            }
            object.put("draftName", draftName);
            object.put("thumbPath", draft.name);
            object.put("durationMs", draft.version);
            AudioTrackInfo audioModel = draft.background;
            writeAudioModel(audioModel, object);
            object.put("videoVolume", draft.scale);

            writeItemArray(destDir, draft.strokes, "texts", object, false);
            writeItemArray(destDir, draft.layers, "stickers", object, false);
            writeItemArray(destDir, draft.stickers, "gifs", object, false);
        }
    }

    /**
     * A null list writes no key, while a non-null list always writes an array, possibly empty.
     * Items without an image URI are skipped unless locked. copyUriToDraft gets a null draft path,
     * so only images from cache directories are copied into destDir, and other URIs are stored
     * unchanged.
     */
    public static void writeItemArray(File destDir, List items, String fieldName,
                               JSONObject object, boolean locked) throws JSONException {
        if (items != null) {
            JSONArray itemsArr = new JSONArray();
            for (Object item : items) {
                EditSettings sticker = (EditSettings) item;
                if (sticker.getImageUri() != null || locked) {
                    JSONObject stickerJson = new JSONObject();
                    stickerJson.put("version", 1);
                    if (sticker.getImageUri() != null) {
                        stickerJson.put("imageUri", copyUriToDraft(destDir, sticker.getImageUri(), null).toString());
                    }
                    stickerJson.put("drawMode", sticker.getDrawMode());
                    stickerJson.put("imageSource", sticker.getImageSource());
                    stickerJson.put("displayWidth", sticker.getDisplayWidth());
                    stickerJson.put("displayHeight", sticker.getDisplayHeight());
                    stickerJson.put("imageWidth", sticker.getImageWidth());
                    stickerJson.put("imageHeight", sticker.getImageHeight());
                    stickerJson.put("centerX", sticker.getCenterX());
                    stickerJson.put("centerY", sticker.getCenterY());
                    stickerJson.put("baseScale", sticker.getBaseScale());
                    stickerJson.put("angle", sticker.getAngle());
                    stickerJson.put("widthRatio", sticker.getWidthRatio());
                    stickerJson.put("heightRatio", sticker.getHeightRatio());
                    stickerJson.put("flipH", sticker.getFlipH());
                    stickerJson.put("flipV", sticker.getFlipV());
                    stickerJson.put("fragAngle", sticker.getFragAngle());
                    stickerJson.put("startF", sticker.getStartF());
                    stickerJson.put("endF", sticker.getEndF());
                    stickerJson.put("effectIndex", sticker.getEffectIndex());
                    itemsArr.put(stickerJson);
                }
            }
            object.put(fieldName, itemsArr);
        }
    }
}
