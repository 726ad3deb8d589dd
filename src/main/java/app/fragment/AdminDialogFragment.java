/*
 * Lets an administrator set a post's featured, visibility and template flags and block or unblock
 * its author in one request. The post and user ids travel in the fragment arguments from
 * newInstance to onCreate, onStart sizes the dialog window, and onViewCreated wires the submit
 * button. On click, submitAdminChanges reads the controls, turns them into four status requests
 * and sends them as one list, and AdminCallback reports the outcome and closes the dialog on
 * success.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.aldalio.community.network.ApiClient;
import com.aldalio.community.network.ApiService;
import com.aldalio.community.network.model.AdminRequest;

import res.PostIconResources;
import res.IdResources;
import res.LayoutResources;

import java.util.Arrays;

public class AdminDialogFragment extends DialogFragment {

    private String postId;
    private String userId;
    private final ApiService apiService = ApiClient.getApiService();

    /**
     * Stores both ids in the argument bundle rather than in fields, so they are restored with the
     * fragment when the system recreates it.
     */
    public static AdminDialogFragment newInstance(String postId, String userId) {
        Bundle args = new Bundle();
        args.putString("post_id", postId);
        args.putString("user_id", userId);
        AdminDialogFragment fragment = new AdminDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postId = getArguments().getString("post_id");
        userId = getArguments().getString("user_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutResources.fragment_admin_dialog, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has been created, so sizing is skipped otherwise.
        if (getDialog() == null || getDialog().getWindow() == null) return;

        final WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Width is 80% of the screen, e.g. 864 px on a 1080 px wide display, and the height
        // follows the content.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().setLayout(layoutParams.width, layoutParams.height);
        getDialog().getWindow().setBackgroundDrawableResource(PostIconResources.dialog_background);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final SwitchCompat switchTemplate = view.findViewById(IdResources.switch_template);
        final SwitchCompat switchFeatured = view.findViewById(IdResources.switch_featured);
        final SwitchCompat switchBlocked = view.findViewById(IdResources.switch_blocked);
        final RadioGroup radioStatus = view.findViewById(IdResources.radio_status);
        final Button submitButton = view.findViewById(IdResources.button_submit);
        // The controls are captured here but read only when the button is pressed, so the request
        // reflects their state at that moment.
        submitButton.setOnClickListener(v -> submitAdminChanges(switchFeatured, switchBlocked, switchTemplate, radioStatus, v));
    }

    private void submitAdminChanges(final SwitchCompat switchFeatured, final SwitchCompat switchBlocked, final SwitchCompat switchTemplate, final RadioGroup radioStatus, final View v) {
        boolean featured = switchFeatured.isChecked();
        boolean blocked = switchBlocked.isChecked();
        boolean template = switchTemplate.isChecked();
        final String featuredStatus = featured ? "FEATURED" : "UNFEATURE";
        final String templateStatus = template ? "TEMPLATE" : "UNTEMPLATE";
        final int selectedId = radioStatus.getCheckedRadioButtonId();
        // Only the two known radio ids map to SHOW or HIDE; any other id, including -1 when
        // nothing is checked, sends PENDING.
        final String visibilityStatus = (selectedId == IdResources.radio_show) ? "SHOW" : (selectedId == IdResources.radio_hide) ? "HIDE" : "PENDING";

        // Three requests for the post (featured, visibility, template) and one for its author's block state
        final AdminRequest[] requests = new AdminRequest[]{new AdminRequest("POST", postId, featuredStatus), new AdminRequest("POST", postId, visibilityStatus), new AdminRequest("POST", postId, templateStatus), new AdminRequest("USER", userId, blocked ? "BLOCK" : "UNBLOCK")};

        // All four changes go in a single call, so the server receives them together; the callback
        // holds the dialog so it can show toasts and dismiss it.
        apiService.admin(Arrays.asList(requests)).enqueue(new AdminCallback(this));
    }
}
