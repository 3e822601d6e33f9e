/*
 * Shows one tab of the downloads screen in a RecyclerView, picked by the "position" argument. Tab
 * 0 lists downloaded songs and tab 1 downloaded albums, both read from Realm newest first by
 * "date"; any other value lists the in-progress downloads held by MainApplication. onCreateView
 * first drops song records whose stored file no longer exists, then builds the adapter or shows an
 * empty message. setUserVisibleHint repeats the query and adapter setup each time the tab becomes
 * visible, and posts sticky DownloadTabTitle counts for the parent's tab labels. Clicks from the
 * three adapters arrive through the listener methods here.
 */
package com.vellania.geet.audio.musicdownloadedfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vellania.geet.MainApplication;
import com.vellania.geet.R;
import com.vellania.geet.adapter.audio.AlbumDownloadRecyclerAdapter;
import com.vellania.geet.adapter.audio.AudioRecyclerViewAdapter;
import com.vellania.geet.adapter.audio.DownloadsRecyclerAdapter;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.audio.DownloadEventItem;
import com.vellania.geet.audio.download.Download;
import com.vellania.geet.audio.download.DownloadModel;
import com.vellania.geet.audio.entity.DownloadTabTitle;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.audio.entity.MenuItem;
import com.vellania.geet.audio.entity.downloaddata.AlbumDownloadRealmData;
import com.vellania.geet.audio.entity.downloaddata.DownloadList;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;
import com.vellania.geet.audio.musichomefragment.audioplayeractivity.AudioPlayerActivity;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadListFragment extends Fragment implements DownloadsRecyclerAdapter.OnClickListener, AlbumDownloadRecyclerAdapter.OnClickListener, AudioRecyclerViewAdapter.OnClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.emptyView)
    TextView emptyView;
    View rootView;
    /**
     * Default Realm opened in onCreateView; it stays null until then, and setUserVisibleHint
     * relies on that to skip refreshing before the view exists.
     */
    private Realm realm;
    /**
     * Song download records, newest first, replaced with a fresh query on every refresh.
     */
    private List<DownloadRealmData> downloadRealmData;
    private List<AlbumDownloadRealmData> albumDownloadRealmData;

    /**
     * Active downloads as kept by MainApplication; a null list is counted as zero everywhere it is
     * read.
     */
    private List<DownloadList> downloadingList;
    private MainApplication mainApplication;
    /**
     * Items copied from downloadingList in the same order and handed to the active-downloads
     * adapter.
     */
    private List<Item> songList;
    /**
     * Static, so every instance of this fragment shares it; only the active-downloads tab assigns
     * it, and both the broadcast receiver and onDownloadClick call it.
     */
    public static AudioRecyclerViewAdapter audioRecyclerViewAdapter;
    /**
     * Static and shared across instances; onDeleteClick refreshes it with the re-queried song list
     * when it has been set.
     */
    public static DownloadsRecyclerAdapter downloadsRecyclerAdapter;
    public AlbumDownloadRecyclerAdapter albumDownloadRecyclerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_download_list, container, false);
        ButterKnife.bind(this, rootView);

        // Requires the "position" argument that ViewPagerAdapter.getItem sets.
        tabPosition = getArguments().getInt("position");

        mainApplication = ((MainApplication) getActivity().getApplicationContext());
        realm = Realm.getDefaultInstance();
        downloadRealmData = realm.where(DownloadRealmData.class).sort("date", Sort.DESCENDING).findAll();
        albumDownloadRealmData = realm.where(AlbumDownloadRealmData.class).sort("date", Sort.DESCENDING).findAll();
        downloadingList = mainApplication.getDownloadLists();
        if (downloadRealmData != null) {
            // Walking from the end means that, if a deleted row drops out of the list, only
            // positions already checked shift.
            for (int i = downloadRealmData.size() - 1; i >= 0; i--) {
                // The item's getReleasedDate() value is used as the local path of the downloaded
                // file; when that file is gone, the record is removed so the list shows only songs
                // present on disk.
                File file = new File(downloadRealmData.get(i).getItem().getReleasedDate());
                if (!file.exists()) {
                    // Copied into a final local so the anonymous transaction can read the loop
                    // index.
                    final int itemPosition = i;
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(@NonNull Realm realm) {
                            // Matches by id, so every record sharing that id is removed together.
                            RealmResults<DownloadRealmData> realmDownloadResults = realm.where(DownloadRealmData.class).equalTo("id", downloadRealmData.get(itemPosition).getId()).findAll();
                            realmDownloadResults.deleteAllFromRealm();
                        }
                    });
                }
            }
        }

        // Adapter updates do not change the RecyclerView's own size, which lets it skip relayout
        // of itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(true);

        // Same branching as in setUserVisibleHint; a change to one branch needs the same change in
        // the other.
        if (tabPosition == 0) {
            if (downloadRealmData != null && downloadRealmData.size() > 0) {
                downloadsRecyclerAdapter = new DownloadsRecyclerAdapter(getActivity(), downloadRealmData, this);
                recyclerView.setAdapter(downloadsRecyclerAdapter);
                // Marks the song the activity reports as currently playing, when there is one.
                if (AudioMainSectionActivity.currentPlayingSong != null)
                    downloadsRecyclerAdapter.notifyPlaying(AudioMainSectionActivity.currentPlayingSong);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setText("No Songs downloaded yet.");
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (tabPosition == 1) {
            if (albumDownloadRealmData != null && albumDownloadRealmData.size() > 0) {
                albumDownloadRecyclerAdapter = new AlbumDownloadRecyclerAdapter(getActivity(), albumDownloadRealmData, this);
                recyclerView.setAdapter(albumDownloadRecyclerAdapter);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setText("No Albums downloaded yet.");
                emptyView.setVisibility((View.VISIBLE));
            }
        } else {

            // A null download list counts as size zero here.
            if ((downloadingList != null ? downloadingList.size() : 0) > 0) {

                songList = new ArrayList<>();
                // For example, two DownloadList entries give a two-item songList in the same
                // order, so adapter positions line up with the download list.
                for (int i = 0; i < downloadingList.size(); i++) {
                    songList.add(downloadingList.get(i).getItem());
                }

                audioRecyclerViewAdapter = new AudioRecyclerViewAdapter(getActivity(), songList, "download", this);
                recyclerView.setAdapter(audioRecyclerViewAdapter);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setText("No active downloads available.");
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    /**
     * Handles local broadcasts for active downloads. "message_progress" hands its Download
     * parcelable to the adapter. Every other registered action reaches the adapter with a null
     * Download and the action name. After that, an error shows a toast and "message_buy" shows the
     * purchase snackbar, while "message_cancel" only updates the adapter.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        // This method is called when the BroadcastReceiver is receiving an Intent broadcast.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The slug is the same key onDownloadClick passes from Item.getSlug(), and selects the
            // row the update applies to.
            String slug = intent.getStringExtra("slug");
            if (intent.getAction().equals("message_progress")) {

                Download download = intent.getParcelableExtra("download");
                // Any exception from the adapter update is printed and ignored, so one bad
                // broadcast does not stop later ones.
                try {
                    audioRecyclerViewAdapter.notifyDownloading(slug, download, intent.getAction());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    audioRecyclerViewAdapter.notifyDownloading(slug, null, intent.getAction());
                    if (intent.getAction().equals("message_error")) {
                        Toast.makeText(getActivity(), "Error occurred while downloading. Try Again.", Toast.LENGTH_SHORT).show();
                    } else if (intent.getAction().equals("message_buy")) {
                        showBuyPrompt();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Listens for the four download actions. Unregistering first means repeated calls, one each
     * time the active-downloads tab becomes visible, leave a single registration instead of
     * stacking duplicates.
     */
    private void registerReceiver() {

        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_progress");
        intentFilter.addAction("message_error");
        intentFilter.addAction("message_cancel");
        intentFilter.addAction("message_buy");
        bManager.unregisterReceiver(broadcastReceiver);
        bManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Unregistering does nothing harmful when registerReceiver was never called, as on the
        // songs and albums tabs.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onDeleteClick(final AlbumDownloadRealmData album) {

        // Confirmation dialog for deleting an album. On Yes, the track files go first, then one
        // transaction removes the album's item records and the album row. Both lists are then
        // re-queried, new tab counts are posted, and the adapters and empty message are refreshed.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete? You won't be able to play the songs offline.");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Files are removed before the Realm rows because their paths are read from the
                // album's item list, which the transaction then deletes.
                for (int j = 0; j < album.getItemList().size(); j++) {
                    File file = new File(album.getItemList().get(j).getItem().getReleasedDate());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {

                        RealmResults<AlbumDownloadRealmData> realmResult = realm.where(AlbumDownloadRealmData.class).equalTo("id", album.getId()).findAll();
                        // The album's item list is deleted before the album row, so the items do
                        // not outlive it.
                        AlbumDownloadRealmData realmDownload = realmResult.get(0);
                        realmDownload.getItemList().deleteAllFromRealm();
                        realmResult.deleteAllFromRealm();
                    }
                });

                // Re-queried after the commit so the posted counts and adapters reflect the
                // deletion; for example, deleting one of three albums posts ("album", 2).
                RealmResults<DownloadRealmData> downloadRealmResult = realm.where(DownloadRealmData.class).sort("date", Sort.DESCENDING).findAll();
                EventBus.getDefault().postSticky(new DownloadTabTitle("song", downloadRealmResult.size()));
                RealmResults<AlbumDownloadRealmData> albumRealmResult = realm.where(AlbumDownloadRealmData.class).sort("date", Sort.DESCENDING).findAll();
                EventBus.getDefault().postSticky(new DownloadTabTitle("album", albumRealmResult.size()));

                // The songs adapter is static and may not have been built yet, so it is only
                // refreshed when set.
                if (downloadsRecyclerAdapter != null) {
                    downloadsRecyclerAdapter.notify(downloadRealmResult);
                }
                albumDownloadRecyclerAdapter.notify(albumRealmResult);
                if (albumRealmResult.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("No Albums downloaded yet.");
                }
                Toast.makeText(getActivity(), "Song deleted from Downloads.", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    @Override
    public void onAlbumClick(AlbumDownloadRealmData album) {
        // Opens the player for a downloaded album, passing its id as "slug" and its track count;
        // an album with no items only shows a toast.
        if (album.getItemList().size() > 0) {
            Intent intent = new Intent(getActivity(), AudioPlayerActivity.class);
            intent.putExtra("type", "downloadedAlbum");
            intent.putExtra("title", album.getTitle());
            intent.putExtra("logo", album.getLogo());
            intent.putExtra("count", album.getItemList().size());
            intent.putExtra("slug", album.getId());
            getActivity().startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "Album is empty!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tab selector read from the arguments in onCreateView: 0 is songs, 1 is albums, anything else
     * is active downloads.
     */
    int tabPosition;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs whenever the pager marks this tab shown or hidden, and only becoming visible
        // refreshes. Before onCreateView, realm is null and nothing happens, so the first display
        // comes from onCreateView alone. Only the active-downloads branch registers the broadcast
        // receiver, so progress updates start arriving once that tab has been shown.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            //fetching the data again to refresh the data.
            if (realm != null) {
                downloadRealmData = realm.where(DownloadRealmData.class).sort("date", Sort.DESCENDING).findAll();
                albumDownloadRealmData = realm.where(AlbumDownloadRealmData.class).sort("date", Sort.DESCENDING).findAll();
                downloadingList = mainApplication.getDownloadLists();

                // Posted sticky so DownloadedMusicFragment still receives them if it registers
                // with EventBus later.
                EventBus.getDefault().postSticky(new DownloadTabTitle("song", downloadRealmData.size()));
                EventBus.getDefault().postSticky(new DownloadTabTitle("album", albumDownloadRealmData.size()));

                if (tabPosition == 0) {
                    if (downloadRealmData != null && downloadRealmData.size() > 0) {
                        downloadsRecyclerAdapter = new DownloadsRecyclerAdapter(getActivity(), downloadRealmData, this);
                        recyclerView.setAdapter(downloadsRecyclerAdapter);
                        if (AudioMainSectionActivity.currentPlayingSong != null) {
                            downloadsRecyclerAdapter.notifyPlaying(AudioMainSectionActivity.currentPlayingSong);
                        }
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setText("No Songs downloaded yet.");
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (tabPosition == 1) {
                    if (albumDownloadRealmData != null && albumDownloadRealmData.size() > 0) {
                        albumDownloadRecyclerAdapter = new AlbumDownloadRecyclerAdapter(getActivity(), albumDownloadRealmData, this);
                        recyclerView.setAdapter(albumDownloadRecyclerAdapter);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setText("No Albums downloaded yet.");
                        emptyView.setVisibility((View.VISIBLE));
                    }
                } else {
                    // Registered before the adapter is built; the receiver reads the static
                    // adapter field at the moment each broadcast arrives, so it picks up the new
                    // one.
                    registerReceiver();
                    if ((downloadingList != null ? downloadingList.size() : 0) > 0) {
                        songList = new ArrayList<>();
                        for (int i = 0; i < downloadingList.size(); i++) {
                            songList.add(downloadingList.get(i).getItem());
                        }

                        audioRecyclerViewAdapter = new AudioRecyclerViewAdapter(getActivity(), songList, "download", this);
                        recyclerView.setAdapter(audioRecyclerViewAdapter);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setText("No active downloads available.");
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onSongClick(List<DownloadRealmData> songList, int position) {
        // Playback is not started here; the list and position are posted as a sticky
        // DownloadEventItem for the subscriber that handles it.
        DownloadEventItem downloadEventItem = new DownloadEventItem(songList, position);
        EventBus.getDefault().postSticky(downloadEventItem);
    }

    /**
     * Item clicks from AudioRecyclerViewAdapter are ignored on this screen.
     */
    @Override
    public void onClick(List<Item> songList, int position) {
    }

    /**
     * Resume (and download) on the Downloading tab: the same purchase check and request as a
     * first download.
     */
    @Override
    public void onDownloadClick(Item item, ImageView buttonDownload, ImageView itemProgress, ProgressBar progressBar) {
        // Only trial users or users with the audio pack may download, and the stored token is sent
        // with a "Bearer " prefix. Otherwise the row is reset with the same "message_error" action
        // the receiver uses, and the buy snackbar is shown.
        UserData user = RealmRead.findUser(realm);
        if (user != null && (user.isTrial() || user.isAudioPackPurchased())) {
            new DownloadModel(getActivity(), item, "Bearer " + user.getToken(), false, "").getDownloadUrlFromServer();
        } else {
            audioRecyclerViewAdapter.notifyDownloading(item.getSlug(), null, "message_error");
            showBuyPrompt();
        }
    }

    /**
     * Shows the purchase snackbar over the activity's content view, so the fragment must be
     * attached when this runs.
     */
    private void showBuyPrompt() {
        Utils.getSnackBarWithAction(getActivity(), getActivity().findViewById(android.R.id.content),
                "You should buy Geet package to enable this feature.").show();
    }

    /**
     * The single-argument menu callback does nothing; the two-argument form below posts the menu
     * event.
     */
    @Override
    public void onMenuClick(Item song) {
    }

    @Override
    public void onMenuClick(Item song, String from) {
        // Posts a sticky MenuItem carrying the song, true and the source string for the menu
        // handler to pick up.
        EventBus.getDefault().postSticky(new MenuItem(song, true, from));
    }
}
