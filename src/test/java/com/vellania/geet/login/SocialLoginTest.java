/*
 * Checks Facebook and Google sign-in by catching the sign-in screen each button starts for a
 * result. The test then feeds back the result that screen would return for a chosen account. The
 * app is expected to open the main screen and store a user of the matching type with the account's
 * email and name in Realm. Results go in through shadowOf(...).receiveResult with the very Intent
 * the app started, so they reach the app's own result handling.
 */
package com.vellania.geet.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.vellania.geet.AppRun;
import com.vellania.geet.R;
import com.vellania.geet.audio.AudioLoginActivity;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.backend.Backend;
import com.vellania.geet.backend.FacebookGraph;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

import io.realm.Realm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook and Google sign-in: the app starts the services' sign-in screens (hosts, not rebuilt); the
 * test answers as those screens would, with the account the user picked, and the app posts its profile
 * to login/social. Facebook's profile comes from the Graph stand-in (FacebookGraph).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    @Before
    public void setUp() {
        AppRun.backend();
        Backend.reset();
        AppRun.grantStorage();
        EmailLoginTest.resetSnackbars();
    }

    @Test
    public void facebookOnLoginTabSignsInWithGraphProfile() throws Exception {
        Activity login = AppRun.launch(AudioLoginActivity.class, new Intent());
        login.findViewById(R.id.login_fb).performClick();
        // Takes the intent the Facebook button started for a result; receiveResult later needs
        // this exact intent to route the answer back.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());

        // Facebook's sign-in screen answers with the token of the account the user signed in with.
        AccessToken token = FacebookGraph.signIn(FacebookSdk.getApplicationId(), "10001", "Sita Sharma", "sita@example.com");
        // The result must carry the request the app's login started with, so the request is read
        // back from the started intent's bundle.
        Parcelable request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Class<?> requestClass = Class.forName("com.facebook.login.LoginClient$Request");
        // createTokenResult isn't public, so it is found by reflection, and setAccessible lets the
        // static call run with the request and token.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", requestClass, AccessToken.class);
        tokenResult.setAccessible(true);
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        // RESULT_OK with this intent is what the sign-in screen returns for a completed login.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, answer);

        Intent next = EmailLoginTest.nextScreen(5000);
        assertNotNull(next);
        assertEquals(AudioMainSectionActivity.class.getName(), next.getComponent().getClassName());
        UserData user = RealmRead.findUser(Realm.getDefaultInstance());
        assertEquals(LinkConfig.LOGIN_FACEBOOK, user.getUserType());
        assertEquals("sita@example.com", user.getUserEmail());
        assertEquals("Sita Sharma", user.getName());
        assertTrue(Backend.isTokenValid(user.getToken()));
    }

    @Test
    public void googleOnLoginMainSignsInWithAccountProfile() throws Exception {
        Activity main = AppRun.launch(LoginMainActivity.class, new Intent());
        main.findViewById(R.id.login_google).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", started.intent.getComponent().getClassName());

        // Google's sign-in screen answers with the account the user picked.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject()
                .put("id", "20002").put("email", "ram@example.com").put("displayName", "Ram Karki")
                .put("givenName", "Ram").put("familyName", "Karki")
                .put("expirationTime", System.currentTimeMillis() / 1000 + 3600).put("obfuscatedIdentifier", "20002")
                .put("grantedScopes", new JSONArray().put("email").put("profile")).toString());
        // The account above expires an hour from now, as epoch seconds plus 3600, and grants the
        // email and profile scopes; it is returned with a success status.
        Intent answer = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, answer);

        Intent next = EmailLoginTest.nextScreen(5000);
        assertNotNull(next);
        assertEquals(AudioMainSectionActivity.class.getName(), next.getComponent().getClassName());
        UserData user = RealmRead.findUser(Realm.getDefaultInstance());
        // The stored name is the account's displayName, not its given and family names.
        assertEquals(LinkConfig.LOGIN_GOOGLE, user.getUserType());
        assertEquals("ram@example.com", user.getUserEmail());
        assertEquals("Ram Karki", user.getName());
    }
}
