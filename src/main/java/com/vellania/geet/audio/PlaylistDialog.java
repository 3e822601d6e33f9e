/*
 * Shows a dialog that puts the track songData into a playlist stored in Realm, either one the user
 * picks or a new one named in the dialog. showPlaylistDialog builds the dialog and lists the saved
 * playlists newest first through PlaylistNameRecyclerAdapter, which calls OnItemClick back when a
 * row is picked. OnItemClick dismisses this.dialog, so showPlaylistDialog must run first. Every
 * read and write goes through the Realm instance opened in the constructor.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.R;
import com.vellania.geet.adapter.audio.PlaylistNameRecyclerAdapter;
import com.vellania.geet.adapter.audio.UserCreatedPlaylistRecyclerAdapter;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.playlistfragment.UserPlaylistFragment;
import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

public class PlaylistDialog implements PlaylistNameRecyclerAdapter.OnItemClickListener {
    private Activity context;
    private Dialog dialog;
    /**
     * Default Realm instance opened in the constructor; Realm instances are confined to their
     * thread, so this object is used on the thread that built it.
     */
    private Realm realm;
    private PlaylistNameRecyclerAdapter recyclerAdapter;
    private Item songData;

    public PlaylistDialog(Activity context2, Item item) {
        this.context = context2;
        this.songData = item;
        this.realm = Realm.getDefaultInstance();
    }

    /**
     * Compares slugs ignoring case; on a match it shows a toast and the dialog stays open,
     * otherwise it closes the dialog and appends the track.
     */
    public void OnItemClick(final UserSavedPlaylistList playlist) {
        boolean same = false;
        for (int i = 0; i < playlist.getItem().size(); i++) {
            // Example: playlist slugs "Song-A" and "song-b" with songData slug "SONG-B" set same
            // to true on the second pass; the loop does not stop early, but the result is the
            // same.
            if (((Item) playlist.getItem().get(i)).getSlug().equalsIgnoreCase(this.songData.getSlug())) {
                same = true;
            }
        }
        if (same) {
            Toast.makeText(this.context, "Playlist already contains this track.", Toast.LENGTH_SHORT).show();
            return;
        }
        this.dialog.dismiss();
        // Realm only allows changes to stored objects inside a transaction; insertOrUpdate then
        // saves the playlist with its new item.
        this.realm.executeTransaction(new Realm.Transaction() {
            public void execute(Realm realm) {
                playlist.getItem().add(PlaylistDialog.this.songData);
                realm.insertOrUpdate(playlist);
            }
        });
        Toast.makeText(this.context, "Track added to " + playlist.getName() + ".", Toast.LENGTH_SHORT).show();
    }

    public void showPlaylistDialog() {
        // set once the name field has been tapped
        final boolean[] isTyped = new boolean[]{false};
        this.dialog = new Dialog(this.context);
        // 1 is Window.FEATURE_NO_TITLE and must be requested before setContentView.
        this.dialog.requestWindowFeature(1);
        this.dialog.setContentView(R.layout.dialog_add_to_playlist);
        // -1 is MATCH_PARENT, so the dialog spans the screen width.
        this.dialog.getWindow().getAttributes().width = -1;
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
        final EditText nameEditText = (EditText) this.dialog.findViewById(R.id.name);
        nameEditText.requestFocus();
        nameEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isTyped[0] = true;
                // Clears the placeholder text only while it still reads "enter name" (ignoring
                // case), so typed text is never wiped.
                if (nameEditText.getText().toString().equalsIgnoreCase("enter name")) {
                    nameEditText.setText("");
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) this.dialog.findViewById(R.id.playlist_recycler);
        final Button submit = (Button) this.dialog.findViewById(R.id.submit_btn);
        ((ImageView) this.dialog.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PlaylistDialog.this.dialog.dismiss();
            }
        });
        // Sorted by date descending, so the newest playlist comes first; the same results feed
        // both the list and the duplicate-name check.
        final RealmResults<UserSavedPlaylistList> playlists = this.realm.where(UserSavedPlaylistList.class).sort("date", Sort.DESCENDING).findAll();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, 1, false));
        if (playlists != null) {
            this.recyclerAdapter = new PlaylistNameRecyclerAdapter(this.context, playlists, this);
            recyclerView.setAdapter(this.recyclerAdapter);
        }
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Submitting needs the name field to have been tapped, and the flag resets on each
                // press. Example: tap, type "rock" while "Rock" exists, press to get "already
                // exists", press again without tapping to get "Enter playlist name."
                if (isTyped[0]) {
                    isTyped[0] = false;
                    if (TextUtils.isEmpty(nameEditText.getText())) {
                        Toast.makeText(PlaylistDialog.this.context, "Playlist name is empty.", Toast.LENGTH_LONG).show();
                    } else {
                        boolean similar = false;
                        for (int i = 0; i < playlists.size(); i++) {
                            // Names are compared ignoring case, so "Rock" and "rock" count as the
                            // same playlist.
                            if (((UserSavedPlaylistList) playlists.get(i)).getName().equalsIgnoreCase(nameEditText.getText().toString())) {
                                similar = true;
                            }
                        }
                        if (similar) {
                            Toast.makeText(PlaylistDialog.this.context, "Playlist already exists.", Toast.LENGTH_LONG).show();
                        } else {
                            PlaylistDialog.this.dialog.dismiss();
                            PlaylistDialog.this.realm.executeTransaction(new Realm.Transaction() {
                                public void execute(Realm realm) {
                                    UserSavedPlaylistList userSavedPlaylistList = new UserSavedPlaylistList();
                                    // The id is the typed name followed by the current time in
                                    // milliseconds, e.g. "Rock" at 1234 gives "Rock1234", so two
                                    // playlists made at different times get different ids.
                                    userSavedPlaylistList.setId(nameEditText.getText().toString() + System.currentTimeMillis());
                                    // This date drives the descending sort, so the new playlist
                                    // appears first.
                                    userSavedPlaylistList.setDate(System.currentTimeMillis());
                                    userSavedPlaylistList.setName(nameEditText.getText().toString());
                                    RealmList<Item> item = new RealmList<>();
                                    item.add(PlaylistDialog.this.songData);
                                    userSavedPlaylistList.setItem(item);
                                    realm.insertOrUpdate(userSavedPlaylistList);
                                }
                            });
                            // Queries again and passes the results to the shared
                            // UserPlaylistFragment adapter, if one exists, so an open playlist
                            // screen shows the new entry.
                            RealmResults<UserSavedPlaylistList> updatedResults = PlaylistDialog.this.realm.where(UserSavedPlaylistList.class).sort("date", Sort.DESCENDING).findAll();
                            UserCreatedPlaylistRecyclerAdapter adapter = UserPlaylistFragment.adapter;
                            if (adapter != null) {
                                adapter.notify(updatedResults);
                            }
                            // A failure to hide the keyboard is only logged, so the success toast
                            // still shows.
                            try {
                                ((InputMethodManager) PlaylistDialog.this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(PlaylistDialog.this.context, "Playlist created successfully.", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(PlaylistDialog.this.context, "Enter playlist name.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
