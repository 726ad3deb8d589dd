package gradients;

import java.util.ArrayList;
import java.util.List;

import app.buffer.FrameBuffer;

/**
 * The gradient backgrounds offered by the background picker.
 */
public final class ListUtils {

    /**
     * Colour stops of each gradient, top-left colour first.
     */
    private static final int[][] GRADIENTS = {
            {0xFFFF9A9E, 0xFFFAD0C4},
            {0xFFA18CD1, 0xFFFBC2EB},
            {0xFFFFECD2, 0xFFFCB69F},
            {0xFF84FAB0, 0xFF8FD3F4},
            {0xFFA1C4FD, 0xFFC2E9FB},
            {0xFFD4FC79, 0xFF96E6A1},
            {0xFFF6D365, 0xFFFDA085},
            {0xFF667EEA, 0xFF764BA2},
            {0xFF43E97B, 0xFF38F9D7},
            {0xFFFA709A, 0xFFFEE140},
            {0xFF30CFD0, 0xFF330867},
            {0xFF0F2027, 0xFF203A43, 0xFF2C5364},
    };

    private ListUtils() {}

    /**
     * A new list on each call: the picker changes the direction (size) of an entry in place. The
     * offset is the entry's id, which names its rendered file.
     */
    public static List<FrameBuffer> loadGradientBgs() {
        List<FrameBuffer> list = new ArrayList<>();
        for (int i = 0; i < GRADIENTS.length; i++) {
            FrameBuffer gradient = new FrameBuffer();
            gradient.setBuffer(GRADIENTS[i]);
            gradient.setOffset(i);
            list.add(gradient);
        }
        return list;
    }
}
