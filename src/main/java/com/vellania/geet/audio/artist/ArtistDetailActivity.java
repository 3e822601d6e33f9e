/*
 * Shows one artist's tracks, albums and similar artists in three tabs, and hosts a sliding mini
 * and full player driven by a shared AudioStreamingManager. Artist data comes from a view model,
 * and once it loads, the play-all and download buttons are wired and the tab pager is built from
 * it. Play-all, song-list events, queue clicks and next or previous look for a downloaded Realm
 * copy first, otherwise fetch a stream URL; the first three also reset the manager's media list.
 * The manager reports back through the CurrentSessionCallback methods, which update buttons, seek
 * bars and preferences. Download progress arrives as local broadcasts, and song or menu requests
 * as sticky EventBus events.
 */
package com.vellania.geet.audio.artist;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.vellania.geet.MainApplication;
import com.vellania.geet.R;
import com.vellania.geet.adapter.audio.AudioRecyclerViewAdapter;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.AudioApiInterface;
import com.vellania.geet.audio.SlideUpMenu;
import com.vellania.geet.audio.download.Download;
import com.vellania.geet.audio.download.DownloadModel;
import com.vellania.geet.audio.entity.CurrentSongList;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.audio.entity.MenuItemEvent;
import com.vellania.geet.audio.entity.PreviouslyPlayedSongs;
import com.vellania.geet.audio.entity.SongListEvent;
import com.vellania.geet.audio.entity.artistdata.ArtistDataMain;
import com.vellania.geet.audio.entity.artistdata.ArtistLiveData;
import com.vellania.geet.audio.entity.downloaddata.AlbumDownloadRealmData;
import com.vellania.geet.audio.entity.downloaddata.DownloadList;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;
import com.vellania.geet.audio.entity.queuedata.QueueRealmData;
import com.vellania.geet.audio.entity.singletrack.SingleTrackData;
import com.vellania.geet.audio.queue.QueueListSlideUp;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Acts as the streaming manager's session callback, the click handler for the player buttons and
 * the queue-item listener in one activity. The callbacks only arrive while the manager is
 * subscribed, which happens in onStart when a manager exists.
 */
