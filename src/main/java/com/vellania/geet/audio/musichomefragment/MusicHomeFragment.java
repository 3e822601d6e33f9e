/*
 * Builds the music home screen: a horizontal banner slider that advances itself every 3 seconds
 * and a vertical list of category rows, led by a "Recently Played" row when play history exists.
 * Content is first drawn from the AudioData rows cached in Realm. AudioViewModel fetches fresh
 * data when the cache is empty, when the last recorded fetch is at least 13 whole hours old, when
 * the stored LastUpdated flag asks for it, and on pull-to-refresh or retry. A successful response
 * replaces the cache, records the fetch time in shared preferences and redraws both lists. Taps
 * route by item type to the player, playlist/album or artist screens, and sticky EventBus events
 * received between onStart and onStop patch a category's paging data or refresh the recently
 * played row.
 */
package com.vellania.geet.audio.musichomefragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.vellania.geet.R;
import com.vellania.geet.adapter.audio.AudioHorizontalRecyclerAdapter;
import com.vellania.geet.adapter.audio.AudioVerticalRecyclerAdapter;
import com.vellania.geet.adapter.audio.RecyclerAutoScrollAdapter;
import com.vellania.geet.audio.AudioViewModel;
import com.vellania.geet.audio.artist.ArtistDetailActivity;
import com.vellania.geet.audio.entity.AudioData;
import com.vellania.geet.audio.entity.AudioLiveData;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.PaginatedAudioListEvent;
import com.vellania.geet.audio.entity.PreviouslyPlayedSongs;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;
import com.vellania.geet.audio.musichomefragment.audioplayeractivity.AudioPlayerActivity;
import com.vellania.geet.audio.singlesong.SingleSongPlayerActivity;
import com.vellania.geet.audio.streaming.AudioStreamingManager;
import com.vellania.geet.entity.LastUpdated;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;
import com.vellania.geet.utils.NetworkUtil;
import com.vellania.geet.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for both the category rows and the banner, because it passes itself
 * to AudioVerticalRecyclerAdapter and RecyclerAutoScrollAdapter, so every navigation from this
 * screen starts in onClick or onBannerClick.
 */
