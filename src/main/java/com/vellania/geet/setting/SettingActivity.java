/*
 * Builds the settings screen from two lists: account rows that depend on whether the stored user
 * has a renewing purchase, and fixed about rows. onCreate opens the Realm instance that
 * showUnsubscribe queries, and onResume rebuilds the account rows from the same check. The
 * activity passes itself to the account adapter as the unsubscribe listener, and the static
 * setting_progress field exposes the progress bar to that adapter.
 */
package com.vellania.geet.setting;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.R;
import com.vellania.geet.adapter.settings.SettingAboutRecyclerAdapter;
import com.vellania.geet.adapter.settings.SettingAccountRecyclerAdapter;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmRead;

import io.realm.Realm;

/**
 * Settings: the Account rows (unsubscribe for a renewing package, profile, logout) and the About
 * rows (terms, privacy policy, about us). Opened from the main section.
 */
public class SettingActivity extends AppCompatActivity implements SettingAccountRecyclerAdapter.UnsubscribeListener {

    /**
     * Read by SettingAccountRecyclerAdapter, which shows it while a logout request runs.
     */
    public static ProgressBar setting_progress;

    /**
     * Opened in onCreate with Realm.getDefaultInstance. It must exist before accountIcons or
     * accountTitles run, because both query the user through it.
     */
    private Realm realm;
    private SettingAccountRecyclerAdapter accountAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // above.
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Reassigned on every onCreate, so the static field points at the bar of the most recently
        // created settings screen.
        setting_progress = findViewById(R.id.setting_progress);
        // Must be opened before the adapter is built on the next lines, since building the row
        // arrays reads the user through it.
        realm = Realm.getDefaultInstance();

        RecyclerView accountRecycler = findViewById(R.id.account_recycler);
        accountRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Icons and titles come from separate calls to the same check, so their lengths and order
        // match: three entries with unsubscribe, two without.
        accountAdapter = new SettingAccountRecyclerAdapter(this, accountIcons(), accountTitles(), this);
        accountRecycler.setAdapter(accountAdapter);

        RecyclerView aboutRecycler = findViewById(R.id.about_recycler);
        aboutRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Row order is the one the adapter's click handler expects: terms, privacy policy, about us.
        aboutRecycler.setAdapter(new SettingAboutRecyclerAdapter(this,
                new int[]{R.drawable.ic_lock_black_48dp, R.drawable.ic_lock_black_48dp, R.drawable.ic_settings_cellp},
                new String[]{"Terms and Conditions", "Privacy Policy", "About Us"}));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The package may have been bought or ended while this screen was away, which adds or
        // removes the unsubscribe row.
        if (accountAdapter != null) {
            accountAdapter.notifyAdapter(accountIcons(), accountTitles());
        }
    }

    /**
     * The unsubscribe row comes first, and only for a user whose package renews itself; the
     * adapter picks its click layout from the number of titles.
     */
    private boolean showUnsubscribe() {
        UserData user = RealmRead.findUser(realm);
        // No stored user, as after RealmDelete wipes the database, counts as not renewing, so only
        // Profile and Logout show.
        return user != null && user.realmGet$isRecurringPurchased();
    }

    private String[] accountTitles() {
        if (showUnsubscribe()) {
            // Changing the count or order of these titles means changing accountIcons to match.
            return new String[]{"Unsubscribe", "Profile", "Logout"};
        }
        return new String[]{"Profile", "Logout"};
    }

    private int[] accountIcons() {
        if (showUnsubscribe()) {
            // Icons in the titles' order: ic_settings_cellp for Unsubscribe, ic_profile for
            // Profile, ic_lock_black_48dp for Logout.
            return new int[]{R.drawable.ic_settings_cellp, R.drawable.ic_profile, R.drawable.ic_lock_black_48dp};
        }
        return new int[]{R.drawable.ic_profile, R.drawable.ic_lock_black_48dp};
    }

    /**
     * Left empty: nothing in the app (no endpoint, no screen, no caller) says what unsubscribing
     * does.
     */
    @Override
    public void onUnsubscribe() {
    }
}
