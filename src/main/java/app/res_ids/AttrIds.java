package app.res_ids;

import com.brivovia.videocollage.R;

public abstract class AttrIds {

    /**
     * Animations of the AI generator states (app.ui.states.StateHandler). They were held as
     * numbers of type 0x7f01, which can't be pinned here (that type must be attr), so they alias
     * the generated R anim ids.
     */
    public static final int attrColor = R.anim.ai_state_in;
    public static final int attrPadding = R.anim.ai_state_out;
    public static final int attrRadius = R.anim.ai_state_dismiss;
    public static final int attrTint = R.anim.ai_state_emphasis;

}
