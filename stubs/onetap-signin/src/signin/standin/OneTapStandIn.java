/*
 * Stand-in for Google One Tap sign-in (play-services-auth), used only where the SDK cannot run:
 * no Google Play services on the device (as under Robolectric or on a bare emulator). It builds the
 * result Intent the One Tap screen would hand back: a success status and a SignInCredential for a
 * local account, whose ID token is "standin-id-token:<account>". SignInClient reads it as usual,
 * and the community server stand-in accepts that token at its login endpoint. The account name is
 * the preference STANDIN_ACCOUNT (default "local.user@localhost").
 */
package signin.standin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential;

import java.lang.reflect.Constructor;

public final class OneTapStandIn {

    public static final String TOKEN_PREFIX = "standin-id-token:";

    /**
     * True when Google Play services is missing or unusable here.
     */
    public static boolean isNeeded(Context context) {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS;
        } catch (RuntimeException e) {
            return true;
        }
    }

    /**
     * The Intent One Tap returns after the local account was picked.
     */
    public static Intent signInResult(Context context) {
        String account = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("STANDIN_ACCOUNT", "local.user@localhost");
        Intent intent = new Intent();
        SafeParcelableSerializer.serializeToIntentExtra(Status.RESULT_SUCCESS, intent, "status");
        SafeParcelableSerializer.serializeToIntentExtra(credential(account, TOKEN_PREFIX + account), intent,
                "sign_in_credential");
        return intent;
    }

    private static SignInCredential credential(String account, String idToken) {
        try {
            // (id, displayName, givenName, familyName, profilePictureUri, password, googleIdToken,
            // phoneNumber, publicKeyCredential); the constructor is not public.
            Constructor<SignInCredential> constructor = SignInCredential.class.getDeclaredConstructor(
                    String.class, String.class, String.class, String.class, Uri.class, String.class,
                    String.class, String.class, PublicKeyCredential.class);
            constructor.setAccessible(true);
            String name = account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
            return constructor.newInstance(account, name, name, null, null, null, idToken, null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
