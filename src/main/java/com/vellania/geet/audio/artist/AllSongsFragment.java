/*
 * Shows one list from an artist's data in a RecyclerView and handles taps on its rows. The "type"
 * argument picks the list: tracks, albums, composer items or artists. Song and menu taps go out as
 * sticky EventBus events, album and artist taps open another activity, and download taps start a
 * DownloadModel when the user may download. Download progress reaches the list two ways, local
 * broadcasts caught by broadcastReceiver and DownloadingQueueItem events on EventBus, and both end
 * in the static adapter's notifyDownloading. onCreateView must run first, since it sets the user,
 * header, snackbar and adapters that the other methods read.
 */
package com.vellania.geet.audio.artist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.vellania.geet.MainApplication;
import com.vellania.geet.R;
import com.vellania.geet.adapter.audio.AlbumRecyclerAdapter;
import com.vellania.geet.adapter.audio.ArtistRecyclerAdapter;
import com.vellania.geet.adapter.audio.AudioRecyclerViewAdapter;
import com.vellania.geet.audio.composer.ComposerDetailActivity;
import com.vellania.geet.audio.download.Download;
import com.vellania.geet.audio.download.DownloadModel;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.audio.entity.MenuItemEvent;
import com.vellania.geet.audio.entity.SongListEvent;
import com.vellania.geet.audio.entity.artistdata.ArtistData;
import com.vellania.geet.audio.entity.downloaddata.DownloadingQueueItem;
import com.vellania.geet.audio.musichomefragment.audioplayeractivity.AudioPlayerActivity;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.Utils;

