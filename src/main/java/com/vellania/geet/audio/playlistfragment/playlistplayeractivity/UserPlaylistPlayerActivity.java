/*
 * Shows a user's saved playlist, received as the "playlist" intent extra, and drives the shared
 * AudioStreamingManager through a mini player and a full player inside a sliding panel. Tapping a
 * track, a queue entry or "play all" turns the playlist items into a MediaMetaData list, stores
 * the queue in Realm, and then plays the chosen track. A downloaded track plays from its Realm
 * download record; any other track plays only after its URL is fetched from the audio API. The
 * manager reports back through the CurrentSessionCallback methods, which move the buttons, seek
 * bars and adapter highlight, while download progress reaches the adapter through local broadcasts
 * and EventBus events. onCreate opens Realm and binds views, onStart subscribes to the manager and
 * EventBus, and onResume rebuilds the queue and restores the player from saved preferences; onStop
 * and onDestroy undo these steps.
 */
package com.vellania.geet.audio.playlistfragment.playlistplayeractivity;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import com.vellania.geet.adapter.audio.AudioRecyclerViewAdapter;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.AudioApiInterface;
import com.vellania.geet.audio.AudioViewModel;
import com.vellania.geet.audio.SlideUpMenu;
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
import com.vellania.geet.audio.entity.queuedata.QueueRealmData;
import com.vellania.geet.audio.entity.singletrack.SingleTrackData;
import com.vellania.geet.audio.queue.QueueListSlideUp;
import com.vellania.geet.audio.streaming.AudioPlaybackListener;
import com.vellania.geet.audio.streaming.AudioStreamingManager;
import com.vellania.geet.audio.streaming.AudioStreamingService;
import com.vellania.geet.audio.streaming.CurrentSessionCallback;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;
import com.vellania.geet.utils.NetworkUtil;
import com.vellania.geet.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmList;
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
 * One instance serves as the streaming manager's session callback, the click listener for the
 * player buttons, the track list's item listener and the queue list's item listener.
 */
