/*
 * Hosts the downloads screen: a ViewPager with three tabs, each a DownloadListFragment for songs,
 * albums or active downloads. The tab titles carry counts read from Realm and MainApplication.
 * When all three counts are zero, an empty message replaces the pager. Tab labels are later
 * rewritten by sticky DownloadTabTitle events that the child fragments post, received between
 * onStart and onStop. setUserVisibleHint rebuilds the counts and the pager adapter each time this
 * fragment becomes visible.
 */
package com.vellania.geet.audio.musicdownloadedfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.vellania.geet.MainApplication;
import com.vellania.geet.R;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.audio.entity.DownloadTabTitle;
import com.vellania.geet.audio.entity.downloaddata.AlbumDownloadRealmData;
import com.vellania.geet.audio.entity.downloaddata.DownloadList;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadedMusicFragment extends Fragment {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.fragment_container)
    ViewPager viewPager;
    @BindView(R.id.emptyView)
    TextView emptyView;
    private String downloading;
    private String singleSong;
    private String album;
    /**
     * Tab labels built in ViewPagerAdapter position order: songs, albums, downloading.
     */
    private String[] titleList;

    private Realm realm;

    private List<DownloadRealmData> downloadRealmData;
    private List<AlbumDownloadRealmData> albumDownloadRealmData;
    private List<DownloadList> downloadingSongList;
    private MainApplication mainApplication;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_download, container, false);
        ButterKnife.bind(this, rootView);

        realm = Realm.getDefaultInstance();

        mainApplication = ((MainApplication) getActivity().getApplicationContext());

        downloadRealmData = realm.where(DownloadRealmData.class).sort("date", Sort.DESCENDING).findAll();
        albumDownloadRealmData = realm.where(AlbumDownloadRealmData.class).sort("date", Sort.DESCENDING).findAll();
        downloadingSongList = mainApplication.getDownloadLists();

        // For example, 3 songs, no albums and a null download list give "Songs (3)", "Albums (0)"
        // and "Downloading(0)", and the pager is shown because the song count is above zero.
        singleSong = "Songs (" + downloadRealmData.size() + ")";
        album = "Albums (" + albumDownloadRealmData.size() + ")";
        if (downloadingSongList != null && downloadingSongList.size() > 0) {
            downloading = "Downloading (" + downloadingSongList.size() + ")";
        } else {
            downloading = "Downloading(0)";
        }

        titleList = new String[]{singleSong, album, downloading};

        // The pager is set up only when at least one of the three lists has entries; otherwise
        // only the empty message is made visible.
        if (downloadRealmData.size() <= 0 && albumDownloadRealmData.size() <= 0 && (downloadingSongList != null ? downloadingSongList.size() : 0) <= 0) {
            emptyView.setVisibility(View.VISIBLE);

        } else {

            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), titleList);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // Opens on the tab stored in the activity's static downloadListPosition; -1 or lower
            // keeps the first tab.
            if (AudioMainSectionActivity.downloadListPosition > -1) {
                viewPager.setCurrentItem(AudioMainSectionActivity.downloadListPosition);
            }
            emptyView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadTabTitle downloadTabTitle) {
        if (downloadTabTitle.getFrom().equalsIgnoreCase("song")) {
            tabLayout.getTabAt(0).setText("Songs (" + downloadTabTitle.getItemSize() + ")");
        }else if(downloadTabTitle.getFrom().equalsIgnoreCase("album")) {
            tabLayout.getTabAt(1).setText("Albums (" + downloadTabTitle.getItemSize() + ")");
        }else{
            tabLayout.getTabAt(2).setText("Downloading (" + downloadTabTitle.getItemSize() + ")");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only while started; events posted while stopped are not delivered,
        // and the next register replays just the latest sticky one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            //fetching the data again to refresh the data.
            if (realm != null) {
                downloadRealmData = realm.where(DownloadRealmData.class).sort("date", Sort.DESCENDING).findAll();
                albumDownloadRealmData = realm.where(AlbumDownloadRealmData.class).sort("date", Sort.DESCENDING).findAll();

                downloadingSongList = mainApplication.getDownloadLists();
                singleSong = "Songs (" + downloadRealmData.size() + ")";
                album = "Albums (" + albumDownloadRealmData.size() + ")";
                if (downloadingSongList != null && downloadingSongList.size() > 0) {
                    downloading = "Downloading (" + downloadingSongList.size() + ")";
                }else{
                    downloading = "Downloading(0)";
                }
                titleList = new String[]{singleSong, album, downloading};

                if (downloadRealmData.size() <= 0 && albumDownloadRealmData.size() <= 0 && (downloadingSongList != null ? downloadingSongList.size(): 0) <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    // Unlike onCreateView, this path also hides the tabs and pager, since an
                    // earlier refresh may have shown them.
                    tabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                } else {
                    // Rebuilt with the fresh titles so the labels match the new counts.
                    ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), titleList);
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    /* Adapter for ViewPager*/
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Labels in position order; their length sets the page count, so three titles give three
         * tabs.
         */
        String[] titles;

        public ViewPagerAdapter(@NonNull FragmentManager fm, String[] names) {
            super(fm);
            this.titles = names;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page is a new DownloadListFragment told its index through the "position"
            // argument, which picks the songs, albums or downloading list.
            Fragment fragment = new DownloadListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

}
