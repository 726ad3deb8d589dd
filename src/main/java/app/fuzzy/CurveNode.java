package app.fuzzy;

/**
*   Contains node data for a cell split curve. A node is bounded by 'prev' and 'next', which lie on the orthogonal axis, and is linked to neighboring nodes on its own axis.
*/
public class CurveNode
{
    public CurveNode prev;                  // bounding nodes which lie on the orthogonal axis.
    public CurveNode next;
    public CurveNode[] lowerNeighbors;      // connected nodes which lie on the same axis and have a lower value.
    public CurveNode[] upperNeighbors;      // connected nodes which lie on the same axis and have a higher value.
    public float value;                     // represents the value of the node on the axis it is defined.

    private final boolean horizontal;       // determines axis type. If false, it is a vertical axis.
    private float size;                     // handle thickness; also widens the gap kept to the neighbors in setValue.

    public CurveNode(float value, boolean horizontal)
    {
        this.value = value;
        this.horizontal = horizontal;
        this.size = 0.01f;
    }

    /**
     * Largest value among the nodes. It is 0 when the array is empty, so a lower side with no
     * nodes clamps like the bottom edge.
     */
    private float maxValue(CurveNode[] array)
    {
        float max = 0f;
        if(array != null)
            for(CurveNode node : array)
                if(node.value > max)
                    max = node.value;
        return max;
    }

    /**
     * Smallest value among the nodes. It is 1 when the array is empty, so an upper side with no
     * nodes clamps like the top edge.
     */
    private float minValue(CurveNode[] array)
    {
        float min = 1f;
        if(array != null)
            for(CurveNode node : array)
                if(node.value < min)
                    min = node.value;
        return min;
    }

    /**
     * Hit test for a band 0.06 wide across the node's axis, running from prev to next along it.
     * prev and next must be set, or this throws NullPointerException.
     */
    public boolean contains(float x, float y)
    {
        // center of the hit area, moved half a handle towards the point
        float high;
        if(horizontal)
        {
            if(y > value)
                high = value + size / 2f;
            else
                high = value - size / 2f;
        }else
        {
            if( x > value)
                high = value + size / 2f;
            else
                high = value - size / 2f;
        }

        // Example: horizontal, value 0.5, size 0.01, y 0.6 gives high 0.505, so y must lie in
        // 0.475..0.535.
        float classMinX;
        float classMaxX;
        float classMinY;
        float classMaxY;
        if(horizontal)
        {
            classMinX = prev.value;
            classMaxX = next.value;
            classMinY = high - 0.03f;
            classMaxY = high + 0.03f;
        }else
        {
            classMinY = prev.value;
            classMaxY = next.value;
            classMinX = high - 0.03f;
            classMaxX = high + 0.03f;
        }

        return (x >= classMinX && x <= classMaxX && y >= classMinY && y <= classMaxY);
    }

    /**
     * A node with neighbors on both sides gets half the size; any other node gets the full size.
     */
    public float getHandleSize()
    {
        if(lowerNeighbors == null || upperNeighbors == null)
            return size;
        else
            return size / 2f;
    }

    /**
     * Horizontal nodes take position and ignore value. The result keeps a gap of margin plus 1.5
     * sizes from every neighbor. Example: size 0.01 and highest lower neighbor 0.333 give low
     * 0.423.
     */
    public void setValue(float value, float position)
    {
        if(horizontal)
            value = position;
        float margin = 0.075f;

        float low = 0f;
        if(lowerNeighbors != null)
            low = maxValue(lowerNeighbors) + margin + size * 3f / 2f;

        float high = 1f;
        if(upperNeighbors != null)
            high = minValue(upperNeighbors) - margin - size * 3f / 2f;

        // When low exceeds high, a value below low ends at low and any other value ends at high.
        if(value < low)
            value = low;
        else if(value > high)
            value = high;

        this.value = value;
    }

    /**
     * Not checked. Size also feeds the neighbor gap in setValue and the hit area in contains.
     */
    public void setSize(float size)
    {
        this.size = size;
    }

    // Per-node names of the build helpers used by the StepCurve/SplitCurve family.
    public void setControls(CurveNode prev, CurveNode next) { this.prev = prev; this.next = next; }
    public void addNext(CurveNode... upper) { upperNeighbors = upper; }
    public void addPrev(CurveNode... lower) { lowerNeighbors = lower; }
}
