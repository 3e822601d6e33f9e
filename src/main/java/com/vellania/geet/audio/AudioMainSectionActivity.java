/*
 * Runs the music section's main screen: five tabbed fragments in a pager, a search entry, a
 * notification badge, banner and full-screen ads, and a sliding panel that holds a mini and a full
 * player driven by the shared AudioStreamingManager. The tab lists hand work to this screen
 * through sticky EventBus events. These are delivered only between onStart and onStop, and each
 * handler removes its event. To play a list, the screen builds MediaMetaData entries, rewrites the
 * stored queue in Realm and marks the song in the favourite and download adapters. It then plays a
 * downloaded file at once or fetches a stream URL first. The manager reports back through
 * CurrentSessionCallback, which updates the buttons, the seek bars and the song saved in
 * preferences, and onResume reads that song back to restore the player while the streaming service
 * runs.
 */
package com.vellania.geet.audio;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Gravity;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.vellania.geet.MainApplication;
import com.vellania.geet.R;
import com.vellania.geet.adapter.audio.DownloadsRecyclerAdapter;
import com.vellania.geet.adapter.audio.FavouriteRecyclerAdapter;
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.entity.CurrentSongList;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.audio.entity.MenuItem;
import com.vellania.geet.audio.entity.PreviouslyPlayedSongs;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;
import com.vellania.geet.audio.entity.favouritedata.UserFavouriteData;
import com.vellania.geet.audio.entity.queuedata.QueueRealmData;
import com.vellania.geet.audio.entity.singletrack.SingleTrackData;
import com.vellania.geet.audio.favouritefragment.FavouriteFragment;
import com.vellania.geet.audio.musicdownloadedfragment.DownloadListFragment;
import com.vellania.geet.audio.musicdownloadedfragment.DownloadedMusicFragment;
import com.vellania.geet.audio.musichomefragment.MusicHomeFragment;
import com.vellania.geet.audio.playlistfragment.UserPlaylistFragment;
import com.vellania.geet.audio.queue.QueueListSlideUp;
import com.vellania.geet.audio.search.AudioSearchActivity;
import com.vellania.geet.audio.streaming.AudioPlaybackListener;
import com.vellania.geet.audio.streaming.AudioStreamingManager;
import com.vellania.geet.audio.streaming.AudioStreamingService;
import com.vellania.geet.audio.streaming.CurrentSessionCallback;
import com.vellania.geet.audio.subscriptionfragment.MusicSubscriptionFragment;
import com.vellania.geet.entity.ErrorMessageResponse;
import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.notificationlist.NotificationActivity;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.setting.SettingActivity;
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
import io.realm.Sort;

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

/**
 * The main screen: search, notification badge, settings, the five tabs (home, downloads,
 * favourites, playlists, subscription), the banner ad row and the mini/full player. The lists in
 * the tabs post sticky events that only this screen takes: a favourite or downloaded song list to
 * play, a song whose menu to open, and a saved playlist whose menu to open.
 */
