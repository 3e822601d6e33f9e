/*
 * Shows a prompt to continue with an account whose details arrive in the launching intent's
 * extras, and signs that account in through the social login presenter when the user accepts.
 * onCreate reads the extras, loads the avatar with Picasso and wires three controls. The close
 * icon returns to LoginMainActivity, the continue button calls presenter.getLoginSocial, and the
 * "login different" text opens LoginAsNettvActivity with "from" set to "continue". The presenter
 * answers through the LoginView callbacks: setLoginSocial routes on from the users stored in
 * Realm, and onError undoes the spinner and touch lock that the continue click set.
 */
package com.vellania.geet.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.vellania.geet.R;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.login.login.LoginPresenterImpl;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;

import timber.log.Timber;

public class ContinueAsNettvActivity extends AppCompatActivity implements LoginApiInterface.LoginView {
    @BindView(R.id.cross_continue)
    ImageView cross_continue;
    @BindView(R.id.user_profile)
    ImageView userImage;
    @BindView(R.id.btn_continue)
    Button btnContinue;
    @BindView(R.id.txt_login_different)
    TextView txtLoginDifferent;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Default Realm instance opened in onCreate; redirectAfterLogin reads the stored login rows
     * from it after a successful social login.
     */
    Realm realm;
    /**
     * Filled from intent extras in onCreate. validEmail holds email only when it matches the email
     * pattern and is otherwise an empty string, and validEmail is what goes to the server.
     */
    String avatar, email, validEmail, firstName, lastName, phone, token;
    LoginPresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceStance) {
        super.onCreate(savedInstanceStance);
        // On API 21 and newer the layout draws under a transparent status bar; older versions keep
        // the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_continue_as_nettv);
        ButterKnife.bind(this);

        realm = Realm.getDefaultInstance();
        presenter = new LoginPresenterImpl(this);
        // The bundle is read without a null check, so this screen must be started with extras. The
        // keys must match those LoginAsNettvActivity puts, including the capitalised "LastName".
        Bundle b = getIntent().getExtras();
        // getLong yields 0 when "id" is absent; the value is later sent as text, so 0 becomes "0".
        long id = b.getLong("id");
        avatar = b.getString("avatar");
        String userName = b.getString("userName");
        String userBalance = b.getString("userBalance");
        email = b.getString("userEmail");
        token = b.getString("token");
        firstName = b.getString("firstName");
        lastName = b.getString("LastName");
        String isLoggedIn = b.getString("isLoggedIn");
        phone = b.getString("phone");
        if (isValidEmail(email)) {
            validEmail = email;
        } else {
            validEmail = "";
        }
        final String authHeader = "Bearer " + token;
        Picasso.with(this).load(avatar)
                .placeholder(R.drawable.placeholder_profile_new)
                .into(userImage);
        String version = null;


        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        cross_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Shows the spinner and makes the window ignore touches so the request cannot be fired
        // twice. onError clears the flag, and on success the activity finishes.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                presenter.getLoginSocial(String.valueOf(id), firstName, lastName, validEmail, avatar, phone, LinkConfig.LOGIN_NETTV);
            }
        });
        btnContinue.setText("Continue as " + firstName);
        txtLoginDifferent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "from" = "continue" tells LoginAsNettvActivity not to send the user straight
                // back here, even if the provider still reports a logged-in account.
                Intent intent = new Intent(ContinueAsNettvActivity.this, LoginAsNettvActivity.class);
                intent.putExtra("from", "continue");
                // Finishing before the new screen starts removes this prompt from the back stack.
                finish();
                startActivity(intent);
            }
        });

    }

    /**
     * Reads the rows from RealmRead.isLoggedIn. When there are rows, the loop leaves the
     * isLoggedin flag of the last row, and only a true flag opens AudioMainSectionActivity. When
     * there are no rows, the user goes to LoginMainActivity.
     */
    private void redirectAfterLogin() {
        RealmResults<UserData> databaseLoginUserList =  RealmRead.isLoggedIn(realm);
        if (databaseLoginUserList.size() > 0) {
            Timber.d("redirectAfterLogin: ");
            boolean setIsLoggedIn = false;
            for (int i = 0; i < databaseLoginUserList.size(); i++) {
                setIsLoggedIn = databaseLoginUserList.get(i).isLoggedin();
            }
            if (setIsLoggedIn) {
                Intent intent = new Intent(ContinueAsNettvActivity.this, AudioMainSectionActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the task, so the login screens are not
                // reachable with back from the main section.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } else {
            Timber.d("redirectAfterLogin: else");
            Intent intent = new Intent(ContinueAsNettvActivity.this, LoginMainActivity.class);
            startActivity(intent);
            finish();

        }

    }

    /**
     * matches() requires the whole input to fit Patterns.EMAIL_ADDRESS, not just a substring.
     */
    boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, LoginMainActivity is started with the task cleared, so
        // back from here lands on that screen.
        Intent intent = new Intent(ContinueAsNettvActivity.this, LoginMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * This screen starts only getLoginSocial, so the plain login callback has nothing to do.
     */
    @Override
    public void setLogin(UserData user) {

    }

    @Override
    public void setLoginSocial(UserData user) {
        // The user argument is not read; routing depends on what RealmRead.isLoggedIn finds in
        // Realm.
        redirectAfterLogin();
    }

    @Override
    public void onError(String message) {
        // Restores the UI locked by the continue click before the message is shown. A failure
        // while showing the Snackbar is only logged.
        progressBar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        try {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