public class ArtistDetailActivity extends AppCompatActivity implements CurrentSessionCallback, View.OnClickListener, QueueListSlideUp.OnQueueItemClickListener {
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.artist_image)
    ImageView artistImage;
    @BindView(R.id.sliding_up_panel)
    SlidingUpPanelLayout slidingUpPanelLayout;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.play_all_btn)
    LinearLayout playAllBtn;
    @BindView(R.id.artist_name)
    TextView artistKoName;
    @BindView(R.id.tracks_number)
    TextView songsCount;
    /**
     * Application object holding the app-wide download list that the bulk download appends to.
     */
    private MainApplication mainApplication;
    @BindView(R.id.popup_menu)
    View popupMenu;
    @BindView(R.id.dim)
    View dim;
    @BindView(R.id.download_btn)
    LinearLayout downloadButton;
    /**
     * Repeat and shuffle are kept mutually exclusive by onClick and pushed to the manager after
     * each change; the next-track buttons also clear repeat.
     */
    private boolean isRepeat = false;
    private boolean isShuffle = false;
    /**
     * Length of the current track in milliseconds, as reported to mediaDuration or read from the
     * player in checkAlreadyPlaying; it is the seek bars' maximum and feeds the length label.
     */
    int duration;
    Item artistItem;
    SharedPreferences preferences;
    /**
     * Set by checkAlreadyPlaying to the song rebuilt from preferences; it is static, so every
     * instance of this activity shares it.
     */
    public static MediaMetaData playingSong;
    RelativeLayout playerLayout;
    ImageView offlineMiniIcon;
    ImageView offlineFullIcon;
    public static ImageButton miniPlayButton;
    public static ImageButton fullPlayBtn;
    TextView miniTitle;
    TextView miniOwner;
    RelativeLayout miniPlayerLayout;
    ImageButton miniPauseButton;
    ImageButton pauseButton;
    ImageButton miniPreviousButton;
    ImageButton miniNextButton;
    ImageButton previousButton;
    ImageButton forwardButton;
    ImageButton shuffleButton;
    ImageButton repeatButton;
    RelativeLayout playBtnLayout;
    RelativeLayout miniPlayBtnLayout;
    ImageView closeFullButton;
    ImageView closePlayerButton;
    ImageView backgroundImage;
    ImageView miniImage;
    ImageView fullImage;
    ImageView moreButton;
    ImageView showQueueButton;
    ProgressBar playerProgressBar;
    ProgressBar fullPlayerProgressBar;
    TextView audioLength;
    TextView audioProgress;
    SeekBar miniSeekBar;
    SeekBar fullSeekBar;
    TextView playerTitle;
    TextView playerOwner;
    /**
     * Set only after a 200 response; play-all, downloads, the pager pages, onPlayError and
     * getPlayableUrl all read it.
     */
    ArtistDataMain artistData;
    ArtistDetailViewModel viewModel;
    ViewPagerAdapter pagerAdapter;
    /**
     * Bearer header built from the stored user's token, sent with the artist, track and download
     * requests made from this screen.
     */
    String authorization;
    private UserData user;
    private SlideUp queueSlideUp;
    SlideUp popupMenuSlider;
    private AudioStreamingManager streamingManager;
    private View queueListLayout;
    private View queueDim;
    /**
     * Last song passed to showMediaInfo, or the manager's current audio when resuming during
     * playback. Play and pause clicks are ignored while it is null, and the more menu must not be
     * opened before it is set.
     */
    private MediaMetaData currentSong;
    private Snackbar snackbar;
    private Snackbar buySnackbar;
    /**
     * Media list most recently handed to the manager; it is rebuilt from scratch for each new play
     * request and in onResume.
     */
    private List<MediaMetaData> metaDataList;
    /**
     * Same list object as the application's download list once the download button has run.
     */
    private List<DownloadList> downloadLists;
    private View queuePopUpMenu;
    private View queuePopUpDim;
    private SlideUp queuePopUpSlider;

    /**
     * Binds views, opens Realm and reads the signed-in user, then starts loading the artist and
     * wires the sliding player. The intent must carry a parcelable Item under "data" and a stored
     * user must exist, since both are dereferenced right away.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getColor(R.color.colorAccent));
        }
        setContentView(R.layout.activity_audio_artist_detail);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        artistItem = (Item) getIntent().getExtras().getParcelable("data");

        // Realm stays open for the activity's whole life and is closed in onDestroy; every later
        // query and transaction in this class runs on this main-thread instance.
        realm = Realm.getDefaultInstance();
        user = RealmRead.findUser(realm);
        authorization = "Bearer " + user.getToken();
        mainApplication = (MainApplication) getApplicationContext();

        getSupportActionBar().setTitle(artistItem.getTitle());

        snackbar = Utils.getSnackbar(ArtistDetailActivity.this, findViewById(android.R.id.content), "");
        // Shown instead of playing or downloading when the user is neither on trial nor has bought
        // the audio pack.
        buySnackbar = Utils.getSnackBarWithAction(this, findViewById(android.R.id.content), "You should buy Geet package to enable this feature.");

        // Starts hidden at the bottom; showPopupMenu hands it to SlideUpMenu, and onBackPressed
        // hides it together with the dim view.
        popupMenuSlider = new SlideUpBuilder(popupMenu)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();
        artistKoName.setText(artistItem.getTitle());
        // The artist image is only loaded when a non-empty logo URL is present; otherwise the
        // layout's own image stays.
        if (artistItem.getLogo() != null && !artistItem.getLogo().equalsIgnoreCase("")) {
            Picasso.with(ArtistDetailActivity.this)
                    .load(artistItem.getLogo())
                    .placeholder(R.drawable.song_placeholder)
                    .into(artistImage);
        }
        preferences = getSharedPreferences(LinkConfig.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Reuses the static manager instance when it exists, keeping its current playback state;
        // otherwise getInstance builds one from this context.
        if (AudioStreamingManager.instance != null) {
            streamingManager = AudioStreamingManager.instance;
        } else {
            streamingManager = AudioStreamingManager.getInstance(this);
        }

        // ViewModelProviders scopes the view model to this activity, so the same instance is
        // returned across configuration changes.
        viewModel = ViewModelProviders.of(this).get(ArtistDetailViewModel.class);
        // Without a connection nothing is requested. An indefinite snackbar offers Retry, which
        // shows the spinner, requests the artist again and attaches another observer.
        if (NetworkUtil.isConnected(this)) {
            viewModel.getArtistData(authorization, artistItem.getSlug());
            observeArtistData();
        } else {
            progressBar.setVisibility(View.GONE);
            if (findViewById(android.R.id.content) != null) {
                Snackbar.make(findViewById(android.R.id.content), "Connection to internet is unavailable", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Retry", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                progressBar.setVisibility(View.VISIBLE);
                                viewModel.getArtistData(authorization, artistItem.getSlug());
                                observeArtistData();
                            }
                        })
                        .show();
            }
        }
        // The player views live inside the included player layout, so they are looked up there
        // rather than bound by ButterKnife.
        playerLayout = (RelativeLayout) findViewById(R.id.player_layout);

        playerTitle = playerLayout.findViewById(R.id.audio_title);
        playerOwner = playerLayout.findViewById(R.id.audio_owner);
        miniPlayButton = playerLayout.findViewById(R.id.audioPlay);
        fullPlayBtn = playerLayout.findViewById(R.id.play_btn);
        miniPauseButton = playerLayout.findViewById(R.id.audioPause);
        pauseButton = playerLayout.findViewById(R.id.pause_btn);
        audioLength = playerLayout.findViewById(R.id.audio_length);
        audioProgress = playerLayout.findViewById(R.id.audio_progress);
        miniPlayerLayout = playerLayout.findViewById(R.id.mini_player_layout);
        miniTitle = playerLayout.findViewById(R.id.audioTitle);
        miniOwner = playerLayout.findViewById(R.id.audioOwner);
        miniSeekBar = playerLayout.findViewById(R.id.seekBar);
        miniImage = playerLayout.findViewById(R.id.audio_image);
        playerProgressBar = playerLayout.findViewById(R.id.player_progress_bar);
        LinearLayout fullPlayerLayout = playerLayout.findViewById(R.id.full_player_layout);
        fullImage = playerLayout.findViewById(R.id.full_audio_image);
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
        queueDim = playerLayout.findViewById(R.id.view);
        queuePopUpMenu = playerLayout.findViewById(R.id.queue_pop_menu);
        queuePopUpDim = playerLayout.findViewById(R.id.view1);
        offlineMiniIcon = playerLayout.findViewById(R.id.offline_mini);
        offlineFullIcon = playerLayout.findViewById(R.id.offline_full);
        // The dim views are made clickable so touches behind an open queue or queue menu are
        // caught, and a tap on them closes that layer.
        queuePopUpDim.setClickable(true);
        queueDim.setClickable(true);
        // The queue sheet and its item menu both start hidden at the bottom; QueueListSlideUp and
        // onBackPressed show and hide them.
        queueSlideUp = new SlideUpBuilder(queueListLayout)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();
        queuePopUpSlider = new SlideUpBuilder(queuePopUpMenu)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();
        queuePopUpDim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queuePopUpSlider.hide();
                queuePopUpDim.setVisibility(View.GONE);
            }
        });
        // Closing the queue through its dim view also re-enables the sliding panel, which onClick
        // disables while the queue is shown.
        queueDim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queueSlideUp.hide();
                queueDim.setVisibility(View.GONE);
                slidingUpPanelLayout.setEnabled(true);
                slidingUpPanelLayout.setClickable(true);
            }
        });
        // These views are handled by this activity's onClick, which dispatches on the view id.
        playBtnLayout.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        miniPlayBtnLayout.setOnClickListener(this);
        miniNextButton.setOnClickListener(this);
        miniPreviousButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        showQueueButton.setOnClickListener(this);
        closeFullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        // Closing hides the whole panel rather than collapsing it and tears the player down
        // through the manager; checkAlreadyPlaying keeps the panel hidden on resume while the
        // service is not running.
        closePlayerButton.setOnClickListener(view -> {
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                    streamingManager.cleanupPlayer(this, true, true);
                }
        );
        // Wraps the playing song as a track Item so the shared popup menu can act on it;
        // currentSong must be set by then.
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
        playerTitle.setSelected(true);
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Timber.e("onPanelSlide: ");

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Timber.e("onPanelStateChanged: pre " + previousState);
                Timber.e("onPanelStateChanged: new " + newState);

                // Collapsed to dragging, or dragging to expanded, hides the mini player and
                // removes the tap-to-expand listener from the panel's second child.
                if ((previousState == SlidingUpPanelLayout.PanelState.COLLAPSED
                        && newState == SlidingUpPanelLayout.PanelState.DRAGGING) ||
                        (previousState == SlidingUpPanelLayout.PanelState.DRAGGING &&
                                newState == SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    miniPlayerLayout.setVisibility(View.GONE);
                    slidingUpPanelLayout.getChildAt(1).setOnClickListener(null);
                }
                // Leaving expanded or dragging for any other state brings the mini player back and
                // makes a tap on the panel's second child expand it again. Example: EXPANDED to
                // DRAGGING and DRAGGING to COLLAPSED match, while DRAGGING to EXPANDED and
                // COLLAPSED to EXPANDED do not.
                if ((previousState == SlidingUpPanelLayout.PanelState.EXPANDED || previousState == SlidingUpPanelLayout.PanelState.DRAGGING) &&
                        (newState != SlidingUpPanelLayout.PanelState.EXPANDED)) {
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
    }

    /**
     * Builds a fresh SlideUpMenu for each item around the single popup view, dim view and slider
     * created in onCreate, then shows it.
     */
    private void showPopupMenu(Item item) {
        SlideUpMenu slideUpMenu = new SlideUpMenu(this, popupMenu, dim, popupMenuSlider, item, streamingManager, "", false);
        slideUpMenu.showPopupMenu();
    }

    /**
     * Releases what onCreate and the download button acquired: the download receiver, the
     * manager's callback subscription and the Realm instance, which is closed only if still open.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (streamingManager != null) {
            streamingManager.unSubscribeCallBack(this);
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * Observes the view model's artist LiveData tied to this activity's lifecycle. A 200 response
     * stores the data, shows the track count, wires play-all and download, and builds the pager.
     * Other codes show a snackbar, using fixed messages for 404 and 500 and the server's message
     * otherwise. A null value only hides the spinner.
     */
    private void observeArtistData() {
        viewModel.sendArtistDataToObserver().observe(this, new androidx.lifecycle.Observer<ArtistLiveData>() {
            @Override
            public void onChanged(@Nullable ArtistLiveData artistLiveData) {
                progressBar.setVisibility(View.GONE);
                if (artistLiveData != null) {
                    if (artistLiveData.getResponseCode() == 200) {
                        artistData = artistLiveData.getArtistDataMain();
                        // Example: an artist with 12 tracks shows "12 Tracks".
                        songsCount.setText(artistData.getData().getTracks().size() + " Tracks");
                        // The buttons get their listeners only here, so tapping them before a
                        // successful load does nothing.
                        enableClickPlayAllnDownload();
                        // The pager is created after artistData is set because every page reads it
                        // in getItem.
                        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), 1);
                        viewPager.setAdapter(pagerAdapter);
                        tabLayout.setupWithViewPager(viewPager);
                    } else {
                        String error = artistLiveData.getMessage();
                        if (artistLiveData.getResponseCode() == 404) {
                            error = LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
                        }
                        if (artistLiveData.getResponseCode() == 500) {
                            error = "Error: Internal server";
                        }
                        Snackbar.make(findViewById(android.R.id.content), error, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Installs the play-all and bulk-download listeners. Both read artistData, so this runs only
     * after it has loaded, and both first check the trial or purchase flags.
     */
    private void enableClickPlayAllnDownload() {
        playAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play-all always starts at the first track and needs a non-empty track list; the
                // whole artist track list becomes the queue.
                if (user.isTrial() || user.isAudioPackPurchased()) {
                    metaDataList = new ArrayList<>();
                    MediaMetaData mediaData = new MediaMetaData();
                    mediaData.setMediaId(artistData.getData().getTracks().get(0).getSlug());
                    mediaData.setMediaTitle(artistData.getData().getTracks().get(0).getTitle());
                    mediaData.setMediaArtist(artistData.getData().getTracks().get(0).getArtist());
                    mediaData.setMediaDuration(artistData.getData().getTracks().get(0).getDuration());
                    mediaData.setMediaArt(artistData.getData().getTracks().get(0).getLogo());
                    // Looks for a Realm download whose item slug equals the track's, ignoring
                    // case. On a hit the track plays from the value read through getReleasedDate
                    // instead of streaming, and loadSongDetails shows the offline icons.
                    boolean isDownloaded = false;
                    List<DownloadRealmData> downloadRealmData = realm.where(DownloadRealmData.class).findAll();
                    for (int i = 0; i < downloadRealmData.size(); i++) {
                        if (artistData.getData().getTracks().get(0).getSlug().equalsIgnoreCase(downloadRealmData.get(i).getItem().getSlug())) {
                            isDownloaded = true;
                            mediaData.setLocal(true);
                            mediaData.setMediaUrl(downloadRealmData.get(i).getItem().getReleasedDate());
                            break;
                        }
                    }
                    // isFromQueue is false, so the Realm queue and current song list are replaced
                    // and the panel is collapsed before playback starts.
                    updateListAndPlayer(mediaData, artistData.getData().getTracks(), 0, metaDataList, false);
                    notifyAdapter(mediaData);
                    // A local copy plays straight away; a streamed track first needs a URL from
                    // the server, which is requested only when online.
                    if (isDownloaded) {
                        streamingManager.onPlay(mediaData);
                    } else {
                        if (NetworkUtil.isConnected(ArtistDetailActivity.this)) {
                            getPlayableUrl(mediaData.getMediaId(), mediaData);
                        } else {
                            snackbar.show();
                        }
                    }

                } else {
                    buySnackbar.show();
                }
            }
        });

        // Bulk-downloads every track of this artist that is neither stored nor already
        // downloading, and links already stored tracks to an album-level record keyed by the
        // artist slug.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isConnected(ArtistDetailActivity.this)) {
                    if (user.isTrial() || user.isAudioPackPurchased()) {

                        // The download list lives on the application object. It is created and
                        // stored on first use, and the shared list is then always read back from
                        // there.
                        if (mainApplication.getDownloadLists() == null) {
                            downloadLists = new ArrayList<>();
                            mainApplication.setDownloadLists(downloadLists);
                        }
                        downloadLists = mainApplication.getDownloadLists();
                        // Counts tracks already flagged as downloading; when every track is, the
                        // click only reports that a download is in progress. Example: 10 tracks
                        // with 4 downloading gives 4 < 10, so the loop runs and starts tracks that
                        // are neither stored nor downloading.
                        int isAllDownloading = 0;

                        for (int j = 0; j < artistData.getData().getTracks().size(); j++) {
                            if (artistData.getData().getTracks().get(j).isDownloading()) {
                                isAllDownloading++;
                            }
                        }
                        if (isAllDownloading < artistData.getData().getTracks().size()) {

                            // Upserts the album download record keyed by the artist slug with the
                            // current time and title; the loop below links this artist's already
                            // stored tracks to it.
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    AlbumDownloadRealmData albumDownloadRealmData = new AlbumDownloadRealmData();
                                    albumDownloadRealmData.setId(artistData.getData().getSlug());
                                    albumDownloadRealmData.setDate(System.currentTimeMillis());
                                    albumDownloadRealmData.setTitle(artistData.getData().getTitle());
                                    realm.insertOrUpdate(albumDownloadRealmData);
                                }
                            });
                            List<DownloadRealmData> downloadRealmData = realm.where(DownloadRealmData.class).findAll();
                            // Registered before any request is made, so progress broadcasts for
                            // this batch reach the adapter.
                            registerReceiver();
                            // Never reset between tracks, but it is only set to i inside iteration
                            // i, so i == indexMatched means the current track has a download
                            // record. Example: if track 2 matched, track 3 still sees indexMatched
                            // 2 and counts as not stored.
                            int indexMatched = -1;
                            // The download record that matched track indexMatched.
                            int recordMatched = -1;
                            for (int i = 0; i < artistData.getData().getTracks().size(); i++) {
                                for (int j = 0; j < downloadRealmData.size(); j++) {
                                    if (downloadRealmData.get(j).getItem().getSlug().equalsIgnoreCase(artistData.getData().getTracks().get(i).getSlug())) {
                                        indexMatched = i;
                                        recordMatched = j;
                                    }
                                }

                                // The track is not stored yet, so it is queued for download unless
                                // it is already downloading.
                                if (i != indexMatched) {
                                    if (!artistData.getData().getTracks().get(i).isDownloading()) {

                                        // The track joins the shared download list before its
                                        // request starts, and the list is stored back on the
                                        // application.
                                        DownloadList downloadList = new DownloadList();
                                        downloadList.setId(artistData.getData().getTracks().get(i).getSlug());
                                        downloadList.setItem(artistData.getData().getTracks().get(i));
                                        downloadLists.add(downloadList);
                                        mainApplication.setDownloadLists(downloadLists);

                                        DownloadModel downloadModel = new DownloadModel(ArtistDetailActivity.this, artistData.getData().getTracks().get(i), authorization, true, artistData.getData().getSlug());
                                        // The static adapter is null-checked before the row is
                                        // marked with the "bulk_download" action;
                                        // getDownloadUrlFromServer then starts this track's
                                        // request.
                                        AudioRecyclerViewAdapter adapter = AllSongsFragment.adapter;
                                        if (adapter != null) {
                                            adapter.notifyDownloading(artistData.getData().getTracks().get(i).getSlug(), null, "bulk_download");
                                        }
                                        downloadModel.getDownloadUrlFromServer();
                                        // Pauses the calling thread for 40 ms between successive
                                        // download requests; an interrupt is only printed.
                                        try {
                                            Thread.sleep(40);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // The track is already stored, so the album record is looked
                                    // up by artist slug; it exists because it was upserted at the
                                    // start of this click.
                                    AlbumDownloadRealmData albumDownloadRealmData = realm.where(AlbumDownloadRealmData.class).equalTo("id", artistData.getData().getSlug()).findFirst();
                                    List<DownloadRealmData> itemList = albumDownloadRealmData.getItemList();
                                    boolean matched = false;
                                    // Scans the album's linked items by slug, ignoring case. The
                                    // record is added only when the track is not linked yet, so
                                    // repeated clicks add no duplicates.
                                    for (int j = 0; j < itemList.size(); j++) {
                                        if (artistData.getData().getTracks().get(i).getSlug().equalsIgnoreCase(itemList.get(j).getItem().getSlug())) {
                                            matched = true;
                                        }
                                    }
                                    if (!matched) {
                                        // Copied into an effectively final local so the
                                        // transaction's anonymous class can read it; it indexes
                                        // the last download record whose slug matched this track.
                                        int finalRecord = recordMatched;
                                        realm.executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                albumDownloadRealmData.getItemList().add(downloadRealmData.get(finalRecord));
                                                realm.insertOrUpdate(albumDownloadRealmData);
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            Utils.getSnackbar(ArtistDetailActivity.this, findViewById(android.R.id.content), "Download on progress.").show();
                        }
                    } else {
                        buySnackbar.show();
                    }
                } else {
                    snackbar.show();
                }
            }
        });
    }

    /**
     * Builds the intent the playback notification opens: this activity with the same artist Item
     * under "data". SINGLE_TOP reuses the activity when it is already on top, and
     * FLAG_UPDATE_CURRENT with request code 0 makes later calls replace the extras of the existing
     * pending intent.
     */
    private PendingIntent getNotificationPendingIntent() {
        Intent intent = new Intent(this, ArtistDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", artistItem);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Called by the manager with the playback position in milliseconds; both seek bars and the
     * time labels are updated from the same value.
     */
    @Override
    public void currentSeekBarPosition(int progress) {
        setUpSeekBar(miniSeekBar, progress);
        setUpSeekBar(fullSeekBar, progress);
    }

    /**
     * Stores a new duration, then refreshes the seek bar maximums, saved preferences and song
     * labels. A value of exactly 1 is skipped entirely, so the previous duration and display stay.
     */
    @Override
    public void mediaDuration(int durationD, MediaMetaData data) {
        if (durationD != 1) {
            duration = durationD;
            showMediaInfo(data);
            loadSongDetails(data);
        }
    }

    /**
     * On completion the position is rewound to 0 and seek bar updates are rescheduled, and the
     * play buttons replace the pause buttons so the track can be started again.
     */
    @Override
    public void playSongComplete() {
        streamingManager.onSeekTo(0);
        streamingManager.scheduleSeekBarUpdate();
        miniPlayButton.setVisibility(View.VISIBLE);
        fullPlayBtn.setVisibility(View.VISIBLE);
        miniPauseButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
    }

    /**
     * Maps each PlaybackStateCompat state to the play, pause and spinner views shown in both the
     * mini and full players, and mirrors the state into currentSong when one is set. Any other
     * state changes nothing.
     */
    @Override
    public void updatePlaybackState(int state) {
        switch (state) {
            case PlaybackStateCompat.STATE_PLAYING: {
                playerProgressBar.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
                miniPlayButton.setVisibility(View.GONE);
                fullPlayBtn.setVisibility(View.GONE);
                miniPauseButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_PLAYING);
                }
                break;
            }
            case PlaybackStateCompat.STATE_PAUSED: {
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                miniPauseButton.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
                playerProgressBar.setVisibility(View.GONE);
                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_PAUSED);
                }
                break;
            }
            case PlaybackStateCompat.STATE_NONE: {
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                miniPauseButton.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
                playerProgressBar.setVisibility(View.GONE);
                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_NONE);
                }
                break;
            }
            case PlaybackStateCompat.STATE_STOPPED: {
                playerProgressBar.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                miniPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_STOPPED);
                }
                break;
            }
            // While buffering, the buttons become INVISIBLE rather than GONE, so they keep their
            // space beneath the spinners.
            case PlaybackStateCompat.STATE_BUFFERING: {
                playerProgressBar.setVisibility(View.VISIBLE);
                fullPlayerProgressBar.setVisibility(View.VISIBLE);
                miniPlayButton.setVisibility(View.INVISIBLE);
                fullPlayBtn.setVisibility(View.INVISIBLE);
                miniPauseButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_BUFFERING);
                }
                break;
            }
            default: {

            }
        }
    }

    /**
     * Drops the song the manager was playing from recently played. The artist data must be
     * loaded with at least one track, because the first track is posted.
     */
    @Override
    public void onPlayError(String error) {
        Toast.makeText(this, "Error playing url", Toast.LENGTH_SHORT).show();
        MediaMetaData failedSong = streamingManager.getCurrentAudio();
        if (failedSong != null) {
            // The query runs before the transaction, and every matching recently played row is
            // deleted inside it in one step.
            RealmResults<PreviouslyPlayedSongs> previouslyPlayedSongsRealmResults = realm.where(PreviouslyPlayedSongs.class).equalTo("slug", failedSong.getMediaId()).findAll();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    previouslyPlayedSongsRealmResults.deleteAllFromRealm();
                }
            });
        }
        EventBus.getDefault().postSticky(artistData.getData().getTracks().get(0));
    }

    /**
     * Called by the manager with the target index and song. The song is marked local when a
     * matching download exists, otherwise a stream URL is fetched without a connectivity check.
     * The index is then recorded, the labels refreshed and the song passed to the song list
     * adapter.
     */
    @Override
    public void playPrevious(int position, MediaMetaData data) {

        boolean isDownloaded = false;
        List<DownloadRealmData> downloadRealmData = realm.where(DownloadRealmData.class).findAll();
        for (int j = 0; j < downloadRealmData.size(); j++) {
            if (data.getMediaId().equalsIgnoreCase(downloadRealmData.get(j).getItem().getSlug())) {
                isDownloaded = true;
                data.setLocal(true);
                data.setMediaUrl(downloadRealmData.get(j).getItem().getReleasedDate());
                break;
            }
        }
        if (isDownloaded) {
            streamingManager.onPlay(data);
        } else {
            getPlayableUrl(data.getMediaId(), data);
        }
        streamingManager.setCurrentIndex(position);
        loadSongDetails(data);
        notifyAdapter(data);
    }

    /**
     * Same steps as playPrevious for the following track; the index is set right after playback or
     * the URL request starts, not when the URL arrives.
     */
    @Override
    public void playNext(int position, MediaMetaData data) {
        boolean isDownloaded = false;
        List<DownloadRealmData> downloadRealmData = realm.where(DownloadRealmData.class).findAll();
        for (int j = 0; j < downloadRealmData.size(); j++) {
            if (data.getMediaId().equalsIgnoreCase(downloadRealmData.get(j).getItem().getSlug())) {
                isDownloaded = true;
                data.setLocal(true);
                data.setMediaUrl(downloadRealmData.get(j).getItem().getReleasedDate());
                break;
            }
        }
        if (isDownloaded) {
            streamingManager.onPlay(data);
        } else {
            getPlayableUrl(data.getMediaId(), data);
        }
        streamingManager.setCurrentIndex(position);
        loadSongDetails(data);
        notifyAdapter(data);
    }

    /**
     * Only moves the manager's index and updates the adapter; this method does not start or stop
     * playback.
     */
    @Override
    public void playCurrent(int position, MediaMetaData data) {
        streamingManager.setCurrentIndex(position);
        notifyAdapter(data);
    }

    /**
     * Plays a song picked from the queue sheet, re-enabling the panel that showing the queue
     * disabled. isFromQueue true keeps the Realm queue and current song list and leaves the panel
     * state alone, while the manager still gets a fresh media list built from songList.
     */
    @Override
    public void onQueueItemClick(List<Item> songList, int position) {

        slidingUpPanelLayout.setEnabled(true);
        slidingUpPanelLayout.setClickable(true);
        metaDataList = new ArrayList<>();
        MediaMetaData mediaData = new MediaMetaData();
        mediaData.setMediaId(songList.get(position).getSlug());
        mediaData.setMediaTitle(songList.get(position).getTitle());
        mediaData.setMediaArtist(songList.get(position).getArtist());
        mediaData.setMediaDuration(songList.get(position).getDuration());
        mediaData.setMediaArt(songList.get(position).getLogo());
        boolean isDownloaded = false;
        List<DownloadRealmData> downloadRealmData = realm.where(DownloadRealmData.class).findAll();
        for (int j = 0; j < downloadRealmData.size(); j++) {
            if (songList.get(position).getSlug().equalsIgnoreCase(downloadRealmData.get(j).getItem().getSlug())) {
                isDownloaded = true;
                mediaData.setLocal(true);
                mediaData.setMediaUrl(downloadRealmData.get(j).getItem().getReleasedDate());
                break;
            }
        }
        notifyAdapter(mediaData);
        updateListAndPlayer(mediaData, songList, position, metaDataList, true);
        if (isDownloaded) {
            streamingManager.onPlay(mediaData);
        } else {
            if (NetworkUtil.isConnected(ArtistDetailActivity.this)) {
                getPlayableUrl(songList.get(position).getSlug(), mediaData);
            } else {
                snackbar.show();
            }
        }
    }

    Realm realm;

    /**
     * Receives a song picked from a list on the main thread. Because the subscription is sticky,
     * an event posted before onStart registers is delivered on registration. The event is removed
     * afterwards in both branches, so it is not delivered again on the next start.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SongListEvent event) {
        if (user.isTrial() || user.isAudioPackPurchased()) {
            int position = event.getPosition();
            metaDataList = new ArrayList<>();
            MediaMetaData mediaData = new MediaMetaData();
            mediaData.setMediaId(event.getSongList().get(position).getSlug());
            mediaData.setMediaTitle(event.getSongList().get(position).getTitle());
            mediaData.setMediaArtist(event.getSongList().get(position).getArtist());
            mediaData.setMediaDuration(event.getSongList().get(position).getDuration());
            mediaData.setMediaArt(event.getSongList().get(position).getLogo());
            boolean isDownloaded = false;
            List<DownloadRealmData> downloadRealmData = realm.where(DownloadRealmData.class).findAll();
            for (int j = 0; j < downloadRealmData.size(); j++) {
                if (event.getSongList().get(position).getSlug().equalsIgnoreCase(downloadRealmData.get(j).getItem().getSlug())) {
                    isDownloaded = true;
                    mediaData.setLocal(true);
                    mediaData.setMediaUrl(downloadRealmData.get(j).getItem().getReleasedDate());
                    break;
                }
            }
            notifyAdapter(mediaData);
            updateListAndPlayer(mediaData, event.getSongList(), event.getPosition(), metaDataList, false);
            if (isDownloaded) {
                streamingManager.onPlay(mediaData);
            } else {
                if (NetworkUtil.isConnected(ArtistDetailActivity.this)) {
                    getPlayableUrl(mediaData.getMediaId(), mediaData);
                } else {
                    snackbar.show();
                }
            }
        } else {
            buySnackbar.show();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Asks the track API for the song's stream URL on the IO scheduler and handles the result on
     * the main thread. A 200 with a body sets the URL and starts playback; other codes and
     * transport errors only show a toast, so nothing plays.
     */
    private void getPlayableUrl(String id, MediaMetaData data) {
        ApiManager.getAudioAdapter().create(AudioApiInterface.class).getTrackData(authorization, id, LinkConfig.APP_NAME)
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
                                data.setMediaUrl(response.body().getTrackDetail().getUrl());
                                streamingManager.onPlay(data);
                                // When the track belongs to this artist, it is saved to recently
                                // played with the current time and posted as a sticky Item event;
                                // the loop stops at the first slug match, ignoring case.
                                for (int i = 0; i < artistData.getData().getTracks().size(); i++) {
                                    if (artistData.getData().getTracks().get(i).getSlug().equalsIgnoreCase(data.getMediaId())) {
                                        PreviouslyPlayedSongs previouslyPlayedSongs = new PreviouslyPlayedSongs();
                                        previouslyPlayedSongs.setDate(System.currentTimeMillis());
                                        previouslyPlayedSongs.setSlug(data.getMediaId());
                                        previouslyPlayedSongs.setItem(artistData.getData().getTracks().get(i));
                                        RealmCreateOrUpdate.addRecentlyPlayedSong(previouslyPlayedSongs, realm);
                                        EventBus.getDefault().postSticky(artistData.getData().getTracks().get(i));
                                        break;
                                    }
                                }
                            }
                        } else if (response.code() == 404) {
                            Toast.makeText(ArtistDetailActivity.this, LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED, Toast.LENGTH_SHORT).show();
                        } else if (response.code() == 500) {
                            Toast.makeText(ArtistDetailActivity.this, "Error: Internal server", Toast.LENGTH_SHORT).show();
                        } else {
                            // Other codes carry a JSON error body that is parsed into
                            // ErrorMessageResponse; any failure while reading or parsing it is
                            // printed and no toast appears.
                            try {
                                ErrorMessageResponse errorMessageResponse = gson.fromJson(response.errorBody().string(), ErrorMessageResponse.class);
                                Toast.makeText(ArtistDetailActivity.this, errorMessageResponse.getError(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        String errorMessage = "";
                        // Maps the exception type to one of the fixed LinkConfig messages, checked
                        // in this order; any other type gets the internal-server message.
                        if (t instanceof HttpException) {
                            errorMessage = LinkConfig.ERROR_HTTP_EXCEPTION;
                        } else if (t instanceof UnknownHostException) {
                            errorMessage = LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION;
                        } else if (t instanceof SocketTimeoutException) {
                            errorMessage = LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION;
                        } else if (t instanceof ConnectException) {
                            errorMessage = LinkConfig.ERROR_CONNECT_EXCEPTION;
                        } else {
                            errorMessage = LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION;
                        }
                        Toast.makeText(ArtistDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Shows the chosen song and gives the manager a media list built from songList with the chosen
     * entry at position. Unless called from the queue, it first saves songList as the current
     * list, empties the Realm queue, re-adds every song in its own transaction, and later
     * collapses the panel. Example: three songs and position 1 give a three-entry list whose
     * middle entry is mediaMetaData.
     */
    public void updateListAndPlayer(MediaMetaData mediaMetaData, List<Item> songList, int position, List<MediaMetaData> metaDataList, boolean isFromQueue) {
        loadSongDetails(mediaMetaData);
        if (!isFromQueue) RealmCreateOrUpdate.addCurrentSongList(songList, realm);
        if (!isFromQueue) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.delete(QueueRealmData.class);
                }
            });
        }
        for (int i = 0; i < songList.size(); i++) {
            if (!isFromQueue) {
                int finalI = i;
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        QueueRealmData queueRealmData = new QueueRealmData();
                        queueRealmData.setId(songList.get(finalI).getSlug());
                        queueRealmData.setDate(System.currentTimeMillis());
                        queueRealmData.setItem(songList.get(finalI));
                        realm.insertOrUpdate(queueRealmData);
                    }
                });
            }
            MediaMetaData mediaData = new MediaMetaData();
            mediaData.setMediaId(songList.get(i).getSlug());
            mediaData.setMediaTitle(songList.get(i).getTitle());
            mediaData.setMediaArtist(songList.get(i).getArtist());
            mediaData.setMediaDuration(songList.get(i).getDuration());
            mediaData.setMediaArt(songList.get(i).getLogo());
            metaDataList.add(mediaData);
        }
        // Replacing the entry keeps the local flag and URL the caller set, which the freshly built
        // entries lack; position must be within songList.
        metaDataList.set(position, mediaMetaData);
        if (!isFromQueue) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        streamingManager.setShowPlayerNotification(true);
        streamingManager.setPendingIntentAct(getNotificationPendingIntent());
        streamingManager.setPlayMultiple(true);
        streamingManager.setMediaList(metaDataList);
        // indexOf returns position unless an earlier entry compares equal to mediaMetaData.
        streamingManager.setCurrentIndex(metaDataList.indexOf(mediaMetaData));
    }

    /**
     * Passes the song to the static adapter of AllSongsFragment, which must already exist when
     * this runs.
     */
    private void notifyAdapter(MediaMetaData mediaData) {
        AllSongsFragment.adapter.notify(mediaData);
    }

    /**
     * Picks up the static manager instance if one exists now, rebuilds the Realm queue and the
     * manager's media list from the stored current song list, then syncs the player views with any
     * running playback service.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AudioStreamingManager.instance != null) {
            streamingManager = AudioStreamingManager.instance;
        }
        // The queue table is cleared first and then refilled with one transaction per song, so its
        // rows follow CurrentSongList; the rebuilt media entries carry no URL or local flag.
        final List<CurrentSongList> currentSongs = realm.where(CurrentSongList.class).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(QueueRealmData.class);
            }
        });
        if (currentSongs != null) {
            metaDataList = new ArrayList<>();
            for (int i = 0; i < currentSongs.size(); i++) {
                int finalI = i;
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        QueueRealmData queueRealmData = new QueueRealmData();
                        queueRealmData.setId(currentSongs.get(finalI).getSong().getSlug());
                        queueRealmData.setDate(System.currentTimeMillis());
                        queueRealmData.setItem(currentSongs.get(finalI).getSong());
                        realm.insertOrUpdate(queueRealmData);
                    }
                });
                MediaMetaData mediaData = new MediaMetaData();
                mediaData.setMediaId(currentSongs.get(i).getSong().getSlug());
                mediaData.setMediaArtist(currentSongs.get(i).getSong().getArtist());
                mediaData.setMediaArt(currentSongs.get(i).getSong().getLogo());
                mediaData.setMediaTitle(currentSongs.get(i).getSong().getTitle());
                mediaData.setMediaDuration(currentSongs.get(i).getSong().getDuration());
                metaDataList.add(mediaData);
            }
            streamingManager.setMediaList(metaDataList);
        }
        checkAlreadyPlaying();
    }

    /**
     * When the streaming service is running, rebuilds the playing song from the preferences saved
     * by showMediaInfo, unhides the panel, matches the button and spinner views to the manager's
     * last playback state, and fills the seek bars from the static player's position and duration.
     * When it is not running, the panel is hidden.
     */
    private void checkAlreadyPlaying() {
        if (isMyServiceRunning(AudioStreamingService.class)) {
            // Keys match those written in showMediaInfo; missing keys fall back to empty strings
            // and false.
            final String mediaId = preferences.getString("mediaId", "");
            final String mediaTitle = preferences.getString("mediaTitle", "");
            final String mediaArtist = preferences.getString("mediaArtist", "");
            final String mediaUrl = preferences.getString("mediaUrl", "");
            final String mediaImage = preferences.getString("mediaImage", "");
            final String mediaDuration = preferences.getString("mediaDuration", "");
            final boolean isDownloaded = preferences.getBoolean("downloaded", false);
            MediaMetaData data = new MediaMetaData();
            data.setMediaId(mediaId);
            data.setMediaUrl(mediaUrl);
            data.setMediaArt(mediaImage);
            data.setMediaTitle(mediaTitle);
            data.setMediaArtist(mediaArtist);
            data.setMediaDuration(mediaDuration);
            data.setLocal(isDownloaded);
            if (slidingUpPanelLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_PAUSED) {
                data.setPlayState(PlaybackStateCompat.STATE_PAUSED);
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                miniPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                playerProgressBar.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
            } else if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_NONE) {
                data.setPlayState(PlaybackStateCompat.STATE_NONE);
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                miniPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                playerProgressBar.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
            } else if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                // Only the playing branch replaces currentSong, using the manager's current audio;
                // if that is null, the views are left as they were.
                currentSong = streamingManager.getCurrentAudio();
                if (currentSong != null) {
                    currentSong.setPlayState(streamingManager.mLastPlaybackState);
                    data.setPlayState(PlaybackStateCompat.STATE_PLAYING);
                    miniPlayButton.setVisibility(View.GONE);
                    fullPlayBtn.setVisibility(View.GONE);
                    miniPauseButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);
                    playerProgressBar.setVisibility(View.GONE);
                    fullPlayerProgressBar.setVisibility(View.GONE);
                }
            } else if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_BUFFERING) {
                data.setPlayState(PlaybackStateCompat.STATE_BUFFERING);
                miniPlayButton.setVisibility(View.GONE);
                fullPlayBtn.setVisibility(View.GONE);
                miniPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                playerProgressBar.setVisibility(View.VISIBLE);
                fullPlayerProgressBar.setVisibility(View.VISIBLE);
            }
            Timber.d("checkAlreadyPlaying: " + (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            // Duration is read before setUpSeekBar runs so the length label uses this track's
            // value.
            duration = (int) AudioPlaybackListener.exoPlayer.getDuration();
            setUpSeekBar(miniSeekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            setUpSeekBar(fullSeekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            playingSong = data;
            showMediaInfo(data);
            loadSongDetails(data);
        } else {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    /**
     * Scans the running services for one whose class name equals the given class's name and
     * returns true on the first match.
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
     * Writes the title and artist to both players, shows the offline icons only for local songs,
     * and loads the artwork into the background, mini and full images, using the placeholder for a
     * null, empty or failing URL.
     */
    private void loadSongDetails(MediaMetaData selectedAudio) {
        miniTitle.setText(selectedAudio.getMediaTitle());
        miniOwner.setText(selectedAudio.getMediaArtist());
        playerTitle.setText(selectedAudio.getMediaTitle());
        playerOwner.setText(selectedAudio.getMediaArtist());
        if (selectedAudio.isLocal()) {
            offlineMiniIcon.setVisibility(View.VISIBLE);
            offlineFullIcon.setVisibility(View.VISIBLE);
        } else {
            offlineFullIcon.setVisibility(View.INVISIBLE);
            offlineMiniIcon.setVisibility(View.INVISIBLE);
        }
        if (selectedAudio.getMediaArt() != null && !selectedAudio.getMediaArt().equalsIgnoreCase("")) {
            Picasso.with(this)
                    .load(selectedAudio.getMediaArt())
                    .placeholder(R.drawable.song_placeholder)
                    .error(R.drawable.song_placeholder)
                    .into(backgroundImage);
            Picasso.with(this)
                    .load(selectedAudio.getMediaArt())
                    .placeholder(R.drawable.song_placeholder)
                    .error(R.drawable.song_placeholder)
                    .into(miniImage);
            Picasso.with(this)
                    .load(selectedAudio.getMediaArt())
                    .placeholder(R.drawable.song_placeholder)
                    .error(R.drawable.song_placeholder)
                    .into(fullImage);
        } else {
            backgroundImage.setImageResource(R.drawable.song_placeholder);
            miniImage.setImageResource(R.drawable.song_placeholder);
            fullImage.setImageResource(R.drawable.song_placeholder);

        }
    }

    /**
     * Formats duration and progress, both in milliseconds, as mm:ss in the shared length and
     * progress labels and moves the given bar. Minutes and seconds under 10 get a leading zero.
     * Example: duration 185000 gives 185 s, which is 3 min 5 s, shown as "03:05"; progress 725000
     * gives "12:05".
     */
    private void setUpSeekBar(SeekBar seekBar, int progress) {
        long totalSeconds = duration / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;

        if (minutes < 10L) {
            if (seconds < 10) {
                audioLength.setText("0" + minutes + ":0" + seconds);
            } else {
                audioLength.setText("0" + minutes + ":" + seconds);
            }
        } else {
            if (seconds < 10) {
                audioLength.setText("" + minutes + ":0" + seconds);
            } else {
                audioLength.setText("" + minutes + ":" + seconds);
            }
        }
        seekBar.setProgress(progress);
        totalSeconds = progress / 1000;
        minutes = totalSeconds / 60;
        seconds = totalSeconds % 60;

        if (minutes < 10L) {
            if (seconds < 10) {
                audioProgress.setText("0" + minutes + ":0" + seconds);
            } else {
                audioProgress.setText("0" + minutes + ":" + seconds);
            }
        } else {
            if (seconds < 10) {
                audioProgress.setText("" + minutes + ":0" + seconds);
            } else {
                audioProgress.setText("" + minutes + ":" + seconds);
            }
        }
        // The listener is replaced on every update. Only drags by the user seek, and the manager
        // then reschedules its seek bar updates.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    streamingManager.onSeekTo(progress);
                    streamingManager.scheduleSeekBarUpdate();
                }
            }
        });
    }

    /**
     * Makes the song current and saves its fields to preferences, which checkAlreadyPlaying reads
     * back on resume; apply writes them asynchronously. The bars are reset to 0 when duration is
     * 1, and both maximums follow duration.
     */
    private void showMediaInfo(MediaMetaData selectedAudio) {
        currentSong = selectedAudio;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("mediaId", selectedAudio.getMediaId());
        editor.putString("mediaTitle", selectedAudio.getMediaTitle());
        editor.putString("mediaArtist", selectedAudio.getMediaArtist());
        editor.putString("mediaUrl", selectedAudio.getMediaUrl());
        editor.putString("mediaImage", selectedAudio.getMediaArt());
        editor.putString("mediaDuration", selectedAudio.getMediaDuration());
        editor.putBoolean("downloaded", selectedAudio.isLocal());
        editor.apply();
        if (duration == 1) {
            miniSeekBar.setProgress(0);
            fullSeekBar.setProgress(0);
        }
        miniSeekBar.setMax(duration);
        fullSeekBar.setMax(duration);
    }

    /**
     * Back closes the innermost open layer: the popup menu first, then, with the player expanded,
     * the queue menu, the queue (re-enabling the panel) or the player itself by collapsing it.
     * Only when none of these is open does the default back handling run.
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
                slidingUpPanelLayout.setEnabled(true);
                slidingUpPanelLayout.setClickable(true);
            } else {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Subscribes to playback callbacks and registers with EventBus on each start; a subscription
     * failure is printed and does not stop the registration. onStop unregisters only from
     * EventBus, and the callback subscription is dropped in onDestroy.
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
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches on the view id. The next buttons clear repeat before skipping. Repeat and shuffle
     * toggle, turning one on turns the other off, and both flags are sent on every change. The
     * queue button toggles the sheet, disabling the panel while it builds a new queue view. Play
     * and pause are ignored until a song is current.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.forward_btn) {
            if (isRepeat) {
                isRepeat = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
            }
            streamingManager.onRepeat(isRepeat);
            streamingManager.onSkipToNext();
        }
        if (view.getId() == R.id.mini_next) {
            if (isRepeat) {
                isRepeat = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
            }
            streamingManager.onRepeat(isRepeat);
            streamingManager.onSkipToNext();
        }
        if (view.getId() == R.id.previous_btn) {
            streamingManager.onSkipToPrevious();
        }
        if (view.getId() == R.id.mini_previous) {
            streamingManager.onSkipToPrevious();
        }
        if (view.getId() == R.id.play_btn_layout || view.getId() == R.id.mini_play_btn_layout) {
            if (currentSong != null) {
                playPauseEvent(view);
            }
        }
        if (view.getId() == R.id.repeat_btn) {
            if (isRepeat) {
                isRepeat = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
            } else {
                isRepeat = true;
                isShuffle = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.colorAccent));
                shuffleButton.setColorFilter(getResources().getColor(R.color.text_white));
            }
            streamingManager.onShuffle(isShuffle);
            streamingManager.onRepeat(isRepeat);
        }
        if (view.getId() == R.id.shuffle_btn) {
            if (isShuffle) {
                isShuffle = false;
                shuffleButton.setColorFilter(getResources().getColor(R.color.text_white));
            } else {
                isShuffle = true;
                isRepeat = false;
                shuffleButton.setColorFilter(getResources().getColor(R.color.colorAccent));
                repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
            }
            streamingManager.onRepeat(isRepeat);
            streamingManager.onShuffle(isShuffle);
        }
        if (view.getId() == R.id.show_queue_list) {
            if (queueSlideUp.isVisible()) {
                queueDim.setVisibility(View.GONE);
                queueSlideUp.hide();
            } else {
                slidingUpPanelLayout.setEnabled(false);
                slidingUpPanelLayout.setClickable(false);
                QueueListSlideUp queueListSlideUp = new QueueListSlideUp(ArtistDetailActivity.this, queueSlideUp, queueListLayout, queueDim, queuePopUpSlider, queuePopUpMenu, queuePopUpDim, streamingManager, this);
                queueListSlideUp.showQueueList();
            }
        }
    }

    /**
     * Toggles from the manager's live isPlaying state rather than from the visible buttons, and
     * resumes by calling onPlay with currentSong.
     */
    private void playPauseEvent(View view) {
        if (streamingManager.isPlaying()) {
            streamingManager.onMusicPause();
            miniPlayButton.setVisibility(View.VISIBLE);
            fullPlayBtn.setVisibility(View.VISIBLE);
            miniPauseButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
        } else {
            streamingManager.onPlay(currentSong);
            miniPlayButton.setVisibility(View.GONE);
            fullPlayBtn.setVisibility(View.GONE);
            miniPauseButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the popup for an item sent as a sticky event, then removes the event so the popup does
     * not reopen on the next start.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MenuItemEvent event) {
        showPopupMenu(event.getItem());
        EventBus.getDefault().removeStickyEvent(event);
    }


    /**
     * Forwards download broadcasts for the slug in the intent to the song list adapter. Progress
     * broadcasts include the Download parcel, while cancel and error pass null, and an error also
     * shows a toast.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("slug");
            if (intent.getAction().equals("message_progress")) {
                Download download = intent.getParcelableExtra("download");

                AllSongsFragment.adapter.notifyDownloading(id, download, intent.getAction());

            } else {
                AllSongsFragment.adapter.notifyDownloading(id, null, intent.getAction());
                if (intent.getAction().equals("message_error")) {
                    Toast.makeText(ArtistDetailActivity.this, "Error occurred while downloading. Try Again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    /**
     * Listens for the three download actions through LocalBroadcastManager; unregistering first
     * keeps a single registration when bulk download is tapped repeatedly.
     */
    private void registerReceiver() {

        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_progress");
        intentFilter.addAction("message_error");
        intentFilter.addAction("message_cancel");
        bManager.unregisterReceiver(broadcastReceiver);
        bManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Three tabs, one per title, each an AllSongsFragment given the artist data and a type of
     * "song", "album" or "artist"; any position other than 0 or 1 gets "artist".
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        String pageTitles[] = {"All Songs", "Albums", "Similar Artists "};

        public ViewPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                Fragment fragment = new AllSongsFragment();
                Bundle b = new Bundle();
                b.putString("type", "song");
                b.putParcelable("artist_data", artistData.getData());
                fragment.setArguments(b);

                return fragment;
            } else if (position == 1) {
                Fragment fragment = new AllSongsFragment();
                Bundle b = new Bundle();
                b.putString("type", "album");
                b.putParcelable("artist_data", artistData.getData());
                fragment.setArguments(b);

                return fragment;
            } else {
                Fragment fragment = new AllSongsFragment();
                Bundle b = new Bundle();
                b.putString("type", "artist");
                b.putParcelable("artist_data", artistData.getData());
                fragment.setArguments(b);

                return fragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }
}
