/*
 * Shows the saved play queue in a slide-up panel and relays what the user does there.
 * showQueueList reads every QueueRealmData row, scrolls to the row whose id matches the "mediaId"
 * preference, gives a detached copy to a QueueRecyclerAdapter, then shows the dim and panel. The
 * adapter calls back for item taps, menu taps and download taps. Downloads register a local
 * broadcast receiver that pushes progress, cancel and error states into the adapter and onto
 * EventBus. The menu and download callbacks use the adapter created in showQueueList, so that
 * method must run first.
 */
package com.vellania.geet.audio.queue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mancj.slideup.SlideUp;
import com.vellania.geet.MainApplication;
import com.vellania.geet.R;
import com.vellania.geet.adapter.audio.QueueRecyclerAdapter;
import com.vellania.geet.audio.QueuePopUpMenu;
import com.vellania.geet.audio.download.Download;
import com.vellania.geet.audio.download.DownloadModel;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.downloaddata.DownloadList;
import com.vellania.geet.audio.entity.downloaddata.DownloadingQueueItem;
import com.vellania.geet.audio.entity.queuedata.QueueRealmData;
import com.vellania.geet.audio.streaming.AudioStreamingManager;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;

import io.realm.Realm;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QueueListSlideUp implements QueueRecyclerAdapter.OnQueueItemMenuClickListener {

    public interface OnQueueItemClickListener {
        void onQueueItemClick(List<Item> list, int position);
    }

    /**
     * Receives the tapped item only after this panel has closed itself.
     */
    private OnQueueItemClickListener itemClickListener;

    private Activity context;
    private SlideUp slideUp;
    private View queueListLayout;
    private SlideUp queuePopUpSlider;
    private View queuePopUpLayout;
    private View queueDim;
    private View queuePopUpDim;
    /**
     * Opened in the constructor; the queue query and the copy in showQueueList both use this
     * instance.
     */
    private Realm realm;
    private UserData user;
    /**
     * Built once from the user found at construction, as "Bearer " plus the token, and passed to
     * every DownloadModel.
     */
    private String AUTHORIZATION;
    private QueueRecyclerAdapter queueRecyclerAdapter;
    private AudioStreamingManager streamingManager;
    /**
     * Set by registerReceiver and cleared by the receiver when it unregisters itself, so repeated
     * download taps register only one receiver.
     */
    private boolean receiverRegistered;


    public QueueListSlideUp(Activity context, SlideUp slideUp, View queueListLayout, View queueDim, SlideUp queuePopUpSlider, View queuePopUpLayout, View queuePopUpDim, AudioStreamingManager streamingManager, OnQueueItemClickListener itemClickListener) {
        this.context = context;
        this.slideUp = slideUp;
        this.queueListLayout = queueListLayout;
        this.queueDim = queueDim;
        this.queuePopUpSlider = queuePopUpSlider;
        this.queuePopUpLayout = queuePopUpLayout;
        this.queuePopUpDim = queuePopUpDim;
        this.streamingManager = streamingManager;
        this.itemClickListener = itemClickListener;

        this.realm = Realm.getDefaultInstance();
        user = RealmRead.findUser(this.realm);
        AUTHORIZATION = "Bearer " + user.getToken();
    }

    @Override
    public void onQueueItemClick(List<Item> queueItemList, int position) {
        // The dim and panel close before the listener runs, so whatever it opens is not hidden
        // behind the queue.
        queueDim.setVisibility(View.GONE);
        slideUp.hide();

        itemClickListener.onQueueItemClick(queueItemList, position);
    }

    @Override
    public void onQueueItemMenuClick(Item mediaData) {
        QueuePopUpMenu queuePopUpMenu = new QueuePopUpMenu(context, queuePopUpLayout, queuePopUpDim, queuePopUpSlider, mediaData, streamingManager, queueRecyclerAdapter);
        queuePopUpMenu.showQueuePopUpMenu();
    }

    public void showQueueList() {
        // Returns every stored queue row, in the order Realm returns them.
        List<QueueRealmData> queueRealmDataList = realm.where(QueueRealmData.class).findAll();

        RecyclerView queueRecycler = queueListLayout.findViewById(R.id.queue_recycler);
        queueRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        queueRecycler.setLayoutManager(layoutManager);

        SharedPreferences preferences = context.getSharedPreferences(LinkConfig.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString("mediaId", "");
        // The scroll goes to the last row whose id matches the preference, ignoring case. For
        // example, with ids [a, b, c] and mediaId "B", it scrolls to index 1.
        for (int i = 0; i < queueRealmDataList.size(); i++) {
            if (token.equalsIgnoreCase(queueRealmDataList.get(i).getId())) {
                queueRecycler.scrollToPosition(i);
            }
        }

        // The adapter gets unmanaged copies, so its list can change without touching the stored
        // rows.
        List<QueueRealmData> queueRealmDataList1 = realm.copyFromRealm(queueRealmDataList);
        queueRecyclerAdapter = new QueueRecyclerAdapter(context, queueRealmDataList1, token, streamingManager, this);
        queueRecycler.setAdapter(queueRecyclerAdapter);

        queueDim.setVisibility(View.VISIBLE);
        slideUp.show();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String slug = intent.getStringExtra("slug");
            Download last = intent.getParcelableExtra("download");
            // The receiver stays only while downloads are pending; the service drops a song from
            // the shared list before its last broadcast.
            List<DownloadList> pending = ((MainApplication) context.getApplicationContext()).getDownloadLists();
            // The receiver removes itself only when two conditions hold. The broadcast must carry
            // no Download, or one at 100 percent, and the application's pending download list must
            // be null or empty. For example, a 100 percent broadcast while another song is still
            // pending keeps the receiver.
            if ((last == null || last.getProgress() == 100) && (pending == null || pending.isEmpty())) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                receiverRegistered = false;
            }
            // Only progress broadcasts carry a Download. Cancel and error broadcasts send null,
            // which resets the row.
            if (intent.getAction().equals("message_progress")) {
                Download download = intent.getParcelableExtra("download");
                queueRecyclerAdapter.notifyDownloading(slug, download, intent.getAction());
                // Sticky posting keeps the latest state for subscribers that register later.
                EventBus.getDefault().postSticky(new DownloadingQueueItem(slug, intent.getAction(), download));
            } else {
                queueRecyclerAdapter.notifyDownloading(slug, null, intent.getAction());
                EventBus.getDefault().postSticky(new DownloadingQueueItem(slug, intent.getAction(), null));
                // Cancel and error both reset the row, but only an error shows a toast.
                if (intent.getAction().equals("message_error")) {
                    Toast.makeText(context, "Error occurred while downloading. Try Again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onDownloadClick(Item queueItem, ImageView downloadIcon, ImageView downloadedIcon, ProgressBar downloadProgress) {
        // Only trial users or users who bought the audio pack may download. Everyone else gets the
        // row reset and a toast.
        if (user.isTrial() || user.isAudioPackPurchased()) {
            DownloadModel downloadModel = new DownloadModel(context, queueItem, AUTHORIZATION, false, "");
            // Registered before the server request, so broadcasts from the download that follows
            // reach this object.
            registerReceiver();
            downloadModel.getDownloadUrlFromServer();
        } else {
            queueRecyclerAdapter.notifyDownloading(queueItem.getSlug(), null, "message_error");
            Toast.makeText(context, "Please buy any songs package and try again.", Toast.LENGTH_SHORT).show();
        }
    }

    private void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("message_progress");
        filter.addAction("message_error");
        filter.addAction("message_cancel");
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);
    }
}