import io.realm.Realm;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllSongsFragment extends Fragment implements AudioRecyclerViewAdapter.OnClickListener, AlbumRecyclerAdapter.OnAlbumClickListener, ArtistRecyclerAdapter.OnArtistClickListener {

    @BindView(R.id.songs_recycler)
    RecyclerView songsRecycler;
    /**
     * Static, so every instance of this fragment shares one song adapter. It is assigned only for
     * the "song" and "composer" lists, and the broadcast receiver and event handler update
     * whichever adapter was assigned last.
     */
    public static AudioRecyclerViewAdapter adapter;
    AlbumRecyclerAdapter albumAdapter;

    ArtistRecyclerAdapter artistAdapter;

    private MainApplication mainApplication;
    /**
     * Read from the "type" argument in onCreateView; it decides which adapter is built.
     */
    String listType;
    ArtistData artistData;
    private UserData user;
    private Snackbar buySnackbar;
    /**
     * Built once in onCreateView as "Bearer " followed by the stored user's token, and handed to
     * each DownloadModel.
     */
    String authorizationHeader;

    /**
     * Rows whose type is not "album" (compared ignoring case) are ignored. For an album, the
     * player receives the "album" type and the slug, along with the title, logo and count.
     */
    @Override
    public void onAlbumClick(List<Item> albumList, int i) {
        if (albumList.get(i).getType().equalsIgnoreCase("album")) {
            Intent intent = new Intent(getActivity(), AudioPlayerActivity.class);
            intent.putExtra("type", "album");
            intent.putExtra("title", albumList.get(i).getTitle());
            intent.putExtra("logo", albumList.get(i).getLogo());
            intent.putExtra("count", albumList.get(i).getCount());
            intent.putExtra("slug", albumList.get(i).getSlug());
            getActivity().startActivity(intent);
        }
    }

    /**
     * Passes the tapped Item as a parcelable under "data" and then finishes the host activity, so
     * the new artist screen takes its place instead of stacking above it.
     */
    @Override
    public void onArtistClick(Item artistList) {
        Intent intent = new Intent(getActivity(), ArtistDetailActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("data", artistList);
        intent.putExtras(b);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Only "track" rows react. The whole list and the tapped position travel in one SongListEvent
     * tagged "artist". It is posted sticky, so a subscriber that registers later still gets the
     * latest one.
     */
    @Override
    public void onClick(List<Item> songList, int position) {
        if (songList.get(position).getType().equalsIgnoreCase("track")) {
            SongListEvent event = new SongListEvent(songList, position, "artist");
            EventBus.getDefault().postSticky(event);
        }
    }

    /**
     * Also posted sticky and tagged "artist", so the menu handler gets the tapped item even if it
     * subscribes after the tap.
     */
    @Override
    public void onMenuClick(Item audioSong) {
        MenuItemEvent event = new MenuItemEvent(audioSong, "artist");
        EventBus.getDefault().postSticky(event);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_songs, container, false);

        ButterKnife.bind(this, view);
        mainApplication = (MainApplication) getActivity().getApplicationContext();
        // Both arguments must be present: with no arguments bundle, getArguments() returns null
        // and these calls throw.
        listType = getArguments().getString("type");
        artistData = getArguments().getParcelable("artist_data");

        // Expects a user stored in Realm; the header and the download checks in onDownloadClick
        // read from it.
        user = RealmRead.findUser(Realm.getDefaultInstance());
        authorizationHeader = "Bearer " + user.getToken();
        buySnackbar = Utils.getSnackBarWithAction(getActivity(), getActivity().findViewById(android.R.id.content), "You should buy Geet package to enable this feature.");

        songsRecycler.setHasFixedSize(true);
        songsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Scrolls to the track matching the song playing in ArtistDetailActivity. The loop does
        // not stop at a match, so the last matching index wins: with matches at 2 and 5 it ends at
        // 5. When nothing is playing, getMediaId on null throws and the catch skips the scroll.
        try {
            for (int i = 0; i < artistData.getTracks().size(); i++) {
                if (ArtistDetailActivity.playingSong.getMediaId().equalsIgnoreCase(artistData.getTracks().get(i).getSlug())) {
                    songsRecycler.scrollToPosition(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same search over the composer items, against ComposerDetailActivity's playing song. It
        // runs whatever the list type, and when both searches match, this later scroll is the one
        // that stands.
        try {
            for (int i = 0; i < artistData.getItems().size(); i++) {
                if (ComposerDetailActivity.playingSong.getMediaId().equalsIgnoreCase(artistData.getItems().get(i).getSlug())) {
                    songsRecycler.scrollToPosition(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Case is ignored. Any type other than "song", "album" or "composer" falls through to the
        // artist list.
        if (listType.equalsIgnoreCase("song")) {
            adapter = new AudioRecyclerViewAdapter(getActivity(), artistData.getTracks(), "artist", this);
            songsRecycler.setAdapter(adapter);
            // The song already playing, if any, is passed to the new adapter at once.
            MediaMetaData data = ArtistDetailActivity.playingSong;
            if (data != null) {
                adapter.notify(data);
            }
        } else if (listType.equalsIgnoreCase("album")) {
            albumAdapter = new AlbumRecyclerAdapter(getActivity(), artistData.getAlbums(), this);
            songsRecycler.setAdapter(albumAdapter);
        } else if(listType.equalsIgnoreCase("composer")){
            adapter = new AudioRecyclerViewAdapter(getActivity(), artistData.getItems(), "composer", this);
            songsRecycler.setAdapter(adapter);
            MediaMetaData data = ComposerDetailActivity.playingSong;
            if (data != null) {
                adapter.notify(data);
            }
        } else {
            artistAdapter = new ArtistRecyclerAdapter(getActivity(), artistData.getArtists(), this);
            songsRecycler.setAdapter(artistAdapter);
        }

        return view;
    }

    /**
     * Downloads are allowed during a trial or once the audio pack is purchased. Otherwise the row
     * gets the "message_error" state, the same action the receiver uses for failures, and the buy
     * snackbar is shown.
     */
    @Override
    public void onDownloadClick(Item audioSong, ImageView menu, ImageView downloadStatus, ProgressBar progressBar) {
        if (user.isTrial() || user.isAudioPackPurchased()) {
            DownloadModel downloadModel = new DownloadModel(getActivity(), audioSong, authorizationHeader, false, "");
            // The receiver is registered before the URL request, so broadcasts sent during the
            // download reach this fragment.
            registerReceiver();
            downloadModel.getDownloadUrlFromServer();
        } else {
            adapter.notifyDownloading(audioSong.getSlug(), null, "message_error");
            buySnackbar.show();
        }
    }

    /**
     * Handles the three actions registered in registerReceiver. Only "message_progress" carries a
     * Download extra. For "message_error" and "message_cancel" the adapter gets null with the
     * action name as the status, and an error also shows a toast.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String slug = intent.getStringExtra("slug");
            if (intent.getAction().equals("message_progress")) {
                Download download = intent.getParcelableExtra("download");
                adapter.notifyDownloading(slug, download, intent.getAction());
            } else {
                adapter.notifyDownloading(slug, null, intent.getAction());
            }
            if (intent.getAction().equals("message_error")) {
                Toast.makeText(getActivity(), "Error occurred while downloading. Try Again.", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void registerReceiver() {
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_progress");
        intentFilter.addAction("message_error");
        intentFilter.addAction("message_cancel");
        // Unregistering first keeps a single registration however many downloads the user starts.
        bManager.unregisterReceiver(broadcastReceiver);
        bManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Runs on the main thread for download updates posted on EventBus. Exceptions from the update
     * are printed and dropped, for example a null adapter when this fragment shows albums or
     * artists and no song adapter was set before.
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
     * EventBus delivers to this fragment only between onStart and onStop, so DownloadingQueueItem
     * events posted while it is stopped are not seen here.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The local receiver stays registered through onStop and is removed only here.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
