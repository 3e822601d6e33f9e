/*
 * Shows the same bottom-sheet layout in two ways. showBuyDialog displays one price the caller has
 * already chosen, and showNcellPackageDialog lets the user pick among a package's prices through
 * radio buttons. Both end in NcellPurchaseListener.onNcellPurchase with the recurrence, duration,
 * time span, payment name, row and open dialog. The listener is shared state: each show call may
 * replace it, and every buy button reads the field at click time, so the latest listener receives
 * the purchase even from an earlier sheet. The buy button never dismisses the sheet; it hands the
 * dialog to the listener.
 */
package com.vellania.geet.subscription;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.vellania.geet.R;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.packagedata.Package;
import com.vellania.geet.entity.packagedata.Price;

import java.util.List;

/**
 * Bottom sheet that shows a package price and a buy button. The buy button hands the chosen
 * price to an NcellPurchaseListener, which starts the purchase; this dialog buys nothing itself.
 */
public class BuyDialog {

    /**
     * Payment method name handed to the listener; every purchase here goes through Ncell.
     */
    static final String PAYMENT_NCELL = "ncell";

    /**
     * Shared by every sheet this instance has shown. Buy buttons read it when clicked, not when
     * the sheet is built.
     */
    private NcellPurchaseListener ncellPurchaseListener;

    public BuyDialog() {
    }

    /**
     * May be called after showBuyDialog: the listener is read when the buy button is pressed.
     */
    public void setNcellPurchaseListener(NcellPurchaseListener ncellPurchaseListener) {
        this.ncellPurchaseListener = ncellPurchaseListener;
    }

