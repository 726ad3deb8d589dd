/*
 * Plain holder for an int array, a size and an offset, with a getter and setter for each and no
 * checks that tie the three together.
 */
package app.buffer;

public final class FrameBuffer {
    private int[] buffer;

    private int size;

    /**
     * Boxed, so setOffset accepts null; it starts at 0.
     */
    private Integer offset = 0;

    // Getters and setters
    public final int[] getBuffer() {
        return buffer;
    }

    public final int getSize() {
        return size;
    }

    public final Integer getOffset() {
        return offset;
    }

    public final void setBuffer(int[] buffer) {
        this.buffer = buffer;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setOffset(Integer offset) {
        this.offset = offset;
    }
}
