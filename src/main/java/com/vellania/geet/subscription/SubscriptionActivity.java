/*
 * Loads the package list with the stored user's token and shows one PackageSubFragment per package
 * in a ViewPager. When connected, onCreate asks PackageViewModel for the data and then observes
 * the returned LiveData. A failed request, a null result or no connection shows the retry row, and
 * its click repeats the request and observation when connected. The pager adapter passes each
 * package to its fragment as a parcelable argument.
 */
package com.vellania.geet.subscription;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vellania.geet.R;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.packagedata.Package;
import com.vellania.geet.entity.packagedata.PackageData;
import com.vellania.geet.entity.packagedata.PackageLiveData;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.NetworkUtil;
import com.vellania.geet.utils.Utils;

import io.realm.Realm;

import java.util.List;

public class SubscriptionActivity extends AppCompatActivity {

    private PackageViewModel packageViewModel;
    private String AUTHORIZATION;
    private Realm realm;
    /**
     * User read from Realm in onCreate; its token forms the Authorization header.
     */
    UserData currentUser;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.view_pager_package)
    ViewPager viewPager;

    @BindView(R.id.package_progress)
    ProgressBar progressBar;

    @BindView(R.id.retry_loading)
    LinearLayout retry_loading;

    @BindView(R.id.retry_text)
    TextView retry_text;

    @BindView(R.id.no_package_available)
    TextView noPackageText;

    private PackageData packageData;

    /**
     * Static, and set in getItem to the package of the page most recently created. The pager also
     * creates neighbouring pages, so this can differ from the page on screen.
     */
    public static Package aPackage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Subscription");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        realm = Realm.getDefaultInstance();
        currentUser = RealmRead.findUser(realm);
        // Assumes a stored user exists; a null user would fail on the token read.
        AUTHORIZATION = "Bearer " + currentUser.getToken();
        packageViewModel= ViewModelProviders.of(this).get(PackageViewModel.class);
        // The request is sent only when connected; otherwise the progress bar is hidden and the
        // retry row shown right away.
        if (NetworkUtil.isConnected(this)){
            packageViewModel.getPackageData(AUTHORIZATION);
            observePackageData();
        }else {
            Utils.getSnackbar(this,findViewById(android.R.id.content),"").show();
            progressBar.setVisibility(View.GONE);
            retry_loading.setVisibility(View.VISIBLE);
            retry_text.setText("No Internet Connection!"+
                    getResources().getString(R.string.try_again));
        }

        retry_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked again on each tap. Each successful retry creates a new
                // LiveData and adds another observer for it.
                if (NetworkUtil.isConnected(SubscriptionActivity.this)) {
                    retry_loading.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    packageViewModel.getPackageData(AUTHORIZATION);
                    observePackageData();
                }else{
                    retry_loading.setVisibility(View.VISIBLE);
                    retry_text.setText("No Internet Connection!"+getResources().getString(R.string.try_again));
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

    }

    private void observePackageData(){
        LiveData<PackageLiveData> packageLiveDataResponse=packageViewModel.sendResponseToView();
        // Tied to the activity lifecycle, so the pager is only updated while the activity is
        // active.
        packageLiveDataResponse.observe(this, new Observer<PackageLiveData>() {
            @Override
            public void onChanged(PackageLiveData packageLiveData) {
                progressBar.setVisibility(View.GONE);
                if (packageLiveData!=null){
                    // On success the pager gets a new adapter built from the package list. Code
                    // 200 from the data model guarantees the package data is set.
                    if (packageLiveData.getResponseCode()==200){
                        packageData=packageLiveData.getPackageData();
                        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),
                                packageData.getPackages()));
                        viewPager.setClipToPadding(false);


                    }else {
                        // Non-200 codes, including the 420 transport marker, show the retry row.
                        retry_loading.setVisibility(View.VISIBLE);
                    }
                }else {
                    retry_loading.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Creates a new PackageSubFragment for each page; FragmentStatePagerAdapter may destroy and
     * recreate page fragments as the user swipes.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        List<Package> packages;
        final String TAG=ViewPagerAdapter.class.getSimpleName();

        public ViewPagerAdapter(FragmentManager supportFragmentManager, List<Package> packages) {
            super(supportFragmentManager);
            this.packages=packages;
        }

        @Override
        public int getCount() {
            // The package list must be non-null; an empty list gives a pager with no pages.
            return packages.size();
        }

        @Override
        public Fragment getItem(int position) {
            Log.d(TAG, "getItem: ");
            Fragment fragment=new PackageSubFragment();
            Bundle bundle=new Bundle();
            aPackage=packages.get(position);
            // The key must match the "package_data" key PackageSubFragment reads in onCreateView.
            bundle.putParcelable("package_data",packages.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles come from the package names.
            return packages.get(position).getName();
        }
    }

}
