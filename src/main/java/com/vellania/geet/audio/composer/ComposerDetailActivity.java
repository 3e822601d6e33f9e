/*
 * Shows a composer's track list and runs an embedded audio player for it. onCreate binds the
 * views, reads the user and its bearer token from Realm, and asks ArtistDetailViewModel for the
 * composer's tracks; observeTrackListData then stores the response, enables the play-all and
 * download buttons, and builds a one-tab pager of AllSongsFragment. Every way of starting a track
 * (play-all, a SongListEvent, a queue tap, the next and previous callbacks) first looks the slug
 * up among downloaded records; it then plays the stored location or fetches a stream URL through
 * getPlayableUrl. As the streaming manager's CurrentSessionCallback, the activity copies playback
 * state, duration and position onto the mini and full player. It also saves the current song in
 * shared preferences so that onResume can restore it through checkAlreadyPlaying.
 */
package com.vellania.geet.audio.composer;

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
import com.vellania.geet.apimanager.ApiManager;
import com.vellania.geet.audio.AudioApiInterface;
import com.vellania.geet.audio.SlideUpMenu;
import com.vellania.geet.audio.artist.AllSongsFragment;
import com.vellania.geet.audio.artist.ArtistDetailViewModel;
import com.vellania.geet.audio.download.Download;
import com.vellania.geet.audio.download.DownloadModel;
import com.vellania.geet.audio.entity.CurrentSongList;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.audio.entity.MenuItemEvent;
import com.vellania.geet.audio.entity.PreviouslyPlayedSongs;
import com.vellania.geet.audio.entity.SongListEvent;
import com.vellania.geet.audio.entity.composerdata.ComposerResponseData;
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

import io.reactivex.Observable;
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
import retrofit2.Retrofit;

import timber.log.Timber;

/**
 * Activity for one composer, passed as the "data" parcelable. It listens for clicks on the player
 * controls, receives playback callbacks from AudioStreamingManager, and handles taps from the
 * queue slide-up.
 */
