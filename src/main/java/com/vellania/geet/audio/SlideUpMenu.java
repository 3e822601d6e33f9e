/*
 * Drives a slide-up action sheet for one song. The constructor keeps the views, the song and a
 * Realm handle, and showPopupMenu fills the sheet, shows it and wires each row's click handler.
 * Every handler first hides the sheet and the dim overlay, then edits Realm: deleting a download,
 * toggling a favourite, or rewriting the stored queue. Queue edits rebuild the whole
 * QueueRealmData table from an unmanaged copy taken when the sheet opened, then push the new order
 * to the streaming manager and to RealmCreateOrUpdate.addCurrentSongList. Open favourites and
 * downloads lists are refreshed through static adapters on their fragments, and the new download
 * count goes out as a sticky EventBus event.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mancj.slideup.SlideUp;
import com.vellania.geet.R;
import com.vellania.geet.adapter.audio.DownloadsRecyclerAdapter;
import com.vellania.geet.adapter.audio.FavouriteRecyclerAdapter;
import com.vellania.geet.audio.entity.DownloadTabTitle;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;
import com.vellania.geet.audio.entity.favouritedata.UserFavouriteData;
import com.vellania.geet.audio.entity.queuedata.QueueRealmData;
import com.vellania.geet.audio.favouritefragment.FavouriteFragment;
import com.vellania.geet.audio.musicdownloadedfragment.DownloadListFragment;
import com.vellania.geet.audio.streaming.AudioStreamingManager;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
import com.vellania.geet.utils.LinkConfig;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one Realm instance from Realm.getDefaultInstance(), used by every handler. Realm instances
 * are bound to the thread that opened them, so the menu must be built on the same thread that runs
 * its click listeners.
 */
public class SlideUpMenu{

    private View popupMenu;
    View dim;
    SlideUp slideUp;
    Activity context;
    Realm realm;
    Item songData;
    /**
     * True when the sheet is opened for a downloaded song; only then is the Delete row shown.
     */
    private boolean fromDownload;
    /**
     * Matched against the id field of DownloadRealmData when a delete is confirmed.
     */
    private String downloadedItemSlug;
    AudioStreamingManager streamingManager;

    public SlideUpMenu(Activity activity, View popupMenu, View dim, SlideUp slideUp, Item songData, AudioStreamingManager audioStreamingManager, String slug, boolean fromDownload){
        this.context = activity;
        this.popupMenu = popupMenu;
        this.dim = dim;
        this.slideUp = slideUp;
        this.songData = songData;
        this.streamingManager = audioStreamingManager;
        this.fromDownload = fromDownload;
        this.downloadedItemSlug = slug;

        // Falls back to the shared AudioStreamingManager.instance when the caller passes null, so
        // the queue handlers have a manager to call setMediaList on.
        if (streamingManager == null){
            streamingManager = AudioStreamingManager.instance;
        }

        realm = Realm.getDefaultInstance();
    }

