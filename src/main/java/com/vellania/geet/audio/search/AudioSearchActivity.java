/*
 * Runs an audio search screen that shows matches from the local Realm catalogue at once and then
 * merges them in front of the server's results. The same screen hosts a sliding mini/full player
 * driven by the shared AudioStreamingManager. Typing calls offlineSearch, which fills the track,
 * album, playlist and artist SearchData fields. Half a second later onlineSearch runs: it reads
 * those same fields to put offline items first through addInFront, and it saves the query as a
 * recent search. Buttons send playback commands to the streaming manager, which calls back through
 * the CurrentSessionCallback methods to update buttons, seek bars and song details. onStart
 * subscribes these callbacks and onDestroy removes them, while onResume rebuilds the queue from
 * stored CurrentSongList rows and restores the player when the streaming service is running.
 */
package com.vellania.geet.audio.search;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.vellania.geet.MainApplication;
import com.vellania.geet.R;
import com.vellania.geet.adapter.audio.SearchRecyclerAdapter;
import com.vellania.geet.adapter.search.RecentSearchAdapter;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.AudioApiInterface;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.audio.AudioViewModel;
import com.vellania.geet.audio.SlideUpMenu;
import com.vellania.geet.audio.entity.AudioData;
import com.vellania.geet.audio.entity.CurrentSongList;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;
import com.vellania.geet.audio.entity.queuedata.QueueRealmData;
import com.vellania.geet.audio.entity.searchdata.SearchData;
import com.vellania.geet.audio.entity.searchdata.SearchLiveData;
import com.vellania.geet.audio.entity.singletrack.SingleTrackData;
import com.vellania.geet.audio.queue.QueueListSlideUp;
import com.vellania.geet.audio.streaming.AudioPlaybackListener;
import com.vellania.geet.audio.streaming.AudioStreamingManager;
import com.vellania.geet.audio.streaming.AudioStreamingService;
import com.vellania.geet.audio.streaming.CurrentSessionCallback;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;
import com.vellania.geet.utils.NetworkUtil;
import com.vellania.geet.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

import timber.log.Timber;

import static android.media.session.PlaybackState.STATE_BUFFERING;
import static android.media.session.PlaybackState.STATE_NONE;
import static android.media.session.PlaybackState.STATE_PAUSED;
import static android.media.session.PlaybackState.STATE_PLAYING;
import static android.media.session.PlaybackState.STATE_STOPPED;

/**
 * One object handles clicks on the player controls, streaming-session callbacks, taps on queue
 * items and query text events, so every one of these paths writes to the same fields below.
 */
public class AudioSearchActivity extends AppCompatActivity implements View.OnClickListener, CurrentSessionCallback, QueueListSlideUp.OnQueueItemClickListener, SearchView.OnQueryTextListener {


