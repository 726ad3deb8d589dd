/*
 * Inflates layout payment_options with no parent and fills five public fields by id lookups in the
 * constructor. Unlike the activity bindings it neither implements ViewBinding nor checks the
 * lookups, so a field holds null when the layout lacks its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivovia.videocollage.R;

/**
 * Holds the child views of the payment options dialog (layout payment_options).
 */
public final class PaymentOptionsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final LinearLayout creditsContainer;

  @NonNull
  public final TextView creditsText;

  @NonNull
  public final Button subscribeButton;

  @NonNull
  public final Button buyCreditsButton;

  private PaymentOptionsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.headerTitle = rootView.findViewById(R.id.payment_header_title);
    this.creditsContainer = rootView.findViewById(R.id.payment_credits_container);
    this.creditsText = rootView.findViewById(R.id.payment_credits_text);
    this.subscribeButton = rootView.findViewById(R.id.payment_subscribe_button);
    this.buyCreditsButton = rootView.findViewById(R.id.payment_buy_credits_button);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without LayoutParams; the LinearLayout cast below fails if the
    // layout's top element is of another type.
    View root = inflater.inflate(R.layout.payment_options, null, false);
    return new PaymentOptionsBinding((LinearLayout) root);
  }
}
