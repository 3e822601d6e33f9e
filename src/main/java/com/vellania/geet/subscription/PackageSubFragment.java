/*
 * Shows one package passed in its arguments: its name, description, expiry date and a horizontal
 * list of its prices. Tapping a price opens a BuyDialog, but only when the package counts as
 * expired. The dialog calls back into this fragment, which sends the purchase through
 * PackageViewModel and, on code 200, opens a web view with the returned redirection URL. A switch
 * flips is_recurring and swaps the list for a copy without the daily price; the selected position
 * is resolved against whichever list matches is_recurring. The switch row is hidden when the view
 * is created.
 */
package com.vellania.geet.subscription;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vellania.geet.R;
import com.vellania.geet.adapter.subscription.PackageHorizontalAdapter;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.packagedata.NcellPurchaseBody;
import com.vellania.geet.entity.packagedata.Package;
import com.vellania.geet.entity.packagedata.Price;
import com.vellania.geet.entity.packagedata.PurchaseLiveData;
import com.vellania.geet.ncell.NcellPaymentWebView;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.RecyclerItemClickListener;
import com.vellania.geet.utils.Utils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class PackageSubFragment extends Fragment implements BuyDialog.NcellPurchaseListener {

    /**
     * Root view, kept so snackbars raised in callbacks have an anchor.
     */
    private View view;
    /**
     * Package read from the arguments; its id is sent with the purchase.
     */
    private Package packageData;

    @BindView(R.id.package_name)
    TextView packageName;

    @BindView(R.id.package_description)
    TextView packageDescript;

    @BindView(R.id.packages_recycler)
    RecyclerView recyclerView;

    @BindView(R.id.switchButton)
    SwitchCompat switchButton;

    @BindView(R.id.expiry_layout)
    LinearLayout expiryLayout;

    @BindView(R.id.expiry_date)
    TextView expiryDate;

    @BindView(R.id.renewal_description)
    TextView renewalDescription;

    @BindView(R.id.relative_subscribe)
    RelativeLayout switchLayout;


    /**
     * Realm instance used to read the stored user for the auth token.
     */
    private Realm realm;
    private UserData user;
    private String AUTHORIZATION;
    /**
     * 0 or 1. It chooses which price list a click indexes into and is sent with the purchase
     * request.
     */
    private int is_recurring=0;

    public PackageSubFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.fragment_package,container,false);
        ButterKnife.bind(this,view);
        realm=Realm.getDefaultInstance();
        user = RealmRead.findUser(realm);
        // Assumes a user is stored in Realm; the token read needs a non-null user.
        AUTHORIZATION = "Bearer " + user.getToken();

        // The "package_data" argument is required; SubscriptionActivity's pager adapter supplies
        // it.
        packageData =getArguments().getParcelable("package_data");
        packageName.setText(packageData.getName());
        packageDescript.setText(packageData.getDescription());

        final List<Price> prices=packageData.getPrice();
        // A separate copy, so removing the daily entry leaves the full list shown by the adapter
        // unchanged.
        final List<Price> pricesWithoutDay=new ArrayList<>(prices);

        // recurring purchases are not offered for the daily price
        int position=-1;
        // Keeps the index of the last "day" entry, and only that one is removed. For types [day,
        // month, year], position becomes 0 and the copy becomes [month, year]. Every price must
        // have a non-null type.
        for (int i=0;i<pricesWithoutDay.size();i++){
            if (pricesWithoutDay.get(i).getType().equalsIgnoreCase("day")){
                position=i;
            }
        }
        if (position!=-1){
            // Removes by index, not by object.
            pricesWithoutDay.remove(position);
        }

        // The expiry row is shown only for an active package. isExpired also decides below whether
        // tapping a price opens the buy dialog.
        // A package without the expired flag counts as expired (not bought), and one without an
        // expiry date shows none.
        final boolean expired = packageData.isExpired() == null || packageData.isExpired();
        if (!expired){
            expiryLayout.setVisibility(View.VISIBLE);
        }else {
            expiryLayout.setVisibility(View.GONE);
        }
        if (packageData.getExpiryDate() != null) {
            // The expiry value is narrowed to int and formatted by Utils.changeDateFormatLong.
            expiryDate.setText(Utils.changeDateFormatLong(packageData.getExpiryDate().intValue()));
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        // Starts with recurring off and the full list on every view creation. With the switch row
        // gone, the recurring state stays off unless that row is shown elsewhere.
        is_recurring=0;
        switchButton.setChecked(false);
        switchLayout.setVisibility(View.GONE);
        renewalDescription.setVisibility(View.GONE);

        // The adapter gets the full price list plus the expired flag and the purchased package.
        final PackageHorizontalAdapter adapter=new PackageHorizontalAdapter(getActivity(),
                prices,expired,packageData.getPurchasedPackage());
        recyclerView.setAdapter(adapter);

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    is_recurring=1;
                    renewalDescription.setVisibility(View.VISIBLE);
                    // Recurring on shows the list without the daily price. Turning it off below
                    // hides the description with INVISIBLE, which keeps its space, unlike the GONE
                    // used at creation.
                    adapter.notifyDataChanged(pricesWithoutDay);
                }else {
                    is_recurring=0;
                    renewalDescription.setVisibility(View.INVISIBLE);
                    adapter.notifyDataChanged(prices);
                }
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView,
                new RecyclerItemClickListener.ClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // An active package blocks a new purchase and only shows a snackbar.
                        if (!expired) {
                            Utils.getSnackbar(getActivity(),PackageSubFragment.this.view,"You have already " +
                                    "subscribed a Geet Package.").show();

                        }else {
                          BuyDialog dialog=new BuyDialog();
                          // The position must be looked up in the list currently shown. With
                          // recurring on and types [day, month, year], a tap at position 0 means
                          // the month price from pricesWithoutDay.
                          if (is_recurring==0){
                              dialog.showBuyDialog(getActivity(),prices.get(position).getName(),
                                      prices.get(position),prices.get(position).getType(),position,is_recurring,
                                      null);
                          }else{
                              dialog.showBuyDialog(getActivity(),pricesWithoutDay.get(position).getName(),
                                      pricesWithoutDay.get(position),pricesWithoutDay.get(position).getType(),position,is_recurring,
                                      null);
                          }
                          // The listener is attached after the dialog is shown; a confirmed
                          // purchase comes back through the callback below.
                          dialog.setNcellPurchaseListener(PackageSubFragment.this);
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                }));

        return view;
    }

    /**
     * Sends the purchase using the callback's duration and name, this package's id and the current
     * is_recurring value.
     */
    @Override
    public void onNcellPurchase(int price, int duration, String name, String paymentName, int type, Dialog dialog) {
        // Cannot be cancelled by the user; only the observer below dismisses it.
        final ProgressDialog progressDialog=new ProgressDialog(getContext());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Processing Transaction. Please Wait...");
        progressDialog.show();

        NcellPurchaseBody ncellPurchaseBody=new NcellPurchaseBody();
        ncellPurchaseBody.setDuration(duration);
        ncellPurchaseBody.setPackageId(String.valueOf(packageData.getId()));
        ncellPurchaseBody.setTimeSpan(name);

        ncellPurchaseBody.setIsRecurring(is_recurring);
        // The ViewModel is scoped to this fragment. buyPackageNcell replaces its purchase
        // LiveData, so the getter must be called after it to get this request's result.
        final PackageViewModel viewModel= ViewModelProviders.of(this).get(PackageViewModel.class);
        viewModel.buyPackageNcell(AUTHORIZATION,String.valueOf(packageData.getId()),duration,name,
                is_recurring);
        LiveData<PurchaseLiveData> purchaseLiveData=viewModel.sendBuyResponseToView();
        // Each purchase observes a new LiveData tied to this fragment's lifecycle.
        purchaseLiveData.observe(this, new Observer<PurchaseLiveData>() {
            @Override
            public void onChanged(PurchaseLiveData purchaseLiveData) {
                // Dismissed on any value, including null.
                progressDialog.dismiss();
                if (purchaseLiveData!=null){
                    // The data model sets code 200 only together with a non-null redirection body,
                    // so the URL read below has an object behind it.
                    if (purchaseLiveData.getResponseCode()==200){
                         Intent intent=new Intent(getActivity(),NcellPaymentWebView.class);
                         intent.putExtra("url",purchaseLiveData.getNcellRedirectionUrl().getRedirectionUrl());
                         startActivity(intent);

                    }else {
                        // The error text carries the bracketed status code from the data model,
                        // for example "[404]...", or the exception-specific text for a 420.
                        Utils.getSnackbar(getActivity(),view,purchaseLiveData.getError()).show();
                    }
                }

            }
        });
    }
}
