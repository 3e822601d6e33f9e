/*
 * Shows one playlist or album as a track list and hosts a sliding mini and full player that drives
 * a shared AudioStreamingManager. onCreate reads the intent extras and either asks
 * ArtistDetailViewModel for the playlist, which observePlaylistData turns into the adapter and
 * button handlers, or, for a downloaded album, builds the list from Realm. Every track pick
 * follows the same steps: build a MediaMetaData, look it up among the DownloadRealmData records,
 * rebuild the queue in updateListAndPlayer, then play the local file or fetch a url in
 * getPlayableUrl. The manager reports back through the CurrentSessionCallback methods, which
 * update buttons, seek bars and song details, while download progress arrives by local broadcast
 * and EventBus and is passed to the adapter. The shown song is mirrored into SharedPreferences so
 * that checkAlreadyPlaying can restore the player view in onResume.
 */
package com.vellania.geet.audio.musichomefragment.audioplayeractivity;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Gravity;
import android.view.View;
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
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.vellania.geet.MainApplication;
import com.vellania.geet.R;
import com.vellania.geet.adapter.audio.AudioRecyclerViewAdapter;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.AudioApiInterface;
import com.vellania.geet.audio.SlideUpMenu;
import com.vellania.geet.audio.artist.ArtistDetailViewModel;
import com.vellania.geet.audio.download.Download;
import com.vellania.geet.audio.download.DownloadModel;
import com.vellania.geet.audio.entity.CurrentSongList;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.audio.entity.PreviouslyPlayedSongs;
import com.vellania.geet.audio.entity.downloaddata.AlbumDownloadRealmData;
import com.vellania.geet.audio.entity.downloaddata.DownloadList;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;
import com.vellania.geet.audio.entity.downloaddata.DownloadingQueueItem;
import com.vellania.geet.audio.entity.playlistdata.PlaylistData;
import com.vellania.geet.audio.entity.playlistdata.PlaylistLiveData;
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
 * Implements the streaming callbacks, view clicks, track row clicks and queue row clicks, so this
 * one instance is handed to the manager, to every player button, to the adapter and to
 * QueueListSlideUp.
 */
