/*
 * Splash screen that decides where the app opens and warms up shared ad settings while it is
 * shown. onCreate reads the notification extras and the stored login, then asks for storage
 * permissions; perform runs once they are granted or answered and fetches the ad configuration
 * into MainApplication. onResume routes the user to the login screen, a notification target or the
 * main section, and each of those routes finishes this activity. The Ncell purchase path is a
 * separate flow: redirectToPurchase loads the package list and opens a BuyDialog, which calls back
 * through onNcellPurchase.
 */
package com.vellania.geet;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.AudioApiInterface;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.playlistdata.PlaylistData;
import com.vellania.geet.audio.entity.playlistdata.PlaylistDataMain;
import com.vellania.geet.audio.musichomefragment.audioplayeractivity.AudioPlayerActivity;
import com.vellania.geet.audio.singlesong.SingleSongPlayerActivity;
import com.vellania.geet.entity.ads.AdUnits;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.packagedata.NcellPurchaseBody;
import com.vellania.geet.entity.packagedata.PackageData;
import com.vellania.geet.entity.packagedata.PackageLiveData;
import com.vellania.geet.entity.packagedata.PurchaseLiveData;
import com.vellania.geet.login.LoginApiInterface;
import com.vellania.geet.login.LoginNcellActivity;
import com.vellania.geet.ncell.NcellPaymentWebView;
import com.vellania.geet.pushnotification.RedirectApiInterface;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.subscription.BuyDialog;
import com.vellania.geet.subscription.PackageViewModel;
import com.vellania.geet.utils.LinkConfig;
import com.vellania.geet.utils.NetworkUtil;
import com.vellania.geet.utils.Utils;
import com.vellania.geet.validatelogin.ValidateLoginApiInterface;
import com.vellania.geet.validatelogin.validate.ValidateLoginPresImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

/**
 * Also serves as the BuyDialog purchase listener, so it keeps the selected package and the user's
 * bearer token in fields that the callbacks read later.
 */
public class SplashScreenActivity extends AppCompatActivity implements BuyDialog.NcellPurchaseListener {

    /**
     * Holds "Bearer " followed by the stored user token. It is filled only in perform when a user
     * is logged in, or in redirectToPurchase, and stays null otherwise.
     */
    String bearerToken;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    Realm realm;
    private String imageFromNotification, messageFromNotification, titleFromNotification, idFromNotification, redirectFromNotification, adUrl;
    private Bitmap imageBitmapFromNotification;
    private RedirectApiInterface redirectApiInterface;
    /**
     * Result of the Realm login query. It is read in perform and again in onResume to work out
     * loggedIn.
     */
    RealmResults<UserData> loggedInUsers;
    /**
     * Starts false in onCreate and is then overwritten by the login flag of each stored user in
     * turn, so only the last user's flag remains.
     */
    boolean loggedIn;
    private MainApplication mainApplication;
    /**
     * The two storage permissions that checkPermissions tests and requestPermissions asks for, in
     * that order.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private ValidateLoginPresImpl validateLoginPres;
    private UserData userData;
    /**
     * Package chosen in redirectToPurchase. onNcellPurchase reads its id when it builds the
     * purchase request.
     */
    private com.vellania.geet.entity.packagedata.Package packageData;
    private Snackbar snackbar;
    /**
     * Becomes true once any permission result with request code 1 arrives. onResume then stops
     * asking again and routes even if a permission was denied.
     */
    private boolean permissionsAnswered;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because window features cannot be
        // changed once the content is installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_screen);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The immersive flags only exist from KitKat onward, so older devices keep just the
        // fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        String geetTopic = LinkConfig.getNotificationTopic();
        Timber.d("SplashScreenActivity %s", "Subscribing to geet topic: " + geetTopic);
        // Every launch subscribes to the configured FCM topic, so notifications sent to that topic
        // reach this install.
        FirebaseMessaging.getInstance().subscribeToTopic(geetTopic);

        Timber.e("firebase token" +FirebaseInstanceId.getInstance().getToken());

        realm = Realm.getDefaultInstance();
        mainApplication = (MainApplication) getApplicationContext();



