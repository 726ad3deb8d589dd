/*
 * Reads and writes video collage drafts as JSON files and restores them into collage views.
 * saveDraft and saveVideoPart store the fields of TextStyleOptions and of each CropState under
 * keys that differ from the field names, and readDraftFile and parseVideoPart read those same keys
 * back, so both sides must change together. listDrafts and loadDraftWithFile find draft files
 * through app.audio.DraftUtils and parse them; loadDraftWithFile also duplicates a draft and
 * copies its media next to the copy. restoreLayoutDraft and restoreCollageDraft pair the restored
 * parts with a view's overlays by index, and they fall back to CollageUtils position ordering when
 * layers are missing.
 */
package app.collage;

import shape.CollageLayout;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Pair;

import app.audio.VideoUtils;

import app.fuzzy.CellSplitView;

import app.media2.FileUtils;
import app.media2.FormatUtils;

import app.overlay4.TrimmedVideoOverlay;
import app.overlay4.VideoOverlay;

import app.picker.ListDialogFragment;

import app.collage.view.ImageVideoCollageView;
import app.collage.view.VideoCollageView;

import app.gl.ImageTransformBase;

import app.media3.VideoTrackInfo;

import app.text.TextStyleOptions;

import crashlog.CrashReporter;

import crop.CropState;

import logging.Logger;

