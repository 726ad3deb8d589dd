/*
 * Shows a dialog offering two ways to get more credits, along with the current balance for the
 * chosen mode. Mode 1 reads Vidyfy credits and allows a one-credit consumable purchase through
 * ConsumablePurchaseManager. Any other mode reads Obtatix credits, and its credit button only
 * shows an unavailable message. Both buttons dismiss the dialog first. The subscribe button calls
 * goHome when the host is an AiBaseActivity; a successful purchase shows a toast and notifies the
 * CreditsListener given to setManager.
 */
package payment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.generator.AiBaseActivity;
import app.welvodex.CreditManager;
import app.ui.binding.PaymentOptionsBinding;
import app.res_ids.StringIds2;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import logging.Logger;

public class PaymentOptionsDialog {

    private final Activity activity;
    private final int mode; // 1 = vidyfy, any other value = obtatix
    /**
     * Optional; notified only after a credit purchase succeeds and the credits have been added.
     */
    private CreditsListener manager;


    public interface CreditsListener {
        void onCreditsPurchased();
    }
    
    public PaymentOptionsDialog(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void setManager(CreditsListener manager) {
        this.manager = manager;
    }
    
    /**
     * Each call inflates a fresh binding and builds a new dialog, so the balance shown is read at
     * call time.
     */
    public void show2() {
        PaymentOptionsBinding b = PaymentOptionsBinding.inflate(LayoutInflater.from(activity));

        boolean isObtatixMode = (mode != 1);
        int headerTitleResId = isObtatixMode ? StringIds2.headerTitleObtatix : StringIds2.headerTitleVidyfy;

        b.headerTitle.setText(headerTitleResId);

        int remainingCredits = mode == 1 ? CreditManager.getInstance(activity).getVidyfyCredits() : CreditManager.getInstance(activity).getObtatixCredits();

        // Set the credits display text
        String creditsText;
        // Example: 3 credits uses the creditsRemaining format with 3, 1 uses the singular string,
        // and 0 or less hides the whole container.
        if (remainingCredits > 0) {
            b.creditsContainer.setVisibility(View.VISIBLE);
            if (remainingCredits == 1) {
                creditsText = activity.getString(StringIds2.oneCreditRemaining);
            } else {
                creditsText = activity.getString(StringIds2.creditsRemaining, remainingCredits);
            }
            b.creditsText.setText(creditsText);
        } else {
            // Hide the entire credits section if no credits remaining
            b.creditsContainer.setVisibility(View.GONE);
        }
        // Build dialog
        AlertDialog d = new MaterialAlertDialogBuilder(activity)
                .setView(b.getRoot())
                .setCancelable(true)
                .create();

        // The window can be null; making it transparent leaves the inflated layout to supply the
        // visible background.
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // subscribeButton is wired to onCancelClicked, which dismisses the dialog and then runs
        // subscribePlatinum.
        b.subscribeButton.setOnClickListener(v -> onCancelClicked(d,v));
        b.buyCreditsButton.setOnClickListener(v -> onCreditsClicked(d,v));

        d.show();
    }

    private void onCancelClicked(AlertDialog d, View v) {
        d.dismiss();
        
        subscribePlatinum();
    }
    
    private void onCreditsClicked(AlertDialog d, View v) {
        d.dismiss();
        
        purchaseCredits();
    }
    
    private void purchaseCredits() {
        Logger.debug("PaymentOptionsDialog", "User selected one-time credit purchase");
        
        // Any mode other than 1 stops here with a toast, so no billing client is created.
        if (mode != 1) {
            // Credits purchase only available from Vidyfy mode
            Toast.makeText(activity, StringIds2.creditPurchaseUnavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        // Initialize billing manager and purchase 1 credit
        ConsumablePurchaseManager manager = new ConsumablePurchaseManager(activity);
        manager.setListener(new ConsumablePurchaseManager.PurchaseListener() {
            @Override
            public void onPurchaseSuccess(int creditsGranted) {
                Logger.debug("PaymentOptionsDialog", "Credit purchase successful: " + creditsGranted + " credits added");
                
                // Show success message
                String message;
                if (creditsGranted == 1) {
                    message = activity.getString(StringIds2.oneCreditAdded);
                } else {
                    // creditsGranted is passed twice as format arguments to the string.
                    message = activity.getString(StringIds2.creditsAdded, creditsGranted, creditsGranted);
                }
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

                if (PaymentOptionsDialog.this.manager != null) {
                    PaymentOptionsDialog.this.manager.onCreditsPurchased();
                }
            }

            @Override
            public void onPurchaseError(String errorMessage) {
                Logger.error("PaymentOptionsDialog", "Credit purchase error: " + errorMessage);
                Toast.makeText(activity, activity.getString(StringIds2.purchaseError, errorMessage), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPurchaseCancelled() {
                Logger.debug("PaymentOptionsDialog", "Credit purchase cancelled");
                Toast.makeText(activity, StringIds2.purchaseCancelled, Toast.LENGTH_SHORT).show();
            }
        });
        // One credit per purchase; ConsumablePurchaseManager credits this same number after
        // consumption.
        int numberOfCredits = 1;
        manager.purchase(numberOfCredits);
    }
    
    private void subscribePlatinum() {
        
        Logger.debug("PaymentOptionsDialog", "User selected Platinum subscription");

        // For any other host activity, nothing happens beyond the log line.
        if(activity instanceof AiBaseActivity){
            ((AiBaseActivity) activity).goHome();
        }
    }
}