public class AudioMainSectionActivity extends AppCompatActivity implements CurrentSessionCallback, View.OnClickListener,
        QueueListSlideUp.OnQueueItemClickListener {

    /**
     * Tab order. "position" extras are indexes in it: DownloadService sends position 1 with a
     * downloadPosition for its finished downloads.
     */
    static final int TAB_HOME = 0;
    static final int TAB_DOWNLOADS = 1;
    static final int TAB_FAVOURITES = 2;
    static final int TAB_PLAYLISTS = 3;
    static final int TAB_SUBSCRIPTION = 4;
    /**
     * Its length sets the pager's page count and offscreen limit, and getPageTitle reads it by
     * position, so its order must match the TAB_ constants and the cases in
     * ViewPagerAdapter.getItem.
     */
    private static final String[] TAB_TITLES = {"Home", "Downloads", "Favourites", "Playlists", "Subscription"};

    @BindView(R.id.home_search_view)
    SearchView searchView;
    @BindView(R.id.dim)
    View dim;
    @BindView(R.id.shadow)
    View slideUpDim;
    @BindView(R.id.search_overlay_relative)
    RelativeLayout searchOverlayRelative;
    @BindView(R.id.gad_bottom)
    LinearLayout adLinlay;
    @BindView(R.id.nitvAdImageView)
    ImageView nitvAdImageView;
    @BindView(R.id.main_progress)
    ProgressBar main_progress;
    @BindView(R.id.popup_menu)
    View popupMenu;
    @BindView(R.id.playlist_popup)
    View playlistPopUpMenu;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.number_notification)
    TextView notificationNumber;
    @BindView(R.id.notification)
    FrameLayout notification;

    /**
     * The song shown in the player, read by the favourite and download lists to mark its row.
     */
    public static MediaMetaData currentPlayingSong;
    /**
     * Page of the downloads pager to open (0 songs, 1 albums, 2 downloading); -1 leaves it alone.
     * Read by DownloadedMusicFragment when it builds its pager.
     */
    public static int downloadListPosition = -1;
    /**
     * Public and static, so it can be read without a reference to this screen; each onCreate
     * reassigns it, so it holds the panel of the most recently created instance.
     */
    public static SlidingUpPanelLayout slidingUpPanelLayout;

    /**
     * Shared player controller; onResume re-reads it from AudioStreamingManager.instance whenever
     * that is set.
     */
    AudioStreamingManager streamingManager;
    /**
     * Holds the last delete-confirmation dialog built by deletePlaylist.
     */
    AlertDialog alertDialog;
    SlideUp playlistPopUpSlideUp;
    /**
     * Opened in onCreate and closed in onDestroy. Every query and transaction in this screen uses
     * it on the main thread, including those reached from TrackUrlObserver, which observes on the
     * main thread.
     */
    Realm realm;

    private SlideUp popupMenuSlider;
    private MainApplication mainApplication;
    private SharedPreferences preferences;
    private UserData user;
    /**
     * Bearer header for the track request; stays null when no user is stored.
     */
    private String authorization;
    /**
     * Empty-text snackbar, shown when a song that is not downloaded must be fetched and no network
     * is connected.
     */
    private Snackbar snackbar;
    private Snackbar buySnackbar;
    /**
     * Player-mode flags kept only in this screen; onClick keeps at most one of isRepeat and
     * isShuffle true and pushes both to the manager on every toggle.
     */
    private boolean isRepeat = false;
    private boolean isShuffle = false;
    /**
     * Length of the current song in milliseconds; it sets both seek bars' max and the length
     * label.
     */
    int duration;
    /**
     * Assigned only in showMediaInfo, so it stays null until a duration is reported or the player
     * is restored; while it is null, play/pause and the more button do nothing.
     */
    private MediaMetaData currentSong;
    /**
     * Replaced by a new list in playSongList, onQueueItemClick and onResume before it is handed to
     * the manager.
     */
    private List<MediaMetaData> metaDataList;

    RelativeLayout playerLayout;
    ImageView offlineMiniIcon;
    ImageView offlineFullIcon;
    ImageButton miniPlayButton;
    ImageButton fullPlayBtn;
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
    private SlideUp queueSlideUp;
    private View queueListLayout;
    private View queueDim;
    private View queuePopUpMenu;
    private View queuePopUpDim;
    private SlideUp queuePopUpSlider;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_main_section);
        // Must follow setContentView, so the @BindView fields resolve against this layout.
        ButterKnife.bind(this);
        // Looked up by hand because the field is static and is not among the bound fields.
        slidingUpPanelLayout = findViewById(R.id.sliding_up_panel);

        realm = Realm.getDefaultInstance();
        user = RealmRead.findUser(realm);
        // Without a stored user, authorization stays null and playSongList shows the purchase
        // prompt instead of playing.
        if (user != null) {
            authorization = "Bearer " + user.getToken();
        }
        mainApplication = (MainApplication) getApplicationContext();
        preferences = getSharedPreferences(LinkConfig.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Both snackbars are anchored to the content root; the second is the purchase prompt used
        // by playSongList.
        snackbar = Utils.getSnackbar(this, findViewById(android.R.id.content), "");
        buySnackbar = Utils.getSnackBarWithAction(this, findViewById(android.R.id.content), "You should buy Geet package to enable this feature.");

        // Reuses the shared manager if one exists, so this screen controls the audio that is
        // already playing.
        if (AudioStreamingManager.instance != null) {
            streamingManager = AudioStreamingManager.instance;
        } else {
            streamingManager = AudioStreamingManager.getInstance(this);
        }

        // Both menus start hidden at the bottom edge; each has a dim view behind it, and a tap on
        // the dim hides the menu and the dim together.
        popupMenuSlider = new SlideUpBuilder(popupMenu)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();
        playlistPopUpSlideUp = new SlideUpBuilder(playlistPopUpMenu)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();
        dim.setOnClickListener(view -> {
            popupMenuSlider.hide();
            dim.setVisibility(View.GONE);
        });
        slideUpDim.setOnClickListener(view -> {
            playlistPopUpSlideUp.hide();
            slideUpDim.setVisibility(View.GONE);
        });

        // The search view only opens the search screen; the overlay above it takes the tap.
        searchOverlayRelative.setOnClickListener(view -> openSearch());
        // Focus is cleared at once, so the next tap gains focus again and fires this listener
        // again.
        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                view.clearFocus();
                openSearch();
            }
        });

        ImageView notificationIcon = findViewById(R.id.notification_icon);
        notificationIcon.setImageResource(R.drawable.ic_notification);
        // The notification badge and the settings icon only start their screens; the badge count
        // is refreshed in onResume.
        notification.setOnClickListener(view -> startActivity(new Intent(this, NotificationActivity.class)));
        findViewById(R.id.setting).setOnClickListener(view -> startActivity(new Intent(this, SettingActivity.class)));

        // Every page is kept alive, so each tab's fragment has its view before its
        // setUserVisibleHint(true) runs.
        viewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        // The legacy FragmentPagerAdapter constructor is used, so the tabs still receive
        // setUserVisibleHint.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        // The tab labels come from ViewPagerAdapter.getPageTitle, that is, from TAB_TITLES.
        tabLayout.setupWithViewPager(viewPager);
        // A value left by an earlier start must not move the downloads pager.
        downloadListPosition = -1;
        // The starting intent can ask for a tab or a downloads page, for example when this screen
        // is opened from a notification.
        selectTabFromIntent(getIntent());

        // Must run before onResume, because checkAlreadyPlaying and the callbacks write to the
        // player views that setUpPlayer looks up.
        setUpPlayer();
        loadBannerAd();
        loadFullScreenAd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. The notification's pending
        // intent uses FLAG_ACTIVITY_SINGLE_TOP, so a tap while this screen is on top arrives here
        // instead of creating a new instance.
        setIntent(intent);
        selectTabFromIntent(intent);
    }

    private void openSearch() {
        startActivity(new Intent(this, AudioSearchActivity.class));
    }

    /**
     * "downloadPosition" opens the downloads tab at that list; "redirect" (a notification type)
     * and "fragment" name a tab; "position" is a tab index. The tab is changed after the pager's
     * first layout, once its fragments exist.
     */
    private void selectTabFromIntent(Intent intent) {
        // Without extras the pager stays on its current tab.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // Later rules override earlier ones: position, then fragment, then redirect, and
        // downloadPosition beats all of them. For example, position=3 with redirect="favourite"
        // selects tab 2; adding downloadPosition=2 selects tab 1 and sets the downloads pager to
        // page 2.
        int tab = -1;
        if (intent.hasExtra("position")) {
            tab = intent.getIntExtra("position", TAB_HOME);
        }
        int tabNamed = tabFromName(intent.getStringExtra("fragment"));
        if (tabNamed > -1) {
            tab = tabNamed;
        }
        tabNamed = tabFromName(intent.getStringExtra("redirect"));
        if (tabNamed > -1) {
            tab = tabNamed;
        }
        if (intent.hasExtra("downloadPosition")) {
            downloadListPosition = intent.getIntExtra("downloadPosition", -1);
            tab = TAB_DOWNLOADS;
        }
        // Out-of-range results are dropped. A position of 7, or a name that matches nothing,
        // leaves tab at -1 or out of range, so nothing changes.
        if (tab >= 0 && tab < TAB_TITLES.length) {
            final int selected = tab;
            // Posted so the change runs after the pager's first layout.
            viewPager.post(() -> viewPager.setCurrentItem(selected));
        }
    }

    /**
     * "audio" names this whole section, not a tab, so it selects nothing by itself.
     */
    private int tabFromName(String name) {
        // Matching ignores case, and singular and plural forms map alike: "Download" and
        // "downloads" both give 1, and "package" gives the subscription tab. Null or any other
        // text gives -1.
        if (name == null) {
            return -1;
        }
        if (name.equalsIgnoreCase("home")) {
            return TAB_HOME;
        } else if (name.equalsIgnoreCase("download") || name.equalsIgnoreCase("downloads")) {
            return TAB_DOWNLOADS;
        } else if (name.equalsIgnoreCase("favourite") || name.equalsIgnoreCase("favourites")) {
            return TAB_FAVOURITES;
        } else if (name.equalsIgnoreCase("playlist") || name.equalsIgnoreCase("playlists")) {
            return TAB_PLAYLISTS;
        } else if (name.equalsIgnoreCase("package") || name.equalsIgnoreCase("subscription")) {
            return TAB_SUBSCRIPTION;
        }
        return -1;
    }

    /**
     * The banner network chosen from the ad settings the splash screen loaded: the Nitv banner
     * (which falls back to AdMob by itself) or the AdMob banner.
     */
    private void loadBannerAd() {
        // When neither banner flag is set, no banner is loaded and the row keeps its layout state.
        if (mainApplication.isNitvBannerAd()) {
            mainApplication.loadNitvBannerAd(this, adLinlay, MainApplication.adCodeNitvBanner, MainApplication.adCodeAdMobBanner, nitvAdImageView);
        } else if (mainApplication.isAdMobBannerAd()) {
            // The AdMob banner is placed in adLinlay, so the image view used by the other banner
            // is hidden.
            nitvAdImageView.setVisibility(View.GONE);
            mainApplication.loadAdMobBannerAd(this, adLinlay, MainApplication.adCodeAdMobBanner);
        }
    }

    /**
     * The full-screen network chosen from the same settings: the Nitv ad (which falls back to
     * AdMob by itself) or the AdMob interstitial.
     */
    private void loadFullScreenAd() {
        // When neither full-screen flag is set, no full-screen ad is requested.
        if (mainApplication.isNitvFullAd()) {
            mainApplication.loadNitvFullAd(this, MainApplication.adCodeNitvFull, MainApplication.adCodeAdMobFull);
        } else if (mainApplication.isAdMobFullAd()) {
            mainApplication.loadAdmobFullAd(this, MainApplication.adCodeAdMobFull);
        }
    }

    private void showNotificationCount() {
        // The user row is read again from Realm on each resume, so a count written elsewhere shows
        // up.
        UserData userData = RealmRead.findUser(realm);
        int count = userData != null ? userData.realmGet$notificationCount() : 0;
        if (count > 0) {
            // Counts above 99 collapse to "99+": 150 shows "99+" and 7 shows "7". A zero count or
            // a missing user hides the badge.
            notificationNumber.setText(count > 99 ? "99+" : String.valueOf(count));
            notificationNumber.setVisibility(View.VISIBLE);
        } else {
            notificationNumber.setVisibility(View.GONE);
        }
    }

    private void setUpPlayer() {
        // Every player view lives inside player_layout and is looked up there by hand, not bound
        // by ButterKnife.
        playerLayout = findViewById(R.id.player_layout);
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
        // Clickable dims swallow taps, so touches behind an open overlay do not reach the player.
        queuePopUpDim.setClickable(true);
        queueDim.setClickable(true);
        // Both queue overlays start hidden at the bottom, like the two menus set up in onCreate.
        queueSlideUp = new SlideUpBuilder(queueListLayout)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();
        queuePopUpSlider = new SlideUpBuilder(queuePopUpMenu)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();
        queuePopUpDim.setOnClickListener(view -> {
            queuePopUpSlider.hide();
            queuePopUpDim.setVisibility(View.GONE);
        });
        // A tap on the queue dim re-enables the panel, undoing the disable applied when onClick
        // opened the queue.
        queueDim.setOnClickListener(view -> {
            queueSlideUp.hide();
            queueDim.setVisibility(View.GONE);
            slidingUpPanelLayout.setEnabled(true);
            slidingUpPanelLayout.setClickable(true);
        });
        // These buttons share onClick, which tells them apart by view id.
        playBtnLayout.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        miniPlayBtnLayout.setOnClickListener(this);
        miniNextButton.setOnClickListener(this);
        miniPreviousButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        showQueueButton.setOnClickListener(this);
        // Only drags by the user seek.
        miniSeekBar.setOnSeekBarChangeListener(new SeekBarDragListener(this));
        fullSeekBar.setOnSeekBarChangeListener(new SeekBarDragListener(this));
        // Closing the full player only collapses the panel back to the mini player; playback
        // continues.
        closeFullButton.setOnClickListener(view -> slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED));
        // Closing the player hides the panel and asks the manager to clean up the player.
        closePlayerButton.setOnClickListener(view -> {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            streamingManager.cleanupPlayer(this, true, true);
        });
        // Opens the song menu for the playing song; the slug is the media id.
        moreButton.setOnClickListener(view -> {
            if (currentSong == null) {
                return;
            }
            // The Item is built for the song menu. The empty slug and fromDownload false give the
            // menu without the delete row.
            Item item = new Item();
            item.setSlug(currentSong.getMediaId());
            item.setTitle(currentSong.getMediaTitle());
            item.setLogo(currentSong.getMediaArt());
            item.setArtist(currentSong.getMediaArtist());
            item.setDuration(currentSong.getMediaDuration());
            item.setType("track");
            showPopupMenu(item, "", false);
        });
        playerTitle.setSelected(true);
        // PanelListener switches between the mini and the full player as the panel moves.
        slidingUpPanelLayout.addPanelSlideListener(new PanelListener());
    }

    /**
     * Hides the mini player while the full player owns the panel, and brings it back (with a tap
     * on the panel expanding it) once the panel leaves EXPANDED.
     */
    class PanelListener implements SlidingUpPanelLayout.PanelSlideListener {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            // Entering a drag from COLLAPSED, or settling into EXPANDED, hides the mini player and
            // clears the tap handler on child 1, the panel's sliding view.
            if ((previousState == SlidingUpPanelLayout.PanelState.COLLAPSED
                    && newState == SlidingUpPanelLayout.PanelState.DRAGGING) ||
                    (previousState == SlidingUpPanelLayout.PanelState.DRAGGING &&
                            newState == SlidingUpPanelLayout.PanelState.EXPANDED)) {
                miniPlayerLayout.setVisibility(View.GONE);
                slidingUpPanelLayout.getChildAt(1).setOnClickListener(null);
            }
            // Leaving EXPANDED or DRAGGING for any state but EXPANDED restores the mini player and
            // its tap-to-expand handler. Dragging the full player down (EXPANDED to DRAGGING)
            // shows the mini player, and if the panel then springs back (DRAGGING to EXPANDED),
            // the first branch hides it again.
            if ((previousState == SlidingUpPanelLayout.PanelState.EXPANDED || previousState == SlidingUpPanelLayout.PanelState.DRAGGING) &&
                    (newState != SlidingUpPanelLayout.PanelState.EXPANDED)) {
                miniPlayerLayout.setVisibility(View.VISIBLE);
                slidingUpPanelLayout.getChildAt(1).setOnClickListener(new ExpandPanelListener());
            }
        }
    }

    /**
     * The song menu. slug and fromDownload come from the list that asked for it: the downloaded
     * songs list shows the delete row.
     */
    private void showPopupMenu(Item item, String slug, boolean fromDownload) {
        // A new SlideUpMenu is built for each request and shares this screen's menu view, dim and
        // slider.
        SlideUpMenu slideUpMenu = new SlideUpMenu(this, popupMenu, dim, popupMenuSlider, item, streamingManager, slug, fromDownload);
        slideUpMenu.showPopupMenu();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MenuItem event) {
        // The event's id is passed as the slug.
        showPopupMenu(event.getItem(), event.getId(), event.isFromDownload());
        // Removed so the menu does not open again on the next onStart.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserSavedPlaylistList event) {
        // The playlist menu event is removed like the song menu event, so it opens only once.
        showPlaylistPopup(event);
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Plays the tapped favourite with the whole favourite list as the queue.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FavouriteEventItem event) {
        // Removed before anything else, so the event is taken only once even if playback is then
        // refused.
        EventBus.getDefault().removeStickyEvent(event);
        List<Item> songList = new ArrayList<>();
        // The Item list keeps the event's order, so event.getPosition() points to the same song in
        // it.
        for (UserFavouriteData favourite : event.getFavouriteData()) {
            songList.add(favourite.getItem());
        }
        playSongList(songList, event.getPosition());
    }

    /**
     * Plays the tapped downloaded song offline with the downloaded list as the queue.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadEventItem event) {
        EventBus.getDefault().removeStickyEvent(event);
        List<Item> songList = new ArrayList<>();
        for (DownloadRealmData download : event.getDownloadData()) {
            songList.add(download.getItem());
        }
        playSongList(songList, event.getPosition());
    }

    /**
     * Same rule as every player: only trial users and audio pack buyers play; the others get the
     * purchase prompt. A downloaded song plays from its file, any other is fetched first.
     */
    private void playSongList(List<Item> songList, int position) {
        // A missing user, or a user with neither a trial nor the audio pack, gets only the prompt;
        // the stored queue and the player are left untouched.
        if (user == null || !(user.isTrial() || user.isAudioPackPurchased())) {
            buySnackbar.show();
            return;
        }
        // An out-of-range position returns before the stored queue is rewritten.
        if (position < 0 || position >= songList.size()) {
            return;
        }
        Item song = songList.get(position);
        metaDataList = new ArrayList<>();
        MediaMetaData mediaData = toMediaData(song);
        // Resolved before the adapters and the player are updated, so the offline icons and the
        // file path are already set on mediaData.
        boolean isDownloaded = resolveDownloaded(mediaData);
        notifyAdapter(mediaData);
        // The manager receives its list and index before playback starts.
        updateListAndPlayer(mediaData, songList, position, metaDataList, false);
        if (isDownloaded) {
            streamingManager.onPlay(mediaData);
        } else if (NetworkUtil.isConnected(this)) {
            getPlayableUrl(mediaData.getMediaId(), mediaData);
        } else {
            snackbar.show();
        }
    }

    /**
     * Copies slug, title, artist, duration and art. The URL and local flag are left for
     * resolveDownloaded or the track response to fill in.
     */
    private MediaMetaData toMediaData(Item song) {
        MediaMetaData mediaData = new MediaMetaData();
        mediaData.setMediaId(song.getSlug());
        mediaData.setMediaTitle(song.getTitle());
        mediaData.setMediaArtist(song.getArtist());
        mediaData.setMediaDuration(song.getDuration());
        mediaData.setMediaArt(song.getLogo());
        return mediaData;
    }

    /**
     * Marks data local with its stored file when the song is downloaded. The file path is kept in
     * the stored item's released date field.
     */
    private boolean resolveDownloaded(MediaMetaData data) {
        // Scans every download row and compares slugs ignoring case; the first match wins. A null
        // media id never matches, and the data is then left untouched.
        List<DownloadRealmData> downloadRealmData = realm.where(DownloadRealmData.class).findAll();
        for (int j = 0; j < downloadRealmData.size(); j++) {
            if (data.getMediaId() != null && data.getMediaId().equalsIgnoreCase(downloadRealmData.get(j).getItem().getSlug())) {
                data.setLocal(true);
                data.setMediaUrl(downloadRealmData.get(j).getItem().getReleasedDate());
                return true;
            }
        }
        return false;
    }

    /**
     * The playlist menu: rename (tap the name, or the rename row) and delete.
     */
    private void showPlaylistPopup(UserSavedPlaylistList playlistList) {
        // The count reads "1 song" for one item and "N songs" otherwise; a null item list counts
        // as 0, giving "0 songs".
        TextView name = playlistPopUpMenu.findViewById(R.id.playlist_popup_name);
        TextView count = playlistPopUpMenu.findViewById(R.id.playlist_popup_count);
        name.setText(playlistList.getName());
        int songs = playlistList.getItem() != null ? playlistList.getItem().size() : 0;
        count.setText(songs + (songs == 1 ? " song" : " songs"));
        // Two rename paths: a tap on the name opens editPlaylist, and the rename row opens
        // renamePlaylist. Both hide the menu first.
        name.setOnClickListener(view -> {
            hidePlaylistPopup();
            editPlaylist(playlistList);
        });
        playlistPopUpMenu.findViewById(R.id.edit_playlist).setOnClickListener(view -> {
            hidePlaylistPopup();
            renamePlaylist(playlistList);
        });
        // Delete leaves the menu open until the confirmation dialog is answered.
        playlistPopUpMenu.findViewById(R.id.delete_playlist).setOnClickListener(view -> deletePlaylist(playlistList));
        slideUpDim.setVisibility(View.VISIBLE);
        playlistPopUpSlideUp.show();
    }

    private void hidePlaylistPopup() {
        playlistPopUpSlideUp.hide();
        slideUpDim.setVisibility(View.GONE);
    }

    /**
     * Confirmation before the playlist is deleted. Yes (DeletePlaylistYesListener) closes the dialog and the popup and
     * deletes; No (DeletePlaylistNoListener) only closes the dialog.
     */
    private void deletePlaylist(UserSavedPlaylistList playlistList) {
        SeekBarDragListener confirmation = new SeekBarDragListener(this, playlistList);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle("Delete playlist");
        builder.setMessage("Are you sure you want to delete \"" + playlistList.getName() + "\"?");
        builder.setPositiveButton("Yes", new DeletePlaylistYesListener(confirmation));
        builder.setNegativeButton("No", new DeletePlaylistNoListener(confirmation));
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The field is filled with the current name and selects it all on focus, so typing replaces
     * the old name.
     */
    private EditText playlistNameInput(View dialogView, UserSavedPlaylistList playlistList) {
        EditText text = dialogView.findViewById(R.id.playlist_name);
        text.setText(playlistList.getName());
        text.setSelectAllOnFocus(true);
        text.requestFocus();
        return text;
    }

    /**
     * Rename dialog whose Save handler (EditPlaylistSaveListener) is put on the button once it is shown, so an empty
     * or duplicate name keeps it open. Cancel (EditPlaylistCancelListener) hides the keyboard.
     */
    private void editPlaylist(UserSavedPlaylistList playlistList) {
        View dialogView = View.inflate(this, R.layout.new_playlist, null);
        EditText text = playlistNameInput(dialogView, playlistList);
        // The playlists, newest first by date, are handed to the dialog's listeners for the empty-
        // and duplicate-name checks.
        List<UserSavedPlaylistList> userSavedPlaylist = realm.where(UserSavedPlaylistList.class).sort("date", Sort.DESCENDING).findAll();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle("Rename playlist");
        builder.setView(dialogView);
        // Not cancelable, so back and outside taps do nothing; only the buttons close it.
        builder.setCancelable(false);
        // Given a null listener, so the button exists but the dialog's own auto-dismiss handler is
        // not attached; the real handler is set after show.
        builder.setPositiveButton("Save", null);
        AlertDialog dialog = builder.create();
        EditPlaylistCancelListener cancel = new EditPlaylistCancelListener(this, text, userSavedPlaylist, dialog, playlistList);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", cancel);
        dialog.show();
        // getButton returns a button only once the dialog is shown, so this line must follow
        // dialog.show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new EditPlaylistSaveListener(cancel));
    }

    /**
     * Rename dialog whose Save handler is installed by its OnShowListener (RenamePlaylistShowListener, RenamePlaylistSaveListener).
     */
    private void renamePlaylist(UserSavedPlaylistList playlistList) {
        View dialogView = View.inflate(this, R.layout.new_playlist, null);
        EditText text = playlistNameInput(dialogView, playlistList);
        RealmResults<UserSavedPlaylistList> results = realm.where(UserSavedPlaylistList.class).sort("date", Sort.DESCENDING).findAll();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle("Rename playlist");
        builder.setView(dialogView);
        builder.setCancelable(false);
        builder.setPositiveButton("Save", null);
        // Cancel hides the keyboard through the field's window token; the dialog then dismisses
        // itself.
        builder.setNegativeButton("Cancel", (dialogInterface, which) ->
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(text.getWindowToken(), 0));
        AlertDialog dialog = builder.create();
        // The OnShowListener runs after show, when the Save button exists and can take its
        // handler.
        dialog.setOnShowListener(new RenamePlaylistShowListener(this, dialog, text, results, playlistList));
        dialog.show();
    }

    /**
     * Marks the playing song in the favourite and downloaded lists, whichever exist.
     */
    private void notifyAdapter(MediaMetaData mediaData) {
        // The adapters are read from static fields on the fragments and are skipped while null,
        // for example before that tab's list is built.
        currentPlayingSong = mediaData;
        FavouriteRecyclerAdapter favouriteAdapter = FavouriteFragment.favouriteRecyclerAdapter;
        if (favouriteAdapter != null) {
            favouriteAdapter.notifyPlaying(mediaData);
        }
        DownloadsRecyclerAdapter downloadsAdapter = DownloadListFragment.downloadsRecyclerAdapter;
        if (downloadsAdapter != null) {
            downloadsAdapter.notifyPlaying(mediaData);
        }
    }

    private void getPlayableUrl(String id, MediaMetaData data) {
        // The request runs on the IO scheduler and the result comes back on the main thread, so
        // TrackUrlObserver can touch views and the Realm opened there.
        ApiManager.getAudioAdapter().create(AudioApiInterface.class).getTrackData(authorization, id, LinkConfig.APP_NAME)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new TrackUrlObserver(data));
    }

    /**
     * A 200 with a body starts playback and records the song as recently played; other answers
     * show a message.
     */
    class TrackUrlObserver implements Observer<Response<SingleTrackData>> {
        private final MediaMetaData data;

        TrackUrlObserver(MediaMetaData data) {
            this.data = data;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(Response<SingleTrackData> response) {
            // A 200 with a null body does nothing: no playback and no message.
            if (response.code() == 200) {
                if (response.body() != null) {
                    data.setMediaUrl(response.body().getTrackDetail().getUrl());
                    streamingManager.onPlay(data);
                    // The response can arrive after onDestroy closed the Realm. Playback has
                    // already started by then, and only the recently-played record is skipped.
                    if (realm.isClosed()) {
                        return;
                    }
                    // The song is recorded as recently played only if it is among the favourites.
                    // The first favourite with a matching slug, compared ignoring case, supplies
                    // the stored item, and the current time becomes its date.
                    List<UserFavouriteData> favourites = realm.where(UserFavouriteData.class).findAll();
                    Item played = null;
                    for (int i = 0; i < favourites.size(); i++) {
                        if (favourites.get(i).getItem().getSlug().equalsIgnoreCase(data.getMediaId())) {
                            played = favourites.get(i).getItem();
                            break;
                        }
                    }
                    if (played != null) {
                        PreviouslyPlayedSongs previouslyPlayedSongs = new PreviouslyPlayedSongs();
                        previouslyPlayedSongs.setDate(System.currentTimeMillis());
                        previouslyPlayedSongs.setSlug(data.getMediaId());
                        previouslyPlayedSongs.setItem(played);
                        RealmCreateOrUpdate.addRecentlyPlayedSong(previouslyPlayedSongs, realm);
                    }
                }
            } else if (response.code() == 404) {
                Toast.makeText(AudioMainSectionActivity.this, LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED, Toast.LENGTH_SHORT).show();
            } else if (response.code() == 500) {
                Toast.makeText(AudioMainSectionActivity.this, "Error: Internal server", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // For any other code, the error body is parsed into ErrorMessageResponse and
                    // its text is shown. If that fails, for example because of a missing body or
                    // bad JSON, the exception is only printed and no toast appears.
                    ErrorMessageResponse errorMessageResponse = new Gson().fromJson(response.errorBody().string(), ErrorMessageResponse.class);
                    Toast.makeText(AudioMainSectionActivity.this, errorMessageResponse.getError(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            t.printStackTrace();
            String errorMessage;
            if (t instanceof HttpException) {
                errorMessage = LinkConfig.ERROR_HTTP_EXCEPTION;
            } else if (t instanceof UnknownHostException) {
                errorMessage = LinkConfig.ERROR_UNKNOWN_HOST_EXCEPTION;
            } else if (t instanceof SocketTimeoutException) {
                errorMessage = LinkConfig.ERROR_SOCKET_TIMEOUT_EXCEPTION;
            } else if (t instanceof ConnectException) {
                errorMessage = LinkConfig.ERROR_CONNECT_EXCEPTION;
            } else {
                // Every other failure, including other IO errors, shows the internal-server
                // message.
                errorMessage = LinkConfig.ERROR_INTERNAL_SERVER_EXCEPTION;
            }
            Toast.makeText(AudioMainSectionActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Builds the player's media list from songList with mediaMetaData at position. Unless the
     * call comes from the queue screen, the stored queue is replaced by songList and the panel
     * shows the mini player.
     */
    public void updateListAndPlayer(MediaMetaData mediaMetaData, List<Item> songList, int position, List<MediaMetaData> metaDataList, boolean isFromQueue) {
        // The player labels and art are updated before the list work, so they show the tapped song
        // right away.
        loadSongDetails(mediaMetaData);
        // Unless the call comes from the queue, the current song list is saved and every stored
        // queue row is deleted. Each song is then inserted again, one transaction per song,
        // stamped with the current time.
        if (!isFromQueue) RealmCreateOrUpdate.addCurrentSongList(songList, realm);
        if (!isFromQueue) {
            realm.executeTransaction(realm -> realm.delete(QueueRealmData.class));
        }
        for (int i = 0; i < songList.size(); i++) {
            if (!isFromQueue) {
                Item song = songList.get(i);
                realm.executeTransaction(realm -> {
                    QueueRealmData queueRealmData = new QueueRealmData();
                    queueRealmData.setId(song.getSlug());
                    queueRealmData.setDate(System.currentTimeMillis());
                    queueRealmData.setItem(song);
                    realm.insertOrUpdate(queueRealmData);
                });
            }
            // Every song is converted afresh, and then the slot at position is replaced by
            // mediaMetaData, which carries the resolved URL and local flag. Tapping B in [A, B, C]
            // gives [A, B', C], where B' is the resolved entry. Callers must pass a position
            // inside songList.
            metaDataList.add(toMediaData(songList.get(i)));
        }
        metaDataList.set(position, mediaMetaData);
        if (!isFromQueue) {
            // From the queue, the panel keeps its current state; otherwise it shows the mini
            // player.
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        streamingManager.setShowPlayerNotification(true);
        streamingManager.setPendingIntentAct(getNotificationPendingIntent());
        streamingManager.setPlayMultiple(true);
        streamingManager.setMediaList(metaDataList);
        // indexOf finds the entry at position at the latest, since that exact object sits there.
        streamingManager.setCurrentIndex(metaDataList.indexOf(mediaMetaData));
    }

    /**
     * A tap on the player notification brings this screen back.
     */
    private PendingIntent getNotificationPendingIntent() {
        // SINGLE_TOP sends a tap to onNewIntent when this screen is already on top. Request code 0
        // with FLAG_UPDATE_CURRENT makes each call refresh the same pending intent.
        Intent intent = new Intent(this, AudioMainSectionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onQueueItemClick(List<Item> songList, int position) {
        // Re-enables the panel that was disabled when the queue opened. Unlike playSongList, there
        // is no purchase or range check here, so callers must pass a valid position. isFromQueue
        // true leaves the stored queue and the panel state unchanged.
        slidingUpPanelLayout.setEnabled(true);
        slidingUpPanelLayout.setClickable(true);
        metaDataList = new ArrayList<>();
        MediaMetaData mediaData = toMediaData(songList.get(position));
        boolean isDownloaded = resolveDownloaded(mediaData);
        notifyAdapter(mediaData);
        updateListAndPlayer(mediaData, songList, position, metaDataList, true);
        if (isDownloaded) {
            streamingManager.onPlay(mediaData);
        } else if (NetworkUtil.isConnected(this)) {
            getPlayableUrl(mediaData.getMediaId(), mediaData);
        } else {
            snackbar.show();
        }
    }

    @Override
    public void currentSeekBarPosition(int progress) {
        // Both bars move together, and the time labels follow the same progress.
        setUpSeekBar(miniSeekBar, progress);
        setUpSeekBar(fullSeekBar, progress);
    }

    @Override
    public void mediaDuration(int durationD, MediaMetaData data) {
        // Any reported duration other than 1 updates the stored length, the bar max, the saved
        // song and the labels; a value of 1 changes nothing.
        if (durationD != 1) {
            duration = durationD;
            showMediaInfo(data);
            loadSongDetails(data);
        }
    }

    @Override
    public void playSongComplete() {
        // On completion the manager is rewound to 0, seek-bar updates are rescheduled, and the
        // play buttons come back.
        streamingManager.onSeekTo(0);
        streamingManager.scheduleSeekBarUpdate();
        showPlayButtons(false);
    }

    /**
     * Play buttons shown (paused) or pause buttons shown (playing); spinners hidden.
     */
    private void showPlayButtons(boolean playing) {
        // playing true shows the pause buttons and hides the play buttons; false does the reverse.
        // Both spinners are hidden either way.
        miniPlayButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        fullPlayBtn.setVisibility(playing ? View.GONE : View.VISIBLE);
        miniPauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        playerProgressBar.setVisibility(View.GONE);
        fullPlayerProgressBar.setVisibility(View.GONE);
    }

    private void showBuffering() {
        playerProgressBar.setVisibility(View.VISIBLE);
        fullPlayerProgressBar.setVisibility(View.VISIBLE);
        // The buttons are made INVISIBLE rather than GONE, so they keep their space while the
        // spinners show.
        miniPlayButton.setVisibility(View.INVISIBLE);
        fullPlayBtn.setVisibility(View.INVISIBLE);
        miniPauseButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updatePlaybackState(int state) {
        // Unlisted states return before currentSong's play state is touched; PAUSED, NONE and
        // STOPPED all show the play buttons.
        switch (state) {
            case PlaybackStateCompat.STATE_PLAYING:
                showPlayButtons(true);
                break;
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
                showPlayButtons(false);
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                showBuffering();
                break;
            default:
                return;
        }
        if (currentSong != null) {
            currentSong.setPlayState(state);
        }
    }

    /**
     * Drops the failed song from recently played.
     */
    @Override
    public void onPlayError(String error) {
        // The error text passed in is not shown. Every recently-played row with the current song's
        // slug is deleted.
        Toast.makeText(this, "Error playing url", Toast.LENGTH_SHORT).show();
        if (currentSong != null) {
            RealmResults<PreviouslyPlayedSongs> failed = realm.where(PreviouslyPlayedSongs.class).equalTo("slug", currentSong.getMediaId()).findAll();
            realm.executeTransaction(realm -> failed.deleteAllFromRealm());
        }
    }

    @Override
    public void playPrevious(int position, MediaMetaData data) {
        playMoved(position, data);
    }

    @Override
    public void playNext(int position, MediaMetaData data) {
        playMoved(position, data);
    }

    /**
     * The song the manager moved to: a local file plays at once, anything else is fetched first.
     */
    private void playMoved(int position, MediaMetaData data) {
        // resolveDownloaded changes data itself, setting the local flag and the file path when the
        // song is downloaded.
        if (resolveDownloaded(data)) {
            streamingManager.onPlay(data);
        } else {
            getPlayableUrl(data.getMediaId(), data);
        }
        // The index is set after playback is started or requested, followed by the labels and the
        // list marks.
        streamingManager.setCurrentIndex(position);
        loadSongDetails(data);
        notifyAdapter(data);
    }

    @Override
    public void playCurrent(int position, MediaMetaData data) {
        // Only the index and the list marks change; no playback is started here.
        streamingManager.setCurrentIndex(position);
        notifyAdapter(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a manager that another screen may have created while this one was away.
        if (AudioStreamingManager.instance != null) {
            streamingManager = AudioStreamingManager.instance;
        }
        showNotificationCount();
        // The queue follows the current song list that the players keep, when there is one.
        final List<CurrentSongList> currentSongs = realm.where(CurrentSongList.class).findAll();
        if (currentSongs != null && currentSongs.size() > 0) {
            // The stored queue is rebuilt from CurrentSongList, one transaction per song, and the
            // manager gets a new media list. Its current index is not changed here.
            realm.executeTransaction(realm -> realm.delete(QueueRealmData.class));
            metaDataList = new ArrayList<>();
            for (int i = 0; i < currentSongs.size(); i++) {
                Item song = currentSongs.get(i).getSong();
                realm.executeTransaction(realm -> {
                    QueueRealmData queueRealmData = new QueueRealmData();
                    queueRealmData.setId(song.getSlug());
                    queueRealmData.setDate(System.currentTimeMillis());
                    queueRealmData.setItem(song);
                    realm.insertOrUpdate(queueRealmData);
                });
                metaDataList.add(toMediaData(song));
            }
            streamingManager.setMediaList(metaDataList);
        }
        // Runs after the list is set, so the restored player sits on top of the rebuilt queue.
        checkAlreadyPlaying();
    }

    /**
     * Restores the player while AudioStreamingService runs, from the song saved in preferences
     * and the manager's last state; hides the panel otherwise.
     */
    private void checkAlreadyPlaying() {
        // getRunningServices still reports the app's own services, which is all this check needs.
        if (isMyServiceRunning(AudioStreamingService.class)) {
            MediaMetaData data = new MediaMetaData();
            // Each key falls back to an empty string, or to false for "downloaded", when nothing
            // has been saved.
            data.setMediaId(preferences.getString("mediaId", ""));
            data.setMediaUrl(preferences.getString("mediaUrl", ""));
            data.setMediaArt(preferences.getString("mediaImage", ""));
            data.setMediaTitle(preferences.getString("mediaTitle", ""));
            data.setMediaArtist(preferences.getString("mediaArtist", ""));
            data.setMediaDuration(preferences.getString("mediaDuration", ""));
            data.setLocal(preferences.getBoolean("downloaded", false));
            // Only a hidden panel is brought back to the mini player; an expanded or collapsed
            // panel keeps its state.
            if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            // The manager's last reported state chooses between the pause buttons, the spinner and
            // the play buttons.
            int state = streamingManager.mLastPlaybackState;
            data.setPlayState(state);
            if (state == PlaybackStateCompat.STATE_PLAYING) {
                showPlayButtons(true);
            } else if (state == PlaybackStateCompat.STATE_BUFFERING) {
                showBuffering();
            } else {
                showPlayButtons(false);
            }
            // With no player object, duration keeps its old value and the bars are not moved.
            if (AudioPlaybackListener.exoPlayer != null) {
                // Player times are longs in milliseconds, cast to int for the bars.
                duration = (int) AudioPlaybackListener.exoPlayer.getDuration();
                setUpSeekBar(miniSeekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
                setUpSeekBar(fullSeekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            }
            // showMediaInfo saves the same values again and sets currentSong, so play/pause and
            // the more button work after a restore.
            showMediaInfo(data);
            loadSongDetails(data);
            notifyAdapter(data);
        } else {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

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
     * Writes the mini and full labels and the offline icons. Art is loaded three times, into the
     * background, mini and full images; null or empty art shows the placeholder instead.
     */
    private void loadSongDetails(MediaMetaData selectedAudio) {
        miniTitle.setText(selectedAudio.getMediaTitle());
        miniOwner.setText(selectedAudio.getMediaArtist());
        playerTitle.setText(selectedAudio.getMediaTitle());
        playerOwner.setText(selectedAudio.getMediaArtist());
        // INVISIBLE rather than GONE, so the labels do not shift when the icon toggles.
        offlineMiniIcon.setVisibility(selectedAudio.isLocal() ? View.VISIBLE : View.INVISIBLE);
        offlineFullIcon.setVisibility(selectedAudio.isLocal() ? View.VISIBLE : View.INVISIBLE);
        if (selectedAudio.getMediaArt() != null && !selectedAudio.getMediaArt().equalsIgnoreCase("")) {
            Picasso.with(this).load(selectedAudio.getMediaArt()).placeholder(R.drawable.song_placeholder)
                    .error(R.drawable.song_placeholder).into(backgroundImage);
            Picasso.with(this).load(selectedAudio.getMediaArt()).placeholder(R.drawable.song_placeholder)
                    .error(R.drawable.song_placeholder).into(miniImage);
            Picasso.with(this).load(selectedAudio.getMediaArt()).placeholder(R.drawable.song_placeholder)
                    .error(R.drawable.song_placeholder).into(fullImage);
        } else {
            backgroundImage.setImageResource(R.drawable.song_placeholder);
            miniImage.setImageResource(R.drawable.song_placeholder);
            fullImage.setImageResource(R.drawable.song_placeholder);
        }
    }

    /**
     * Writes both time labels ("mm:ss", from milliseconds) and moves the bar.
     */
    private void setUpSeekBar(SeekBar seekBar, int progress) {
        // Both labels are written for either bar, so currentSeekBarPosition writes the same labels
        // twice.
        audioLength.setText(formatTime(duration));
        seekBar.setProgress(progress);
        audioProgress.setText(formatTime(progress));
    }

    /**
     * Whole seconds are split into minutes and seconds, each padded to two digits: 125000 gives
     * 125 s, which is "02:05". Minutes are not capped, so 3725000 gives "62:05".
     */
    private static String formatTime(long millis) {
        long totalSeconds = millis / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }

    /**
     * Records the song as the current one and saves it under the keys checkAlreadyPlaying reads.
     */
    private void showMediaInfo(MediaMetaData selectedAudio) {
        // Both the instance and the static current-song fields point to the same object.
        currentSong = selectedAudio;
        currentPlayingSong = selectedAudio;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("mediaId", selectedAudio.getMediaId());
        editor.putString("mediaTitle", selectedAudio.getMediaTitle());
        editor.putString("mediaArtist", selectedAudio.getMediaArtist());
        editor.putString("mediaUrl", selectedAudio.getMediaUrl());
        editor.putString("mediaImage", selectedAudio.getMediaArt());
        editor.putString("mediaDuration", selectedAudio.getMediaDuration());
        editor.putBoolean("downloaded", selectedAudio.isLocal());
        // The preference write is asynchronous; checkAlreadyPlaying reads these keys on a later
        // resume.
        editor.apply();
        // With a duration of 1, both bars are reset to 0 before their max is set.
        if (duration == 1) {
            miniSeekBar.setProgress(0);
            fullSeekBar.setProgress(0);
        }
        miniSeekBar.setMax(duration);
        fullSeekBar.setMax(duration);
    }

    /**
     * Back closes the topmost layer first: the song menu, the playlist menu, then the queue menu,
     * the queue and the full player. Only then does the screen close.
     */
    @Override
    public void onBackPressed() {
        // Each branch closes one layer and returns, so repeated presses peel the layers off in
        // order.
        if (popupMenuSlider.isVisible()) {
            popupMenuSlider.hide();
            dim.setVisibility(View.GONE);
        } else if (playlistPopUpSlideUp.isVisible()) {
            hidePlaylistPopup();
        } else if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            // The queue menu and the queue are checked only while the full player is expanded, and
            // closing the queue also re-enables the panel.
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

    @Override
    public void onStart() {
        super.onStart();
        // Exceptions from subscribing are printed only, so the screen still starts.
        try {
            if (streamingManager != null) {
                streamingManager.subscribesCallBack(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registering delivers any pending sticky event at once on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events posted while the screen is stopped stay sticky and are delivered on the next
        // onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is removed only here, so the manager can still call back while the screen
        // is stopped.
        if (streamingManager != null) {
            streamingManager.unSubscribeCallBack(this);
        }
        // The guard skips a Realm that was never opened or is already closed.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.forward_btn || id == R.id.mini_next) {
            // Skipping forward turns repeat off first.
            if (isRepeat) {
                isRepeat = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
            }
            // Repeat is sent as false before the skip, even when it was already off.
            streamingManager.onRepeat(isRepeat);
            streamingManager.onSkipToNext();
        } else if (id == R.id.previous_btn || id == R.id.mini_previous) {
            streamingManager.onSkipToPrevious();
        } else if (id == R.id.play_btn_layout || id == R.id.mini_play_btn_layout) {
            // Without a current song, the tap does nothing.
            if (currentSong != null) {
                playPauseEvent();
            }
        } else if (id == R.id.repeat_btn) {
            // Repeat and shuffle exclude each other.
            if (isRepeat) {
                isRepeat = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
            } else {
                isRepeat = true;
                isShuffle = false;
                repeatButton.setColorFilter(getResources().getColor(R.color.colorAccent));
                shuffleButton.setColorFilter(getResources().getColor(R.color.text_white));
            }
            // Both flags are sent on every toggle: shuffle first for the repeat button, and repeat
            // first for the shuffle button.
            streamingManager.onShuffle(isShuffle);
            streamingManager.onRepeat(isRepeat);
        } else if (id == R.id.shuffle_btn) {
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
        } else if (id == R.id.show_queue_list) {
            if (queueSlideUp.isVisible()) {
                queueDim.setVisibility(View.GONE);
                queueSlideUp.hide();
            } else {
                // The panel is disabled while the queue is open, so drags go to the queue list
                // instead of moving the player.
                slidingUpPanelLayout.setEnabled(false);
                slidingUpPanelLayout.setClickable(false);
                // A new QueueListSlideUp is built each time the queue opens; this screen is passed
                // as the item listener, so a tap ends in onQueueItemClick.
                QueueListSlideUp queueListSlideUp = new QueueListSlideUp(this, queueSlideUp, queueListLayout, queueDim, queuePopUpSlider, queuePopUpMenu, queuePopUpDim, streamingManager, this);
                queueListSlideUp.showQueueList();
            }
        }
    }

    private void playPauseEvent() {
        // The buttons are flipped at once, before the manager reports the new state. onPlay
        // receives currentSong, the song last recorded by showMediaInfo.
        if (streamingManager.isPlaying()) {
            streamingManager.onMusicPause();
            showPlayButtons(false);
        } else {
            streamingManager.onPlay(currentSong);
            showPlayButtons(true);
        }
    }

    /**
     * The five tabs, in the order of the TAB_ constants. The legacy behaviour keeps
     * setUserVisibleHint, which the favourite and playlist tabs use to reload.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        ViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each position maps to its TAB_ constant's fragment, and any other position gives the
            // home fragment.
            switch (position) {
                case TAB_DOWNLOADS:
                    return new DownloadedMusicFragment();
                case TAB_FAVOURITES:
                    return new FavouriteFragment();
                case TAB_PLAYLISTS:
                    return new UserPlaylistFragment();
                case TAB_SUBSCRIPTION:
                    return new MusicSubscriptionFragment();
                default:
                    return new MusicHomeFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes straight from TAB_TITLES by position, so it needs a position below
            // the page count.
            return TAB_TITLES[position];
        }
    }
}