import app.collage.CollageRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DraftUtils {

    /**
     * Returns null when the draft cannot be parsed, or when the duplicate file does not exist
     * after saving.
     */
    public static Pair<TextStyleOptions, File> loadDraftWithFile(File draftFile) {
        TextStyleOptions draftInfo = readDraftFile(draftFile);
        if (draftInfo == null) return null;

        // The duplicate's parent directory and the returned id are used to copy the background
        // path and each part's source media, so the returned draft refers to copies stored
        // alongside it.
        Pair<File, String> p = app.audio.DraftUtils.duplicateDraft("video-collage-", draftFile, draftInfo);
        File duplicateFile = p.first;
        File draftDir = duplicateFile.getParentFile();
        String draftId = p.second;

        draftInfo.text = app.audio.DraftUtils.copyUriStringToDraft(draftDir, draftInfo.text, draftId);
        if (draftInfo.entries != null) {
            for (CropState videoPart : draftInfo.entries) {
                videoPart.setSourceUri(app.audio.DraftUtils.copyUriToDraft(draftDir, videoPart.getSourceUri(), draftId));
            }
        }

        // saveDraft catches its own errors, so the existence check on the duplicate is the only
        // sign that the save worked.
        saveDraft(draftInfo, duplicateFile);
        if (duplicateFile.exists()) {
            return new Pair<>(draftInfo, duplicateFile);
        }
        return null;
    }

    public static List<ListDialogFragment.ParamItem> buildPartInfoList(List<Pair<TextStyleOptions, File>> draftList) {
        List<ListDialogFragment.ParamItem> results = new ArrayList<>();

        if (draftList != null) {
            for (int i = 0; i < draftList.size(); i++) {
                ListDialogFragment.ParamItem item = new ListDialogFragment.ParamItem();
                // id is the position in draftList, so it indexes back into that same list. The
                // title, image and subtitle come from label, name and version.
                item.id = i;
                item.title = draftList.get(i).first.label;
                item.imageUrl = draftList.get(i).first.name;
                item.subtitle = FormatUtils.formatTime(draftList.get(i).first.version);
                item.paramPair = draftList.get(i);
                results.add(item);
            }
        }

        return results;
    }

    public static TextStyleOptions readDraftFile(File file) {
        String data = FileUtils.readText(file);
        // Returns null when the file cannot be read, is not valid JSON, or lacks a required key.
        if (data != null) {
            try {
                JSONObject obj = new JSONObject(data);
                TextStyleOptions draftInfo = new TextStyleOptions();
                // JSON keys do not match the field names; this mapping must stay the exact mirror
                // of saveDraft. A missing required key throws and the whole draft reads as null.
                draftInfo.maxLines = obj.getInt("playMode");
                draftInfo.minLines = obj.getInt("bgType");
                draftInfo.color = obj.getInt("bgValue");
                // bgPath is optional and becomes null when absent; a missing bgBlur reads as true.
                draftInfo.text = obj.has("bgPath") ? obj.getString("bgPath") : null;
                draftInfo.bold = !obj.has("bgBlur") || obj.getBoolean("bgBlur");
                draftInfo.size = (float) obj.getDouble("borderRadius");
                draftInfo.spacing = (float) obj.getDouble("borderWidth");
                draftInfo.leftPadding = obj.getInt("collageType");
                draftInfo.layoutIndex = obj.getInt("layoutIndex");
                draftInfo.underline = obj.getBoolean("hasSpace");
                draftInfo.italic = obj.getBoolean("isFadeIn");
                draftInfo.shadow = obj.getBoolean("isFadeOut");
                draftInfo.type = obj.getInt("resoIndex");
                // For example, a stored gridPositions of "0.5 0.25 " yields {0.5, 0.25}.
                draftInfo.dashPattern = parseGridPositions(obj);
                if (obj.has("videoParts")) {
                    JSONArray jsonArr = obj.getJSONArray("videoParts");
                    // An empty or absent videoParts array leaves entries null, which matches
                    // saveDraft writing the array only when it has parts.
                    if (jsonArr.length() > 0) {
                        draftInfo.entries = new ArrayList<>();
                        for (int i = 0; i < jsonArr.length(); i++) {
                            if (jsonArr.getJSONObject(i) != null) {
                                // Each part is parsed in its own try, so a part missing a required
                                // key is skipped while the rest of the draft still loads.
                                try {
                                    CropState videoPart = parseVideoPart(jsonArr.getJSONObject(i));
                                    if (videoPart != null) draftInfo.entries.add(videoPart);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // The remaining shared fields are read by app.audio.DraftUtils from the same
                // object.
                app.audio.DraftUtils.parseDraft(draftInfo, obj);
                return draftInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static List<Pair<TextStyleOptions, File>> listDrafts(Context context) {
        // Files that readDraftFile cannot parse are dropped from the result.
        List<File> drafts = app.audio.DraftUtils.listDraftFiles(context, "video-collage-");
        List<Pair<TextStyleOptions, File>> draftList = new ArrayList<>();

        for (File file : drafts) {
            TextStyleOptions draftInfo = readDraftFile(file);
            if (draftInfo != null && file != null) {
                draftList.add(new Pair<>(draftInfo, file));
            }
        }
        try {
            // Newest drafts first.
            Collections.sort(draftList,
                    (lhs, rhs) -> {
                        long a = lhs.second.lastModified();
                        long b = rhs.second.lastModified();
                        // Taking the sign of the long delta keeps large millisecond gaps from
                        // overflowing an int. A newer rhs returns 1, which puts the newest drafts
                        // first.
                        long delta = b - a;
                        if (delta > 0) {
                            return 1;
                        } else if (delta < 0) {
                            return -1;
                        }
                        return 0;
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return draftList;
    }

    private static float[] parseGridPositions(JSONObject obj) throws JSONException {
        float[] floats = null;
        if (obj.has("gridPositions")) {
            String data = obj.getString("gridPositions");
            // putGridPositions leaves a trailing space, and String.split drops the trailing empty
            // string, so no extra value appears. A token that does not parse leaves 0 at its
            // index, and without the key the result is null.
            String[] positions = data.split(" ");
            floats = new float[positions.length];
            for (int i= 0; i < floats.length; i++) {
                try {
                    floats[i] = Float.parseFloat(positions[i]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return floats;
    }

    private static RectF parseRectF(JSONObject obj, String name) throws JSONException {
        RectF outRect = null;
        // The _top key alone decides whether a rect is present; the other three keys must then
        // exist, or a JSONException is thrown.
        if (obj.has(name + "_" + "top")) {
            outRect = new RectF();
            outRect.top = (float) obj.getDouble(name + "_" + "top");
            outRect.bottom = (float) obj.getDouble(name + "_" + "bottom");
            outRect.left = (float) obj.getDouble(name + "_" + "left");
            outRect.right = (float) obj.getDouble(name + "_" + "right");
        }
        return outRect;
    }

    private static CropState parseVideoPart(JSONObject obj) throws JSONException {
        if (obj != null) {
            CropState part = new CropState();
            if (obj.has("partRectF_top")) {
                part.setPreviewRect(parseRectF(obj, "partRectF"));
            }
            if (obj.has("borderlessRectF_top")) {
                part.setBaseRect(parseRectF(obj, "borderlessRectF"));
            }

            if (obj.has("imageRectF_top")) {
                part.setCropRect(parseRectF(obj, "imageRectF"));
            }
            // Key names differ from the setters. They must match the keys written by
            // saveVideoPart.
            part.setFlipped(obj.getBoolean("isPip"));

            if (obj.has("uri")) {
                part.setSourceUri(Uri.parse(obj.getString("uri")));
            }

            part.setMirrored(obj.getBoolean("isVideo"));
            part.setScale((float) obj.getDouble("volume"));
            part.setFlipVertical(obj.getBoolean("hasAudio"));
            part.setRotation(obj.getInt("rotation"));
            part.setVisible(obj.getBoolean("isRepeat"));
            // Without repeatCount, the layer is 0 for a visible part and 1 otherwise;
            // saveVideoPart always writes repeatCount.
            if (obj.has("repeatCount")) {
                part.setLayer(obj.getInt("repeatCount"));
            } else {
                if (part.isVisible()) {
                    part.setLayer(0);
                } else {
                    part.setLayer(1);
                }
            }
            // flipH and flipV are optional and read as false when absent, and partOrder leaves the
            // index unset; the other keys are required.
            part.setHidden(obj.has("flipH") && obj.getBoolean("flipH"));
            part.setActive(obj.has("flipV") && obj.getBoolean("flipV"));
            part.setOrientation(obj.getInt("partIndex"));
            part.setOutputWidth(obj.getInt("startTimeMs"));
            part.setOutputHeight(obj.getInt("endTimeMs"));
            part.setOffsetX((float) obj.getDouble("centerX"));
            part.setOffsetY((float) obj.getDouble("centerY"));
            part.setZoom((float) obj.getDouble("baseScale"));
            part.setTiltX((float) obj.getDouble("sX"));
            part.setTiltY((float) obj.getDouble("sY"));
            part.setPerspectiveY((float) obj.getDouble("fW"));
            part.setPerspectiveX((float) obj.getDouble("fH"));
            part.setSkewX((float) obj.getDouble("disWidth"));
            part.setSkewY((float) obj.getDouble("disHeight"));
            part.setSmoothed(obj.getBoolean("isMuted"));
            if (obj.has("partOrder")) {
                part.setIndex(obj.getInt("partOrder"));
            }
            return part;
        }
        return null;
    }

    public static void restoreLayoutDraft(
            ImageVideoCollageView collageView,
            List<ImageTransformBase> drafts, TextStyleOptions draftInfo,
            int mediaWidth, int mediaHeight, float aspectRatio, float outputRatio, StringBuilder message) {
        // Does nothing without a draft or without parts.
        if (draftInfo != null && draftInfo.entries != null) {
            collageView.setBorderRadius(draftInfo.size);
            collageView.setBorderWidth(draftInfo.spacing);
            final CellSplitView curLayout = collageView.getLayout();

            if (curLayout != null) {
                // Anchor values are applied before the overlays are restored; a null layout skips
                // them.
                curLayout.setAnchorValues(draftInfo.dashPattern);
            }

            final List<ImageTransformBase> overlays = collageView.getOverlays();
            // Parts pair with overlays by index, so a count mismatch restores no overlay and only
            // logs an error. Border values, anchors and loadDraftItems are still applied.
            if (overlays.size() == draftInfo.entries.size()) {
                boolean orderSet = true;
                for (int i = 0; i < overlays.size(); i++) {
                    final CropState videoPart1 = draftInfo.entries.get(i);
                    final TrimmedVideoOverlay videoDOverlay = (TrimmedVideoOverlay) overlays.get(i);

                    // Only overlays without a source are filled. isMirrored holds the value stored
                    // under isVideo: a video source needs valid track info before its state is
                    // restored, and an image source is set by Uri.
                    if (!videoDOverlay.hasSource() && videoPart1.getSourceUri() != null) {
                        if (videoPart1.isMirrored()) {
                            VideoTrackInfo videoInfo = VideoUtils.parseVideoInfo(collageView.getContext(), videoPart1.getSourceUri(), message);
                            if (!VideoUtils.isValidVideoInfo(videoInfo)) {
                                Logger.error("DraftUtils", "not valid video file");
                            } else {
                                videoDOverlay.setVideo(true);
                                videoDOverlay.setVideoInfo(videoInfo);
                                videoDOverlay.restoreState(videoPart1, mediaWidth, mediaHeight);
                            }
                        } else {
                            videoDOverlay.setVideo(false);
                            videoDOverlay.setUri(videoPart1.getSourceUri());
                            videoDOverlay.restoreState(videoPart1, mediaWidth, mediaHeight);
                        }
                        // orderSet stays true only while every restored overlay has a nonzero
                        // layer, so a single layer of 0 triggers a resort.
                        if (orderSet && videoDOverlay.getLayer() != 0) {
                            orderSet = true;
                        } else {
                            orderSet = false;
                        }
                    } else {
                        Logger.error("DraftUtils", "videoDOverlay.imageAttached() is true, but videoPart.uri is null");
                    }
                }

                if (!orderSet) {
                    Logger.log("DraftUtils", "restore from draft, order not set.  (curLayout==null)?" + (curLayout == null));
                    // Reassigns layers 1..n by cell position.
                    CollageUtils.resortLayoutParts(overlays, curLayout);
                }
            } else {
                Logger.error("DraftUtils", "overlays.size != videoParts.size");
            }
            app.audio.DraftUtils.loadDraftItems(collageView, drafts, draftInfo, aspectRatio, outputRatio);
        }
    }

    public static void restoreCollageDraft(
             VideoCollageView collageView,
             TextStyleOptions draftInfo,
             List<ImageTransformBase> drafts,
            int mediaWidth, int mediaHeight, float aspectRatio, float outputRatio, StringBuilder message) {
        if (draftInfo != null && draftInfo.entries != null) {
            collageView.setBorderRadius(draftInfo.size);
            collageView.setBorderWidth(draftInfo.spacing);
            final CollageRenderer collageRenderer = collageView.getLayout();
            final CollageLayout curCollage;
            // A renderer that is not a CollageLayout leaves curCollage null, and
            // resortCollageParts then does nothing.
            if (collageRenderer instanceof CollageLayout) {
                curCollage = (CollageLayout) collageRenderer;
            } else {
                curCollage = null;
            }

            final List<ImageTransformBase> overlays = collageView.getOverlays();
            if (overlays.size() == draftInfo.entries.size()) {
                boolean orderSet = true;
                for (int i = 0; i < overlays.size(); i++) {
                    final CropState videoPart1 = draftInfo.entries.get(i);
                    final VideoOverlay videoDOverlay = (VideoOverlay) overlays.get(i);

                    if (!videoDOverlay.hasSource() && videoPart1.getSourceUri() != null) {
                        if (videoPart1.isMirrored()) {
                            VideoTrackInfo videoInfo = VideoUtils.parseVideoInfo(collageView.getContext(), videoPart1.getSourceUri(), message);
                            if (!VideoUtils.isValidVideoInfo(videoInfo)) {
                                Logger.error("DraftUtils", "not valid video file");
                            } else {
                                videoDOverlay.setVideo(true);
                                videoDOverlay.setVideoInfo(videoInfo);
                                videoDOverlay.restoreState(videoPart1, mediaWidth, mediaHeight);
                            }
                        } else {
                            videoDOverlay.setVideo(false);
                            videoDOverlay.setUri(videoPart1.getSourceUri());
                            videoDOverlay.restoreState(videoPart1, mediaWidth, mediaHeight);
                        }
                    }
                    // Unlike restoreLayoutDraft, this check covers every overlay, including ones
                    // that already had a source or received none.
                    if (orderSet && videoDOverlay.getLayer() != 0) {
                        orderSet = true;
                    } else {
                        orderSet = false;
                    }
                }

                if (!orderSet) {
                    Logger.log("DraftUtils", "restore from draft, order not set.  (curCollage==null)?" + (curCollage == null));
                    CollageUtils.resortCollageParts(overlays, curCollage);
                }
            } else {
                Logger.error("DraftUtils", "overlays.size != videoParts.size");
            }

            // Overlay states are refreshed after the parts are restored and before the draft's
            // other items are loaded.
            collageView.updateOverlayStates(false);
            app.audio.DraftUtils.loadDraftItems(collageView, drafts, draftInfo, aspectRatio, outputRatio);
        }
    }

    public static void saveDraft(
            TextStyleOptions draftInfo,
            File draftFile) {
        Logger.log("DraftUtils", "saveDraft() " + draftFile.getAbsolutePath());

        JSONObject obj = new JSONObject();
        try {
            File draftDir = draftFile.getParentFile();
            // Version 1 is written at both the draft level and the part level.
            int version = 1;
            obj.put("version", version);
            putGridPositions(obj, draftInfo.dashPattern);
            obj.put("playMode", draftInfo.maxLines);
            obj.put("bgType", draftInfo.minLines);
            obj.put("bgValue", draftInfo.color);
            // The background path is copied into the draft directory with a null id before it is
            // stored.
            obj.put("bgPath", app.audio.DraftUtils.copyUriStringToDraft(draftDir, draftInfo.text, null));
            obj.put("bgBlur", draftInfo.bold);
            obj.put("borderRadius", draftInfo.size);
            obj.put("borderWidth", draftInfo.spacing);
            obj.put("collageType", draftInfo.leftPadding);
            obj.put("layoutIndex", draftInfo.layoutIndex);
            obj.put("hasSpace", draftInfo.underline);
            obj.put("isFadeIn", draftInfo.italic);
            obj.put("isFadeOut", draftInfo.shadow);
            obj.put("resoIndex", draftInfo.type);
            // Parts are written only when there is at least one; readDraftFile then leaves entries
            // null for a draft without them.
            if (draftInfo.entries != null && draftInfo.entries.size() > 0) {
                JSONArray arr = new JSONArray();
                obj.put("videoParts", arr);
                for (CropState part : draftInfo.entries) {
                    saveVideoPart(draftDir, part, arr);
                }
            }

            // app.audio.DraftUtils adds its own fields to obj before the text is written, so they
            // end up in the same file. Any exception before the final write means the file is not
            // written, and the exception is reported.
            app.audio.DraftUtils.writeDraft(draftDir, draftInfo, obj);
            Logger.log("DraftUtils", "writeData()");
            FileUtils.writeText(draftFile, obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(e);
        }
    }

    private static void putGridPositions(JSONObject obj, float[] dashPattern) throws JSONException {
        if (dashPattern != null) {
            StringBuilder out = new StringBuilder();
            for (float f: dashPattern) {
                // Each value is followed by a space, so the string ends with one, which
                // parseGridPositions accepts.
                out.append(f).append(" ");
            }
            obj.put("gridPositions", out.toString());
        }
    }

    private static void putRectF(JSONObject obj, String prefix, RectF rectF) throws JSONException {
        // Android's JSONObject rejects NaN and infinite numbers with a JSONException, so such
        // coordinates are stored as 0.
        obj.put(prefix + "_" + "top", Float.isNaN(rectF.top) || Float.isInfinite(rectF.top) ? 0 : rectF.top);
        obj.put(prefix + "_" + "left", Float.isNaN(rectF.left) || Float.isInfinite(rectF.left) ? 0 : rectF.left);
        obj.put(prefix + "_" + "bottom", Float.isNaN(rectF.bottom)|| Float.isInfinite(rectF.bottom) ? 0 : rectF.bottom);
        obj.put(prefix + "_" + "right", Float.isNaN(rectF.right) || Float.isInfinite(rectF.right) ? 0 : rectF.right);
    }

    private static void saveVideoPart(File draftFileDir, CropState part, JSONArray arr) throws JSONException {
        Logger.log("DraftUtils", "saveVideoPart()");
        // A null part or a null array is skipped and nothing is written.
        if (part == null || arr == null) return;

        JSONObject obj = new JSONObject();
        int version = 1;
        obj.put("version", version);

        // A missing rect writes no keys, and parseVideoPart reads that back as an absent rect.
        if (part.getPreviewRect() != null) {
            putRectF(obj, "partRectF", part.getPreviewRect());
        }
        if (part.getBaseRect() != null) {
            putRectF(obj, "borderlessRectF", part.getBaseRect());
        }
        if (part.getCropRect() != null) {
            putRectF(obj, "imageRectF", part.getCropRect());
        }

        obj.put("isPip", part.isFlipped());

        if(part.getSourceUri() != null) {
            // The source media is copied into the draft directory, and the copy's Uri is what gets
            // stored.
            Uri uri = app.audio.DraftUtils.copyUriToDraft(draftFileDir, part.getSourceUri(), null);
            obj.put("uri", uri.toString());
        }
        obj.put("isVideo", part.isMirrored());
        obj.put("volume", part.getScale());
        obj.put("hasAudio", part.isFlipVertical());
        obj.put("isRepeat", part.isVisible());
        // The layer is stored under repeatCount, the key that parseVideoPart reads it from.
        obj.put("repeatCount", part.getLayer());
        obj.put("rotation", part.getRotation());
        obj.put("flipH", part.isHidden());
        obj.put("flipV", part.isActive());
        obj.put("partIndex", part.getOrientation());
        obj.put("startTimeMs", part.getOutputWidth());
        obj.put("endTimeMs", part.getOutputHeight());
        obj.put("centerX", part.getOffsetX());
        obj.put("centerY", part.getOffsetY());
        obj.put("baseScale", part.getZoom());
        obj.put("sX", part.getTiltX());
        obj.put("sY", part.getTiltY());
        obj.put("fW", part.getPerspectiveY());
        obj.put("fH", part.getPerspectiveX());
        obj.put("disWidth", part.getSkewX());
        obj.put("disHeight", part.getSkewY());
        obj.put("isMuted", part.isSmoothed());
        // partOrder is always written, so parseVideoPart restores the index for every part saved
        // by this method.
        obj.put("partOrder", part.getIndex());
        arr.put(obj);
    }
}
