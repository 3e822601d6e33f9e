/*
 * Signs a user in with Ncell, either starting fresh or reusing the phone number stored with the
 * saved user, through NcellLoginViewModel. A 200 answer marks the user logged in as an Ncell user,
 * wipes all local Realm data when the user id differs from the stored one, saves the user and
 * opens the main audio screen. A 409 answer starts a phone-number dialog, then an OTP dialog whose
 * confirmation ends in the same save-and-redirect path. OTP codes arrive as EventBus events,
 * accepted only between onStart and onStop, and are handed to the listener registered through
 * sendOtpToOtpDialog. The purchase path needs redirectToPurchase to run before onNcellPurchase,
 * since it sets the header and package that the purchase reads.
 */
package com.vellania.geet.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;
import com.vellania.geet.R;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.entity.common.OtpEvent;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.ncell.NcellOTP;
import com.vellania.geet.entity.ncell.NcellPhoneNumber;
import com.vellania.geet.entity.ncell.NcellPhoneNumberResponse;
import com.vellania.geet.entity.packagedata.NcellPurchaseBody;
import com.vellania.geet.entity.packagedata.PackageData;
import com.vellania.geet.entity.packagedata.PackageLiveData;
import com.vellania.geet.entity.packagedata.PurchaseLiveData;
import com.vellania.geet.ncell.NcellDialog;
import com.vellania.geet.ncell.NcellLoginViewModel;
import com.vellania.geet.ncell.NcellOTPViewModel;
import com.vellania.geet.ncell.NcellPaymentWebView;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
import com.vellania.geet.realmOperations.RealmDelete;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.subscription.BuyDialog;
import com.vellania.geet.subscription.PackageViewModel;
import com.vellania.geet.utils.LinkConfig;
import com.vellania.geet.utils.PrefixEditText;
import com.vellania.geet.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class LoginNcellActivity extends AppCompatActivity implements NcellDialog.NcellPhoneNumberConfirmListener,
  NcellDialog.NcellOtpConfirmListener, BuyDialog.NcellPurchaseListener {

  /**
   * Filled by ButterKnife.bind in onCreate, so these are usable only after setContentView and bind
   * have run.
   */
  @BindView(R.id.login_ncell) LinearLayout ncellLogin;
  @BindView(R.id.login_progress) ProgressBar progressBar;
  @BindView(R.id.login_text) TextView loginText;
  @BindView(R.id.continue_ncell) LinearLayout continueNcell;

  /**
   * Opened once in onCreate and shared by every handler for reads, writes and deletes of local
   * data.
   */
  Realm realm;
  /**
   * An empty string stands for "no stored number"; it is sent unchanged to the login request.
   */
  private String phone = "";
  /**
   * Id of the user stored before this login, 0 when none; compared with the returned id to decide
   * whether to wipe local data.
   */
  private int userID;
  /**
   * Bearer header built in redirectToPurchase and reused by onNcellPurchase.
   */
  private String AUTHORIZATION;
  /**
   * First package of the last package list loaded by redirectToPurchase.
   */
  private com.vellania.geet.entity.packagedata.Package packageData;
  /**
   * Receives OTP codes taken from EventBus events.
   */
  private OTPListener otpListener;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ncell_login_activity);
    ButterKnife.bind(this);
    realm = Realm.getDefaultInstance();

    // Read once here; the continue click handler captures this same object.
    UserData userData = RealmRead.findUser(realm);
    if (userData != null) {
      userID = userData.getUserId();
      phone = userData.getTelephone();
    }

    // The continue option appears only when a stored number exists, e.g. "Continue as 98XXXXXXXX".
    if(!phone.equalsIgnoreCase("")) {
      loginText.setText("Continue as " + phone);
      continueNcell.setVisibility(View.VISIBLE);
    }

    // Keeps the soft keyboard hidden when the screen opens.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    ncellLogin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both buttons stay unclickable until the login observer answers, which blocks a second
        // request while one is pending.
        progressBar.setVisibility(View.VISIBLE);
        ncellLogin.setClickable(false);
        continueNcell.setClickable(false);
        //if phone number was there then delete it
        phone = "";
        attemptLogin();
      }
    });

    continueNcell.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        progressBar.setVisibility(View.VISIBLE);
        ncellLogin.setClickable(false);
        continueNcell.setClickable(false);
        //if phone number was there then take that
        if(userData != null) {
          phone = userData.getTelephone();
        }
        attemptLogin();
      }
    });
  }

  /**
   * Delivered on the main thread, and only while this activity is registered between onStart and
   * onStop.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(OtpEvent event) {
    Timber.e("OTP code for dialog: " + event.getOtp());
    otpListener.otpReceived(event.getOtp());
  }

  /**
   * Requests an Ncell login for the current phone number.
   **/
  private void attemptLogin() {
    // The view model is scoped to this activity, so repeated calls reuse the same instance and its
    // LiveData.
    NcellLoginViewModel viewModel = ViewModelProviders.of(this).get(NcellLoginViewModel.class);
    viewModel.requestNcellLogin(phone);

    viewModel.getLoginResponse().observe(this, new Observer<UserData>() {
      @Override public void onChanged(@Nullable UserData userData) {
        // Buttons and progress are restored on every answer, including a null one, before the
        // result is checked.
        ncellLogin.setClickable(true);
        continueNcell.setClickable(true);
        progressBar.setVisibility(View.GONE);
        if (userData != null) {
          // 200 is success; the user is stamped as logged in and as an Ncell login before being
          // saved.
          if (userData.getResponseCode() == 200) {
            userData.setLoggedin(true);
            userData.setUserType(LinkConfig.LOGIN_NCELL);
            //if user id is not same then delete all data
            if (userID != userData.getUserId()) {
              RealmDelete.deleteAllSchemas(realm);
            }

            // Saving must come before the redirect, which reads the logged-in record back from
            // Realm.
            RealmCreateOrUpdate.addUserDataInfo(userData, realm);
            redirectToMainPage();
          } else if (userData.getResponseCode() == 409) {
            NcellDialog ncellDialog = new NcellDialog();
            ncellDialog.showPhoneNumberDialog(LoginNcellActivity.this);
            ncellDialog.setOnPhoneNumberConfirmListener(LoginNcellActivity.this);
          } else {
            // Any other code shows the server's error text over the activity content.
            Utils.getSnackbar(LoginNcellActivity.this, findViewById(android.R.id.content),
              userData.getError()).show();
          }
        }
      }
    });
  }

  /**
   * Reads every logged-in user record; with none it does nothing.
   */
  private void redirectToMainPage() {
    RealmResults<UserData> isLogged = RealmRead.isLoggedIn(realm);
    if (isLogged.size() > 0) {
      Timber.d("redirectAfterLogin: ");
      boolean isUserLogged = false;
      // Each pass overwrites the flag, so only the last record's login state decides the redirect.
      for (int i = 0; i < isLogged.size(); i++) {
        isUserLogged = isLogged.get(i).isLoggedin();
      }

      // Only an empty, non-null token on the first record triggers the upload; a null token skips
      // it.
      if ((isLogged.get(0).getFirebaseToken() != null && isLogged.get(0).getFirebaseToken().isEmpty())) {
        sendFirebaseTokenToServer();
      }

      if (isUserLogged) {
        Intent intent = new Intent(this, AudioMainSectionActivity.class);
        // NEW_TASK with CLEAR_TASK starts the main screen as the root of a fresh task, so back
        // does not return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
          | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
      }
    }
  }

  private void redirectToPurchase() {
    // The stored user's token is read directly to build the header.
    UserData user = RealmRead.findUser(realm);
    AUTHORIZATION = "Bearer " + user.getToken();
    progressBar.setVisibility(View.VISIBLE);

    PackageViewModel viewModel = ViewModelProviders.of(this).get(PackageViewModel.class);
    viewModel.getPackageData(AUTHORIZATION);
    viewModel.sendResponseToView().observe(this, new Observer<PackageLiveData>() {
      @Override
      public void onChanged(final @Nullable PackageLiveData packageLiveData) {
        progressBar.setVisibility(View.GONE);
        if(packageLiveData != null) {
          if (packageLiveData.getResponseCode() == 200) {
            PackageData packageData = packageLiveData.getPackageData();
            // Only the first package is kept and offered; it is saved so onNcellPurchase can read
            // its id.
            LoginNcellActivity.this.packageData = packageData.getPackages().get(0);
            BuyDialog buyDialog = new BuyDialog();
            // This activity is passed as the purchase listener, so the dialog's choice comes back
            // through onNcellPurchase.
            buyDialog.showNcellPackageDialog(LoginNcellActivity.this, packageData.getPackages().get(
              0), user, LoginNcellActivity.this);
          }
        }
      }
    });
  }

  private void sendFirebaseTokenToServer() {
    Retrofit retrofit = ApiManager.getAdapter();
    // The current Firebase token is both stored locally and posted to the server.
    String firebaseToken = FirebaseInstanceId.getInstance().getToken();
    UserData user = RealmRead.findUser(realm);

    final UserData finalUser = user;
    // Changes to a Realm-managed object must be made inside a write transaction, so the token is
    // set and saved here.
    realm.executeTransaction(new Realm.Transaction() {
      @Override public void execute(Realm realm) {
        finalUser.setFirebaseToken(firebaseToken);
        realm.insertOrUpdate(finalUser);
      }
    });

    LoginApiInterface api = retrofit.create(LoginApiInterface.class);
    // The request runs on the io scheduler with callbacks on the main thread; every callback is
    // empty, so a failed upload leaves the locally saved token unchanged and unreported.
    api.sendFirebaseTokenToServer("Bearer " + finalUser.getToken(), firebaseToken)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .unsubscribeOn(Schedulers.io())
      .subscribe(new io.reactivex.Observer<Response<ResponseBody>>() {
        @Override public void onSubscribe(Disposable d) {

        }

        @Override public void onNext(Response<ResponseBody> responseBodyResponse) {
          //nothing to do
        }

        @Override public void onError(Throwable e) {
          //nothing to do
        }

        @Override public void onComplete() {

        }
      });
  }

  /**
   * The same handler serves the first number entry and a resend from the OTP dialog, which is why
   * the dialog, button and field may each be null.
   */
  @Override public void onPhoneNumberConfirm(NcellPhoneNumber number, ProgressBar progressBar, Dialog dialog,
    Button button, PrefixEditText editText) {
    NcellOTPViewModel viewModel = ViewModelProviders.of(this).get(NcellOTPViewModel.class);
    // Only the phone string is sent; on 200 an OTP dialog for that number is opened.
    viewModel.sendNcellNumber(number.getPhone());

    viewModel.sendNcellOTPObservable().observe(this, new Observer<NcellPhoneNumberResponse>() {
      @Override public void onChanged(@Nullable NcellPhoneNumberResponse response) {
        progressBar.setVisibility(View.GONE);
        // A resend passes the OTP dialog, whose touches were blocked until this answer.
        if (dialog != null) {
          dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        // Button and field are re-enabled only when both were given.
        if (button != null && editText != null) {
          button.setEnabled(true);
          editText.setEnabled(true);
        }
        if (response != null) {
          if (response.getResponseCode() == 200) {
            // A new OTP dialog replaces the one that asked, and gets both listeners so its confirm
            // and resend come back here.
            NcellDialog ncellDialog = new NcellDialog();
            ncellDialog.showOtpDialog(LoginNcellActivity.this, number.getPhone(), progressBar);
            ncellDialog.setOnOtpConfirmListner(LoginNcellActivity.this);
            ncellDialog.setOnPhoneNumberConfirmListener(LoginNcellActivity.this);
            // The dialog that made the request, phone or old OTP dialog, is closed only after
            // success.
            if (dialog != null)
              dialog.dismiss();
          } else {
            // Errors appear inside the requesting dialog when there is one, otherwise over the
            // activity.
            Utils.getSnackbar(LoginNcellActivity.this, dialog != null
              ? dialog.findViewById(android.R.id.content) : findViewById(android.R.id.content),
              response.getError()).show();
          }
        }
      }
    });
  }

  /**
   * The dialog is used without a null check, so callers must always pass it.
   */
  @Override public void onOtpConfirm(NcellOTP otp, ProgressBar progressBar, Dialog dialog) {
    NcellOTPViewModel viewModel = ViewModelProviders.of(this).get(NcellOTPViewModel.class);
    viewModel.sendOtpToServer(otp);

    viewModel.sendLoginDataToObservable().observe(this, new Observer<UserData>() {
      @Override public void onChanged(@Nullable UserData userData) {
        //progress bar of Otp dialog
        progressBar.setVisibility(View.GONE);
        if (userData != null) {
          // Success follows the same stamp, wipe-on-new-id and save steps as attemptLogin.
          if (userData.getResponseCode() == 200) {
            userData.setLoggedin(true);
            userData.setUserType(LinkConfig.LOGIN_NCELL);
            if (userID != userData.getUserId())
              RealmDelete.deleteAllSchemas(realm);

            RealmCreateOrUpdate.addUserDataInfo(userData, realm);

            redirectToMainPage();
            // The OTP dialog is closed after the redirect is started; on failure it stays open to
            // show the error.
            dialog.dismiss();
          } else {
            Utils.getSnackbar(LoginNcellActivity.this, dialog.findViewById(android.R.id.content),
              userData.getError()).show();
          }
        }
      }
    });
  }

  @Override public void onNcellPurchase(int recurring, int validity, String timespan, String pin, int
    range, final Dialog dialog) {
    // The progress dialog cannot be dismissed by touch or back, so the user waits for the answer,
    // which hides it in every case.
    final ProgressDialog progressDialog = new ProgressDialog(this);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setCancelable(false);
    progressDialog.setMessage("Processing. Please Wait...");
    progressDialog.show();

    NcellPurchaseBody body = new NcellPurchaseBody();
    body.setDuration(validity);
    body.setPackageId(String.valueOf(packageData.getId()));
    body.setTimeSpan(timespan);
    body.setIsRecurring(recurring);

    PackageViewModel viewModel = ViewModelProviders.of(this).get(PackageViewModel.class);
    // Uses the header and package id set by redirectToPurchase, so that method must have completed
    // first.
    viewModel.buyPackageNcell(AUTHORIZATION, String.valueOf(packageData.getId()), validity, timespan,
      recurring);
    viewModel.sendBuyResponseToView().observe(this, new Observer<PurchaseLiveData>() {
      @Override
      public void onChanged(final @Nullable PurchaseLiveData purchase) {
        progressDialog.hide();
        if(purchase != null) {
          if (purchase.getResponseCode() == 200) {
            Intent intent = new Intent(LoginNcellActivity.this, NcellPaymentWebView.class);
            // On success the payment page URL is passed under the "url" extra to the payment web
            // view.
            intent.putExtra("url", purchase.getNcellRedirectionUrl().getRedirectionUrl());
            startActivity(intent);
          } else {
            // Failure shows the server error inside the buy dialog, which stays open.
            Utils.getSnackbar(LoginNcellActivity.this, dialog.findViewById(android.R.id.content),
              purchase.getError()).show();
          }
        }
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registering here and unregistering in onStop limits OTP delivery to while the activity is
    // started.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  /**
   * A later call replaces the earlier listener; onMessageEvent forwards each code to the current
   * one.
   */
  public void sendOtpToOtpDialog(OTPListener listener) {
    Timber.e("registered");
    this.otpListener = listener;
  }

  /**
   * Implemented by whatever must receive an incoming OTP code as text.
   */
  public interface OTPListener {
    void otpReceived(String code);
  }
}
