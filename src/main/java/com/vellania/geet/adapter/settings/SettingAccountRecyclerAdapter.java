/*
 * Runs the Account rows of the settings screen and the logout that one of them starts. Taps are
 * routed by position, and the title count picks the mapping: three titles mean unsubscribe,
 * profile, logout, and any other count means profile, logout. Logout shows SettingActivity's
 * progress view, blocks touches and passes a bearer token to LogoutPresenterImpl, which holds this
 * adapter as its LogoutView. On success, setLogout marks the stored user logged out, ends the
 * Facebook or Google session where the user type calls for it, and starts a login screen in a new
 * task. The Realm, user and user type are filled in by onCreateViewHolder.
 */
package com.vellania.geet.adapter.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.snackbar.Snackbar;
import com.vellania.geet.R;
import com.vellania.geet.audio.AudioLoginActivity;
import com.vellania.geet.entity.login.Logout;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.login.LoginAsNettvActivity;
import com.vellania.geet.login.LoginMainActivity;
import com.vellania.geet.login.LoginNcellActivity;
import com.vellania.geet.logout.LogoutApiInterface;
import com.vellania.geet.logout.LogoutPresenterImpl;
import com.vellania.geet.profile.show.ProfileActivity;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.setting.SettingActivity;
import com.vellania.geet.utils.LinkConfig;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

public class SettingAccountRecyclerAdapter extends RecyclerView.Adapter<SettingAccountRecyclerAdapter.ViewHolder> implements LogoutApiInterface.LogoutView {

    private Activity context;
    private int[] icons;
    private String[] titles;
    /**
     * Built with this adapter as its view, so its results come back to setLogout and onError here.
     */
    LogoutPresenterImpl logoutPresenter;
    GoogleApiClient googleApiClient;
    /**
     * user, userType and realm stay null until onCreateViewHolder runs, and later calls there
     * overwrite them.
     */
    UserData user;
    String userType;
    Realm realm;
    private UnsubscribeListener unsubscribeListener;

    public SettingAccountRecyclerAdapter(Activity context, int[] icons, String[] titles, UnsubscribeListener unsubscribeListener) {
        this.context = context;
        this.icons = icons;
        this.titles = titles;
        this.unsubscribeListener = unsubscribeListener;

        // The Facebook SDK is initialised before setLogout reads AccessToken or sends a
        // GraphRequest.
        FacebookSdk.sdkInitialize(context.getApplicationContext());

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // The client is built with the default sign-in options plus e-mail and connected at once,
        // so signOut is called on a client already started when a Google user logs out.
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        googleApiClient.connect();

        logoutPresenter = new LogoutPresenterImpl(this);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    /**
     * Replacing the arrays also changes how taps are mapped, because onClick branches on
     * titles.length. All rows are redrawn.
     */
    public void notifyAdapter(int icons[], String titles[]) {
        this.icons = icons;
        this.titles = titles;
        notifyDataSetChanged();
    }

    /**
     * Undoes the two steps taken when logout started, hiding the progress view and letting touches
     * through again. It then shows the message as a short Snackbar on the activity's content view.
     */
    @Override
    public void onError(String message) {
        SettingActivity.setting_progress.setVisibility(View.GONE);
        context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Snackbar.make(context.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void setLogout(Logout logout) {
        // Only a success status logs the user out locally. Any other status restores the screen
        // and shows the server message.
        if (logout.getStatus()) {


            // The write runs synchronously in a Realm transaction. The stored user is saved with
            // loggedin set to false before any navigation starts.
            realm.executeTransaction(realm1 -> {
                user.setLoggedin(false);
                realm1.insertOrUpdate(user);
            });

            // With no current Facebook token there is nothing to revoke: the login screen opens
            // as for the other user types.
            if (userType.equalsIgnoreCase(LinkConfig.LOGIN_FACEBOOK) && AccessToken.getCurrentAccessToken() != null) {
                // A DELETE on /me/permissions/ revokes the app's Facebook permissions. onCompleted
                // does not check the response, so local logout and navigation follow either way.
                new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        LoginManager.getInstance().logOut();

                        Intent mainIntent = new Intent(context, AudioLoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK starts the login screen in an emptied
                        // task, so Back cannot return to settings. finish() also closes the
                        // current activity.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(mainIntent);
                        context.finish();
                    }
                }).executeAsync();
            } else if (userType.equalsIgnoreCase(LinkConfig.LOGIN_GOOGLE)) {

                // The callback ignores the returned Status, so the login screen opens whether or
                // not sign-out succeeded.
                Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {
                                Intent mainIntent = new Intent(context, AudioLoginActivity.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(mainIntent);
                                context.finish();
                            }
                        });
            } else {
                // Each user type goes back to the screen it logs in from: Ncell to
                // LoginNcellActivity, NTC to LoginMainActivity (its NTC button), NET TV to
                // LoginAsNettvActivity, e-mail and social users to the Login tab.
                Class<?> loginScreen = AudioLoginActivity.class;
                // Matching ignores case. A type that matches none of these keeps the
                // AudioLoginActivity default.
                if (userType.equalsIgnoreCase(LinkConfig.LOGIN_NCELL)) {
                    loginScreen = LoginNcellActivity.class;
                } else if (userType.equalsIgnoreCase(LinkConfig.LOGIN_NTC)) {
                    loginScreen = LoginMainActivity.class;
                } else if (userType.equalsIgnoreCase(LinkConfig.LOGIN_NETTV)) {
                    loginScreen = LoginAsNettvActivity.class;
                }
                Intent loginIntent = new Intent(context, loginScreen);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(loginIntent);
                context.finish();
            }
        } else {
            // This is the same recovery as onError, but the text shown is the message from the
            // logout response.
            SettingActivity.setting_progress.setVisibility(View.GONE);
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Snackbar.make(context.findViewById(android.R.id.content), logout.getMessage(), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Try the cached icon first, fall back to a normal load
        Picasso.with(context).load(icons[position]).networkPolicy(NetworkPolicy.OFFLINE).into(holder.account_icon, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                Picasso.with(context).load(icons[position]).into(holder.account_icon);
            }
        });
        // The title is set right away, whatever the outcome of the image load.
        holder.account_terms_title.setText(titles[position]);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.setting_account_single_item, null);
        ViewHolder holder = new ViewHolder(v);

