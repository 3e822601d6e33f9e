/*
 * Shows a slide-up action sheet for one song and carries out five actions on it: toggling it as a
 * favourite, adding it to a playlist, sharing it, moving it to play right after the current song,
 * and removing it from the queue. Favourites and the queue are Realm tables keyed by string ids,
 * and both are read through the Realm instance opened in the constructor. showQueuePopUpMenu fills
 * the sheet from songData, reveals it and wires each action, and every action first hides the
 * sheet and the dim view. Queue edits rewrite the stored rows, then push the new order to the
 * queue adapter, the streaming manager and RealmCreateOrUpdate, so the list on screen and the
 * playback list follow the same rows. The playing song's id and the queue snapshot used by the
 * queue actions are read once, when the sheet is shown.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mancj.slideup.SlideUp;
import com.vellania.geet.R;
import com.vellania.geet.adapter.audio.FavouriteRecyclerAdapter;
import com.vellania.geet.adapter.audio.QueueRecyclerAdapter;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.audio.entity.favouritedata.UserFavouriteData;
import com.vellania.geet.audio.entity.queuedata.QueueRealmData;
import com.vellania.geet.audio.favouritefragment.FavouriteFragment;
import com.vellania.geet.audio.streaming.AudioStreamingManager;
import com.vellania.geet.realmOperations.RealmCreateOrUpdate;
import com.vellania.geet.utils.LinkConfig;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class QueuePopUpMenu {

    /**
     * The hosting Activity, which backs the toasts, Picasso, shared preferences and the playlist
     * and share helpers.
     */
    Activity context;
    private View popupMenu;
    /**
     * Backdrop that is made visible with the sheet and set to GONE by every action.
     */
    View dim;
    SlideUp slideUp;
    /**
     * The song the sheet acts on; its slug is matched, ignoring case, against favourite songs and
     * queue row ids.
     */
    Item songData;
    AudioStreamingManager streamingManager;
    QueueRecyclerAdapter queueRecyclerAdapter;
    /**
     * Opened in the constructor and used by every read and transaction in the listeners, so those
     * must run on the thread that built this object, since a Realm instance is confined to its
     * thread.
     */
    Realm realm;

    public QueuePopUpMenu(Activity context, View popupMenu, View dim, SlideUp slideUp, Item songData, AudioStreamingManager streamingManager, QueueRecyclerAdapter queueRecyclerAdapter){
        this.context = context;
        this.popupMenu = popupMenu;
        this.dim = dim;
        this.slideUp = slideUp;
        this.songData = songData;
        this.streamingManager = streamingManager;
        this.queueRecyclerAdapter = queueRecyclerAdapter;

        realm = Realm.getDefaultInstance();
    }

    /**
     * Each call rebinds the sheet's views and replaces their click listeners, so only the song of
     * the latest call is acted on.
     */
    public void showQueuePopUpMenu(){
        // One-element array so the click listener below can read and update the flag; it starts
        // from the scan just below and is flipped by each favourite toggle.
        final boolean[] isFavourite = {false};
        dim.setVisibility(View.VISIBLE);

        ImageView audioArt = popupMenu.findViewById(R.id.audio_art);
        TextView audioName = popupMenu.findViewById(R.id.audio_name);
        TextView artistName = popupMenu.findViewById(R.id.artist_name);
        LinearLayout favourite = popupMenu.findViewById(R.id.favourite);
        ImageView favouriteIcon = popupMenu.findViewById(R.id.favourite_icon);
        LinearLayout addToPlaylist = popupMenu.findViewById(R.id.add_to_playlist);
        LinearLayout share = popupMenu.findViewById(R.id.share);
        TextView favouriteText = popupMenu.findViewById(R.id.fav_text);
        LinearLayout playNext = popupMenu.findViewById(R.id.play_next);
        LinearLayout removeQueue = popupMenu.findViewById(R.id.remove_queue);

        // A song counts as a favourite when any stored favourite's song has the same slug,
        // ignoring case.
        RealmResults realmResults = realm.where(UserFavouriteData.class).findAll();
        if(realmResults != null){
            for (int i = 0; i < realmResults.size(); i++){
                UserFavouriteData item = (UserFavouriteData) realmResults.get(i);
                if(item.getItem().getSlug().equalsIgnoreCase(songData.getSlug())){
                    isFavourite[0] = true;
                }
            }
        }

        if(isFavourite[0]){
            favouriteIcon.setImageResource(R.drawable.select_fav);
            favouriteText.setText("Remove Favourite");
        } else {
            favouriteIcon.setImageResource(R.drawable.white_fav);
            favouriteText.setText("Set Favourite");
        }

        audioName.setText(songData.getTitle());
        artistName.setText(songData.getArtist());

        // Art is first tried from Picasso's cache only (OFFLINE policy), and onError loads it
        // again over the network; an empty logo leaves the image view as it was.
        if(!songData.getLogo().equalsIgnoreCase("")) {
            Picasso.with(context).load(songData.getLogo())
                    .placeholder(R.drawable.song_placeholder)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(audioArt, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            Picasso.with(context).load(songData.getLogo())
                                    .placeholder(R.drawable.song_placeholder)
                                    .into(audioArt);
                        }
                    });
        }

        slideUp.show();

        favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp.hide();
                dim.setVisibility(View.GONE);

                // Favourites are scanned again on click; when several rows match, the id of the
                // last one is kept, and only that row is deleted below.
                RealmResults realmResults = realm.where(UserFavouriteData.class).findAll();
                String id = "";
                if(realmResults != null) {
                    for (int i = 0; i < realmResults.size(); i++){
                        UserFavouriteData item = (UserFavouriteData) realmResults.get(i);
                        if(item.getItem().getSlug().equalsIgnoreCase(songData.getSlug())){
                            isFavourite[0] = true;
                            id = item.getId();
                        }
                    }
                }
                // Removal deletes the row found above, adding creates a new row, and in both cases
                // the flag, icon and text are switched so the next tap does the opposite.
                if(isFavourite[0]){
                    isFavourite[0] = false;

                    // Copied into an effectively final local so the transaction's anonymous class
                    // can capture it.
                    String finalId = id;
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.where(UserFavouriteData.class).equalTo("id", finalId).findAll().deleteAllFromRealm();
                        }
                    });

                    favouriteIcon.setImageResource(R.drawable.white_fav);
                    favouriteText.setText("Set Favourite");
                    // The favourites, newest date first, are handed to the favourite screen's
                    // adapter through its static field, only when that field is set.
                    RealmResults realmResults1 = realm.where(UserFavouriteData.class).sort("date", Sort.DESCENDING).findAll();
                    realm.copyFromRealm(realmResults1);

                    FavouriteRecyclerAdapter favouriteRecyclerAdapter = FavouriteFragment.favouriteRecyclerAdapter;
                    if(favouriteRecyclerAdapter != null) {
                        favouriteRecyclerAdapter.notify(realmResults1);
                    }
                    Toast.makeText(context, "Removed from Favourite successfully.", Toast.LENGTH_SHORT).show();

                } else {
                    isFavourite[0] = true;

                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            UserFavouriteData item = new UserFavouriteData();
                            // The id joins the slug and the current time, e.g. slug abc at time
                            // 1700 gives abc1700, so each add writes a new row instead of
                            // overwriting one keyed by slug.
                            final String id = songData.getSlug() + System.currentTimeMillis();
                            item.setId(id);
                            item.setDate(System.currentTimeMillis());
                            item.setItem(songData);
                            realm.insertOrUpdate(item);
                        }
                    });

                    favouriteIcon.setImageResource(R.drawable.select_fav);
                    favouriteText.setText("Remove Favourite");
                    RealmResults realmResults1 = realm.where(UserFavouriteData.class).sort("date", Sort.DESCENDING).findAll();
                    realm.copyFromRealm(realmResults1);
                    FavouriteRecyclerAdapter favouriteRecyclerAdapter = FavouriteFragment.favouriteRecyclerAdapter;
                    if(favouriteRecyclerAdapter != null) {
                        favouriteRecyclerAdapter.notify(realmResults1);
                    }
                    Toast.makeText(context, "Added to Favourite successfully.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        addToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp.hide();
                dim.setVisibility(View.GONE);

                new PlaylistDialog(context, songData).showPlaylistDialog();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp.hide();
                dim.setVisibility(View.GONE);

                Share share = new Share(context);
                share.share(songData.getTitle());
            }
        });

        // Snapshot for the queue actions: realmResults1 is the stored queue and files is a
        // detached copy in the same order, so an index found in one points at the same row in the
        // other; playingMediaId is the id saved under mediaId.
        final RealmResults<QueueRealmData> realmResults1 = realm.where(QueueRealmData.class).findAll();
        final List<QueueRealmData> files = realm.copyFromRealm(realmResults1);
        final String playingMediaId = context.getSharedPreferences(LinkConfig.SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("mediaId", "");
        // Indices of the playing row and of this song's row in the queue, with -1 meaning not
        // found; the scan keeps the last match of each.
        final int[] currentIndex = {-1};
        final int[] nextIndex = {-1};

        playNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp.hide();
                dim.setVisibility(View.GONE);

                final List<MediaMetaData> mediaList = new ArrayList<>();

                // With no saved playing id the tap only hides the sheet: nothing is queued and no
                // toast is shown.
                if(!playingMediaId.equalsIgnoreCase("")) {
                    if (songData.getSlug().equalsIgnoreCase(playingMediaId)) {
                        Toast.makeText(context, "Song is currently playing.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Added to Queue successfully.", Toast.LENGTH_SHORT).show();
                        for (int i = 0; i < realmResults1.size(); i++) {
                            if (realmResults1.get(i).getId().equalsIgnoreCase(playingMediaId)) {
                                currentIndex[0] = i;
                            }
                            if (realmResults1.get(i).getId().equalsIgnoreCase(songData.getSlug())) {
                                nextIndex[0] = i;
                            }
                        }

                        if(nextIndex[0] > -1){
                            // Song already queued: move it right after the playing one
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    // Nothing changes if the song already sits right after the
                                    // playing row. Example: [A,B,C,D] playing B (1), moving D (3):
                                    // index 2 differs, removing D leaves [A,B,C], playing stays 1,
                                    // and D goes in at 2, giving [A,B,D,C]. When the playing id is
                                    // not in the queue, currentIndex is -1 and the song moves to
                                    // the front.
                                    int index = currentIndex[0] + 1;
                                    if(index != nextIndex[0]) {
                                        files.remove(nextIndex[0]);
                                        // The playing song moves up a place when the removed row
                                        // stood before it: [A,B,C,D] playing C, moving A gives
                                        // [B,C,A,D].
                                        int playing = nextIndex[0] < currentIndex[0] ? currentIndex[0] - 1 : currentIndex[0];
                                        // A fresh row stands in for the removed one, so its date
                                        // becomes the time of the move.
                                        QueueRealmData item = new QueueRealmData();
                                        item.setId(songData.getSlug());
                                        item.setDate(System.currentTimeMillis());
                                        item.setItem(songData);

                                        files.add(playing + 1, item);

                                        // The queue table is cleared and refilled from files
                                        // inside the same transaction, so the stored rows are
                                        // replaced by the reordered list.
                                        realm.delete(QueueRealmData.class);
                                        realm.insertOrUpdate(files);
                                    }
                                }
                            });
                        } else {
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    QueueRealmData item = new QueueRealmData();
                                    item.setId(songData.getSlug());
                                    item.setDate(System.currentTimeMillis());
                                    item.setItem(songData);

                                    // A new row goes right after the playing one, or at the end
                                    // when the playing row is last. Example: [A,B,C] playing B (1)
                                    // gives [A,B,S,C], playing C (2) gives [A,B,C,S]. If the
                                    // playing id is not found, the song goes first, unless the
                                    // queue is empty, where size - 1 equals -1 and it is simply
                                    // appended.
                                    if(currentIndex[0] == realmResults1.size() - 1){
                                        files.add(item);
                                    } else {
                                        files.add(currentIndex[0] + 1, item);
                                    }

                                    realm.delete(QueueRealmData.class);
                                    realm.insertOrUpdate(files);
                                }
                            });
                        }

                        // The queue is read back from Realm and pushed to the on-screen adapter,
                        // then converted to MediaMetaData in the same order, so the visible queue
                        // and the playback list match.
                        final RealmResults realmResults = realm.where(QueueRealmData.class).findAll();
                        queueRecyclerAdapter.notify(realmResults);

                        for (int j = 0; j < realmResults.size(); j++) {
                            QueueRealmData item = (QueueRealmData) realmResults.get(j);
                            final MediaMetaData mainAMetaData = new MediaMetaData();
                            mainAMetaData.setMediaId(item.getItem().getSlug());
                            mainAMetaData.setMediaTitle(item.getItem().getTitle());
                            mainAMetaData.setMediaArtist(item.getItem().getArtist());
                            mainAMetaData.setMediaDuration(item.getItem().getDuration());
                            mainAMetaData.setMediaArt(item.getItem().getLogo());

                            mediaList.add(mainAMetaData);
                        }

                        // The streaming manager gets the whole new list, and RealmCreateOrUpdate
                        // is given the songs of the same rows.
                        streamingManager.setMediaList(mediaList);
                        RealmCreateOrUpdate.addCurrentSongList(songsOf(realmResults), realm);
                    }
                }
            }
        });

        removeQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp.hide();
                dim.setVisibility(View.GONE);

                final List<MediaMetaData> mediaList = new ArrayList<>();

                // The playing song cannot be removed; unlike play next, this path does not first
                // check for a saved playing id.
                if(songData.getSlug().equalsIgnoreCase(playingMediaId)){
                    Toast.makeText(context, "Song is currently playing.", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The id is copied from the stored row rather than taken from the slug,
                    // because the match here ignores case while Realm's equalTo below compares
                    // case-sensitively by default.
                    String id = "";
                    for (int i = 0; i < realmResults1.size(); i++){
                        if(realmResults1.get(i).getId().equalsIgnoreCase(songData.getSlug())){
                            id = realmResults1.get(i).getId();
                        }
                    }

                    String finalId1 = id;
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.where(QueueRealmData.class).equalTo("id", finalId1).findAll().deleteAllFromRealm();
                        }
                    });

                    // Same refresh as play next: the remaining rows go to the queue adapter, the
                    // streaming manager and RealmCreateOrUpdate, in stored order.
                    final RealmResults realmResults = realm.where(QueueRealmData.class).findAll();
                    queueRecyclerAdapter.notify(realmResults);

                    for (int j = 0; j < realmResults.size(); j++) {
                        QueueRealmData item = (QueueRealmData) realmResults.get(j);
                        final MediaMetaData mainAMetaData = new MediaMetaData();
                        mainAMetaData.setMediaId(item.getItem().getSlug());
                        mainAMetaData.setMediaTitle(item.getItem().getTitle());
                        mainAMetaData.setMediaArtist(item.getItem().getArtist());
                        mainAMetaData.setMediaDuration(item.getItem().getDuration());
                        mainAMetaData.setMediaArt(item.getItem().getLogo());

                        mediaList.add(mainAMetaData);
                    }

                    streamingManager.setMediaList(mediaList);
                    RealmCreateOrUpdate.addCurrentSongList(songsOf(realmResults), realm);

                    Toast.makeText(context, "Removed from Queue successfully.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /** The songs of the stored queue rows, in queue order. */
    private static List<Item> songsOf(List<QueueRealmData> rows) {
        // Accepts any list of queue rows, including the live RealmResults the queue actions pass
        // in, and keeps their order.
        List<Item> songs = new ArrayList<>();
        for (QueueRealmData row : rows) {
            songs.add(row.getItem());
        }
        return songs;
    }
}
