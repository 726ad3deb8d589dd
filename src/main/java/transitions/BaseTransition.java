package transitions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import media.MediaItem;

/**
 * A change from one slide to the next, set on the slideshow renderer like a filter on an overlay:
 * its declarations add transition(uv), which reads the slides through getFromColor / getToColor
 * at the uniform progress (0 shows the slide going, 1 the slide coming), and its call writes
 * texel from it. The filters set after it then change texel as usual.
 */
public abstract class BaseTransition implements MediaItem {
    private final String name;
    private final String body;
    private Bitmap thumbnail;

    /**
     * @param body GLSL statements of transition(vec2 uv), ending in a return of the color at uv.
     */
    protected BaseTransition(String name, String body) {
        this.name = name;
        this.body = body;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The grid cell of the transition panel: the name on a dark square. */
    @Override
    public Bitmap getThumbnail() {
        if (thumbnail == null) {
            thumbnail = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(thumbnail);
            canvas.drawColor(Color.DKGRAY);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(16);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(name, 80, 86, paint);
        }
        return thumbnail;
    }

    @Override
    public String getDeclarations() {
        return " vec4 transition(vec2 uv) {\n" + body + " }\n";
    }

    @Override
    public String getCalls() {
        return " texel = transition(textureCoordinate).rgb;\n";
    }
}