public class UserPlaylistPlayerActivity extends AppCompatActivity implements CurrentSessionCallback, View.OnClickListener,
        AudioRecyclerViewAdapter.OnClickListener, QueueListSlideUp.OnQueueItemClickListener {

    public String TAG = UserPlaylistPlayerActivity.class.getSimpleName();
    @BindView(R.id.play_all_btn)
    LinearLayout playAllBtn;
    @BindView(R.id.download_btn)
    LinearLayout downloadButton;
    @BindView(R.id.artist_image)
    ImageView albumCover;
    @BindView(R.id.artist_name)
    TextView albumName;
    /**
     * Static, so it outlives this activity instance. checkAlreadyPlaying sets it on each resume,
     * and onCreate reads it to highlight and scroll to that track, so a new instance sees the
     * value left by an earlier one.
     */
    public static MediaMetaData playingSong;
    ImageButton previousButton;
    ImageButton forwardButton;
    ImageButton miniNextButton;
    ImageButton miniPlayButton;
    ImageButton miniPauseButton;
    ImageButton miniPreviousButton;
    ImageButton repeatButton;
    ImageButton shuffleButton;
    ImageButton pauseButton;
    /**
     * Repeat and shuffle are kept mutually exclusive by onClick, and both flags are pushed to the
     * streaming manager whenever either changes.
     */
    boolean repeatEnabled = false;
    boolean shuffleEnabled = false;
    TextView lengthText;
    TextView progressText;
    TextView miniTitle;
    TextView miniOwner;
    SeekBar miniSeekBar;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tracks_number)
    TextView tracksNumber;
    @BindView(R.id.player_layout)
    RelativeLayout wholePlayerlayout;
    RelativeLayout playButtonLayout;
    RelativeLayout miniPlayButtonLayout;
    RelativeLayout miniPlayerLayout;
    TextView fullTitle;
    TextView fullOwner;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    ProgressBar playerProgressBar;
    ProgressBar fullPlayerProgressBar;
    ImageView closeFullButton;
    ImageView closePlayerButton;
    public ImageButton fullPlayBtn;
    ImageView miniImage;
    ImageView fullImage;
    ImageView backgroundImage;
    ImageView moreButton;
    ImageView showQueueButton;
    ImageView miniOfflineIcon;
    ImageView fullOfflineIcon;
    SeekBar fullSeekBar;
    @BindView(R.id.sliding_up_panel)
    SlidingUpPanelLayout slidingUpPanelLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    String authToken;
    //popup stuff
    @BindView(R.id.popup_menu)
    View popupMenu;
    @BindView(R.id.dim)
    View dim;
    @BindView(R.id.playlist_layout)
    LinearLayout playlistLayout;
    Realm realm;
    private UserData user;
    /**
     * Stays null until showMediaInfo or checkAlreadyPlaying assigns it; the play/pause layouts do
     * nothing while it is null, and updatePlaybackState copies each new state onto it.
     */
    private MediaMetaData currentSong;
    SlideUp popupMenuSlider;
    private MainApplication mainApplication;
    /**
     * After the bulk-download click runs, this points to the same list the application object
     * holds, so entries added here are visible through mainApplication.getDownloadLists().
     */
    private List<DownloadList> downloadLists;
    UserSavedPlaylistList playlist;
    AudioRecyclerViewAdapter adapter;
    private Snackbar snackbar;
    private Snackbar buySnackbar;

    /**
     * Replaced with a new list on each play action and handed to the streaming manager as its
     * media list, so its order must match the queue the user chose.
     */
    private List<MediaMetaData> metaDataList;
    SharedPreferences preferences;
    private AudioStreamingManager streamingManager;
    private SlideUp queueSlideUp;
    private SlideUp queuePopUpSlider;
    /**
     * Treated as milliseconds by setUpSeekBar, which divides it by 1000. It also becomes the
     * maximum of both seek bars in showMediaInfo.
     */
    int duration;
    private View queueDim;
    private View queueListLayout;
    private View queuePopUpDim;
    private View queuePopUpMenu;
    Item selectedItem;

    /**
     * Receives the three local broadcast actions from initIntentFilter. A progress broadcast
     * carries a parcelable Download under "download"; cancel and error pass null to the adapter,
     * and an error also shows a toast. The track is named by the "slug" extra.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String songId = intent.getStringExtra("slug");

            // The receiver is registered only with initIntentFilter, so the action is one of the
            // three added there and is not null.
            if (intent.getAction().equals("message_progress")) {
                Download download = intent.getParcelableExtra("download");
                adapter.notifyDownloading(songId, download, intent.getAction());

            } else {
                adapter.notifyDownloading(songId, null, intent.getAction());
                if (intent.getAction().equals("message_error")) {
                    Toast.makeText(UserPlaylistPlayerActivity.this, "Error occurred while downloading. Try Again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Starts a single-track download. The receiver is registered again before the request starts
     * so that its progress broadcasts reach the adapter.
     */
    @Override
    public void onDownloadClick(Item item, ImageView download, ImageView done, ProgressBar progress) {
        // The bulk path in onCreate passes true and the playlist id instead of these two
        // arguments.
        DownloadModel downloadModel = new DownloadModel(this, item, authToken, false, "");
        registerReceiver();
        downloadModel.getDownloadUrlFromServer();
    }


    /**
     * Plays the tapped entry with the whole list as the queue. Entries whose type is not "track"
     * (compared ignoring case) do nothing, and users who are neither on trial nor have bought the
     * audio pack see the buy snackbar.
     */
    @Override
    public void onClick(List<Item> items, int pos) {
        if (user.isTrial() || user.isAudioPackPurchased()) {
            if (items.get(pos).getType().equalsIgnoreCase("track")) {
                metaDataList = new ArrayList<>();
                MediaMetaData data = new MediaMetaData();
                data.setMediaId(items.get(pos).getSlug());
                data.setMediaTitle(items.get(pos).getTitle());
                data.setMediaArtist(items.get(pos).getArtist());
                data.setMediaDuration(items.get(pos).getDuration());
                data.setMediaArt(items.get(pos).getLogo());
                boolean isOffline = false;
                // Linear scan over every download record, matching slugs without regard to case.
                // The first match marks the track as local and uses that record's
                // getReleasedDate() value as the media URL, so no network call is needed.
                List<DownloadRealmData> downLoadedItems = realm.where(DownloadRealmData.class).findAll();
                for (int i = 0; i < downLoadedItems.size(); i++) {
                    if (items.get(pos).getSlug().equalsIgnoreCase(downLoadedItems.get(i).getItem().getSlug())) {
                        data.setLocal(true);
                        data.setMediaUrl(downLoadedItems.get(i).getItem().getReleasedDate());
                        isOffline = true;
                        break;
                    }
                }
                // The adapter highlight moves at once, before playback or the URL fetch has
                // started.
                notifyAdapter(data);

                // Passing false makes updateListAndPlayer rewrite the Realm queue and saved song
                // list and collapse the panel; it also gives the manager its list and index before
                // onPlay is called.
                updateListAndPlayer(data, items, pos, metaDataList, false);
                // A local track plays at once. Otherwise a connection is required, and playback
                // starts later in getPlayableUrl's onNext; with no connection only the snackbar
                // shows, though the queue was already rewritten.
                if (isOffline) streamingManager.onPlay(data);
                else {
                    if (NetworkUtil.isConnected(this))
                        getPlayableUrl(data.getMediaId(), data);
                    else
                        snackbar.show();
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
     * A new SlideUpMenu is built for each request but shares the single popupMenuSlider, popupMenu
     * and dim views, so only one track menu is open at a time.
     */
    private void showPopupMenu(Item item) {
        new SlideUpMenu(this, popupMenu, dim, popupMenuSlider, item, streamingManager, "", false).showPopupMenu();
    }

    @Override
    public void currentSeekBarPosition(int progress) {
        setUpSeekBar(miniSeekBar, progress);
        setUpSeekBar(fullSeekBar, progress);
    }

    @Override
    public void playCurrent(int indexP, MediaMetaData currentAudio) {
        streamingManager.setCurrentIndex(indexP);
        notifyAdapter(currentAudio);
    }

    @Override
    public void playNext(int indexP, MediaMetaData currentAudio) {
        boolean isOffline = false;
        List<DownloadRealmData> downLoadedItems = realm.where(DownloadRealmData.class).findAll();
        for (int i = 0; i < downLoadedItems.size(); i++) {
            if (currentAudio.getMediaId().equalsIgnoreCase(downLoadedItems.get(i).getItem().getSlug())) {
                currentAudio.setLocal(true);
                currentAudio.setMediaUrl(downLoadedItems.get(i).getItem().getReleasedDate());
                isOffline = true;
                break;
            }
        }
        if (isOffline) streamingManager.onPlay(currentAudio);
        else getPlayableUrl(currentAudio.getMediaId(), currentAudio);

        // Runs after the play or fetch call has been issued; for streamed tracks playback starts
        // only later, when getPlayableUrl's response arrives.
        streamingManager.setCurrentIndex(indexP);
        loadSongDetails(currentAudio);
        notifyAdapter(currentAudio);
    }

    @Override
    public void playPrevious(int indexP, MediaMetaData currentAudio) {
        boolean isOffline = false;
        List<DownloadRealmData> downLoadedItems = realm.where(DownloadRealmData.class).findAll();
        for (int i = 0; i < downLoadedItems.size(); i++) {
            if (currentAudio.getMediaId().equalsIgnoreCase(downLoadedItems.get(i).getItem().getSlug())) {
                currentAudio.setLocal(true);
                currentAudio.setMediaUrl(downLoadedItems.get(i).getItem().getReleasedDate());
                isOffline = true;
                break;
            }
        }
        if (isOffline) streamingManager.onPlay(currentAudio);
        else getPlayableUrl(currentAudio.getMediaId(), currentAudio);

        streamingManager.setCurrentIndex(indexP);
        loadSongDetails(currentAudio);
        notifyAdapter(currentAudio);
    }

    @Override
    public void playSongComplete() {
        streamingManager.onSeekTo(0);
        streamingManager.scheduleSeekBarUpdate();
        miniPlayButton.setVisibility(View.VISIBLE);
        fullPlayBtn.setVisibility(View.VISIBLE);
        miniPauseButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
    }

    @Override
    public void updatePlaybackState(int usedState) {
        switch (usedState) {
            case PlaybackStateCompat.STATE_NONE:
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);

                pauseButton.setVisibility(View.GONE);
                miniPauseButton.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
                playerProgressBar.setVisibility(View.GONE);


                if (currentSong != null)
                    currentSong.setPlayState(PlaybackStateCompat.STATE_NONE);
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                playerProgressBar.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);

                miniPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);

                if (currentSong != null)
                    currentSong.setPlayState(PlaybackStateCompat.STATE_STOPPED);
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);

                pauseButton.setVisibility(View.GONE);
                miniPauseButton.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
                playerProgressBar.setVisibility(View.GONE);

                if (currentSong != null)
                    currentSong.setPlayState(PlaybackStateCompat.STATE_PAUSED);

                break;
            case PlaybackStateCompat.STATE_PLAYING:
                playerProgressBar.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
                miniPlayButton.setVisibility(View.GONE);
                fullPlayBtn.setVisibility(View.GONE);

                miniPauseButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.VISIBLE);

                if (currentSong != null)
                    currentSong.setPlayState(PlaybackStateCompat.STATE_PLAYING);
                break;
            // While buffering, all four play/pause buttons become INVISIBLE rather than GONE, so
            // they keep their layout space while the two spinners show in their place.
            case PlaybackStateCompat.STATE_BUFFERING:
                playerProgressBar.setVisibility(View.VISIBLE);
                fullPlayerProgressBar.setVisibility(View.VISIBLE);
                miniPlayButton.setVisibility(View.INVISIBLE);
                fullPlayBtn.setVisibility(View.INVISIBLE);
                miniPauseButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);

                if (currentSong != null)
                    currentSong.setPlayState(PlaybackStateCompat.STATE_BUFFERING);

                break;
            default:
        }
    }

    @Override
    public void mediaDuration(int duration, MediaMetaData mediaMetaData) {
        if (duration != 1) {
            this.duration = duration;

            showMediaInfo(mediaMetaData);
            loadSongDetails(mediaMetaData);
        }
    }


    @Override
    public void onQueueItemClick(List<Item> items, int position) {
        slidingUpPanelLayout.setEnabled(true);
        slidingUpPanelLayout.setClickable(true);

        metaDataList = new ArrayList<>();
        MediaMetaData data = new MediaMetaData();

        data.setMediaId(items.get(position).getSlug());
        data.setMediaTitle(items.get(position).getTitle());
        data.setMediaArtist(items.get(position).getArtist());
        data.setMediaDuration(items.get(position).getDuration());
        data.setMediaArt(items.get(position).getLogo());
        boolean isOffline = false;
        List<DownloadRealmData> downLoadedItems = realm.where(DownloadRealmData.class).findAll();
        for (int i = 0; i < downLoadedItems.size(); i++) {
            if (items.get(position).getSlug().equalsIgnoreCase(downLoadedItems.get(i).getItem().getSlug())) {
                data.setLocal(true);
                data.setMediaUrl(downLoadedItems.get(i).getItem().getReleasedDate());
                isOffline = true;
                break;
            }
        }
        notifyAdapter(data);

        updateListAndPlayer(data, items, position, metaDataList, true);
        if (isOffline) streamingManager.onPlay(data);
        else {
            if (NetworkUtil.isConnected(this))
                getPlayableUrl(data.getMediaId(), data);
            else
                snackbar.show();
        }
    }

    /**
     * Closes layers from the top down: the track menu first, then inside the expanded panel the
     * queue menu, then the queue list, then the panel is collapsed. Only when none of these is
     * open does the default back action run.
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
            Timber.d("onBackPressed");
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.forward_btn || view.getId() == R.id.mini_next) {
            // A manual skip forward turns repeat off first and tells the manager, so after next is
            // pressed repeat is no longer active.
            if (repeatEnabled) {
                repeatEnabled = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.black));
            }
            streamingManager.onRepeat(repeatEnabled);
            streamingManager.onSkipToNext();
        }
        if (view.getId() == R.id.previous_btn || view.getId() == R.id.mini_previous) {
            streamingManager.onSkipToPrevious();
        }

        if (view.getId() == R.id.play_btn_layout || view.getId() == R.id.mini_play_btn_layout) {
            if (currentSong != null) {
                playPauseEvent(view);
            }
        }

        // Turning repeat on turns shuffle off, and turning shuffle on turns repeat off; both flags
        // are pushed each time, so the manager never holds both as true from this code.
        if (view.getId() == R.id.repeat_btn) {
            if (repeatEnabled) {
                repeatEnabled = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.black));
            } else {
                repeatEnabled = true;
                shuffleEnabled = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.colorAccent));
                shuffleButton.setColorFilter(getResources().getColor(R.color.black));
            }

            streamingManager.onShuffle(shuffleEnabled);
            streamingManager.onRepeat(repeatEnabled);
        }

        if (view.getId() == R.id.shuffle_btn) {
            if (shuffleEnabled) {
                shuffleEnabled = false;
                shuffleButton.setColorFilter(getResources().getColor(R.color.black));
            } else {
                shuffleEnabled = true;
                repeatEnabled = false;
                shuffleButton.setColorFilter(getResources().getColor(R.color.colorAccent));
                repeatButton.setColorFilter(getResources().getColor(R.color.black));
            }

            streamingManager.onRepeat(repeatEnabled);
            streamingManager.onShuffle(shuffleEnabled);

        }

        // Opening the queue list disables the sliding panel so touches on the list do not drag it.
        // The queue dim, back press or a queue item click enables it again.
        if (view.getId() == R.id.show_queue_list) {

            if (queueSlideUp.isVisible()) {
                queueDim.setVisibility(View.GONE);
                queueSlideUp.hide();
            } else {
                slidingUpPanelLayout.setEnabled(false);
                slidingUpPanelLayout.setClickable(false);
                // A new QueueListSlideUp is built on each open, sharing the queue views and
                // sliders created in onCreate.
                QueueListSlideUp queueListSlideUp = new QueueListSlideUp(this, queueSlideUp, queueListLayout, queueDim,
                        queuePopUpSlider, queuePopUpMenu, queuePopUpDim, streamingManager, this);
                queueListSlideUp.showQueueList();
            }

        }
    }

    /**
     * Chooses by the manager's isPlaying, not by the visible buttons, and flips the buttons at
     * once instead of waiting for updatePlaybackState.
     */
    private void playPauseEvent(View view) {
        if (streamingManager.isPlaying()) {
            streamingManager.onMusicPause();
            miniPlayButton.setVisibility(View.VISIBLE);
            fullPlayBtn.setVisibility(View.VISIBLE);

            miniPauseButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);

        } else {
            // Resumes or restarts with currentSong, which the caller has already checked is not
            // null.
            streamingManager.onPlay(currentSong);
            miniPlayButton.setVisibility(View.GONE);
            fullPlayBtn.setVisibility(View.GONE);

            miniPauseButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPlaylistPlayerActivity.this.onBackPressed();
            }
        });
        progressBar.setVisibility(View.GONE);
        final AudioViewModel viewModel = ViewModelProviders.of(this).get(AudioViewModel.class);

        // This Realm instance belongs to the activity, is used on the main thread by every
        // handler, and is closed in onDestroy.
        realm = Realm.getDefaultInstance();
        user = RealmRead.findUser(realm);
        // Every audio API and download call sends this value as its authorization header.
        authToken = "Bearer " + (user.getToken());

        mainApplication = (MainApplication) getApplicationContext();

        snackbar = Utils.getSnackbar(this, findViewById(android.R.id.content), "");
        buySnackbar = Utils.getSnackBarWithAction(this, findViewById(android.R.id.content),
                "You should buy Geet package to enable this feature.");

        preferences = getSharedPreferences(LinkConfig.SHARED_PREFERENCES, MODE_PRIVATE);

        // Reuses the manager's existing static instance when there is one, so the player state and
        // media list survive across activities.
        if (AudioStreamingManager.instance != null)
            streamingManager = AudioStreamingManager.instance;
        else
            streamingManager = AudioStreamingManager.getInstance(this);

        // The extras must hold a parcelable under "playlist"; getNotificationPendingIntent writes
        // the same key so a relaunch from the notification finds it.
        playlist = getIntent().getExtras().getParcelable("playlist");

        popupMenuSlider = new SlideUpBuilder(popupMenu)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();

        getSupportActionBar().setTitle(playlist.getName());
        albumName.setText(playlist.getName());
        tracksNumber.setText(playlist.getItem().size() + " tracks");
        albumCover.setImageResource(R.drawable.playlist_placeholder);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AudioRecyclerViewAdapter(this, playlist.getItem(), "playlist", this);
        recyclerView.setAdapter(adapter);


        // Highlights the track that was playing when the activity was created. The loop does not
        // break, so if a slug occurs more than once the list scrolls to the last match.
        if (playingSong != null) {
            adapter.notify(playingSong);

            for (int i = 0; i < playlist.getItem().size(); i++) {
                if (playingSong.getMediaId().equalsIgnoreCase(
                        playlist.getItem().get(i).getSlug()
                )) {
                    recyclerView.getLayoutManager().scrollToPosition(i);
                }
            }
        }


        playAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user.isTrial() || user.isAudioPackPurchased()) {
                    playAllSongs();
                } else {
                    buySnackbar.show();
                }
            }
        });
        // Bulk download of the whole playlist: it needs a connection and then an entitlement, and
        // it creates the application's download list if none exists yet.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isConnected(UserPlaylistPlayerActivity.this)) {
                    if (user.isTrial() || user.isAudioPackPurchased()) {
                        if (mainApplication.getDownloadLists() == null) {
                            downloadLists = new ArrayList<>();
                            mainApplication.setDownloadLists(downloadLists);
                        }

                        downloadLists = mainApplication.getDownloadLists();
                        // Counts items already marked as downloading; when every item is, e.g. 5
                        // of 5, nothing starts and a snackbar says a download is in progress.
                        int count = 0;
                        for (int p = 0; p < playlist.getItem().size(); p++) {
                            if (playlist.getItem().
                                    get(p).isDownloading()) {
                                count++;
                            }
                        }
                        if (count < playlist.getItem().size()) {

                            // Creates or updates an album download record keyed by the playlist
                            // id, with the current time and the playlist name, before any items
                            // are linked to it.
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(@NonNull Realm realm) {
                                    AlbumDownloadRealmData data = new AlbumDownloadRealmData();
                                    data.setId(playlist.getId());

                                    data.setDate(System.currentTimeMillis());

                                    data.setTitle(playlist.getName());
                                    realm.insertOrUpdate(data);
                                }
                            });

                            // Snapshot of all downloaded tracks, used to decide for each playlist
                            // item whether to start a download or link the existing record to the
                            // album.
                            final List<DownloadRealmData> downloadedList = realm.where(DownloadRealmData.class).findAll();
                            int index = -1;
                            int downloadedIndex = -1;
                            registerReceiver();
                            // For each item, the inner loop records i and the matching download
                            // position j. Items not matched start a download unless already
                            // downloading; matched items are added to the album's item list.
                            // Example: playlist [a, b] with only b downloaded starts a download
                            // for a and links b's record.
                            for (int i = 0; i < playlist.getItem().size(); i++) {
                                for (int j = 0; j < downloadedList.size(); j++) {
                                    if (downloadedList.get(j).getItem().getSlug().
                                            equalsIgnoreCase(playlist.getItem().
                                                    get(i).getSlug())) {
                                        index = i;
                                        downloadedIndex = j;
                                    }
                                }

                                if (i != index) {
                                    if (!playlist.getItem().get(i).isDownloading()) {
                                        // The entry goes into the shared application list before
                                        // the request starts, and the adapter shows the row as
                                        // downloading at once.
                                        DownloadList downloadList = new DownloadList();
                                        downloadList.setId(playlist.getItem().get(i).getSlug());
                                        downloadList.setItem(playlist.getItem().get(i));
                                        downloadLists.add(downloadList);
                                        mainApplication.setDownloadLists(downloadLists);

                                        DownloadModel downloadModel = new DownloadModel(UserPlaylistPlayerActivity.this, playlist.getItem().get(i), authToken, true, playlist.getId());
                                        adapter.notifyDownloading(playlist.getItem().get(i).getSlug(), null, "bulk_download");
                                        downloadModel.getDownloadUrlFromServer();
                                        try {
                                            // This handler runs on the main thread, so each
                                            // download started pauses it for 40 ms; ten new
                                            // downloads pause it for about 400 ms.
                                            Thread.sleep(40);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // The record inserted by the transaction above is looked up
                                    // again by the playlist id so its managed item list can be
                                    // changed.
                                    AlbumDownloadRealmData downloadRealmData = realm.where(AlbumDownloadRealmData.class).
                                            equalTo("id", playlist.getId()).findFirst();
                                    RealmList<DownloadRealmData> downloadRealmDataList = downloadRealmData.getItemList();
                                    boolean isExist = false;

                                    // Prevents the same track from being added twice to the
                                    // album's item list.
                                    for (int k = 0; k < downloadRealmDataList.size(); k++) {
                                        if (playlist.getItem().get(i).getSlug().equalsIgnoreCase(downloadRealmDataList.get(k).getItem().getSlug())) {
                                            isExist = true;
                                        }
                                    }
                                    if (!isExist) {
                                        // Copied into a final local so the transaction's inner
                                        // class can read the download record's position.
                                        final int finalIndex = downloadedIndex;
                                        realm.executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(@NonNull Realm realm) {
                                                downloadRealmData.getItemList().add(downloadedList.get(finalIndex));
                                                realm.insertOrUpdate(downloadRealmData);
                                            }
                                        });
                                    }

                                }
                            }
                        } else {
                            Snackbar.make(findViewById(android.R.id.content), "Download on progress.",
                                    Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        buySnackbar.show();
                    }
                } else {
                    snackbar.show();
                }
            }
        });


        // The player views live inside player_layout and are looked up by hand rather than bound
        // by ButterKnife.
        wholePlayerlayout = findViewById(R.id.player_layout);
        miniTitle = wholePlayerlayout.findViewById(R.id.audio_title);
        miniOwner = wholePlayerlayout.findViewById(R.id.audio_owner);
        miniPlayButton = wholePlayerlayout.findViewById(R.id.audioPlay);
        fullPlayBtn = wholePlayerlayout.findViewById(R.id.play_btn);
        miniPauseButton = wholePlayerlayout.findViewById(R.id.audioPause);
        pauseButton = wholePlayerlayout.findViewById(R.id.pause_btn);

        lengthText = wholePlayerlayout.findViewById(R.id.audio_length);
        progressText = wholePlayerlayout.findViewById(R.id.audio_progress);
        miniPlayerLayout = wholePlayerlayout.findViewById(R.id.mini_player_layout);
        fullTitle = wholePlayerlayout.findViewById(R.id.audioTitle);
        fullOwner = wholePlayerlayout.findViewById(R.id.audioOwner);

        miniSeekBar = wholePlayerlayout.findViewById(R.id.seekBar);
        miniImage = wholePlayerlayout.findViewById(R.id.audio_image);
        playerProgressBar = wholePlayerlayout.findViewById(R.id.player_progress_bar);

        LinearLayout fullPlayerLayout = wholePlayerlayout.findViewById(R.id.full_player_layout);
        fullImage = wholePlayerlayout.findViewById(R.id.full_audio_image);
        previousButton = wholePlayerlayout.findViewById(R.id.previous_btn);
        miniNextButton = wholePlayerlayout.findViewById(R.id.mini_next);
        miniPreviousButton = wholePlayerlayout.findViewById(R.id.mini_previous);
        forwardButton = wholePlayerlayout.findViewById(R.id.forward_btn);
        fullSeekBar = wholePlayerlayout.findViewById(R.id.full_audio_seekBar);
        fullPlayerProgressBar = wholePlayerlayout.findViewById(R.id.full_player_progress_bar);
        repeatButton = wholePlayerlayout.findViewById(R.id.repeat_btn);
        shuffleButton = wholePlayerlayout.findViewById(R.id.shuffle_btn);

        miniPlayButtonLayout = wholePlayerlayout.findViewById(R.id.mini_play_btn_layout);
        playButtonLayout = wholePlayerlayout.findViewById(R.id.play_btn_layout);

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

        // Clickable dims absorb touches so taps behind an open queue list or queue menu do not
        // reach the views underneath.
        queueDim.setClickable(true);
        queuePopUpDim.setClickable(true);

        // Both queue sliders start hidden at the bottom; QueueListSlideUp and onBackPressed show
        // and hide them.
        queueSlideUp = new SlideUpBuilder(queueListLayout)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();

        queuePopUpSlider = new SlideUpBuilder(queuePopUpMenu)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();

        // Tapping the dim closes the queue list and re-enables the panel, matching the back-press
        // path.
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


        playButtonLayout.setOnClickListener(this);

        forwardButton.setOnClickListener(this);

        previousButton.setOnClickListener(this);

        miniPlayButtonLayout.setOnClickListener(this);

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

        // Hides the whole panel, not just the full player, and asks the manager to clean up the
        // player.
        closePlayerButton.setOnClickListener(view -> {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            streamingManager.cleanupPlayer(this, true, true);

        });

        // Builds an Item from the current song so the same track menu as the list rows can be
        // shown; nothing opens before a song is set.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentSong == null) return;
                Item item = new Item();
                item.setSlug(currentSong.getMediaId());
                item.setTitle(currentSong.getMediaTitle());
                item.setLogo(currentSong.getMediaArt());
                item.setArtist(currentSong.getMediaArtist());
                item.setDuration(currentSong.getMediaDuration());
                showPopupMenu(item);
            }
        });

        miniTitle.setSelected(true);


        // Hides the mini player while the panel is opening or expanded. When it leaves the
        // expanded state the mini player returns, and the panel's second child gets a click
        // listener that expands the panel again.
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Timber.e("onPanelSlide: ");
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Timber.e("onPanelStateChanged: pre " + previousState);
                Timber.e("onPanelStateChanged: new " + newState);

                if ((previousState == SlidingUpPanelLayout.PanelState.COLLAPSED && newState == SlidingUpPanelLayout.PanelState.DRAGGING)
                        || (previousState == SlidingUpPanelLayout.PanelState.DRAGGING && newState == SlidingUpPanelLayout.PanelState.EXPANDED)
                ) {
                    miniPlayerLayout.setVisibility(View.GONE);
                    slidingUpPanelLayout.getChildAt(1).setOnClickListener(null);
                }

                if ((previousState == SlidingUpPanelLayout.PanelState.EXPANDED || previousState == SlidingUpPanelLayout.PanelState.DRAGGING)
                        && newState != SlidingUpPanelLayout.PanelState.EXPANDED) {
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
     * Same flow as a tap on the first row, so the playlist must have at least one item for get(0)
     * to succeed.
     */
    private void playAllSongs() {
        metaDataList = new ArrayList<>();
        MediaMetaData data = new MediaMetaData();
        data.setMediaId(playlist.getItem().get(0).getSlug());
        data.setMediaTitle(playlist.getItem().get(0).getTitle());
        data.setMediaArtist(playlist.getItem().get(0).getArtist());
        data.setMediaDuration(playlist.getItem().get(0).getDuration());
        data.setMediaArt(playlist.getItem().get(0).getLogo());
        boolean isOffline = false;
        List<DownloadRealmData> downLoadedItems = realm.where(DownloadRealmData.class).findAll();
        for (int i = 0; i < downLoadedItems.size(); i++) {
            if (playlist.getItem().get(0).getSlug().equalsIgnoreCase(downLoadedItems.get(i).getItem().getSlug())) {
                data.setLocal(true);
                data.setMediaUrl(downLoadedItems.get(i).getItem().getReleasedDate());
                isOffline = true;
                break;
            }

        }
        notifyAdapter(data);
        updateListAndPlayer(data, playlist.getItem(), 0, metaDataList, false);
        if (isOffline) streamingManager.onPlay(data);
        else {
            if (NetworkUtil.isConnected(UserPlaylistPlayerActivity.this))
                getPlayableUrl(data.getMediaId(), data);
            else
                snackbar.show();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (streamingManager != null) {
            streamingManager.unSubscribeCallBack(this);
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        if (streamingManager != null) {
            try {
                streamingManager.subscribesCallBack(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, so the adapter can be updated directly; any exception is
     * printed and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadingQueueItem downloadingQueueItem) {
        try {
            adapter.notifyDownloading(downloadingQueueItem.getSongSlug(), downloadingQueueItem.getDownload(), downloadingQueueItem.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the playable URL for one track on an IO thread and handles the result on the main
     * thread. Only a 200 response with a body starts playback; the other codes and errors show a
     * toast.
     */
    private void getPlayableUrl(String slug, MediaMetaData data) {
        AudioApiInterface audioApiInterface = ApiManager.getAudioAdapter().create(AudioApiInterface.class);
        Observable<Response<SingleTrackData>> recentlyAddedMusicPojoObservable =
                audioApiInterface.getTrackData(authToken, slug, LinkConfig.APP_NAME);
        recentlyAddedMusicPojoObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<SingleTrackData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<SingleTrackData> singleTrackDataResponse) {
                        Gson gson = new Gson();
                        if (singleTrackDataResponse.code() == 200) {
                            if (singleTrackDataResponse.body() != null) {
                                // The URL is written into the same MediaMetaData the manager's
                                // list holds at the current index, so that entry now has its
                                // stream URL.
                                data.setMediaUrl(singleTrackDataResponse.body().getTrackDetail().getUrl());
                                streamingManager.onPlay(data);
                                // A play is recorded in history and posted as a sticky event only
                                // when the slug belongs to this playlist; tracks from other queue
                                // lists play without this record.
                                for (int i = 0; i < playlist.getItem().size(); i++) {
                                    if (playlist.getItem().get(i).getSlug().equalsIgnoreCase(data.getMediaId())) {
                                        PreviouslyPlayedSongs songObj = new PreviouslyPlayedSongs();
                                        songObj.setDate(System.currentTimeMillis());
                                        songObj.setSlug(data.getMediaId());
                                        songObj.setItem(playlist.getItem().get(i));
                                        RealmCreateOrUpdate.addRecentlyPlayedSong(songObj, realm);
                                        EventBus.getDefault().postSticky(playlist.getItem().get(i));
                                        break;
                                    }
                                }
                            }
                        } else if (singleTrackDataResponse.code() == 404) {
                            Toast.makeText(UserPlaylistPlayerActivity.this, LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED, Toast.LENGTH_SHORT).show();
                        } else if (singleTrackDataResponse.code() == 500) {
                            Toast.makeText(UserPlaylistPlayerActivity.this, "Error: Internal server", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other code is read as a JSON ErrorMessageResponse and its error
                            // text shown; a missing or unreadable body is printed and no toast
                            // appears.
                            try {
                                ErrorMessageResponse errorResponse = gson.fromJson(singleTrackDataResponse.errorBody().string(), ErrorMessageResponse.class);
                                Toast.makeText(UserPlaylistPlayerActivity.this, errorResponse.getError(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        String errorMessage;

                        // The checks run in order and an unmatched type falls to the last message;
                        // e.g. a SocketTimeoutException gets the socket-timeout message.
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


                        Toast.makeText(UserPlaylistPlayerActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Removes the failed song from recently played and posts the first playlist item as the sticky
     * event instead. Needs a non-empty playlist.
     */
    @Override
    public void onPlayError(String errorMessage) {
        Toast.makeText(this, "Error playing url", Toast.LENGTH_SHORT).show();
        MediaMetaData failedSong = streamingManager.getCurrentAudio();
        if (failedSong != null) {
            // Every history row with the failed slug is deleted, not just the latest one.
            RealmResults result = realm.where(PreviouslyPlayedSongs.class).equalTo("slug", failedSong.getMediaId()).findAll();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    result.deleteAllFromRealm();
                }
            });
        }
        EventBus.getDefault().postSticky(playlist.getItem().get(0));
    }

    private void notifyAdapter(MediaMetaData data) {
        // Passes the track to the adapter, which takes care of highlighting that row.
        adapter.notify(data);
    }

    /**
     * Unregistering first means repeated calls, one per download click, leave one registration, so
     * each broadcast is handled once.
     */
    private void registerReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                initIntentFilter());
    }

    /**
     * These three action names must match the ones the download code broadcasts, or the adapter
     * gets no progress updates.
     */
    private IntentFilter initIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_progress");
        intentFilter.addAction("message_error");
        intentFilter.addAction("message_cancel");
        return intentFilter;
    }

    /**
     * Reopens this activity with the current playlist. FLAG_UPDATE_CURRENT replaces the extras of
     * an existing pending intent with request code 0, so the latest playlist is used, and
     * SINGLE_TOP reuses the instance already on top.
     */
    private PendingIntent getNotificationPendingIntent() {
        Intent intent = new Intent(this, UserPlaylistPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("playlist", playlist);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds the manager's media list from the items and puts the resolved data at position. When
     * isQueueItemPlayed is false it also clears and rewrites the Realm queue, collapses the panel
     * and saves the current song list. The list passed in must be empty, as every caller passes a
     * new one, or position would point at the wrong entry.
     */
    public void updateListAndPlayer(MediaMetaData data, List<Item> onQueueItems, int position,
                                    List<MediaMetaData> mediaMetaDataList, boolean isQueueItemPlayed) {
        loadSongDetails(data);
        if (!isQueueItemPlayed)
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    realm.delete(QueueRealmData.class);
                }
            });

        for (int i = 0; i < onQueueItems.size(); i++) {
            // Effectively final copy of i for the transaction's inner class.
            int count = i;

            if (!isQueueItemPlayed) {
                // Each queue row is written in its own transaction, keyed by slug, so duplicate
                // slugs in the items collapse into one row.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(@NonNull Realm realm) {
                        QueueRealmData queueData = new QueueRealmData();
                        queueData.setId(onQueueItems.get(count).getSlug());
                        queueData.setDate(System.currentTimeMillis());
                        queueData.setItem(onQueueItems.get(count));
                        realm.insertOrUpdate(queueData);
                    }
                });
            }
            // These entries carry no URL and no local flag; playNext and playPrevious resolve them
            // when the manager moves to them.
            MediaMetaData mData = new MediaMetaData();
            mData.setMediaId(onQueueItems.get(i).getSlug());
            mData.setMediaTitle(onQueueItems.get(i).getTitle());
            mData.setMediaArtist(onQueueItems.get(i).getArtist());
            mData.setMediaDuration(onQueueItems.get(i).getDuration());
            mData.setMediaArt(onQueueItems.get(i).getLogo());

            mediaMetaDataList.add(mData);

        }

        // Replaces the plain entry with data, which may hold a local URL. Example: three items and
        // position 1 give [m0, data, m2].
        mediaMetaDataList.set(position, data);

        if (!isQueueItemPlayed) slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        if (!isQueueItemPlayed) RealmCreateOrUpdate.addCurrentSongList(onQueueItems, realm);

        streamingManager.setShowPlayerNotification(true);
        streamingManager.setPendingIntentAct(getNotificationPendingIntent());
        streamingManager.setPlayMultiple(true);
        streamingManager.setMediaList(mediaMetaDataList);
        // indexOf uses MediaMetaData.equals and returns the first match; with the list built above
        // that is normally position.
        streamingManager.setCurrentIndex(mediaMetaDataList.indexOf(data));
    }

    /**
     * Fills the title, artist, offline icon and artwork of both players. Null or empty art skips
     * Picasso and sets the placeholder directly; a failed load falls back to the same placeholder.
     */
    private void loadSongDetails(MediaMetaData currentSong) {

        String titleText = currentSong.getMediaTitle();
        String ownerName = currentSong.getMediaArtist();

        fullTitle.setText(titleText);
        fullOwner.setText(ownerName);
        miniTitle.setText(titleText);
        miniOwner.setText(ownerName);
        if (currentSong.isLocal()) {
            miniOfflineIcon.setVisibility(View.VISIBLE);
            fullOfflineIcon.setVisibility(View.VISIBLE);
        } else {
            fullOfflineIcon.setVisibility(View.INVISIBLE);
            miniOfflineIcon.setVisibility(View.INVISIBLE);
        }

        if (currentSong.getMediaArt() != null && !currentSong.getMediaArt().equalsIgnoreCase("")) {
            Picasso.with(this).load(currentSong.getMediaArt())
                    .placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(backgroundImage);
            Picasso.with(this).load(currentSong.getMediaArt())
                    .placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(miniImage);
            Picasso.with(this).load(currentSong.getMediaArt())
                    .placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(fullImage);
        } else {
            backgroundImage.setImageResource(R.drawable.song_placeholder);
            miniImage.setImageResource(R.drawable.song_placeholder);
            fullImage.setImageResource(R.drawable.song_placeholder);
        }

    }

    /**
     * Makes this song the current one and saves its fields under the keys checkAlreadyPlaying
     * reads back. The seek-bar maximum comes from the duration field, so callers set it first; a
     * duration of 1 also resets both bars to zero.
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
            miniSeekBar.setProgress(0);
            fullSeekBar.setProgress(0);
        }

        miniSeekBar.setMax(duration);
        fullSeekBar.setMax(duration);
    }

    /**
     * Formats the total duration and the position as zero-padded mm:ss. Example: duration 185000
     * gives 185 s, so 3 minutes and 5 seconds, shown as "03:05"; progress 754000 gives "12:34".
     * Minutes are not capped, so 100 minutes shows as "100:00".
     */
    private void setUpSeekBar(SeekBar seekBar, int progress) {
        long second = (duration / 1000) % 60;
        long minutes = ((duration / 1000) / 60);
        if (minutes < 10) {
            if (second < 10) {
                lengthText.setText("0" + minutes + ":" + "0" + second);
            } else {
                lengthText.setText("0" + minutes + ":" + second);
            }
        } else {
            if (second < 10) {
                lengthText.setText(minutes + ":" + "0" + second);
            } else {
                lengthText.setText(minutes + ":" + second);
            }
        }

        seekBar.setProgress(progress);

        int currentDurationParse = progress / 1000;
        long currentMinutes = currentDurationParse / 60;
        long currentSeconds = currentDurationParse % 60;

        if (currentMinutes < 10) {
            if (currentSeconds < 10) {
                progressText.setText("0" + currentMinutes + ":" + "0" + currentSeconds);
            } else {
                progressText.setText("0" + currentMinutes + ":" + currentSeconds);
            }
        } else {
            if (currentSeconds < 10) {
                progressText.setText(currentMinutes + ":" + "0" + currentSeconds);
            } else {
                progressText.setText(currentMinutes + ":" + currentSeconds);
            }
        }


        // The listener is replaced on each tick. Only changes made by the user seek, so the
        // setProgress calls above do not send seeks back to the manager.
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

    /**
     * Compares class names of the running services reported by ActivityManager with the given
     * class; the first match returns true.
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
     * Restores the player when the streaming service is running: it rebuilds the song from saved
     * preferences, shows the collapsed panel, sets buttons by the manager's last state, and reads
     * duration and position from the shared player. When the service is not running, the panel is
     * hidden.
     */
    private void checkAlreadyPlaying() {
        if (isMyServiceRunning(AudioStreamingService.class)) {
            String mediaId = preferences.getString("mediaId", "");
            String mediaTitle = preferences.getString("mediaTitle", "");
            String mediaArtist = preferences.getString("mediaArtist", "");
            String mediaUrl = preferences.getString("mediaUrl", "");
            String mediaImageUrl = preferences.getString("mediaImage", "");
            String mediaDuration = preferences.getString("mediaDuration", "");
            boolean downloaded = preferences.getBoolean("downloaded", false);


            MediaMetaData mediaMetaData = new MediaMetaData();
            mediaMetaData.setMediaId(mediaId);
            mediaMetaData.setMediaUrl(mediaUrl);
            mediaMetaData.setMediaArt(mediaImageUrl);
            mediaMetaData.setMediaTitle(mediaTitle);
            mediaMetaData.setMediaArtist(mediaArtist);
            mediaMetaData.setMediaDuration(mediaDuration);
            mediaMetaData.setLocal(downloaded);


            if (slidingUpPanelLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }

            // A last state outside these four, such as stopped, leaves the buttons as they were
            // while the seek bars and details below are still updated.
            if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_PAUSED) {
                mediaMetaData.setPlayState(PlaybackStateCompat.STATE_PAUSED);

                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);

                miniPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);

                playerProgressBar.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
            } else if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_NONE) {
                mediaMetaData.setPlayState(PlaybackStateCompat.STATE_NONE);

                miniPlayButton.setVisibility(View.VISIBLE);
                fullPlayBtn.setVisibility(View.VISIBLE);

                miniPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);

                playerProgressBar.setVisibility(View.GONE);
                fullPlayerProgressBar.setVisibility(View.GONE);
            } else if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_PLAYING) {

                // In the playing case the manager's current audio gets the state, but
                // showMediaInfo below replaces currentSong with the object rebuilt from
                // preferences.
                currentSong = streamingManager.getCurrentAudio();
                if (currentSong != null) {
                    currentSong.setPlayState(streamingManager.mLastPlaybackState);

                    mediaMetaData.setPlayState(PlaybackStateCompat.STATE_PLAYING);

                    miniPlayButton.setVisibility(View.GONE);
                    fullPlayBtn.setVisibility(View.GONE);

                    miniPauseButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);

                    playerProgressBar.setVisibility(View.GONE);
                    fullPlayerProgressBar.setVisibility(View.GONE);
                }

            } else if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_BUFFERING) {
                mediaMetaData.setPlayState(PlaybackStateCompat.STATE_BUFFERING);

                miniPlayButton.setVisibility(View.GONE);
                fullPlayBtn.setVisibility(View.GONE);

                miniPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);

                playerProgressBar.setVisibility(View.VISIBLE);
                fullPlayerProgressBar.setVisibility(View.VISIBLE);
            }

            Timber.d("checkAlreadyPlaying: " + (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());


            // The duration is set before setUpSeekBar so the length text uses this track's value
            // rather than the previous one.
            duration = (int) AudioPlaybackListener.exoPlayer.getDuration();
            setUpSeekBar(miniSeekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            setUpSeekBar(fullSeekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());

            // The restored song becomes the shared playingSong that the next onCreate highlights.
            playingSong = mediaMetaData;
            showMediaInfo(playingSong);

            loadSongDetails(playingSong);

        } else {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    /**
     * Rebuilds the Realm queue from the saved current song list, gives the manager a plain media
     * list without URLs or index, and then restores the player state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AudioStreamingManager.instance != null)
            streamingManager = AudioStreamingManager.instance;

        final List<CurrentSongList> currentSongsList = realm.where(CurrentSongList.class).findAll();
        // The queue table is cleared first so only songs from the saved list remain after the
        // inserts below.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                realm.delete(QueueRealmData.class);
            }
        });

        if (currentSongsList != null) {
            metaDataList = new ArrayList<>();
            for (int i = 0; i < currentSongsList.size(); i++) {
                // Effectively final copy of i for the transaction's inner class; each song is
                // written in its own transaction, keyed by slug.
                int count = i;

                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(@NonNull Realm realm) {
                        QueueRealmData queueData = new QueueRealmData();
                        queueData.setId(currentSongsList.get(count).getSong().getSlug());
                        queueData.setDate(System.currentTimeMillis());
                        queueData.setItem(currentSongsList.get(count).getSong());
                        realm.insertOrUpdate(queueData);
                    }
                });

                MediaMetaData data = new MediaMetaData();
                data.setMediaId(currentSongsList.get(i).getSong().getSlug());
                data.setMediaArtist(currentSongsList.get(i).getSong().getArtist());
                data.setMediaArt(currentSongsList.get(i).getSong().getLogo());
                data.setMediaTitle(currentSongsList.get(i).getSong().getTitle());
                data.setMediaDuration(currentSongsList.get(i).getSong().getDuration());
                metaDataList.add(data);
            }

            streamingManager.setMediaList(metaDataList);
        }

        checkAlreadyPlaying();
    }


}