        // A stored user must exist here, because its token and type are read at once. Each new
        // holder reloads the instance and the user into the shared fields.
        realm = Realm.getDefaultInstance();
        user = RealmRead.findUser(realm);
        user.getUserId();
        String authorization = "Bearer " + user.getToken();
        userType = user.getUserType();
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView account_icon;
        private TextView account_terms_title;

        public ViewHolder(View v) {
            super(v);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            account_icon = (ImageView) v.findViewById(R.id.account_icon);
            account_terms_title = (TextView) v.findViewById(R.id.account_terms_title);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // With titles.length 3, row 0 unsubscribes, row 1 opens the profile and row 2 logs
            // out. With any other length, for example 2, row 0 opens the profile and row 1 logs
            // out.
            if (titles.length == 3) {
                switch (position) {
                    case 0:
                        // Unsubscribing is left entirely to the host's listener.
                        unsubscribeListener.onUnsubscribe();
                        break;

                    case 1:
                        Intent profileIntent = new Intent(context, ProfileActivity.class);
                        context.startActivity(profileIntent);
                        break;

                    case 2:
                        // The progress view stays visible and the window ignores touches until
                        // setLogout or onError clears them, or a login screen replaces this
                        // activity.
                        SettingActivity.setting_progress.setVisibility(View.VISIBLE);
                        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // The token comes from the user loaded in onCreateViewHolder and is sent
                        // in the form "Bearer <token>".
                        String authorization = "Bearer " + user.getToken();
                        logoutPresenter.getLogout(authorization);
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        Intent profile = new Intent(context, ProfileActivity.class);
                        context.startActivity(profile);
                        break;

                    case 1:
                        SettingActivity.setting_progress.setVisibility(View.VISIBLE);
                        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        String authorization = "Bearer " + user.getToken();
                        logoutPresenter.getLogout(authorization);
                        break;
                }
            }
        }
    }

    /**
     * Implemented by the host screen and called only when the three-row layout is shown and its
     * first row is tapped.
     */
    public interface UnsubscribeListener {
        void onUnsubscribe();
    }
}