public class MusicHomeFragment extends Fragment implements AudioHorizontalRecyclerAdapter.OnClickListener,
        RecyclerAutoScrollAdapter.OnBannerClickListener {

    /**
     * Rebuilt by every populateCategories call; the EventBus handlers push updated lists into
     * whichever instance is current.
     */
    AudioVerticalRecyclerAdapter verticalAdapter;
    /**
     * "Bearer " plus the stored user's token, sent with every getAudioData request made from this
     * screen.
     */
    String authToken;
    /**
     * Default Realm opened in onCreateView and used on the main thread for every cache read and
     * write transaction in this fragment.
     */
    Realm realm;
    AudioViewModel audioViewModel;
    View rootView;
    /**
     * Category rows currently shown, either a detached copy from Realm or the list from the API.
     * The banner category is removed from it, and when history exists "Recently Played" sits at
     * index 0, because populateCategories inserts into this same list.
     */
    List<AudioData> audioDataList;

    /**
     * Horizontal manager of the slider; AutoScrollTask reads its item count to find the last
     * banner.
     */
    LinearLayoutManager sliderLayoutManager;
    RecyclerAutoScrollAdapter bannerAdapter;
    /**
     * Index the auto-scroll last moved the slider to; read and written only inside the Runnable
     * posted to the main thread.
     */
    int sliderPosition;
    /**
     * Recreated in onStart and on each slider touch, because a cancelled Timer cannot schedule
     * again; cancelled in onStop.
     */
    Timer scrollTimer;
    AutoScrollTask autoScrollTask;
    /**
     * Built once with an empty message and shown for offline cases, such as tapping an
     * undownloaded track without a connection.
     */
    Snackbar snackbar;
    UserData userData;
    /**
     * Set when sliderPosition reaches the last banner, which makes the next tick jump back to
     * index 0.
     */
    boolean scrollReversed;
    /**
     * Time of the last successful fetch in milliseconds, read from the "last_updated" preference;
     * 0 when no fetch has been recorded.
     */
    private long lastUpdatedTime;
    @BindView(R.id.for_you)
    TextView mForYouTextView;
    @BindView(R.id.music_nested_scroll)
    NestedScrollView musicNestedScroll;
    @BindView(R.id.pullToRefresh)
    SwipeRefreshLayout pullToRefresh;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_slider)
    RecyclerView recyclerViewSlider;
    @BindView(R.id.retry_loading)
    LinearLayout retry_loading;
    @BindView(R.id.retry_text)
    TextView retry_text;
    @BindView(R.id.upFAB)
    FloatingActionButton scrollUpBtn;

    //shared preferences
    private SharedPreferences sharedPreferences;
    private AudioStreamingManager streamingManager;
    private List<Item> previouslyPlayedItems;
    public String TAG = MusicHomeFragment.class.getSimpleName();
    /**
     * Set by the pull-to-refresh listener; once it is true, each response callback turns the
     * refresh spinner off.
     */
    boolean refreshing = false;


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.music_home_fragment, container, false);
        ButterKnife.bind(this, rootView);
        progressBar.setVisibility(View.VISIBLE);
        realm = Realm.getDefaultInstance();
        userData = RealmRead.findUser(realm);
        // Built before calculateHour and fetchDataFromRealm run, since either may start a fetch
        // that sends it.
        authToken = "Bearer " + userData.getToken();
        audioViewModel = ViewModelProviders.of(this).get(AudioViewModel.class);
        snackbar = Utils.getSnackbar(getActivity(), getActivity().findViewById(android.R.id.content), "");

        sharedPreferences = getActivity().getSharedPreferences(LinkConfig.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // A missing preference yields 0, so on a first launch calculateHour sees far more than 12
        // hours elapsed and starts a fetch.
        lastUpdatedTime = sharedPreferences.getLong("last_updated", 0);
        calculateHour(lastUpdatedTime);
        // Runs after calculateHour so cached rows appear at once even while that fetch is in
        // flight; with an empty cache it starts its own fetch or shows the retry panel.
        fetchDataFromRealm();
        LastUpdated lastUpdated = RealmRead.getLastUpdated(realm);
        if (lastUpdated != null) {
            // The stored flag asks for one refetch; clearing it in a transaction before fetching
            // keeps later view creations from repeating the request.
            if (lastUpdated.isUpdateSong()) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        lastUpdated.setUpdateSong(false);
                        realm.insertOrUpdate(lastUpdated);
                    }
                });
                audioViewModel.getAudioData(authToken);
                observeAudioDataResponse();
            }
        }
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshing = true;

                // Online, fetch again and hide any offline snackbar; offline, stop the spinner,
                // redraw from the cache and show the offline snackbar.
                if (NetworkUtil.isConnected(getActivity())) {
                    audioViewModel.getAudioData(authToken);
                    snackbar.dismiss();
                    observeAudioDataResponse();


                } else {
                    // refreshing was set just above, so this check always passes and the spinner
                    // stops.
                    if (refreshing) {
                        pullToRefresh.setRefreshing(false);
                    }
                    // Redraws from a fresh Realm copy, so the "Recently Played" row is inserted
                    // once rather than stacked onto the list already shown.
                    fetchDataFromRealm();
                    if (getActivity() != null && getActivity().findViewById(android.R.id.content) != null) {
                        snackbar.show();
                    }

                }
            }
        });


        scrollUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                musicNestedScroll.fling(0);
                musicNestedScroll.smoothScrollTo(0, 0);

            }
        });


        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the enclosing NestedScrollView scrolls the category rows as
        // part of the page instead of the list scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerViewSlider.setHasFixedSize(true);
        sliderLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerViewSlider.setLayoutManager(sliderLayoutManager);
        // Ignores fling velocity: the target is the view the helper would snap to right now, the
        // one nearest the center, so a hard swipe settles on whichever banner is nearest the
        // center at release instead of travelling further with the fling.
        SnapHelper snapHelper = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // LinearLayoutManager provides scroll vectors, so for this slider the check passes
                // and the NO_POSITION guards cover only a missing snap view.
                if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
                    return RecyclerView.NO_POSITION;
                }
                View view = findSnapView(layoutManager);
                if (view == null)
                    return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(view);

                if (position == RecyclerView.NO_POSITION) {
                    return RecyclerView.NO_POSITION;
                }


                return position;
            }
        };
        snapHelper.attachToRecyclerView(recyclerViewSlider);

        // Runs for every touch event of a gesture, down, each move and up, so a long drag keeps
        // postponing the next automatic step.
        recyclerViewSlider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the slider cancels the pending task and its timer's thread and schedules
                // a new one. This restarts the full 3 second wait, so the banner does not jump
                // right after the user swipes it.
                autoScrollTask.cancel();
                scrollTimer.cancel();
                // A cancelled Timer cannot schedule tasks again and a TimerTask can be scheduled
                // only once, so both are replaced before rescheduling.
                scrollTimer = new Timer();
                autoScrollTask = new AutoScrollTask();
                scrollTimer.scheduleAtFixedRate(autoScrollTask, 3000, 3000);
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and snaps under the finger.
                return false;
            }
        });

        retry_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Online, hide the retry panel, show progress and fetch; offline, keep the panel
                // with its message and hide the progress bar.
                if (NetworkUtil.isConnected(getActivity())) {
                    retry_loading.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    snackbar.dismiss();
                    audioViewModel.getAudioData(authToken);
                    observeAudioDataResponse();
                } else {
                    retry_loading.setVisibility(View.VISIBLE);
                    retry_text.setText("No Internet Connection!" + getResources().getString(R.string.try_again));
                    progressBar.setVisibility(View.GONE);
                }

            }
        });
        return rootView;
    }

    //fetch the data again when the last update is more than 12 hours old
    private void calculateHour(long startTime) {
        // Integer division drops the remainder, so a fetch needs at least 13 whole hours:
        // 46,800,000 ms gives 13 and fetches, while 12 h 59 min (46,740,000 ms) gives 12 and does
        // not. A start time in the future gives a negative count and no fetch.
        long endTime = System.currentTimeMillis();
        int hour = (int) ((endTime - startTime) / (1000 * 60 * 60));
        Log.d("haancha", "calculateHour: " + startTime + " : " + hour);
        if (hour > 12) {
            audioViewModel.getAudioData(authToken);
            observeAudioDataResponse();
        }


    }

    //this function used to fetch data from realm and populate widget of music home fragment
    private void fetchDataFromRealm() {
        // Hides the spinner first; it comes back only when the cache is empty and a fetch starts.
        progressBar.setVisibility(View.GONE);
        List<AudioData> audioDataList1 = realm.where(AudioData.class).findAll();
        // copyFromRealm gives detached objects, so removing the banner, inserting "Recently
        // Played" and the paging updates change only this list and never the stored rows, with no
        // transaction needed.
        audioDataList = realm.copyFromRealm(audioDataList1);

        // With an empty cache, being online starts a fetch behind the spinner; offline it shows
        // the retry panel, since there is nothing to draw.
        if (audioDataList1.size() <= 0) {
            if (NetworkUtil.isConnected(getActivity())) {
                if (audioDataList1.size() <= 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                audioViewModel.getAudioData(authToken);
                observeAudioDataResponse();
            } else if (audioDataList1.size() <= 0) {
                progressBar.setVisibility(View.GONE);
                retry_loading.setVisibility(View.VISIBLE);
                retry_text.setText("No Internet Connection!" + getResources().getString(R.string.try_again));
            } else {
                snackbar.show();
            }

        } else {
            // Falls back to an empty AudioData when no category matches, so the slider still gets
            // an adapter.
            AudioData banner = new AudioData();

            // Takes the first category whose name contains "anner" (case-sensitive, so "Banner"
            // matches) out of the list for the slider; the break stops after one removal, so the
            // index shift caused by remove skips no entry.
            for (int j = 0; j < audioDataList.size(); j++) {
                if (audioDataList.get(j).getName().contains("anner")) {
                    banner = audioDataList.get(j);
                    audioDataList.remove(j);
                    break;
                }

            }
            mForYouTextView.setVisibility(View.VISIBLE);
            populateBanner(banner);
            populateCategories(audioDataList);
        }

    }

    //this function updates the paginated data of a category received through the event bus
    private void managePaginatedDataOnAdapter(PaginatedAudioListEvent paginatedAudioListEvent) {
        // Matches rows by name ignoring case and overwrites the items and every paging field in
        // place; with no break, every row of that name is updated. The whole list then goes to the
        // adapter.
        for (int k = 0; k < audioDataList.size(); k++) {
            if (audioDataList.get(k).getName().equalsIgnoreCase(paginatedAudioListEvent.getCategory())) {
                audioDataList.get(k).getItems().clear();
                audioDataList.get(k).getItems().addAll(paginatedAudioListEvent.getAudioData().getItems());
                audioDataList.get(k).setCurrentPage(paginatedAudioListEvent.getAudioData().getCurrentPage());
                audioDataList.get(k).setTotalPage(paginatedAudioListEvent.getAudioData().getTotalPage());
                audioDataList.get(k).setTotalItems(paginatedAudioListEvent.getAudioData().getTotalItems());
                audioDataList.get(k).setSlug(paginatedAudioListEvent.getAudioData().getSlug());
                audioDataList.get(k).setPrevPageUrl(paginatedAudioListEvent.getAudioData().getPrevPageUrl());
                audioDataList.get(k).setNextPageUrl(paginatedAudioListEvent.getAudioData().getNextPageUrl());
                audioDataList.get(k).setPerPageItems(paginatedAudioListEvent.getAudioData().getPerPageItems());

            }
        }
        verticalAdapter.notifyDataChanged(audioDataList);
    }

    //this function observes the response from the api to fetch all data of music home fragment
    private void observeAudioDataResponse() {
        // The observer is bound to this fragment's lifecycle, so results arrive only while it is
        // started and the observer is dropped when it is destroyed.
        audioViewModel.sendAudioDataToObserver().observe(this, new Observer<AudioLiveData>() {
            @Override
            public void onChanged(@Nullable AudioLiveData audioLiveData) {

                // Both the refresh spinner and the progress bar are cleared for any result,
                // success or failure.
                if (refreshing) {
                    pullToRefresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.GONE);
                if (audioLiveData != null) {
                    if (audioLiveData.getResponseCode() == 200) {
                        mForYouTextView.setVisibility(View.VISIBLE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Recorded only on a 200; this is the time calculateHour compares against
                        // on the next view creation.
                        editor.putLong("last_updated", System.currentTimeMillis());
                        editor.apply();
                        // The response list becomes the screen's list; it is written to Realm
                        // below before the banner is removed from it.
                        audioDataList = audioLiveData.getAudioMainData().getData();

                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // Deleting every AudioData first makes the cache match the
                                // response exactly, so categories the server dropped do not
                                // linger. Since this runs before the banner removal, the cache
                                // keeps the banner for later offline drawing.
                                realm.delete(AudioData.class);
                                realm.insertOrUpdate(audioDataList);
                                // The one LastUpdated row records this fetch; a fresh copy needs
                                // no update.
                                LastUpdated fetched = new LastUpdated();
                                fetched.setSongLast(System.currentTimeMillis());
                                realm.delete(LastUpdated.class);
                                realm.insertOrUpdate(fetched);

                            }
                        });

                        AudioData banner = new AudioData();
                        for (int j = 0; j < audioDataList.size(); j++) {
                            if (audioDataList.get(j).getName().contains("anner")) {
                                banner = audioDataList.get(j);
                                audioDataList.remove(j);
                                break;
                            }
                        }
                        populateBanner(banner);
                        populateCategories(audioDataList);

                    } else {
                        String errorMessage = audioLiveData.getMessage();
                        // 404 and 500 get fixed messages, and any other non-200 code shows the
                        // server's own message; rows already on screen stay as they are.
                        if (audioLiveData.getResponseCode() == 404) {
                            errorMessage = "[404]" + LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
                        }
                        if (audioLiveData.getResponseCode() == 500) {
                            errorMessage = "[500]Error: Internal server";

                        }
                        Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG).show();
                    }

                }
            }
        });
    }


    //this function observe category details like artists playlist album from api using viewmodel
    private void observeCategoryDataResponse(final List<AudioData> categoryData) {
        // In a 200 response, each category with at least one item is appended to categoryData and
        // written to Realm in its own transaction; empty categories are skipped and no stored rows
        // are deleted first. The grown list is then redrawn as a whole.
        audioViewModel.sendCategoryDataToObserver().observe(this, new Observer<AudioLiveData>() {
            @Override
            public void onChanged(@Nullable AudioLiveData audioLiveData) {
                if (refreshing) {
                    pullToRefresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.GONE);
                if (audioLiveData != null) {
                    if (audioLiveData.getResponseCode() == 200) {
                        for (int m = 0; m < audioLiveData.getAudioMainData().getData().size(); m++) {
                            if (audioLiveData.getAudioMainData().getData().get(m).getItems().size() > 0) {
                                categoryData.add(audioLiveData.getAudioMainData().getData().get(m));
                                // Copied into a final local because the anonymous transaction can
                                // only capture effectively final variables, and m changes each
                                // pass.
                                final int position = m;
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        realm.insertOrUpdate(audioLiveData.getAudioMainData().getData().get(position));
                                    }
                                });
                            }
                        }
                        populateCategories(categoryData);

                    } else {
                        String errorMessage = audioLiveData.getMessage();
                        if (audioLiveData.getResponseCode() == 404) {
                            errorMessage = "[404]" + LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
                        }
                        if (audioLiveData.getResponseCode() == 500) {
                            errorMessage = "[500]Error: Internal server";

                        }
                        Snackbar.make(rootView, errorMessage, Snackbar.LENGTH_LONG).show();
                    }

                }
            }
        });
    }

    //populating the the banner/slider in music home fragment
    private void populateBanner(AudioData banner) {
        // Each call builds a new adapter around the given category, replacing whatever the slider
        // showed before.
        bannerAdapter = new RecyclerAutoScrollAdapter(getActivity(), banner, this);
        recyclerViewSlider.setAdapter(bannerAdapter);

    }

    //populating different categories of music home fragment
    private void populateCategories(List<AudioData> categoryData) {
        // Sorted by date descending, so the newest play comes first in the row.
        RealmResults<PreviouslyPlayedSongs> previouslyPlayedSongs = realm.where(PreviouslyPlayedSongs.class)
                .sort("date", Sort.DESCENDING).findAll();
        previouslyPlayedItems = new ArrayList<>();
        for (int j = 0; j < previouslyPlayedSongs.size(); j++) {
            previouslyPlayedItems.add(j, previouslyPlayedSongs.get(j).getItem());
        }

        if (previouslyPlayedItems.size() != 0) {
            AudioData previouslyPlayedData = new AudioData();
            previouslyPlayedData.setName("Recently Played");
            previouslyPlayedData.setTotalPage(1);
            previouslyPlayedData.setItems(previouslyPlayedItems);
            // Inserts into the caller's list, not a copy; with audioDataList passed in, the row
            // becomes index 0 of the field, which onMessageEvent(Item) relies on. For example,
            // three stored plays give a three-item single-page row at index 0, and the former
            // first category moves to index 1.
            categoryData.add(0, previouslyPlayedData);
        }
        // A new adapter and layout manager each time, so the whole vertical list redraws from
        // categoryData.
        verticalAdapter = new AudioVerticalRecyclerAdapter(categoryData, getActivity(), this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(verticalAdapter);

    }

    //on click of banner/slider featured song
    @Override
    public void onBannerClick(AudioData audioData, int position) {

        // A track opens the single-song player with a one-item list at position 0. Offline that
        // only happens when a downloaded song has the same slug, ignoring case; otherwise the
        // offline snackbar shows.
        if (audioData.getItems().get(position).getType().equalsIgnoreCase("track")) {
            if (NetworkUtil.isConnected(getActivity())) {
                ArrayList<Item> audioDataArrayList = new ArrayList<>();
                audioDataArrayList.add(audioData.getItems().get(position));
                Intent intent = new Intent(getActivity(), SingleSongPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", audioDataArrayList);
                bundle.putInt("position", 0);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } else {
                boolean checkPlayableTrack = false;
                List<DownloadRealmData> downloadedSongs = realm.where(DownloadRealmData.class).findAll();
                // Scans all downloads without stopping early; any single match is enough.
                for (int k = 0; k < downloadedSongs.size(); k++) {
                    if (audioData.getItems().get(position).getSlug().equalsIgnoreCase(downloadedSongs.get(k).getItem().getSlug())) {
                        checkPlayableTrack = true;

                    }

                }
                if (checkPlayableTrack) {

                    ArrayList<Item> audioDataArrayList = new ArrayList<>();
                    audioDataArrayList.add(audioData.getItems().get(position));
                    Intent intent = new Intent(getActivity(), SingleSongPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", audioDataArrayList);
                    bundle.putInt("position", 0);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);

                } else {
                    snackbar.show();
                }
            }
        } else if (NetworkUtil.isConnected(getActivity())) {

            // Non-track banners need a connection; offline, a tap on them does nothing, unlike
            // onClick, which shows the snackbar. Playlists and albums open AudioPlayerActivity
            // only when their count is above zero, else a "<type> is empty!" message; artists get
            // the whole Item parcelled to ArtistDetailActivity.
            if (audioData.getItems().get(position).getType().equalsIgnoreCase("playlist") || audioData.getItems().get(position).getType().equalsIgnoreCase("album")) {
                if (audioData.getItems().get(position).getCount() > 0) {
                    Intent intent = new Intent(getActivity(), AudioPlayerActivity.class);
                    intent.putExtra("type", audioData.getItems().get(position).getType());
                    intent.putExtra("title", audioData.getItems().get(position).getTitle());
                    intent.putExtra("logo", audioData.getItems().get(position).getLogo());
                    intent.putExtra("count", audioData.getItems().get(position).getCount());
                    intent.putExtra("slug", audioData.getItems().get(position).getSlug());
                    getActivity().startActivity(intent);
                } else {
                    Snackbar.make(rootView, audioData.getItems().get(position).getType() + " is empty!", Snackbar.LENGTH_SHORT).show();
                }
            }

            if (audioData.getItems().get(position).getType().equalsIgnoreCase("artist")) {
                Intent intent = new Intent(getActivity(), ArtistDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", audioData.getItems().get(position));
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }

        }

    }

    //Listen when the song is clicked
    @Override
    public void onClick(AudioData audioData, int position, String category) {

        // Unlike a banner tap, a track tap sends all of the category's items with the tapped
        // position and the paging state (current page, next page URL, total pages, category name),
        // so the player can continue through the category.
        if (audioData.getItems().get(position).getType().equalsIgnoreCase("track")) {

            if (NetworkUtil.isConnected(getActivity())) {
                Intent intent = new Intent(getActivity(), SingleSongPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", new ArrayList<>(audioData.getItems()));
                bundle.putInt("position", position);
                bundle.putInt("currentPage", audioData.getCurrentPage());
                bundle.putString("nextPageUrl", audioData.getNextPageUrl());
                bundle.putInt("totalPage", audioData.getTotalPage());
                bundle.putString("category", category);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } else {
                boolean checkPlayableTrack = false;
                List<DownloadRealmData> downloadedSongs = realm.where(DownloadRealmData.class).findAll();
                // Same slug check as onBannerClick: only a downloaded copy makes the track
                // playable offline.
                for (int k = 0; k < downloadedSongs.size(); k++) {
                    if (audioData.getItems().get(position).getSlug().equalsIgnoreCase(downloadedSongs.get(k).getItem().getSlug())) {
                        checkPlayableTrack = true;

                    }

                }
                if (checkPlayableTrack) {
                    Intent intent = new Intent(getActivity(), SingleSongPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", new ArrayList<Item>(audioData.getItems()));
                    bundle.putInt("position", position);
                    bundle.putInt("currentPage", audioData.getCurrentPage());
                    bundle.putString("nextPageUrl", audioData.getNextPageUrl());
                    bundle.putInt("totalPage", audioData.getTotalPage());
                    bundle.putString("category", category);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);

                } else {
                    snackbar.show();
                }
            }

        } else if (NetworkUtil.isConnected(getActivity())) {

            // Online, artists open their detail screen and playlists or albums with a positive
            // count open AudioPlayerActivity; offline, any non-track tap only shows the snackbar.
            if (audioData.getItems().get(position).getType().equalsIgnoreCase("artist")) {
                Intent intent = new Intent(getActivity(), ArtistDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", audioData.getItems().get(position));
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }

            if (audioData.getItems().get(position).getType().equalsIgnoreCase("playlist") || audioData.getItems().get(position).getType().equalsIgnoreCase("album")) {
                if (audioData.getItems().get(position).getCount() > 0) {
                    Intent intent = new Intent(getActivity(), AudioPlayerActivity.class);
                    intent.putExtra("type", audioData.getItems().get(position).getType());
                    intent.putExtra("title", audioData.getItems().get(position).getTitle());
                    intent.putExtra("logo", audioData.getItems().get(position).getLogo());
                    intent.putExtra("count", audioData.getItems().get(position).getCount());
                    intent.putExtra("slug", audioData.getItems().get(position).getSlug());
                    getActivity().startActivity(intent);

                } else {
                    Snackbar.make(rootView, audioData.getItems().get(position).getType() + " is empty!", Snackbar.LENGTH_SHORT).show();
                }
            }

        } else {
            snackbar.show();
        }

    }

    /**
     * Sticky, so an event posted while the fragment is unregistered is delivered when onStart
     * registers it; removing it after handling keeps the next onStart from applying it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaginatedAudioListEvent paginatedAudioListEvent) {
        managePaginatedDataOnAdapter(paginatedAudioListEvent);
        EventBus.getDefault().removeStickyEvent(paginatedAudioListEvent);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first step comes 3 seconds after start and then every 3 seconds; fixed-rate
        // scheduling keeps that pace even when a run is delayed.
        scrollTimer = new Timer();
        autoScrollTask = new AutoScrollTask();
        scrollTimer.scheduleAtFixedRate(autoScrollTask, 3000, 3000);
        // Registering can deliver pending sticky events to the handlers below right away.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Matches the register in onStart, so no events reach the fragment while it is stopped.
        EventBus.getDefault().unregister(this);
        // The task and its timer's thread are stopped here. onStart always creates fresh ones, and
        // the touch listener needs autoScrollTask and scrollTimer to be non-null.
        autoScrollTask.cancel();
        scrollTimer.cancel();
        super.onStop();


    }

    //refreshing the recently played row when a sticky Item event arrives
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Item item) {
        // The Item itself is not read; the event only triggers a fresh read of the play history.
        // If index 0 is already a row whose name contains "Recently", its items are swapped,
        // otherwise a new row goes in at 0. Any exception, such as get(0) on an empty list, is
        // caught and printed.
        try {
            RealmResults<PreviouslyPlayedSongs> previouslyPlayedSongs = realm.where(PreviouslyPlayedSongs.class).sort("date", Sort.DESCENDING).findAll();
            previouslyPlayedItems = new ArrayList<>();
            for (int j = 0; j < previouslyPlayedSongs.size(); j++) {
                previouslyPlayedItems.add(j, previouslyPlayedSongs.get(j).getItem());
            }
            if (previouslyPlayedItems != null && previouslyPlayedItems.size() > 0) {
                if (audioDataList.get(0).getName().contains("Recently")) {
                    audioDataList.get(0).setItems(previouslyPlayedItems);

                } else {
                    AudioData previouslyPlayedData = new AudioData();
                    previouslyPlayedData.setName("Recently Played");
                    previouslyPlayedData.setItems(previouslyPlayedItems);
                    previouslyPlayedData.setTotalPage(1);
                    audioDataList.add(0, previouslyPlayedData);
                }
                verticalAdapter.notifyDataChanged(audioDataList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Outside the try, so the sticky event is removed even when the update failed and is not
        // delivered again on the next registration.
        EventBus.getDefault().removeStickyEvent(item);
    }


    //timer task for auto scroll the slider/banner each 3 seconds time interval
    private class AutoScrollTask extends TimerTask {
        @Override
        public void run() {
            // The timer's thread only hands the step to the main thread, which alone reads and
            // moves the slider and its position.
            recyclerViewSlider.post(new Runnable() {
                @Override
                public void run() {
                    // With 4 banners the ticks go 1, 2, 3; at 3, the last index, scrollReversed
                    // turns true and the next tick jumps to 0, where it turns false and stepping
                    // resumes at 1. With one banner the position stays at 0.
                    if (sliderPosition == sliderLayoutManager.getItemCount() - 1) {
                        scrollReversed = true;
                    } else if (sliderPosition == 0) {
                        scrollReversed = false;
                    }
                    if (!scrollReversed) {
                        ++sliderPosition;
                    } else {
                        sliderPosition = 0;
                    }

                    // sliderPosition is the task's own counter and is not read back from the
                    // slider, so after a manual swipe the next step continues from the last
                    // automatic position.
                    recyclerViewSlider.smoothScrollToPosition(sliderPosition);
                }
            });

        }
    }
}
