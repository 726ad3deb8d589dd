package app.util;

import android.content.res.AssetManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.background.BlurBackground;
import app.base.BaseApp;
import app.filter.ShaderFilter;
import app.resolution.ResolutionItem;

/**
 * Item lists of the photo editor (filters, ratios, background textures) and the sizing of its
 * surface to a width / height ratio.
 */
public final class ListUtils {

    /** Number of bundled background textures: textures/blurbg/1.jpg .. 3.jpg. */
    private static final int BACKGROUND_TEXTURE_COUNT = 3;

    private ListUtils() {
    }

    /**
     * The colour filters, "Normal" first. withTextures adds the filters that draw from textures of
     * their own (none are bundled); the list is the same for every GPU family.
     */
    public static List buildFilterList(boolean withTextures, String rendererFamily) {
        List filters = new ArrayList();
        String luma = "dot(texel, vec3(0.299, 0.587, 0.114))";
        filters.add(new ShaderFilter("Normal", null, null));
        filters.add(new ShaderFilter("Gray", null, " texel = vec3(" + luma + ");\n"));
        filters.add(new ShaderFilter("Sepia", null, " texel = clamp(vec3(dot(texel, vec3(0.393, 0.769, 0.189)),"
                + " dot(texel, vec3(0.349, 0.686, 0.168)), dot(texel, vec3(0.272, 0.534, 0.131))), 0.0, 1.0);\n"));
        filters.add(new ShaderFilter("Invert", null, " texel = vec3(1.0) - texel;\n"));
        filters.add(new ShaderFilter("Warm", null, " texel = clamp(texel * vec3(1.1, 1.0, 0.85), 0.0, 1.0);\n"));
        filters.add(new ShaderFilter("Cool", null, " texel = clamp(texel * vec3(0.85, 1.0, 1.1), 0.0, 1.0);\n"));
        filters.add(new ShaderFilter("Fade", null, " texel = mix(texel, vec3(0.5), 0.25);\n"));
        filters.add(new ShaderFilter("Vivid", null, " texel = clamp(mix(vec3(" + luma + "), texel, 1.5), 0.0, 1.0);\n"));
        return filters;
    }

    /**
     * One multiply filter per image under the assets folder filters/ (the image is bound to
     * inputImageTexture1); empty when there is none.
     */
    public static List loadAssetFilters(AssetManager assets) {
        List filters = new ArrayList();
        try {
            String[] names = assets.list("filters");
            if (names != null) {
                for (String name : names) {
                    filters.add(new ShaderFilter(name, " uniform sampler2D inputImageTexture1;\n",
                            " texel = texel * texture2D(inputImageTexture1, textureCoordinate).rgb;\n",
                            new String[]{"filters/" + name}));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filters;
    }

    /** The width / height ratios offered for the collage, 1:1 first. */
    public static List createTextureSet() {
        List ratios = new ArrayList();
        ratios.add(new ResolutionItem("1_1", 1f));
        ratios.add(new ResolutionItem("4_5", 4f / 5f));
        ratios.add(new ResolutionItem("3_4", 3f / 4f));
        ratios.add(new ResolutionItem("2_3", 2f / 3f));
        ratios.add(new ResolutionItem("9_16", 9f / 16f));
        ratios.add(new ResolutionItem("4_3", 4f / 3f));
        ratios.add(new ResolutionItem("16_9", 16f / 9f));
        return ratios;
    }

    /** The bundled background textures. */
    public static List getBackgroundTextures() {
        List textures = new ArrayList();
        for (int i = 1; i <= BACKGROUND_TEXTURE_COUNT; i++) {
            textures.add(new BlurBackground(i));
        }
        return textures;
    }

    /** Sizes view to the largest whRatio box that fits parent, centred. */
    public static void attachWithRatio(ViewGroup parent, float whRatio, View view) {
        int[] size = fit(parent, view, whRatio);
        setSize(view, size[0], size[1]);
    }

    /**
     * Sizes view to the largest whRatio box within maxWidth x maxHeight (the video previews: the
     * full width and 70% of the height of parent).
     */
    public static void fitAspect(ViewGroup parent, float maxWidth, float maxHeight, float whRatio, View view) {
        int w = (int) maxWidth;
        int h = whRatio > 0 ? (int) (maxWidth / whRatio) : (int) maxHeight;
        if (h > maxHeight) {
            h = (int) maxHeight;
            w = (int) (maxHeight * whRatio);
        }
        setSize(view, w, h);
    }

    /**
     * Sizes the surface and the drawing view over it to the largest whRatio box that fits the
     * surface's parent; the confirm button keeps its place.
     */
    public static void fitSurface(View confirmButton, float whRatio, View surface, View drawingView) {
        ViewGroup parent = surface.getParent() instanceof ViewGroup ? (ViewGroup) surface.getParent() : null;
        int[] size = fit(parent, surface, whRatio);
        setSize(surface, size[0], size[1]);
        if (drawingView != null) {
            setSize(drawingView, size[0], size[1]);
        }
    }

    private static int[] fit(ViewGroup parent, View view, float whRatio) {
        int width = parent != null ? parent.getWidth() : 0;
        int height = parent != null ? parent.getHeight() : 0;
        if (width <= 0) {
            width = BaseApp.getScreenWidth(view.getContext());
        }
        if (height <= 0) {
            height = BaseApp.getScreenHeight(view.getContext());
        }
        if (whRatio <= 0) {
            whRatio = 1f;
        }
        int w = width;
        int h = (int) (w / whRatio);
        if (h > height && height > 0) {
            h = height;
            w = (int) (h * whRatio);
        }
        return new int[]{w, h};
    }

    private static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        if (lp instanceof android.widget.FrameLayout.LayoutParams) {
            ((android.widget.FrameLayout.LayoutParams) lp).gravity = android.view.Gravity.CENTER;
        }
        view.setLayoutParams(lp);
    }
}