public class AudioPlayerActivity extends AppCompatActivity implements CurrentSessionCallback, View.OnClickListener,
        AudioRecyclerViewAdapter.OnClickListener, QueueListSlideUp.OnQueueItemClickListener {
    /**
     * Identifier of the playlist or album from the intent. It is sent to the view model and used
     * in the Realm album lookup, and it is reused as the recently played key and as a notification
     * extra.
     */
    String slug;
    String title,logo;
    /**
     * Track count from the intent, 0 when absent. It is shown as "N tracks" and passed on in the
     * notification intent and in the recently played item.
     */
    int count;
    /**
     * Tracks shown in the list. This stays null until the playlist loads or the downloaded album
     * is read, so handlers that read it assume one of those has happened.
     */
    List<Item> tracks;
    Realm realm;
    AudioRecyclerViewAdapter adapter;
    /**
     * Value of the "type" extra. "downloadedAlbum", compared ignoring case, selects the offline
     * Realm path; any other value is passed to the view model.
     */
    String playlistType;
    String authToken;
    /**
     * Sheet for the per-track menu. It starts hidden, is shown through SlideUpMenu and is closed
     * first by onBackPressed.
     */
    SlideUp popupSlideUp;
    /**
     * Queue list sheet and the menu sheet over it. Both start hidden and are paired with queueDim
     * and queuePopUpDim.
     */
    private SlideUp queuePopUpSlider,queueSlideUp;
    /**
     * Playlist being shown. It is replaced by the loaded data in observePlaylistData, or built
     * from title and logo for a downloaded album, and its slug keys the album download record.
     */
    PlaylistData playlistData;
    SharedPreferences preferences;
    Intent intent;
    /**
     * Logged-in user read from Realm. Its trial and audio pack flags gate playback from row taps
     * and all downloads.
     */
    private UserData user;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    public String TAG=AudioPlayerActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.artist_image)
    ImageView albumCover;
    @BindView(R.id.artist_name) TextView albumName;
    @BindView(R.id.tracks_number) TextView tracksNumber;
    @BindView(R.id.download_btn)
    LinearLayout downloadButton;
    @BindView(R.id.play_all_btn)
    LinearLayout playAllBtn;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.playlist_layout)
    LinearLayout playlistLayout;
    @BindView(R.id.sliding_up_panel)
    SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Song the player currently shows. showMediaInfo and checkAlreadyPlaying set it; play/pause,
     * the more button and onPlayError read it.
     */
    private MediaMetaData currentSong;
    SeekBar seekBar,fullSeekBar;
    TextView titleText;
    TextView ownerText;
    ImageButton miniPlayButton,pauseButton,miniPauseButton,forwardButton,previousButton,miniNextButton,miniPreviousButton,shuffleButton,repeatButton;
    TextView progressText;
    TextView lengthText;
    ImageView moreButton;
    @BindView(R.id.popup_menu)
    View popupMenu;
    @BindView(R.id.dim)
    View dim;
    private View queueDim;
    ArtistDetailViewModel viewModel;
    private View queuePopUpDim;
    /**
     * Length of the current song in milliseconds. It sets the seek bar maximum and the length
     * label, and a value of 1 is treated as no known duration.
     */
    int duration;
    /**
     * Player manager shared across screens. onCreate and onResume take
     * AudioStreamingManager.instance whenever it is set.
     */
    private AudioStreamingManager streamingManager;
    RelativeLayout miniPlayerLayout;
    TextView miniTitleText;
    TextView miniOwnerText;
    ProgressBar miniProgressBar;
    ProgressBar fullProgressBar;
    @BindView(R.id.player_layout)
    RelativeLayout wholePlayerlayout;
    /**
     * Song restored by checkAlreadyPlaying. It is static, so it outlives this instance, and it is
     * used to highlight and scroll to its row whenever a list is built.
     */
    public  static MediaMetaData playingSong;
    ImageView miniImage;
    ImageView fullImage;
    RelativeLayout miniPlayLayout;
    RelativeLayout playLayout;
    /**
     * Repeat and shuffle flags. onClick keeps at most one of them true and pushes both to the
     * manager on every toggle.
     */
    boolean isRepeat=false;
    boolean isShuffle =false;
    ImageView closeFullButton;
    ImageView backgroundImage;
    ImageView closePlayerButton;
    public static SimpleExoPlayer exoPlayer;
    private Snackbar snackbar;
    public static ImageButton fullPlayBtn, playerPlayButton;
    private Snackbar buySnackbar;

    private View queueListLayout;
    /**
     * Queue handed to the manager, in the same order as the list it was built from. playNext and
     * playPrevious write the resolved songs back into it.
     */
    private List<MediaMetaData> metaDataList;
    private View queuePopUpMenu;
    ImageView showQueueButton;
    ImageView miniOfflineIcon;
    ImageView fullOfflineIcon;

    @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //Getting data from previous activity that is sent via intent
        intent = getIntent();
        // The extras read here use the same keys that getNotificationPendingIntent writes, so a
        // notification tap rebuilds this same screen.
        playlistType = intent.getStringExtra("type");
        slug = intent.getStringExtra("slug");
        title = intent.getStringExtra("title");
        logo = intent.getStringExtra("logo");
        count = intent.getIntExtra("count", 0);
        //MORE BUTTON
        //SlideUp is an library having pop up behavior of view. Also sweeping down the view can minimize / hide the view from user
        popupSlideUp = new SlideUpBuilder(popupMenu)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN).build();
        // Opened once for the activity's lifetime and closed in onDestroy. The user row read from
        // it supplies the token that becomes the "Bearer" header for every request.
        realm = Realm.getDefaultInstance();
        //Read logged in user details from the database
        user = RealmRead.findUser(realm);
        //Authentication Token
        authToken = "Bearer " + user.getToken();
        application = ((MainApplication) getApplicationContext());
        // Snackbars are built once and reused: the plain one is shown when offline, and the one
        // with an action when the user has neither a trial nor an audio pack.
        snackbar = Utils.getSnackbar(this, findViewById(android.R.id.content), "");
        buySnackbar = Utils.getSnackBarWithAction(this, findViewById(android.R.id.content), "You should buy Geet package to enable this feature.");
        //Opening information about the playlist / audio album / video album from previous activity which was sent through intent
        getSupportActionBar().setTitle(title);
        albumName.setText(title);
        tracksNumber.setText(count + " tracks");

        preferences = getSharedPreferences(LinkConfig.SHARED_PREFERENCES, MODE_PRIVATE);
        // Reuses the running manager so that an existing playback session keeps its state; a new
        // one is created only when none exists.
        if (AudioStreamingManager.instance != null) {
            streamingManager = AudioStreamingManager.instance;
        } else {
            streamingManager = AudioStreamingManager.getInstance(this);
        }


        titleText = wholePlayerlayout.findViewById(R.id.audio_title);
        ownerText = wholePlayerlayout.findViewById(R.id.audio_owner);
        miniPlayButton = wholePlayerlayout.findViewById(R.id.audioPlay);
        fullPlayBtn=wholePlayerlayout.findViewById(R.id.play_btn);
        miniPauseButton = (ImageButton) wholePlayerlayout.findViewById(R.id.audioPause);
        pauseButton = wholePlayerlayout.findViewById(R.id.pause_btn);
        lengthText = (TextView) wholePlayerlayout.findViewById(R.id.audio_length);
        progressText = (TextView) wholePlayerlayout.findViewById(R.id.audio_progress);
        miniPlayerLayout = (RelativeLayout) wholePlayerlayout.findViewById(R.id.mini_player_layout);
        miniTitleText = (TextView) wholePlayerlayout.findViewById(R.id.audioTitle);
        miniOwnerText = (TextView) wholePlayerlayout.findViewById(R.id.audioOwner);
        seekBar = (SeekBar) wholePlayerlayout.findViewById(R.id.seekBar);
        miniImage = wholePlayerlayout.findViewById(R.id.audio_image);
        miniProgressBar = wholePlayerlayout.findViewById(R.id.player_progress_bar);
        LinearLayout fullPlayerLayout = wholePlayerlayout.findViewById(R.id.full_player_layout);
        fullImage = wholePlayerlayout.findViewById(R.id.full_audio_image);
        previousButton = wholePlayerlayout.findViewById(R.id.previous_btn);
        miniNextButton = wholePlayerlayout.findViewById(R.id.mini_next);
        miniPreviousButton = wholePlayerlayout.findViewById(R.id.mini_previous);
        forwardButton = wholePlayerlayout.findViewById(R.id.forward_btn);
        fullSeekBar = wholePlayerlayout.findViewById(R.id.full_audio_seekBar);
        fullProgressBar = wholePlayerlayout.findViewById(R.id.full_player_progress_bar);
        repeatButton = wholePlayerlayout.findViewById(R.id.repeat_btn);
        shuffleButton = wholePlayerlayout.findViewById(R.id.shuffle_btn);
        miniPlayLayout = wholePlayerlayout.findViewById(R.id.mini_play_btn_layout);
        playLayout = wholePlayerlayout.findViewById(R.id.play_btn_layout);
        closeFullButton = wholePlayerlayout.findViewById(R.id.close_full_layout);
        closePlayerButton = wholePlayerlayout.findViewById(R.id.close_player);
        backgroundImage = wholePlayerlayout.findViewById(R.id.background_image);
        moreButton = wholePlayerlayout.findViewById(R.id.more);
        showQueueButton = wholePlayerlayout.findViewById(R.id.show_queue_list);
        queueListLayout = wholePlayerlayout.findViewById(R.id.queue_list);
        queuePopUpMenu = wholePlayerlayout.findViewById(R.id.queue_pop_menu);
        queueDim = wholePlayerlayout.findViewById(R.id.view);
        queuePopUpDim = wholePlayerlayout.findViewById(R.id.view1);
        miniOfflineIcon = wholePlayerlayout.findViewById(R.id.offline_mini);
        fullOfflineIcon = wholePlayerlayout.findViewById(R.id.offline_full);
        // The clickable dim views catch taps behind the sheets, and a tap closes the sheet above
        // them.
        queueDim.setClickable(true);
        queuePopUpDim.setClickable(true);
        // Both queue sheets start hidden and slide from the bottom. QueueListSlideUp later
        // receives them together with their dims.
        queueSlideUp = new SlideUpBuilder(queueListLayout)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN).build();

        queuePopUpSlider = new SlideUpBuilder(queuePopUpMenu)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN).build();

        // Closing the queue also re-enables the sliding panel, which onClick disabled when the
        // queue was opened.
        queueDim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queueSlideUp.hide();
                queueDim.setVisibility(View.GONE);
                slidingUpPanelLayout.setEnabled(true);
                slidingUpPanelLayout.setClickable(true);
            }
        });

        queuePopUpDim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queuePopUpSlider.hide();
                queuePopUpDim.setVisibility(View.GONE);
            }
        });

        playLayout.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        miniPlayLayout.setOnClickListener(this);
        miniNextButton.setOnClickListener(this);
        miniPreviousButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        showQueueButton.setOnClickListener(this);
        // Collapsing returns the panel to the mini player; onPanelStateChanged then shows the mini
        // layout again.
        closeFullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        // Hides the whole player panel and releases playback through cleanupPlayer.
        closePlayerButton.setOnClickListener(view -> {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            streamingManager.cleanupPlayer(this, true, true);
        });
        // Wraps the current song in an Item of type "track" for the shared menu. currentSong is
        // read without a null check, so this button relies on a song having been shown first.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Item item=new Item();
                item.setSlug(currentSong.getMediaId());
                item.setTitle(currentSong.getMediaTitle());
                item.setLogo(currentSong.getMediaArt());
                item.setArtist(currentSong.getMediaArtist());
                item.setDuration(currentSong.getMediaDuration());
                item.setType("track");
                showPopupMenu(item);
            }
        });
        //Selecting the song title so that a long title scrolls as marquee
        titleText.setSelected(true);
        //Initializing the view model
        viewModel = ViewModelProviders.of(this).get(ArtistDetailViewModel.class);
        //If type is album and album is downloaded, that data is obtained and displayed from realm
        if (!playlistType.equalsIgnoreCase("downloadedAlbum")) {
            // if connected, data is fetched from api
            if (NetworkUtil.isConnected(this)) {
                // Starts the request and then attaches the observer. The observer is bound to this
                // activity's lifecycle, so results are delivered on the main thread while the
                // activity is active.
                viewModel.getPlaylistData(authToken, playlistType, slug);
                observePlaylistData();
            } else {
                //if not connected connection error snackbar is shown and retry option is there to try again
                progressBar.setVisibility(View.GONE);
                // When offline, shows an indefinite snackbar whose Retry repeats the request and
                // the observer set-up without checking connectivity again.
                Snackbar snackbar;
                if (findViewById(android.R.id.content) != null) {
                    snackbar = Snackbar.make(findViewById(android.R.id.content), "Connection to internet is unavailable", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    viewModel.getPlaylistData(authToken, playlistType, slug);
                                    observePlaylistData();
                                }
                            });
                    snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                    snackbar.show();
                }
            }
        } else {
            // Downloaded album path: everything comes from Realm and no request is made.
            progressBar.setVisibility(View.GONE);
            playlistData = new PlaylistData();
            playlistData.setTitle(title);
            playlistData.setLogo(logo);
            // A null or empty logo leaves the cover as it is in the layout instead of loading an
            // image.
            if(logo!=null && !logo.equalsIgnoreCase("")) {
                Picasso.with(this).load(playlistData.getLogo()).placeholder(R.drawable.song_placeholder).into(albumCover);
            }
            //Loading the realm data
            AlbumDownloadRealmData data = (AlbumDownloadRealmData) realm.where(AlbumDownloadRealmData.class).equalTo("id", slug).findFirst();
            // copyFromRealm returns detached objects, so tracks stays usable independently of the
            // Realm instance.
            List<DownloadRealmData> itemList = realm.copyFromRealm(data).getItemList();
            tracks = new ArrayList<>();
            for (int i = 0; i < itemList.size(); i++) {
                tracks.add(itemList.get(i).getItem());
            }

            // Same list set-up as the online path, except that the list is built here
            // synchronously.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter = new AudioRecyclerViewAdapter(this, tracks, "playlist",this);
            //Setting the adapter to the recycler view
            recyclerView.setAdapter(adapter);
            //If already there is a song playing, notifying the update of player and scrolling to the playing song position
            if (playingSong != null) {
                // Highlights the playing song and scrolls to its row. The loop does not break, so
                // if several rows match, the last one is scrolled to.
                adapter.notify(playingSong);
                for(int i = 0; i< tracks.size(); i++) {
                    if(playingSong.getMediaId().equalsIgnoreCase(tracks.get(i).getSlug())) {
                        recyclerView.getLayoutManager().scrollToPosition(i);
                    }
                }
            }
            //Hiding download button, since it should make non visible to user.
            downloadButton.setVisibility(View.GONE);
            // On this path Play all has no trial or purchase check and there is no download
            // button, unlike the handlers set in enableClickPlayAllnDownload for the online path.
            playAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tracks.size() > 0) {
                        playAllSongs(tracks);
                    }
                }
            });
        }

        // Keeps the mini player and the expanded player from showing together while the panel
        // moves.
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Timber.e("onPanelSlide: ");

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Timber.e("onPanelStateChanged: pre "+previousState);
                Timber.e("onPanelStateChanged: new "+newState);
                // Hides the mini player on COLLAPSED→DRAGGING and DRAGGING→EXPANDED, and removes
                // the tap-to-expand handler from the panel's second child.
                if (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED && newState == SlidingUpPanelLayout.PanelState.DRAGGING
                        || previousState == SlidingUpPanelLayout.PanelState.DRAGGING && newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    miniPlayerLayout.setVisibility(View.GONE);
                    slidingUpPanelLayout.getChildAt(1).setOnClickListener(null);

                }
                // Example: EXPANDED→DRAGGING or DRAGGING→COLLAPSED brings the mini player back and
                // makes a tap on the panel expand it; DRAGGING→EXPANDED fails the second test, so
                // the mini player stays hidden.
                if (((previousState == SlidingUpPanelLayout.PanelState.EXPANDED) || (previousState == SlidingUpPanelLayout.PanelState.DRAGGING)) && newState != SlidingUpPanelLayout.PanelState.EXPANDED) {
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
     * Builds a new SlideUpMenu on each call over the shared popupMenu, dim and popupSlideUp; both
     * the more button and row menu taps use this method.
     */
    private void showPopupMenu(Item item) {

       new SlideUpMenu(this, popupMenu, dim,
                popupSlideUp, item, streamingManager, "", false).showPopupMenu();
    }

    /**
     * Plays the first track of the list and puts the whole list in the player queue
     *
     * @param tracks
     */
    private void playAllSongs(List<Item> tracks) {
        // Follows the same flow as a row tap at position 0: metadata, download lookup, queue
        // rebuild, then local play or url fetch. Callers check that tracks is non-empty before
        // calling.
        metaDataList = new ArrayList<>();

        MediaMetaData data = new MediaMetaData();
        data.setMediaId(tracks.get(0).getSlug());
        data.setMediaTitle(tracks.get(0).getTitle());
        data.setMediaArtist(tracks.get(0).getArtist());
        data.setMediaDuration(tracks.get(0).getDuration());
        data.setMediaArt(tracks.get(0).getLogo());

        boolean isDownloaded = false;
        // Scans every download record, comparing slugs ignoring case. The first match marks the
        // song local and takes its url from the getReleasedDate value of the record's item.
        RealmResults<DownloadRealmData> downloadRealmData = realm.where(DownloadRealmData.class).findAll();
        for (int i = 0; i < downloadRealmData.size(); i++) {
            if (tracks.get(0).getSlug().equalsIgnoreCase(downloadRealmData.get(i).getItem().getSlug())) {
                isDownloaded = true;
                data.setLocal(true);
                data.setMediaUrl(downloadRealmData.get(i).getItem().getReleasedDate());
                break;
            }
        }
        // The queue is rebuilt before playback so that the manager has the list and index when
        // onPlay runs now or when the url arrives later.
        notifyAdapter(data);
        updateListAndPlayer(data, tracks, 0,metaDataList,false);
        if (isDownloaded) {
            streamingManager.onPlay(data);
        } else {
            // Offline and not downloaded: nothing plays, but the highlight, queue and song details
            // are already updated.
            if (NetworkUtil.isConnected(this)) {
                getPlayableUrl(tracks.get(0).getSlug(), data);
            } else {
                snackbar.show();
            }
        }
    }

    /**
     * Gets the playable url of a track that is not downloaded from the server and plays it
     *
     * @param slug
     * @param data
     */
    private void getPlayableUrl(String slug, MediaMetaData data) {
        // The request runs on the io scheduler and results arrive on the main thread. Only a 200
        // with a body plays; 404 and 500 get fixed toasts, and any other code is parsed from the
        // error body as ErrorMessageResponse.
        AudioApiInterface apiInterface = ApiManager.getAudioAdapter().create(AudioApiInterface.class);

        // The scheduler calls are chained before subscribe, so the request starts only when the
        // observer below is attached.
        apiInterface.getTrackData(authToken, slug, LinkConfig.APP_NAME).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<SingleTrackData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<SingleTrackData> value) {
                        Gson gson = new Gson();
                        if (value.code() == 200) {
                            if (value.body() != null) {
                                // In the row-tap paths this data is the same object that
                                // updateListAndPlayer placed in the queue, so the queue entry
                                // gains the url as well.
                                data.setMediaUrl(value.body().getTrackDetail().getUrl());
                                streamingManager.onPlay(data);
                                // If the song is one of this screen's tracks, the screen itself
                                // (slug, logo, title, count and type) is saved as recently played
                                // and the track is posted as a sticky EventBus event.
                                // AudioPlayerActivity.this.slug is needed because the parameter
                                // slug hides the field.
                                for (int i = 0; tracks != null && i < tracks.size(); i++) {
                                    if (tracks.get(i).getSlug().equalsIgnoreCase(data.getMediaId())) {
                                        PreviouslyPlayedSongs playedData = new PreviouslyPlayedSongs();
                                        playedData.setDate(System.currentTimeMillis());
                                        playedData.setSlug(AudioPlayerActivity.this.slug);
                                        Item item = new Item();
                                        item.setSlug(AudioPlayerActivity.this.slug);
                                        item.setLogo(logo);
                                        item.setTitle(title);
                                        item.setCount(count);
                                        item.setType(playlistType);
                                        playedData.setItem(item);
                                        // The reply can arrive after onDestroy has closed Realm,
                                        // and the write is skipped in that case.
                                        if (!realm.isClosed()) {
                                            RealmCreateOrUpdate.addRecentlyPlayedSong(playedData, realm);
                                        }
                                        EventBus.getDefault().postSticky(tracks.get(i));
                                        break;
                                    }
                                }
                            }
                        } else if (value.code() == 404) {
                            Toast.makeText(AudioPlayerActivity.this, LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED, Toast.LENGTH_SHORT).show();
                        } else if (value.code() == 500) {
                            Toast.makeText(AudioPlayerActivity.this, "Error: Internal server", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // Any failure in reading or parsing the error body is caught and
                                // logged, so no toast is shown then.
                                ErrorMessageResponse errorMessageResponse = gson.fromJson(value.errorBody().string(), ErrorMessageResponse.class);
                                Toast.makeText(AudioPlayerActivity.this, errorMessageResponse.getError(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        String message = "";
                        if (e instanceof HttpException) {
                            message = LinkConfig.ERROR_HTTP_EXCEPTION;
                        } else if (e instanceof UnknownHostException) {
                            message = LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION;
                        } else if (e instanceof SocketTimeoutException) {
                            message = LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION;
                        } else if (e instanceof ConnectException) {
                            message = LinkConfig.ERROR_CONNECT_EXCEPTION;
                        } else {
                            message = LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION;
                        }

                        Toast.makeText(AudioPlayerActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Songs queued for download, shared through MainApplication
     */
    private List<DownloadList> downloadLists;
    /**
     * Called only after the online playlist has loaded, so tracks and playlistData hold the loaded
     * data when these handlers run.
     */
    private void enableClickPlayAllnDownload() {
        playAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user.isTrial() || user.isAudioPackPurchased()) {
                    if (tracks.size() > 0) {
                        playAllSongs(tracks);
                    }
                } else {
                    buySnackbar.show();
                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (NetworkUtil.isConnected(AudioPlayerActivity.this)) {
                    if (user.isTrial() || user.isAudioPackPurchased()) {
                        // The download list lives on MainApplication, so the same list is seen
                        // wherever it is read; it is created once and then reused.
                        if (application.getDownloadLists() == null) {
                            downloadLists = new ArrayList<>();
                            application.setDownloadLists(downloadLists);
                        }
                        downloadLists = application.getDownloadLists();

                        // Counts tracks already flagged as downloading. Example: 10 tracks with
                        // all 10 flagged gives 10, which is not less than 10, so only the
                        // "Download on progress." snackbar shows.
                        int count = 0;
                        for (int i = 0; i < tracks.size(); i++) {
                            if (tracks.get(i).isDownloading()) {
                                count += 1;
                            }
                        }
                        if (count < tracks.size()) {
                            // The album record is saved first, so the findFirst in the branch for
                            // already downloaded tracks below finds it.
                            AlbumDownloadRealmData albumDownload = new AlbumDownloadRealmData();
                            albumDownload.setId(playlistData.getSlug());
                            albumDownload.setDate(System.currentTimeMillis());
                            albumDownload.setTitle(playlistData.getTitle());
                            albumDownload.setLogo(playlistData.getLogo());

                            // insertOrUpdate overwrites an earlier record with the same id, so
                            // tapping again refreshes the date instead of adding a second album.
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    realm.insertOrUpdate(albumDownload);
                                    Timber.e("haancha" + realm.where(AlbumDownloadRealmData.class).findAll().size());
                                }
                            });

                            List<DownloadRealmData> downloadRealms = realm.where(DownloadRealmData.class).findAll();
                            // Registered before any request starts so that progress broadcasts
                            // reach the adapter.
                            registerReceiver();
                            // count1 keeps the last track index that matched a download record and
                            // is never reset. It equals i only when track i itself matched, so i
                            // != count1 means track i has no record. Example: tracks A and B where
                            // only A matches: at i=0 count1 becomes 0, at i=1 it stays 0, so B is
                            // queued.
                            int count1 = -1;
                            // The download record that matched track count1.
                            int matchedRecord = -1;
                            // Each track is compared against every download record, so the work
                            // grows with tracks times records.
                            for (int i = 0; i < tracks.size(); i++) {

                                for (int j = 0; j < downloadRealms.size(); j++) {
                                    if (downloadRealms.get(j).getItem().getSlug().equalsIgnoreCase(tracks.get(i).getSlug())) {
                                        count1 = i;
                                        matchedRecord = j;
                                    }
                                }

                                int finalI = i;

                                if (i != count1) {
                                    // Tracks already flagged as downloading are skipped, so a
                                    // second tap does not queue them twice.
                                    if (!tracks.get(i).isDownloading()) {

                                        DownloadList downloadList = new DownloadList();
                                        downloadList.setId(tracks.get(i).getSlug());
                                        downloadList.setItem(tracks.get(i));
                                        downloadLists.add(downloadList);
                                        application.setDownloadLists(downloadLists);

                                        Timber.d("kati choti");
                                        // DownloadModel gets true and the album slug here, against
                                        // false and an empty slug in onDownloadClick. The adapter
                                        // is told "bulk_download" before the url request starts.
                                        DownloadModel downloadModel = new DownloadModel(AudioPlayerActivity.this, tracks.get(i), authToken, true, playlistData.getSlug());
                                        adapter.notifyDownloading(tracks.get(i).getSlug(), null, "bulk_download");
                                        downloadModel.getDownloadUrlFromServer();
                                        // Sleeps 40 ms on the calling thread, which is the click
                                        // handler's main thread, between starting each track's
                                        // request.
                                        try {
                                            Thread.sleep(40);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {

                                    // Track already downloaded: its existing record is linked into
                                    // the album's item list unless a record with the same slug is
                                    // already there.
                                    AlbumDownloadRealmData data = realm.where(AlbumDownloadRealmData.class).equalTo("id", playlistData.getSlug()).findFirst();
                                    List<DownloadRealmData> itemList = data.getItemList();
                                    boolean avail = false;
                                    for (int j = 0; j < itemList.size(); j++) {
                                        if (tracks.get(finalI).getSlug().equalsIgnoreCase(itemList.get(j).getItem().getSlug())) {
                                            avail = true;
                                        }
                                    }

                                    if (!avail) {
                                        // matchedRecord is copied into a final variable for the
                                        // transaction; it holds the last record index that matched
                                        // this track.
                                        final int finalRecord = matchedRecord;
                                        realm.executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                data.getItemList().add(downloadRealms.get(finalRecord));
                                                realm.insertOrUpdate(data);
                                            }
                                        });
                                    }
                                }
                            }
                        } else {
                            // Reached when every track is already flagged as downloading.
                            Utils.getSnackbar(AudioPlayerActivity.this, findViewById(android.R.id.content), "Download on progress.").show();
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
    MainApplication application;
    @Override
    public void onDownloadClick(Item track, ImageView isDownload, ImageView downloadImage, ProgressBar progressBar) {
        if (user.isTrial() || user.isAudioPackPurchased()) {
            DownloadModel downloadModel = new DownloadModel(AudioPlayerActivity.this, track, authToken, false, "");
            registerReceiver();
            downloadModel.getDownloadUrlFromServer();

        } else {
            adapter.notifyDownloading(track.getSlug(), null, "message_error");
            buySnackbar.show();
        }
    }
            //Checking whether the service specified to start is currently running one or not
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
            //checking the streaming state, once the streaming state is known. Firstly, seekbar is distributed to current playinng state. Next,the playing song information is loaded to the UI
    private void checkAlreadyPlaying() {
        if (isMyServiceRunning(AudioStreamingService.class)) {
            // Keys not yet written read as empty strings and false.
            String mediaId = preferences.getString("mediaId", "");
            String mediaTitle = preferences.getString("mediaTitle", "");
            String mediaArtist = preferences.getString("mediaArtist", "");
            String mediaUrl = preferences.getString("mediaUrl", "");
            String mediaImage = preferences.getString("mediaImage", "");
            String mediaDuration = preferences.getString("mediaDuration", "");
            boolean isDownloaded = preferences.getBoolean("downloaded", false);
            MediaMetaData audio = new MediaMetaData();
            audio.setMediaId(mediaId);
            audio.setMediaUrl(mediaUrl);
            audio.setMediaArt(mediaImage);
            audio.setMediaTitle(mediaTitle);
            audio.setMediaArtist(mediaArtist);
            audio.setMediaDuration(mediaDuration);
            audio.setLocal(isDownloaded);
            // A hidden panel is shown collapsed so that the mini player appears.
            if (slidingUpPanelLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            // PAUSED and NONE both show the play buttons; PLAYING changes buttons only when the
            // manager has a current audio; BUFFERING shows only the progress bars. Any other state
            // leaves the buttons as they are.
            if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_PAUSED) {
                audio.setPlayState(PlaybackStateCompat.STATE_PAUSED);
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                miniPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                miniProgressBar.setVisibility(View.GONE);
                fullProgressBar.setVisibility(View.GONE);
            } else if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_NONE) {
                audio.setPlayState(PlaybackStateCompat.STATE_NONE);
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                miniPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                miniProgressBar.setVisibility(View.GONE);
                fullProgressBar.setVisibility(View.GONE);
            } else if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                currentSong = streamingManager.getCurrentAudio();
                if (currentSong != null) {
                    currentSong.setPlayState(streamingManager.mLastPlaybackState);
                    audio.setPlayState(PlaybackStateCompat.STATE_PLAYING);
                    miniPlayButton.setVisibility(View.GONE);
                    fullPlayBtn.setVisibility(View.GONE);
                    miniPauseButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);
                    miniProgressBar.setVisibility(View.GONE);
                    fullProgressBar.setVisibility(View.GONE);
                }
            } else if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_BUFFERING) {
                audio.setPlayState(PlaybackStateCompat.STATE_BUFFERING);
                miniPlayButton.setVisibility(View.GONE);
                fullPlayBtn.setVisibility(View.GONE);
                miniPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                miniProgressBar.setVisibility(View.VISIBLE);
                fullProgressBar.setVisibility(View.VISIBLE);

            }
            Timber.d("checkAlreadyPlaying: " + (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            // duration is set before setUpSeekBar and showMediaInfo, which read it for the length
            // label and the seek bar maximum.
            duration = (int) AudioPlaybackListener.exoPlayer.getDuration();
            setUpSeekBar(seekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            setUpSeekBar(fullSeekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            // Stored in the static field so that lists built later can highlight this song.
            playingSong = audio;
            showMediaInfo(audio);
            loadSongDetails(audio);

        } else {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    /**
     * Fills the mini and full player texts and images. Null or empty art falls back to the
     * placeholder, and the offline icons follow isLocal.
     */
    private void loadSongDetails(MediaMetaData audio) {

        miniTitleText.setText(audio.getMediaTitle());
        miniOwnerText.setText(audio.getMediaArtist());
        titleText.setText(audio.getMediaTitle());
        ownerText.setText(audio.getMediaArtist());
        if (audio.isLocal()) {
            miniOfflineIcon.setVisibility(View.VISIBLE);
            fullOfflineIcon.setVisibility(View.VISIBLE);
        } else {
            fullOfflineIcon.setVisibility(View.INVISIBLE);
            miniOfflineIcon.setVisibility(View.INVISIBLE);
        }
        if(audio.getMediaArt()!=null && !audio.getMediaArt().equalsIgnoreCase("")) {
            Picasso.with(AudioPlayerActivity.this).load(audio.getMediaArt()).
                    placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(backgroundImage);
            Picasso.with(AudioPlayerActivity.this).load(audio.getMediaArt()).
                    placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(miniImage);
            Picasso.with(AudioPlayerActivity.this).load(audio.getMediaArt()).
                    placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(fullImage);
        } else {
            backgroundImage.setImageResource(R.drawable.song_placeholder);
            miniImage.setImageResource(R.drawable.song_placeholder);
            fullImage.setImageResource(R.drawable.song_placeholder);

        }
    }

    /**
     * Besides keeping the song, writes its fields under the keys that checkAlreadyPlaying reads;
     * apply saves them in the background. A duration of 1 also resets both bars to 0 before the
     * maximum is set.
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
        if (duration == 1) {
            seekBar.setProgress(0);
            fullSeekBar.setProgress(0);
        }
        seekBar.setMax(duration);
        fullSeekBar.setMax(duration);
    }

    /**
     * Sets up the value in seekBar and textViews for time duration
     *
     * @param seekBar
     * @param progress
     */
    private void setUpSeekBar(final SeekBar seekBar, int progress) {
        // duration is in milliseconds. Example: 185000 gives 185 s, second 5, minute 3, shown as
        // "03:05". Minutes are not split into hours, so 3725000 ms shows as "62:05".
        long second = (duration / 1000) % 60;
        long minute = duration / (1000 * 60);
        if (minute < 10) {
            if (second < 10) {
                lengthText.setText("0" + minute + ":" + "0" + second);

            } else {
                lengthText.setText("0" + minute + ":" + second);

            }
        } else {
            if (second < 10) {
                lengthText.setText(minute + ":" + "0" + second);

            } else {
                lengthText.setText(minute + ":" + second);
            }
        }

        seekBar.setProgress(progress);

        // Same format for the position. Example: 725000 ms gives minute 12, second 5, shown as
        // "12:05".
        second = (progress / 1000) % 60;
        minute = progress / (1000 * 60);
        if (minute < 10) {
            if (second < 10) {
                progressText.setText("0" + minute + ":" + "0" + second);
            } else {
                progressText.setText("0" + minute + ":" + second);
            }
        } else {
            if (second < 10) {
                progressText.setText(minute + ":" + "0" + second);
            } else {
                progressText.setText(minute + ":" + second);

            }
        }


        // The listener is replaced on every call, so each bar has one at a time. Only user drags
        // seek: setProgress above reports fromUser as false, so regular updates never feed back
        // into onSeekTo.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressChangedValue, boolean fromUser) {
                if (fromUser) {
                    streamingManager.onSeekTo(progressChangedValue);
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
     * Resets playlistData, then listens to the view model's live data. Each delivery hides the
     * progress bar and then either builds the list and handlers on 200 or shows a snackbar with
     * the error.
     */
    public void observePlaylistData() {
        playlistData = new PlaylistData();

        viewModel.sendPlaylistDataToObserver().observe(this, new androidx.lifecycle.Observer<PlaylistLiveData>() {
            @Override
            public void onChanged(@Nullable PlaylistLiveData playlistLiveData) {
                progressBar.setVisibility(View.GONE);
                if (playlistLiveData != null) {
                    int responseCode = playlistLiveData.getResponseCode();
                    if (responseCode == 200) {
                        playlistLayout.setVisibility(View.VISIBLE);
                        playlistData = playlistLiveData.getPlaylistDataMain().getPlaylistData();
                        tracks = playlistData.getTracks();
                        // Handlers are wired only after tracks and playlistData hold the loaded
                        // data.
                        enableClickPlayAllnDownload();

                        if(playlistData.getLogo()!=null && !playlistData.getLogo().equalsIgnoreCase("")) {
                            Picasso.with(AudioPlayerActivity.this).load(playlistData.getLogo()).placeholder(R.drawable.song_placeholder).into(albumCover);
                        }
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(AudioPlayerActivity.this, LinearLayoutManager.VERTICAL, false));

                        // playingSong may be null here; the NullPointerException that follows is
                        // caught by this try, and nothing scrolls. As in onCreate, the last
                        // matching row is the one scrolled to.
                        try {
                            for(int i = 0; i< tracks.size(); i++) {
                                if(playingSong.getMediaId().equalsIgnoreCase(tracks.get(i).getSlug())) {
                                    recyclerView.getLayoutManager().scrollToPosition(i);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The adapter receives the list straight from the live data, which is the
                        // same list that tracks refers to.
                        adapter = new AudioRecyclerViewAdapter(AudioPlayerActivity.this, playlistLiveData.getPlaylistDataMain().getPlaylistData().getTracks(),
                                "playlist", AudioPlayerActivity.this);
                        recyclerView.setAdapter(adapter);
                        if (playingSong != null) {
                            adapter.notify(playingSong);
                        }
                    } else {
                        //Error Handling
                        String message = playlistLiveData.getMessage();
                        // The server's message is used unless the code is 404 or 500, which get
                        // fixed texts.
                        if (playlistLiveData.getResponseCode() == 404) {
                            message = LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
                        }
                        if (playlistLiveData.getResponseCode() == 500) {
                            message = "Error: Internal server";
                        }
                        Snackbar.make(findViewById(android.R.id.content),
                                message,
                                Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * The additional functionality added after the original backpress functionality are collapsing of full player and dimming of drop down lists
     */
    @Override
    public void onBackPressed() {
        // Back closes one layer at a time: the track menu first; with the player expanded, the
        // queue menu, then the queue (which also re-enables the panel), then the player itself;
        // only after that the normal back.
        if (popupSlideUp.isVisible()) {
            popupSlideUp.hide();
            dim.setVisibility(View.GONE);
        } else if(slidingUpPanelLayout.getPanelState()== SlidingUpPanelLayout.PanelState.EXPANDED) {
            if(queuePopUpSlider.isVisible()) {
                queuePopUpSlider.hide();
                queuePopUpDim.setVisibility(View.GONE);
            } else if(queueSlideUp.isVisible()) {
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

    @Override
    public void onClick(List<Item> list,int pos) {
        if (user.isTrial() || user.isAudioPackPurchased()) {
            if(list.get(pos).getType().equalsIgnoreCase("track")) {
                metaDataList = new ArrayList<>();

                MediaMetaData data = new MediaMetaData();
                data.setMediaId(list.get(pos).getSlug());
                data.setMediaTitle(list.get(pos).getTitle());
                data.setMediaArtist(list.get(pos).getArtist());
                data.setMediaDuration(list.get(pos).getDuration());
                data.setMediaArt(list.get(pos).getLogo());

                boolean isDownloaded = false;
                // Same download lookup as in playAllSongs, but for the tapped item.
                RealmResults<DownloadRealmData> downloadRealmData = realm.where(DownloadRealmData.class).findAll();
                for (int i = 0; i < downloadRealmData.size(); i++) {
                    if (list.get(pos).getSlug().equalsIgnoreCase(downloadRealmData.get(i).getItem().getSlug())) {
                        isDownloaded = true;
                        data.setLocal(true);
                        data.setMediaUrl(downloadRealmData.get(i).getItem().getReleasedDate());
                        break;
                    }
                }
                notifyAdapter(data);
                updateListAndPlayer(data, list, pos,metaDataList,false);
                if (isDownloaded) {
                    streamingManager.onPlay(data);
                } else {
                    if (NetworkUtil.isConnected(this)) {
                        getPlayableUrl(list.get(pos).getSlug(), data);
                    } else {
                        snackbar.show();
                    }
                }
            }
        } else {
            buySnackbar.show();
        }
    }

    @Override
    public void onMenuClick(Item item) {
        showPopupMenu(item);
    }

    /**
     * Create the pending intent if notification click opens the audio player intent
     *
     * @return pending intent
     */
    private PendingIntent getNotificationPendingIntent() {
        // The extras use the keys onCreate reads, so a tap on the notification reopens this same
        // playlist. SINGLE_TOP reuses an instance already on top, and FLAG_UPDATE_CURRENT with
        // request code 0 replaces the extras of an earlier pending intent.
        Intent notificationIntent = new Intent(this, AudioPlayerActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("slug", slug);
        notificationIntent.putExtra("count", count);
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("type", playlistType);
        notificationIntent.putExtra("logo", logo);
        return PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onPlayError(String message) {
        Toast.makeText(this, "Error playing url", Toast.LENGTH_SHORT).show();
        RealmResults<PreviouslyPlayedSongs> previouslyPlayedSongs = realm.where(PreviouslyPlayedSongs.class).equalTo("slug", currentSong.getMediaId()).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                previouslyPlayedSongs.deleteAllFromRealm();
            }
        });
        EventBus.getDefault().postSticky(tracks.get(0));
    }

    @Override
    public void updatePlaybackState(int state) {
        switch (state) {
            case PlaybackStateCompat.STATE_PLAYING: {
                miniProgressBar.setVisibility(View.GONE);
                fullProgressBar.setVisibility(View.GONE);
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
                miniPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                fullProgressBar.setVisibility(View.GONE);
                miniProgressBar.setVisibility(View.GONE);
                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_PAUSED);
                }
                break;
            }
            case PlaybackStateCompat.STATE_STOPPED: {
                miniProgressBar.setVisibility(View.GONE);
                fullProgressBar.setVisibility(View.GONE);
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                miniPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_STOPPED);
                }
                break;
            }
            case PlaybackStateCompat.STATE_NONE: {
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                miniPauseButton.setVisibility(View.GONE);
                fullProgressBar.setVisibility(View.GONE);
                miniProgressBar.setVisibility(View.GONE);
                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_NONE);
                }
                break;
            }
            case PlaybackStateCompat.STATE_BUFFERING: {
                miniProgressBar.setVisibility(View.VISIBLE);
                fullProgressBar.setVisibility(View.VISIBLE);
                miniPlayButton.setVisibility(View.INVISIBLE);
                fullPlayBtn.setVisibility(View.INVISIBLE);
                miniPauseButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                if (currentSong != null) {
                    currentSong.setPlayState(PlaybackStateCompat.STATE_BUFFERING);
                }
                break;
            }
        }
    }

    /**
     * Play button and pause button events are controlled here
     *
     * @param view
     */
    private void playPauseEvent(View view) {
        // Decides by the manager's live state; resuming passes currentSong to onPlay. The buttons
        // flip at once, and later updatePlaybackState calls set them again.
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

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Skipping forward turns repeat off and tells the manager before the skip.
        if (view.getId() == R.id.forward_btn || view.getId() == R.id.mini_next) {
            if (isRepeat) {
                isRepeat = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
            }
            streamingManager.onRepeat(isRepeat);
            streamingManager.onSkipToNext();

        }
        if (view.getId() == R.id.previous_btn || view.getId() == R.id.mini_previous) {
            streamingManager.onSkipToPrevious();
        }
        if (view.getId() == R.id.play_btn_layout || view.getId() == R.id.mini_play_btn_layout) {
            // Ignored until a song has been shown, because playPauseEvent plays currentSong.
            if (currentSong!=null) {
                playPauseEvent(view);
            }


        }
        // Repeat and shuffle exclude each other: turning one on turns the other off, and both
        // flags are sent each time.
        if (view.getId() == R.id.repeat_btn) {
            if (isRepeat) {
                isRepeat = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
            } else {
                isRepeat = true;
                isShuffle=false;
                repeatButton.setColorFilter(getResources().getColor(R.color.colorAccent));
                shuffleButton.setColorFilter(getResources().getColor(R.color.text_white));
            }
            streamingManager.onShuffle(isShuffle);
            streamingManager.onRepeat(isRepeat);

        }
        if (view.getId() == R.id.shuffle_btn) {
            if (isShuffle) {
                isShuffle=false;
                shuffleButton.setColorFilter(getResources().getColor(R.color.text_white));
            } else {
                isShuffle=true;
                isRepeat=false;
                shuffleButton.setColorFilter(getResources().getColor(R.color.colorAccent));
                repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
            }
            streamingManager.onRepeat(isRepeat);
            streamingManager.onShuffle(isShuffle);
        }
        //Hiding the queue list if it is shown, else locking the sliding panel and showing the queue list
        if (view.getId() == R.id.show_queue_list) {
            if (queueSlideUp.isVisible()) {
                queueDim.setVisibility(View.GONE);
                queueSlideUp.hide();
            } else {
                // The panel is locked while the queue is open; a dim tap, back or a queue pick
                // unlocks it.
                slidingUpPanelLayout.setEnabled(false);
                slidingUpPanelLayout.setClickable(false);
                // A new QueueListSlideUp is built for each opening over the shared sheets and
                // dims.
                QueueListSlideUp queueListSlideUp = new QueueListSlideUp(this, queueSlideUp, queueListLayout, queueDim,
                        queuePopUpSlider, queuePopUpMenu, queuePopUpDim,
                        streamingManager, this);
                queueListSlideUp.showQueueList();
            }
        }
    }

    @Override
    public void mediaDuration(int duration, MediaMetaData mediaMetaData) {
        // A duration of 1 is ignored; any other value updates duration and then the seek bar
        // maximum, the saved preferences and the song details.
        if (duration != 1) {
            this.duration = duration;
            showMediaInfo(mediaMetaData);
            loadSongDetails(mediaMetaData);
        }
    }

    @Override
    public void currentSeekBarPosition(int progress) {
        // Called by the manager on each position update; both bars and the progress label take the
        // same position.
        setUpSeekBar(seekBar, progress);
        setUpSeekBar(fullSeekBar, progress);
    }

    @Override
    public void playSongComplete() {
        // At the end of a song the player returns to 0 and shows the play buttons.
        streamingManager.onSeekTo(0);
        streamingManager.scheduleSeekBarUpdate();
        miniPlayButton.setVisibility(View.VISIBLE);
        fullPlayBtn.setVisibility(View.VISIBLE);
        miniPauseButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
    }

    @Override
    public void playCurrent(int indexP, MediaMetaData currentAudio) {
        // Only updates the index and the highlight; playback is not started here.
        streamingManager.setCurrentIndex(indexP);
        notifyAdapter(currentAudio);
    }

    @Override
    public void playNext(int indexP, MediaMetaData currentAudio) {
        // Uses the same download lookup as a row tap. A local song plays at once, and others wait
        // for getPlayableUrl. The resolved song then replaces its queue entry so the list keeps
        // its url and local flag.
        boolean isDownloaded = false;
        RealmResults<DownloadRealmData> downloadRealmData = realm.where(DownloadRealmData.class).findAll();
        for (int i = 0; i < downloadRealmData.size(); i++) {
            if (currentAudio.getMediaId().equalsIgnoreCase(downloadRealmData.get(i).getItem().getSlug())) {
                isDownloaded = true;
                currentAudio.setLocal(true);
                currentAudio.setMediaUrl(downloadRealmData.get(i).getItem().getReleasedDate());
                break;
            }
        }

        if (isDownloaded) {
            streamingManager.onPlay(currentAudio);
        } else {
            getPlayableUrl(currentAudio.getMediaId(), currentAudio);
        }
        streamingManager.setCurrentIndex(indexP);
        loadSongDetails(currentAudio);
        notifyAdapter(currentAudio);
        if (metaDataList != null) {
            metaDataList.set(indexP, currentAudio);
        }
    }

    @Override
    public void playPrevious(int indexP, MediaMetaData currentAudio) {
        // Same steps as playNext, for the song the manager moved back to.
        boolean isDownloaded = false;
        RealmResults<DownloadRealmData> downloadRealmData = realm.where(DownloadRealmData.class).findAll();
        for (int i = 0; i < downloadRealmData.size(); i++) {
            if (currentAudio.getMediaId().equalsIgnoreCase(downloadRealmData.get(i).getItem().getSlug())) {
                isDownloaded = true;
                currentAudio.setLocal(true);
                currentAudio.setMediaUrl(downloadRealmData.get(i).getItem().getReleasedDate());
                break;
            }
        }

        if (isDownloaded) {
            streamingManager.onPlay(currentAudio);
        } else {
            getPlayableUrl(currentAudio.getMediaId(), currentAudio);
        }
        streamingManager.setCurrentIndex(indexP);
        loadSongDetails(currentAudio);
        notifyAdapter(currentAudio);
        if (metaDataList != null) {
            metaDataList.set(indexP, currentAudio);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a manager created while this screen was away.
        if (AudioStreamingManager.instance != null) {
            streamingManager = AudioStreamingManager.instance;
        }
        // Rebuilds the queue from the CurrentSongList rows. QueueRealmData is cleared and then
        // refilled in one transaction per song, and a metadata list without urls is handed to the
        // manager; checkAlreadyPlaying then restores the player view.
        List<CurrentSongList> songs = realm.where(CurrentSongList.class).findAll();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(QueueRealmData.class);
            }
        });

        if (songs != null) {
            metaDataList = new ArrayList<>();

            for (int i = 0; i < songs.size(); i++) {
                int finalI = i;
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The id is the song slug, so duplicate slugs collapse into one queue row
                        // through insertOrUpdate.
                        QueueRealmData data = new QueueRealmData();
                        data.setId(songs.get(finalI).getSong().getSlug());
                        data.setDate(System.currentTimeMillis());
                        data.setItem(songs.get(finalI).getSong());
                        realm.insertOrUpdate(data);
                    }
                });

                MediaMetaData metaData = new MediaMetaData();
                metaData.setMediaId(songs.get(i).getSong().getSlug());
                metaData.setMediaArtist(songs.get(i).getSong().getArtist());
                metaData.setMediaArt(songs.get(i).getSong().getLogo());
                metaData.setMediaTitle(songs.get(i).getSong().getTitle());
                metaData.setMediaDuration(songs.get(i).getSong().getDuration());
                metaDataList.add(metaData);
            }
            streamingManager.setMediaList(metaDataList);
        }

        checkAlreadyPlaying();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this screen for playback callbacks, and onDestroy removes it. Exceptions from
        // subscribing are only logged.
        try {
            if (streamingManager != null) {
                streamingManager.subscribesCallBack(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // EventBus delivery is registered in onStart and removed in onStop, so onMessageEvent
        // receives events only in between.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.e("onPause: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver, removes the callback and then closes Realm; getPlayableUrl
        // checks isClosed because replies can arrive after this point.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (streamingManager != null) {
            streamingManager.unSubscribeCallBack(this);
        }
        realm.close();
    }

    @Override
    public void onQueueItemClick(List<Item> item,int pos) {
        // Queue pick: unlocks the panel, then follows the row-tap flow with isQueue true, so the
        // stored queue and current song list are kept and the panel state is not changed.
        slidingUpPanelLayout.setEnabled(true);
        slidingUpPanelLayout.setClickable(true);
        metaDataList=new ArrayList<>();

        MediaMetaData data = new MediaMetaData();
        data.setMediaId(item.get(pos).getSlug());
        data.setMediaTitle(item.get(pos).getTitle());
        data.setMediaArtist(item.get(pos).getArtist());
        data.setMediaDuration(item.get(pos).getDuration());
        data.setMediaArt(item.get(pos).getLogo());

        boolean isDownloaded = false;
        RealmResults<DownloadRealmData> downloadRealmData = realm.where(DownloadRealmData.class).findAll();
        for (int i = 0; i < downloadRealmData.size(); i++) {
            if (item.get(pos).getSlug().equalsIgnoreCase(downloadRealmData.get(i).getItem().getSlug())) {
                isDownloaded = true;
                data.setLocal(true);
                data.setMediaUrl(downloadRealmData.get(i).getItem().getReleasedDate());
                break;
            }
        }
        notifyAdapter(data);
        updateListAndPlayer(data, item, pos,metaDataList,true);
        if (isDownloaded) {
            streamingManager.onPlay(data);
        } else {
            if (NetworkUtil.isConnected(this)) {
                getPlayableUrl(item.get(pos).getSlug(), data);
            } else {
                snackbar.show();
            }
        }
    }

    /**
     * Callers pass a new empty list. Entries are appended in itemList order, so index position
     * matches the picked item, and that entry is then replaced by data so the queue holds its url
     * and local flag.
     */
    public void updateListAndPlayer(MediaMetaData data,List<Item> itemList, int position,List<MediaMetaData> metaDataList,boolean isQueue) {
        loadSongDetails(data);
        // Outside the queue path the stored queue is cleared first, then refilled with one
        // transaction per item.
        if(!isQueue) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.delete(QueueRealmData.class);
                }
            });

        }
        for (int i = 0; i < itemList.size(); i++) {
            if(!isQueue) {
                int finalI = i;
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        QueueRealmData data = new QueueRealmData();
                        data.setId(itemList.get(finalI).getSlug());
                        data.setDate(System.currentTimeMillis());
                        data.setItem(itemList.get(finalI));
                        realm.insertOrUpdate(data);
                    }
                });

            }
            MediaMetaData metaData = new MediaMetaData();
            metaData.setMediaId(itemList.get(i).getSlug());
            metaData.setMediaTitle(itemList.get(i).getTitle());
            metaData.setMediaArtist(itemList.get(i).getArtist());
            metaData.setMediaDuration(itemList.get(i).getDuration());
            metaData.setMediaArt(itemList.get(i).getLogo());
            metaDataList.add(metaData);
        }
        // Example: itemList of 5 with position 2 gives 5 entries, and entry 2 becomes data.
        metaDataList.set(position, data);
        if(!isQueue) {
            // Saves the new list as the current songs that onResume rebuilds from, and collapses
            // the panel so the mini player shows.
            RealmCreateOrUpdate.addCurrentSongList(itemList, realm);
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        }
        // Notification, pending intent, multi-play and list are all set before the index; indexOf
        // finds data at position unless an earlier entry compares equal.
        streamingManager.setShowPlayerNotification(true);
        streamingManager.setPendingIntentAct(getNotificationPendingIntent());
        streamingManager.setPlayMultiple(true);
        streamingManager.setMediaList(metaDataList);
        int indexP = metaDataList.indexOf(data);
        streamingManager.setCurrentIndex(indexP);
    }

    /**
     * Relies on the adapter created when the list was built.
     */
    private void notifyAdapter(MediaMetaData data) {
        adapter.notify(data);
    }

    /**
     * Unregisters before registering, so repeated calls from each download tap leave a single
     * registration for the three actions.
     */
    private void registerReceiver() {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_progress");
        intentFilter.addAction("message_error");
        intentFilter.addAction("message_cancel");
        bm.unregisterReceiver(broadcastReceiver);
        bm.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Last progress payload received from a broadcast.
     */
    Download currentDownload;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress carries a parcelable Download; error and cancel pass null to the adapter,
            // and only an error shows a toast.
            String songSlug = intent.getStringExtra("slug");
            if (intent.getAction().equals("message_progress")) {
                currentDownload = intent.getParcelableExtra("download");
                adapter.notifyDownloading(songSlug, currentDownload, intent.getAction());

            } else {
                adapter.notifyDownloading(songSlug, null, intent.getAction());
                if (intent.getAction().equals("message_error")) {
                    Toast.makeText(AudioPlayerActivity.this, "Error occurred while downloading. Try Again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadingQueueItem event) {
        try {
            adapter.notifyDownloading(event.getSongSlug(), event.getDownload(), event.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
