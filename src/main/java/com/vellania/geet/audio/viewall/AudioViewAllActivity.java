/*
 * Shows a two-column grid of audio items for the category passed in the launching intent, and
 * hosts a mini and full player panel driven by the shared AudioStreamingManager. Scrolling the
 * grid requests the next page through ViewAllPaginationViewModel. observeResponse appends each
 * page to the same AudioData, refreshes the adapter and posts a sticky PaginatedAudioListEvent.
 * The manager calls back through the CurrentSessionCallback methods, which redraw the player;
 * next, previous and queue taps play a downloaded copy when a Realm download record has the same
 * slug, and otherwise fetch a URL from the track API first. onResume rebuilds the persisted queue
 * and, if the streaming service is running, restores the player from the song that showMediaInfo
 * saved in SharedPreferences. The search action filters only the items already loaded and routes
 * taps by item type, as grid taps do.
 */
package com.vellania.geet.audio.viewall;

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
import android.widget.AutoCompleteTextView;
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
import androidx.annotation.Nullable;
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
import com.vellania.geet.R;
import com.vellania.geet.adapter.audio.AudioViewAllRecyclerViewAdapter;
import com.vellania.geet.adapter.search.SearchAdapter;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.AudioApiInterface;
import com.vellania.geet.audio.SlideUpMenu;
import com.vellania.geet.audio.artist.ArtistDetailActivity;
import com.vellania.geet.audio.entity.AudioData;
import com.vellania.geet.audio.entity.CurrentSongList;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.audio.entity.PaginatedAudioListEvent;
import com.vellania.geet.audio.entity.ViewAllPaginationResponse;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;
import com.vellania.geet.audio.entity.queuedata.QueueRealmData;
import com.vellania.geet.audio.entity.singletrack.SingleTrackData;
import com.vellania.geet.audio.musichomefragment.audioplayeractivity.AudioPlayerActivity;
import com.vellania.geet.audio.queue.QueueListSlideUp;
import com.vellania.geet.audio.singlesong.SingleSongPlayerActivity;
import com.vellania.geet.audio.streaming.AudioPlaybackListener;
import com.vellania.geet.audio.streaming.AudioStreamingManager;
import com.vellania.geet.audio.streaming.AudioStreamingService;
import com.vellania.geet.audio.streaming.CurrentSessionCallback;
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

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;
import retrofit2.Response;

import timber.log.Timber;

import static android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_NONE;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED;

/**
 * The activity is its own listener for player buttons, streaming-session callbacks, grid and queue
 * taps, and search-query changes, so all these events arrive in the methods below on the main
 * thread.
 */
public class AudioViewAllActivity extends AppCompatActivity implements View.OnClickListener, CurrentSessionCallback, AudioViewAllRecyclerViewAdapter.OnClickListener, QueueListSlideUp.OnQueueItemClickListener, androidx.appcompat.widget.SearchView.OnQueryTextListener {

