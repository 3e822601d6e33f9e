/*
 * Shows the list of songs passed in the launching intent, starts playing the chosen one through
 * the shared AudioStreamingManager, and drives a sliding player that has a collapsed mini view and
 * an expanded full view. onCreate reads the "data" list and "position" index and builds one
 * MediaMetaData per item. It plays a song from its downloaded record when Realm has one, or else
 * fetches a stream URL first with getPlayableUrl. The manager then calls back through the
 * CurrentSessionCallback methods, which redraw buttons, seek bars and song details and resolve the
 * next or previous song. Most of these methods share the fields currentIndex, itemList,
 * metaDataList, currentSong and trackDuration. showMediaInfo saves the last song under
 * SharedPreferences keys that checkAlreadyPlaying reads back in onResume, so onCreate must set
 * preferences and streamingManager before the first onResume.
 */
package com.vellania.geet.audio.singlesong;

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
import com.vellania.geet.audio.SlideUpMenu;
import com.vellania.geet.audio.download.Download;
import com.vellania.geet.audio.download.DownloadModel;
import com.vellania.geet.audio.entity.AudioData;
import com.vellania.geet.audio.entity.CurrentSongList;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.audio.entity.PreviouslyPlayedSongs;
import com.vellania.geet.audio.entity.ViewAllPaginationResponse;
import com.vellania.geet.audio.entity.artistdata.ArtistDataMain;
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
import com.vellania.geet.audio.viewall.ViewAllPaginationViewModel;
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
 * Implements four listener interfaces, so one instance receives the streaming manager's callbacks,
 * its own button clicks, playlist row clicks and queue item clicks. All of these paths read and
 * write the same song list, index and player widgets.
 */
