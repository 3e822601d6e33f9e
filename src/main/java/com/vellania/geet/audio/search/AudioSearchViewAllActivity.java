/*
 * Shows one category of audio search results as a two-column grid that loads more pages as the
 * user scrolls, filters the already-loaded items from a toolbar search box, and hosts a sliding
 * mini/full player driven by the shared AudioStreamingManager. onCreate reads the category and
 * first SearchData page from the intent extras, builds the grid and wires every player control.
 * onStart subscribes this activity as the manager's callback. onResume rebuilds the play queue
 * from Realm and restores the player UI from shared preferences. Streaming callbacks then keep
 * buttons, seek bars and song details in step, until onDestroy unsubscribes and closes Realm.
 * searchData, currentSong and totalDurationMs are shared by the grid, the filter, the player and
 * the intents this screen launches.
 */
package com.vellania.geet.audio.search;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.vellania.geet.MainApplication;
import com.vellania.geet.R;
import com.vellania.geet.adapter.audio.AudioSearchViewAllAdapter;
import com.vellania.geet.adapter.search.SearchAdapter;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.AudioApiInterface;
import com.vellania.geet.audio.SlideUpMenu;
import com.vellania.geet.audio.artist.ArtistDetailActivity;
import com.vellania.geet.audio.entity.CurrentSongList;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;
import com.vellania.geet.audio.entity.queuedata.QueueRealmData;
import com.vellania.geet.audio.entity.searchdata.SearchData;
import com.vellania.geet.audio.entity.searchdata.SearchPaginationData;
import com.vellania.geet.audio.entity.singletrack.SingleTrackData;
import com.vellania.geet.audio.musichomefragment.audioplayeractivity.AudioPlayerActivity;
import com.vellania.geet.audio.queue.QueueListSlideUp;
import com.vellania.geet.audio.singlesong.SingleSongPlayerActivity;
import com.vellania.geet.audio.streaming.AudioPlaybackListener;
import com.vellania.geet.audio.streaming.AudioStreamingManager;
import com.vellania.geet.audio.streaming.AudioStreamingService;
import com.vellania.geet.audio.streaming.CurrentSessionCallback;
import com.vellania.geet.audio.viewall.ViewAllPaginationViewModel;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;
import com.vellania.geet.utils.NetworkUtil;
import com.vellania.geet.utils.RecyclerItemClickListener;
import com.vellania.geet.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The activity serves as the click listener for the player buttons, the streaming manager's
 * session callback, the grid adapter's item listener, the queue list's item listener and the
 * SearchView's text listener, so many entry points below are framework or manager callbacks rather
 * than direct calls.
 */
public class AudioSearchViewAllActivity extends AppCompatActivity implements View.OnClickListener, CurrentSessionCallback, AudioSearchViewAllAdapter.OnClickListener, QueueListSlideUp.OnQueueItemClickListener, SearchView.OnQueryTextListener {
    /**
     * Tag passed to the Log and Timber calls in this class.
     */
    final String logTag = AudioSearchViewAllActivity.class.getSimpleName();

    private MainApplication mainApplication;

