package account;

import com.brivovia.videocollage.R;

/**
 * Sign-in strings. An empty login client id leaves Home without a login manager.
 */
public final class StringRes {
    public static final int loginClientId = R.string.login_client_id;

    private StringRes() {}
}