public class SingleSongPlayerActivity extends AppCompatActivity implements CurrentSessionCallback, View.OnClickListener,
        AudioRecyclerViewAdapter.OnClickListener, QueueListSlideUp.OnQueueItemClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    ImageView miniImage;
    @BindView(R.id.artist_image)
    ImageView albumCover;
    @BindView(R.id.artist_name)
    TextView albumName;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.download_btn)
    LinearLayout downloadButton;
    @BindView(R.id.play_all_btn)
    LinearLayout playAllBtn;
    /**
     * Also looked up by hand in onCreate; loadSongDetails loads the current song's artwork into it
     * and uses the placeholder image on error.
     */
    ImageView backgroundImage;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.sliding_up_panel)
    SlidingUpPanelLayout slidingUpPanelLayout;
    @BindView(R.id.pagination_progress)
    ProgressBar paginationProgress;
    @BindView(R.id.dim)
    View dim;
    @BindView(R.id.popup_menu)
    View popupMenu;
    @BindView(R.id.playlist_layout)
    LinearLayout playlistLayout;
    /**
     * These unannotated player widgets are all found inside wholePlayerlayout during onCreate.
     * updatePlaybackState, setUpSeekBar, loadSongDetails and checkAlreadyPlaying write to them, so
     * those methods depend on onCreate having finished.
     */
    ProgressBar miniProgressBar;
    ProgressBar fullProgressBar;
    TextView fullTitleText;
    TextView fullOwnerText;
    TextView miniTitleText;
    TextView miniOwnerText;
    TextView progressText;
    TextView lengthText;
    SeekBar miniSeekBar;
    SeekBar fullSeekBar;
    ImageButton repeatButton;
    ImageButton shuffleButton;
    RelativeLayout miniPlayerLayout;
    RelativeLayout miniPlayButtonLayout;
    RelativeLayout playButtonLayout;
    ImageView closeFullButton;
    ImageView closePlayerButton;
    ImageView moreButton;
    ImageView fullImage;
    @BindView(R.id.player_layout)
    RelativeLayout wholePlayerlayout;
    ImageButton previousButton;
    ImageButton miniNextButton;
    ImageButton miniPreviousButton;
    ImageButton forwardButton;
    ImageButton audioPlayButton;
    ImageButton playButton;
    ImageButton pauseButton;
    ImageButton audioPauseButton;
    ImageView showQueueButton;
    ImageView offlineMiniIcon;
    ImageView offlineFullIcon;
    @BindView(R.id.songs_count_layout)
    LinearLayout songCountLayout;
    @BindView(R.id.tracks_number)
    TextView tracksNumber;
    /**
     * repeatOn and shuffleOn are kept mutually exclusive by onClick, where turning either one on
     * clears the other. Both are pushed to the streaming manager after every toggle.
     */
    boolean repeatOn = false;
    boolean shuffleOn = false;
    /**
     * Track length in milliseconds, because setUpSeekBar divides it by 1000 to get seconds. It
     * becomes the max of both seek bars in showMediaInfo, and mediaDuration never stores the value
     * 1.
     */
    int trackDuration;
    private View queueListLayout;
    private SlideUp queueSlideUp;
    private SlideUp queuePopUpSlider;
    private View queueDim;
    private View queuePopUpDim;
    private View queuePopUpMenu;
    /**
     * The shared manager instance: AudioStreamingManager.instance when it already exists,
     * otherwise one created for this activity. onResume re-adopts instance in case it changed
     * while the activity was in the background.
     */
    private AudioStreamingManager streamingManager;
    /**
     * Song the play/pause and more buttons act on. showMediaInfo sets it, and play/pause clicks
     * are ignored while it is null.
     */
    private MediaMetaData currentSong;
    /**
     * One entry per playlist item, matched to itemList by index. The entry of the song being
     * played is replaced by the MediaMetaData that carries its resolved URL or local path.
     */
    private List<MediaMetaData> metaDataList;
    SlideUp popupSlideUp;
    private Snackbar buySnackBar;
    private ArtistDataMain artistDataMain;
    SharedPreferences preferences;
    /**
     * Only changed in observeResponse, which decrements it when a page request returns a code
     * other than 200.
     */
    int loadedPageCount = 0;
    private Snackbar snackbar;
    private List<DownloadList> downloadLists;
    Download download;
    /**
     * Songs shown in the playlist. It starts as the intent's "data" list, and observeResponse
     * re-points it at audioData's list once more pages arrive.
     */
    List<Item> itemList;
    /**
     * Sent as the authorization value on track-URL and download requests; built in onCreate from
     * the stored user's token.
     */
    String authorization;
    String nextPageUrl;
    int pageNumber;
    private String category;
    AudioRecyclerViewAdapter playlistAdapter;
    AudioData audioData;
    ViewAllPaginationViewModel paginationViewModel;
    Intent intent;
    /**
     * Pagination values read from the intent extras and copied into audioData. getInt returns 0
     * for a missing key, and that turns paging off because the scroll check needs a total page
     * count above 1.
     */
    int currentPage;
    int totalPages;
    /**
     * Keeps scroll events from starting a second page request while one is pending.
     * observeResponse sets it to true, and its LiveData observer clears it when any response
     * arrives.
     */
    private boolean isLoading = false;
    Realm realm;
    private UserData user;
    Item currentItem;
    private MainApplication mainApplication;
    /**
     * Index of the playing song in itemList and metaDataList. It starts from the "position" extra
     * and moves on next, previous and list clicks; getPlayableUrl writes its result into
     * metaDataList at this index.
     */
    int currentIndex;

    /**
     * Static so other code can read the last song that checkAlreadyPlaying rebuilt, without
     * holding a reference to this activity.
     */
    public static MediaMetaData playingSong;

    /**
     * Runs only while AudioStreamingService is running. It rebuilds the last song from the
     * preference keys that showMediaInfo writes, reveals the player, mirrors the manager's last
     * playback state onto the buttons, reads position and duration from the ExoPlayer for the seek
     * bars, then saves and redraws the song.
     */
    private void checkAlreadyPlaying() {
        MediaMetaData lastPlayed;
        if (isMyServiceRunning(AudioStreamingService.class)) {
            String id, title, artist, url, image, duration;
            boolean isLocal;
            id = preferences.getString("mediaId", "");
            title = preferences.getString("mediaTitle", "");
            artist = preferences.getString("mediaArtist", "");
            url = preferences.getString("mediaUrl", "");
            image = preferences.getString("mediaImage", "");
            duration = preferences.getString("mediaDuration", "");
            isLocal = preferences.getBoolean("downloaded", false);

            lastPlayed = new MediaMetaData();
            lastPlayed.setMediaId(id);
            lastPlayed.setMediaUrl(url);
            lastPlayed.setMediaArt(image);
            lastPlayed.setMediaTitle(title);
            lastPlayed.setMediaArtist(artist);
            lastPlayed.setMediaDuration(duration);
            lastPlayed.setLocal(isLocal);

            // Brings a hidden player back to collapsed, so a service that is still playing has
            // visible controls when the activity resumes.
            if (slidingUpPanelLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            // Only PAUSED, NONE, PLAYING and BUFFERING are handled. Any other state, such as
            // STOPPED, leaves the buttons and progress bars as they were.
            int lastPlaybackState = streamingManager.mLastPlaybackState;
            if (lastPlaybackState == PlaybackStateCompat.STATE_PAUSED) {
                lastPlayed.setPlayState(PlaybackStateCompat.STATE_PAUSED);
                audioPlayButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                audioPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                miniProgressBar.setVisibility(View.GONE);
                fullProgressBar.setVisibility(View.GONE);
            } else if (lastPlaybackState == PlaybackStateCompat.STATE_NONE) {
                lastPlayed.setPlayState(PlaybackStateCompat.STATE_NONE);
                audioPlayButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                audioPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                miniProgressBar.setVisibility(View.GONE);
                fullProgressBar.setVisibility(View.GONE);
            } else if (lastPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
                // The pause buttons are shown only when the manager returns a current audio.
                // currentSong set here is replaced by lastPlayed when showMediaInfo runs at the
                // end of this method.
                currentSong = streamingManager.getCurrentAudio();
                if (currentSong != null) {
                    currentSong.setPlayState(streamingManager.mLastPlaybackState);
                    lastPlayed.setPlayState(PlaybackStateCompat.STATE_PLAYING);
                    audioPlayButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    audioPauseButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);
                    miniProgressBar.setVisibility(View.GONE);
                    fullProgressBar.setVisibility(View.GONE);
                }
            } else if (lastPlaybackState == PlaybackStateCompat.STATE_BUFFERING) {
                // While buffering, both play and pause buttons are removed and the spinners are
                // shown, so the user can't toggle playback mid-load.
                lastPlayed.setPlayState(PlaybackStateCompat.STATE_BUFFERING);
                audioPlayButton.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                audioPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                miniProgressBar.setVisibility(View.VISIBLE);
                fullProgressBar.setVisibility(View.VISIBLE);
            }

            // The int cast truncates the player's long position. For example, 61500 ms is logged
            // as 61500.
            Timber.d("checkAlreadyPlaying: " + (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());

            // Must be assigned before setUpSeekBar and showMediaInfo, because the first formats
            // the length label from it and the second sets the seek bar max from it. For example,
            // 185000 gives a length label of "03:05".
            trackDuration = (int) (AudioPlaybackListener.exoPlayer.getDuration());

            setUpSeekBar(miniSeekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
            setUpSeekBar(fullSeekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());

            playingSong = lastPlayed;

            showMediaInfo(lastPlayed);
            loadSongDetails(lastPlayed);
        }
    }

    /**
     * Builds the tap target for the playback notification. It reopens this activity with the same
     * "data" and "position" extras that onCreate reads, and SINGLE_TOP reuses the instance if it
     * is already on top. With request code 0 and FLAG_UPDATE_CURRENT, each call overwrites the
     * extras of the one pending intent instead of making a new one.
     */
    private PendingIntent getNotificationPendingIntent(int pos) {
        Intent intent = new Intent(this, SingleSongPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", new ArrayList<>(itemList));
        bundle.putInt("position", pos);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Asks the server for a track's details by slug, using the bearer token. The request runs on
     * the io scheduler and the results come back on the main thread, so the Toasts, widget changes
     * and manager calls below run on the UI thread. On success it plays the song and records it as
     * recently played; any other result only shows a message.
     */
    private void getPlayableUrl(String slug, MediaMetaData metaData) {

        AudioApiInterface audioApiInterface = ApiManager.getAudioAdapter().create(AudioApiInterface.class);
        audioApiInterface.getTrackData(authorization, slug, LinkConfig.APP_NAME)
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
                        // A 200 response with a null body does nothing: no playback and no
                        // message.
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                // Only the URL is taken from the response; the other metaData
                                // fields stay as the caller built them from the Item.
                                metaData.setMediaUrl(response.body().getTrackDetail().getUrl());
                                // Written at currentIndex: callers set it to the song's index before fetching.
                                metaDataList.set(currentIndex, metaData);
                                // The updated list goes to the manager before onPlay, so the
                                // manager's list already holds the resolved URL for this index
                                // when playback starts.
                                streamingManager.setMediaList(metaDataList);
                                streamingManager.onPlay(metaData);
                                // Finds the first item whose slug matches the song's mediaId,
                                // ignoring case. It stores that item with the current time as
                                // recently played and posts it as a sticky EventBus event, so
                                // subscribers that register later still receive it. If no item
                                // matches, nothing is recorded.
                                for (int i = 0; i < itemList.size(); i++) {
                                    if (itemList.get(i).getSlug().equalsIgnoreCase(metaData.getMediaId())) {
                                        PreviouslyPlayedSongs previouslyPlayedSongs = new PreviouslyPlayedSongs();
                                        previouslyPlayedSongs.setDate(System.currentTimeMillis());
                                        previouslyPlayedSongs.setSlug(metaData.getMediaId());
                                        previouslyPlayedSongs.setItem(itemList.get(i));
                                        RealmCreateOrUpdate.addRecentlyPlayedSong(previouslyPlayedSongs, realm);
                                        EventBus.getDefault().postSticky(itemList.get(i));
                                        break;
                                    }
                                }
                            }
                        } else if (response.code() == 404) {
                            // 404 and 500 get fixed messages; every other non-200 code falls
                            // through to the error body below.
                            Toast.makeText(SingleSongPlayerActivity.this, LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED, Toast.LENGTH_SHORT).show();
                        } else if (response.code() == 500) {
                            Toast.makeText(SingleSongPlayerActivity.this, "Error: Internal server", Toast.LENGTH_SHORT).show();
                        } else {
                            // Parses the error body as JSON into ErrorMessageResponse and shows
                            // its error text. Any failure while reading or parsing is caught and
                            // only printed, so the user then sees no message.
                            try {
                                ErrorMessageResponse errorMessageResponse = gson.fromJson(response.errorBody().string(), ErrorMessageResponse.class);
                                Toast.makeText(SingleSongPlayerActivity.this, errorMessageResponse.getError(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    // Transport failures are mapped to a LinkConfig message by exception type,
                    // with the internal-server message as the fallback for anything unlisted.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        String errorMessage;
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
                        Toast.makeText(SingleSongPlayerActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Compares the service's fully qualified class name with every running service that
     * ActivityManager reports. It returns true at the first match and false when the list has no
     * match.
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
     * Writes the song's title and artist into the header, the mini player and the full player, and
     * sets the offline icons. INVISIBLE keeps the icons' layout space, so text does not shift
     * between local and streamed songs.
     */
    private void loadSongDetails(MediaMetaData mediaMetaData) {
        albumName.setText(mediaMetaData.getMediaTitle());
        miniTitleText.setText(mediaMetaData.getMediaTitle());
        miniOwnerText.setText(mediaMetaData.getMediaArtist());
        fullTitleText.setText(mediaMetaData.getMediaTitle());
        fullOwnerText.setText(mediaMetaData.getMediaArtist());

        if (mediaMetaData.isLocal()) {
            offlineFullIcon.setVisibility(View.VISIBLE);
            offlineMiniIcon.setVisibility(View.VISIBLE);
        } else {
            offlineFullIcon.setVisibility(View.INVISIBLE);
            offlineMiniIcon.setVisibility(View.INVISIBLE);
        }

        // Artwork is loaded with Picasso only when the art string is non-null and non-empty.
        // Otherwise all four images get the placeholder directly, without starting a request.
        if (mediaMetaData.getMediaArt() != null && !mediaMetaData.getMediaArt().equalsIgnoreCase("")) {
            Picasso.with(this).load(mediaMetaData.getMediaArt()).placeholder(R.drawable.song_placeholder).into(albumCover);
            Picasso.with(this).load(mediaMetaData.getMediaArt()).placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(backgroundImage);
            Picasso.with(this).load(mediaMetaData.getMediaArt()).placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(miniImage);
            Picasso.with(this).load(mediaMetaData.getMediaArt()).placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(fullImage);
        } else {
            albumCover.setImageResource(R.drawable.song_placeholder);
            backgroundImage.setImageResource(R.drawable.song_placeholder);
            miniImage.setImageResource(R.drawable.song_placeholder);
            fullImage.setImageResource(R.drawable.song_placeholder);
        }
    }

    /**
     * Forwards to the adapter so the playlist row for this song is shown as the current one.
     */
    private void notifyAdapter(MediaMetaData mediaMetaData) {
        playlistAdapter.notify(mediaMetaData);
    }

    /**
     * Sets isLoading, then observes the pagination LiveData for as long as this activity's
     * lifecycle lasts. On each emission it hides the spinner and clears isLoading. A 200 response
     * is merged into audioData and the adapter; any other response shows a Snackbar. A null
     * response only clears the loading state.
     */
    private void observeResponse() {
        isLoading = true;
        paginationViewModel.sendPaginationDataToObserver().observe(this, new androidx.lifecycle.Observer<ViewAllPaginationResponse>() {
            @Override
            public void onChanged(@Nullable ViewAllPaginationResponse viewAllPaginationResponse) {
                // Cleared before the response is checked, so a failed page still lets the next
                // scroll try again.
                paginationProgress.setVisibility(View.GONE);
                isLoading = false;
                if (viewAllPaginationResponse != null) {
                    if (viewAllPaginationResponse.getResponseCode() == 200) {
                        // New items are appended to audioData's list and the paging fields are
                        // replaced with the response's values. Its next-page URL therefore decides
                        // whether the scroll listener requests another page; a null URL stops it.
                        audioData.getItems().addAll(viewAllPaginationResponse.getAudioData().getItems());
                        audioData.setName(viewAllPaginationResponse.getAudioData().getName());
                        audioData.setNextPageUrl(viewAllPaginationResponse.getAudioData().getNextPageUrl());
                        audioData.setPerPageItems(viewAllPaginationResponse.getAudioData().getPerPageItems());
                        audioData.setPrevPageUrl(viewAllPaginationResponse.getAudioData().getPrevPageUrl());
                        audioData.setSlug(viewAllPaginationResponse.getAudioData().getSlug());
                        audioData.setTotalItems(viewAllPaginationResponse.getAudioData().getTotalItems());
                        audioData.setTotalPage(viewAllPaginationResponse.getAudioData().getTotalPage());
                        // The current page comes from the pageNumber field, not from the response.
                        audioData.setCurrentPage(pageNumber);

                        // Re-pointing itemList makes the appended songs visible to index-based
                        // code such as the next button's bound check and the download loop.
                        itemList = audioData.getItems();
                        playlistAdapter.notifyPagination(audioData.getItems());
                    } else {
                        // For errors, a 404 or 500 gets a fixed message, and any other code uses
                        // the response's own message text.
                        loadedPageCount--;

                        String error = viewAllPaginationResponse.getMessage();
                        if (viewAllPaginationResponse.getResponseCode() == 404) {
                            error = LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
                        } else if (viewAllPaginationResponse.getResponseCode() == 500) {
                            error = "Error: Internal server";
                        }
                        Snackbar.make(findViewById(android.R.id.content), error, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Decides by asking the manager whether it is playing. If it is, it pauses; otherwise it calls
     * onPlay with currentSong. The buttons switch at once, and updatePlaybackState later corrects
     * them if the manager reports a different state.
     */
    private void playPauseEvent(View view) {
        if (streamingManager.isPlaying()) {
            streamingManager.onMusicPause();
            audioPlayButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            audioPauseButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
        } else {
            streamingManager.onPlay(currentSong);
            audioPlayButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            audioPauseButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listens on the app-local broadcast bus for the three download actions that broadcastReceiver
     * handles. It is called each time a download is started from this screen.
     */
    private void registerReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_progress");
        intentFilter.addAction("message_error");
        intentFilter.addAction("message_cancel");
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Formats trackDuration and progress, both in milliseconds, as mm:ss, padding single-digit
     * minutes and seconds with a zero. For example, 125000 becomes "02:05", 61500 becomes "01:01"
     * and 600000 becomes "10:00". Both seek bars write the same two labels.
     */
    private void setUpSeekBar(SeekBar seekBar, int progress) {
        long minutes = (trackDuration / 1000) / 60;
        int seconds = (trackDuration / 1000) % 60;
        if (minutes < 10) {
            if (seconds < 10) {
                lengthText.setText("0" + minutes + ":0" + seconds);
            } else {
                lengthText.setText("0" + minutes + ":" + seconds);
            }

        } else {
            if (seconds < 10) {
                lengthText.setText(minutes + ":0" + seconds);
            } else {
                lengthText.setText(minutes + ":" + seconds);
            }
        }
        // The bar gets the raw millisecond value because its max is trackDuration in milliseconds;
        // the division by 1000 below is only for the label.
        seekBar.setProgress(progress);
        progress = progress / 1000;
        minutes = progress / 60;
        seconds = progress % 60;
        if (minutes < 10) {
            if (seconds < 10) {
                progressText.setText("0" + minutes + ":0" + seconds);
            } else {
                progressText.setText("0" + minutes + ":" + seconds);
            }
        } else {
            if (seconds < 10) {
                progressText.setText(minutes + ":0" + seconds);
            } else {
                progressText.setText(minutes + ":" + seconds);
            }
        }
        // Each call replaces the bar's listener with a new one. The fromUser check means only
        // drags seek the player; the setProgress calls made on every progress tick do not feed
        // back into onSeekTo.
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

    private void showMediaInfo(MediaMetaData mediaMetaData) {
        currentSong = mediaMetaData;
        // Saves the seven fields under the keys that checkAlreadyPlaying reads back. apply()
        // writes asynchronously, so this never blocks the UI thread.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("mediaId", mediaMetaData.getMediaId());
        editor.putString("mediaTitle", mediaMetaData.getMediaTitle());
        editor.putString("mediaArtist", mediaMetaData.getMediaArtist());
        editor.putString("mediaUrl", mediaMetaData.getMediaUrl());
        editor.putString("mediaImage", mediaMetaData.getMediaArt());
        editor.putString("mediaDuration", mediaMetaData.getMediaDuration());
        editor.putBoolean("downloaded", mediaMetaData.isLocal());
        editor.apply();
        // mediaDuration never stores 1, so this reset only runs when trackDuration got the value 1
        // another way, for example from checkAlreadyPlaying's int cast of the player's duration.
        if (trackDuration == 1) {
            miniSeekBar.setProgress(0);
            fullSeekBar.setProgress(0);
        }
        // The max comes from trackDuration as it is now, so mediaDuration assigns trackDuration
        // before calling here.
        miniSeekBar.setMax(trackDuration);
        fullSeekBar.setMax(trackDuration);
    }

    /**
     * Opens the shared popup menu for one item over the dim view. onBackPressed closes this popup
     * before anything else.
     */
    private void showPopupMenu(Item item) {
        SlideUpMenu slideUpMenu = new SlideUpMenu(this, popupMenu, dim, popupSlideUp, item, streamingManager, "", false);
        slideUpMenu.showPopupMenu();
    }

    /**
     * Called by the manager as playback moves; it redraws both seek bars and both time labels at
     * the reported millisecond position.
     */
    @Override
    public void currentSeekBarPosition(int progress) {
        setUpSeekBar(miniSeekBar, progress);
        setUpSeekBar(fullSeekBar, progress);
    }

    @Override
    public void mediaDuration(int duration, MediaMetaData mediaMetaData) {
        // a duration of 1 is ignored
        if (duration != 1) {
            // Assigned before showMediaInfo because that method sets the seek bar max from
            // trackDuration.
            trackDuration = duration;
            showMediaInfo(mediaMetaData);
            loadSongDetails(mediaMetaData);
        }
    }

    /**
     * Dismisses layers from the innermost outward: the song popup first, then, while the player is
     * expanded, the queue item menu, then the queue list, then the expanded player. Only when none
     * of these is showing does super finish the activity.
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
                // Restores the panel that the queue's opening path disabled, so it responds to
                // touches again.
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
     * Handles the player's buttons. Next and previous only nudge currentIndex; the manager then
     * chooses the song and calls playNext or playPrevious, which set currentIndex again from the
     * manager's index.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forward_btn:
            case R.id.mini_next:
                // Skipping forward turns repeat off and tells the manager so before the skip.
                if (repeatOn) {
                    repeatOn = false;
                    repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
                }
                // Stops at the last index: with 5 items, index 4 stays 4. The previous button
                // likewise never goes below 0.
                if (currentIndex < itemList.size()-1)
                    currentIndex++;
                streamingManager.onRepeat(repeatOn);
                streamingManager.onSkipToNext();
                break;
            case R.id.previous_btn:
            case R.id.mini_previous:
                if (currentIndex != 0)
                    currentIndex--;
                streamingManager.onSkipToPrevious();
                break;
            case R.id.play_btn_layout:
            case R.id.mini_play_btn_layout:
                // Play and pause clicks are ignored until a song has been shown, because
                // playPauseEvent plays currentSong.
                if (currentSong != null) {
                    playPauseEvent(view);
                }
                break;
            case R.id.repeat_btn:
                // Turning repeat on also turns shuffle off, and the shuffle branch does the
                // reverse. After either click both flags are sent to the manager, so its state
                // always matches the two buttons.
                if (repeatOn) {
                    repeatOn = false;
                    repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
                } else {
                    repeatOn = true;
                    shuffleOn = false;
                    repeatButton.setColorFilter(getResources().getColor(R.color.colorAccent));
                    shuffleButton.setColorFilter(getResources().getColor(R.color.text_white));
                }
                streamingManager.onShuffle(shuffleOn);
                streamingManager.onRepeat(repeatOn);
                break;
            case R.id.shuffle_btn:
                if (shuffleOn) {
                    shuffleOn = false;
                    shuffleButton.setColorFilter(getResources().getColor(R.color.text_white));
                } else {
                    shuffleOn = true;
                    repeatOn = false;
                    shuffleButton.setColorFilter(getResources().getColor(R.color.colorAccent));
                    repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
                }
                streamingManager.onRepeat(repeatOn);
                streamingManager.onShuffle(shuffleOn);
                break;
            // Toggles the queue list. Opening it builds a QueueListSlideUp over the shared queue
            // views with this activity as its click listener, and turns off panel touch so drags
            // don't move the player underneath. Tapping queueDim turns touch back on.
            case R.id.show_queue_list:
                if (queueSlideUp.isVisible()) {
                    queueDim.setVisibility(View.GONE);
                    queueSlideUp.hide();
                } else {
                    slidingUpPanelLayout.setTouchEnabled(false);
                    QueueListSlideUp queueListSlideUp = new QueueListSlideUp(this, queueSlideUp, queueListLayout, queueDim, queuePopUpSlider, queuePopUpMenu, queuePopUpDim, streamingManager, this);
                    queueListSlideUp.showQueueList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set-up order matters: views are bound, intent extras are read, the user is loaded from
     * Realm, and the manager is obtained. Then the player's inner views are found, the playlist
     * and pagination are configured, and the song list is built. Finally, an entitled user's
     * chosen song starts playing.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        songCountLayout.setVisibility(View.GONE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        intent = getIntent();
        progressBar.setVisibility(View.GONE);
        // The "data" extras bundle must exist, and "position" must be a valid index into it,
        // because itemList.get(currentIndex) below runs without a check.
        currentIndex = intent.getIntExtra("position", -1);
        itemList = intent.getExtras().getParcelableArrayList("data");
        // getString returns null for a missing key, so category stays null when the caller doesn't
        // send one. It is used as the album id and title for bulk downloads.
        try {
            category = intent.getExtras().getString("category");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tapped song seeds the toolbar title, header text, cover image and the first
        // MediaMetaData played.
        currentItem = itemList.get(currentIndex);
        popupSlideUp = new SlideUpBuilder(popupMenu)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();
        realm = Realm.getDefaultInstance();
        // A user row must exist in Realm. Its token forms authorization, and its trial and
        // purchase flags gate playback and downloads throughout the activity.
        user = RealmRead.findUser(realm);

        authorization = "Bearer " + user.getToken();
        mainApplication = (MainApplication) getApplicationContext();

        snackbar = Utils.getSnackbar(this, findViewById(android.R.id.content), "");
        buySnackBar = Utils.getSnackBarWithAction(this,
                findViewById(android.R.id.content),
                "You should buy Geet package to enable this feature.");
        getSupportActionBar().setTitle(currentItem.getTitle());
        albumName.setText(currentItem.getTitle());
        if (currentItem.getLogo() != null && !currentItem.getLogo().equalsIgnoreCase("")) {
            Picasso.with(this).load(currentItem.getLogo()).placeholder(R.drawable.song_placeholder).into(albumCover);
        }

        preferences = getSharedPreferences(LinkConfig.SHARED_PREFERENCES, MODE_PRIVATE);

        // Reuses the manager singleton when one already exists, for example one created earlier
        // for the playback service, and creates one with this context otherwise.
        if (AudioStreamingManager.instance != null) {
            streamingManager = AudioStreamingManager.instance;
        } else {
            streamingManager = AudioStreamingManager.getInstance(this);
        }

        // All of these views live inside the player layout and are found there, not bound by
        // ButterKnife.
        fullTitleText = (TextView) wholePlayerlayout.findViewById(R.id.audio_title);
        fullOwnerText = (TextView) wholePlayerlayout.findViewById(R.id.audio_owner);
        audioPlayButton = (ImageButton) wholePlayerlayout.findViewById(R.id.audioPlay);
        playButton = (ImageButton) wholePlayerlayout.findViewById(R.id.play_btn);
        audioPauseButton = (ImageButton) wholePlayerlayout.findViewById(R.id.audioPause);
        pauseButton = (ImageButton) wholePlayerlayout.findViewById(R.id.pause_btn);
        lengthText = (TextView) wholePlayerlayout.findViewById(R.id.audio_length);
        progressText = (TextView) wholePlayerlayout.findViewById(R.id.audio_progress);
        miniPlayerLayout = (RelativeLayout) wholePlayerlayout.findViewById(R.id.mini_player_layout);
        miniTitleText = (TextView) wholePlayerlayout.findViewById(R.id.audioTitle);
        miniOwnerText = (TextView) wholePlayerlayout.findViewById(R.id.audioOwner);
        miniSeekBar = (SeekBar) wholePlayerlayout.findViewById(R.id.seekBar);
        miniImage = (ImageView) wholePlayerlayout.findViewById(R.id.audio_image);
        miniProgressBar = (ProgressBar) wholePlayerlayout.findViewById(R.id.player_progress_bar);
        LinearLayout fullPlayerLayout = (LinearLayout) wholePlayerlayout.findViewById(R.id.full_player_layout);
        fullImage = (ImageView) wholePlayerlayout.findViewById(R.id.full_audio_image);
        previousButton = (ImageButton) wholePlayerlayout.findViewById(R.id.previous_btn);
        miniNextButton = (ImageButton) wholePlayerlayout.findViewById(R.id.mini_next);
        miniPreviousButton = (ImageButton) wholePlayerlayout.findViewById(R.id.mini_previous);
        forwardButton = (ImageButton) wholePlayerlayout.findViewById(R.id.forward_btn);
        fullSeekBar = (SeekBar) wholePlayerlayout.findViewById(R.id.full_audio_seekBar);
        fullProgressBar = (ProgressBar) wholePlayerlayout.findViewById(R.id.full_player_progress_bar);
        repeatButton = (ImageButton) wholePlayerlayout.findViewById(R.id.repeat_btn);
        shuffleButton = (ImageButton) wholePlayerlayout.findViewById(R.id.shuffle_btn);
        miniPlayButtonLayout = wholePlayerlayout.findViewById(R.id.mini_play_btn_layout);
        playButtonLayout = wholePlayerlayout.findViewById(R.id.play_btn_layout);
        closeFullButton = wholePlayerlayout.findViewById(R.id.close_full_layout);
        closePlayerButton = wholePlayerlayout.findViewById(R.id.close_player);
        backgroundImage = (ImageView) wholePlayerlayout.findViewById(R.id.background_image);
        moreButton = wholePlayerlayout.findViewById(R.id.more);
        showQueueButton = wholePlayerlayout.findViewById(R.id.show_queue_list);
        queueListLayout = wholePlayerlayout.findViewById(R.id.queue_list);
        queuePopUpMenu = wholePlayerlayout.findViewById(R.id.queue_pop_menu);
        queueDim = wholePlayerlayout.findViewById(R.id.view);
        queuePopUpDim = wholePlayerlayout.findViewById(R.id.view1);
        offlineMiniIcon = wholePlayerlayout.findViewById(R.id.offline_mini);
        offlineFullIcon = wholePlayerlayout.findViewById(R.id.offline_full);

        // Clickable dims consume taps. A tap on the dim closes its slide-up, and no tap reaches
        // the views beneath.
        queueDim.setClickable(true);
        queuePopUpDim.setClickable(true);
        // Both queue slide-ups start hidden at the bottom; onClick and onBackPressed show and hide
        // them.
        queueSlideUp = new SlideUpBuilder(queueListLayout)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();

        queuePopUpSlider = new SlideUpBuilder(queuePopUpMenu)
                .withStartGravity(Gravity.BOTTOM)
                .withStartState(SlideUp.State.HIDDEN)
                .build();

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

        // These buttons all go to onClick, which tells them apart by view id.
        playButtonLayout.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        miniPlayButtonLayout.setOnClickListener(this);
        miniNextButton.setOnClickListener(this);
        miniPreviousButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        showQueueButton.setOnClickListener(this);

        // Collapses the full player back to the mini player without affecting playback.
        closeFullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // Hides the whole player panel and asks the manager to clean up the player, passing two
        // true flags.
        closePlayerButton.setOnClickListener(view -> {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            streamingManager.cleanupPlayer(SingleSongPlayerActivity.this, true, true);
        });

        // Builds a "track" Item from currentSong so the same popup menu used for playlist rows can
        // act on the playing song; a current song must exist before this is tapped.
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

        // A marquee-ellipsized TextView only scrolls while selected, so this makes a long title
        // scroll in the full player.
        fullTitleText.setSelected(true);

        playlistLayout.setVisibility(View.VISIBLE);
        // scrollToPosition brings the tapped song into view when the list opens.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.getLayoutManager().scrollToPosition(currentIndex);
        playlistAdapter = new AudioRecyclerViewAdapter(this, itemList, "playlist", this);
        recyclerView.setAdapter(playlistAdapter);

        // Pagination set-up runs inside try; any exception is only printed. Missing extras leave a
        // null next-page URL and a total page count of 0, and the scroll check below then never
        // requests a page.
        try {
            nextPageUrl = intent.getExtras().getString("nextPageUrl");
            currentPage = intent.getExtras().getInt("currentPage");
            totalPages = intent.getExtras().getInt("totalPage");
            audioData = new AudioData();
            audioData.setItems(itemList);
            audioData.setTotalPage(totalPages);
            audioData.setCurrentPage(currentPage);
            audioData.setNextPageUrl(nextPageUrl);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A page is requested when the last visible row reaches the end of the list.
                    // For example, 6 visible rows from first position 14 out of 20 gives 20 >= 20.
                    // firstVisibleItemPosition >= 0 excludes the -1 returned before any row is
                    // laid out.
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                    if (audioData.getTotalPage() > 1 && audioData.getNextPageUrl() != null) {

                        // A request also needs a connection and no request already pending.
                        if (NetworkUtil.isConnected(SingleSongPlayerActivity.this)
                                && !isLoading && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount &&
                                firstVisibleItemPosition >= 0) {

                            paginationProgress.setVisibility(View.VISIBLE);

                            // ViewModelProviders.of(activity).get returns the same activity-scoped
                            // instance on every call, so each page request goes through one
                            // ViewModel.
                            paginationViewModel = ViewModelProviders.of(SingleSongPlayerActivity.this).get(ViewAllPaginationViewModel.class);
                            paginationViewModel.getAudioPagination(audioData.getNextPageUrl());
                            observeResponse();
                        }
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // metaData describes the tapped song. metaDataList gets a plain entry for every item, and
        // those entries have no URL until the song is played.
        metaDataList = new ArrayList<>();
        MediaMetaData metaData = new MediaMetaData();
        metaData.setMediaId(currentItem.getSlug());
        metaData.setMediaTitle(currentItem.getTitle());
        metaData.setMediaArtist(currentItem.getArtist());
        metaData.setMediaDuration(currentItem.getDuration());
        metaData.setMediaArt(currentItem.getLogo());
        int isLocalFile = 0;
        // The first download record whose item slug matches the tapped song, ignoring case, makes
        // the song local. Its item's releasedDate value is stored as the media URL.
        List<DownloadRealmData> downloadedFiles = realm.where(DownloadRealmData.class).findAll();
        for (int i = 0; i < downloadedFiles.size(); i++) {
            if (currentItem.getSlug().equalsIgnoreCase(downloadedFiles.get(i).getItem().getSlug())) {
                isLocalFile = 1;
                metaData.setLocal(true);
                metaData.setMediaUrl(downloadedFiles.get(i).getItem().getReleasedDate());
                break;
            }
        }
        // Each item gets its own transaction that writes a queue row keyed by slug. insertOrUpdate
        // means duplicate slugs share one row.
        for (int i = 0; i < itemList.size(); i++) {
            final int pos = i;
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    QueueRealmData queueRealmData = new QueueRealmData();
                    queueRealmData.setId(itemList.get(pos).getSlug());
                    queueRealmData.setDate(System.currentTimeMillis());
                    queueRealmData.setItem(itemList.get(pos));
                    realm.insertOrUpdate(queueRealmData);
                }
            });
            MediaMetaData mediaMetaData = new MediaMetaData();
            mediaMetaData.setMediaId(itemList.get(i).getSlug());
            mediaMetaData.setMediaTitle(itemList.get(i).getTitle());
            mediaMetaData.setMediaArtist(itemList.get(i).getArtist());
            mediaMetaData.setMediaDuration(itemList.get(i).getDuration());
            mediaMetaData.setMediaArt(itemList.get(i).getLogo());
            metaDataList.add(mediaMetaData);
        }
        // The manager gets the full list and is told more than one song can play, so next and
        // previous can move through it.
        streamingManager.setMediaList(metaDataList);
        streamingManager.setPlayMultiple(true);

        // Users who are neither on trial nor have purchased the pack see the list with the player
        // hidden and a buy prompt, and nothing plays.
        if (!user.isTrial() && !user.isAudioPackPurchased()) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            buySnackBar.show();
        } else {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            RealmCreateOrUpdate.addCurrentSongList(itemList, realm);
            // showing the audio player
            streamingManager.setShowPlayerNotification(true);
            // The notification intent reopens this screen at the tapped song's index.
            streamingManager.setPendingIntentAct(getNotificationPendingIntent(currentIndex));
            // Local songs play straight away. Streamed ones play only after getPlayableUrl returns
            // their URL; that write lands at currentIndex, which here is the intent's position.
            if (isLocalFile == 1) {
                streamingManager.onPlay(metaData);
            } else {
                getPlayableUrl(currentItem.getSlug(), metaData);
            }
            loadSongDetails(metaData);
            playlistAdapter.notify(metaData);
        }

        // Deletes every QueueRealmData row, including those written by the loop above.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(QueueRealmData.class);
            }
        });

        // Play-all builds its song from currentItem and passes setPos 0, so updateListAndPlayer
        // puts that song at index 0 of the rebuilt list. A streamed song needs a connection;
        // without one, only the Snackbar shows.
        playAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user.isTrial() || user.isAudioPackPurchased()) {
                    metaDataList = new ArrayList<>();
                    MediaMetaData metaData = new MediaMetaData();
                    metaData.setMediaId(currentItem.getSlug());
                    metaData.setMediaTitle(currentItem.getTitle());
                    metaData.setMediaArtist(currentItem.getArtist());
                    metaData.setMediaDuration(currentItem.getDuration());
                    metaData.setMediaArt(currentItem.getLogo());
                    int isLocalFile = 0;
                    List<DownloadRealmData> downloadedFiles = realm.where(DownloadRealmData.class).findAll();
                    for (int i = 0; i < downloadedFiles.size(); i++) {
                        if (currentItem.getSlug().equalsIgnoreCase(downloadedFiles.get(i).getItem().getSlug())) {
                            isLocalFile = 1;
                            metaData.setLocal(true);
                            metaData.setMediaUrl(downloadedFiles.get(i).getItem().getReleasedDate());
                            break;
                        }
                    }
                    // updateData false rebuilds the queue table, saves the current list and
                    // collapses the player before playback starts.
                    updateListAndPlayer(metaData, itemList, 0, metaDataList, false);
                    if (isLocalFile == 1) {
                        streamingManager.onPlay(metaData);
                    } else {
                        if (NetworkUtil.isConnected(SingleSongPlayerActivity.this))
                            getPlayableUrl(metaData.getMediaId(), metaData);
                        else
                            snackbar.show();
                    }
                } else {
                    buySnackBar.show();
                }
            }
        });

        // Bulk download needs a connection and an entitled user. It queues every item that has
        // neither a download record nor a download in progress, and for multi-song lists it adds
        // already-downloaded songs to the album record named by category.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isConnected(SingleSongPlayerActivity.this)) {
                    if (!user.isTrial() && !user.isAudioPackPurchased()) {
                        buySnackBar.show();
                    } else {
                        // The application object holds the shared download list, which is created
                        // here the first time, so downloads started from other screens share one
                        // list.
                        if (mainApplication.getDownloadLists() == null) {
                            downloadLists = new ArrayList<>();
                            mainApplication.setDownloadLists(downloadLists);
                        }
                        downloadLists = mainApplication.getDownloadLists();

                        // When every item is already downloading, count equals the size and the
                        // user only sees "Download on progress.".
                        int count = 0;
                        for (int i = 0; i < itemList.size(); i++) {
                            if (itemList.get(i).isDownloading()) {
                                count++;
                            }
                        }
                        if (count < itemList.size()) {
                            if (itemList.size() > 1) {
                                // An album record keyed by category is created once, only for
                                // lists with more than one song.
                                if (realm.where(AlbumDownloadRealmData.class).equalTo("id", category).findAll().size() <= 0) {
                                    realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            AlbumDownloadRealmData albumDownloadRealmData = new AlbumDownloadRealmData();
                                            albumDownloadRealmData.setId(category);
                                            albumDownloadRealmData.setDate(System.currentTimeMillis());
                                            albumDownloadRealmData.setTitle(category);
                                            realm.insertOrUpdate(albumDownloadRealmData);
                                        }
                                    });
                                }
                            }

                            // The receiver is registered before any request starts, so early
                            // progress broadcasts reach the adapter.
                            List<DownloadRealmData> downloadedFiles = realm.where(DownloadRealmData.class).findAll();
                            registerReceiver();
                            int filePos = -1;
                            // The download record that matched item filePos.
                            int fileRecord = -1;
                            // For item j, the inner loop scans all records, and filePos and
                            // fileRecord keep the last match. When j has no match, filePos still
                            // holds an earlier index or -1, so j != filePos marks j as not
                            // downloaded.
                            for (int j = 0; j < itemList.size(); j++) {
                                for (int i = 0; i < downloadedFiles.size(); i++) {
                                    if (downloadedFiles.get(i).getItem().getSlug().equalsIgnoreCase(itemList.get(j).getSlug())) {
                                        filePos = j;
                                        fileRecord = i;
                                    }
                                }
                                // Items that are not downloaded and not already downloading are
                                // added to the shared list, shown as "bulk_download" in the
                                // adapter, and their download URL is requested.
                                if (j != filePos) {
                                    if (!itemList.get(j).isDownloading()) {
                                        DownloadList downloadList = new DownloadList();
                                        downloadList.setId(itemList.get(j).getSlug());
                                        downloadList.setItem(itemList.get(j));
                                        downloadLists.add(downloadList);
                                        mainApplication.setDownloadLists(downloadLists);

                                        DownloadModel downloadModel;
                                        // Multi-song lists download as part of the album named by
                                        // category; a single song downloads on its own with an
                                        // empty category.
                                        if (itemList.size() > 1)
                                            downloadModel = new DownloadModel(SingleSongPlayerActivity.this, itemList.get(j), authorization, true, category);
                                        else
                                            downloadModel = new DownloadModel(SingleSongPlayerActivity.this, itemList.get(j), authorization, false, "");
                                        // The row is marked as downloading before the request
                                        // starts, so the adapter shows progress at once.
                                        playlistAdapter.notifyDownloading(itemList.get(j).getSlug(), null, "bulk_download");
                                        downloadModel.getDownloadUrlFromServer();
                                        try {
                                            // Pauses the UI thread for 40 ms after each request
                                            // starts; a list of 10 new songs adds about 400 ms in
                                            // total.
                                            Thread.sleep(40);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // For an already downloaded song in a multi-song list, the
                                    // album record found by category gets that song's download
                                    // record unless a record with the same slug is already in its
                                    // item list.
                                    if (itemList.size() > 1) {
                                        final AlbumDownloadRealmData albumDownloadRealmData = realm.where(AlbumDownloadRealmData.class)
                                                .equalTo("id", category)
                                                .findFirst();
                                        final List<DownloadRealmData> albumDownloadRealmDataList = albumDownloadRealmData.getItemList();
                                        boolean isFound = false;

                                        // The scan does not stop at the first match; any matching
                                        // entry sets isFound.
                                        for (int j1 = 0; j1 < albumDownloadRealmDataList.size(); j1++) {
                                            if (itemList.get(j).getSlug().equalsIgnoreCase(albumDownloadRealmDataList.get(j1).getItem().getSlug()))
                                                isFound = true;
                                        }
                                        // finalRecord copies fileRecord into a final local so the
                                        // transaction's inner class can capture it.
                                        if (!isFound) {
                                            final int finalRecord = fileRecord;
                                            realm.executeTransaction(new Realm.Transaction() {
                                                @Override
                                                public void execute(Realm realm) {
                                                    albumDownloadRealmData.getItemList().add(downloadedFiles.get(finalRecord));
                                                    realm.insertOrUpdate(albumDownloadRealmData);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        } else {
                            Snackbar.make(findViewById(android.R.id.content), "Download on progress.", Snackbar.LENGTH_LONG).show();
                        }
                    }
                } else {
                    snackbar.show();
                }
            }
        });

        // Keeps the mini player and the panel's tap behaviour in step with the panel state.
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Timber.e("onPanelSlide: ");
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Timber.e("onPanelStateChanged: pre " + previousState);
                Timber.e("onPanelStateChanged: new " + newState);
                // Dragging up from collapsed, or finishing an expand, hides the mini player and
                // removes the click handler on the panel, which is the layout's second child.
                if ((previousState == SlidingUpPanelLayout.PanelState.COLLAPSED && newState == SlidingUpPanelLayout.PanelState.DRAGGING)
                        || (previousState == SlidingUpPanelLayout.PanelState.DRAGGING && newState == SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    miniPlayerLayout.setVisibility(View.GONE);
                    slidingUpPanelLayout.getChildAt(1).setOnClickListener(null);
                }
                // Leaving expanded or dragging for any state except expanded shows the mini player
                // again and makes a tap on the panel expand it.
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
    }

    /**
     * Receives the download broadcasts registered in registerReceiver. The "slug" extra names the
     * row, and a progress message carries a Download parcel for the adapter.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("slug");
            // Error and cancel both reset the row with a null download; only an error also shows a
            // Toast.
            if (intent.getAction().equals("message_progress")) {
                download = intent.getParcelableExtra("download");
                playlistAdapter.notifyDownloading(id, download, intent.getAction());
            } else {
                playlistAdapter.notifyDownloading(id, null, intent.getAction());
                if (intent.getAction().equals("message_error")) {
                    Toast.makeText(SingleSongPlayerActivity.this, "Error occurred while downloading. Try Again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Single-row download. A user who is neither on trial nor has purchased the pack gets the row
     * reset as an error plus the buy prompt. Otherwise the receiver is registered before the URL
     * request, so progress reaches the adapter; no album or category is used.
     */
    @Override
    public void onDownloadClick(Item item, ImageView downloadButton, ImageView offLineIcon, ProgressBar progressBar) {
        if (!user.isTrial() && !user.isAudioPackPurchased()) {
            playlistAdapter.notifyDownloading(item.getSlug(), null, "message_error");
            buySnackBar.show();
        } else {
            DownloadModel downloadModel = new DownloadModel(this, item, authorization, false, "");
            registerReceiver();
            downloadModel.getDownloadUrlFromServer();
        }
    }

    @Override
    public void onMenuClick(Item item) {
        showPopupMenu(item);
    }

    /**
     * Runs on the main thread for queued download updates, but only while registered between
     * onStart and onStop. Exceptions from the adapter are caught and printed, so a bad event never
     * reaches EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadingQueueItem downloadingQueueItem) {
        try {
            playlistAdapter.notifyDownloading(downloadingQueueItem.getSongSlug(), downloadingQueueItem.getDownload(), downloadingQueueItem.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Timber.e("onPause: ");

    }

    /**
     * Called when the manager cannot play a URL. currentSong must be set, because its slug selects
     * the rows to delete.
     */
    @Override
    public void onPlayError(String s) {
        Toast.makeText(SingleSongPlayerActivity.this, "Error playing url", Toast.LENGTH_SHORT).show();
        // Removes the recently played rows for this slug, because getPlayableUrl records a song
        // before playback is confirmed.
        final RealmResults<PreviouslyPlayedSongs> rows = realm.where(PreviouslyPlayedSongs.class).equalTo("slug", currentSong.getMediaId()).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                rows.deleteAllFromRealm();
            }
        });
        // Posts the first playlist item as a sticky event.
        EventBus.getDefault().postSticky(itemList.get(0));
    }

    /**
     * Plays the tapped queue entry. Panel touch is restored, currentIndex moves, and the song is
     * resolved to a local file or a fetched URL; offline streaming shows only the Snackbar.
     */
    @Override
    public void onQueueItemClick(List<Item> items, int position) {
        slidingUpPanelLayout.setEnabled(true);
        slidingUpPanelLayout.setClickable(true);
        currentIndex = position;
        metaDataList = new ArrayList<>();
        MediaMetaData metaData = new MediaMetaData();
        metaData.setMediaId(items.get(position).getSlug());
        metaData.setMediaTitle(items.get(position).getTitle());
        metaData.setMediaArtist(items.get(position).getArtist());
        metaData.setMediaDuration(items.get(position).getDuration());
        metaData.setMediaArt(items.get(position).getLogo());
        int isLocalFile = 0;
        List<DownloadRealmData> downloadedFiles = realm.where(DownloadRealmData.class).findAll();
        for (int i = 0; i < downloadedFiles.size(); i++) {
            if (items.get(position).getSlug().equalsIgnoreCase(downloadedFiles.get(i).getItem().getSlug())) {
                isLocalFile = 1;
                metaData.setLocal(true);
                metaData.setMediaUrl(downloadedFiles.get(i).getItem().getReleasedDate());
                break;
            }
        }
        // Highlights the row before the list is rebuilt, so the adapter shows the new song
        // straight away.
        notifyAdapter(metaData);
        // updateData true keeps the queue table, the saved current list and the panel state; the
        // manager still gets the rebuilt list and index.
        updateListAndPlayer(metaData, items, position, metaDataList, true);
        if (isLocalFile == 1) {
            streamingManager.onPlay(metaData);
        } else {
            if (NetworkUtil.isConnected(this))
                getPlayableUrl(metaData.getMediaId(), metaData);
            else
                snackbar.show();
        }
    }

    /**
     * Re-adopts the manager singleton and rebuilds the queue table and metaDataList from the saved
     * CurrentSongList rows, without URLs. It then calls checkAlreadyPlaying, so a song still
     * playing in the service is shown again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AudioStreamingManager.instance != null) {
            streamingManager = AudioStreamingManager.instance;
        }

        // CurrentSongList is the list that addCurrentSongList saved when playback last started.
        final List<CurrentSongList> data = realm.where(CurrentSongList.class).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(QueueRealmData.class);
            }
        });
        // The old queue rows are deleted first and then rewritten one transaction per saved song,
        // so the queue matches the saved list.
        if (data != null) {
            metaDataList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                final int pos = i;
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        QueueRealmData queueRealmData = new QueueRealmData();
                        queueRealmData.setId(data.get(pos).getSong().getSlug());
                        queueRealmData.setDate(System.currentTimeMillis());
                        queueRealmData.setItem(data.get(pos).getSong());
                        realm.insertOrUpdate(queueRealmData);
                    }
                });
                MediaMetaData metaData = new MediaMetaData();
                metaData.setMediaId(data.get(i).getSong().getSlug());
                metaData.setMediaArtist(data.get(i).getSong().getArtist());
                metaData.setMediaArt(data.get(i).getSong().getLogo());
                metaData.setMediaTitle(data.get(i).getSong().getTitle());
                metaData.setMediaDuration(data.get(i).getSong().getDuration());
                metaDataList.add(metaData);
            }
            streamingManager.setMediaList(metaDataList);
        }
        // Runs after the list is handed to the manager, so the restored player state refers to the
        // current list.
        checkAlreadyPlaying();
    }

    /**
     * Subscribes to the manager's callbacks. EventBus is registered here and unregistered in
     * onStop, but the manager callback is unsubscribed only in onDestroy, so playback callbacks
     * keep arriving while the activity is stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (streamingManager != null)
                streamingManager.subscribesCallBack(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registration must pair with onStop's unregister, since EventBus rejects registering the
        // same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Unsubscribes before closing Realm, so a later playNext or playPrevious, which query Realm,
     * cannot run against a closed instance.
     */
    @Override
    protected void onDestroy() {
        if (streamingManager != null) {
            streamingManager.unSubscribeCallBack(this);
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroy();
    }

    /**
     * Keeps the manager's index in step and highlights the song in the playlist.
     */
    @Override
    public void playCurrent(int indexP, MediaMetaData currentAudio) {
        streamingManager.setCurrentIndex(indexP);
        notifyAdapter(currentAudio);
    }

    /**
     * Called when the manager moves forward. The song plays from its download record when one
     * matches its mediaId, or else after getPlayableUrl fetches its URL. The index, details and
     * highlight update either way.
     */
    @Override
    public void playNext(int indexP, MediaMetaData currentAudio) {
        // Set first because getPlayableUrl writes its result into metaDataList at currentIndex
        // once the URL arrives.
        currentIndex = indexP;
        boolean isFileExist = false;
        List<DownloadRealmData> files = realm.where(DownloadRealmData.class).findAll();
        for (int i = 0; i < files.size(); i++) {
            if (currentAudio.getMediaId().equalsIgnoreCase(files.get(i).getItem().getSlug())) {
                isFileExist = true;
                currentAudio.setLocal(true);
                currentAudio.setMediaUrl(files.get(i).getItem().getReleasedDate());
                break;
            }
        }
        // A local song plays at once; a streamed one plays only after the request succeeds, and
        // failures show a Toast.
        if (isFileExist) {
            streamingManager.onPlay(currentAudio);
        } else {
            getPlayableUrl(currentAudio.getMediaId(), currentAudio);
        }

        streamingManager.setCurrentIndex(indexP);
        loadSongDetails(currentAudio);
        notifyAdapter(currentAudio);
        // Stores the song at the manager's index. For a streamed song, getPlayableUrl writes it
        // again at currentIndex with the URL filled in.
        if (metaDataList != null)
            metaDataList.set(indexP, currentAudio);
    }

    /**
     * Same steps as playNext for a backward move: set the index, resolve a local file or fetch the
     * URL, then update details, highlight and list entry.
     */
    @Override
    public void playPrevious(int indexP, MediaMetaData currentAudio) {
        currentIndex = indexP;
        boolean isFileExist = false;
        List<DownloadRealmData> files = realm.where(DownloadRealmData.class).findAll();
        for (int i = 0; i < files.size(); i++) {
            if (currentAudio.getMediaId().equalsIgnoreCase(files.get(i).getItem().getSlug())) {
                isFileExist = true;
                currentAudio.setLocal(true);
                currentAudio.setMediaUrl(files.get(i).getItem().getReleasedDate());
                break;
            }
        }
        if (isFileExist) {
            streamingManager.onPlay(currentAudio);
        } else {
            getPlayableUrl(currentAudio.getMediaId(), currentAudio);
        }

        streamingManager.setCurrentIndex(indexP);
        loadSongDetails(currentAudio);
        notifyAdapter(currentAudio);
        if (metaDataList != null)
            metaDataList.set(indexP, currentAudio);
    }

    /**
     * At the end of a song the player is rewound to 0, seek bar updates are rescheduled, and the
     * play buttons are shown again.
     */
    @Override
    public void playSongComplete() {
        streamingManager.onSeekTo(0);
        streamingManager.scheduleSeekBarUpdate();
        audioPlayButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        audioPauseButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
    }

    /**
     * Fills list with one plain entry per item and swaps metaData in at setPos. For example, 3
     * items and setPos 1 give [m0, metaData, m2]. The list must start empty so indices line up
     * with items, and the notification, list and current index are then handed to the manager.
     */
    public void updateListAndPlayer(final MediaMetaData metaData, final List<Item> items,
                                    int setPos, List<MediaMetaData> list, boolean updateData) {
        loadSongDetails(metaData);
        // With updateData false, the queue table is rebuilt from items, the player is collapsed,
        // and items are saved as the current song list; true skips all three.
        if (!updateData) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.delete(QueueRealmData.class);
                }
            });
        }
        // Each queue row is written in its own transaction, keyed by the item's slug.
        for (int i = 0; i < items.size(); i++) {
            final int pos = i;
            if (!updateData) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {

                        QueueRealmData queueRealmData = new QueueRealmData();
                        queueRealmData.setId(items.get(pos).getSlug());
                        queueRealmData.setDate(System.currentTimeMillis());
                        queueRealmData.setItem(items.get(pos));
                        realm.insertOrUpdate(queueRealmData);
                    }
                });
            }
            MediaMetaData mediaMetaData = new MediaMetaData();
            mediaMetaData.setMediaId(items.get(i).getSlug());
            mediaMetaData.setMediaTitle(items.get(i).getTitle());
            mediaMetaData.setMediaArtist(items.get(i).getArtist());
            mediaMetaData.setMediaDuration(items.get(i).getDuration());
            mediaMetaData.setMediaArt(items.get(i).getLogo());
            list.add(mediaMetaData);
        }
        // setPos must be below items.size(); set replaces the plain entry at that index with the
        // caller's metaData.
        list.set(setPos, metaData);
        if (!updateData)
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        if (!updateData)
            RealmCreateOrUpdate.addCurrentSongList(items, realm);
        streamingManager.setShowPlayerNotification(true);
        streamingManager.setPendingIntentAct(getNotificationPendingIntent(setPos));
        streamingManager.setPlayMultiple(true);
        streamingManager.setMediaList(list);
        // indexOf uses MediaMetaData.equals, so it returns setPos unless an earlier entry compares
        // equal.
        streamingManager.setCurrentIndex(list.indexOf(metaData));
    }

    /**
     * Maps the manager's reported state to the buttons and spinners and copies it onto
     * currentSong. States not listed leave everything unchanged.
     */
    @Override
    public void updatePlaybackState(int state) {
        switch (state) {
            case PlaybackStateCompat.STATE_NONE:
                audioPlayButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                audioPauseButton.setVisibility(View.GONE);
                fullProgressBar.setVisibility(View.GONE);
                miniProgressBar.setVisibility(View.GONE);
                if (currentSong != null)
                    currentSong.setPlayState(state);
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                miniProgressBar.setVisibility(View.GONE);
                fullProgressBar.setVisibility(View.GONE);
                audioPlayButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                audioPauseButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                if (currentSong != null)
                    currentSong.setPlayState(state);
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                audioPlayButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                audioPauseButton.setVisibility(View.GONE);
                fullProgressBar.setVisibility(View.GONE);
                miniProgressBar.setVisibility(View.GONE);
                if (currentSong != null)
                    currentSong.setPlayState(state);
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                miniProgressBar.setVisibility(View.GONE);
                fullProgressBar.setVisibility(View.GONE);
                audioPlayButton.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                audioPauseButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                if (currentSong != null)
                    currentSong.setPlayState(state);
                break;
            // Buffering uses INVISIBLE rather than GONE, keeping the buttons' layout space so the
            // controls don't shift while the spinner shows.
            case PlaybackStateCompat.STATE_BUFFERING:
                miniProgressBar.setVisibility(View.VISIBLE);
                fullProgressBar.setVisibility(View.VISIBLE);
                audioPlayButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                audioPauseButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                if (currentSong != null)
                    currentSong.setPlayState(state);
                break;
        }

    }

    /**
     * Playlist row click. Users who are neither on trial nor have purchased the pack get the buy
     * prompt; otherwise only "track" items play and other types are ignored.
     */
    @Override
    public void onClick(List<Item> items, int pos) {
        if (!user.isTrial() && !user.isAudioPackPurchased()) {
            buySnackBar.show();
        } else {
            // The tapped position becomes currentIndex, so getPlayableUrl writes the resolved song
            // back at this index.
            if (items.get(pos).getType().equalsIgnoreCase("track")) {
                currentIndex = pos;
                metaDataList = new ArrayList<>();
                MediaMetaData metaData = new MediaMetaData();
                metaData.setMediaId(items.get(pos).getSlug());
                metaData.setMediaTitle(items.get(pos).getTitle());
                metaData.setMediaArtist(items.get(pos).getArtist());
                metaData.setMediaDuration(items.get(pos).getDuration());
                metaData.setMediaArt(items.get(pos).getLogo());
                int isLocalFile = 0;
                List<DownloadRealmData> downloadedFiles = realm.where(DownloadRealmData.class).findAll();
                for (int i = 0; i < downloadedFiles.size(); i++) {
                    if (items.get(pos).getSlug().equalsIgnoreCase(downloadedFiles.get(i).getItem().getSlug())) {
                        isLocalFile = 1;
                        metaData.setLocal(true);
                        metaData.setMediaUrl(downloadedFiles.get(i).getItem().getReleasedDate());
                        break;
                    }
                }
                notifyAdapter(metaData);
                // updateData false rebuilds the queue table and saved song list from the clicked
                // list and collapses the player before the song is played.
                updateListAndPlayer(metaData, items, pos, metaDataList, false);
                if (isLocalFile == 1) {
                    streamingManager.onPlay(metaData);
                } else {
                    if (NetworkUtil.isConnected(this))
                        getPlayableUrl(metaData.getMediaId(), metaData);
                    else
                        snackbar.show();
                }
            }
        }
    }
}