public class ComposerDetailActivity extends AppCompatActivity implements CurrentSessionCallback, View.OnClickListener,
        QueueListSlideUp.OnQueueItemClickListener {

  /**
   * ButterKnife.bind in onCreate fills every field annotated with BindView, so these are null
   * until that call has run.
   */
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.artist_image)
  ImageView artistImage;
  @BindView(R.id.artist_name)
  TextView artistKoName;
  @BindView(R.id.tracks_number)
  TextView songsCount;
  @BindView(R.id.play_all_btn)
  LinearLayout playAllBtn;
  @BindView(R.id.download_btn)
  LinearLayout downloadButton;
  @BindView(R.id.tabLayout)
  TabLayout tabLayout;
  @BindView(R.id.viewpager)
  ViewPager viewPager;
  @BindView(R.id.progress_bar)
  ProgressBar progressBar;
  @BindView(R.id.appbar)
  AppBarLayout appBarLayout;
  @BindView(R.id.dim)
  View dim;
  @BindView(R.id.sliding_up_panel)
  SlidingUpPanelLayout slidingUpPanelLayout;
  @BindView(R.id.popup_menu)
  View popupMenu;
  /**
   * Static, so every instance of this activity shares these two buttons; each onCreate overwrites
   * them with its own views.
   */
  public static ImageButton miniPlayButton, fullPlayBtn;
  ImageButton previousButton, forwardButton, miniPreviousButton, miniNextButton, repeatButton, shuffleButton;
  ImageButton miniPauseButton, fullPauseButton;
  SeekBar miniSeekBar;
  SeekBar fullSeekBar;
  TextView fullTitleText;
  TextView miniOwnerText, miniTitleText;
  TextView fullOwnerText;
  TextView totalTimeText, currentTimeText;
  ImageView miniImage, fullImage, backgroundImage, closeFullButton, closePlayerButton, moreButton;
  ProgressBar playerProgressBar, fullPlayerProgressBar;
  Realm realm;
  SlideUp popupMenuSlider;
  private UserData user;
  Item detailItem;
  RelativeLayout playerLayout, miniPlayerLayout, miniPlayButtonLayout, playButtonLayout;
  /**
   * Queue passed to the streaming manager. Callers replace it with a fresh empty list before
   * updateListAndPlayer appends to it.
   */
  private List<MediaMetaData> metaDataList;
  /**
   * Song the player shows and resumes on play. showMediaInfo and checkAlreadyPlaying set it;
   * playPauseEvent, the more button and onPlayError read it.
   */
  private MediaMetaData currentSong;
  /**
   * onClick keeps these two flags mutually exclusive: turning one on turns the other off.
   */
  private boolean isShuffle = false, isRepeat = false;
  ComposerResponseData composerData;
  private AudioStreamingManager streamingManager;
  /**
   * Length of the current song in milliseconds. setUpSeekBar formats it as the total time, and
   * showMediaInfo uses it as the seek bars' maximum.
   */
  int songDuration;
  ViewPagerAdapter pagerAdapter;
  String authHeader;
  private Snackbar snackbar;
  private Snackbar buySnackbar;
  private List<DownloadList> downloadLists;
  SharedPreferences preferences;
  ImageView offlineMiniIcon, offlineFullIcon, showQueueButton;
  ArtistDetailViewModel viewModel;
  /**
   * Static copy of the song that checkAlreadyPlaying rebuilt from preferences, shared by every
   * instance of this activity.
   */
  public static MediaMetaData playingSong;
  private View queuePopUpMenu;
  private SlideUp queueSlideUp, queuePopUpSlider;
  private View queueListLayout;
  private View queueDim, queuePopUpDim;
  private MainApplication mainApplication;

  /**
   * Restores the player panel when AudioStreamingService is already running. The song comes back
   * from the preference keys that showMediaInfo writes, and the buttons are set to match the
   * manager's last playback state. If the service is not running, the panel is hidden.
   */
  private void checkAlreadyPlaying() {
    if (isMyServiceRunning(AudioStreamingService.class)) {
      // Every key falls back to an empty string, or to false for "downloaded", when nothing has
      // been saved yet.
      String mediaId = preferences.getString("mediaId", "");
      String mediaTitle = preferences.getString("mediaTitle", "");
      String mediaArtist = preferences.getString("mediaArtist", "");
      String mediaUrl = preferences.getString("mediaUrl", "");
      String mediaImage = preferences.getString("mediaImage", "");
      String mediaDuration = preferences.getString("mediaDuration", "");
      boolean isDownloaded = preferences.getBoolean("downloaded", false);

      MediaMetaData mMediaItem = new MediaMetaData();
      mMediaItem.setMediaId(mediaId);
      mMediaItem.setMediaUrl(mediaUrl);
      mMediaItem.setMediaArt(mediaImage);

      mMediaItem.setMediaTitle(mediaTitle);
      mMediaItem.setMediaArtist(mediaArtist);
      mMediaItem.setMediaDuration(mediaDuration);
      mMediaItem.setLocal(isDownloaded);


      // Only a hidden panel is brought up to collapsed, so a panel the user left expanded stays
      // expanded.
      if (slidingUpPanelLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
      }
      // Paused and none show the play buttons; playing shows the pause buttons; buffering shows
      // only the spinners. Any other state leaves the controls unchanged.
      if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_PAUSED) {
        mMediaItem.setPlayState(PlaybackStateCompat.STATE_PAUSED);
        miniPlayButton.setVisibility(View.VISIBLE);
        fullPlayBtn.setVisibility(View.VISIBLE);
        miniPauseButton.setVisibility(View.GONE);
        fullPauseButton.setVisibility(View.GONE);
        playerProgressBar.setVisibility(View.GONE);
        fullPlayerProgressBar.setVisibility(View.GONE);
      } else if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_NONE) {
        mMediaItem.setPlayState(PlaybackStateCompat.STATE_NONE);
        miniPlayButton.setVisibility(View.VISIBLE);
        fullPlayBtn.setVisibility(View.VISIBLE);
        miniPauseButton.setVisibility(View.GONE);
        fullPauseButton.setVisibility(View.GONE);
        playerProgressBar.setVisibility(View.GONE);
        fullPlayerProgressBar.setVisibility(View.GONE);
      } else if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_PLAYING) {
        // In the playing case nothing changes unless the manager can return its current audio,
        // which also becomes currentSong.
        currentSong = streamingManager.getCurrentAudio();
        if (currentSong != null) {
          currentSong.setPlayState(streamingManager.mLastPlaybackState);
          mMediaItem.setPlayState(PlaybackStateCompat.STATE_PLAYING);
          miniPlayButton.setVisibility(View.GONE);
          fullPlayBtn.setVisibility(View.GONE);
          miniPauseButton.setVisibility(View.VISIBLE);
          fullPauseButton.setVisibility(View.VISIBLE);
          playerProgressBar.setVisibility(View.GONE);
          fullPlayerProgressBar.setVisibility(View.GONE);
        }
      } else if (streamingManager.mLastPlaybackState == PlaybackStateCompat.STATE_BUFFERING) {
        mMediaItem.setPlayState(PlaybackStateCompat.STATE_BUFFERING);
        miniPlayButton.setVisibility(View.GONE);
        fullPlayBtn.setVisibility(View.GONE);
        miniPauseButton.setVisibility(View.GONE);
        fullPauseButton.setVisibility(View.GONE);
        playerProgressBar.setVisibility(View.VISIBLE);
        fullPlayerProgressBar.setVisibility(View.VISIBLE);
      }
      Timber.d("checkAlreadyPlaying: " + (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
      // songDuration has to be set before setUpSeekBar runs, because that method formats the total
      // time from it. The player's long values are cast to int milliseconds.
      songDuration = (int) AudioPlaybackListener.exoPlayer.getDuration();
      setUpSeekBar(miniSeekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
      setUpSeekBar(fullSeekBar, (int) AudioPlaybackListener.exoPlayer.getCurrentPosition());
      // showMediaInfo writes the rebuilt song back to preferences and sets the seek bar maximum
      // from songDuration. loadSongDetails fills in the titles, the offline icons and the artwork.
      playingSong = mMediaItem;
      showMediaInfo(mMediaItem);
      loadSongDetails(mMediaItem);


    } else {
      slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

  }

  /**
   * Called each time a successful track-list response arrives. The listeners read composerData
   * when clicked, not when set, so they always use the latest response.
   */
  private void enableClickPlayAllnDownload() {
    playAllBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Playback is allowed only for trial users or users who bought the audio pack; everyone
        // else sees the buy snackbar.
        if (!user.isTrial() && !user.isAudioPackPurchased()) {
          buySnackbar.show();
        } else {
          // The queue list is replaced before the empty check, so an empty track list leaves
          // metaDataList empty and the player untouched.
          metaDataList = new ArrayList<>();
          MediaMetaData metaData = new MediaMetaData();
          if (composerData.getTrackListData().getItems().isEmpty()) {
            return;
          }
          // Play-all starts at the first track. The other tracks go into the queue through
          // updateListAndPlayer below.
          metaData.setMediaId(composerData.getTrackListData().getItems().get(0).getSlug());

          metaData.setMediaTitle(composerData.getTrackListData().getItems().get(0).getTitle());
          metaData.setMediaArtist(composerData.getTrackListData().getItems().get(0).getArtist());
          metaData.setMediaDuration(composerData.getTrackListData().getItems().get(0).getDuration());
          metaData.setMediaArt(composerData.getTrackListData().getItems().get(0).getLogo());


          boolean downloaded = false;


          // Scans every stored download record for the first track, comparing slugs without regard
          // to case. On a match the song is marked local, and the record item's getReleasedDate
          // value becomes the media URL.
          List<DownloadRealmData> resultList = realm.where(DownloadRealmData.class).findAll();
          for (int j = 0; j < resultList.size(); j++) {
            if (composerData.getTrackListData().getItems().get(0).getSlug().equalsIgnoreCase(resultList.get(j).getItem().getSlug())) {
              downloaded = true;
              metaData.setLocal(true);
              metaData.setMediaUrl(resultList.get(j).getItem().getReleasedDate());
              break;
            }
          }
          // The queue and current index are handed to the manager before playback starts, so that
          // onPlay and later skips see the whole composer list with index 0 current.
          updateListAndPlayer(metaData, composerData.getTrackListData().getItems(), 0, metaDataList, false);
          notifyAdapter(metaData);
          // A downloaded track plays at once. Otherwise a stream URL is fetched first, which needs
          // a connection; with no connection the generic snackbar is shown.
          if (downloaded) {
            streamingManager.onPlay(metaData);
          } else if (NetworkUtil.isConnected(ComposerDetailActivity.this)) {
            getPlayableUrl(metaData.getMediaId(), metaData);
          } else {
            snackbar.show();
          }
        }
      }
    });


    // Bulk download: checks connectivity first and the entitlement second. It then records the
    // album, starts a download for each track without a download record, and links tracks that are
    // already downloaded to the album record.
    downloadButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (NetworkUtil.isConnected(ComposerDetailActivity.this)) {
          if (!user.isTrial() && !user.isAudioPackPurchased()) {
            buySnackbar.show();
          } else {

            // The download list lives on MainApplication and is created on first use, so it is
            // shared with other screens.
            if (mainApplication.getDownloadLists() == null) {
              downloadLists = new ArrayList<>();
              mainApplication.setDownloadLists(downloadLists);
            }

            downloadLists = mainApplication.getDownloadLists();

            // Counts the tracks already flagged as downloading. Only when every track is flagged
            // does the button show "Download on progress." For example, with 5 tracks and 5
            // flagged, 5 < 5 is false and the snackbar appears; with 4 flagged, the downloads go
            // ahead.
            int temp = 0;

            for (int i = 0; i < composerData.getTrackListData().getItems().size(); i++) {
              if (composerData.getTrackListData().getItems().get(i).isDownloading()) {
                temp++;
              }
            }

            if (temp < composerData.getTrackListData().getItems().size()) {

              // Upserts the album record keyed by the composer's slug with the current time. The
              // branch below that reads it back with findFirst relies on this.
              realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                  AlbumDownloadRealmData albumDownloadRealmData = new AlbumDownloadRealmData();
                  albumDownloadRealmData.setId(detailItem.getSlug());
                  albumDownloadRealmData.setDate(System.currentTimeMillis());
                  albumDownloadRealmData.setTitle(detailItem.getTitle());
                  realm.insertOrUpdate(albumDownloadRealmData);

                }
              });
              // Download records are read after the album transaction and kept final, so the
              // nested transaction further down can use them.
              final List<DownloadRealmData> resultList = realm.where(DownloadRealmData.class).findAll();

              // The receiver is registered before any download starts, so progress, error and
              // cancel broadcasts reach the song list adapter.
              registerReceiver();


              // The inner loop sets lastNumber to i only when track i matches a stored download.
              // If i differs from lastNumber after the loop, track i has no record; a value left
              // over from an earlier track can never equal the current i.
              int lastNumber = -1;
              // The download record that matched track lastNumber.
              int lastRecord = -1;
              for (int i = 0; i < composerData.getTrackListData().getItems().size(); i++) {
                for (int j = 0; j < resultList.size(); j++) {

                  if (resultList.get(j).getItem().getSlug().equalsIgnoreCase(composerData.getTrackListData().getItems().get(i).getSlug())) {
                    lastNumber = i;
                    lastRecord = j;
                  }
                }

                // Tracks without a record start a new download unless they are already flagged as
                // downloading, so a second tap adds no duplicates for those.
                if (i != lastNumber) {
                  if (!composerData.getTrackListData().getItems().get(i).isDownloading()) {
                    DownloadList downloadList = new DownloadList();
                    downloadList.setId(composerData.getTrackListData().getItems().get(i).getSlug());
                    downloadList.setItem(composerData.getTrackListData().getItems().get(i));
                    downloadLists.add(downloadList);
                    mainApplication.setDownloadLists(downloadLists);


                    // Each download is queued in the shared list and started with the auth header
                    // and the composer's slug. AllSongsFragment.adapter is static and may be null
                    // before the fragment exists, hence the check before marking the row with the
                    // "bulk_download" action.
                    DownloadModel model = new DownloadModel(ComposerDetailActivity.this, composerData.getTrackListData().getItems().get(i), authHeader, true, detailItem.getSlug());
                    if (AllSongsFragment.adapter != null) {
                      AllSongsFragment.adapter.notifyDownloading(composerData.getTrackListData().getItems().get(i).getSlug(), null,"bulk_download");
                    }
                    model.getDownloadUrlFromServer();

                    // Pauses the current thread, here the UI thread, for 40 ms after each download
                    // starts. Ten new downloads therefore add about 400 ms to the click.
                    try {
                      Thread.sleep(40);
                    } catch (InterruptedException e) {
                      e.printStackTrace();
                    }
                  }
                } else {
                  // Track already downloaded: the album record upserted above is read back, and
                  // its item list is checked for this slug.
                  final AlbumDownloadRealmData albumDownloadRealmData = realm.where(AlbumDownloadRealmData.class).equalTo("id",detailItem.getSlug()).findFirst();
                  List<DownloadRealmData> list = albumDownloadRealmData.getItemList();
                  boolean slugExist = false;
                  for(int j = 0;j < list.size();j++) {
                    // slugExist turns true when the album already lists this track, compared
                    // ignoring case.
                    if(composerData.getTrackListData().getItems().get(i).getSlug().equalsIgnoreCase(list.get(j).getItem().getSlug())) {
                      slugExist = true;
                    }
                  }

                  // The existing download record found for this track (lastRecord) is appended to
                  // the album's list only when the album does not already hold it.
                  if(!slugExist) {

                    // Copied into a final local so the anonymous transaction can read it.
                    final int finalRecord = lastRecord;
                    realm.executeTransaction(new Realm.Transaction() {
                      @Override
                      public void execute(Realm realm) {
                        albumDownloadRealmData.getItemList().add(resultList.get(finalRecord));
                        realm.insertOrUpdate(albumDownloadRealmData);
                      }
                    });
                  }
                }
              }

            } else {
              // Reached only when every track is already flagged as downloading.
              Utils.getSnackbar(ComposerDetailActivity.this, findViewById(android.R.id.content), "Download on progress.").show();
            }
          }
        } else {
          // Offline: the generic snackbar is shown, and neither the entitlement check nor any
          // download runs.
          snackbar.show();
        }
      }
    });

  }


  /**
   * Builds the notification's tap target: it reopens this activity for the same composer.
   * SINGLE_TOP reuses the instance if it is on top, and FLAG_UPDATE_CURRENT replaces the extras of
   * an existing pending intent with request code 0.
   */
  private PendingIntent getNotificationPendingIntent() {
    Intent intent = new Intent(this, ComposerDetailActivity.class);
    Bundle bundle = new Bundle();
    bundle.putParcelable("data", detailItem);
    intent.putExtras(bundle);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Fetches the stream URL for one slug on the io scheduler and handles the reply on the main
   * thread. A 200 reply with a body sets the URL on metaData and starts playback; 404, 500 and
   * other codes each show a toast.
   */
  private void getPlayableUrl(final String slug, final MediaMetaData metaData) {
    Retrofit retrofit = ApiManager.getAudioAdapter();
    AudioApiInterface apiInterface = retrofit.create(AudioApiInterface.class);
    Observable<Response<SingleTrackData>> trackData = apiInterface.getTrackData(authHeader, slug, LinkConfig.APP_NAME);

    trackData.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .subscribe(new Observer<Response<SingleTrackData>>() {
              @Override
              public void onSubscribe(Disposable d) {

              }

              @Override
              public void onNext(Response<SingleTrackData> singleTrackDataResponse) {
                Gson gson = new Gson();

                // The HTTP status is read from the Response wrapper, so non-2xx replies arrive
                // here in onNext, not in onError.
                switch (singleTrackDataResponse.code()) {

                  case 200:

                    // A 200 reply with no body does nothing: no playback and no toast.
                    if (singleTrackDataResponse.body() != null) {
                      String mediaUrl = singleTrackDataResponse.body().getTrackDetail().getUrl();
                      metaData.setMediaUrl(mediaUrl);
                      streamingManager.onPlay(metaData);

                      // Records a recently played entry and posts the item sticky only when the
                      // slug belongs to this composer's list, so tracks queued from elsewhere are
                      // not recorded here. composerData must already be loaded.
                      for (int i = 0; i < composerData.getTrackListData().getItems().size(); i++) {
                        if (composerData.getTrackListData().getItems().get(i).getSlug().equalsIgnoreCase(metaData.getMediaId())) {

                          PreviouslyPlayedSongs recentlySongs = new PreviouslyPlayedSongs();
                          recentlySongs.setDate(System.currentTimeMillis());
                          recentlySongs.setSlug(metaData.getMediaId());
                          recentlySongs.setItem(composerData.getTrackListData().getItems().get(i));
                          RealmCreateOrUpdate.addRecentlyPlayedSong(recentlySongs, realm);

                          EventBus.getDefault().postSticky(composerData.getTrackListData().getItems().get(i));
                          break;
                        }
                      }
                    }
                    break;

                  case 404:
                    Toast.makeText(ComposerDetailActivity.this, LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED, Toast.LENGTH_SHORT).show();
                    break;

                  case 500:
                    Toast.makeText(ComposerDetailActivity.this, "Error: Internal server", Toast.LENGTH_SHORT).show();
                    break;

                  // Other codes parse the error body as JSON into ErrorMessageResponse and show
                  // its error text. A failure to read or parse is only printed.
                  default:
                    try {
                      ErrorMessageResponse messageResponse = gson.fromJson(singleTrackDataResponse.errorBody().string(), ErrorMessageResponse.class);
                      Toast.makeText(ComposerDetailActivity.this, messageResponse.getError(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                    break;
                }

              }

              // Transport failures map to a fixed message by exception type; anything not listed
              // falls back to the internal-server message.
              @Override
              public void onError(Throwable e) {
                e.printStackTrace();

                String message;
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
                Toast.makeText(ComposerDetailActivity.this, message, Toast.LENGTH_SHORT).show();
              }

              @Override
              public void onComplete() {

              }
            });


  }


  /**
   * Looks for the service's class name among the running services that ActivityManager reports,
   * with no limit on how many are listed.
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
   * Copies the title and artist to both players. The offline icons become INVISIBLE rather than
   * GONE, so they keep their space.
   */
  private void loadSongDetails(MediaMetaData metaData) {
    fullTitleText.setText(metaData.getMediaTitle());
    fullOwnerText.setText(metaData.getMediaArtist());
    miniTitleText.setText(metaData.getMediaTitle());
    miniOwnerText.setText(metaData.getMediaArtist());

    if (metaData.isLocal()) {
      offlineMiniIcon.setVisibility(View.VISIBLE);
      offlineFullIcon.setVisibility(View.VISIBLE);
    } else {
      offlineFullIcon.setVisibility(View.INVISIBLE);
      offlineMiniIcon.setVisibility(View.INVISIBLE);
    }

    // A null or empty art URL falls back to the placeholder drawable. Otherwise Picasso loads the
    // same URL into all three images, with the placeholder shown while loading and on error.
    if (metaData.getMediaArt() != null && !metaData.getMediaArt().equalsIgnoreCase("")) {
      Picasso.with(this).load(metaData.getMediaArt()).placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(backgroundImage);
      Picasso.with(this).load(metaData.getMediaArt()).placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(miniImage);
      Picasso.with(this).load(metaData.getMediaArt()).placeholder(R.drawable.song_placeholder).error(R.drawable.song_placeholder).into(fullImage);
    } else {
      backgroundImage.setImageResource(R.drawable.song_placeholder);
      miniImage.setImageResource(R.drawable.song_placeholder);
      fullImage.setImageResource(R.drawable.song_placeholder);

    }
  }

  /**
   * Tells the static song list adapter which song is now current. That fragment must already have
   * been created, or the call fails on null.
   */
  private void notifyAdapter(MediaMetaData metaData) {
    AllSongsFragment.adapter.notify(metaData);
  }

  /**
   * Observes the view model's track-list LiveData for this activity's lifecycle. A 200 response
   * stores composerData, enables the buttons and rebuilds the pager. Other codes show a snackbar:
   * fixed text for 404 and 500, the server's error otherwise.
   */
  private void observeTrackListData() {
    viewModel.sendTrackListDataToObserver().observe(this, new androidx.lifecycle.Observer<ComposerResponseData>() {
      @Override
      public void onChanged(@Nullable ComposerResponseData resultData) {

        // The spinner is hidden on every delivery, including a null result, which shows nothing
        // else.
        progressBar.setVisibility(View.GONE);

        if (resultData != null) {
          if (resultData.getResponseCode() == 200) {

            composerData = resultData;

            enableClickPlayAllnDownload();

            // composerData is assigned before this adapter is built, because getItem reads it. A
            // new adapter replaces any earlier one on each successful response.
            pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);

          } else {

            String error = resultData.getError();
            if (resultData.getResponseCode() == 404) {
              error = LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
            }
            if (resultData.getResponseCode() == 500) {
              error = "Error: Internal server";
            }
            Snackbar.make(findViewById(android.R.id.content), error, Snackbar.LENGTH_SHORT).show();
          }
        }

      }
    });
  }

  /**
   * Toggles playback from the manager's isPlaying. Resuming calls onPlay with currentSong, so
   * onClick calls this only when currentSong is set. The view argument is not read.
   */
  private void playPauseEvent(View view) {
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
   * Listens for the three download actions. Unregistering before registering means repeated
   * download taps leave a single registration.
   */
  private void registerReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("message_progress");
    filter.addAction("message_error");
    filter.addAction("message_cancel");
    LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);

  }

  /**
   * Formats songDuration and songProgress (both milliseconds) as zero-padded mm:ss and moves the
   * bar. For example, 185000 ms gives 3 minutes and 5 seconds, shown as "03:05"; 754000 ms gives
   * "12:34". One hundred minutes or more prints three minute digits. Both bars write to the same
   * two time labels.
   */
  private void setUpSeekBar(SeekBar seekBar, int songProgress) {
    String totalTime = "";
    long minutes = (songDuration / 1000) / 60;
    int seconds = (songDuration / 1000) % 60;
    if (minutes < 10) {
      if (seconds < 10) {
        totalTime = "0" + minutes + ":" + "0" + seconds;
      } else {
        totalTime = "0" + minutes + ":" + seconds;
      }
    } else {
      if (seconds < 10) {
        totalTime = minutes + ":" + "0" + seconds;
      } else {
        totalTime = minutes + ":" + seconds;
      }
    }
    totalTimeText.setText(totalTime);
    // The progress is in milliseconds, matching the maximum that showMediaInfo sets from
    // songDuration.
    seekBar.setProgress(songProgress);
    String currentTime = "";
    int currentMs = songProgress;
    minutes = (currentMs / 1000) / 60;
    seconds = (currentMs / 1000) % 60;
    if (minutes < 10) {
      if (seconds < 10) {
        currentTime = "0" + minutes + ":" + "0" + seconds;
      } else {
        currentTime = "0" + minutes + ":" + seconds;
      }
    } else {
      if (seconds < 10) {
        currentTime = minutes + ":" + "0" + seconds;
      } else {
        currentTime = minutes + ":" + seconds;
      }
    }
    currentTimeText.setText(currentTime);
    // Each call replaces the bar's listener. Only user drags seek the player, so progress set by
    // code here does not feed back into onSeekTo.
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
   * Forwards download broadcasts to the song list adapter by slug. Progress passes the Download
   * parcel; error and cancel pass null, and an error also shows a toast.
   */
  private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

      String slug = intent.getStringExtra("slug");
      if (intent.getAction().equals("message_progress")) {
        Download download = intent.getParcelableExtra("download");

        AllSongsFragment.adapter.notifyDownloading(slug, download, intent.getAction());

      } else {

        AllSongsFragment.adapter.notifyDownloading(slug, null, intent.getAction());
        if (intent.getAction().equals("message_error")) {
          Toast.makeText(ComposerDetailActivity.this, "Error occurred while downloading. Try Again.", Toast.LENGTH_SHORT).show();


        }

      }
    }
  };


  /**
   * Makes metaData the current song and saves its fields under the keys that checkAlreadyPlaying
   * reads back; apply writes them asynchronously. Then it sets both seek bars' maximum to
   * songDuration.
   */
  private void showMediaInfo(MediaMetaData metaData) {

    currentSong = metaData;
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("mediaId", metaData.getMediaId());
    editor.putString("mediaTitle", metaData.getMediaTitle());
    editor.putString("mediaArtist", metaData.getMediaArtist());
    editor.putString("mediaUrl", metaData.getMediaUrl());
    editor.putString("mediaImage", metaData.getMediaArt());
    editor.putString("mediaDuration", metaData.getMediaDuration());
    editor.putBoolean("downloaded", metaData.isLocal());

    editor.apply();



    // A duration of exactly 1 resets both bars' progress to 0 before the maximum is set.
    if (songDuration == 1) {
      miniSeekBar.setProgress(0);
      fullSeekBar.setProgress(0);
    }
    miniSeekBar.setMax(songDuration);
    fullSeekBar.setMax(songDuration);
  }

  /**
   * Opens the item's options menu in the activity's popup view, with the shared dim and slider.
   */
  private void showPopupMenu(Item detailItem) {
    new SlideUpMenu(this, popupMenu, dim, popupMenuSlider, detailItem, streamingManager, "", false).showPopupMenu();
  }

  /**
   * Position callback from the streaming manager, in milliseconds. Both bars are refreshed, and
   * the time labels are rewritten twice with the same text.
   */
  @Override
  public void currentSeekBarPosition(int progress) {
    setUpSeekBar(miniSeekBar, progress);
    setUpSeekBar(fullSeekBar, progress);
  }

  /**
   * A duration of 1 is ignored. Any other value is stored before showMediaInfo runs, because that
   * method uses songDuration as the seek bar maximum.
   */
  @Override
  public void mediaDuration(int duration, MediaMetaData currentSong) {
    if (duration != 1) {
      songDuration = duration;
      showMediaInfo(currentSong);
      loadSongDetails(currentSong);
    }
  }

  /**
   * Back closes one layer at a time: the popup menu first. Then, while the player is expanded, the
   * queue item menu, then the queue list (re-enabling the panel), then the player collapses. Only
   * after that does the activity close.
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
   * Shared handler for the player's buttons, wired in onCreate. The mini and full versions of each
   * control share one case.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Play and pause do nothing until a current song exists.
      case R.id.play_btn_layout:
      case R.id.mini_play_btn_layout:
        if (currentSong != null) {
          playPauseEvent(v);
        }
        break;
      case R.id.previous_btn:
      case R.id.mini_previous:
        streamingManager.onSkipToPrevious();
        break;
      case R.id.forward_btn:
      case R.id.mini_next:
        // Skipping forward first clears repeat and sends onRepeat(false). With repeat on, tapping
        // next turns it off and then skips.
        if (isRepeat) {
          isRepeat = false;
          repeatButton.setColorFilter(getResources().getColor(R.color.text_white));
        }
        streamingManager.onRepeat(isRepeat);
        streamingManager.onSkipToNext();
        break;
      // Turning repeat on also turns shuffle off, and the reverse in the shuffle case. Both flags
      // go to the manager each time, the one turned off first.
      case R.id.repeat_btn:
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
        break;
      case R.id.shuffle_btn:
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
        break;
      // While the queue list is open the sliding panel is disabled. The queue dim, the back key
      // and a queue item tap turn it back on.
      case R.id.show_queue_list:

        if (queueSlideUp.isVisible()) {
          queueDim.setVisibility(View.GONE);
          queueSlideUp.hide();
        } else {
          slidingUpPanelLayout.setEnabled(false);
          slidingUpPanelLayout.setClickable(false);
          new QueueListSlideUp(this, queueSlideUp, queueListLayout, queueDim, queuePopUpSlider, queuePopUpMenu, queuePopUpDim, streamingManager, this).showQueueList();
        }
        break;

    }
  }

  /**
   * Binds the views, loads the composer from the "data" extra, and sets up Realm, the user token,
   * the snackbars and the streaming manager. It then requests the track list and wires the player
   * panel.
   */
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Window.setStatusBarColor and Context.getColor(int) are called only on API 23 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Window window = getWindow();

      // let the window draw the status bar background
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

      // finally change the color
      window.setStatusBarColor(getColor(R.color.colorAccent));
    }
    setContentView(R.layout.activity_audio_artist_detail);
    // Must run right after setContentView: the BindView fields used below are null until then.
    ButterKnife.bind(this);


    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    // The intent must carry extras with a "data" Item; the title, logo, description, id and slug
    // below all come from it.
    detailItem = getIntent().getExtras().getParcelable("data");
    realm = Realm.getDefaultInstance();
    user = RealmRead.findUser(realm);
    // The token of the user stored in Realm becomes the bearer header for every API call and
    // download from this screen.
    authHeader = "Bearer " + user.getToken();
    mainApplication = (MainApplication) getApplicationContext();
    getSupportActionBar().setTitle(detailItem.getTitle());
    // The generic snackbar is created with empty text and is shown in several offline branches.
    snackbar = Utils.getSnackbar(this, findViewById(android.R.id.content), "");
    buySnackbar = Utils.getSnackBarWithAction(this, findViewById(android.R.id.content), "You should buy Geet package to enable this feature.");
    popupMenuSlider = new SlideUpBuilder(popupMenu)
            .withStartGravity(Gravity.BOTTOM)
            .withStartState(SlideUp.State.HIDDEN)
            .build();

    artistKoName.setText(detailItem.getTitle());
    songsCount.setText(detailItem.getDescription());

    if (detailItem.getLogo() != null && !detailItem.getLogo().equalsIgnoreCase("")) {
      Picasso.with(this).load(detailItem.getLogo()).placeholder(R.drawable.song_placeholder).into(artistImage);
    }

    preferences = getSharedPreferences(LinkConfig.SHARED_PREFERENCES, 0);
    // Reuses the manager's existing static instance when there is one, so the activity attaches to
    // the current session.
    if (AudioStreamingManager.instance != null) {
      streamingManager = AudioStreamingManager.instance;
    } else {
      streamingManager = AudioStreamingManager.getInstance(this);
    }
    viewModel = ViewModelProviders.of(this).get(ArtistDetailViewModel.class);

    // audios/tracks takes the content type and the composer's id.
    // Offline, the list is not requested. An indefinite snackbar offers a retry that repeats both
    // the request and the observation.
    if (NetworkUtil.isConnected(this)) {
      viewModel.getTrackListData(authHeader, "composer", detailItem.getId());
      observeTrackListData();
    } else {
      progressBar.setVisibility(View.GONE);

      if (findViewById(android.R.id.content) != null) {

        Snackbar.make(findViewById(android.R.id.content), "Connection to internet is unavailable", Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    progressBar.setVisibility(View.VISIBLE);
                    viewModel.getTrackListData(authHeader, "composer", detailItem.getId());
                    observeTrackListData();
                  }
                })
                .show();

      }

    }


    // Bottom Sheet
    playerLayout = findViewById(R.id.player_layout);
    miniTitleText = playerLayout.findViewById(R.id.audio_title);
    miniOwnerText = playerLayout.findViewById(R.id.audio_owner);
    miniPlayButton = playerLayout.findViewById(R.id.audioPlay);
    fullPlayBtn = playerLayout.findViewById(R.id.play_btn);
    miniPauseButton = playerLayout.findViewById(R.id.audioPause);
    fullPauseButton = playerLayout.findViewById(R.id.pause_btn);
    totalTimeText = playerLayout.findViewById(R.id.audio_length);
    currentTimeText = playerLayout.findViewById(R.id.audio_progress);

    // mini player
    miniPlayerLayout = playerLayout.findViewById(R.id.mini_player_layout);
    fullTitleText = playerLayout.findViewById(R.id.audioTitle);
    fullOwnerText = playerLayout.findViewById(R.id.audioOwner);
    miniSeekBar = playerLayout.findViewById(R.id.seekBar);
    miniImage = playerLayout.findViewById(R.id.audio_image); // mini player
    playerProgressBar = playerLayout.findViewById(R.id.player_progress_bar); //mini player
    // big player
    LinearLayout innerlayout = playerLayout.findViewById(R.id.full_player_layout);
    fullImage = playerLayout.findViewById(R.id.full_audio_image);
    previousButton = playerLayout.findViewById(R.id.previous_btn);
    miniNextButton = playerLayout.findViewById(R.id.mini_next);
    miniPreviousButton = playerLayout.findViewById(R.id.mini_previous);
    forwardButton = playerLayout.findViewById(R.id.forward_btn);
    fullSeekBar = playerLayout.findViewById(R.id.full_audio_seekBar);
    fullPlayerProgressBar = playerLayout.findViewById(R.id.full_player_progress_bar);
    repeatButton = playerLayout.findViewById(R.id.repeat_btn);
    shuffleButton = playerLayout.findViewById(R.id.shuffle_btn);
    miniPlayButtonLayout = playerLayout.findViewById(R.id.mini_play_btn_layout);
    playButtonLayout = playerLayout.findViewById(R.id.play_btn_layout);
    closeFullButton = playerLayout.findViewById(R.id.close_full_layout); // big player
    closePlayerButton = playerLayout.findViewById(R.id.close_player); // mini player
    backgroundImage = playerLayout.findViewById(R.id.background_image);
    moreButton = playerLayout.findViewById(R.id.more);
    showQueueButton = playerLayout.findViewById(R.id.show_queue_list);
    queueListLayout = playerLayout.findViewById(R.id.queue_list);
    queueDim = playerLayout.findViewById(R.id.view);
    queuePopUpMenu = playerLayout.findViewById(R.id.queue_pop_menu);
    queuePopUpDim = playerLayout.findViewById(R.id.view1);

    offlineMiniIcon = playerLayout.findViewById(R.id.offline_mini);
    offlineFullIcon = playerLayout.findViewById(R.id.offline_full);

    // Both dims are made clickable so that a tap on them closes the queue overlays, using the
    // listeners below.
    queuePopUpDim.setClickable(true);
    queueDim.setClickable(true);
    // Both queue overlays start hidden at the bottom; onClick and QueueListSlideUp show them.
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
      public void onClick(View v) {
        queuePopUpSlider.hide();
        queuePopUpDim.setVisibility(View.GONE);
      }
    });

    queueDim.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        queueSlideUp.hide();
        queueDim.setVisibility(View.GONE);
        slidingUpPanelLayout.setEnabled(true);
        slidingUpPanelLayout.setClickable(true);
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
      public void onClick(View v) {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
      }
    });
    // Closing the mini player hides the panel and tears down the player through the manager.
    closePlayerButton.setOnClickListener(view -> {
      slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
      streamingManager.cleanupPlayer(this, true, true);
    });
    // Builds a track Item from currentSong for the options menu, so a current song must exist when
    // this is tapped.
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

    // A selected TextView can scroll its text when set to marquee in the layout.
    miniTitleText.setSelected(true);

    // Switches between the mini and full player as the panel moves, and makes a tap on the
    // collapsed panel expand it.
    slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
      @Override
      public void onPanelSlide(View panel, float slideOffset) {
        Timber.e("onPanelSlide: ");
      }

      @Override
      public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        Timber.e("onPanelStateChanged: pre " + previousState);
        Timber.e("onPanelStateChanged: new " + newState);

        // Starting to drag up from collapsed, or finishing at expanded, hides the mini player and
        // removes the tap handler on the panel's second child.
        if (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED && newState == SlidingUpPanelLayout.PanelState.DRAGGING
                || previousState == SlidingUpPanelLayout.PanelState.DRAGGING && newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
          miniPlayerLayout.setVisibility(View.GONE);
          slidingUpPanelLayout.getChildAt(1).setOnClickListener(null);
        }
        // Leaving expanded or dragging for any other state brings the mini player back. For
        // example, collapsed, then dragging, then collapsed hides it and shows it again.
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
   * The receiver and the playback callback are removed here, not in onStop, so both stay active
   * while the activity sits in the background. Realm is closed last, after which queries on it no
   * longer work.
   */
  @Override
  public void onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    if (streamingManager != null) {
      streamingManager.unSubscribeCallBack(this);
    }
    if (realm != null && !realm.isClosed()) {
      realm.close();
    }
    super.onDestroy();
  }

  /**
   * Sticky, so a menu event posted before this activity registered is still delivered. Removing it
   * prevents it from firing again on the next onStart.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onMessageEvent(final MenuItemEvent event) {
    showPopupMenu(event.getItem());
    EventBus.getDefault().removeStickyEvent(event);
  }

  /**
   * Plays the tapped song from a list event and queues the whole list, with the same download
   * lookup and network fallback as play-all. The sticky event is removed on both branches.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onMessageEvent(SongListEvent event) {

    if (user.isTrial() || user.isAudioPackPurchased()) {
      int position = event.getPosition();
      metaDataList = new ArrayList<>();
      MediaMetaData metaData = new MediaMetaData();
      metaData.setMediaId(event.getSongList().get(position).getSlug());

      metaData.setMediaTitle(event.getSongList().get(position).getTitle());
      metaData.setMediaArtist(event.getSongList().get(position).getArtist());
      metaData.setMediaDuration(event.getSongList().get(position).getDuration());
      metaData.setMediaArt(event.getSongList().get(position).getLogo());


      boolean downloaded = false;


      // A downloaded song is marked local, and its record item's getReleasedDate value becomes the
      // playback URL.
      List<DownloadRealmData> resultList = realm.where(DownloadRealmData.class).findAll();
      for (int j = 0; j < resultList.size(); j++) {
        if (event.getSongList().get(position).getSlug().equalsIgnoreCase(resultList.get(j).getItem().getSlug())) {
          downloaded = true;
          metaData.setLocal(true);
          metaData.setMediaUrl(resultList.get(j).getItem().getReleasedDate());
          break;
        }
      }
      notifyAdapter(metaData);
      updateListAndPlayer(metaData, event.getSongList(), position, metaDataList, false);
      if (downloaded) {
        streamingManager.onPlay(metaData);
      } else if (NetworkUtil.isConnected(this)) {
        getPlayableUrl(metaData.getMediaId(), metaData);
      } else {
        snackbar.show();
      }

    } else {
      buySnackbar.show();
    }
    EventBus.getDefault().removeStickyEvent(event);
  }


  /**
   * On a playback error, the recently played rows for the current slug are deleted, which undoes
   * the record that getPlayableUrl added. The composer's first track is then posted as a sticky
   * event. Both steps need currentSong and composerData to be set.
   */
  @Override
  public void onPlayError(String message) {
    Toast.makeText(this, "Error playing url", Toast.LENGTH_SHORT).show();
    final RealmResults<PreviouslyPlayedSongs> list = realm.where(PreviouslyPlayedSongs.class).equalTo("slug", currentSong.getMediaId()).findAll();
    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        list.deleteAllFromRealm();
      }
    });
    EventBus.getDefault().postSticky(composerData.getTrackListData().getItems().get(0));
  }

  /**
   * Plays a song tapped in the queue list. isFromQueue is true, so the stored queue and the panel
   * state stay as they are, and the panel drag that onClick disabled is re-enabled.
   */
  @Override
  public void onQueueItemClick(List<Item> plists, int position) {
    slidingUpPanelLayout.setEnabled(true);
    slidingUpPanelLayout.setClickable(true);
    metaDataList = new ArrayList<>();
    MediaMetaData metaData = new MediaMetaData();
    metaData.setMediaId(plists.get(position).getSlug());

    metaData.setMediaTitle(plists.get(position).getTitle());
    metaData.setMediaArtist(plists.get(position).getArtist());
    metaData.setMediaDuration(plists.get(position).getDuration());
    metaData.setMediaArt(plists.get(position).getLogo());


    boolean downloaded = false;


    List<DownloadRealmData> resultList = realm.where(DownloadRealmData.class).findAll();
    for (int j = 0; j < resultList.size(); j++) {
      if (plists.get(position).getSlug().equalsIgnoreCase(resultList.get(j).getItem().getSlug())) {
        downloaded = true;
        metaData.setLocal(true);
        metaData.setMediaUrl(resultList.get(j).getItem().getReleasedDate());
        break;
      }
    }
    notifyAdapter(metaData);

    updateListAndPlayer(metaData, plists, position, metaDataList, true);
    if (downloaded) {
      streamingManager.onPlay(metaData);
    } else if (NetworkUtil.isConnected(this)) {
      getPlayableUrl(plists.get(position).getSlug(), metaData);
    } else {
      snackbar.show();
    }
  }

  /**
   * Rebuilds the stored queue and the manager's media list from the saved current song list, then
   * restores the player through checkAlreadyPlaying.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (AudioStreamingManager.instance != null) {
      streamingManager = AudioStreamingManager.instance;
    }

    // Read before the delete, so the saved song list is intact when the queue is rebuilt from it.
    final List<CurrentSongList> plays = realm.where(CurrentSongList.class).findAll();

    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        realm.delete(QueueRealmData.class);
      }
    });


    if (plays != null) {
      metaDataList = new ArrayList<>();
      for (int i = 0; i < plays.size(); i++) {
        final int i1 = i;
        // One write transaction per song, each upserting a queue record keyed by slug.
        realm.executeTransaction(new Realm.Transaction() {
          @Override
          public void execute(Realm realm) {
            QueueRealmData realmData = new QueueRealmData();
            realmData.setId(plays.get(i1).getSong().getSlug());
            realmData.setDate(System.currentTimeMillis());
            realmData.setItem(plays.get(i1).getSong());
            realm.insertOrUpdate(realmData);
          }
        });

        // These entries carry no URL or local flag, so a song from them is resolved later through
        // playNext and playPrevious.
        MediaMetaData metaData = new MediaMetaData();
        metaData.setMediaId(plays.get(i).getSong().getSlug());
        metaData.setMediaArtist(plays.get(i).getSong().getArtist());
        metaData.setMediaArt(plays.get(i).getSong().getLogo());
        metaData.setMediaTitle(plays.get(i).getSong().getTitle());
        metaData.setMediaDuration(plays.get(i).getSong().getDuration());
        metaDataList.add(metaData);
      }

      streamingManager.setMediaList(metaDataList);

    }
    checkAlreadyPlaying();

  }

  /**
   * Subscribes for playback callbacks when streamingManager exists (it is set in onCreate) and
   * registers with EventBus, which delivers any pending sticky events.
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

  /**
   * Only the EventBus registration ends here; the playback callback remains until onDestroy.
   */
  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }


  /**
   * The manager reports a new index on the existing queue; the index is stored and the song list
   * highlights that song.
   */
  @Override
  public void playCurrent(int currentIndex, MediaMetaData currentAudio) {
    streamingManager.setCurrentIndex(currentIndex);
    notifyAdapter(currentAudio);

  }

  /**
   * The manager moved to the next song. It is resolved through the download records, or a URL is
   * fetched. For a fetched URL, onPlay runs only later, in getPlayableUrl, after the index and
   * details below are already set.
   */
  @Override
  public void playNext(int currentIndex, MediaMetaData currentAudio) {

    boolean downloaded = false;
    List<DownloadRealmData> downloadRealmDatas = realm.where(DownloadRealmData.class).findAll();
    for (int i = 0; i < downloadRealmDatas.size(); i++) {
      if (currentAudio.getMediaId().equalsIgnoreCase(downloadRealmDatas.get(i).getItem().getSlug())) {
        downloaded = true;
        currentAudio.setLocal(true);
        currentAudio.setMediaUrl(downloadRealmDatas.get(i).getItem().getReleasedDate());
        break;
      }
    }

    // Unlike the click paths, no connectivity check is made before fetching the URL; an offline
    // failure ends in getPlayableUrl's onError toast.
    if (downloaded) {
      streamingManager.onPlay(currentAudio);
    } else {
      getPlayableUrl(currentAudio.getMediaId(), currentAudio);
    }
    streamingManager.setCurrentIndex(currentIndex);

    loadSongDetails(currentAudio);
    notifyAdapter(currentAudio);
  }

  /**
   * Mirror of playNext for the previous song: the same download lookup, URL fetch, index update
   * and display refresh.
   */
  @Override
  public void playPrevious(int currentIndex, MediaMetaData currentAudio) {


    boolean downloaded = false;
    List<DownloadRealmData> downloadRealmDatas = realm.where(DownloadRealmData.class).findAll();
    for (int i = 0; i < downloadRealmDatas.size(); i++) {
      if (currentAudio.getMediaId().equalsIgnoreCase(downloadRealmDatas.get(i).getItem().getSlug())) {
        downloaded = true;
        currentAudio.setLocal(true);
        currentAudio.setMediaUrl(downloadRealmDatas.get(i).getItem().getReleasedDate());
        break;
      }
    }

    if (downloaded) {
      streamingManager.onPlay(currentAudio);
    } else {
      getPlayableUrl(currentAudio.getMediaId(), currentAudio);
    }
    streamingManager.setCurrentIndex(currentIndex);

    loadSongDetails(currentAudio);
    notifyAdapter(currentAudio);
  }

  /**
   * At the end of a song the player is sought back to 0 and the play buttons are shown again.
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
   * Loads the chosen song's details and, unless isFromQueue, saves plists as the current song list
   * and rebuilds the queue records. It then appends one metadata entry per item to metaDataList
   * and puts the prepared metaData at position. metaDataList must come in empty and position must
   * lie within plists, or the replacement hits the wrong entry or throws.
   */
  public void updateListAndPlayer(MediaMetaData metaData, final List<Item> plists, int position, List<MediaMetaData> metaDataList, boolean isFromQueue) {
    loadSongDetails(metaData);
    // Queue taps skip both the saved list and the queue rebuild, so the queue the user is browsing
    // stays in its order.
    if (!isFromQueue) RealmCreateOrUpdate.addCurrentSongList(plists, realm);
    if (!isFromQueue) {
      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          realm.delete(QueueRealmData.class);
        }
      });
    }
    // With 3 items and position 1, the list becomes [item0, metaData, item2]. Only the chosen
    // entry carries the local flag and URL found by the caller.
    for (int x = 0; x < plists.size(); x++) {
      final int x1 = x;

      if (!isFromQueue) {
        realm.executeTransaction(new Realm.Transaction() {
          @Override
          public void execute(Realm realm) {
            QueueRealmData realmData = new QueueRealmData();
            realmData.setId(plists.get(x1).getSlug());
            realmData.setDate(System.currentTimeMillis());
            realmData.setItem(plists.get(x1));
            realm.insertOrUpdate(realmData);
          }
        });
      }

      MediaMetaData metaData1 = new MediaMetaData();
      metaData1.setMediaId(plists.get(x).getSlug());
      metaData1.setMediaTitle(plists.get(x).getTitle());
      metaData1.setMediaArtist(plists.get(x).getArtist());
      metaData1.setMediaDuration(plists.get(x).getDuration());
      metaData1.setMediaArt(plists.get(x).getLogo());
      metaDataList.add(metaData1);
    }


    // Replaces the plain entry built above with the caller's metaData, so indexOf below finds it
    // at position.
    metaDataList.set(position, metaData);

    if (!isFromQueue) {
      slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
    // Playback notifications are enabled, and a tap on them reopens this composer through
    // getNotificationPendingIntent.
    streamingManager.setShowPlayerNotification(true);
    streamingManager.setPendingIntentAct(getNotificationPendingIntent());

    // The manager gets the full list with multi-item play on, so it can drive next and previous
    // through playNext and playPrevious.
    streamingManager.setPlayMultiple(true);
    streamingManager.setMediaList(metaDataList);
    streamingManager.setCurrentIndex(metaDataList.indexOf(metaData));
  }

  /**
   * Playback state callback. It shows play, pause or the spinners to match, and copies the state
   * onto currentSong when there is one. States not listed leave the controls unchanged.
   */
  @Override
  public void updatePlaybackState(int laststate) {
    switch (laststate) {
      case PlaybackStateCompat.STATE_NONE:

        miniPlayButton.setVisibility(View.VISIBLE);
        fullPlayBtn.setVisibility(View.VISIBLE);
        fullPauseButton.setVisibility(View.GONE);
        miniPauseButton.setVisibility(View.GONE);

        fullPlayerProgressBar.setVisibility(View.GONE);
        playerProgressBar.setVisibility(View.GONE);

        if (currentSong != null) {
          currentSong.setPlayState(PlaybackStateCompat.STATE_NONE);
        }
        break;

      case PlaybackStateCompat.STATE_STOPPED:
        playerProgressBar.setVisibility(View.GONE);
        fullPlayerProgressBar.setVisibility(View.GONE);
        miniPlayButton.setVisibility(View.VISIBLE);
        fullPlayBtn.setVisibility(View.VISIBLE);
        miniPauseButton.setVisibility(View.GONE);
        fullPauseButton.setVisibility(View.GONE);

        if (currentSong != null) {
          currentSong.setPlayState(PlaybackStateCompat.STATE_STOPPED);
        }
        break;

      case PlaybackStateCompat.STATE_PAUSED:
        miniPlayButton.setVisibility(View.VISIBLE);
        fullPlayBtn.setVisibility(View.VISIBLE);
        fullPauseButton.setVisibility(View.GONE);
        miniPauseButton.setVisibility(View.GONE);

        fullPlayerProgressBar.setVisibility(View.GONE);
        playerProgressBar.setVisibility(View.GONE);

        if (currentSong != null) {
          currentSong.setPlayState(PlaybackStateCompat.STATE_PAUSED);
        }
        break;

      case PlaybackStateCompat.STATE_PLAYING:
        playerProgressBar.setVisibility(View.GONE);
        fullPlayerProgressBar.setVisibility(View.GONE);
        miniPlayButton.setVisibility(View.GONE);
        fullPlayBtn.setVisibility(View.GONE);
        miniPauseButton.setVisibility(View.VISIBLE);
        fullPauseButton.setVisibility(View.VISIBLE);
        if (currentSong != null) {
          currentSong.setPlayState(PlaybackStateCompat.STATE_PLAYING);
        }
        break;


      // While buffering, the buttons become INVISIBLE rather than GONE, so the layout keeps their
      // space around the spinners.
      case PlaybackStateCompat.STATE_BUFFERING:
        playerProgressBar.setVisibility(View.VISIBLE);
        fullPlayerProgressBar.setVisibility(View.VISIBLE);
        miniPlayButton.setVisibility(View.INVISIBLE);
        fullPlayBtn.setVisibility(View.INVISIBLE);
        miniPauseButton.setVisibility(View.INVISIBLE);
        fullPauseButton.setVisibility(View.INVISIBLE);
        if (currentSong != null) {
          currentSong.setPlayState(PlaybackStateCompat.STATE_BUFFERING);
        }
        break;
    }
  }

  /**
   * Pager adapter with one fixed tab of all songs.
   */
  class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * The page count is this array's length, so adding a title adds a page.
     */
    String[] titles = new String[]{"All Songs"};

    public ViewPagerAdapter(@NonNull FragmentManager fm, int behavior) {
      super(fm, behavior);
    }

    @Override
    public int getCount() {
      return titles.length;
    }

    /**
     * Each page is an AllSongsFragment of type "composer" given the loaded track list.
     * composerData must be set before the pager asks for a page; observeTrackListData sets it
     * before creating this adapter.
     */
    @Override
    public Fragment getItem(int position) {
      Fragment fragment = new AllSongsFragment();
      Bundle bundle = new Bundle();
      bundle.putString("type", "composer");
      bundle.putParcelable("artist_data", composerData.getTrackListData());
      fragment.setArguments(bundle);
      return fragment;
    }

    /**
     * Returns the tab label from titles at the same index.
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
      return titles[position];
    }
  }


}
