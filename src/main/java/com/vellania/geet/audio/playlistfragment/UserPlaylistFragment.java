/*
 * Shows the user's saved playlists from the default Realm, newest first, and lets the user add new
 * ones through a dialog. onCreateView binds the views, opens the Realm instance, queries the
 * playlists sorted by date descending, and attaches the shared static adapter only when at least
 * one playlist exists. createPlaylist inserts a row and then either builds that adapter or hands
 * it a fresh query. Tapping a playlist that has items opens the player activity with the playlist
 * as a parcelable, and the menu action posts it as a sticky EventBus event. setUserVisibleHint
 * re-queries and rebinds the list each time the page becomes visible after its views exist.
 */
package com.vellania.geet.audio.playlistfragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.vellania.geet.R;
import com.vellania.geet.adapter.audio.UserCreatedPlaylistRecyclerAdapter;
import com.vellania.geet.audio.playlistfragment.playlistplayeractivity.UserPlaylistPlayerActivity;
import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The adapter calls back into onItemClick and onMenuClick through this listener interface.
 */
public class UserPlaylistFragment extends Fragment implements UserCreatedPlaylistRecyclerAdapter.OnPlaylistItemClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.add_playlist)
    LinearLayout createPlaylist;

    public String TAG = UserPlaylistFragment.class.getSimpleName();
    View rootView;

    Realm realm;
    private UserData user;
    private Snackbar buySnackbar;
    List<UserSavedPlaylistList> savedPlaylists;
    View dialogView;
    EditText playlistNameInput;
    /**
     * Set to true when the name field is tapped, and reset on every Create press and on Cancel;
     * Create only proceeds while it is true.
     */
    private boolean editTextClicked = false;
    /**
     * Static, so it is shared by every instance of this fragment; it stays null until a non-empty
     * list is shown or a first playlist is created.
     */
    public static UserCreatedPlaylistRecyclerAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.music_playlist_fragment, container, false);
        ButterKnife.bind(this, rootView);
        // This instance is kept for every later query and for the insert transaction in
        // createPlaylist.
        realm = Realm.getDefaultInstance();
        user = RealmRead.findUser(realm);
        buySnackbar = Utils.getSnackBarWithAction(getActivity(), getActivity().findViewById(android.R.id.content), "You should buy Geet package to enable this feature.");
        savedPlaylists = realm.where(UserSavedPlaylistList.class).sort("date", Sort.DESCENDING).findAll();
        createPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPlaylist();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // With no saved playlists no adapter is set, and the list stays blank until createPlaylist
        // or setUserVisibleHint creates one.
        if (savedPlaylists != null && savedPlaylists.size() != 0) {
            adapter = new UserCreatedPlaylistRecyclerAdapter(getActivity(), savedPlaylists, this);
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    private void createPlaylist() {
        dialogView = View.inflate(getContext(), R.layout.new_playlist, (ViewGroup) rootView.findViewById(R.id.root_layout));
        playlistNameInput = dialogView.findViewById(R.id.playlist_name);
        playlistNameInput.requestFocus();
        playlistNameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextClicked = true;
                // Clears the placeholder text, matched in any letter case, so the user types over
                // it rather than after it.
                if (playlistNameInput.getText().toString().equalsIgnoreCase("enter name")) {
                    playlistNameInput.setText("");
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        builder.setView(dialogView);
        builder.setCancelable(false);
        // No listener is given here because the positive button only exists once the dialog is
        // shown; its handler is attached in onShow.
        builder.setPositiveButton("Create", null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The keyboard is hidden using the name field's window token before the dialog is
                // dismissed.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(playlistNameInput.getWindowToken(), 0);
                dialog.dismiss();
                editTextClicked = false;
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // Own click listener so the dialog stays open when the input is rejected
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Checks run in this order: field never tapped gives "Enter playlist
                        // name.", empty text gives "empty", a name already present gives "already
                        // exists", and anything else creates the playlist. The flag is cleared
                        // first, so after any rejected press the field must be tapped again.
                        if (editTextClicked) {
                            editTextClicked = false;
                            if (!TextUtils.isEmpty(playlistNameInput.getText())) {

                                boolean exist = false;
                                // Compares case-insensitively against savedPlaylists as last
                                // assigned in onCreateView or setUserVisibleHint; for example,
                                // typing "Rock" when "rock" is listed sets exist to true.
                                for (int i = 0; i < savedPlaylists.size(); i++) {
                                    if (savedPlaylists.get(i).getName().equalsIgnoreCase(playlistNameInput.getText().toString())) {
                                        exist = true;
                                    }
                                }
                                if (!exist) {
                                    alertDialog.dismiss();
                                    realm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            UserSavedPlaylistList playlist = new UserSavedPlaylistList();
                                            // The id joins the typed name with the current time in
                                            // milliseconds, so "Rock" created at 5000 ms gets the
                                            // id "Rock5000".
                                            playlist.setId(playlistNameInput.getText().toString() + System.currentTimeMillis());
                                            // The list is sorted by this date in descending order,
                                            // so the new playlist comes first.
                                            playlist.setDate(System.currentTimeMillis());
                                            playlist.setName(playlistNameInput.getText().toString());
                                            realm.insertOrUpdate(playlist);
                                        }
                                    });
                                    // The list is queried again after the transaction, so it
                                    // includes the new row. A missing adapter, as happens when the
                                    // list was empty at creation, is built and attached here;
                                    // otherwise the new results are handed to the adapter's
                                    // notify.
                                    RealmResults<UserSavedPlaylistList> newList = realm.where(UserSavedPlaylistList.class).sort("date", Sort.DESCENDING).findAll();
                                    if (adapter == null) {
                                        adapter = new UserCreatedPlaylistRecyclerAdapter(getActivity(), newList, UserPlaylistFragment.this);
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        adapter.notify(newList);
                                    }
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(playlistNameInput.getWindowToken(), 0);
                                    Toast.makeText(getActivity(), "Playlist created successfully.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "Playlist already exists.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "Playlist name is empty.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Enter playlist name.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        alertDialog.show();


    }


    @Override
    public void onItemClick(UserSavedPlaylistList list) {
        // Playlists with no items do nothing on tap; the others go to the player under the key
        // "playlist".
        if (list.getItem().size() != 0) {
            Intent intent = new Intent(getActivity(), UserPlaylistPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("playlist", list);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onMenuClick(UserSavedPlaylistList list) {
        // Posted as sticky, so a subscriber that registers later still receives the most recent
        // playlist.
        EventBus.getDefault().postSticky(list);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreateView has run; the null checks skip the refresh
        // until the Realm and the RecyclerView exist.
        if (isVisibleToUser && realm != null && recyclerView != null) {
            // Reassigning the field also keeps the duplicate-name check in createPlaylist in step
            // with the stored playlists.
            savedPlaylists = realm.where(UserSavedPlaylistList.class).sort("date", Sort.DESCENDING).findAll();
            if (adapter != null) {
                adapter.notify(savedPlaylists);
            } else {
                adapter = new UserCreatedPlaylistRecyclerAdapter(getActivity(), savedPlaylists, this);
                recyclerView.setAdapter(adapter);
            }
        }
    }

}