    /**
     * Call this each time the sheet is to be shown. It reads the favourite state, the queue
     * snapshot and the playing id afresh and replaces every listener, so nothing from an earlier
     * call carries over.
     */
    public void showPopupMenu(){

        // A one-element array, because the anonymous listeners may only capture effectively final
        // locals. It carries the favourite state from the scan below into the favourite handler,
        // which flips it on every tap.
        final boolean[] isFavourite = {false};
        dim.setVisibility(View.VISIBLE);
        dim.setClickable(true);
        ImageView audioArt = popupMenu.findViewById(R.id.audio_art);
        TextView audioName = popupMenu.findViewById(R.id.audio_name);
        TextView artistName = popupMenu.findViewById(R.id.artist_name);
        LinearLayout favourite = popupMenu.findViewById(R.id.favourite);
        LinearLayout add_to_playlist = popupMenu.findViewById(R.id.add_to_playlist);
        LinearLayout share = popupMenu.findViewById(R.id.share);
        TextView favText = popupMenu.findViewById(R.id.fav_text);
        ImageView favourite_icon = popupMenu.findViewById(R.id.favourite_icon);
        LinearLayout play_next = popupMenu.findViewById(R.id.play_next);
        LinearLayout add_to_queue = popupMenu.findViewById(R.id.add_to_queue);
        LinearLayout delete = popupMenu.findViewById(R.id.delete);

        if (fromDownload){
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet and dim close before the dialog opens, so choosing No leaves the sheet
                // closed as well.
                slideUp.hide();
                dim.setVisibility(View.GONE);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to delete? You won't be able to play the song offline.");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The downloaded file's path is read from getReleasedDate(). A missing
                        // file is skipped, so the Realm row is still removed.
                        File file = new File(songData.getReleasedDate());
                        if (file.exists()){
                            file.delete();
                        }

                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // Removes every download row whose id equals the slug passed to
                                // the constructor; when none match, nothing changes.
                                realm.where(DownloadRealmData.class).equalTo("id", downloadedItemSlug).findAll().deleteAllFromRealm();
                            }
                        });

                        // Re-queried after the commit so the count and the list reflect the
                        // deletion, newest first by date.
                        RealmResults<DownloadRealmData> downloadRealmData = realm.where(DownloadRealmData.class).sort("date", Sort.DESCENDING).findAll();
                        // Sticky, so a downloads tab that registers later still receives the new
                        // song count.
                        EventBus.getDefault().postSticky(new DownloadTabTitle("song", downloadRealmData.size()));

                        // The static adapter is null when the downloads list is not open; then
                        // only the Realm data and the tab title change.
                        DownloadsRecyclerAdapter downloadsRecyclerAdapter = DownloadListFragment.downloadsRecyclerAdapter;
                        if(downloadsRecyclerAdapter!=null) {
                            downloadsRecyclerAdapter.notify(downloadRealmData);
                        }

                        Toast.makeText(context, "Song deleted from Downloads.", Toast.LENGTH_SHORT).show();

                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });

        // Favourites are matched by slug, ignoring case, and any match marks the song as a
        // favourite. With no favourite rows the flag stays false.
        List<UserFavouriteData> userFavouriteData = realm.where(UserFavouriteData.class).findAll();
        if (userFavouriteData != null){
            for (int i = 0; i < userFavouriteData.size(); i++){
                if (userFavouriteData.get(i).getItem().getSlug().equalsIgnoreCase(songData.getSlug())){
                    isFavourite[0] = true;

                }
            }
        }

        if (isFavourite[0]){
            favourite_icon.setImageResource(R.drawable.select_fav);
            favText.setText("Remove Favourite");
        } else {
            favourite_icon.setImageResource(R.drawable.white_fav);
            favText.setText("Set Favourite");
        }

        audioName.setText(songData.getTitle());
        artistName.setText(songData.getArtist());

        // With a blank logo the view keeps whatever image it already held. Otherwise Picasso first
        // tries its cache only (NetworkPolicy.OFFLINE), and on a miss onError loads the same URL
        // again with the network allowed.
        if (!songData.getLogo().equalsIgnoreCase("")){
            Picasso.with(context).load(songData.getLogo()).placeholder(R.drawable.song_placeholder).networkPolicy(NetworkPolicy.OFFLINE).into(audioArt, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso.with(context).load(songData.getLogo()).placeholder(R.drawable.song_placeholder).into(audioArt);
                }
            });

        }
        slideUp.show();

        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp.hide();
                dim.setVisibility(View.GONE);

                // Scans again rather than trusting the earlier flag, so it also picks up the id of
                // the matching favourite row. With several matches the last one's id wins, and
                // only that row is deleted.
                List<UserFavouriteData> userFavouriteData = realm.where(UserFavouriteData.class).findAll();
                String id = "";
                if (userFavouriteData != null){
                    for (int i = 0; i < userFavouriteData.size(); i++){
                        if (userFavouriteData.get(i).getItem().getSlug().equalsIgnoreCase(songData.getSlug())){
                            // Remove from favourite
                            isFavourite[0] = true;
                            id = userFavouriteData.get(i).getId();
                        }
                    }
                }

                // Removal path: deletes the row by the id found above, switches the icon and text
                // in the sheet back to the add state, then refreshes the open favourites list.
                if (isFavourite[0]){
                    isFavourite[0] = false;
                    String itemId = id;
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.where(UserFavouriteData.class).equalTo("id", itemId).findAll().deleteAllFromRealm();
                        }
                    });

                    favourite_icon.setImageResource(R.drawable.white_fav);
                    favText.setText("Set Favourite");

                    RealmResults<UserFavouriteData> realmResults = realm.where(UserFavouriteData.class).sort("date", Sort.DESCENDING).findAll();
                    // The adapter gets unmanaged copies rather than live Realm objects, sorted
                    // newest first.
                    List<UserFavouriteData> favouriteItemList = realm.copyFromRealm(realmResults);

                    FavouriteRecyclerAdapter favouriteRecyclerAdapter = FavouriteFragment.favouriteRecyclerAdapter;
                    if (favouriteRecyclerAdapter != null){
                        favouriteRecyclerAdapter.notify(favouriteItemList);
                    }

                    Toast.makeText(context, "Removed from Favourite successfully.", Toast.LENGTH_SHORT).show();

                } else {
                    // Add path: the flag is set first so a second tap on the same sheet takes the
                    // removal path.
                    isFavourite[0] = true;

                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            UserFavouriteData userFavouriteData = new UserFavouriteData();
                            // The id is the slug followed by the current time in milliseconds, so
                            // each add makes a distinct row. For example, slug abc at time 1000
                            // gives abc1000. The date field drives the newest-first order used by
                            // the favourites list.
                            userFavouriteData.setId(songData.getSlug()+System.currentTimeMillis());
                            userFavouriteData.setDate(System.currentTimeMillis());
                            userFavouriteData.setItem(songData);

                            realm.insertOrUpdate(userFavouriteData);
                        }
                    });

                    favourite_icon.setImageResource(R.drawable.select_fav);
                    favText.setText("Remove Favourite");

                    RealmResults<UserFavouriteData> realmResults = realm.where(UserFavouriteData.class).sort("date", Sort.DESCENDING).findAll();
                    List<UserFavouriteData> favouriteItemList = realm.copyFromRealm(realmResults);

                    FavouriteRecyclerAdapter favouriteRecyclerAdapter = FavouriteFragment.favouriteRecyclerAdapter;
                    if (favouriteRecyclerAdapter != null){
                        favouriteRecyclerAdapter.notify(favouriteItemList);
                    }

                    Toast.makeText(context, "Added to Favourite successfully.", Toast.LENGTH_SHORT).show();
                }


            }
        });

        add_to_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp.hide();
                dim.setVisibility(View.GONE);

                // The playlist choice and its storage are left entirely to PlaylistDialog.
                PlaylistDialog playlistDialog = new PlaylistDialog(context, songData);
                playlistDialog.showPlaylistDialog();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp.hide();
                dim.setVisibility(View.GONE);

                // Only the song title is passed to Share.
                Share share = new Share(context);
                share.share(songData.getTitle());
            }
        });

        // Tapping the dim overlay closes the sheet without taking any action.
        dim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp.hide();
                dim.setVisibility(View.GONE);
            }
        });


        // Taken once when the sheet opens. queueResults is a live result that the index scans
        // read, while queueCopy is a detached list that the handlers edit and then write back as
        // the whole table.
        RealmResults<QueueRealmData> queueResults = realm.where(QueueRealmData.class).findAll();
        List<QueueRealmData> queueCopy = realm.copyFromRealm(queueResults);

        SharedPreferences sharedPreferences = context.getSharedPreferences(LinkConfig.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // The slug of the current song as saved in shared preferences. It is empty when none was
        // saved; then no queue row matches and currentIndex stays -1.
        String mediaId = sharedPreferences.getString("mediaId", "");

        // The arrays let the listeners write these indexes; -1 means not found. Both queue
        // handlers share them across taps on this sheet.
        final int[] currentIndex = {-1};
        final int[] songIndex = {-1};

        play_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp.hide();
                dim.setVisibility(View.GONE);

                List<MediaMetaData> mediaMetaData = new ArrayList<>();

                // The song that is playing cannot be placed next to itself, so the queue is left
                // unchanged.
                if (songData.getSlug().equalsIgnoreCase(mediaId)) {

                    Toast.makeText(context, "Song is currently playing.", Toast.LENGTH_SHORT).show();

                } else {

                    // Finds where the current song and this song sit in the queue by
                    // case-insensitive id; with duplicates, the last match wins.
                    for (int i = 0; i < queueResults.size(); i++) {
                        if (queueResults.get(i).getId().equalsIgnoreCase(mediaId)) {
                            currentIndex[0] = i;
                        }

                        if (queueResults.get(i).getId().equalsIgnoreCase(songData.getSlug())) {
                            songIndex[0] = i;
                        }
                    }

                    // The song is already queued, so it is moved. If it already sits right after
                    // the current song, nothing is written.
                    if (songIndex[0] > -1) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                if (currentIndex[0] + 1 != songIndex[0]) {

                                    // The int cast makes List.remove remove by position, not by
                                    // object.
                                    queueCopy.remove((int) songIndex[0]);
                                    // The playing song moves up a place when the removed row stood before it.
                                    int playing = songIndex[0] < currentIndex[0] ? currentIndex[0] - 1 : currentIndex[0];

                                    QueueRealmData queueRealmData1 = new QueueRealmData();
                                    queueRealmData1.setId(songData.getSlug());
                                    queueRealmData1.setDate(System.currentTimeMillis());
                                    queueRealmData1.setItem(songData);

                                    // Example: the queue is A,B,C,D with C playing (currentIndex
                                    // 2) and A chosen (songIndex 0). Removing A gives B,C,D,
                                    // playing becomes 1, and A goes in at index 2, giving B,C,A,D.
                                    queueCopy.add(playing + 1, queueRealmData1);
                                    // The table is cleared and refilled from queueCopy inside one
                                    // transaction, so the stored queue matches the edited list. If
                                    // the transaction fails, the old queue is kept.
                                    realm.delete(QueueRealmData.class);
                                    realm.insertOrUpdate(queueCopy);
                                }
                            }
                        });
                    } else {
                        // The song is not queued yet. It is inserted right after the current song,
                        // or appended when the current song is last. For example, A,B,C with B
                        // playing becomes A,B,new,C. When nothing matched the current id (-1) and
                        // the queue is not empty, the song goes in at index 0.
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                QueueRealmData queueRealmData1 = new QueueRealmData();
                                queueRealmData1.setId(songData.getSlug());
                                queueRealmData1.setDate(System.currentTimeMillis());
                                queueRealmData1.setItem(songData);

                                if (currentIndex[0] == queueResults.size() - 1) {
                                    queueCopy.add(queueRealmData1);
                                } else {
                                    queueCopy.add(currentIndex[0] + 1, queueRealmData1);
                                }
                                realm.delete(QueueRealmData.class);
                                realm.insertOrUpdate(queueCopy);
                            }
                        });

                    }


                    // Reads the rewritten table back and builds both the player's MediaMetaData
                    // list and the plain Item list from it, so the player and the saved song list
                    // hold the same entries.
                    List<QueueRealmData> updatedQueueResults = realm.where(QueueRealmData.class).findAll();
                    List<Item> songs = new ArrayList<>();
                    for (int i = 0; i < updatedQueueResults.size(); i++) {
                        songs.add(updatedQueueResults.get(i).getItem());
                        MediaMetaData mediaMetaData1 = new MediaMetaData();
                        mediaMetaData1.setMediaId(updatedQueueResults.get(i).getItem().getSlug());
                        mediaMetaData1.setMediaTitle(updatedQueueResults.get(i).getItem().getTitle());
                        mediaMetaData1.setMediaArtist(updatedQueueResults.get(i).getItem().getArtist());
                        mediaMetaData1.setMediaDuration(updatedQueueResults.get(i).getItem().getDuration());
                        mediaMetaData1.setMediaArt(updatedQueueResults.get(i).getItem().getLogo());

                        mediaMetaData.add(mediaMetaData1);
                    }

                    // Reached only when this song is not the one playing; the player receives the
                    // whole new list, not just the added entry.
                    streamingManager.setMediaList(mediaMetaData);
                    RealmCreateOrUpdate.addCurrentSongList(songs, realm);
                    Toast.makeText(context, "Added to Queue successfully.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        add_to_queue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp.hide();
                dim.setVisibility(View.GONE);

                List<MediaMetaData> mediaMetaData = new ArrayList<>();

                // As with Play next, the song that is playing is not re-queued.
                if (songData.getSlug().equalsIgnoreCase(mediaId)) {

                    Toast.makeText(context, "Song is currently playing.", Toast.LENGTH_SHORT).show();

                } else {

                    // Only this song's position is needed, because appending does not depend on
                    // where the current song sits.
                    for (int i = 0; i < queueResults.size(); i++) {

                        if (queueResults.get(i).getId().equalsIgnoreCase(songData.getSlug())) {
                            songIndex[0] = i;
                        }
                    }

                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {

                            // An existing entry is removed first, so the song appears once, at the
                            // end: A,B,C with A chosen becomes B,C,A.
                            if (songIndex[0] > -1) {
                                queueCopy.remove((int) songIndex[0]);
                            }

                            QueueRealmData queueRealmData = new QueueRealmData();
                            queueRealmData.setId(songData.getSlug());
                            queueRealmData.setDate(System.currentTimeMillis());
                            queueRealmData.setItem(songData);
                            queueCopy.add(queueRealmData);

                            // The same full clear and rewrite as Play next, in one transaction.
                            realm.delete(QueueRealmData.class);
                            realm.insertOrUpdate(queueCopy);
                        }
                    });

                    List<QueueRealmData> updatedQueueResults = realm.where(QueueRealmData.class).findAll();
                    List<Item> songs = new ArrayList<>();
                    for (int i = 0; i < updatedQueueResults.size(); i++) {
                        songs.add(updatedQueueResults.get(i).getItem());
                        MediaMetaData mediaMetaData1 = new MediaMetaData();
                        mediaMetaData1.setMediaId(updatedQueueResults.get(i).getItem().getSlug());
                        mediaMetaData1.setMediaTitle(updatedQueueResults.get(i).getItem().getTitle());
                        mediaMetaData1.setMediaArtist(updatedQueueResults.get(i).getItem().getArtist());
                        mediaMetaData1.setMediaDuration(updatedQueueResults.get(i).getItem().getDuration());
                        mediaMetaData1.setMediaArt(updatedQueueResults.get(i).getItem().getLogo());

                        mediaMetaData.add(mediaMetaData1);
                    }

                    // The same rebuild of the player list and saved song list as Play next, in the
                    // new order.
                    streamingManager.setMediaList(mediaMetaData);
                    RealmCreateOrUpdate.addCurrentSongList(songs, realm);
                    Toast.makeText(context, "Added to End of Queue successfully.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
