/*
 * Runs an in-app payment page: the activity loads a URL from the intent into a WebView, keeps
 * every navigation inside it and reacts when one reaches the payment redirect path. The redirect's
 * status query parameter decides the outcome. A value from 200 to 210 shows a blocking progress
 * dialog and asks the server to verify the transaction; any other value goes straight to a result
 * dialog. A verified purchase is recorded on the stored user in Realm. Each redirect result ends
 * in showAlertDialog, whose OK button either opens the audio main section and clears the task or
 * backs out of this screen.
 */
package com.vellania.geet.ncell;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.vellania.geet.R;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.subscription.PackageApiInterface;
import com.vellania.geet.utils.LinkConfig;
import com.vellania.geet.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class NcellPaymentWebView extends AppCompatActivity {
    @BindView(R.id.progress_web)
    ProgressBar progressBar;
    /**
     * Set from the url extra in onCreate; without that extra the activity finishes before loading
     * anything.
     */
    String pageUrl;
    /**
     * Created in the redirect handler just before verifyPurchase and dismissed inside it, so it
     * exists only on the success-status path.
     */
    private ProgressDialog progressDialog;
    private boolean paymentSuccess = false;

    /**
     * Exposed to page JavaScript under the name HtmlViewer, which must match the name used in the
     * script injected by onPageFinished.
     */
    class MyJavaScriptInterface {

        private Context ctx;

        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        /**
         * Receives the page's HTML from the injected script and only writes it to the error log.
         * The annotation is what lets JavaScript call this method.
         */
        @JavascriptInterface
        public void showHTML(String html) {
            Timber.e(html);
        }

    }

    /**
     * Expects a stored user. A missing or non-numeric status counts as 0, not a success.
     */
    private void verifyPurchase(Uri uri) {
        Timber.d("haancha verify ma aayo");
        Realm realm = Realm.getDefaultInstance();
        // This stored user supplies the bearer token and is the object marked as purchased when
        // verification succeeds.
        UserData userData = RealmRead.findUser(realm);
        int status = statusOf(uri);
        // Uses the same 200 to 210 window as the redirect handler and showAlertDialog. For
        // example, status=204 passes, while 302 or a missing value (0) does not.
        if (status >= 200 && status <= 210) {
            Retrofit retrofit = ApiManager.getAdapter();
            PackageApiInterface packageApiInterface = retrofit.create(PackageApiInterface.class);
            // The stored token is sent as a "Bearer " value together with the cpTransactionID
            // taken from the redirect URL.
            String data = "Bearer " + userData.getToken();
            String cpTransactionID = uri.getQueryParameter("cpTransactionID");
            packageApiInterface.verifyPurchase(data, cpTransactionID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Observer<Response<ErrorMessageResponse>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Response<ErrorMessageResponse> value) {
                            // Dismissed before any branch runs, so the result dialog that follows
                            // is the only dialog left on screen.
                            progressDialog.dismiss();
                            final Gson gson = new Gson();
                            int code = value.code();
                            if (code == 200) {//success
                                Timber.d("haancha 200");
                                // The purchase flag is set inside a Realm transaction and the user
                                // is written back with insertOrUpdate. The alert then shows the
                                // body's message under code 200, so OK opens the audio section.
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm renRealm) {
                                        userData.setAudioPackPurchased(true);
                                        renRealm.insertOrUpdate(userData);
                                    }
                                });
                                showAlertDialog(value.code(), value.body().getMessage());
                            } else {
                                Timber.d("haancha " + value.code());
                                // Failure text is chosen in this order: a message response header,
                                // fixed text for 404 and 500, then the message field of a JSON
                                // error body, and "Response Exception" if that parse throws.
                                if (value.headers().get("message") != null) {
                                    showAlertDialog(value.code(), value.headers().get("message"));
                                } else if (value.code() == 404) {
                                    showAlertDialog(value.code(), "Error: Not Found");
                                } else if (value.code() == 500) {
                                    //code when there's error 500
                                    showAlertDialog(value.code(), "Error: Internal server");
                                } else {
                                    try {
                                        // A null error body, malformed JSON or a null parse result
                                        // all throw here and fall to the catch.
                                        ErrorMessageResponse errorMessageResponse = gson.fromJson(value.errorBody().charStream(),
                                                ErrorMessageResponse.class);
                                        showAlertDialog(value.code(), errorMessageResponse.getMessage());
                                    } catch (Exception e) {
                                        showAlertDialog(value.code(), "Response Exception");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            if (e instanceof HttpException) {
                                // Transport failures are shown under status 800, which is outside
                                // 200 to 210, so OK backs out of the screen. Unlisted exception
                                // types get the internal-server message.
                                showAlertDialog(800, LinkConfig.ERROR_HTTP_EXCEPTION);
                            } else if (e instanceof UnknownHostException) {
                                showAlertDialog(800, LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION);
                            } else if (e instanceof SocketTimeoutException) {
                                showAlertDialog(800, LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION);
                            } else if (e instanceof ConnectException) {
                                showAlertDialog(800, LinkConfig.ERROR_CONNECT_EXCEPTION);
                            } else {
                                showAlertDialog(800, LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Reached only for a status outside 200 to 210; progressDialog must already exist
            // because it is dismissed here.
            progressDialog.dismiss();
            showAlertDialog(status, uri.getQueryParameter("message"));
        }
    }

    /**
     * The redirect's numeric status parameter; 0 (not a success) when it is absent or not a number.
     */
    private static int statusOf(Uri uri) {
        try {
            return Integer.parseInt(uri.getQueryParameter("status"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_acitivity);
        ButterKnife.bind(this);
        WebView webview1 = (WebView) findViewById(R.id.webView1);
        // Registers the bridge before any page loads so that the script injected in onPageFinished
        // can call it.
        webview1.addJavascriptInterface(new MyJavaScriptInterface(this), "HtmlViewer");
        //intent data
        if (getIntent().getStringExtra("url") != null) {
            pageUrl = getIntent().getStringExtra("url");
        } else {
            // With no url extra, a snackbar is shown and the activity finishes; the return skips
            // all of the WebView setup below.
            Utils.getSnackbar(this, findViewById(android.R.id.content),
                    "Something went wrong. Try again later!").show();
            finish();
            return;
        }

        WebSettings webSettings = webview1.getSettings();
        // JavaScript must be enabled for the HtmlViewer script injected after each page to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webview1.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // The progress bar is hidden once the first content becomes visible and is not
                // shown again for later pages.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After every page finishes, injects a script that passes the markup of the
                // document's html element, wrapped in html tags, to HtmlViewer.showHTML.
                view.loadUrl("javascript:HtmlViewer.showHTML" +
                        "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                progressBar.setVisibility(View.GONE);
                // A load error hides the progress bar and shows a long toast that includes the
                // error, leaving the page as it is.
                Toast.makeText(NcellPaymentWebView.this, "Your Internet Connection May not be active Or " + error, Toast.LENGTH_LONG).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Timber.d("haancha url " + url);
                // Loads the URL in this same WebView and returns true, so every navigation stays
                // in the app. The redirect check runs one second later through a Handler on the
                // current main thread.
                view.loadUrl(url);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A substring match on the redirect path catches both success and failure
                        // redirects. For example, a URL ending in ?status=200&cpTransactionID=abc
                        // leads to verification, while ?status=400&message=Declined shows
                        // "Response 400" with the text Declined.
                        if (url.contains("api/v1/ncell/redirect/url")) {//success url or failed url
                            Uri uri = Uri.parse(url);
                            int status = statusOf(uri);
                            //show loading and hit api
                            if (status >= 200 && status <= 210) {
                                // The dialog cannot be dismissed by touch or back, and it has to
                                // exist before verifyPurchase runs, because that method dismisses
                                // it.
                                progressDialog = new ProgressDialog(NcellPaymentWebView.this);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Processing Transaction. Please Wait...");
                                progressDialog.show();
                                verifyPurchase(uri);
                            } else {
                                showAlertDialog(status, uri.getQueryParameter("message"));
                            }
                        }
                    }
                }, 1000);
                return true;
            }
        });
        webview1.loadUrl(pageUrl);
    }

    /**
     * Shows the final result dialog, titled with the code and not cancelable. The message can be
     * null when the redirect carries no message parameter.
     */
    public void showAlertDialog(final int statusCode, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Response " + statusCode);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Codes 200 to 210 count as success: the audio main screen is started, and
                // finishAffinity closes this activity together with those below it in the task.
                if (statusCode >= 200 && statusCode <= 210) {
                    Intent intent = new Intent(NcellPaymentWebView.this, AudioMainSectionActivity.class);
                    startActivity(intent);
                    finishAffinity();
                }
                else {
                    // Any other code, including 0 for a bad status and 800 for transport errors,
                    // leaves this screen through the back action.
                    onBackPressed();
                }
            }
        });
        builder.create().show();
    }
}