    @BindView(R.id.list_view)
    RecyclerView viewAllListView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.list_progress)
    ProgressBar progressBar;

    /**
     * Bound by ButterKnife and then assigned again by findViewById in onCreate; both lookups
     * resolve the same id.
     */
    @BindView(R.id.sliding_up_panel)
    SlidingUpPanelLayout slidingUpPanelLayout;

    @BindView(R.id.search_list)
    RecyclerView searchListView;

    @BindView(R.id.txt_nochannel)
    TextView noChannelFoundSearchTextView;

    @BindView(R.id.search_dim)
    View searchDim;
    @BindView(R.id.dim)
    View dim;
    @BindView(R.id.popup_menu)
    View popupMenu;
    /**
     * shuffleEnabled and repeatEnabled are kept mutually exclusive by onClick: turning one on
     * turns the other off, and both are then sent to the manager.
     */
    boolean shuffleEnabled = false;
    boolean repeatEnabled = false;
    ImageButton repeatButton, previousButton, miniPreviousButton, miniNextButton;
    @BindView(R.id.search_progress)
    FrameLayout searchProgressBar;
    @BindView(R.id.search_overlay_relative)
    RelativeLayout searchOverlayRelative;
    RelativeLayout miniPlayerLayout, playerLayout, miniPlayButtonLayout, fullPlayButtonLayout;
    @BindView(R.id.title_name)
    TextView nameTextView;
    ImageView queueListButton;
    ImageButton shuffleButton, forwardButton, miniPauseButton, fullPauseButton;
    ImageView closeFullButton, closePlayerButton, backgroundImage, miniImage, fullImage, moreButton;
    SeekBar miniSeekBar, fullSeekBar;
    ProgressBar miniProgressBar, fullProgressBar;
    TextView miniTitleText, miniOwnerText, totalTimeText, currentTimeText, playerTitleText, playerOwnerText;
    ImageView offlineMiniIcon, offlineFullIcon;
    private View queueDim;
    SlideUp popupSlideUp;
    Realm realm;
    SharedPreferences preferences;
    int songDuration;
    List<MediaMetaData> playlist;
    /**
     * Static, so each new instance's onCreate overwrites them and they point at the views of the
     * most recently created activity.
     */
    public static ImageButton miniPlayButton, fullPlayBtn;
    private View queueListLayout;
    private SlideUp queueSlideUp;
    private View queuePopUpMenu, queuePopUpDim;
    private SlideUp queuePopUpSlider;

    private Snackbar snackbar;
    /**
     * The song shown in the player; it is set by showMediaInfo and by checkAlreadyPlaying, read by
     * play/pause and the more button, and stays null until a song is shown.
     */
    private MediaMetaData currentSong;

    final String logTag = AudioViewAllActivity.class.getSimpleName();
    private SearchAdapter searchAdapter;
    androidx.appcompat.widget.SearchView searchView;
    ArrayList<Item> fetchedItems;
    private AudioViewAllRecyclerViewAdapter recyclerAdapter;
    /**
     * Parcelled in through the intent; pages are appended to its item list, and its currentPage
     * records the last page loaded, starting at 1.
     */
    AudioData audioData;
    /**
     * lastLoadedPage, nextPage and pendingPage drive the scroll listener: pendingPage holds the
     * page whose successor is being requested, so the same request is not sent twice, and it is
     * decremented on failure so the request can be sent again.
     */
    int lastLoadedPage;
    int nextPage;
    int pendingPage = 0;
    ViewAllPaginationViewModel paginationViewModel;
    UserData user;
    String bearerToken;
    MenuItem searchMenuItem;
    /**
     * Titles handed to SearchAdapter; offlineSearch fills them in step with searchResults, so a
     * position in the search list is also an index into searchResults.
     */
    ArrayList<String> searchTitles = new ArrayList<>();
    private AudioStreamingManager streamingManager;
    List<Item> searchResults = new ArrayList<>();
    List<Item> matchedItems = new ArrayList<>();
    String category;

    /**
     * Builds the intent that the player notification opens: this activity with the same data and
     * category. SINGLE_TOP delivers it to an instance already on top through onNewIntent instead
     * of stacking a new one. With request code 0 and FLAG_UPDATE_CURRENT, a later call replaces
     * the extras of any matching pending intent instead of creating a second one.
     */
    private PendingIntent getNotificationPendingIntent() {
        Intent startActivityIntent = new Intent(AudioViewAllActivity.this, AudioViewAllActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("view_all_data", audioData);
        bundle.putString("category", category);
        startActivityIntent.putExtras(bundle);
        startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(AudioViewAllActivity.this, 0, startActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Fills the titles, artists, offline icons and artwork of both the mini and the full player
     * from one metadata object, so both views always show the same song.
     */
    private void loadSongDetails(MediaMetaData currentSong) {

        miniTitleText.setText(currentSong.getMediaTitle());
        miniOwnerText.setText(currentSong.getMediaArtist());
        playerTitleText.setText(currentSong.getMediaTitle());
        playerOwnerText.setText(currentSong.getMediaArtist());

        // Local (downloaded) songs show the offline badge; INVISIBLE rather than GONE keeps the
        // layout from shifting when the badge toggles.
        if (currentSong.isLocal()) {
            offlineMiniIcon.setVisibility(View.VISIBLE);
            offlineFullIcon.setVisibility(View.VISIBLE);
        } else {
            offlineFullIcon.setVisibility(View.INVISIBLE);
            offlineMiniIcon.setVisibility(View.INVISIBLE);
        }

        // A null or empty art URL skips Picasso and sets the placeholder directly; when a request
        // is made, the placeholder also covers the load, and the error drawable covers a failed
        // load.
        if (currentSong.getMediaArt() != null && (!currentSong.getMediaArt().equalsIgnoreCase(""))) {
            Picasso.with(this).load(currentSong.getMediaArt()).placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(backgroundImage);
            Picasso.with(this).load(currentSong.getMediaArt()).placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(miniImage);
            Picasso.with(this).load(currentSong.getMediaArt()).placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(fullImage);
        } else {
            backgroundImage.setImageResource(R.drawable.song_placeholder);
            miniImage.setImageResource(R.drawable.song_placeholder);
            fullImage.setImageResource(R.drawable.song_placeholder);
        }
    }

    /**
     * Handles every player button registered in onCreate; ids that are not listed in the switch
     * are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forward_btn:
            case R.id.mini_next:
                // Skipping forward first turns repeat off, resets its tint and tells the manager,
                // and only then skips to the next track.
                if (repeatEnabled) {
                    repeatEnabled = false;
                    repeatButton.setColorFilter(this.getResources().getColor(R.color.text_white));
                }
                streamingManager.onRepeat(repeatEnabled);
                streamingManager.onSkipToNext();
                break;
            case R.id.previous_btn:
            case R.id.mini_previous:
                streamingManager.onSkipToPrevious();
                break;
            case R.id.play_btn_layout:
            case R.id.mini_play_btn_layout:
                // Play/pause is ignored until a song is known, because playPauseEvent may hand
                // currentSong to onPlay.
                if (currentSong != null)
                    playPauseEvent(view);
                break;
            case R.id.repeat_btn:
                // Toggling repeat on also clears shuffle and its tint; both flags are then sent,
                // so the manager's modes match the buttons.
                if (repeatEnabled) {
                    repeatEnabled = false;
                    repeatButton.setColorFilter(this.getResources().getColor(R.color.text_white));
                } else {
                    repeatEnabled = true;
                    shuffleEnabled = false;
                    repeatButton.setColorFilter(this.getResources().getColor(R.color.colorAccent));
                    shuffleButton.setColorFilter(this.getResources().getColor(R.color.text_white));
                }
                streamingManager.onShuffle(shuffleEnabled);
                streamingManager.onRepeat(repeatEnabled);
                break;

            case R.id.shuffle_btn:
                // Mirror of the repeat case: enabling shuffle clears repeat, and both states are
                // pushed to the manager.
                if (shuffleEnabled) {
                    shuffleEnabled = false;
                    shuffleButton.setColorFilter(this.getResources().getColor(R.color.text_white));
                } else {
                    shuffleEnabled = true;
                    repeatEnabled = false;
                    shuffleButton.setColorFilter(this.getResources().getColor(R.color.colorAccent));
                    repeatButton.setColorFilter(this.getResources().getColor(R.color.text_white));

                }
                streamingManager.onRepeat(repeatEnabled);
                streamingManager.onShuffle(shuffleEnabled);
                break;
            case R.id.show_queue_list:

                // A second tap hides the queue. Showing it disables panel dragging and builds a
                // fresh QueueListSlideUp each time; the queue dim and the back press restore
                // dragging.
                if (queueSlideUp.isVisible()) {
                    queueDim.setVisibility(View.GONE);
                    queueSlideUp.hide();
                } else {
                    slidingUpPanelLayout.setTouchEnabled(false);
                    new QueueListSlideUp(AudioViewAllActivity.this, queueSlideUp, queueListLayout, queueDim, queuePopUpSlider, queuePopUpMenu, queuePopUpDim, streamingManager, this).showQueueList();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.e(logTag, "onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_view_all_activity);
        ButterKnife.bind(this);

        // Reads the category and item data from the launching extras and resets paging to page 1.
        // If the extras are missing, the exception is only printed and audioData stays null.
        try {
            category = getIntent().getExtras().getString("category");
            audioData = getIntent().getExtras().getParcelable("view_all_data");
            audioData.setCurrentPage(1);
            nameTextView.setText(category);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Realm instance is held for the activity's lifetime and closed in onDestroy. The
        // stored user's token is prefixed with "Bearer " to form the authorization value for API
        // calls, so a user record must exist.
        realm = Realm.getDefaultInstance();
        user = RealmRead.findUser(realm);
        bearerToken = "Bearer " + user.getToken();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        new ArrayList<>(audioData.getItems());


        // An empty-text snackbar, shown by the tap handlers when NetworkUtil reports no
        // connection.
        snackbar = Utils.getSnackbar(this, findViewById(android.R.id.content), "");
        // The item popup starts hidden at the bottom; showPopupMenu displays it, and the back
        // press hides it together with the dim view.
        popupSlideUp = new SlideUpBuilder(popupMenu)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();

        // Two columns; setHasFixedSize tells RecyclerView that adapter changes do not alter its
        // own size, so appended pages skip a full relayout of the list itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        viewAllListView.setLayoutManager(gridLayoutManager);
        viewAllListView.setHasFixedSize(true);
        recyclerAdapter = new AudioViewAllRecyclerViewAdapter(this, audioData, this);
        viewAllListView.setAdapter(recyclerAdapter);
        // Runs on every scroll state change. Example with totalPage 3: currentPage 1 and
        // pendingPage 0 give nextPage 2 and pendingPage 1, and a request is sent; later events see
        // 1 == pendingPage and do nothing. After success currentPage becomes 2, so page 3 is
        // requested next. If there is no next URL, pendingPage is still set and nothing is
        // requested until currentPage changes.
        viewAllListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastLoadedPage = audioData.getCurrentPage();

                if (audioData.getTotalPage() > 1) {
                    // only request a page that is not already being loaded
                    if (lastLoadedPage != pendingPage && lastLoadedPage < audioData.getTotalPage()) {
                        nextPage = lastLoadedPage + 1;
                        pendingPage = lastLoadedPage;
                        if (audioData.getNextPageUrl() != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            // ViewModelProviders.of(this) returns the same ViewModel instance for
                            // this activity, so each page request and its observer go through one
                            // object.
                            paginationViewModel = ViewModelProviders.of(AudioViewAllActivity.this).get(ViewAllPaginationViewModel.class);
                            paginationViewModel.getAudioPagination(audioData.getNextPageUrl());
                            observeResponse();
                        }
                    }
                }
            }
        });
        // Private preferences that hold the last shown song, written by showMediaInfo and read by
        // checkAlreadyPlaying.
        preferences = getSharedPreferences(LinkConfig.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Reuses the manager's static instance when one exists, so this screen controls the same
        // playback as other screens; otherwise getInstance creates it.
        if (AudioStreamingManager.instance != null) {
            streamingManager = AudioStreamingManager.instance;
        } else {
            streamingManager = AudioStreamingManager.getInstance(this);

        }

        // Player widgets are not ButterKnife-bound, so they are looked up inside player_layout by
        // hand; later handlers assume every lookup found its view.
        slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_up_panel);
        playerLayout = (RelativeLayout) findViewById(R.id.player_layout);
        playerTitleText = playerLayout.findViewById(R.id.audio_title);
        playerOwnerText = playerLayout.findViewById(R.id.audio_owner);
        miniPlayButton = playerLayout.findViewById(R.id.audioPlay);
        fullPlayBtn = playerLayout.findViewById(R.id.play_btn);
        miniPauseButton = playerLayout.findViewById(R.id.audioPause);
        fullPauseButton = playerLayout.findViewById(R.id.pause_btn);
        totalTimeText = playerLayout.findViewById(R.id.audio_length);
        currentTimeText = playerLayout.findViewById(R.id.audio_progress);
        miniPlayerLayout = playerLayout.findViewById(R.id.mini_player_layout);
        miniTitleText = playerLayout.findViewById(R.id.audioTitle);
        miniOwnerText = playerLayout.findViewById(R.id.audioOwner);
        miniSeekBar = playerLayout.findViewById(R.id.seekBar);
        miniImage = playerLayout.findViewById(R.id.audio_image);
        miniProgressBar = playerLayout.findViewById(R.id.player_progress_bar);
        LinearLayout fullPlayerLayout = playerLayout.findViewById(R.id.full_player_layout);
        fullImage = playerLayout.findViewById(R.id.full_audio_image);
        previousButton = playerLayout.findViewById(R.id.previous_btn);
        miniNextButton = playerLayout.findViewById(R.id.mini_next);
        miniPreviousButton = playerLayout.findViewById(R.id.mini_previous);
        forwardButton = playerLayout.findViewById(R.id.forward_btn);
        fullSeekBar = playerLayout.findViewById(R.id.full_audio_seekBar);
        fullProgressBar = playerLayout.findViewById(R.id.full_player_progress_bar);
        repeatButton = playerLayout.findViewById(R.id.repeat_btn);
        shuffleButton = playerLayout.findViewById(R.id.shuffle_btn);
        miniPlayButtonLayout = playerLayout.findViewById(R.id.mini_play_btn_layout);
        fullPlayButtonLayout = playerLayout.findViewById(R.id.play_btn_layout);
        closeFullButton = playerLayout.findViewById(R.id.close_full_layout);
        closePlayerButton = playerLayout.findViewById(R.id.close_player);
        backgroundImage = playerLayout.findViewById(R.id.background_image);
        moreButton = playerLayout.findViewById(R.id.more);
        queueListButton = playerLayout.findViewById(R.id.show_queue_list);
        queueListLayout = playerLayout.findViewById(R.id.queue_list);
        queuePopUpMenu = playerLayout.findViewById(R.id.queue_pop_menu);
        queueDim = playerLayout.findViewById(R.id.view);
        queuePopUpDim = playerLayout.findViewById(R.id.view1);
        offlineMiniIcon = playerLayout.findViewById(R.id.offline_mini);
        offlineFullIcon = playerLayout.findViewById(R.id.offline_full);

        // Clickable dims take the touches aimed at the views beneath them while a queue sheet is
        // open, and their click handlers close that sheet.
        queueDim.setClickable(true);
        queuePopUpDim.setClickable(true);
        // The queue list and its item menu both start hidden; QueueListSlideUp receives these
        // instances and shows them.
        queueSlideUp = new SlideUpBuilder(queueListLayout)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();
        queuePopUpSlider = new SlideUpBuilder(queuePopUpMenu)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();

        // Closing the queue through its dim also re-enables panel dragging, which was turned off
        // when the queue opened.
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

        // All of these route to onClick(View), whose switch tells them apart by view id.
        fullPlayButtonLayout.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        miniPlayButtonLayout.setOnClickListener(this);
        miniNextButton.setOnClickListener(this);
        miniPreviousButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        queueListButton.setOnClickListener(this);

        // Wraps the current song as a "track" Item so SlideUpMenu can offer its actions; it reads
        // currentSong directly, so a song must already be shown.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Item item = new Item();
                item.setSlug(currentSong.getMediaId());
                item.setTitle(currentSong.getMediaTitle());
                item.setLogo(currentSong.getMediaArt());
                item.setArtist(currentSong.getMediaArtist());
                item.setDuration(currentSong.getMediaDuration());
                item.setType("track");
                showPopupMenu(item);
            }
        });

        // Marks the full-player title as selected, which a TextView needs before it will scroll a
        // marquee.
        playerTitleText.setSelected(true);

        closeFullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // Hides the whole panel and asks the manager to clean up the player; the two true flags
        // are passed through unchanged.
        closePlayerButton.setOnClickListener(view -> {

            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            streamingManager.cleanupPlayer(AudioViewAllActivity.this, true, true);

        });

        // Swaps the mini player for the full one. COLLAPSED→DRAGGING or DRAGGING→EXPANDED hides
        // the mini player and removes tap-to-expand. Any move out of EXPANDED or DRAGGING to a
        // state other than EXPANDED shows it again and restores the tap. For example,
        // EXPANDED→DRAGGING shows it, and a following DRAGGING→EXPANDED hides it again.
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {
                Timber.e(logTag, "onPanelSlide: ");

            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Timber.e(logTag, "onPanelStateChanged: pre " + previousState);
                Timber.e(logTag, "onPanelStateChanged: new " + newState);
                if (
                        (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED && newState == SlidingUpPanelLayout.PanelState.DRAGGING)
                                || (previousState == SlidingUpPanelLayout.PanelState.DRAGGING && newState == SlidingUpPanelLayout.PanelState.EXPANDED)
                ) {
                    miniPlayerLayout.setVisibility(View.GONE);
                    // Child 1 of a SlidingUpPanelLayout is its sliding panel; clearing its
                    // listener stops taps on the expanded player from re-expanding it.
                    slidingUpPanelLayout.getChildAt(1).setOnClickListener(null);
                }
                if (
                        (previousState == SlidingUpPanelLayout.PanelState.EXPANDED || previousState == SlidingUpPanelLayout.PanelState.DRAGGING)
                                && (newState != SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    miniPlayerLayout.setVisibility(View.VISIBLE);

                    slidingUpPanelLayout.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        }
                    });

                }

            }

        });

        // Tapping the dimmed area outside the results dismisses search: it collapses the search
        // view if it is open, hides all search widgets and empties the title list so a later open
        // starts blank.
        searchOverlayRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.e("MovieFragment onClick: searchOverlayRelative");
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
                if (searchAdapter != null)
                    searchAdapter.notifyDataSetChanged();
                dim.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets up the toolbar search view, whose query changes feed onQueryTextChange.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu_item, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (androidx.appcompat.widget.SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setQueryHint("Enter a song, artist or album name");
        // The same search_src_text view is fetched twice, once as EditText for the hint colour and
        // once as AutoCompleteTextView for the cursor change.
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor((getResources().getColor(R.color.text_white)));

        AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);
        try {
            // Writes a private TextView field through reflection; any failure, such as the field
            // not existing on a platform version, is swallowed and the default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, 0); // sets the cursor drawable resource ID to 0 (@null)
        } catch (Exception e) {
        }

        searchView.setOnQueryTextListener(AudioViewAllActivity.this);

        // Returning false lets SearchView run its default close behaviour.
        searchView.setOnCloseListener(new androidx.appcompat.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.e("onClose: ", "sd");
                return false;
            }
        });

        // On open, results stay hidden but the overlay appears so an outside tap can dismiss
        // search. On close, every search widget is reset, the titles are cleared and the keyboard
        // is hidden.
        searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            //when search view opened
            @Override
            public void onViewAttachedToWindow(View v) {
                Timber.d("onViewAttachedToWindow: ");
                searchListView.setVisibility(View.GONE);
                searchOverlayRelative.setVisibility(View.VISIBLE);
            }

            //when search view closed
            @Override
            public void onViewDetachedFromWindow(View v) {
                Timber.d("onViewDetachedFromWindow: ");

                searchView.clearFocus();
                searchProgressBar.setVisibility(View.GONE);
                searchListView.setVisibility(View.GONE);
                searchOverlayRelative.setVisibility(View.GONE);
                noChannelFoundSearchTextView.setVisibility(View.GONE);
                searchTitles.clear();
                if (searchAdapter != null)
                    searchAdapter.notifyDataSetChanged();
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Back closes the innermost open layer first: the item popup, then, while the player is
     * expanded, the queue item menu, the queue list, or finally the expanded player itself. Only
     * when none of these applies does the activity finish.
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
        } else
            super.onBackPressed();
    }

    /**
     * Unsubscribes the callback, which pairs with the subscribe in onStart, so the shared manager
     * stops calling into this destroyed activity; the Realm opened in onCreate is closed here.
     */
    @Override
    public void onDestroy() {
        if (streamingManager != null) {
            streamingManager.unSubscribeCallBack(this);
        }
        if (realm != null)
            realm.close();
        super.onDestroy();
    }

    /**
     * Both time texts are formatted from milliseconds as mm:ss with zero padding. The max argument
     * is used as the current position: it becomes the bar's progress and the current-time text,
     * while songDuration gives the total time text.
     */
    private void setUpSeekBar(SeekBar currentSeekBar, int max) {

        // Example: songDuration 245000 → 245 s → minutes 4, seconds 5 → "04:05"; 754000 → 12 and
        // 34 → "12:34". Minutes are not capped at 59, so a long track shows, for example, "75:10".
        long minutes = (songDuration / 1000) / 60;
        int seconds = (songDuration / 1000) % 60;
        if (minutes < 10) {
            if (seconds < 10)
                totalTimeText.setText("0" + minutes + ":0" + seconds);
            else
                totalTimeText.setText("0" + minutes + ":" + seconds);

        } else {

            if (seconds < 10)
                totalTimeText.setText(minutes + ":0" + seconds);
            else
                totalTimeText.setText(minutes + ":" + seconds);
        }

        // The bar's max is set by showMediaInfo, so progress and max are both in milliseconds.
        currentSeekBar.setProgress(max);


        long current_min = (max / 1000) / 60;
        int current_sec = (max / 1000) % 60;
        if (current_min < 10) {
            if (current_sec < 10)
                currentTimeText.setText("0" + current_min + ":0" + current_sec);
            else
                currentTimeText.setText("0" + current_min + ":" + current_sec);

        } else {

            if (current_sec < 10)
                currentTimeText.setText(current_min + ":0" + current_sec);
            else
                currentTimeText.setText(current_min + ":" + current_sec);
        }

        // Only user drags (fromUser true) seek the player, so the programmatic setProgress calls
        // above do not loop back into onSeekTo; each call replaces the previous listener.
        currentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    streamingManager.onSeekTo(i);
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

    /**
     * Subscribes on every start but unsubscribes only in onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();

        try {

            if (streamingManager != null)
                streamingManager.subscribesCallBack(AudioViewAllActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stores the newer intent, such as one from the notification, so getIntent returns it;
     * onCreate does not run again, so the grid is not rebuilt from its extras here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Required by CurrentSessionCallback; this screen takes no action for it.
     */
    @Override
    public void playCurrent(int indexInQueue, MediaMetaData currentItem) {
    }

    /**
     * Called by the manager when it moves forward. The slug is matched case-insensitively against
     * every downloaded record, and the first match marks the song local and uses that record's
     * getReleasedDate value as its media URL. Without a match, playback waits for the asynchronous
     * URL fetch. The player details are updated at once in either case.
     */
    @Override
    public void playNext(int indexInQueue, MediaMetaData currentItem) {
        String currentTrackId = currentItem.getMediaId();
        List<DownloadRealmData> downloadData = realm.where(DownloadRealmData.class).findAll();
        boolean playLocal = false;

        for (int i = 0; i < downloadData.size(); i++) {
            if (currentTrackId.equalsIgnoreCase(downloadData.get(i).getItem().getSlug())) {
                playLocal = true;
                currentItem.setLocal(true);
                currentItem.setMediaUrl(downloadData.get(i).getItem().getReleasedDate());
                break;
            }
        }

        if (playLocal) {
            streamingManager.onPlay(currentItem);

        } else {
            getPlayableUrl(currentTrackId, currentItem);

        }
        loadSongDetails(currentItem);

    }

    /**
     * Same lookup as playNext for the backward move: a downloaded copy plays at once, otherwise
     * getPlayableUrl fetches the URL and starts playback when the response arrives.
     */
    @Override
    public void playPrevious(int indexInQueue, MediaMetaData currentItem) {
        String currentTrackId = currentItem.getMediaId();
        List<DownloadRealmData> downloadData = realm.where(DownloadRealmData.class).findAll();
        boolean playLocal = false;

        for (int i = 0; i < downloadData.size(); i++) {
            if (currentTrackId.equalsIgnoreCase(downloadData.get(i).getItem().getSlug())) {
                playLocal = true;
                currentItem.setLocal(true);
                currentItem.setMediaUrl(downloadData.get(i).getItem().getReleasedDate());
                break;
            }
        }

        if (playLocal) {
            streamingManager.onPlay(currentItem);

        } else {
            getPlayableUrl(currentTrackId, currentItem);

        }
        loadSongDetails(currentItem);
    }

    /**
     * When a track ends, rewinds to 0, refreshes the seek bars through the manager and shows the
     * play buttons in both players.
     */
    @Override
    public void playSongComplete() {
        streamingManager.onSeekTo(0);
        streamingManager.scheduleSeekBarUpdate();
        miniPlayButton.setVisibility(View.VISIBLE);
        fullPlayBtn.setVisibility(View.VISIBLE);
        miniPauseButton.setVisibility(View.GONE);
        fullPauseButton.setVisibility(View.GONE);
    }

    /**
     * Position updates from the manager move both seek bars and redraw the time texts.
     */
    @Override
    public void currentSeekBarPosition(int progress) {
        setUpSeekBar(miniSeekBar, progress);
        setUpSeekBar(fullSeekBar, progress);
    }

    /**
     * A reported duration of 1 is ignored. Any other value is stored first, because showMediaInfo
     * uses songDuration as the bar maximum, and then the song is shown and persisted.
     */
    @Override
    public void mediaDuration(int duration, MediaMetaData mediaData) {
        if (duration != 1) {
            songDuration = duration;

            showMediaInfo(mediaData);
            loadSongDetails(mediaData);
        }
    }

    /**
     * Adds an observer for the ViewModel's pagination result on this activity's lifecycle. A null
     * result only hides the progress bar.
     */
    private void observeResponse() {

        paginationViewModel.sendPaginationDataToObserver().observe(this, new androidx.lifecycle.Observer<ViewAllPaginationResponse>() {
            @Override
            public void onChanged(@Nullable ViewAllPaginationResponse viewAllPaginationResponse) {
                progressBar.setVisibility(View.GONE);

                if (viewAllPaginationResponse != null) {
                    // On 200 the new items are appended, the paging fields are copied over, and
                    // currentPage becomes the requested nextPage. The adapter is then refreshed,
                    // and the list is posted as a sticky event, so a subscriber that registers
                    // later still receives the latest list.
                    if (viewAllPaginationResponse.getResponseCode() == 200) {
                        fetchedItems = new ArrayList<>();
                        fetchedItems.addAll(viewAllPaginationResponse.getAudioData().getItems());
                        audioData.getItems().addAll(fetchedItems);
                        audioData.setName(viewAllPaginationResponse.getAudioData().getName());
                        audioData.setNextPageUrl(viewAllPaginationResponse.getAudioData().getNextPageUrl());
                        audioData.setPerPageItems(viewAllPaginationResponse.getAudioData().getPerPageItems());
                        audioData.setPrevPageUrl(viewAllPaginationResponse.getAudioData().getPrevPageUrl());
                        audioData.setSlug(viewAllPaginationResponse.getAudioData().getSlug());
                        audioData.setTotalItems(viewAllPaginationResponse.getAudioData().getTotalItems());
                        audioData.setTotalPage(viewAllPaginationResponse.getAudioData().getTotalPage());
                        audioData.setCurrentPage(nextPage);
                        recyclerAdapter.sendNotifyData(audioData);
                        EventBus.getDefault().postSticky(new PaginatedAudioListEvent(audioData, category));
                    } else {
                        // On failure pendingPage drops back by one, so the next scroll can request
                        // the same page again. Example: pendingPage 1 with currentPage 1 becomes
                        // 0, and 1 != 0 lets the request through. The message is a fixed text for
                        // 404 and for 500, and otherwise the server's own message.
                        pendingPage--;
                        String failedToast = viewAllPaginationResponse.getMessage();
                        if (viewAllPaginationResponse.getResponseCode() == 404)
                            failedToast = LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
                        if (viewAllPaginationResponse.getResponseCode() == 500)
                            failedToast = "Error: Internal server";
                        Snackbar.make(findViewById(android.R.id.content), failedToast, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Restores the player when the streaming service is already running, rebuilding the song from
     * the keys showMediaInfo saved; missing keys read as empty strings or false. If the service is
     * not running, the panel is hidden.
     */
    private void checkAlreadyPlaying() {
        if (isMyServiceRunning(AudioStreamingService.class)) {

            String mediaId = preferences.getString("mediaId", "");
            String title = preferences.getString("mediaTitle", "");
            String artist = preferences.getString("mediaArtist", "");
            String url = preferences.getString("mediaUrl", "");
            String image = preferences.getString("mediaImage", "");
            String duration = preferences.getString("mediaDuration", "");

            boolean isOffline = preferences.getBoolean("downloaded", false);

            MediaMetaData mediaData = new MediaMetaData();
            mediaData.setMediaId(mediaId);
            mediaData.setMediaUrl(url);
            mediaData.setMediaArt(image);
            mediaData.setMediaTitle(title);
            mediaData.setMediaArtist(artist);
            mediaData.setMediaDuration(duration);
            mediaData.setLocal(isOffline);

            // A hidden panel is brought back collapsed, so the mini player shows the restored
            // song.
            if (slidingUpPanelLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }

            // Sets the buttons from the manager's last playback state. In the playing case the
            // buttons change only when getCurrentAudio returns a song. States not listed here
            // leave the buttons unchanged.
            int state = streamingManager.mLastPlaybackState;
            if (state == PlaybackStateCompat.STATE_PAUSED) {
                mediaData.setPlayState(PlaybackStateCompat.STATE_PAUSED);
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                this.miniPauseButton.setVisibility(View.GONE);
                this.fullPauseButton.setVisibility(View.GONE);
                this.miniProgressBar.setVisibility(View.GONE);
                this.fullProgressBar.setVisibility(View.GONE);
            } else if (state == PlaybackStateCompat.STATE_NONE) {
                mediaData.setPlayState(PlaybackStateCompat.STATE_NONE);
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                this.miniPauseButton.setVisibility(View.GONE);
                this.fullPauseButton.setVisibility(View.GONE);
                this.miniProgressBar.setVisibility(View.GONE);
                this.fullProgressBar.setVisibility(View.GONE);
            } else if (state == PlaybackStateCompat.STATE_PLAYING) {

                currentSong = streamingManager.getCurrentAudio();
                if (currentSong != null) {
                    currentSong.setPlayState(streamingManager.mLastPlaybackState);

                    mediaData.setPlayState(PlaybackStateCompat.STATE_PLAYING);
                    miniPlayButton.setVisibility(View.GONE);
                    fullPlayBtn.setVisibility(View.GONE);
                    this.miniPauseButton.setVisibility(View.VISIBLE);
                    this.fullPauseButton.setVisibility(View.VISIBLE);
                    this.miniProgressBar.setVisibility(View.GONE);
                    this.fullProgressBar.setVisibility(View.GONE);
                }
            } else if (state == PlaybackStateCompat.STATE_BUFFERING) {
                mediaData.setPlayState(PlaybackStateCompat.STATE_BUFFERING);
                miniPlayButton.setVisibility(View.GONE);
                fullPlayBtn.setVisibility(View.GONE);
                this.miniPauseButton.setVisibility(View.GONE);
                this.fullPauseButton.setVisibility(View.GONE);
                this.miniProgressBar.setVisibility(View.VISIBLE);
                this.fullProgressBar.setVisibility(View.VISIBLE);
            }

            // Position and duration come from the static ExoPlayer as longs and are cast to int.
            // The duration is stored before setUpSeekBar so the total-time text uses it.
            Log.d(logTag, "checkAlreadyPlaying: " + (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            songDuration = (int) AudioPlaybackListener.exoPlayer.getDuration();
            setUpSeekBar(miniSeekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            setUpSeekBar(fullSeekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            // showMediaInfo makes the rebuilt preferences copy the current song, replacing any
            // object fetched from the manager above.
            showMediaInfo(mediaData);
            loadSongDetails(mediaData);
        } else {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    /**
     * Scans the running services for one with this exact class name. getRunningServices still
     * reports the caller's own services on newer Android versions, which is all this check needs.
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
     * Makes the given song current and saves its fields under the keys read back by
     * checkAlreadyPlaying; apply writes them asynchronously. The bars' maximum is set to
     * songDuration, and a duration of 1 first resets both bars to 0.
     */
    private void showMediaInfo(MediaMetaData currentSong) {
        this.currentSong = currentSong;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("mediaId", currentSong.getMediaId());
        editor.putString("mediaTitle", currentSong.getMediaTitle());
        editor.putString("mediaArtist", currentSong.getMediaArtist());
        editor.putString("mediaUrl", currentSong.getMediaUrl());
        editor.putString("mediaImage", currentSong.getMediaArt());
        editor.putString("mediaDuration", currentSong.getMediaDuration());
        editor.putBoolean("downloaded", currentSong.isLocal());
        editor.apply();

        if (songDuration == 1) {
            miniSeekBar.setProgress(0);
            fullSeekBar.setProgress(0);
        }
        miniSeekBar.setMax(songDuration);
        fullSeekBar.setMax(songDuration);
    }

    /**
     * Requests the track's stream URL with the bearer token; the call runs on the io scheduler and
     * results arrive on the main thread. A 200 with a body sets the URL on the given song and
     * starts it. 404 and 500 get fixed messages. Other codes parse the error body as
     * ErrorMessageResponse and show its error; a parse failure is only printed. The subscription
     * is not kept, so nothing cancels it.
     */
    private void getPlayableUrl(String id, MediaMetaData currentSong) {
        ApiManager.getAudioAdapter().create(AudioApiInterface.class)
                .getTrackData(bearerToken, id, LinkConfig.APP_NAME)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<SingleTrackData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<SingleTrackData> response) {
                        Gson gson = new Gson();

                        if (response.code() == 200) {
                            if (response.body() != null) {
                                currentSong.setMediaUrl(response.body().getTrackDetail().getUrl());
                                streamingManager.onPlay(currentSong);
                            }
                        } else if (response.code() == 404) {
                            Toast.makeText(AudioViewAllActivity.this, LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED, Toast.LENGTH_SHORT).show();
                        } else if (response.code() == 500) {
                            Toast.makeText(AudioViewAllActivity.this, "Error: Internal server", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                ErrorMessageResponse object = gson.fromJson(response.errorBody().string(), ErrorMessageResponse.class);

                                Toast.makeText(AudioViewAllActivity.this, object.getError(), Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        String errorMessage;

                        // Transport failures map to fixed messages by exception type.
                        // HttpException is tested first, and anything unmatched falls back to the
                        // internal-server message.
                        if (e instanceof HttpException) {
                            errorMessage = LinkConfig.ERROR_HTTP_EXCEPTION;
                        } else if (e instanceof UnknownHostException) {
                            errorMessage = LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION;
                        } else if (e instanceof SocketTimeoutException) {
                            errorMessage = LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION;
                        } else if (e instanceof ConnectException) {
                            errorMessage = LinkConfig.ERROR_CONNECT_EXCEPTION;
                        } else {
                            errorMessage = LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION;
                        }

                        Toast.makeText(AudioViewAllActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Each known state sets exactly which of the play, pause and progress views are visible in
     * both players, and records the state on currentSong when one exists; other state values
     * change nothing.
     */
    @Override
    public void updatePlaybackState(int state) {
        switch (state) {
            case STATE_PLAYING:
                miniProgressBar.setVisibility(View.GONE);
                fullProgressBar.setVisibility(View.GONE);
                miniPlayButton.setVisibility(View.GONE);
                fullPlayBtn.setVisibility(View.GONE);
                miniPauseButton.setVisibility(View.VISIBLE);
                fullPauseButton.setVisibility(View.VISIBLE);
                if (currentSong != null)
                    currentSong.setPlayState(STATE_PLAYING);
                break;
            case STATE_STOPPED:
                miniProgressBar.setVisibility(View.GONE);
                fullProgressBar.setVisibility(View.GONE);
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                miniPauseButton.setVisibility(View.GONE);
                fullPauseButton.setVisibility(View.GONE);
                if (currentSong != null)
                    currentSong.setPlayState(STATE_STOPPED);
                break;
            case STATE_PAUSED:
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                fullPauseButton.setVisibility(View.GONE);
                miniPauseButton.setVisibility(View.GONE);
                fullProgressBar.setVisibility(View.GONE);
                miniProgressBar.setVisibility(View.GONE);
                if (currentSong != null)
                    currentSong.setPlayState(STATE_PAUSED);
                break;
            // While buffering, the buttons are INVISIBLE rather than GONE, so they keep their
            // space and the spinner does not shift the layout.
            case STATE_BUFFERING:
                miniProgressBar.setVisibility(View.VISIBLE);
                fullProgressBar.setVisibility(View.VISIBLE);
                miniPlayButton.setVisibility(View.INVISIBLE);
                fullPlayBtn.setVisibility(View.INVISIBLE);
                miniPauseButton.setVisibility(View.INVISIBLE);
                fullPauseButton.setVisibility(View.INVISIBLE);
                if (currentSong != null)
                    currentSong.setPlayState(STATE_BUFFERING);
                break;
            case STATE_NONE:
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                fullPauseButton.setVisibility(View.GONE);
                miniPauseButton.setVisibility(View.GONE);
                fullProgressBar.setVisibility(View.GONE);
                miniProgressBar.setVisibility(View.GONE);
                if (currentSong != null)
                    currentSong.setPlayState(STATE_NONE);
                break;
        }

    }

    /**
     * Toggles on the manager's own isPlaying flag and not on currentSong's state. The buttons swap
     * at once instead of waiting for updatePlaybackState, which sets them again when the state
     * change arrives.
     */
    private void playPauseEvent(View view) {

        if (streamingManager.isPlaying()) {

            streamingManager.onMusicPause();
            miniPlayButton.setVisibility(View.VISIBLE);
            fullPlayBtn.setVisibility(View.VISIBLE);
            this.miniPauseButton.setVisibility(View.GONE);
            this.fullPauseButton.setVisibility(View.GONE);
        } else {

            streamingManager.onPlay(currentSong);
            miniPlayButton.setVisibility(View.GONE);
            fullPlayBtn.setVisibility(View.GONE);
            this.miniPauseButton.setVisibility(View.VISIBLE);
            this.fullPauseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the item, the shared popup views, the slide-up and the manager to SlideUpMenu; the
     * empty string and false are passed as they are.
     */
    private void showPopupMenu(Item item) {
        SlideUpMenu menu = new SlideUpMenu(AudioViewAllActivity.this, popupMenu, dim, popupSlideUp, item, streamingManager, "", false);
        menu.showPopupMenu();
    }

    /**
     * Reports a failed source with a short toast; the dataSource argument is not shown to the
     * user.
     */
    @Override
    public void onPlayError(String dataSource) {
        Toast.makeText(this, "Error playing url", Toast.LENGTH_SHORT).show();
    }

    /**
     * Grid tap, only when online, otherwise the empty snackbar shows. The item's type is compared
     * case-insensitively: artist opens the artist screen, playlist or album opens
     * AudioPlayerActivity with the item's fields, and track opens the single-song player. Any
     * other type does nothing.
     */
    @Override
    public void onClick(AudioData audioData, int position) {
        if (NetworkUtil.isConnected(AudioViewAllActivity.this)) {
            if (audioData.getItems().get(position).getType().equalsIgnoreCase("artist")) {
                Intent intent = new Intent(AudioViewAllActivity.this, ArtistDetailActivity.class);
                intent.putExtra("type", "artist");
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", audioData.getItems().get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
            if (audioData.getItems().get(position).getType().equalsIgnoreCase("playlist") || audioData.getItems().get(position).getType().equalsIgnoreCase("album")) {
                Intent intent = new Intent(AudioViewAllActivity.this, AudioPlayerActivity.class);
                intent.putExtra("type", audioData.getItems().get(position).getType());
                intent.putExtra("title", audioData.getItems().get(position).getTitle());
                intent.putExtra("logo", audioData.getItems().get(position).getLogo());
                intent.putExtra("count", audioData.getItems().get(position).getCount());
                intent.putExtra("slug", audioData.getItems().get(position).getSlug());
                startActivity(intent);
            }

            // A track tap sends a copy of every loaded item, the tapped position and the paging
            // state (current page, next URL, total pages, category) to SingleSongPlayerActivity.
            if (audioData.getItems().get(position).getType().equalsIgnoreCase("track")) {
                Intent intent = new Intent(AudioViewAllActivity.this, SingleSongPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", new ArrayList<>(audioData.getItems()));
                bundle.putInt("position", position);
                bundle.putInt("currentPage", audioData.getCurrentPage());
                bundle.putString("nextPageUrl", audioData.getNextPageUrl());
                bundle.putString("category", category);
                bundle.putInt("totalPage", audioData.getTotalPage());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            snackbar.show();
        }
    }


    /**
     * Matches a case-insensitive substring against the titles of items already loaded; pages not
     * yet fetched are never searched. Example: "LOVE" matches "Lovely Day".
     */
    public void offlineSearch(String searchString) {
        matchedItems.clear();
        searchResults.clear();
        searchTitles.clear();
        for (int i = 0; i < audioData.getItems().size(); i++) {
            Item item = audioData.getItems().get(i);
            if (item.getTitle().toLowerCase().contains(searchString.toLowerCase())) {
                matchedItems.add(item);
            }
        }

        // The HashSet removes duplicates by Item equality, but its iteration order is unspecified,
        // so results may not follow grid order. searchResults and searchTitles are filled in the
        // same loop, which keeps their indexes aligned.
        Set<Item> dedupeSet = new HashSet<>(matchedItems);

        for (Item name : dedupeSet) {
            searchResults.add(name);
            searchTitles.add(name.getTitle());

        }

        // With no match, the overlay and a "No results found." message show instead of the list.
        if (searchResults.isEmpty()) {
            searchOverlayRelative.setVisibility(View.VISIBLE);
            noChannelFoundSearchTextView.setText("No results found.");
            noChannelFoundSearchTextView.setVisibility(View.VISIBLE);
            searchListView.setVisibility(View.GONE);
        }
    }

    /**
     * Returning false lets SearchView carry out its default submit action; results already follow
     * each text change.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        Timber.d("onQueryTextSubmit: ");

        return false;
    }


    /**
     * Runs on every keystroke: it searches again, then builds a new layout manager and a new
     * SearchAdapter over searchTitles. An empty query only hides and empties the list.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        Timber.d("onQueryTextChange: ");
        String searchedString = newText;


        searchTitles.clear();
        searchListView.setVisibility(View.GONE);
        if (searchedString.length() >= 1) {
            noChannelFoundSearchTextView.setVisibility(View.GONE);
            offlineSearch(searchedString);
            searchListView.setVisibility(View.VISIBLE);
            searchListView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AudioViewAllActivity.this, RecyclerView.VERTICAL, false);
            searchListView.setLayoutManager(linearLayoutManager);
            searchAdapter = new SearchAdapter(AudioViewAllActivity.this, searchTitles, true);
            searchListView.setAdapter(searchAdapter);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                searchListView.setNestedScrollingEnabled(true);
            }

            searchAdapter.notifyDataSetChanged();
            // Adds a tap handler whose position indexes searchResults, which holds because
            // searchTitles was filled in the same order.
            searchListView.addOnItemTouchListener(new RecyclerItemClickListener(AudioViewAllActivity.this, searchListView, new RecyclerItemClickListener.ClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Timber.d("onItemClick: position: %s", position);


                    if (!searchResults.isEmpty()) {

                        if (NetworkUtil.isConnected(AudioViewAllActivity.this)) {
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

                            if (searchResults.get(position).getType().equalsIgnoreCase("artist")) {
                                Intent intent = new Intent(AudioViewAllActivity.this, ArtistDetailActivity.class);
                                intent.putExtra("type", "artist");
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("data", searchResults.get(position));
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            if (searchResults.get(position).getType().equalsIgnoreCase("playlist") || searchResults.get(position).getType().equalsIgnoreCase("album")) {
                                Intent intent = new Intent(AudioViewAllActivity.this, AudioPlayerActivity.class);
                                intent.putExtra("type", searchResults.get(position).getType());
                                intent.putExtra("title", searchResults.get(position).getTitle());
                                intent.putExtra("logo", searchResults.get(position).getLogo());
                                intent.putExtra("count", searchResults.get(position).getCount());
                                intent.putExtra("slug", searchResults.get(position).getSlug());
                                startActivity(intent);
                            }
                            // A track is located in the full list by case-insensitive slug. If
                            // several match, the last one wins; if none match, the index stays 0.
                            // The single-song player then receives the whole list and that index.
                            if (searchResults.get(position).getType().equalsIgnoreCase("track")) {
                                int index = 0;
                                for (int i = 0; i < audioData.getItems().size(); i++) {
                                    if (searchResults.get(position).getSlug().equalsIgnoreCase(audioData.getItems().get(i).getSlug())) {
                                        index = i;
                                    }
                                }

                                Intent intent = new Intent(AudioViewAllActivity.this, SingleSongPlayerActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("data", new ArrayList<>(audioData.getItems()));
                                bundle.putInt("position", index);
                                bundle.putInt("currentPage", audioData.getCurrentPage());
                                bundle.putString("nextPageUrl", audioData.getNextPageUrl());
                                bundle.putString("category", category);
                                bundle.putInt("totalPage", audioData.getTotalPage());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } else {
                            snackbar.show();
                        }
                    }
                    // Whatever the result, including offline, the search list is hidden, emptied
                    // and collapsed after a tap.
                    searchListView.setVisibility(View.GONE);
                    searchOverlayRelative.setVisibility(View.GONE);
                    searchTitles.clear();
                    searchAdapter.notifyDataSetChanged();
                    searchResults.clear();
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
            if (searchAdapter != null)
                searchAdapter.notifyDataSetChanged();
        }
        return false;
    }

    /**
     * Plays a tapped queue entry: its metadata is rebuilt from the Item, a downloaded copy is used
     * when its slug matches, and otherwise the URL is fetched if online. Offline with no local
     * copy, only the snackbar shows and the player is left unchanged. Passing true to
     * updateListAndPlayer leaves the stored queue tables untouched.
     */
    @Override
    public void onQueueItemClick(List<Item> data, int position) {

        playlist = new ArrayList<>();
        MediaMetaData mediaData = new MediaMetaData();
        mediaData.setMediaId(data.get(position).getSlug());
        mediaData.setMediaTitle(data.get(position).getTitle());
        mediaData.setMediaArtist(data.get(position).getArtist());
        mediaData.setMediaDuration(data.get(position).getDuration());
        mediaData.setMediaArt(data.get(position).getLogo());

        String id = data.get(position).getSlug();
        List<DownloadRealmData> downloadData = realm.where(DownloadRealmData.class).findAll();
        boolean playLocal = false;

        for (int i = 0; i < downloadData.size(); i++) {
            if (id.equalsIgnoreCase(downloadData.get(i).getItem().getSlug())) {
                playLocal = true;
                mediaData.setLocal(true);
                mediaData.setMediaUrl(downloadData.get(i).getItem().getReleasedDate());
                break;
            }
        }

        if (playLocal) {
            streamingManager.onPlay(mediaData);
            updateListAndPlayer(mediaData, data, position, playlist, true);

        } else if (NetworkUtil.isConnected(this)) {
            getPlayableUrl(id, mediaData);
            updateListAndPlayer(mediaData, data, position, playlist, true);
        } else {
            snackbar.show();
        }
    }

    /**
     * Picks up a manager instance that may have been created elsewhere while this screen was
     * paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AudioStreamingManager.instance != null) {
            streamingManager = AudioStreamingManager.instance;
        }

        // Rebuilds the queue table from the stored current song list: all queue rows are deleted,
        // then each song is inserted in its own transaction, keyed by slug. insertOrUpdate makes
        // songs with the same slug collapse into one row.
        final List<CurrentSongList> currentSongs = realm.where(CurrentSongList.class).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(QueueRealmData.class);
            }
        });
        if (currentSongs != null) {
            playlist = new ArrayList<>();
            for (int i = 0; i < currentSongs.size(); i++) {

                int copyIndex = i;
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        QueueRealmData realmData = new QueueRealmData();
                        realmData.setId(currentSongs.get(copyIndex).getSong().getSlug());
                        realmData.setDate(System.currentTimeMillis());
                        realmData.setItem(currentSongs.get(copyIndex).getSong());
                        realm.insertOrUpdate(realmData);
                    }
                });
                // The manager's list is built from the same songs with no media URL; URLs are
                // resolved later by playNext, playPrevious or a queue tap.
                MediaMetaData mediaData = new MediaMetaData();
                mediaData.setMediaId(currentSongs.get(i).getSong().getSlug());
                mediaData.setMediaArtist(currentSongs.get(i).getSong().getArtist());
                mediaData.setMediaArt(currentSongs.get(i).getSong().getLogo());
                mediaData.setMediaTitle(currentSongs.get(i).getSong().getTitle());
                mediaData.setMediaDuration(currentSongs.get(i).getSong().getDuration());
                playlist.add(mediaData);
            }
            streamingManager.setMediaList(playlist);
        }

        // Runs last, so the restored player sees the manager that already has the rebuilt list.
        checkAlreadyPlaying();
    }

    /**
     * Shows the chosen song and hands the full list to the manager. When the tap did not come from
     * the queue, the list is first saved as the current song list and the queue table is rebuilt
     * from it.
     */
    public void updateListAndPlayer(MediaMetaData mediaData, List<Item> currentPlayList, int position, List<MediaMetaData> playlist, boolean clickedFromQueue) {
        loadSongDetails(mediaData);
        if (!clickedFromQueue) RealmCreateOrUpdate.addCurrentSongList(currentPlayList, realm);

        if (!clickedFromQueue) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.delete(QueueRealmData.class);
                }
            });
        }

        for (int i = 0; i < currentPlayList.size(); i++) {
            if (!clickedFromQueue) {
                int copyIndex = i;
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        QueueRealmData realmData = new QueueRealmData();
                        realmData.setId(currentPlayList.get(copyIndex).getSlug());
                        realmData.setDate(System.currentTimeMillis());
                        realmData.setItem(currentPlayList.get(copyIndex));
                        realm.insertOrUpdate(realmData);
                    }
                });
            }
            // One entry without a URL is appended to the given playlist for each item, so position
            // must be below the list size after this loop.
            MediaMetaData mediaData1 = new MediaMetaData();
            mediaData1.setMediaId(currentPlayList.get(i).getSlug());
            mediaData1.setMediaTitle(currentPlayList.get(i).getTitle());
            mediaData1.setMediaArtist(currentPlayList.get(i).getArtist());
            mediaData1.setMediaDuration(currentPlayList.get(i).getDuration());
            mediaData1.setMediaArt(currentPlayList.get(i).getLogo());
            playlist.add(mediaData1);
        }

        // Replaces the plain entry at the tapped position with mediaData, which carries the
        // resolved URL or local flag. Example: 5 items and position 2 give 5 entries, and entry 2
        // is swapped.
        playlist.set(position, mediaData);
        if (!clickedFromQueue)
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        // Turns on the player notification, whose tap intent reopens this category, and enables
        // multi-track playback before the list is handed over.
        streamingManager.setShowPlayerNotification(true);

        streamingManager.setPendingIntentAct(getNotificationPendingIntent());

        streamingManager.setPlayMultiple(true);
        streamingManager.setMediaList(playlist);
    }

}