    /**
     * Shows one price of a package. timeSpan is the price's time span sent to the server,
     * position the price's row in the caller's list, isRecurring 1 for a renewing purchase. A
     * non-null listener is used instead of the one set with setNcellPurchaseListener.
     */
    public void showBuyDialog(Activity activity, String title, final Price price, final String timeSpan, final int position,
                              final int isRecurring, NcellPurchaseListener listener) {
        // A null argument keeps the earlier listener, so a caller can set it once with
        // setNcellPurchaseListener and pass null here.
        if (listener != null) {
            ncellPurchaseListener = listener;
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        // The findViewById calls below work only after setContentView. They return null for an id
        // the layout lacks, and the setText calls on those views would then throw.
        dialog.setContentView(R.layout.dialog_buy_package);
        TextView titleText = dialog.findViewById(R.id.buy_title);
        TextView priceText = dialog.findViewById(R.id.buy_price);
        TextView recurringText = dialog.findViewById(R.id.buy_recurring);
        Button buyButton = dialog.findViewById(R.id.buy_button);
        Button cancelButton = dialog.findViewById(R.id.buy_cancel);

        titleText.setText(title);
        // The same timeSpan both labels the price and is sent to the listener, so the label shown
        // matches what is bought.
        priceText.setText(priceLabel(price, timeSpan));
        // Only the exact value 1 counts as recurring. Any other number hides the recurring note
        // and labels the button Buy.
        recurringText.setVisibility(isRecurring == 1 ? View.VISIBLE : View.GONE);
        buyButton.setText(isRecurring == 1 ? "Subscribe" : "Buy");

        cancelButton.setOnClickListener(v -> dialog.dismiss());
        buyButton.setOnClickListener(v -> {
            if (ncellPurchaseListener != null) {
                // The caller's position is passed on unchanged. If no listener was ever set, the
                // click does nothing and the sheet stays open.
                ncellPurchaseListener.onNcellPurchase(isRecurring, duration(price), timeSpan, PAYMENT_NCELL, position, dialog);
            }
        });
        dialog.show();
    }

    /**
     * Shows a package with all its prices to choose from (the first is chosen at start). The buy
     * button sends the chosen price's recurrence, duration and time span to the listener.
     */
    public void showNcellPackageDialog(Activity activity, Package aPackage, UserData user, final NcellPurchaseListener listener) {
        // Unlike showBuyDialog, a null listener here clears the shared field, so buy buttons then
        // do nothing.
        ncellPurchaseListener = listener;
        // Captured by the click handler below; both the empty-list branch and the handler's range
        // check depend on it.
        final List<Price> prices = aPackage.getPrice();
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(R.layout.dialog_buy_package);
        TextView titleText = dialog.findViewById(R.id.buy_title);
        TextView descriptionText = dialog.findViewById(R.id.buy_description);
        TextView priceText = dialog.findViewById(R.id.buy_price);
        TextView paymentText = dialog.findViewById(R.id.buy_payment);
        final RadioGroup priceList = dialog.findViewById(R.id.buy_price_list);
        Button buyButton = dialog.findViewById(R.id.buy_button);
        Button cancelButton = dialog.findViewById(R.id.buy_cancel);

        titleText.setText(aPackage.getName());
        // The description is shown only when non-empty; otherwise its view keeps the visibility
        // the layout gives it.
        if (aPackage.getDescription() != null && !aPackage.getDescription().isEmpty()) {
            descriptionText.setText(aPackage.getDescription());
            descriptionText.setVisibility(View.VISIBLE);
        }
        // Without a stored telephone, the payment line keeps the layout's own text.
        if (user != null && user.getTelephone() != null && !user.getTelephone().isEmpty()) {
            paymentText.setText("Payment through Ncell: " + user.getTelephone());
        }
        // With no prices the buy button is disabled, so the click handler's null check is a second
        // guard.
        if (prices == null || prices.isEmpty()) {
            priceText.setText("No price available for this package.");
            buyButton.setEnabled(false);
        } else {
            priceText.setText("Choose a plan");
            priceList.setVisibility(View.VISIBLE);
            for (int i = 0; i < prices.size(); i++) {
                RadioButton row = new RadioButton(activity);
                // Ids start at 1 so that no row gets View.NO_ID; the row index is id - 1.
                row.setId(i + 1);
                Price price = prices.get(i);
                // A null name leaves out the dash. With type "month" and price "100", a row reads
                // "100/month", or "Gold - 100/month" when the name is Gold.
                String name = price.getName() != null ? price.getName() + " - " : "";
                // The price's own type serves as the time span here, and it is the same value
                // later sent to the listener.
                row.setText(name + priceLabel(price, price.getType()));
                priceList.addView(row);
            }
            // Checks the row with id 1, the first price, so buying works without first tapping a
            // row.
            priceList.check(1);
        }

        cancelButton.setOnClickListener(v -> dialog.dismiss());
        buyButton.setOnClickListener(v -> {
            // Turns the checked id back into a list index: id 3 gives index 2. With no row
            // checked, getCheckedRadioButtonId returns -1, giving -2, which the range check
            // rejects.
            int index = priceList.getCheckedRadioButtonId() - 1;
            if (prices == null || index < 0 || index >= prices.size()) {
                Toast.makeText(activity, "Choose a plan first.", Toast.LENGTH_SHORT).show();
                return;
            }
            Price price = prices.get(index);
            // A missing recurrence is treated as 0, a one-time purchase.
            int isRecurring = price.getIsRecurring() != null ? price.getIsRecurring() : 0;
            if (ncellPurchaseListener != null) {
                // Here position is the index within this package's prices, not a row of the
                // caller's list as in showBuyDialog.
                ncellPurchaseListener.onNcellPurchase(isRecurring, duration(price), price.getType(), PAYMENT_NCELL, index, dialog);
            }
        });
        dialog.show();
    }

    /**
     * A missing duration is sent as 0. The null check comes first because unboxing a null
     * getDuration would throw.
     */
    private static int duration(Price price) {
        return price.getDuration() != null ? price.getDuration() : 0;
    }

    /**
     * "100/month": the price and time span as the package rows show them.
     */
    private static String priceLabel(Price price, String timeSpan) {
        // A null or empty time span leaves the bare price, e.g. "100" instead of "100/month".
        String label = price.getPrice();
        if (timeSpan != null && !timeSpan.isEmpty()) {
            label += "/" + timeSpan;
        }
        return label;
    }

    /**
     * Receives the chosen purchase: isRecurring (1 renews), duration of the price, its time span,
     * the payment method name, the chosen row, and the dialog (for messages shown inside it).
     */
    public interface NcellPurchaseListener {
        void onNcellPurchase(int isRecurring, int duration, String timeSpan, String paymentName, int position, Dialog dialog);
    }
}