    /**
     * Built in prepareRecentQueryView during onCreate; onlineSearch pushes the refreshed recent
     * list into it after each successful query, so it must exist before any online search returns.
     */
    private RecentSearchAdapter recentSearchAdapter;
    @BindView(R.id.recent_search_recycler)
    RecyclerView recentSearchRecycler;
    @BindView(R.id.popup_menu)
    View popupMenu;
    @BindView(R.id.dim)
    View dim;
    /**
     * Bottom sheet for the track options menu. It starts hidden, and onBackPressed closes it
     * before anything else.
     */
    SlideUp popupMenuSlider;
    /**
     * Taken from the static AudioStreamingManager.instance when one exists, so this screen
     * controls the same player as the rest of the app. onResume takes it again in case the
     * instance was created meanwhile.
     */
    private AudioStreamingManager streamingManager;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.search_recycler)
    RecyclerView searchRecyclerView;
    @BindView(R.id.search_progress)
    ProgressBar searchProgressBar;
    /**
     * Queue list sheet, its item menu sheet, and the two dim overlays behind them. All of them are
     * found inside the player layout in onCreate.
     */
    private View queueDim, queuePopUpDim, queueListLayout, queuePopUpMenu;
    private SlideUp queueSlideUp, queuePopUpSlider;
    /**
     * Bearer header built once in onCreate from the stored user's token and sent with both the
     * track-detail and the search requests.
     */
    private String AUTHORIZATION;
    private SharedPreferences sharedPreferences;
    private RelativeLayout playerLayout, wholePlayerlayout;
    @BindView(R.id.mainToolbar)
    Toolbar toolbar;
    @BindView(R.id.sliding_up_panel)
    SlidingUpPanelLayout slidingUpPanelLayout;

    @BindView(R.id.no_results)
    TextView emptyResults;

    /**
     * The mini and full player each have their own play, pause, next and previous buttons. Each
     * state change sets both copies so the two players always show the same state.
     */
    private ImageButton miniPlayButton, miniPauseButton, previousButton, miniPreviousButton, nextButton, miniNextButton
            , fullPlayBtn, fullPauseButton, repeatButton, shuffleButton;

    private ImageView playerAudioImage, fullAudioImage, closeFullPlayer, closeMiniPlayer, backgroundImage, moreButton,
            queueButton, offlineIconMini, offlineIconFull;
    private ProgressBar playerProgressBar, fullPlayerProgressBar;
    private TextView audioTitle, audioOwner, audioMaxLength, audioProgress, fullPlayerTitle, fullPlayerOwner;
    private SeekBar seekBar, fullSeekBar;
    private LinearLayout fullPlayerLayout;
    /**
     * Song shown in the player. showMediaInfo and the PLAYING branch of checkAlreadyPlaying set
     * it. Play/pause and the more button read it, and play/pause does nothing while it is null.
     */
    private MediaMetaData currentSong;
    /**
     * Track length in milliseconds. It sets the maximum of both seek bars and the length label,
     * and comes from the exoPlayer in checkAlreadyPlaying or from the mediaDuration callback.
     */
    private int songDuration;
    private AudioViewModel audioViewModel;
    private MainApplication mainApplication;
    private SearchRecyclerAdapter searchAdapter;
    private RelativeLayout miniPlayButtonLayout, fullPlayButtonLayout;
    /**
     * Offline result buckets that every offlineSearch call replaces. onlineSearch's observer reads
     * them later, so they hold the matches of the most recent offlineSearch call.
     */
    private SearchData trackData, playlistData, artistData, albumData;
    private Realm realm;
    /**
     * Playback order handed to the streaming manager. It is rebuilt from stored CurrentSongList
     * rows in onResume and from the tapped queue in onQueueItemClick.
     */
    List<MediaMetaData> mediaQueue;

    /**
     * Repeat and shuffle toggles. Turning one on turns the other off, and both are pushed to the
     * streaming manager on every toggle. They start false on each new activity instance.
     */
    boolean isShuffleOn = false, isRepeatOn = false;
    /**
     * Posts the online search 500 ms after a text change. A tap on a recent query clears all its
     * pending posts.
     */
    Handler searchHandler = new Handler();
    /**
     * Recent queries read from Realm. Its size decides whether the recent-search strip appears
     * when the search field gains focus or is attached.
     */
    List<RecentSearchData> recentSearches = new ArrayList<>();

    /**
     * Binds the views, reads the user token and recent queries, then wires the player panel, queue
     * sheets and search listeners. ButterKnife.bind must run first because nearly every later step
     * uses bound views. The Realm must be open before the token and recent-query reads.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_search);
        ButterKnife.bind(this);
        // This single Realm instance serves every read and transaction in the activity and is
        // closed in onDestroy.
        realm = Realm.getDefaultInstance();
        AUTHORIZATION = "Bearer " + RealmRead.findUser(realm).getToken();
        mainApplication = (MainApplication) getApplicationContext();
        searchRecyclerView.setHasFixedSize(true);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        audioViewModel = ViewModelProviders.of(this).get(AudioViewModel.class);
        // Loaded before prepareRecentQueryView because the recent-search adapter is built from
        // this list.
        recentSearches = RealmRead.getRecentSearchQuery(realm);
        prepareRecentQueryView();

        searchView.requestFocus();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before leaving so it does not stay open over the previous
                // screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                onBackPressed();
            }
        });

        // Clears focus and hides the keyboard when the results are touched. Returning false leaves
        // the touch unconsumed, so the list still scrolls normally.
        searchRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchView.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                return false;
            }
        });


        // The options-menu sheet starts hidden at the bottom. showPopupMenu hands it to
        // SlideUpMenu to open.
        popupMenuSlider = new SlideUpBuilder(popupMenu)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();
        sharedPreferences = getSharedPreferences(LinkConfig.SHARED_PREFERENCES, MODE_PRIVATE);
        // Reuses the existing manager when the static instance is set; otherwise getInstance
        // creates it with this activity as context.
        if (AudioStreamingManager.instance != null) {
            streamingManager = AudioStreamingManager.instance;
        } else {
            streamingManager = AudioStreamingManager.getInstance(this);
        }

        // All player controls are looked up inside player_layout because the mini and full players
        // share that layout within the sliding panel.
        slidingUpPanelLayout = findViewById(R.id.sliding_up_panel);
        wholePlayerlayout = findViewById(R.id.player_layout);
        fullPlayerTitle = wholePlayerlayout.findViewById(R.id.audio_title);
        fullPlayerOwner = wholePlayerlayout.findViewById(R.id.audio_owner);
        miniPlayButton = wholePlayerlayout.findViewById(R.id.audioPlay);
        fullPlayBtn = wholePlayerlayout.findViewById(R.id.play_btn);
        miniPauseButton = wholePlayerlayout.findViewById(R.id.audioPause);
        fullPauseButton = wholePlayerlayout.findViewById(R.id.pause_btn);
        audioMaxLength = wholePlayerlayout.findViewById(R.id.audio_length);
        audioProgress = wholePlayerlayout.findViewById(R.id.audio_progress);
        playerLayout = wholePlayerlayout.findViewById(R.id.mini_player_layout);
        audioTitle = wholePlayerlayout.findViewById(R.id.audioTitle);
        audioOwner = wholePlayerlayout.findViewById(R.id.audioOwner);
        seekBar = wholePlayerlayout.findViewById(R.id.seekBar);
        playerAudioImage = wholePlayerlayout.findViewById(R.id.audio_image);
        playerProgressBar = wholePlayerlayout.findViewById(R.id.player_progress_bar);
        fullPlayerLayout = wholePlayerlayout.findViewById(R.id.full_player_layout);
        fullAudioImage = wholePlayerlayout.findViewById(R.id.full_audio_image);
        previousButton = wholePlayerlayout.findViewById(R.id.previous_btn);
        miniNextButton = wholePlayerlayout.findViewById(R.id.mini_next);
        miniPreviousButton = wholePlayerlayout.findViewById(R.id.mini_previous);
        nextButton = wholePlayerlayout.findViewById(R.id.forward_btn);
        fullSeekBar = wholePlayerlayout.findViewById(R.id.full_audio_seekBar);
        fullPlayerProgressBar = wholePlayerlayout.findViewById(R.id.full_player_progress_bar);
        repeatButton = wholePlayerlayout.findViewById(R.id.repeat_btn);
        shuffleButton = wholePlayerlayout.findViewById(R.id.shuffle_btn);
        miniPlayButtonLayout = wholePlayerlayout.findViewById(R.id.mini_play_btn_layout);
        fullPlayButtonLayout = wholePlayerlayout.findViewById(R.id.play_btn_layout);
        closeFullPlayer = wholePlayerlayout.findViewById(R.id.close_full_layout);
        closeMiniPlayer = wholePlayerlayout.findViewById(R.id.close_player);
        backgroundImage = wholePlayerlayout.findViewById(R.id.background_image);
        moreButton = wholePlayerlayout.findViewById(R.id.more);
        queueButton = wholePlayerlayout.findViewById(R.id.show_queue_list);
        queueListLayout = wholePlayerlayout.findViewById(R.id.queue_list);
        queuePopUpMenu = wholePlayerlayout.findViewById(R.id.queue_pop_menu);
        queueDim = wholePlayerlayout.findViewById(R.id.view);
        queuePopUpDim = wholePlayerlayout.findViewById(R.id.view1);
        offlineIconMini = wholePlayerlayout.findViewById(R.id.offline_mini);
        offlineIconFull = wholePlayerlayout.findViewById(R.id.offline_full);
        // Clickable dims take taps that would otherwise reach the views beneath, and their
        // listeners below close the matching sheet.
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
        // Closing the queue list also turns panel touch back on, which the show_queue_list click
        // turned off while the list was open.
        queueDim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queueSlideUp.hide();
                queueDim.setVisibility(View.GONE);
                slidingUpPanelLayout.setTouchEnabled(true);
            }
        });

        queuePopUpDim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queuePopUpSlider.hide();
                queuePopUpDim.setVisibility(View.GONE);
            }
        });


        // These buttons all go to onClick(View), which chooses the action by view id.
        fullPlayButtonLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        miniPlayButtonLayout.setOnClickListener(this);
        miniNextButton.setOnClickListener(this);
        miniPreviousButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        queueButton.setOnClickListener(this);
        // Builds an Item from the current song with type "track" so SlideUpMenu can show the same
        // options it offers for list items.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        fullPlayerTitle.setSelected(true);
        closeFullPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        // Hides the whole panel, not just the full player, and asks the manager to clean up the
        // player so playback ends with it.
        closeMiniPlayer.setOnClickListener(v -> {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            streamingManager.cleanupPlayer(this, true, true);
        });

        // Switches between the mini and full player as the panel moves. The two conditions below
        // are separate checks, so a single state change can match either one, both or neither.
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Timber.e("onPanelSlide: ");
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Timber.e("onPanelStateChanged: pre " + previousState);
                Timber.e("onPanelStateChanged: new " + newState);
                // When expansion starts (COLLAPSED to DRAGGING) or ends (DRAGGING to EXPANDED),
                // the mini player is hidden and the tap-to-expand listener on child 1 is removed.
                if ((previousState == SlidingUpPanelLayout.PanelState.COLLAPSED && newState == SlidingUpPanelLayout.PanelState.DRAGGING) || (previousState == SlidingUpPanelLayout.PanelState.DRAGGING && newState == SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    playerLayout.setVisibility(View.GONE);
                    slidingUpPanelLayout.getChildAt(1).setOnClickListener(null);

                }
                // The else branch runs only when leaving EXPANDED or DRAGGING for a state other
                // than EXPANDED. EXPANDED to DRAGGING and DRAGGING to COLLAPSED both show the mini
                // player again and restore tap-to-expand; DRAGGING to EXPANDED lands in the empty
                // branch.
                if (!(previousState == SlidingUpPanelLayout.PanelState.EXPANDED || previousState == SlidingUpPanelLayout.PanelState.DRAGGING) || newState == SlidingUpPanelLayout.PanelState.EXPANDED) {

                } else {
                    playerLayout.setVisibility(View.VISIBLE);
                    slidingUpPanelLayout.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        }
                    });
                }

            }
        });


        searchView.setOnQueryTextListener(this);

        // Returning false lets SearchView carry out its default close behaviour after the recent
        // strip is hidden.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.e("onClose: ", "sd");
                searchView.clearFocus();
                recentSearchRecycler.setVisibility(View.GONE);
                return false;
            }
        });


        // On gaining focus, shows the recent strip only when there is at least one recent query.
        // Losing focus leaves its visibility unchanged.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                Log.d("haancha", "onFocusChange: ");
                if (b) {
                    if (recentSearches.size() > 0)
                        recentSearchRecycler.setVisibility(View.VISIBLE);
                }

            }
        });
        // When the search field is attached, the recent strip is shown if any recent queries
        // exist. When it is detached, the progress bar, the recent strip and the keyboard are all
        // hidden.
        searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                Timber.d("onViewAttachedToWindow: ");
                if (recentSearches.size() > 0)
                    recentSearchRecycler.setVisibility(View.VISIBLE);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                Timber.d("onViewDetachedFromWindow: ");
                searchView.clearFocus();
                searchProgressBar.setVisibility(View.GONE);
                recentSearchRecycler.setVisibility(View.GONE);
                // searchAdapter stays null until the first non-empty query or recent-query tap,
                // hence the check.
                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

            }
        });


    }

    /**
     * Restores the player UI for a song started earlier, but only while AudioStreamingService is
     * running; otherwise it hides the panel. Song details come from the SharedPreferences keys
     * showMediaInfo writes, with "" and false as defaults. Button state comes from the manager's
     * last playback state.
     */
    private void checkAlreadyPlaying() {
        if (isMyServiceRunning(AudioStreamingService.class)) {
            String mediaId = sharedPreferences.getString("mediaId", "");
            String mediaTitle = sharedPreferences.getString("mediaTitle", "");
            String mediaArtist = sharedPreferences.getString("mediaArtist", "");
            String mediaUrl = sharedPreferences.getString("mediaUrl", "");
            String mediaImage = sharedPreferences.getString("mediaImage", "");
            String mediaDuration = sharedPreferences.getString("mediaDuration", "");
            boolean downloaded = sharedPreferences.getBoolean("downloaded", false);
            MediaMetaData mediaMetaData = new MediaMetaData();
            mediaMetaData.setMediaId(mediaId);
            mediaMetaData.setMediaUrl(mediaUrl);
            mediaMetaData.setMediaArt(mediaImage);
            mediaMetaData.setMediaTitle(mediaTitle);
            mediaMetaData.setMediaArtist(mediaArtist);
            mediaMetaData.setMediaDuration(mediaDuration);
            mediaMetaData.setLocal(downloaded);
            // Moves to COLLAPSED only from HIDDEN, so a panel the user has expanded stays
            // expanded.
            if (slidingUpPanelLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            // PAUSED and NONE show the play buttons, BUFFERING shows only the spinners, and
            // PLAYING shows pause. PLAYING also takes currentSong from the manager and changes the
            // buttons only when that song is non-null. Any other state leaves the buttons as they
            // are.
            if (streamingManager.mLastPlaybackState == STATE_PAUSED) {
                mediaMetaData.setPlayState(STATE_PAUSED);
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                miniPauseButton.setVisibility(View.GONE);
                fullPauseButton.setVisibility(View.GONE);
                playerProgressBar.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
            } else if (streamingManager.mLastPlaybackState == STATE_NONE) {
                mediaMetaData.setPlayState(STATE_NONE);
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                miniPauseButton.setVisibility(View.GONE);
                fullPauseButton.setVisibility(View.GONE);
                playerProgressBar.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);

            } else if (streamingManager.mLastPlaybackState == STATE_PLAYING) {
                currentSong = streamingManager.getCurrentAudio();
                if (currentSong != null) {
                    currentSong.setPlayState(streamingManager.mLastPlaybackState);
                    mediaMetaData.setPlayState(STATE_PLAYING);
                    miniPlayButton.setVisibility(View.GONE);
                    fullPlayBtn.setVisibility(View.GONE);
                    miniPauseButton.setVisibility(View.VISIBLE);
                    fullPauseButton.setVisibility(View.VISIBLE);
                    playerProgressBar.setVisibility(View.GONE);
                    fullPlayerProgressBar.setVisibility(View.GONE);
                }

            } else if (streamingManager.mLastPlaybackState == STATE_BUFFERING) {
                mediaMetaData.setPlayState(STATE_BUFFERING);
                miniPlayButton.setVisibility(View.GONE);
                fullPlayBtn.setVisibility(View.GONE);
                miniPauseButton.setVisibility(View.GONE);
                fullPauseButton.setVisibility(View.GONE);
                playerProgressBar.setVisibility(View.VISIBLE);
                fullPlayerProgressBar.setVisibility(View.VISIBLE);
            }
            // songDuration must be set before setUpSeekBar, which formats the length label from
            // it, and before showMediaInfo, which uses it as the bar maximum.
            songDuration = (int) AudioPlaybackListener.exoPlayer.getDuration();
            setUpSeekBar(seekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            setUpSeekBar(fullSeekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            showMediaInfo(mediaMetaData);


            loadSongDetails(mediaMetaData);

        } else {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    /**
     * Notification tap target that opens AudioMainSectionActivity with the fragment and position
     * extras. Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent
     * and refresh its extras.
     */
    private PendingIntent getNotificationPendingIntent() {
        Intent notificationIntent = new Intent(this, AudioMainSectionActivity.class);
        notificationIntent.putExtra("fragment", "audio");
        notificationIntent.putExtra("position", 1);
        return PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


    }

    /**
     * Asks the track API for the playable URL on an io thread and handles the reply on the main
     * thread. On success it stores the URL into the given mediaMetaData and starts playback with
     * that same object. Callers that have already put this object into a queue therefore see the
     * URL appear in place.
     */
    private void getPlayableUrl(String id, MediaMetaData mediaMetaData) {

        ApiManager.getAudioAdapter().create(AudioApiInterface.class).getTrackData(AUTHORIZATION, id, LinkConfig.APP_NAME)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<SingleTrackData>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();


                        // Each network exception type maps to a fixed user message. Any other
                        // error falls through to the internal-server message.
                        String errorMessage;
                        if (e instanceof HttpException)
                            errorMessage = LinkConfig.ERROR_HTTP_EXCEPTION;
                        else if (e instanceof UnknownHostException)
                            errorMessage = LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION;
                        else if (e instanceof SocketTimeoutException)
                            errorMessage = LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION;
                        else if (e instanceof ConnectException)
                            errorMessage = LinkConfig.ERROR_CONNECT_EXCEPTION;
                        else
                            errorMessage = LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION;

                        Toast.makeText(AudioSearchActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<SingleTrackData> value) {
                        Gson gson = new Gson();
                        ErrorMessageResponse errorResponse;
                        // 200 with a body plays the track, while 200 with a null body does
                        // nothing. 404 and 500 show fixed messages. Any other code parses the
                        // error body as an ErrorMessageResponse and shows its text; if parsing
                        // fails, the error is only logged and nothing is shown.
                        if (value.code() == 200) {
                            if (value.body() != null) {
                                mediaMetaData.setMediaUrl(value.body().getTrackDetail().getUrl());
                                streamingManager.onPlay(mediaMetaData);
                            }

                        } else if (value.code() == 404) {
                            Toast.makeText(AudioSearchActivity.this, LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED, Toast.LENGTH_SHORT).show();

                        } else if (value.code() == 500) {
                            Toast.makeText(AudioSearchActivity.this, "Error: Internal server", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                errorResponse = gson.fromJson(value.errorBody().string(), ErrorMessageResponse.class);
                                Toast.makeText(AudioSearchActivity.this, errorResponse.getError(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Scans the running services for a class name equal to serviceClass's and returns true on the
     * first match. Integer.MAX_VALUE places no limit on how many entries are checked.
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
     * Updates only titles, artist, offline badges and artwork; playback is not touched. A null or
     * empty art value shows the placeholder without a Picasso request. The full-player badge is
     * hidden as INVISIBLE so its space is kept, while the mini badge uses GONE.
     */
    private void loadSongDetails(MediaMetaData mediaMetaData) {
        audioTitle.setText(mediaMetaData.getMediaTitle());
        audioOwner.setText(mediaMetaData.getMediaArtist());
        fullPlayerTitle.setText(mediaMetaData.getMediaTitle());
        fullPlayerOwner.setText(mediaMetaData.getMediaArtist());

        if (mediaMetaData.isLocal()) {
            offlineIconMini.setVisibility(View.VISIBLE);
            offlineIconFull.setVisibility(View.VISIBLE);
        } else {
            offlineIconFull.setVisibility(View.INVISIBLE);
            offlineIconMini.setVisibility(View.GONE);
        }
        if (mediaMetaData.getMediaArt() != null && !mediaMetaData.getMediaArt().equalsIgnoreCase("")) {
            Picasso.with(this).load(mediaMetaData.getMediaArt()).placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(backgroundImage);
            Picasso.with(this).load(mediaMetaData.getMediaArt()).placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(playerAudioImage);
            Picasso.with(this).load(mediaMetaData.getMediaArt()).placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(fullAudioImage);
        } else {
            backgroundImage.setImageResource(R.drawable.song_placeholder);
            playerAudioImage.setImageResource(R.drawable.song_placeholder);
            fullAudioImage.setImageResource(R.drawable.song_placeholder);

        }

    }

    /**
     * Each back press closes one layer, in this order: options menu, then (with the panel
     * expanded) queue item menu, queue list, and finally collapsing the panel. Only when none of
     * these applies does the activity close.
     */
    @Override
    public void onBackPressed() {
        if (popupMenuSlider.isVisible()) {
            popupMenuSlider.hide();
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
     * Loads the tapped song into the player and turns mList into MediaMetaData entries appended to
     * mediaList. It then hands that list to the manager for multi-track playback. With keepQueue
     * false it also replaces the stored CurrentSongList and QueueRealmData rows and collapses the
     * panel. Callers pass an empty mediaList so list positions line up with mList.
     */
    public void updateListAndPlayer(MediaMetaData currentPlay, final List<Item> mList, int index, List<MediaMetaData> mediaList, boolean keepQueue) {
        loadSongDetails(currentPlay);
        // The queue table is emptied in its own transaction, and the loop then writes each item in
        // a separate transaction stamped with the current time.
        if (!keepQueue) RealmCreateOrUpdate.addCurrentSongList(mList, realm);
        if (!keepQueue)
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.delete(QueueRealmData.class);
                }
            });
        for (int i = 0; i < mList.size(); i++) {
            if (!keepQueue) {
                final int x = i;
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        QueueRealmData currentSongList = new QueueRealmData();
                        currentSongList.setId(mList.get(x).getSlug());
                        currentSongList.setDate(System.currentTimeMillis());
                        currentSongList.setItem(mList.get(x));
                        realm.insertOrUpdate(currentSongList);
                    }
                });
            }

            // Queue entries carry no URL or local flag. The manager gets those only for the song
            // placed at index below, or later through playNext/playPrevious.
            MediaMetaData mediaQueueData = new MediaMetaData();
            mediaQueueData.setMediaId(mList.get(i).getSlug());
            mediaQueueData.setMediaTitle(mList.get(i).getTitle());
            mediaQueueData.setMediaArtist(mList.get(i).getArtist());
            mediaQueueData.setMediaDuration(mList.get(i).getDuration());
            mediaQueueData.setMediaArt(mList.get(i).getLogo());
            mediaList.add(mediaQueueData);

        }
        // Requires index < mList.size() when mediaList started empty. For example, three items
        // with index 1 give [item0, currentPlay, item2], so the playing entry keeps its URL and
        // local flag.
        mediaList.set(index, currentPlay);
        if (!keepQueue)
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // Turns on the player notification with the tap intent above and switches the manager to
        // play through the list.
        streamingManager.setShowPlayerNotification(true);
        streamingManager.setPendingIntentAct(getNotificationPendingIntent());
        streamingManager.setPlayMultiple(true);
        streamingManager.setMediaList(mediaList);
    }

    /**
     * Makes audioData the current song and saves its fields under the keys checkAlreadyPlaying
     * reads back. It also sets both seek bar maximums to songDuration, first resetting their
     * progress to 0 when songDuration equals 1.
     */
    private void showMediaInfo(MediaMetaData audioData) {
        currentSong = audioData;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("mediaId", currentSong.getMediaId());
        editor.putString("mediaTitle", currentSong.getMediaTitle());
        editor.putString("mediaArtist", currentSong.getMediaArtist());
        editor.putString("mediaUrl", currentSong.getMediaUrl());
        editor.putString("mediaImage", currentSong.getMediaArt());
        editor.putString("mediaDuration", currentSong.getMediaDuration());
        editor.putBoolean("downloaded", currentSong.isLocal());
        editor.apply();
        if (songDuration == 1) {
            seekBar.setProgress(0);
            fullSeekBar.setProgress(0);
        }
        seekBar.setMax(songDuration);
        fullSeekBar.setMax(songDuration);
    }



    /**
     * Writes the total length and the position i to the labels as zero-padded mm:ss and moves the
     * bar to i. For example, 185000 ms becomes 3 min 5 s, shown as "03:05"; 754000 ms becomes
     * "12:34". Minutes are not capped, so an hour shows as "60:00".
     */
    private void setUpSeekBar(SeekBar bar, int i) {
        // durations are in milliseconds
        int totalDuration = songDuration;
        long minutes = (totalDuration / 1000) / 60;
        int seconds = (totalDuration / 1000) % 60;
        if (minutes < 10) {
            if (seconds < 10) {
                audioMaxLength.setText(("0" + minutes + ":0" + seconds));

            } else {
                audioMaxLength.setText(("0" + minutes + ":" + seconds));
            }
        } else if (seconds < 10) {
            audioMaxLength.setText((minutes + ":0" + seconds));
        } else {
            audioMaxLength.setText((minutes + ":" + seconds));
        }

        // The position label uses the same padding rules as the length label above, but computed
        // from i.
        bar.setProgress((i));
        int newValue = (i);
        long min = (newValue / 1000) / 60;
        int sec = (newValue / 1000) % 60;
        if (min < 10) {
            if (sec < 10) {
                audioProgress.setText(("0" + min + ":0" + sec));
            } else {
                audioProgress.setText(("0" + min + ":" + sec));
            }
        } else {
            if (sec < 10) {
                audioProgress.setText((min + ":0" + sec));

            } else {
                audioProgress.setText((min + ":" + sec));
            }
        }

        // The listener is set again on every position update. Only changes made by the user
        // (fromUser true) seek the player, so progress set by code never loops back into a seek.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                //if changed by the user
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
     * The ids are checked in separate if blocks, not else-if; each view matches exactly one block.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Repeat is turned off and sent to the manager before skipping, and the repeat icon goes
        // back to white.
        if (view.getId() == R.id.forward_btn || view.getId() == R.id.mini_next) {
            if (isRepeatOn) {
                isRepeatOn = false;

                repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
            }
            streamingManager.onRepeat(isRepeatOn);
            streamingManager.onSkipToNext();

        }
        if (view.getId() == R.id.previous_btn || view.getId() == R.id.mini_previous) {
            streamingManager.onSkipToPrevious();
        }
        // Play/pause needs a current song; before one is loaded, the tap is ignored.
        if (view.getId() == R.id.play_btn_layout || view.getId() == R.id.mini_play_btn_layout) {
            if (currentSong != null)
                playPauseEvent(view);
        }

        // Turning repeat on also turns shuffle off. Both flags go to the manager so it receives
        // the same mutually exclusive pair the icons show.
        if (view.getId() == R.id.repeat_btn) {
            if (isRepeatOn) {
                isRepeatOn = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
            } else {
                isRepeatOn = true;
                isShuffleOn = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.colorAccent));
                shuffleButton.setColorFilter(getResources().getColor(R.color.text_white));
            }
            streamingManager.onShuffle(isShuffleOn);
            streamingManager.onRepeat(isRepeatOn);
        }
        if (view.getId() == R.id.shuffle_btn) {
            if (isShuffleOn) {
                isShuffleOn = false;

                shuffleButton.setColorFilter(getResources().getColor(R.color.text_white));
            } else {
                isShuffleOn = true;
                isRepeatOn = false;
                shuffleButton.setColorFilter(getResources().getColor(R.color.colorAccent));
                repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
            }
            streamingManager.onRepeat(isRepeatOn);

            streamingManager.onShuffle(isShuffleOn);
        }

        // Opens the queue list, or closes it if it is already showing. Panel touch is turned off
        // while the list is open, and the dim listener or back press turns it on again. This
        // activity is passed as the queue click listener, so taps come back to onQueueItemClick.
        if (view.getId() == R.id.show_queue_list) {

            if (queueSlideUp.isVisible()) {
                queueDim.setVisibility(View.GONE);
                queueSlideUp.hide();
            } else {
                slidingUpPanelLayout.setTouchEnabled(false);
                new QueueListSlideUp(this, queueSlideUp,
                        queueListLayout, queueDim, queuePopUpSlider, queuePopUpMenu, queuePopUpDim, streamingManager, this).showQueueList();
            }

        }
    }

    /**
     * Chooses the action from the manager's actual playing state, not from the visible buttons.
     * Play restarts currentSong through onPlay. The buttons switch at once, and
     * updatePlaybackState adjusts them later as the manager reports states.
     */
    private void playPauseEvent(View v) {
        if (streamingManager.isPlaying()) {
            streamingManager.onMusicPause();
            miniPlayButton.setVisibility(View.VISIBLE);
            fullPlayBtn.setVisibility(View.VISIBLE);
            miniPauseButton.setVisibility(View.GONE);
            fullPauseButton.setVisibility(View.GONE);
        } else {
            streamingManager.onPlay(currentSong);
            miniPlayButton.setVisibility(View.GONE);
            fullPlayBtn.setVisibility(View.GONE);
            miniPauseButton.setVisibility(View.VISIBLE);
            fullPauseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The manager reports the playback position in milliseconds, and both bars and the position
     * label follow it.
     */
    @Override
    public void currentSeekBarPosition(int i) {
        setUpSeekBar(seekBar, i);
        setUpSeekBar(fullSeekBar, i);
    }

    @Override
    public void onPlayError(String s) {
        Toast.makeText(this, "Error playing url", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the buttons and spinners for each reported state and records the state on currentSong
     * when it is non-null. BUFFERING hides the buttons as INVISIBLE so the layout does not shift
     * under the spinner. States not listed are ignored.
     */
    @Override
    public void updatePlaybackState(int i) {
        switch (i) {
            case STATE_PLAYING:
                playerProgressBar.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
                miniPlayButton.setVisibility(View.GONE);
                fullPlayBtn.setVisibility(View.GONE);
                miniPauseButton.setVisibility(View.VISIBLE);
                fullPauseButton.setVisibility(View.VISIBLE);

                if (currentSong != null)
                    currentSong.setPlayState(STATE_PLAYING);
                break;
            case STATE_PAUSED:
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                fullPauseButton.setVisibility(View.GONE);
                miniPauseButton.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
                playerProgressBar.setVisibility(View.GONE);

                if (currentSong != null)
                    currentSong.setPlayState(STATE_PAUSED);
                break;
            case STATE_STOPPED:
                playerProgressBar.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                miniPauseButton.setVisibility(View.GONE);
                fullPauseButton.setVisibility(View.GONE);
                if (currentSong != null)
                    currentSong.setPlayState(STATE_STOPPED);
                break;
            case STATE_BUFFERING:
                playerProgressBar.setVisibility(View.VISIBLE);
                fullPlayerProgressBar.setVisibility(View.VISIBLE);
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
                fullPlayerProgressBar.setVisibility(View.GONE);
                playerProgressBar.setVisibility(View.GONE);
                if (currentSong != null)
                    currentSong.setPlayState(STATE_NONE);
                break;
        }
    }

    /**
     * Values equal to 1 are skipped. Any other value becomes the new duration, then the song info
     * is saved and the player details refreshed.
     */
    @Override
    public void mediaDuration(int i, MediaMetaData mediaMetaData) {
        if (i != 1) {
            songDuration = i;
            showMediaInfo(mediaMetaData);
            loadSongDetails(mediaMetaData);

        }
    }

    @Override
    public void playCurrent(int i, MediaMetaData audioData) {

    }

    /**
     * Looks for the track among downloaded items by case-insensitive slug match. If found, it
     * marks the track local, takes its URL from the stored item's getReleasedDate value and plays
     * at once. Otherwise it fetches the URL through getPlayableUrl, which starts playback when the
     * reply arrives. Details are shown right away in both cases.
     */
    @Override
    public void playNext(int i, MediaMetaData audioData) {

        final List<DownloadRealmData> mList = realm.where(DownloadRealmData.class).findAll();

        boolean isDownloaded = false;
        for (int j = 0; j < mList.size(); j++) {
            if (audioData.getMediaId().equalsIgnoreCase(mList.get(j).getItem().getSlug())) {
                isDownloaded = true;
                audioData.setLocal(true);
                audioData.setMediaUrl(mList.get(j).getItem().getReleasedDate());
                break;

            }
        }
        if (isDownloaded) {
            streamingManager.onPlay(audioData);
        } else {
            getPlayableUrl(audioData.getMediaId(), audioData);

        }
        loadSongDetails(audioData);


    }

    /**
     * Same download lookup and playback path as playNext, for the track before the current one.
     */
    @Override
    public void playPrevious(int i, MediaMetaData audioData) {
        final List<DownloadRealmData> mList = realm.where(DownloadRealmData.class).findAll();

        boolean isDownloaded = false;
        for (int j = 0; j < mList.size(); j++) {
            if (audioData.getMediaId().equalsIgnoreCase(mList.get(j).getItem().getSlug())) {
                isDownloaded = true;
                audioData.setLocal(true);
                audioData.setMediaUrl(mList.get(j).getItem().getReleasedDate());
                break;

            }
        }
        if (isDownloaded) {
            streamingManager.onPlay(audioData);
        } else {
            getPlayableUrl(audioData.getMediaId(), audioData);
        }
        loadSongDetails(audioData);
    }

    /**
     * Rewinds the finished track to 0 and refreshes the seek updates, then shows the play buttons
     * so the user can start it again.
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
     * Removes this activity from the manager's callbacks so it is not called after it is gone. The
     * Realm is closed before super.onDestroy, and the unsubscribe is wrapped so that a failure
     * there is only logged.
     */
    @Override
    public void onDestroy() {
        try {
            if (streamingManager != null) {
                streamingManager.unSubscribeCallBack(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroy();
    }

    /**
     * Takes the manager instance again, then rebuilds both the stored queue and the manager's
     * media list from CurrentSongList. checkAlreadyPlaying runs last so it sees that rebuilt list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AudioStreamingManager.instance != null)
            streamingManager = AudioStreamingManager.instance;
        // This local list shadows the currentSong field inside onResume; it holds the stored song
        // list, not the playing song.
        final List<CurrentSongList> currentSong = realm.where(CurrentSongList.class).findAll();
        // The queue table is emptied first, and each song is then written back in its own
        // transaction with the current time as its date.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(QueueRealmData.class);
            }
        });
        if (currentSong != null) {
            mediaQueue = new ArrayList<>();
            for (int i = 0; i < currentSong.size(); i++) {
                final int x = i;
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        QueueRealmData currentSongList = new QueueRealmData();
                        currentSongList.setId(currentSong.get(x).getSong().getSlug());
                        currentSongList.setDate(System.currentTimeMillis());
                        currentSongList.setItem(currentSong.get(x).getSong());
                        realm.insertOrUpdate(currentSongList);
                    }
                });
                // These entries carry only id, artist, art, title and duration; the URL and local
                // flag are filled in later when a track is played.
                MediaMetaData mediaQueueData = new MediaMetaData();
                mediaQueueData.setMediaId(currentSong.get(i).getSong().getSlug());
                mediaQueueData.setMediaArtist(currentSong.get(i).getSong().getArtist());
                mediaQueueData.setMediaArt(currentSong.get(i).getSong().getLogo());
                mediaQueueData.setMediaTitle(currentSong.get(i).getSong().getTitle());
                mediaQueueData.setMediaDuration(currentSong.get(i).getSong().getDuration());
                mediaQueue.add(mediaQueueData);

            }
            streamingManager.setMediaList(mediaQueue);
        }
        checkAlreadyPlaying();
    }

    /**
     * Registers this activity for playback callbacks each time it starts. The manager was already
     * chosen in onCreate, so it is non-null here unless getInstance returned null.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (streamingManager != null) {
                streamingManager.subscribesCallBack(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the tapped queue item. It starts from a fresh mediaQueue and builds the metadata from
     * mList[position]. A downloaded copy found by slug plays at once; otherwise the URL is fetched
     * first. Panel touch is turned back on because the queue list turned it off.
     */
    @Override
    public void onQueueItemClick(List<Item> mList, int position) {
        slidingUpPanelLayout.setTouchEnabled(true);
        boolean isDownloaded = false;

        mediaQueue = new ArrayList<>();
        MediaMetaData audioData = new MediaMetaData();
        audioData.setMediaId(mList.get(position).getSlug());
        audioData.setMediaTitle(mList.get(position).getTitle());
        audioData.setMediaArtist(mList.get(position).getArtist());
        audioData.setMediaDuration(mList.get(position).getDuration());
        audioData.setMediaArt(mList.get(position).getLogo());

        final List<DownloadRealmData> newList = realm.where(DownloadRealmData.class).findAll();

        for (int i = 0; i < newList.size(); i++) {
            if (mList.get(position).getSlug().equalsIgnoreCase(newList.get(i).getItem().getSlug())) {
                isDownloaded = true;
                audioData.setLocal(true);
                audioData.setMediaUrl(newList.get(i).getItem().getReleasedDate());
                break;

            }
        }
        // For a downloaded item, onPlay starts before the list is handed over. keepQueue true
        // leaves the stored queue rows and panel state as they are.
        if (isDownloaded) {
            streamingManager.onPlay(audioData);
            updateListAndPlayer(audioData, mList, position, mediaQueue, true);
        } else {
            // Without a connection only a snackbar is shown; mediaQueue stays empty and nothing is
            // played.
            if (NetworkUtil.isConnected(this)) {
                getPlayableUrl(mList.get(position).getSlug(), audioData);

                // Runs right after the request is sent, before the URL arrives. audioData sits in
                // the list at position and gets its URL when getPlayableUrl's reply comes back.
                updateListAndPlayer(audioData, mList, position, mediaQueue, true);

            } else {
                Utils.getSnackbar(this, findViewById(android.R.id.content), "")
                        .show();

            }

        }


    }

    /**
     * Opens the options sheet for the item with this activity's menu views and the shared
     * streaming manager.
     */
    private void showPopupMenu(Item item) {
        SlideUpMenu menu = new SlideUpMenu(this, popupMenu, dim, popupMenuSlider, item, streamingManager, "", false);
        menu.showPopupMenu();
    }

    /**
     * Results come from text changes, so submit only logs. Returning false leaves SearchView's
     * default submit handling in place.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        Timber.d("onQueryTextSubmit: ");
        return false;
    }

    /**
     * For a non-empty query, shows offline matches at once in a new adapter with the spinner
     * running. It then posts onlineSearch for this exact query 500 ms later; for example, typing
     * "ab" posts one search for "a" and one for "ab". An empty query only refreshes the existing
     * adapter and schedules nothing.
     */
    @Override
    public boolean onQueryTextChange(final String query) {
        Timber.d("onQueryTextChange: ");
        if (query.length() >= 1) {
            List<SearchData> data = offlineSearch(query);
            recentSearchRecycler.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.VISIBLE);
            emptyResults.setVisibility(View.GONE);
            searchProgressBar.setVisibility(View.VISIBLE);
            searchAdapter = new SearchRecyclerAdapter(this, data);
            searchRecyclerView.setAdapter(searchAdapter);


            if (searchHandler != null) {
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onlineSearch(query);
                    }
                }, 500);
            }
        } else {
            if (searchAdapter != null) {
                searchAdapter.notifyDataSetChanged();
            }
        }
        return false;
    }

    /**
     * Gathers every Item from all stored AudioData rows and keeps those whose title contains the
     * query, ignoring case. Each match is sorted into one of four buckets by type, and the bucket
     * fields are replaced for onlineSearch to merge later. Only non-empty buckets are returned, in
     * the order tracks, albums, playlists, artists.
     */
    private List<SearchData> offlineSearch(String query) {
        List<AudioData> list = realm.where(AudioData.class).findAll();
        List<Item> items = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            items.addAll(list.get(j).getItems());
        }

        List<SearchData> SearchDataList = new ArrayList<>();

        trackData = new SearchData();
        trackData.setType("tracks");
        trackData.setTotalPage(1);

        artistData = new SearchData();
        artistData.setType("artists");
        artistData.setTotalPage(1);

        playlistData = new SearchData();
        playlistData.setType("playlists");
        playlistData.setTotalPage(1);

        albumData = new SearchData();
        albumData.setType("albums");
        albumData.setTotalPage(1);

        List<Item> tracks = new ArrayList<>();
        List<Item> albums = new ArrayList<>();
        List<Item> playlists = new ArrayList<>();
        List<Item> artists = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);

            // Buckets are tried in order and the first type substring that matches wins. For
            // example, query "Rain" matches title "Purple rain", and a type containing "track"
            // goes to tracks even if it also contains "album". Items whose type has none of the
            // four words are dropped.
            if (item.getTitle().toLowerCase().contains(query.toLowerCase())) {
                if (item.getType().contains("track")) {
                    tracks.add(item);
                } else if (item.getType().contains("album")) {
                    albums.add(item);
                } else if (item.getType().contains("playlist")) {
                    playlists.add(item);
                } else if (item.getType().contains("artist")) {
                    artists.add(item);
                }
            }

        }

        trackData.setItemList(tracks);
        albumData.setItemList(albums);
        playlistData.setItemList(playlists);
        artistData.setItemList(artists);

        if (!trackData.getItemList().isEmpty()) {
            SearchDataList.add(trackData);
        }
        if (!albumData.getItemList().isEmpty()) {
            SearchDataList.add(albumData);
        }
        if (!playlistData.getItemList().isEmpty()) {
            SearchDataList.add(playlistData);
        }
        if (!artistData.getItemList().isEmpty()) {
            SearchDataList.add(artistData);
        }

        return SearchDataList;
    }

    /**
     * Starts the view-model search and observes its result. On 200 it saves the query as a recent
     * search and drops sections with zero total items. It then puts offline matches in front of
     * the matching online sections and hands the result to searchAdapter. searchAdapter must
     * already exist; both callers create it before this runs.
     */
    private void onlineSearch(final String query) {
        audioViewModel.getSearchData(AUTHORIZATION, query);
        audioViewModel.sendSearchDataToObserver().observe(AudioSearchActivity.this, new androidx.lifecycle.Observer<SearchLiveData>() {
            @Override
            public void onChanged(@Nullable SearchLiveData searchData) {
                searchProgressBar.setVisibility(View.GONE);
                recentSearchRecycler.setVisibility(View.GONE);

                if (searchData != null) {
                    // For non-200 replies the server's message is shown, except that 500 always
                    // shows the fixed internal-server text.
                    if (searchData.getResponseCode() != 200) {
                        String message = searchData.getMessage();
                        if (searchData.getResponseCode() == 500) {
                            message = LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION;
                        }

                        Utils.getSnackbar(AudioSearchActivity.this,
                                findViewById(android.R.id.content), message)
                                .show();
                    } else {

                        // The query is stored trimmed with the current time. The list is then read
                        // back from Realm and given to the recent adapter, so the strip reflects
                        // what was stored.
                        RecentSearchData recentSearchData = new RecentSearchData();
                        recentSearchData.setDate(System.currentTimeMillis());
                        recentSearchData.setQuery(query.trim());

                        //Create recent search query
                        RealmCreateOrUpdate.addRecentSearchQuery(recentSearchData, realm);

                        //Read recent queries and update list
                        recentSearches = RealmRead.getRecentSearchQuery(realm);
                        recentSearchAdapter.notifyChanges(recentSearches);

                        // emptyList checks the server's sections before offline items are merged.
                        // If the server returns nothing, the no-results label shows even when
                        // offline matches exist.
                        boolean emptyList = true;

                        List<SearchData> emptySearchList = new ArrayList<>();

                        for (int i = 0; i < searchData.getSearchData().size(); i++) {
                            if (searchData.getSearchData().get(i).getItemList().size() > 0) {
                                emptyList = false;
                            }

                            if (searchData.getSearchData().get(i).getTotalItems() == 0) {
                                emptySearchList.add(searchData.getSearchData().get(i));
                            }


                        }

                        // Sections are removed by totalItems, not by the list size checked above.
                        searchData.getSearchData().removeAll(emptySearchList);

                        // put the offline matches in front of the online results
                        for (int i = 0; i < searchData.getSearchData().size(); i++) {
                            if (searchData.getSearchData().get(i).getType().contains("track")) {
                                for (int k = trackData.getItemList().size() - 1; k >= 0; k--) {
                                    addInFront(searchData.getSearchData().get(i).getItemList(), trackData.getItemList().get(k));
                                }

                            }
                            if (searchData.getSearchData().get(i).getType().contains("album")) {
                                for (int k = 0; k < albumData.getItemList().size(); k++) {
                                    addInFront(searchData.getSearchData().get(i).getItemList(), albumData.getItemList().get(k));
                                }

                            }
                            if (searchData.getSearchData().get(i).getType().contains("playlist")) {
                                for (int k = 0; k < playlistData.getItemList().size(); k++) {
                                    addInFront(searchData.getSearchData().get(i).getItemList(), playlistData.getItemList().get(k));
                                }

                            }
                            if (searchData.getSearchData().get(i).getType().contains("artist")) {
                                for (int k = 0; k < artistData.getItemList().size(); k++) {
                                    addInFront(searchData.getSearchData().get(i).getItemList(), artistData.getItemList().get(k));
                                }

                            }
                        }


                        // An empty result only shows the no-results label; the list keeps whatever
                        // the adapter last held.
                        if (!emptyList) {
                            emptyResults.setVisibility(View.GONE);
                            searchRecyclerView.setVisibility(View.VISIBLE);
                            searchAdapter.notifyDataChanged(searchData.getSearchData());

                        } else {
                            emptyResults.setVisibility(View.VISIBLE);
                        }
                    }
                } else {

                    // A null result has no code or message, so a generic snackbar is shown
                    // instead.
                    Utils.getSnackbar(AudioSearchActivity.this,
                            findViewById(android.R.id.content), "Something went wrong. Try again later!")
                            .show();
                }

            }
        });
    }

    /**
     * Puts an offline match in front of the online results; the server's copy of the same item
     * is dropped so it is not listed twice.
     */
    private void addInFront(List<Item> online, Item offline) {
        // Walks backwards so that remove(i) does not shift entries not yet checked. Every entry
        // whose slug matches the offline item's, ignoring case, is removed, not only the first.
        for (int i = online.size() - 1; i >= 0; i--) {
            if (online.get(i).getSlug().equalsIgnoreCase(offline.getSlug())) {
                online.remove(i);
            }
        }
        // The offline copy always goes to index 0, even when no online duplicate was found.
        online.add(0, offline);
    }

    private void prepareRecentQueryView() {
        // Two rows that scroll horizontally, so the recent queries fill columns left to right.
        recentSearchRecycler.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        recentSearchAdapter = new RecentSearchAdapter(this, recentSearches, new RecentSearchAdapter.RecentQueryClickListener() {
            @Override
            public void onQueryClicked(String query) {
                // Setting the query text also fires onQueryTextChange, which replaces the adapter
                // and posts a delayed online search. Clearing the handler afterwards drops that
                // post, and onlineSearch then runs once, straight away.
                searchView.setQuery(query, true);
                List<SearchData> data = offlineSearch(query);
                recentSearchRecycler.setVisibility(View.GONE);
                searchRecyclerView.setVisibility(View.VISIBLE);
                emptyResults.setVisibility(View.GONE);
                searchProgressBar.setVisibility(View.VISIBLE);

                searchHandler.removeCallbacksAndMessages(null);
                if(searchAdapter != null){
                    searchAdapter.notifyDataChanged(data);
                }else {
                    searchAdapter = new SearchRecyclerAdapter(AudioSearchActivity.this, data);
                    searchRecyclerView.setAdapter(searchAdapter);
                }
                onlineSearch(query);
            }
        });

        recentSearchRecycler.setAdapter(recentSearchAdapter);


    }
}
