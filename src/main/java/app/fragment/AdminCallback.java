/*
 * Reports the result of the batched admin request as a short toast for the dialog that sent it,
 * and dismisses the dialog only when the server answers with a 2xx status.
 */
package app.fragment;

import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AdminCallback implements Callback {
    final AdminDialogFragment dialog;

    AdminCallback(AdminDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        // A null context means the fragment is no longer attached, so no toast is shown.
        if (dialog.getContext() == null) {
            return;
        }
        if (response.isSuccessful()) {
            android.widget.Toast.makeText(dialog.getContext(), "Admin updated", android.widget.Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        } else {
            android.widget.Toast.makeText(dialog.getContext(), "Failed to admin", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(final Call call, final Throwable error) {
        if (dialog.getContext() == null) {
            return;
        }
        android.widget.Toast.makeText(dialog.getContext(), "Error to admin", android.widget.Toast.LENGTH_SHORT).show();
    }
}
