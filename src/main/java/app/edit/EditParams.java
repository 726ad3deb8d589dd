package app.edit;

/**
 * Read by EditSettings through a cast, so transform bases passed there must implement this.
 */
public interface EditParams {
    int getEffectIndex();

    float getStartF();

    void setStartF(float f);

    void setEndF(float f);

    /**
     * The end value: the getter paired with setEndF.
     */
    float getEndF();
}