    @BindView(R.id.list_view)
    RecyclerView viewAllListView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.title_name)
    TextView nameTextView;

    @BindView(R.id.dim)
    View dim;

    @BindView(R.id.popup_menu)
    View popupMenu;

    @BindView(R.id.txt_nochannel)
    TextView noChannelFoundSearchTextView;

    @BindView(R.id.search_progress)
    FrameLayout searchProgressBar;

    @BindView(R.id.search_list)
    RecyclerView searchListView;

    @BindView(R.id.search_dim)
    View searchDim;

    @BindView(R.id.list_progress)
    ProgressBar progressBar;

    /**
     * These two buttons are static, so each onCreate overwrites them and they point at the views
     * of the most recently created instance.
     */
    public static ImageButton miniPlayButton, fullPlayBtn;

    /**
     * The player views are found by hand from playerLayout in onCreate rather than bound by
     * ButterKnife, so they are null until that lookup has run.
     */
    ImageView miniAudioImage, fullAudioImage, closeFullButton, backgroundImage, closePlayerButton, moreButton,
            showQueueButton, offlineMiniIcon, offlineFullIcon;
    TextView playerTitleText, playerOwnerText, miniTitleText, miniOwnerText, audioLengthText, audioProgressText;
    ImageButton pauseButton, audioPauseButton, forwardButton, miniNextButton, miniPreviousButton, previousButton,
            shuffleButton, repeatButton;
    SeekBar fullSeekBar, miniSeekBar;
    ProgressBar playerProgressBar, fullPlayerProgressBar;
    RelativeLayout miniPlayBtnLayout, miniPlayerLayout, playerLayout, playBtnLayout;

    @BindView(R.id.sliding_up_panel)
    SlidingUpPanelLayout slidingUpPanelLayout;

    /**
     * Shared streaming singleton; onCreate and onResume take AudioStreamingManager.instance when
     * it exists, so this activity drives the same player as the rest of the app.
     */
    private AudioStreamingManager streamingManager;
    private Snackbar snackbar;

    private UserData user;
    Realm realm;
    /**
     * authorization is the "Bearer " header sent with getTrackData; category is shown in the
     * toolbar title and forwarded to SingleSongPlayerActivity and to the notification intent.
     */
    String authorization, category;
    /**
     * Track the player UI currently describes; set by showMediaInfo and checkAlreadyPlaying, and
     * null until one of them runs, which is why play/pause clicks are ignored while it is null.
     */
    private MediaMetaData currentSong;
    SharedPreferences preferences;
    ViewAllPaginationViewModel paginationViewModel;
    /**
     * totalDurationMs is the current track length in milliseconds; setUpSeekBar formats it as the
     * length label and showMediaInfo uses it as the seek bars' max, while a value of 1 is handled
     * as "no duration yet" by mediaDuration and showMediaInfo.
     */
    int errorPageCount = 0, totalDurationMs;
    /**
     * pageItems holds the items of the most recently fetched page before they are appended to
     * searchData; currentPageNumber is written into searchData after each successful page.
     */
    ArrayList<Item> pageItems;
    int currentPageNumber;

    /**
     * Shuffle and repeat are kept mutually exclusive: turning one on in onClick turns the other
     * off before both flags are sent to the manager.
     */
    boolean shuffleEnabled = false, repeatEnabled = false;
    /**
     * Media list handed to the streaming manager; rebuilt from Realm in onResume and from the
     * tapped queue in onQueueItemClick.
     */
    List<MediaMetaData> queueMediaList;
    private AudioSearchViewAllAdapter recyclerAdapter;

    MenuItem searchMenuItem;
    SearchView searchView;
    @BindView(R.id.search_overlay_relative)
    RelativeLayout searchOverlayRelative;
    private SearchAdapter searchAdapter;
    private View queueDim, queueListLayout, queuePopUpMenu, queuePopUpDim;
    private SlideUp queueSlideUp, queuePopUpSlider;
    SlideUp popupSlideUp;

    /**
     * searchTitles backs SearchAdapter and is filled in the same loop as filteredItems, so a row
     * position in the search list is also an index into filteredItems; matchedItems holds the raw
     * matches before duplicates are dropped.
     */
    ArrayList<String> searchTitles = new ArrayList<>();
    List<Item> filteredItems = new ArrayList<>(), matchedItems = new ArrayList<>();

    /**
     * The grid's data: the page passed in by the caller, grown in place by observeResponse; the
     * adapter holds this same object.
     */
    SearchData searchData;

    /**
     * True while a pagination request is outstanding, so repeated scroll events near the end do
     * not start a second request; set in observeResponse and cleared when its observer fires.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.e(logTag, "onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_view_all_activity);
        ButterKnife.bind(this);

        // Extras are read inside try so a missing or malformed bundle only prints a stack trace;
        // the page counter starts at 1 for the first page.
        try {
            category = getIntent().getExtras().getString("category");
            searchData = getIntent().getExtras().getParcelable("view_all_data");
            searchData.setCurrentPage(1);
            nameTextView.setText(category);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The Realm instance lives as long as the activity and is closed in onDestroy; the stored
        // user's token builds the header used by getPlayableUrl.
        realm = Realm.getDefaultInstance();
        user = RealmRead.findUser(realm);
        authorization = "Bearer " + user.getToken();

        mainApplication = (MainApplication) getApplicationContext();
        // Empty-text snackbar shown whenever an action needs the network and none is connected.
        snackbar = Utils.getSnackbar(this, findViewById(android.R.id.content), "");

        new ArrayList<>(searchData.getItemList());

        // Item popup starts hidden at the bottom; showPopupMenu passes it to SlideUpMenu to show,
        // and onBackPressed hides it.
        popupSlideUp = new SlideUpBuilder(popupMenu)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();

        // Two-column grid; because the adapter is given the same searchData object that
        // observeResponse appends to, sendNotifyData is enough to show a new page.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        viewAllListView.setLayoutManager(gridLayoutManager);
        viewAllListView.setHasFixedSize(true);
        recyclerAdapter = new AudioSearchViewAllAdapter(this, searchData, this);
        viewAllListView.setAdapter(recyclerAdapter);

        viewAllListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Pagination fires when the last visible cell reaches the end of the adapter.
                // Example: 20 items loaded, 6 children on screen and first visible position 14
                // give 6 + 14 = 20 >= 20, so the next page is requested.
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                int pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();

                // Paging runs only while the server reports more than one page and a next URL;
                // observeResponse copies the new nextPageUrl, so a null URL after the last page
                // stops further requests.
                if (searchData.getTotalPage() > 1 && searchData.getNextPageUrl() != null) {
                    // Check for nextPageUrl to avoid loading API query after final page.
                    if (!NetworkUtil.isConnected(AudioSearchViewAllActivity.this)) {
                        Utils.getSnackbar(AudioSearchViewAllActivity.this, findViewById(android.R.id.content), "").show();
                    } else if (!isLoading) {
                        if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                            // findFirstVisibleItemPosition returns -1 when nothing is laid out, so
                            // this check keeps an empty grid from triggering a request.
                            if (pastVisibleItems >= 0) {
                                // Do pagination.. i.e. fetch new data
                                progressBar.setVisibility(View.VISIBLE);

                                // ViewModelProviders.of(this) returns the ViewModel scoped to this
                                // activity, so each page request goes through the same instance;
                                // observeResponse sets isLoading before any result can arrive.
                                paginationViewModel = ViewModelProviders.of(AudioSearchViewAllActivity.this).get(ViewAllPaginationViewModel.class);
                                paginationViewModel.getSearchPagination(searchData.getNextPageUrl());
                                observeResponse();
                            }
                        }
                    }
                }
            }
        });

        // Holds the last-played track's fields under the keys written by showMediaInfo and read
        // back by checkAlreadyPlaying.
        preferences = getSharedPreferences(LinkConfig.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Reuses the already-running streaming manager when one exists, otherwise creates it with
        // this activity as context.
        if (AudioStreamingManager.instance != null) {
            streamingManager = AudioStreamingManager.instance;
        } else {
            streamingManager = AudioStreamingManager.getInstance(this);
        }

        slidingUpPanelLayout = findViewById(R.id.sliding_up_panel);
        playerLayout = findViewById(R.id.player_layout);

        playerTitleText = playerLayout.findViewById(R.id.audio_title);
        playerOwnerText = playerLayout.findViewById(R.id.audio_owner);
        miniPlayButton = playerLayout.findViewById(R.id.audioPlay);
        fullPlayBtn = playerLayout.findViewById(R.id.play_btn);
        audioPauseButton = playerLayout.findViewById(R.id.audioPause);
        pauseButton = playerLayout.findViewById(R.id.pause_btn);
        audioLengthText = playerLayout.findViewById(R.id.audio_length);
        audioProgressText = playerLayout.findViewById(R.id.audio_progress);

        miniPlayerLayout = playerLayout.findViewById(R.id.mini_player_layout);
        miniTitleText = playerLayout.findViewById(R.id.audioTitle);
        miniOwnerText = playerLayout.findViewById(R.id.audioOwner);
        miniSeekBar = playerLayout.findViewById(R.id.seekBar);
        miniAudioImage = playerLayout.findViewById(R.id.audio_image);
        playerProgressBar = playerLayout.findViewById(R.id.player_progress_bar);

        LinearLayout fullPlayerLayout = playerLayout.findViewById(R.id.full_player_layout);
        fullAudioImage = playerLayout.findViewById(R.id.full_audio_image);
        previousButton = playerLayout.findViewById(R.id.previous_btn);
        miniNextButton = playerLayout.findViewById(R.id.mini_next);
        miniPreviousButton = playerLayout.findViewById(R.id.mini_previous);
        forwardButton = playerLayout.findViewById(R.id.forward_btn);
        fullSeekBar = playerLayout.findViewById(R.id.full_audio_seekBar);
        fullPlayerProgressBar = playerLayout.findViewById(R.id.full_player_progress_bar);
        repeatButton = playerLayout.findViewById(R.id.repeat_btn);
        shuffleButton = playerLayout.findViewById(R.id.shuffle_btn);

        miniPlayBtnLayout = playerLayout.findViewById(R.id.mini_play_btn_layout);
        playBtnLayout = playerLayout.findViewById(R.id.play_btn_layout);
        closeFullButton = playerLayout.findViewById(R.id.close_full_layout);
        closePlayerButton = playerLayout.findViewById(R.id.close_player);
        backgroundImage = playerLayout.findViewById(R.id.background_image);
        moreButton = playerLayout.findViewById(R.id.more);
        showQueueButton = playerLayout.findViewById(R.id.show_queue_list);

        queueListLayout = playerLayout.findViewById(R.id.queue_list);
        queuePopUpMenu = playerLayout.findViewById(R.id.queue_pop_menu);
        queueDim = playerLayout.findViewById(R.id.view);
        queuePopUpDim = playerLayout.findViewById(R.id.view1);
        offlineMiniIcon = playerLayout.findViewById(R.id.offline_mini);
        offlineFullIcon = playerLayout.findViewById(R.id.offline_full);

        // Clickable dim layers take the taps outside the queue and queue popup, so those taps
        // close the sheet through the listeners below instead of reaching the views beneath.
        queueDim.setClickable(true);
        queuePopUpDim.setClickable(true);

        queueSlideUp = new SlideUpBuilder(queueListLayout)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();

        queuePopUpSlider = new SlideUpBuilder(queuePopUpMenu)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();

        // Closing the queue also turns panel touch back on, since opening the queue in onClick
        // turns it off.
        queueDim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queueSlideUp.hide();
                queueDim.setVisibility(View.GONE);
                slidingUpPanelLayout.setTouchEnabled(true);
            }
        });

        queuePopUpDim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queuePopUpSlider.hide();
                queuePopUpDim.setVisibility(View.GONE);
            }
        });

        playBtnLayout.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        miniPlayBtnLayout.setOnClickListener(this);
        miniNextButton.setOnClickListener(this);
        miniPreviousButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        showQueueButton.setOnClickListener(this);

        // Builds a track Item from currentSong so the full player's "more" button reuses the same
        // SlideUpMenu that grid items use.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Item data = new Item();
                data.setSlug(currentSong.getMediaId());
                data.setTitle(currentSong.getMediaTitle());
                data.setLogo(currentSong.getMediaArt());
                data.setArtist(currentSong.getMediaArtist());
                data.setDuration(currentSong.getMediaDuration());
                data.setType("track");
                showPopupMenu(data);
            }
        });

        playerTitleText.setSelected(true);

        // Only collapses the panel to the mini player; playback continues.
        closeFullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // Hides the panel completely and asks the manager to tear down the player, unlike the
        // collapse button above.
        closePlayerButton.setOnClickListener(view -> {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            streamingManager.cleanupPlayer(this, true, true);
        });

        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Timber.e(logTag, "onPanelSlide: ");
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Timber.e(logTag, "onPanelStateChanged: pre " + previousState);
                Timber.e(logTag, "onPanelStateChanged: new " + newState);

                // When the panel starts opening from collapsed, or finishes expanding, the mini
                // player is hidden and the panel child's click handler removed so taps inside the
                // full player are not taken as "expand".
                if ((previousState == SlidingUpPanelLayout.PanelState.COLLAPSED && newState == SlidingUpPanelLayout.PanelState.DRAGGING) ||
                        (previousState == SlidingUpPanelLayout.PanelState.DRAGGING && newState == SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    miniPlayerLayout.setVisibility(View.GONE);
                    slidingUpPanelLayout.getChildAt(1).setOnClickListener(null);
                }

                // Leaving expanded or dragging for any state other than expanded brings the mini
                // player back and makes a tap on the panel child expand it again.
                if (previousState == SlidingUpPanelLayout.PanelState.EXPANDED || previousState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                    if (newState != SlidingUpPanelLayout.PanelState.EXPANDED) {
                        miniPlayerLayout.setVisibility(View.VISIBLE);

                        slidingUpPanelLayout.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                            }
                        });
                    }
                }
            }
        });
        // Tapping the dark overlay behind search results ends the search: it collapses the
        // SearchView, hides the results, empty message and progress, and clears the titles list.
        searchOverlayRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.e("MovieFragment onClick: " + "searchOverlayRelative");
                searchView.clearFocus();
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                    searchView.onActionViewCollapsed();
                    MenuItemCompat.collapseActionView(searchMenuItem);
                }
                searchListView.setVisibility(View.GONE);
                searchOverlayRelative.setVisibility(View.GONE);
                noChannelFoundSearchTextView.setVisibility(View.GONE);
                searchProgressBar.setVisibility(View.GONE);
                searchTitles.clear();

                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }
                dim.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Restores the player after returning to this screen. When AudioStreamingService is running,
     * it rebuilds a track from the shared-preference keys, sets the buttons from the manager's
     * last playback state, reads position and duration from the static exoPlayer, and redraws seek
     * bars and details; otherwise it hides the panel.
     */
    private void checkAlreadyPlaying() {
        if (isMyServiceRunning(AudioStreamingService.class)) {
            String mediaId = preferences.getString("mediaId", "");
            String mediaTitle = preferences.getString("mediaTitle", "");
            String mediaArtist = preferences.getString("mediaArtist", "");
            String mediaUrl = preferences.getString("mediaUrl", "");
            String mediaImage = preferences.getString("mediaImage", "");
            String mediaDuration = preferences.getString("mediaDuration", "");
            boolean isDownloaded = preferences.getBoolean("downloaded", false);
            MediaMetaData currentAudio = new MediaMetaData();
            currentAudio.setMediaId(mediaId);
            currentAudio.setMediaUrl(mediaUrl);
            currentAudio.setMediaArt(mediaImage);
            currentAudio.setMediaTitle(mediaTitle);
            currentAudio.setMediaArtist(mediaArtist);
            currentAudio.setMediaDuration(mediaDuration);
            currentAudio.setLocal(isDownloaded);

            // A hidden panel is moved to collapsed so the mini player shows for the running
            // service.
            if (slidingUpPanelLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }

            if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_PAUSED) {
                currentAudio.setPlayState(PlaybackStateCompat.STATE_PAUSED);
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);

                audioPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);

                playerProgressBar.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
            } else if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_NONE) {
                currentAudio.setPlayState(PlaybackStateCompat.STATE_NONE);
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);

                audioPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);

                playerProgressBar.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
            } else if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                // Only the playing branch takes currentSong from the manager; showMediaInfo below
                // still replaces currentSong with the track rebuilt from preferences.
                currentSong = streamingManager.getCurrentAudio();
                if (currentSong != null) {
                    currentSong.setPlayState(streamingManager.mLastPlaybackState);
                    currentAudio.setPlayState(PlaybackStateCompat.STATE_PLAYING);
                    miniPlayButton.setVisibility(View.GONE);
                    fullPlayBtn.setVisibility(View.GONE);

                    audioPauseButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);

                    playerProgressBar.setVisibility(View.GONE);
                    fullPlayerProgressBar.setVisibility(View.GONE);
                }
            } else if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_BUFFERING) {
                currentAudio.setPlayState(PlaybackStateCompat.STATE_BUFFERING);
                miniPlayButton.setVisibility(View.GONE);
                fullPlayBtn.setVisibility(View.GONE);

                audioPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);

                playerProgressBar.setVisibility(View.VISIBLE);
                fullPlayerProgressBar.setVisibility(View.VISIBLE);
            }
            Log.d(logTag, "checkAlreadyPlaying: " + (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            // totalDurationMs must be set before setUpSeekBar, because that method formats the
            // length label from it.
            totalDurationMs = (int) AudioPlaybackListener.exoPlayer.getDuration();
            setUpSeekBar(miniSeekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            setUpSeekBar(fullSeekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            showMediaInfo(currentAudio);
            loadSongDetails(currentAudio);
        } else {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    /**
     * Builds the intent the player notification opens: this activity with the same search data and
     * category. SINGLE_TOP lets a running top instance receive it through onNewIntent, and
     * FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request code 0.
     */
    private PendingIntent getNotificationPendingIntent() {
        Intent intent = new Intent(this, AudioSearchViewAllActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("view_all_data", searchData);
        bundle.putString("category", category);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Fetches the stream URL for a track slug on an IO thread and handles the reply on the main
     * thread. Only a 200 response with a body sets the URL on data and starts playback; every
     * other outcome shows a toast and leaves playback as it was.
     */
    private void getPlayableUrl(String slug, final MediaMetaData data) {
        ApiManager.getAudioAdapter().create(AudioApiInterface.class)
                .getTrackData(authorization, slug, LinkConfig.APP_NAME).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<SingleTrackData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<SingleTrackData> trackDataResponse) {
                        final Gson gson = new Gson();
                        if (trackDataResponse.code() == 200) {

                            if (trackDataResponse.body() != null) {
                                data.setMediaUrl(trackDataResponse.body().getTrackDetail().getUrl());
                                streamingManager.onPlay(data);
                            }
                        } else if (trackDataResponse.code() == 404) {
                            Toast.makeText(AudioSearchViewAllActivity.this, LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED, Toast.LENGTH_SHORT).show();
                        } else if (trackDataResponse.code() == 500) {
                            Toast.makeText(AudioSearchViewAllActivity.this, "Error: " + "Internal server", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // For status codes other than 200, 404 and 500, the error body is
                                // parsed as ErrorMessageResponse and its message shown; if reading
                                // or parsing fails, the exception is only printed.
                                ErrorMessageResponse errorResponse = gson.fromJson(trackDataResponse.errorBody().string(), ErrorMessageResponse.class);
                                Toast.makeText(AudioSearchViewAllActivity.this, errorResponse.getError(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        String error;
                        // Maps the failure type to a message; exceptions not listed here fall back
                        // to the internal-server message.
                        if (e instanceof HttpException) {
                            error = LinkConfig.ERROR_HTTP_EXCEPTION;
                        } else if (e instanceof UnknownHostException) {
                            error = LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION;
                        } else if (e instanceof SocketTimeoutException) {
                            error = LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION;
                        } else if (e instanceof ConnectException) {
                            error = LinkConfig.ERROR_CONNECT_EXCEPTION;
                        } else {
                            error = LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION;
                        }
                        Toast.makeText(AudioSearchViewAllActivity.this, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Scans the running services for one whose class name equals the given class; on API 26 and
     * later the platform lists only the caller's own services, which still covers this app's
     * streaming service.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes title and artist to both the mini and full player and shows the offline badges for
     * local tracks. The full badge goes INVISIBLE, keeping its space, while the mini badge goes
     * GONE. Art loads into three image views, or the placeholder is set directly when the URL is
     * null or empty.
     */
    private void loadSongDetails(MediaMetaData data) {
        miniTitleText.setText(data.getMediaTitle());
        miniOwnerText.setText(data.getMediaArtist());
        playerTitleText.setText(data.getMediaTitle());
        playerOwnerText.setText(data.getMediaArtist());

        if (data.isLocal()) {
            offlineMiniIcon.setVisibility(View.VISIBLE);
            offlineFullIcon.setVisibility(View.VISIBLE);
        } else {
            offlineFullIcon.setVisibility(View.INVISIBLE);
            offlineMiniIcon.setVisibility(View.GONE);
        }

        if (data.getMediaArt() != null && !data.getMediaArt().equalsIgnoreCase("")) {
            Picasso.with(this)
                    .load(data.getMediaArt())
                    .placeholder(R.drawable.song_placeholder)
                    .error(R.drawable.song_placeholder)
                    .into(backgroundImage);
            Picasso.with(this)
                    .load(data.getMediaArt())
                    .placeholder(R.drawable.song_placeholder)
                    .error(R.drawable.song_placeholder)
                    .into(miniAudioImage);
            Picasso.with(this)
                    .load(data.getMediaArt())
                    .placeholder(R.drawable.song_placeholder)
                    .error(R.drawable.song_placeholder)
                    .into(fullAudioImage);
        } else {
            backgroundImage.setImageResource(R.drawable.song_placeholder);
            miniAudioImage.setImageResource(R.drawable.song_placeholder);
            fullAudioImage.setImageResource(R.drawable.song_placeholder);
        }
    }

    /**
     * Starts watching the ViewModel's pagination LiveData, with this activity as lifecycle owner
     * so delivery stops once the activity is destroyed.
     */
    private void observeResponse() {
        isLoading = true;
        paginationViewModel.sendSearchPaginationDataToObserver().observe(this, new androidx.lifecycle.Observer<SearchPaginationData>() {
            @Override
            public void onChanged(SearchPaginationData responseData) {
                progressBar.setVisibility(View.GONE);
                isLoading = false;
                // On 200 the new page's items are appended to searchData's existing list and its
                // paging fields replaced, so the scroll listener and the intents launched from
                // this screen see the latest nextPageUrl and totalPage.
                if (responseData != null) {
                    if (responseData.getResponseCode() == 200) {
                        pageItems = new ArrayList<>();
                        pageItems.addAll(responseData.getSearchData().getItemList());

                        searchData.getItemList().addAll(pageItems);

                        searchData.setType(responseData.getSearchData().getType());
                        searchData.setNextPageUrl(responseData.getSearchData().getNextPageUrl());
                        searchData.setPerPageItems(responseData.getSearchData().getPerPageItems());
                        searchData.setPrevPageUrl(responseData.getSearchData().getPrevPageUrl());
                        searchData.setTotalItems(responseData.getSearchData().getTotalItems());
                        searchData.setTotalPage(responseData.getSearchData().getTotalPage());
                        searchData.setCurrentPage(currentPageNumber);

                        recyclerAdapter.sendNotifyData(searchData);
                    } else {
                        // For non-200 replies the server's message is shown, except that 404 and
                        // 500 are replaced by fixed messages.
                        errorPageCount--;
                        String error, message = responseData.getMessage();
                        if (responseData.getResponseCode() == 404) {
                            message = LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
                        }
                        if (responseData.getResponseCode() == 500) {
                            message = "Error: " + "Internal server";
                        }
                        error = message;
                        Snackbar.make(findViewById(android.R.id.content), error, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Toggles playback: pause if playing, otherwise onPlay with currentSong, then swaps the play
     * and pause buttons in both players right away instead of waiting for updatePlaybackState.
     */
    private void playPauseEvent(View v) {
        if (streamingManager.isPlaying()) {
            streamingManager.onMusicPause();
            miniPlayButton.setVisibility(View.VISIBLE);
            fullPlayBtn.setVisibility(View.VISIBLE);

            audioPauseButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
        } else {
            streamingManager.onPlay(currentSong);
            miniPlayButton.setVisibility(View.GONE);
            fullPlayBtn.setVisibility(View.GONE);

            audioPauseButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Formats totalDurationMs and progressMs as mm:ss, zero-padding minutes and seconds below 10.
     * Example: 245000 ms gives 4 minutes and 245 % 60 = 5 seconds, shown as "04:05"; 630000 ms
     * gives "10:30".
     */
    private void setUpSeekBar(SeekBar seekBar, int progressMs) {
        long totalDuration = totalDurationMs / 1000 / 60;
        int seconds = totalDurationMs / 1000;

        int leftSeconds = seconds % 60;

        if (totalDuration < 10) {
            if (leftSeconds < 10) {
                audioLengthText.setText("0" + totalDuration + ":0" + leftSeconds);
            } else {
                audioLengthText.setText("0" + totalDuration + ":" + leftSeconds);
            }
        } else {
            if (leftSeconds < 10) {
                audioLengthText.setText(totalDuration + ":0" + leftSeconds);
            } else {
                audioLengthText.setText(totalDuration + ":" + leftSeconds);
            }
        }

        // Set progress to SeekBar
        seekBar.setProgress(progressMs);

        // Same formatting for the position: progressMs 75000 becomes 75 s, i.e. 1 minute and 15
        // seconds, shown as "01:15".
        int progressSec = progressMs / 1000;
        long durationAudio = progressSec / 60;
        int leftOutSeconds = progressSec % 60;
        if (durationAudio < 10) {
            if (leftOutSeconds < 10) {
                audioProgressText.setText("0" + durationAudio + ":0" + leftOutSeconds);
            } else {
                audioProgressText.setText("0" + durationAudio + ":" + leftOutSeconds);
            }
        } else {
            if (leftOutSeconds < 10) {
                audioProgressText.setText(durationAudio + ":0" + leftOutSeconds);
            } else {
                audioProgressText.setText(durationAudio + ":" + leftOutSeconds);
            }
        }

        // The listener is replaced on every call; only user drags seek the player, so the progress
        // set above by code does not feed back into onSeekTo.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    streamingManager.onSeekTo(progress);
                    streamingManager.scheduleSeekBarUpdate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
    }

    private void showPopupMenu(Item item) {
        new SlideUpMenu(this, popupMenu, dim, popupSlideUp, item, streamingManager, "", false).showPopupMenu();
    }

    /**
     * Called by the streaming manager with the playback position in milliseconds; both seek bars
     * and the time labels follow it.
     */
    @Override
    public void currentSeekBarPosition(int progress) {
        setUpSeekBar(miniSeekBar, progress);
        setUpSeekBar(fullSeekBar, progress);
    }

    /**
     * A duration of 1 is ignored. Any other value becomes totalDurationMs before showMediaInfo
     * sets the seek bar max from it.
     */
    @Override
    public void mediaDuration(int duration, MediaMetaData mediaData) {
        if (duration != 1) {
            totalDurationMs = duration;
            showMediaInfo(mediaData);
            loadSongDetails(mediaData);
        }
    }

    /**
     * Makes the given track current and saves its fields under the keys checkAlreadyPlaying reads,
     * so the player can be rebuilt after returning to this screen; apply() writes in the
     * background.
     */
    private void showMediaInfo(MediaMetaData currentPlayedAudio) {
        currentSong = currentPlayedAudio;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("mediaId", currentPlayedAudio.getMediaId());
        editor.putString("mediaTitle", currentPlayedAudio.getMediaTitle());
        editor.putString("mediaArtist", currentPlayedAudio.getMediaArtist());
        editor.putString("mediaUrl", currentPlayedAudio.getMediaUrl());
        editor.putString("mediaImage", currentPlayedAudio.getMediaArt());
        editor.putString("mediaDuration", currentPlayedAudio.getMediaDuration());
        editor.putBoolean("downloaded", currentPlayedAudio.isLocal());
        editor.apply();


        // When the duration is the placeholder 1, both seek bars are reset to the start before
        // their max is set.
        if (totalDurationMs == 1) {
            miniSeekBar.setProgress(0);
            fullSeekBar.setProgress(0);
        }

        miniSeekBar.setMax(totalDurationMs);
        fullSeekBar.setMax(totalDurationMs);


    }

    /**
     * Filters only the items already loaded into searchData, with a case-insensitive substring
     * match on the title; no request is made. Example: "lo" matches "Hello" and "Lonely". The
     * HashSet drops items that are equal by Item.equals, and its iteration order need not follow
     * the grid order.
     */
    public void offlineSearch(String newText) {
        matchedItems.clear();
        filteredItems.clear();
        searchTitles.clear();


        for (int i = 0; i < searchData.getItemList().size(); i++) {

            Item item = searchData.getItemList().get(i);
            if (item.getTitle().toLowerCase().contains(newText.toLowerCase())) {
                matchedItems.add(item);
            }
        }

        for (Item att : new HashSet<>(matchedItems)) {
            filteredItems.add(att);
            searchTitles.add(att.getTitle());
        }
        // With no matches the overlay stays up with a "No results found." message and the results
        // list hidden.
        if (filteredItems.isEmpty()) {

            searchOverlayRelative.setVisibility(View.VISIBLE);
            noChannelFoundSearchTextView.setText("No results found.");
            noChannelFoundSearchTextView.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
        }
    }

    /**
     * Back closes the innermost layer first: the item popup, then, while the player is expanded,
     * the queue popup, the queue list, and finally the full player itself; only when none is open
     * does the activity finish.
     */
    @Override
    public void onBackPressed() {
        if (popupSlideUp.isVisible()) {
            popupSlideUp.hide();
            dim.setVisibility(View.GONE);
        } else if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if (queuePopUpSlider.isVisible()) {
                queuePopUpSlider.hide();
                queuePopUpDim.setVisibility(View.GONE);
            } else if (queueSlideUp.isVisible()) {
                queueSlideUp.hide();
                queueDim.setVisibility(View.GONE);
                slidingUpPanelLayout.setTouchEnabled(true);
            } else {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each id is tested with a separate if, so one tap runs only the block for its own button.
     */
    @Override
    public void onClick(View view) {
        view.getId();
        if (view.getId() == R.id.forward_btn || view.getId() == R.id.mini_next) {

            // Skipping forward turns repeat off first and sends the flag to the manager before
            // onSkipToNext.
            if (repeatEnabled) {
                repeatEnabled = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
            }

            streamingManager.onRepeat(repeatEnabled);
            streamingManager.onSkipToNext();
        }

        if (view.getId() == R.id.previous_btn || view.getId() == R.id.mini_previous) {
            streamingManager.onSkipToPrevious();
        }

        // Play/pause taps do nothing until a current song exists.
        if ((view.getId() == R.id.play_btn_layout || view.getId() == R.id.mini_play_btn_layout) && currentSong != null) {
            playPauseEvent(view);
        }

        if (view.getId() == R.id.repeat_btn) {

            // Enabling repeat also turns shuffle off and resets its tint; both flags are then sent
            // to the manager so it never holds both on.
            if (repeatEnabled) {
                repeatEnabled = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
            } else {
                repeatEnabled = true;
                shuffleEnabled = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.colorAccent));
                shuffleButton.setColorFilter(getResources().getColor(R.color.text_white));
            }
            streamingManager.onShuffle(shuffleEnabled);
            streamingManager.onRepeat(repeatEnabled);
        }

        if (view.getId() == R.id.shuffle_btn) {
            if (shuffleEnabled) {
                shuffleEnabled = false;
                shuffleButton.setColorFilter(getResources().getColor(R.color.text_white));
            } else {
                shuffleEnabled = true;
                repeatEnabled = false;
                shuffleButton.setColorFilter(getResources().getColor(R.color.colorAccent));
                repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
            }
            streamingManager.onRepeat(repeatEnabled);
            streamingManager.onShuffle(shuffleEnabled);
        }

        // The queue button toggles the queue sheet. While it is open, panel touch is disabled so
        // gestures on the list do not drag the player; the dim tap, back press and queue item
        // click turn it back on.
        if (view.getId() == R.id.show_queue_list) {

            if (queueSlideUp.isVisible()) {
                queueDim.setVisibility(View.GONE);
                queueSlideUp.hide();
            } else {
                slidingUpPanelLayout.setTouchEnabled(false);

                new QueueListSlideUp(this, queueSlideUp, queueListLayout, queueDim, queuePopUpSlider,
                        queuePopUpMenu, queuePopUpDim, streamingManager, this).showQueueList();
            }
        }
    }

    /**
     * Sets up the toolbar SearchView. Attaching it shows the overlay, and detaching it hides
     * results, clears the titles and closes the keyboard, so collapsing the search always leaves a
     * clean screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu_item, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setQueryHint("Enter a song, artist or album name");
        ((EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text))
                .setHintTextColor(getResources().getColor(R.color.search_title));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.e("onClose: ", "sd");
                return false;
            }
        });
        searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Timber.d("onViewAttachedToWindow: ");
                searchListView.setVisibility(View.GONE);
                searchOverlayRelative.setVisibility(View.VISIBLE);

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Timber.d("onViewDetachedFromWindow: ");
                searchView.clearFocus();
                searchProgressBar.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
                searchOverlayRelative.setVisibility(View.GONE);
                noChannelFoundSearchTextView.setVisibility(View.GONE);
                searchTitles.clear();

                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unsubscribes from the manager here rather than in onStop, so callbacks keep arriving while
     * the activity is stopped; the Realm opened in onCreate is closed once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (streamingManager != null) {
            streamingManager.unSubscribeCallBack(this);
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * Stores the new intent as the current one; its extras are not read again, since onCreate is
     * the only place that reads category and view_all_data.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Any playback error shows the same fixed toast; the error text passed in is not shown.
     */
    @Override
    public void onPlayError(String error) {
        Toast.makeText(this, "Error playing url", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each non-empty query reruns offlineSearch, creates a fresh SearchAdapter over searchTitles
     * and registers an item touch listener; an empty query just hides and clears the results.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        Timber.d("onQueryTextChange: ");
        searchTitles.clear();
        searchListView.setVisibility(View.GONE);

        if (newText.length() >= 1) {
            noChannelFoundSearchTextView.setVisibility(View.GONE);

            offlineSearch(newText);
            searchListView.setVisibility(View.VISIBLE);
            searchListView.setHasFixedSize(true);

            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            searchListView.setLayoutManager(linearLayoutManager);

            searchAdapter = new SearchAdapter(this, searchTitles, true);
            searchListView.setAdapter(searchAdapter);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                searchListView.setNestedScrollingEnabled(true);
            }
            searchAdapter.notifyDataSetChanged();

            searchListView.addOnItemTouchListener(new RecyclerItemClickListener(this, searchListView,
                    new RecyclerItemClickListener.ClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Timber.d("onItemClick: position: %s", position);

                            // The tapped position indexes filteredItems, which lines up with the
                            // titles shown. Artists open ArtistDetailActivity, playlists and
                            // albums open AudioPlayerActivity, and tracks open
                            // SingleSongPlayerActivity.
                            if (!filteredItems.isEmpty()) {
                                if (NetworkUtil.isConnected(AudioSearchViewAllActivity.this)) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

                                    if (filteredItems.get(position).getType().equalsIgnoreCase("artist")) {

                                        Intent detail = new Intent(AudioSearchViewAllActivity.this, ArtistDetailActivity.class);
                                        detail.putExtra("type", "artist");
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("data", filteredItems.get(position));
                                        detail.putExtras(bundle);
                                        startActivity(detail);
                                    }
                                    if (filteredItems.get(position).getType().equalsIgnoreCase("playlist") ||
                                            filteredItems.get(position).getType().equalsIgnoreCase("album")) {

                                        Intent detail = new Intent(AudioSearchViewAllActivity.this, AudioPlayerActivity.class);
                                        detail.putExtra("type", filteredItems.get(position).getType());
                                        detail.putExtra("title", filteredItems.get(position).getTitle());
                                        detail.putExtra("logo", filteredItems.get(position).getLogo());
                                        detail.putExtra("count", filteredItems.get(position).getCount());
                                        detail.putExtra("slug", filteredItems.get(position).getSlug());
                                        startActivity(detail);
                                    }
                                    if (filteredItems.get(position).getType().equalsIgnoreCase("track")) {
                                        // Finds the track's index in the full loaded list by slug,
                                        // keeping the last match, and stays 0 when none matches,
                                        // so the single-song player starts at that item.
                                        int pos = 0;
                                        for (int i = 0; i < searchData.getItemList().size(); i++) {
                                            if (filteredItems.get(position).getSlug().equalsIgnoreCase(searchData.getItemList().get(i).getSlug())) {
                                                pos = i;
                                            }
                                        }
                                        Intent detail = new Intent(AudioSearchViewAllActivity.this, SingleSongPlayerActivity.class);
                                        Bundle bundle = new Bundle();
                                        // The whole loaded list goes along with the paging state
                                        // and category, so the single-song player can keep moving
                                        // through results and fetch later pages.
                                        bundle.putParcelableArrayList("data", new ArrayList<>(searchData.getItemList()));
                                        bundle.putInt("position", pos);
                                        bundle.putInt("currentPage", searchData.getCurrentPage());
                                        bundle.putString("nextPageUrl", searchData.getNextPageUrl());
                                        bundle.putString("category", category);
                                        bundle.putInt("totalPage", searchData.getTotalPage());

                                        detail.putExtras(bundle);
                                        startActivity(detail);
                                    }
                                } else {
                                    snackbar.show();
                                }
                            }

                            // Whatever happened above, the search UI is torn down and the filter
                            // lists cleared afterwards, so a later query starts empty.
                            searchListView.setVisibility(View.GONE);
                            searchOverlayRelative.setVisibility(View.GONE);
                            searchTitles.clear();
                            searchAdapter.notifyDataSetChanged();
                            filteredItems.clear();
                            searchView.setIconified(true);
                            searchMenuItem.collapseActionView();
                            searchView.clearFocus();
                        }

                        @Override
                        public void onLongItemClick(View view, int position) {

                        }
                    }));
        } else {
            searchListView.setVisibility(View.GONE);
            searchTitles.clear();
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
        }
        // Returning false leaves the SearchView's default handling in place for both text changes
        // and submits.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Timber.d("onQueryTextSubmit: ");
        return false;
    }

    /**
     * Plays the tapped queue entry. The track is marked local when a downloaded record with the
     * same slug exists, and the queue is passed with fromQueue true so the stored queue is not
     * rewritten and the panel keeps its state. Local tracks play at once; others need a connection
     * to fetch their URL.
     */
    @Override
    public void onQueueItemClick(List<Item> item, int position) {
        slidingUpPanelLayout.setTouchEnabled(true);

        queueMediaList = new ArrayList<>();
        MediaMetaData currentPlayedAudio = new MediaMetaData();
        currentPlayedAudio.setMediaId(item.get(position).getSlug());
        currentPlayedAudio.setMediaTitle(item.get(position).getTitle());
        currentPlayedAudio.setMediaArtist(item.get(position).getArtist());
        currentPlayedAudio.setMediaDuration(item.get(position).getDuration());
        currentPlayedAudio.setMediaArt(item.get(position).getLogo());

        boolean fileExists = false;
        List<DownloadRealmData> downloads = realm.where(DownloadRealmData.class).findAll();
        // loop over downloads
        for (int i = 0; i < downloads.size(); i++) {
            if (item.get(position).getSlug().equalsIgnoreCase(downloads.get(i).getItem().getSlug())) {
                fileExists = true;
                currentPlayedAudio.setLocal(true);
                currentPlayedAudio.setMediaUrl(downloads.get(i).getItem().getReleasedDate());
                break;
            }

        }

        // The player list is updated before playback starts, so the manager already has the list
        // and current index when onPlay or the URL fetch fires.
        updateListAndPlayer(currentPlayedAudio, item, position, queueMediaList, true);
        if (fileExists) {
            streamingManager.onPlay(currentPlayedAudio);
        } else {
            if (NetworkUtil.isConnected(this)) {
                getPlayableUrl(item.get(position).getSlug(), currentPlayedAudio);

            } else {
                snackbar.show();
            }
        }
    }

    /**
     * On each resume the Realm queue table is cleared and refilled from CurrentSongList, one
     * transaction per song, and the matching MediaMetaData list is handed to the manager before
     * checkAlreadyPlaying restores the player UI.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AudioStreamingManager.instance != null) {
            streamingManager = AudioStreamingManager.instance;
        }

        // get list of songList
        final RealmResults<CurrentSongList> songs = realm.where(CurrentSongList.class).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                realm.delete(QueueRealmData.class);
            }
        });

        if (songs != null) {
            queueMediaList = new ArrayList<>();

            for (int i = 0; i < songs.size(); i++) {
                final int index = i;
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(@NonNull Realm realm) {
                        QueueRealmData data = new QueueRealmData();
                        data.setId(songs.get(index).getSong().getSlug());
                        data.setDate(System.currentTimeMillis());
                        data.setItem(songs.get(index).getSong());

                        realm.insertOrUpdate(data);
                    }
                });
                MediaMetaData currentPlayedAudio = new MediaMetaData();
                currentPlayedAudio.setMediaId(songs.get(i).getSong().getSlug());
                currentPlayedAudio.setMediaArtist(songs.get(i).getSong().getArtist());
                currentPlayedAudio.setMediaArt(songs.get(i).getSong().getLogo());
                currentPlayedAudio.setMediaTitle(songs.get(i).getSong().getTitle());
                currentPlayedAudio.setMediaDuration(songs.get(i).getSong().getDuration());
                queueMediaList.add(currentPlayedAudio);
            }
            streamingManager.setMediaList(queueMediaList);
        }

        checkAlreadyPlaying();

    }

    /**
     * Subscription happens on every start, so the activity gets manager callbacks whenever it is
     * visible; exceptions during registration are only printed.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            // registering subscriber listener interface callback
            if (streamingManager != null) {
                streamingManager.subscribesCallBack(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void playCurrent(int indexP, MediaMetaData currentAudio) {

    }

    /**
     * Called by the manager when it advances. A downloaded copy, matched by slug, plays directly;
     * otherwise the URL is fetched first. Details are shown right away in either case.
     */
    @Override
    public void playNext(int i, MediaMetaData currentAudio) {
        boolean fileExists = false;
        List<DownloadRealmData> downloads = realm.where(DownloadRealmData.class).findAll();
        // loop over downloads
        for (int j = 0; j < downloads.size(); j++) {
            if (currentAudio.getMediaId().equalsIgnoreCase(downloads.get(j).getItem().getSlug())) {
                fileExists = true;
                currentAudio.setLocal(true);
                currentAudio.setMediaUrl(downloads.get(j).getItem().getReleasedDate());
                break;
            }
        }
        if (fileExists) {
            streamingManager.onPlay(currentAudio);
        } else {
            getPlayableUrl(currentAudio.getMediaId(), currentAudio);

        }
        loadSongDetails(currentAudio);
    }

    /**
     * Same as playNext for the previous track: local copies play at once, others fetch their URL,
     * and details are shown right away.
     */
    @Override
    public void playPrevious(int i, MediaMetaData currentAudio) {

        boolean fileExists = false;
        List<DownloadRealmData> downloads = realm.where(DownloadRealmData.class).findAll();
        // loop over downloads
        for (int i1 = 0; i1 < downloads.size(); i1++) {
            if (currentAudio.getMediaId().equalsIgnoreCase(downloads.get(i1).getItem().getSlug())) {
                fileExists = true;
                currentAudio.setLocal(true);
                currentAudio.setMediaUrl(downloads.get(i1).getItem().getReleasedDate());
                break;
            }

        }
        if (fileExists) {
            streamingManager.onPlay(currentAudio);
        } else {
            getPlayableUrl(currentAudio.getMediaId(), currentAudio);

        }
        loadSongDetails(currentAudio);
    }

    /**
     * Rewinds to the start and shows the play buttons when a track finishes, so pressing play
     * restarts it.
     */
    @Override
    public void playSongComplete() {
        streamingManager.onSeekTo(0);
        streamingManager.scheduleSeekBarUpdate();

        // Set UI
        miniPlayButton.setVisibility(View.VISIBLE);
        fullPlayBtn.setVisibility(View.VISIBLE);

        audioPauseButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the manager's play list from item. Unless fromQueue, it also saves the list as the
     * current song list, replaces the Realm queue with one row per item and collapses the panel.
     * mediaList is appended to, so callers pass an empty list, and pos must be below item.size()
     * or set throws.
     */
    public void updateListAndPlayer(final MediaMetaData currentPlayedAudio,
                                    final List<Item> item,
                                    final int pos,
                                    List<MediaMetaData> mediaList,
                                    final boolean fromQueue) {

        loadSongDetails(currentPlayedAudio);
        if (!fromQueue) RealmCreateOrUpdate.addCurrentSongList(item, realm);


        if (!fromQueue) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    realm.delete(QueueRealmData.class);
                }
            });
        }

        for (int i = 0; i < item.size(); i++) {

            if (!fromQueue) {
                final int finalI = i;
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(@NonNull Realm realm) {
                        QueueRealmData data = new QueueRealmData();
                        data.setId(item.get(finalI).getSlug());
                        data.setDate(System.currentTimeMillis());
                        data.setItem(item.get(finalI));

                        realm.insertOrUpdate(data);
                    }
                });
            }
            MediaMetaData mediaMetaData = new MediaMetaData();
            mediaMetaData.setMediaId(item.get(i).getSlug());
            mediaMetaData.setMediaTitle(item.get(i).getTitle());
            mediaMetaData.setMediaArtist(item.get(i).getArtist());
            mediaMetaData.setMediaDuration(item.get(i).getDuration());
            mediaMetaData.setMediaArt(item.get(i).getLogo());
            mediaList.add(mediaMetaData);
        }
        // The entry at pos is replaced by currentPlayedAudio so the played entry keeps its local
        // flag and URL. Example: 5 items with pos 2 give a 5-entry list whose index 2 is the
        // played track, and indexOf then finds 2 unless an earlier entry is equal to it.
        mediaList.set(pos, currentPlayedAudio);

        if (!fromQueue) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        // Notification, its tap target, multi-track mode, the list and the index are all set on
        // the manager before playback starts.
        streamingManager.setShowPlayerNotification(true);
        streamingManager.setPendingIntentAct(getNotificationPendingIntent());
        streamingManager.setPlayMultiple(true);
        streamingManager.setMediaList(mediaList);
        streamingManager.setCurrentIndex(mediaList.indexOf(currentPlayedAudio));

    }

    /**
     * Maps manager playback states to player controls: play buttons for none, stopped and paused;
     * pause buttons for playing; spinners for buffering. States not listed leave the UI as it is.
     */
    @Override
    public void updatePlaybackState(int state) {
        switch (state) {
            case PlaybackStateCompat.STATE_NONE: {

                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);

                pauseButton.setVisibility(View.GONE);
                audioPauseButton.setVisibility(View.GONE);

                fullPlayerProgressBar.setVisibility(View.GONE);
                playerProgressBar.setVisibility(View.GONE);

                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_NONE);
                }

                break;
            }
            case PlaybackStateCompat.STATE_STOPPED: {

                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);

                pauseButton.setVisibility(View.GONE);
                audioPauseButton.setVisibility(View.GONE);

                fullPlayerProgressBar.setVisibility(View.GONE);
                playerProgressBar.setVisibility(View.GONE);

                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_STOPPED);
                }

                break;
            }
            case PlaybackStateCompat.STATE_PAUSED: {

                playerProgressBar.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);

                audioPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);

                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_PAUSED);
                }

                break;
            }
            case PlaybackStateCompat.STATE_PLAYING: {

                playerProgressBar.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
                miniPlayButton.setVisibility(View.GONE);
                fullPlayBtn.setVisibility(View.GONE);

                audioPauseButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.VISIBLE);

                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_PLAYING);
                }

                break;
            }
            case PlaybackStateCompat.STATE_BUFFERING: {

                playerProgressBar.setVisibility(View.VISIBLE);
                fullPlayerProgressBar.setVisibility(View.VISIBLE);
                // Buffering uses INVISIBLE rather than GONE, so the spinners replace the buttons
                // without shifting the layout.
                miniPlayButton.setVisibility(View.INVISIBLE);
                fullPlayBtn.setVisibility(View.INVISIBLE);

                audioPauseButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);

                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_BUFFERING);
                }
                break;
            }
        }
    }

    /**
     * Grid item tap. Needs a connection, otherwise the snackbar shows. It dispatches on the item's
     * type string exactly like the search result tap, and a type matching none of the checks does
     * nothing.
     */
    @Override
    public void onClick(SearchData item, int position) {

        if (NetworkUtil.isConnected(this)) {
            if (item.getItemList().get(position).getType().equalsIgnoreCase("artist")) {
                Intent detail = new Intent(AudioSearchViewAllActivity.this, ArtistDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", item.getItemList().get(position));
                detail.putExtras(bundle);
                startActivity(detail);
            }
            if (item.getItemList().get(position).getType().equalsIgnoreCase("playlist") ||
                    item.getItemList().get(position).getType().equalsIgnoreCase("album")) {

                Intent detail = new Intent(AudioSearchViewAllActivity.this, AudioPlayerActivity.class);
                detail.putExtra("type", item.getItemList().get(position).getType());
                detail.putExtra("title", item.getItemList().get(position).getTitle());
                detail.putExtra("logo", item.getItemList().get(position).getLogo());
                detail.putExtra("count", item.getItemList().get(position).getCount());
                detail.putExtra("slug", item.getItemList().get(position).getSlug());
                startActivity(detail);
            }
            if (item.getItemList().get(position).getType().equalsIgnoreCase("track")) {
                Intent detail = new Intent(AudioSearchViewAllActivity.this, SingleSongPlayerActivity.class);
                Bundle bundle = new Bundle();
                // For tracks the adapter's whole list, the tapped position and the paging state
                // are passed on, so the single-song player can move through and extend the same
                // results.
                bundle.putParcelableArrayList("data", new ArrayList<>(item.getItemList()));
                bundle.putInt("position", position);
                bundle.putInt("currentPage", item.getCurrentPage());
                bundle.putString("nextPageUrl", item.getNextPageUrl());
                bundle.putString("category", category);
                bundle.putInt("totalPage", item.getTotalPage());
                detail.putExtras(bundle);
                startActivity(detail);
            }
        } else {
            snackbar.show();
        }
    }
}
