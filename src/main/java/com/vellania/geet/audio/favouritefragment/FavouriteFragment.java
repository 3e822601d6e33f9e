/*
 * Shows the user's favourites from Realm, newest first, and marks the song currently playing.
 * onCreateView opens Realm, loads the user and token, and builds the list; setUserVisibleHint
 * queries again and refreshes each time the page is shown. Row and menu clicks go out as sticky
 * EventBus events. A download click first checks trial or purchase status and then asks
 * DownloadModel for the file. Progress comes back both through local broadcasts and through
 * DownloadingQueueItem events, and both update the shared static adapter row by song slug.
 */
package com.vellania.geet.audio.favouritefragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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
import com.vellania.geet.R;
import com.vellania.geet.adapter.audio.FavouriteRecyclerAdapter;
import com.vellania.geet.audio.AudioMainSectionActivity;
import com.vellania.geet.audio.FavouriteEventItem;
import com.vellania.geet.audio.download.Download;
import com.vellania.geet.audio.download.DownloadModel;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.audio.entity.MenuItem;
import com.vellania.geet.audio.entity.downloaddata.DownloadingQueueItem;
import com.vellania.geet.audio.entity.favouritedata.UserFavouriteData;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.Utils;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavouriteFragment extends Fragment implements FavouriteRecyclerAdapter.OnClickListener {

    @BindView(R.id.emptyView)
    TextView emptyView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Static, so it outlives this fragment instance. setUserVisibleHint reuses it when it is the
     * adapter of the current RecyclerView.
     */
    public static FavouriteRecyclerAdapter favouriteRecyclerAdapter;

    /**
     * Built once per view and shown whenever downloading is refused, either by the local purchase
     * check or by a "message_buy" broadcast.
     */
    private Snackbar buySnackbar;
    /**
     * Opened in onCreateView; until then setUserVisibleHint skips any refresh.
     */
    private Realm realm;
    /**
     * Holds "Bearer " plus the stored token, handed to each DownloadModel request.
     */
    String bearerToken;
    private List<UserFavouriteData> favouriteData;
    private UserData user;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        ButterKnife.bind(this, view);
        realm = Realm.getDefaultInstance();
        user = RealmRead.findUser(realm);
        // Dereferences the user right away, so a user record must already be stored in Realm.
        bearerToken = "Bearer " + user.getToken();

        // Sorts newest first: favourites dated 200 and 100 appear in the order 200, 100.
        favouriteData = realm.where(UserFavouriteData.class).sort("date", Sort.DESCENDING).findAll();
        buySnackbar = Utils.getSnackBarWithAction(getActivity(),
                getActivity().findViewById(android.R.id.content),
                "You should buy Geet package to enable this feature.");

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // On an empty result no adapter is made and the empty view shows; the static adapter keeps
        // any earlier instance.
        if (favouriteData != null && favouriteData.size() > 0) {
            favouriteRecyclerAdapter = new FavouriteRecyclerAdapter(getActivity(), favouriteData, this);
            recyclerView.setAdapter(favouriteRecyclerAdapter);
            // Marks the row of the song now playing so the rebuilt list shows the current playback
            // state.
            MediaMetaData currentPlayingSong = AudioMainSectionActivity.currentPlayingSong;
            if (currentPlayingSong != null) {
                favouriteRecyclerAdapter.notifyPlaying(currentPlayingSong);
            }
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        return view;
    }


    /*
     * Register broadcast and its action
     * */
    private void registerReceiver() {
        LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_progress");
        intentFilter.addAction("message_error");
        intentFilter.addAction("message_cancel");
        intentFilter.addAction("message_buy");
        // Unregisters first because each download click calls this method; without it the receiver
        // would register again and handle every broadcast more than once.
        bManager.unregisterReceiver(broadcastReceiver);
        bManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /*
     * Adapter click listener
     * */
    @Override
    public void onClick(List<UserFavouriteData> audioRealmData, int position) {
        // Posted sticky so a subscriber that registers later still receives the most recent
        // selection with the whole list and position.
        EventBus.getDefault().postSticky(new FavouriteEventItem(audioRealmData, position));
    }

    @Override
    public void onDownloadClick(Item item) {

        // Trial users and audio-pack buyers may download; anyone else gets the row marked as error
        // and the snackbar, with no server request.
        if (user.isTrial() || user.isAudioPackPurchased()) {

            DownloadModel downloadModel = new DownloadModel(getActivity(), item, bearerToken, false, "");
            // Registers the receiver before the request so progress broadcasts sent early are not
            // missed.
            registerReceiver();
            downloadModel.getDownloadUrlFromServer();

        } else {
            favouriteRecyclerAdapter.notifyDownloading(item.getSlug(), null, "message_error");
            buySnackbar.show();
        }

    }

    @Override
    public void onMenuClick(Item item) {
        // Posts the item as a sticky MenuItem event so the menu handler receives it even if it
        // subscribes later.
        EventBus.getDefault().postSticky(new MenuItem(item, false, ""));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadingQueueItem event) {
        // Catches any exception from the update, such as a null static adapter, and only prints
        // it.
        try {
            favouriteRecyclerAdapter.notifyDownloading(event.getSongSlug(), event.getDownload(), event.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, so download updates posted while
        // stopped do not reach this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Queries again on every show so favourites changed elsewhere appear without rebuilding
        // the view.
        if (isVisibleToUser) {
            if (realm != null) {
                favouriteData = realm.where(UserFavouriteData.class).sort("date", Sort.DESCENDING).findAll();
                if (favouriteData != null && favouriteData.size() > 0) {
                    // Reuses the adapter attached to this view, or creates one if the list was
                    // empty when the view was built.
                    if (favouriteRecyclerAdapter != null && recyclerView.getAdapter() == favouriteRecyclerAdapter) {
                        // Hands the fresh query result to the existing adapter instead of
                        // replacing it.
                        favouriteRecyclerAdapter.notify(favouriteData);
                    } else {
                        favouriteRecyclerAdapter = new FavouriteRecyclerAdapter(getActivity(), favouriteData, this);
                        recyclerView.setAdapter(favouriteRecyclerAdapter);
                    }
                    emptyView.setVisibility(View.GONE);
                    MediaMetaData currentPlayingSong = AudioMainSectionActivity.currentPlayingSong;
                    if (currentPlayingSong != null) {
                        favouriteRecyclerAdapter.notifyPlaying(currentPlayingSong);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /*
     * Receives download progress, error and cancel broadcasts
     * */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The slug identifies which row the broadcast updates.
            String slug = intent.getStringExtra("slug");
            if (intent.getAction().equals("message_progress")) {
                // Only progress broadcasts carry a Download object; the other actions pass null.
                Download download = intent.getParcelableExtra("download");
                favouriteRecyclerAdapter.notifyDownloading(slug, download, intent.getAction());
            } else if (intent.getAction().equals("message_buy")) {
                // The server gave no download address: the same result as the local purchase check.
                favouriteRecyclerAdapter.notifyDownloading(slug, null, "message_error");
                buySnackbar.show();
            } else {
                // Handles "message_error" and "message_cancel", passing the action through
                // unchanged; only an error also shows a toast.
                favouriteRecyclerAdapter.notifyDownloading(slug, null, intent.getAction());
                if (intent.getAction().equals("message_error")) {
                    Toast.makeText(getActivity(), "Error occurred while downloading. Try Again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
