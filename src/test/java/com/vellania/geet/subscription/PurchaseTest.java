/*
 * Tests of the Ncell purchase flow from the package screen to the answer dialog and the stored
 * audio-pack flag. buyWeekly reuses PackageTest's path to tap the weekly price and press buy, and
 * returns the payment activity. followPaymentPage then fetches the page the WebView was given and
 * passes that page's Refresh target to the app's WebViewClient. waitForAnswer and message read the
 * resulting dialog, and audioPack reads the user's flag from Realm. Whether the server's last
 * transaction is marked paid before the redirect decides which answer the app shows.
 */
package com.vellania.geet.subscription;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.ncell.NcellPaymentWebView;
import com.vellania.geet.realmOperations.RealmRead;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a package through Ncell: the buy dialog, the payment page, its return to the app and the
 * server's verification. The test plays the WebView's part: it fetches the payment page and hands
 * the page's redirect to the app's WebViewClient.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Must be PackageTest's user, since openPackages adds its notification for that e-mail.
     */
    static final String EMAIL = PackageTest.EMAIL;

    @Before
    public void setUp() {
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
        AppRun.signIn(EMAIL);
    }

    @Test
    public void unpaidPurchaseLeavesTheAudioPackUnset() throws Exception {
        NcellPaymentWebView payment = buyWeekly();
        followPaymentPage(payment);
        AlertDialog answer = waitForAnswer();
        assertEquals("Payment has not been received for this transaction.", message(answer));
        // Without markPaid, verification fails and the audio-pack flag must stay false.
        assertFalse(audioPack());
    }

    @Test
    public void paidPurchaseSetsTheAudioPack() throws Exception {
        NcellPaymentWebView payment = buyWeekly();
        // The transaction is marked paid after buyWeekly, so it exists. It is marked before the
        // redirect is followed, so the verification the app triggers already sees it as paid.
        Backend.markPaid(Backend.lastTransaction(EMAIL));
        followPaymentPage(payment);
        AlertDialog answer = waitForAnswer();
        assertEquals("Package purchased successfully.", message(answer));
        assertTrue(audioPack());
        // Confirming the success dialog must lead back to the main section.
        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(AudioMainSectionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void returnWithoutStatusShowsItsMessageWithoutVerifying() throws Exception {
        NcellPaymentWebView payment = buyWeekly();
        Backend.markPaid(Backend.lastTransaction(EMAIL));
        WebView web = payment.findViewById(R.id.webView1);
        // The return URL carries a transaction id and a message but no status. "Payment+cancelled"
        // decodes its plus sign to a space and is shown as "Payment cancelled".
        String back = Backend.start().url("api/v1/ncell/redirect/url?cpTransactionID="
                + Backend.lastTransaction(EMAIL) + "&message=Payment+cancelled");
        // The client is called directly, the way the WebView would call it when the page
        // navigates.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
        AlertDialog answer = waitForAnswer();
        assertEquals("Payment cancelled", message(answer));
        // Even though the transaction is paid, a return without a status must not set the audio
        // pack.
        assertFalse(audioPack());
    }

    /** From the package screen: tap the weekly price, press buy; the app opens the payment page. */
    static NcellPaymentWebView buyWeekly() throws Exception {
        Activity packages = PackageTest.openPackages();
        // Row 1 is the weekly price, as PackageTest checks.
        PackageTest.tap(packages, 1);
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.buy_button).performClick();
        Activity payment = AppRun.follow(5000);
        assertTrue(String.valueOf(payment), payment instanceof NcellPaymentWebView);
        return (NcellPaymentWebView) payment;
    }

    /** Loads the page the app's WebView was given and follows its redirect back to the app, as the WebView does. */
    static void followPaymentPage(NcellPaymentWebView payment) throws Exception {
        WebView web = payment.findViewById(R.id.webView1);
        String page = shadowOf(web).getLastLoadedUrl();
        assertNotNull(page);
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        assertEquals(200, c.getResponseCode());
        String refresh = c.getHeaderField("Refresh");
        c.disconnect();
        String back = refresh.substring(refresh.indexOf("url=") + 4);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
    }

    static AlertDialog waitForAnswer() {
        // Only a showing androidx AlertDialog counts, so an earlier buy dialog that is still the
        // latest dialog does not end the wait.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        // android.R.id.message is the framework id of the AlertDialog's message text view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static boolean audioPack() {
        Realm realm = Realm.getDefaultInstance();
        // Reads the signed-in user's flag from the default Realm, which is the store the app
        // writes after verification.
        return RealmRead.findUser(realm).isAudioPackPurchased();
    }
}