        // A launch from the home screen has no extras, so getExtras() returns null and the
        // exception is caught here. The three notification fields then stay null, which later
        // makes onResume take the plain main-section route.
        try {
            redirectFromNotification = getIntent().getExtras().getString("type");
            idFromNotification = getIntent().getExtras().getString("id");
            // The "redirect" extra is the URL that the "ads" notification type opens in a browser.
            adUrl = getIntent().getExtras().getString("redirect");
            Log.d("haancha", "showNotification: "+adUrl);
        } catch (Exception e){
            e.printStackTrace();
        }

        /*
         Look up the logged-in users; onResume then opens the main section if a user is logged in
         and the login screen otherwise
         */
        loggedInUsers = RealmRead.isLoggedIn(realm);
        loggedIn = false;


        // When permissions are missing, the system rationale flag decides whether to first explain
        // why storage is needed. Both paths request with code 1, which onRequestPermissionsResult
        // expects. perform is called here only when both permissions are already held.
        if (!checkPermissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission Request")
                        .setMessage("Storage permission is required by app to download media files and play them.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Same two permissions and request code as requestPermissions, so
                                // the result is handled the same way.
                                ActivityCompat.requestPermissions(SplashScreenActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                            }
                        }).show();
            } else {
                requestPermissions();
            }
        } else {
            perform();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("haancha", "onDestroy: ");

    }

    /**
     * Finishes the login lookup and loads the ad configuration. It runs either straight from
     * onCreate or from the permission callback, so it may run before or after the first onResume.
     */
    private void perform() {

        // With users [logged in, logged out], loggedIn ends false: each pass overwrites the value,
        // and only the last user counts.
        if (loggedInUsers.size() > 0) {
            for (int i = 0; i < loggedInUsers.size(); i++) {
                loggedIn = loggedInUsers.get(i).isLoggedin();
            }
        }
        if (loggedIn) {
            // userData and bearerToken are set only on the logged-in path. onResume's logged-in
            // branch reads userData.
            userData = RealmRead.findUser(realm);
            userData.getUserId();
            bearerToken = "Bearer " + userData.getToken();
        }
        // Called whether or not a user is logged in. Without a login, bearerToken is still null
        // when the ad request is sent.
        getDefaultAds();
    }


    @Override
    public void onNcellPurchase(int isRecurring, int duration, String timeSpan, String extraString, int extraInt, final Dialog bottomSheetDialog) {
        final ProgressDialog pDialog = new ProgressDialog(this);
        // The progress dialog can be dismissed neither by touch nor by back, so it stays up until
        // the observer below cancels it.
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        pDialog.setMessage("Processing. Please Wait...");
        pDialog.show();

        NcellPurchaseBody ncellPurchaseBody = new NcellPurchaseBody();
        ncellPurchaseBody.setDuration(duration);
        // packageData must already be set. redirectToPurchase stores it before it passes this
        // activity to BuyDialog as the listener.
        ncellPurchaseBody.setPackageId(String.valueOf(packageData.getId()));
        ncellPurchaseBody.setTimeSpan(timeSpan);
        ncellPurchaseBody.setIsRecurring(isRecurring);

        // The ViewModel is scoped to this activity, so each purchase attempt gets the same
        // instance as any earlier one.
        PackageViewModel model = ViewModelProviders.of(this).get(PackageViewModel.class);
        model.buyPackageNcell(bearerToken, String.valueOf(packageData.getId()), duration, timeSpan, isRecurring);

        // The observer is tied to this activity's lifecycle. A null update only closes the
        // progress dialog.
        model.sendBuyResponseToView().observe(this, new Observer<PurchaseLiveData>() {
            @Override
            public void onChanged(@Nullable PurchaseLiveData purchaseLiveData) {
                pDialog.cancel();
                if (purchaseLiveData != null) {
                    if (purchaseLiveData.getResponseCode() == 200) {
                        Intent intent = new Intent(SplashScreenActivity.this, NcellPaymentWebView.class);
                        intent.putExtra("url", purchaseLiveData.getNcellRedirectionUrl().getRedirectionUrl());
                        startActivity(intent);
                    } else {
                        // The snackbar is anchored to the bottom sheet rather than the activity,
                        // so the message appears over the dialog that is still showing.
                        Snackbar snackbar = Utils.getSnackbar(SplashScreenActivity.this, bottomSheetDialog.findViewById(android.R.id.content), purchaseLiveData.getError());
                        snackbar.show();
                    }
                }
            }
        });
    }

    /**
     * Returns false as soon as one permission in the array is not granted. It returns true only
     * when every listed permission is granted.
     */
    private boolean checkPermissions() {
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Request code 1 is the value that onRequestPermissionsResult checks for.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    /**
     * Request code 1 matches both request sites. perform runs whatever grantResults holds;
     * onResume then goes on to route even if something is still denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            permissionsAnswered = true;
            perform();
        }
    }

    /**
     * Runs every time the activity comes to the front, including after the permission dialog
     * closes. Missing permissions trigger another request until a permission result has arrived.
     * Otherwise the stored login decides
     * between the login screen, a notification redirect and the main section. Every route ends in
     * finish() so the splash screen leaves the back stack.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A request that comes back while permissionsAnswered is still false, for example after
        // the app returns from the background, prompts again. Once any answer has arrived, routing
        // goes ahead regardless.
        if (!checkPermissions() && !permissionsAnswered) {
            requestPermissions();
        } else {
            // This repeats the loop in perform, so loggedIn is current even when onResume runs
            // before perform has.
            if (loggedInUsers.size() > 0) {
                for (int i = 0; i < loggedInUsers.size(); i++) {
                    loggedIn = loggedInUsers.get(i).isLoggedin();
                }
            }
            if (!loggedIn) {
                // The 500 ms delay keeps the splash layout visible briefly before the login screen
                // replaces it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashScreenActivity.this, LoginNcellActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 500);
            } else {
                // The token is uploaded only when a stored Firebase token exists and is the empty
                // string. A null stored token skips the upload.
                if (userData.getFirebaseToken() != null) {
                    if (userData.getFirebaseToken().isEmpty()) {
                        sendFirebaseTokenToServer();
                    }
                }
                // Any notification type routes through checkNotificationOnBackground. A normal
                // launch goes to the main section after the same 500 ms delay.
                if (redirectFromNotification != null) {
                    checkNotificationOnBackground();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashScreenActivity.this, AudioMainSectionActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);
                }
            }
        }
    }




    /**
     * Saves the current FCM token on the stored user inside a Realm transaction, then posts it to
     * the server with the bearer token. The local write happens before the request, so the stored
     * value is updated even if the upload fails, and the response and any error are ignored.
     */
    private void sendFirebaseTokenToServer() {
        //sending FCM token to server
        Retrofit retrofit = ApiManager.getAdapter();
        String firebase_token = FirebaseInstanceId.getInstance().getToken();
        // The Realm object must be changed inside executeTransaction. insertOrUpdate then writes
        // the user back by its primary key.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                userData.setFirebaseToken(firebase_token);
                realm.insertOrUpdate(userData);
            }
        });
        LoginApiInterface loginApiInterface = retrofit.create(LoginApiInterface.class);
        loginApiInterface.sendFirebaseTokenToServer(bearerToken, firebase_token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new io.reactivex.Observer<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<ResponseBody> loginResponseResponse) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Looks up a single track by id. A 200 response with a body opens the single-song player with
     * a one-item list at position 0. A 200 response without a body, or a failed request, opens the
     * main section with the type as "redirect". Any other status code opens the main section the
     * same way.
     */
    private void redirectTrackContent(String bearerToken, final String type, String id) {
        // Each call builds a new Retrofit service on the shared adapter and keeps it in the
        // redirectApiInterface field.
        redirectApiInterface = ApiManager.getAdapter().create(RedirectApiInterface.class);
        redirectApiInterface.getTrackRedirect(bearerToken, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Response<Item>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<Item> promotionResponse) {
                        if (promotionResponse.code() == 200 && promotionResponse.body() != null) {
                            Item itemChild = promotionResponse.body();
                            ArrayList<Item> itemArrayList = new ArrayList<>();
                            itemArrayList.add(itemChild);
                            Intent intent = new Intent(SplashScreenActivity.this, SingleSongPlayerActivity.class);
                            Bundle arguments = new Bundle();
                            // The single-song player receives its tracks as a parcelable list
                            // under "data" and a start index under "position". A one-element list
                            // with position 0 plays just this track.
                            arguments.putParcelableArrayList("data", itemArrayList);
                            arguments.putInt("position", 0);
                            intent.putExtras(arguments);
                            // NO_HISTORY keeps the player out of the back stack once the user
                            // leaves it, and finish() drops the splash screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(SplashScreenActivity.this, AudioMainSectionActivity.class);
                            intent.putExtra("redirect", redirectFromNotification);
                            // NEW_TASK together with CLEAR_TASK clears the existing task before
                            // the main section starts, so back from it exits the app.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intent intent = new Intent(SplashScreenActivity.this, AudioMainSectionActivity.class);
                        intent.putExtra("redirect", redirectFromNotification);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Routes a notification launch by the type and id extras. With a connection and a login, a
     * "track" id opens the single-song player, and an "album", "artist" or "playlist" id opens the
     * playlist player. An "ads" type with a URL and no id opens the URL. Any other type without an
     * id opens the main section with the type passed as "redirect". Offline, the main section
     * opens without a redirect.
     */
    private void checkNotificationOnBackground() {
        Timber.e("Notification On Background: %s", titleFromNotification + ", " + messageFromNotification + ", " + redirectFromNotification + ", " + idFromNotification + ", " + imageFromNotification);
        // With no connection, the target content cannot be fetched, so the main section opens
        // directly without the redirect extra.
        if (NetworkUtil.isConnected(this)) {
            if (loggedIn) {
                if (redirectFromNotification != null) {
                    if (idFromNotification != null) {
                        // Types are compared ignoring case, so "Track" and "TRACK" take the same
                        // route.
                        if (redirectFromNotification.equalsIgnoreCase("track")) {
                            redirectTrackContent(bearerToken, "track", idFromNotification);
                        } else if (redirectFromNotification.equalsIgnoreCase("album") || redirectFromNotification.equalsIgnoreCase("artist") || redirectFromNotification.equalsIgnoreCase("playlist")) {
                            redirectAudioContent(bearerToken, redirectFromNotification, idFromNotification);
                        }
                    } else {
                        if(redirectFromNotification.equalsIgnoreCase("ads") && adUrl != null) {
                            // ACTION_VIEW on the parsed URL lets the system pick an app, usually a
                            // browser, to open the advert.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
                            startActivity(i);
                            finish();
                        } else {
                            Intent intent = new Intent(SplashScreenActivity.this, com.vellania.geet.audio.AudioMainSectionActivity.class);
                            intent.putExtra("redirect", redirectFromNotification);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }else{
                // This branch opens the advert URL but does not call finish(), so the splash
                // screen stays under the browser.
                if (redirectFromNotification.equalsIgnoreCase("ads")){
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
                    startActivity(i);
                }
            }
        } else {
            Intent intent = new Intent(SplashScreenActivity.this, com.vellania.geet.audio.AudioMainSectionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Loads the package list for the stored user and, on a 200 response, offers the first package
     * in the Ncell buy dialog with this activity as the listener. It sets bearerToken itself, so
     * it does not depend on perform having run.
     */
    private void redirectToPurchase(){
        final UserData userData = RealmRead.findUser(realm);
        bearerToken = "Bearer " + userData.getToken();
        PackageViewModel model = ViewModelProviders.of(this).get(PackageViewModel.class);
        model.getPackageData(bearerToken);
        model.sendResponseToView().observe(this, new Observer<PackageLiveData>() {
            @Override
            public void onChanged(@Nullable PackageLiveData packageLiveData) {
                // The progress bar is hidden on any update, including a null one or a non-200
                // code.
                progressBar.setVisibility(View.INVISIBLE);
                if (packageLiveData != null) {
                    if (packageLiveData.getResponseCode() == 200) {
                        PackageData packageData = packageLiveData.getPackageData();
                        // Only the package at index 0 is offered, and it is stored in the field so
                        // that onNcellPurchase can read its id later.
                        SplashScreenActivity.this.packageData = packageData.getPackages().get(0);
                        BuyDialog buyDialog = new BuyDialog();
                        buyDialog.showNcellPackageDialog(SplashScreenActivity.this, SplashScreenActivity.this.packageData, userData, SplashScreenActivity.this);
                    }
                }
            }
        });
    }
    /**
     * Redirect from Push-Notifications to Audio Playlist
     *
     * @param bearerToken: Bearer Token
     * @param type         type : album, artist or playlist
     * @param idFromNotification
     */
    public void redirectAudioContent(String bearerToken, final String type, String idFromNotification) {
        Retrofit retrofit = ApiManager.getAdapter();
        AudioApiInterface audioApiInterface = retrofit.create(AudioApiInterface.class);
        // LinkConfig.APP_NAME is sent with each playlist request alongside the type and id.
        audioApiInterface.getPlaylistData(bearerToken, type, idFromNotification, LinkConfig.APP_NAME)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new io.reactivex.Observer<Response<PlaylistDataMain>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<PlaylistDataMain> playlistDataMainResponse) {
                        if (playlistDataMainResponse.code() == 200) {
                            if (playlistDataMainResponse.body() != null) {
                                PlaylistData playlistData = playlistDataMainResponse.body().getPlaylistData();
                                Intent i = new Intent(SplashScreenActivity.this, AudioPlayerActivity.class);
                                // AudioPlayerActivity receives the type, title, logo, track count
                                // and slug. It gets no track list, so it loads the tracks itself.
                                // For example, a playlist with 12 tracks passes count 12.
                                i.putExtra("type", type);
                                i.putExtra("title", playlistData.getTitle());
                                i.putExtra("logo", playlistData.getLogo());
                                i.putExtra("count", playlistData.getTracks().size());
                                i.putExtra("slug", playlistData.getSlug());
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            }
                        } else {
                            // A non-200 response falls back to the main section with the
                            // notification type in "redirect", the same as onError below.
                            Intent intent = new Intent(SplashScreenActivity.this, AudioMainSectionActivity.class);
                            intent.putExtra("redirect", redirectFromNotification);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intent intent = new Intent(SplashScreenActivity.this, AudioMainSectionActivity.class);
                        intent.putExtra("redirect", redirectFromNotification);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Fetches the default ad configuration into the static fields on MainApplication, copies the
     * ad codes into the application instance, and then picks one provider each for banner and
     * full-screen ads.
     */
    public void getDefaultAds() {
        //getting default ads and priority from the server.
        ValidateLoginApiInterface api = ApiManager.getAdapterForNettvAds().create(ValidateLoginApiInterface.class);

        // The request uses the ads-specific Retrofit adapter rather than the main API adapter.
        api.getDefaultAdUnits(bearerToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new io.reactivex.Observer<Response<AdUnits>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<AdUnits> response) {
                        if (response.code() == 200) {
                            // Any null along the response chain, such as a missing body or a
                            // missing nitv or admob section, throws here. The catch below then
                            // stops the rest, so fields that were already set keep their new
                            // values and the later ones keep their old values.
                            try {
                                // A nitv priority of 0 leaves the previous nitvPriority in place,
                                // while the admob priority is always overwritten.
                                if (response.body().getNitvAd().getPriority() != 0) {
                                    MainApplication.nitvPriority = response.body().getNitvAd().getPriority();
                                }
                                MainApplication.admobPriority = response.body().getAdmob().getPriority();
                                // Each status and name is copied only when the server sends a
                                // non-null value, so a missing entry keeps whatever
                                // MainApplication already held.
                                if (response.body().getNitvAd().getBanner().getStatus() != null) {
                                    MainApplication.nitvBannerStatus = response.body().getNitvAd().getBanner().getStatus();
                                }
                                if (response.body().getNitvAd().getInterstitial().getStatus() != null) {
                                    MainApplication.nitvFullStatus = response.body().getNitvAd().getInterstitial().getStatus();
                                }
                                if (response.body().getAdmob().getBanner().getStatus() != null) {
                                    MainApplication.admobBannerStatus = response.body().getAdmob().getBanner().getStatus();
                                }
                                if (response.body().getAdmob().getInterstitial().getStatus() != null) {
                                    MainApplication.admobFullStatus = response.body().getAdmob().getInterstitial().getStatus();
                                }
                                if (response.body().getNitvAd().getOverlay().getStatus() != null) {
                                    MainApplication.nitvOverlayStatus = response.body().getNitvAd().getOverlay().getStatus();
                                }
                                if (response.body().getAdmob().getBanner().getName() != null) {
                                    MainApplication.adCodeAdMobBanner = response.body().getAdmob().getBanner().getName();
                                }
                                if (response.body().getNitvAd().getOverlay().getName() != null) {
                                    MainApplication.adCodeNitvOverlay = response.body().getNitvAd().getOverlay().getName();
                                }
                                if (response.body().getAdmob().getInterstitial().getName() != null) {
                                    MainApplication.adCodeAdMobFull = response.body().getAdmob().getInterstitial().getName();
                                }
                                if (response.body().getNitvAd().getBanner().getName() != null) {
                                    MainApplication.adCodeNitvBanner = response.body().getNitvAd().getBanner().getName();
                                }
                                if (response.body().getNitvAd().getInterstitial().getName() != null) {
                                    MainApplication.adCodeNitvFull = response.body().getNitvAd().getInterstitial().getName();
                                }
                                if (response.body().getNitvAd().getGrid().getName() != null) {
                                    MainApplication.adCodeNitvGrid = response.body().getNitvAd().getGrid().getName();
                                }
                                if (response.body().getNitvAd().getGrid().getStatus() != null) {
                                    MainApplication.nitvGridStatus = response.body().getNitvAd().getGrid().getStatus();
                                }

                                // The instance setters receive the static ad codes after the
                                // updates above, so values the server left out are still passed
                                // through from earlier.
                                mainApplication.setAdMobBannerAdCode(MainApplication.adCodeAdMobBanner);
                                mainApplication.setAdMobFullAdCode(MainApplication.adCodeAdMobFull);
                                mainApplication.setNitvBannerAdCode(MainApplication.adCodeNitvBanner);
                                mainApplication.setNitvFullScreenAdCode(MainApplication.adCodeNitvFull);
                                mainApplication.setNitvOverlayAdCode(MainApplication.adCodeNitvOverlay);
                                mainApplication.setNitvGridAdCode(MainApplication.adCodeNitvGrid);
                                try {
                                    // When both banner providers are enabled, the lower priority
                                    // number wins. With nitvPriority 1 and admobPriority 2, nitv
                                    // banners are shown. A tie, such as 2 and 2, goes to AdMob.
                                    // When neither is enabled, AdMob is still switched on.
                                    if (MainApplication.nitvBannerStatus && MainApplication.admobBannerStatus) {
                                        if (MainApplication.nitvPriority < MainApplication.admobPriority) {
                                            mainApplication.setNitvBannerAd(true);
                                            mainApplication.setAdMobBannerAd(false);
                                        } else {
                                            mainApplication.setAdMobBannerAd(true);
                                            mainApplication.setNitvBannerAd(false);
                                        }
                                    } else if (MainApplication.nitvBannerStatus) {
                                        mainApplication.setNitvBannerAd(true);
                                        mainApplication.setAdMobBannerAd(false);
                                    } else if (MainApplication.admobBannerStatus) {
                                        mainApplication.setAdMobBannerAd(true);
                                        mainApplication.setNitvBannerAd(false);
                                    } else {
                                        mainApplication.setNitvBannerAd(false);
                                        mainApplication.setAdMobBannerAd(true);
                                    }

                                    // Full-screen ads follow the same rules as banners, using the
                                    // same two priority values. A tie or both disabled selects
                                    // AdMob.
                                    if (MainApplication.nitvFullStatus && MainApplication.admobFullStatus) {
                                        if (MainApplication.nitvPriority < MainApplication.admobPriority) {
                                            mainApplication.setNitvFullAd(true);
                                            mainApplication.setAdMobFullAd(false);
                                        } else {
                                            mainApplication.setAdMobFullAd(true);
                                            mainApplication.setNitvFullAd(false);
                                        }
                                    } else if (MainApplication.nitvFullStatus) {
                                        mainApplication.setNitvFullAd(true);
                                        mainApplication.setAdMobFullAd(false);
                                    } else if (MainApplication.admobFullStatus) {
                                        mainApplication.setAdMobFullAd(true);
                                        mainApplication.setNitvFullAd(false);
                                    } else {
                                        mainApplication.setAdMobFullAd(true);
                                        mainApplication.setNitvFullAd(false);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-200 code leaves every ad field at its previous value.
                            Timber.d("Error occured" + response.message());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure also leaves the MainApplication ad settings unchanged.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}
