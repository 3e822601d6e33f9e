/*
 * Offers username and password sign-in, but first asks a content provider for an account that is
 * already logged in and, if one is found, hands over to ContinueAsNettvActivity instead. onCreate
 * reads the "from" extra, queries the provider, then wires the close and sign-in buttons. Sign-in
 * runs Saripaar validation of the annotated fields. On success, the presenter is called while the
 * UI shows a spinner and ignores touches. The presenter's callbacks then either show the error and
 * unlock the UI, or save the user to Realm and route on through redirectAfterLogin.
 */
package com.vellania.geet.login;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.vellania.geet.R;
import com.vellania.geet.audio.AudioLoginActivity;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.login.nettv.NettvLoginPresImpl;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
import com.vellania.geet.realmOperations.RealmRead;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import timber.log.Timber;

public class LoginAsNettvActivity extends AppCompatActivity implements LoginApiInterface.NettvLoginView, Validator.ValidationListener {
    /**
     * Saripaar reads these annotations: the username must be non-empty and a valid email address,
     * and any failure is reported to onValidationFailed.
     */
    @BindView(R.id.nettv_username)
    @NotEmpty
    @Email
    EditText et_username;
    @BindView(R.id.nettv_password)
    @NotEmpty
    EditText et_password;
    @BindView(R.id.nettv_sign_in_button)
    Button login_button;
    @BindView(R.id.nettv_login_progress)
    ProgressBar loginProgress;
    @BindView(R.id.cross_nettv)
    ImageView cross_nettv;
    /**
     * Created in onCreate with this activity as both the annotated target and the listener, so
     * validate() checks the fields above.
     */
    private Validator validator;
    NettvLoginPresImpl nettvPresenter;
    Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceStance) {
        super.onCreate(savedInstanceStance);
        setContentView(R.layout.activity_login_as_nettv);
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        validator = new Validator(this);
        validator.setValidationListener(this);
        this.nettvPresenter = new NettvLoginPresImpl(this);
        realm = Realm.getDefaultInstance();
        Bundle getIntentExtra = getIntent().getExtras();
        // Defaults to "login". ContinueAsNettvActivity passes "continue", which stops this screen
        // from redirecting back to it.
        String from="login";
        // When the activity is started without extras, getExtras returns null; the resulting
        // exception is caught and logged, and from stays "login".
        try {
            if (getIntentExtra.getString("from")!=null){
                 from = getIntentExtra.getString("from");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs before the click listeners are set. If it redirects, this activity is already
        // finishing.
        getDataFromContentResolver(from);
        cross_nettv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);
                validator.validate();
            }
        });
    }

    private void getDataFromContentResolver(String from) {
        ContentResolver resolver = getContentResolver();
        Timber.d("resolver %s",resolver.acquireContentProviderClient(Uri.parse("content://com.newitventure.nettv.nettvapp.ott.contentprovider.RaiProvider/user")));
        // Columns are read back by position, so this order must match the getters below: 0 is id
        // and 9 is phone.
        String[] projection = {"id",
                "userEmail",
                "userBalance",
                "username",
                "image",
                "token",
                "firstName",
                "lastName",
                "isLoggedIn",
                "phone",
        };
        try {
            // A null cursor, which ContentResolver.query returns when no provider answers, or any
            // other exception, is caught and logged, and the user stays on this form.
            Cursor c = resolver.query(
                    Uri.parse("content://com.newitventure.nettv.nettvapp.ott.contentprovider.LoginAsNettvProvider/user"), projection, null, null, null);
            if (c.moveToFirst()) {
                long id;
                String username;
                String userBalance;
                String userEmail;
                String image;
                String token;
                String firstName;
                String lastName;
                String isLoggedInNettv;
                String phone;
                // only the last row is used
                do {
                    id = c.getLong(0);
                    userEmail = c.getString(1);
                    userBalance = c.getString(2);
                    username = c.getString(3);
                    image = c.getString(4);
                    token = c.getString(5);
                    firstName = c.getString(6);
                    lastName = c.getString(7);
                    isLoggedInNettv = c.getString(8);
                    phone = c.getString(9);
                } while (c.moveToNext());

                if (!from.equalsIgnoreCase("continue") &&  isLoggedInNettv.equalsIgnoreCase("true") && userEmail!=null &&!userEmail.equalsIgnoreCase("")) {
                    Intent intent = new Intent(this, ContinueAsNettvActivity.class);
                    // These keys must match what ContinueAsNettvActivity.onCreate reads, including
                    // the capitalised "LastName".
                    intent.putExtra("id", id);
                    intent.putExtra("userName", username);
                    intent.putExtra("userBalance", userBalance);
                    intent.putExtra("userEmail", userEmail);
                    intent.putExtra("avatar", image);
                    intent.putExtra("token", token);
                    intent.putExtra("firstName", firstName);
                    intent.putExtra("LastName", lastName);
                    intent.putExtra("isLoggedIn", isLoggedInNettv);
                    intent.putExtra("phone", phone);
                    // Finishing first keeps this form off the back stack behind the continue
                    // prompt.
                    finish();

                    startActivity(intent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always leads to AudioLoginActivity with the task cleared.
        Intent intent = new Intent(LoginAsNettvActivity.this, AudioLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onErrorGettingNettvLoginData(String message) {
        try {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
            snackbar.show();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            loginProgress.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinishedGettingNettvLoginData(UserData allLoginDetails) {
        try {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Login Successful", Snackbar.LENGTH_SHORT);
            snackbar.show();
            loginProgress.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The user is saved before redirectAfterLogin so that its Realm query can find the
            // logged-in row.
            RealmCreateOrUpdate.addUserDataInfo(allLoginDetails, realm);
            redirectAfterLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        for (ValidationError error : errors) {
            View view = error.getView();
            // The collated message joins the text of every failed rule for that view, for example
            // both the empty rule and the email rule.
            String message = error.getCollatedErrorMessage(this);

            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        loginProgress.setVisibility(View.VISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Both inputs are trimmed before sending. The touch lock set above blocks a second submit
        // until one of the callbacks clears it.
        nettvPresenter.getNettvLoginUpdateData(et_username.getText().toString().trim(), et_password.getText().toString().trim());
    }

    /**
     * Uses the same rule as ContinueAsNettvActivity: the last stored row's isLoggedin flag
     * decides. With no rows, the user falls back to AudioLoginActivity.
     */
    public void redirectAfterLogin() {

        RealmResults<UserData> databaseLoginUserList =  RealmRead.isLoggedIn(realm);
        if (databaseLoginUserList.size() > 0) {
            Timber.d("redirectAfterLogin: ");
            boolean setIsLoggedIn = false;
            for (int i = 0; i < databaseLoginUserList.size(); i++) {
                setIsLoggedIn = databaseLoginUserList.get(i).isLoggedin();
            }
            if (setIsLoggedIn) {
                Intent intent = new Intent(LoginAsNettvActivity.this, AudioMainSectionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } else {
            Timber.d("redirectAfterLogin: else");
            Intent intent = new Intent(LoginAsNettvActivity.this, AudioLoginActivity.class);
            startActivity(intent);
            finish();

        }

    }
}
