/*
 * Login screen with two swipeable pages, Login then Sign Up, whose tabs are tied to the pager.
 * Each tab's label is replaced by a plain TextView so the selected tab can be drawn larger, bold
 * and black. The first tab gets that style up front, and a tab listener restyles tabs as the
 * selection moves by walking the tab strip's child views.
 */
package com.vellania.geet.audio;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.vellania.geet.R;
import com.vellania.geet.login.LoginActivity;
import com.vellania.geet.register.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

public class AudioLoginActivity extends AppCompatActivity {
    @BindView(R.id.audio_tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.audio_viewpager)
    ViewPager mViewPager;

    /**
     * Keeps fragments and titles in two parallel lists, so position i in one matches position i in
     * the other; addFragment is the only place that adds to them.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Despite its name, the second parameter is the page title shown on the tab.
         */
        public void addFragment(Fragment fragment, String fragmentPagerAdapter) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(fragmentPagerAdapter);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // These are added as Fragment pages; their order sets the tab order, Login at 0 and Sign
        // Up at 1.
        adapter.addFragment(new LoginActivity(), "Login");
        adapter.addFragment(new RegisterActivity(), "Sign Up");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_login);

        // Binding must come first, since mViewPager and mTabLayout are null until ButterKnife
        // fills them.
        ButterKnife.bind(this);
        setupViewPager(mViewPager);
        // Needs the adapter set first: it builds one tab per page and takes each tab's text from
        // getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab currentTab = mTabLayout.getTabAt(i);
            if (currentTab != null) {
                TextView tabTextView = new TextView(this);
                currentTab.setCustomView(tabTextView);

                // Layout params exist only once setCustomView has added the text view to the tab,
                // so these lines must stay after that call.
                tabTextView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                tabTextView.setText(currentTab.getText());
                // Only position 0 is styled here because it is the page shown first; the other tab
                // keeps the default TextView look until selected.
                if (i == 0) {
                    tabTextView.setTextSize(22);
                    tabTextView.setTextColor(getResources().getColor(R.color.black));
                    tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Child 0 of the TabLayout is the strip holding one view per tab, indexed by tab
                // position. Any TextView inside, including the custom one, is set to size 22, bold
                // and black.
                ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(tab.getPosition());
                int tabChildCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTextSize(22);
                        ((TextView) tabViewChild).setTextColor(getResources().getColor(R.color.black));
                        ((TextView) tabViewChild).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Switching from Login to Sign Up calls this for position 0, shrinking its text to
                // 18 at normal weight, and then calls onTabSelected for position 1.
                ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(tab.getPosition());
                int tabChildCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTextSize(18);
                        ((TextView) tabViewChild).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
