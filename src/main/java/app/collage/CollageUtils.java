/*
 * Geometry and ordering helpers for the collage editor: center-crop rectangles, ordering of cells
 * by position, margins for video part views, seek-bar ranges and saving video thumbnails.
 * compareRectPosition holds the ordering rule, and compareRectWithPinned, resortCollageParts and
 * resortLayoutParts build on it. The two resort methods turn the sorted order into layer numbers
 * 1..n on the parts themselves. All methods are static and keep no state between calls.
 */
package app.collage;

import shape.CollageLayout;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import app.fuzzy.CellSplitView;

import app.base.BaseApp;
import app.media2.BitmapIO;
import app.media2.BitmapSources;
import app.media2.FileUtils;

import app.overlay4.Overlay;
import app.overlay4.TrimmedVideoOverlay;
import app.overlay4.VideoOverlay;

import com.jaygoo.widget.RangeSeekBar;

import crashlog.CrashReporter;

import logging.Logger;

import itemcatalog.ItemCatalog;

import shape.BaseShape;

import app.collage.CollageRenderer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CollageUtils {

    /**
     * Returns the largest centered region of the bitmap with the target's width:height ratio, or
     * null for a null bitmap. For a 400x200 bitmap and a 100x100 target, the target ratio 1 is
     * below 2, so the width shrinks to 200 and the rect is left 100, top 0, right 300, bottom 200.
     */
    public static Rect centerCropRect(Bitmap bitmap, float width, float height) {
        if (bitmap != null) {
            float ow = bitmap.getWidth();
            float oh = bitmap.getHeight();

            // A target at least as wide as the bitmap keeps the full width and trims height;
            // otherwise it keeps the full height and trims width.
            if (width / height >= ow / oh) {
                oh = ow * height / width;
            } else {
                ow = oh * width / height;
            }

            Rect rect = new Rect();
            // Casting to int truncates, so the rect can sit up to one pixel left of or above the
            // exact center.
            rect.top = (int) ((bitmap.getHeight() - oh) / 2);
            rect.left = (int) ((bitmap.getWidth() - ow) / 2);
            rect.bottom = (int) (rect.top + oh);
            rect.right = (int) (rect.left + ow);

            Logger.log("CollageUtils", "rect:" + rect.toShortString());
            return rect;
        }
        return null;
    }

    // Orders by vertical position first, then horizontal; overlapping rects compare by their top-left corner.
    public static int compareRectPosition(RectF lhs, RectF rhs) {
        if (lhs == null || rhs == null) return 0;
        float v1 = lhs.top, h1 = lhs.left;
        float h1vh = lhs.height(), w1vw = lhs.width();
        float v2 = rhs.top + rhs.height();
        float v3 = rhs.top;
        // Example: lhs top 0 with height 0.5 against rhs top 0.5 gives 0.5 <= 0.5, so lhs comes
        // first without looking at x.
        if ((h1vh) + v1 <= v3) return -1;
        if (v2 <= v1) return 1;
        float w2 = rhs.left + rhs.width();
        float h2 = rhs.left;
        // Reached only when the rects overlap vertically; a rect wholly to the left of the other
        // then sorts first.
        if ((w1vw) + h1 <= h2) return -1;
        if (w2 <= h1) return 1;
        // When the rects overlap on both axes, the tops decide, and equal tops fall back to the
        // lefts, so identical positions give 0.
        float distance = v1 == v3 ? h1 - h2 : v1 - v3;
        if (distance == 0f) {
            return 0;
        } else if (distance < 0){
            return -1;
        }  else return 1;
    }

    public static int compareRectWithPinned(boolean isPinned1, RectF rect1, boolean isPinned2, RectF rect2) {
        // A pinned rect always sorts after an unpinned one; two pinned or two unpinned rects fall
        // back to position order.
        if (isPinned1 && !isPinned2) return 1;
        if (!isPinned1 && isPinned2) return -1;

        return CollageUtils.compareRectPosition(rect1, rect2);
    }

    /**
     * Grabs the frame at playTime and writes it as a JPEG cache file named with the index and the
     * current time. Returns that file's absolute path, or an empty string when no frame loads or
     * the write throws IOException.
     */
    public static String saveVideoThumbnail(Uri videoUri, int index, long playTime, StringBuilder outMessage) {
        Bitmap b = BitmapSources.loadVideoFrame(BaseApp.getAppContext(), videoUri, playTime);

        String prefix = "collage_video_thumb_";
        String suffix = System.currentTimeMillis() + "";
        String fileName = prefix + index + "-" + suffix;

        String out = "";
        if (b != null) {
            File outFile = FileUtils.getCacheFile(fileName + ".jpg");

            try {
                BitmapIO.saveBitmap(b, outFile.getAbsolutePath());
                out = outFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    public static RectF flipRectVertically(RectF rect) {
        RectF outRect = new RectF();
        outRect.left = rect.left;
        outRect.right = outRect.left + rect.right;
        float v = 1 - rect.top;
        float bottom = outRect.top = v - rect.bottom;
        outRect.bottom = bottom + rect.bottom;
        return outRect;
    }

    // collageType holds the catalog in its hundreds and the item within it in the remainder.
    public static CollageLayout createBorderedLayoutItem(final int collageType, int viewW, int viewH, float borderWidth, float borderRadius) {
        // For example, 305 selects catalog 3 and item 5 within it; that item is cast to
        // CollageLayout and configured in place before being returned.
        int catalogId = collageType / 100;
        int itemId = collageType % 100;
        CollageLayout collage = (CollageLayout) ItemCatalog.createLevelItems(catalogId).get(itemId);
        collage.setBorderWidth(borderWidth);
        collage.setBorderRadius(borderRadius);
        collage.setSize(viewW, viewH);
        return collage;
    }

    public static boolean hasNextPart(boolean loop, int index, int partCount) {
        // Example: index 2 with partCount 3 gives 2 < 2, which is false, so there is no next part.
        // A partCount of 0 counts as having a next part unless loop is set.
        boolean hasNext = partCount == 0 || index < partCount - 1;
        if (loop && partCount == 0) hasNext = false;
        return hasNext;
    }

    public static void layoutPartView(View v,
                                      Overlay part,
                                      CollageRenderer collage,
                                      int partX, int partY, int viewOffsetX,
                                      int partDisWidth, int partDisHeight, int index) {
        // Only video parts that have a view are moved. The view is placed through its FrameLayout
        // margins, so its layout params must be FrameLayout.LayoutParams.
        if (part.isVideo() && v != null) {
            RectF rectF = collage.getNormalizedBounds(index);
            int offsetX = 0, offsetY = 0;

            if (collage instanceof BaseShape) {
                // Centers a partDisWidth by partDisHeight view on the cell center scaled by partX
                // and partY. For example, left 0.25, width 0.5, partX 1000 and partDisWidth 400
                // give 500 - 200 = 300, and the cell point then adds partX * p.x.
                offsetY = (int) ((rectF.top + rectF.height() / 2f) * partY) - partDisHeight / 2;
                offsetX = (int) ((rectF.left + rectF.width() / 2f) * partX) - partDisWidth / 2;

                PointF p = collage.getPoint(index);
                if (p != null) {
                    offsetX += partX * p.x;
                    offsetY += partY * p.y;
                }

            } else {
                PointF p = collage.getPoint(index);

                // A point coordinate of exactly 1 aligns the view's far edge on that axis instead
                // of its near edge.
                offsetX = p != null && p.x == 1f ? (int) ((rectF.left + rectF.right) * partX) - partDisWidth : (int) (rectF.left * partX);
                offsetY = p != null && p.y == 1f ? (int) ((rectF.top + rectF.bottom) * partY) - partDisHeight : (int) ((1f - rectF.top - rectF.bottom) * partY);
            }

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
            // viewOffsetX shifts only the horizontal margin.
            lp.leftMargin = offsetX + viewOffsetX;
            lp.topMargin = offsetY;
            v.setLayoutParams(lp);
        }
    }

    public static void sortPartsByIndex(List<Overlay> parts) {
        // Sorts the list in place by ascending layer.
        Collections.sort(parts, (lhs, rhs) -> lhs.getLayer() - rhs.getLayer());
    }

    public static void resortCollageParts(List<?> parts, CollageLayout collage) {
        if (parts != null && collage != null) {
            // Sorts a copy, so the caller's list keeps its order and only each part's layer
            // changes. Every element must be a VideoOverlay or the comparator throws
            // ClassCastException.
            List<Object> temp = new ArrayList<>(parts);

            Collections.sort(temp, (lhs, rhs) -> {
                VideoOverlay lh = (VideoOverlay) lhs;
                VideoOverlay rh = (VideoOverlay) rhs;
                RectF rect1 = collage.getNormalizedBounds(lh.getCellIndex());
                RectF rect2 = collage.getNormalizedBounds(rh.getCellIndex());

                return CollageUtils.compareRectPosition(rect1, rect2);
            });

            // Layers are numbered from 1 in position order, top rows first; DraftUtils treats a
            // layer of 0 as order not set.
            int i= 0;
            for (Object p : temp) {
                ((Overlay) p).setLayer(++i);
            }
        }
    }

    public static void resortLayoutParts(List<?> parts, CellSplitView layout) {
        if (parts != null && layout != null) {
            Logger.log("CollageUtils", parts.size() + ":" + layout.getName());
            List<Object> temp = new ArrayList<>(parts);

            Collections.sort(temp, (lhs, rhs) -> {
                TrimmedVideoOverlay lh = (TrimmedVideoOverlay) lhs;
                TrimmedVideoOverlay rh = (TrimmedVideoOverlay) rhs;
                // Layout bounds go through flipRectVertically before they are compared, and every
                // element must be a TrimmedVideoOverlay.
                RectF rect1 = CollageUtils.flipRectVertically(layout.getNormalizedBounds(lh.getCellIndex()));
                RectF rect2 = CollageUtils.flipRectVertically(layout.getNormalizedBounds(rh.getCellIndex()));

                return CollageUtils.compareRectPosition(rect1, rect2);
            });

            int i= 0;
            for (Object p : temp) {
                ((Overlay) p).setLayer(++i);
            }
        }
    }

    public static void applyReverseRange(RangeSeekBar slider, int durationMs, int startTime, int endTime) {
        // The third setRange argument is the minimum gap between the thumbs: 1000 ms when the clip
        // is longer than that, otherwise 10 ms less than the duration. A 5000 ms clip gives 1000
        // and an 800 ms clip gives 790. A duration of 10 ms or less gives a gap of 0 or below, and
        // the slider is left untouched.
        float reverseMs = 1000f < durationMs ? 1000f : durationMs - 10;

        // The exact pair 0..999 is widened to 0..1000 before it is applied.
        if (startTime == 0 && endTime == 999) {
            endTime = 1000;
        }

        Logger.log("CollageUtils", String.format("reverseMs:%s, durationMs:%s", reverseMs, durationMs));
        if (reverseMs > 0 && reverseMs <= durationMs && durationMs > 0) {
            // Errors from setRange or setProgress are reported along with all four values instead
            // of being thrown.
            try {
                slider.setRange(0f, durationMs, reverseMs);
                slider.setProgress(startTime, endTime);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.log(startTime + ":" + endTime + ":" + reverseMs + ":" + durationMs);
                CrashReporter.logException(e);
            }
        }
    }

    public static void applyReversePart(RangeSeekBar slider, Overlay part) {
        if (part != null) {
            // The value of getDurationMs is used as the duration. A null part does nothing.
            applyReverseRange(slider, part.getDurationMs(), part.getStartTime(), part.getEndTime());
        }
    }

    /**
     * Runs whenReady once every picked item (model.CollageImageModel) has its content Uri: items
     * from MediaStore get theirs from their id and media type.
     */
    public static void runWhenReady(List images, Runnable whenReady) {
        // Every element must be a CollageImageModel; items that already have a uri keep it.
        for (Object image : images) {
            model.CollageImageModel item = (model.CollageImageModel) image;
            if (item.uri == null) {
                item.uri = app.media2.MediaStoreUtils.getMediaUri(item.id, item.mediaType == 1);
            }
        }
        // Runs on the calling thread straight after the loop, with nothing awaited.
        whenReady.run();
    }
}
