/*
 * Binds a list of audio items to rows showing title, artist, cover art and a per-row download
 * control. Each bind recomputes the download state from three sources: the Realm table of finished
 * downloads, the shared download queue held by the application object, and the last event passed
 * to notifyDownloading. Callers push state in through notify, notifyDownloading, notifyPagination
 * and notifySongRemovedOrDownloaded, and these request rebinds. Click handlers change item flags
 * and the shared queue, and hand playback, the menu and download starts to the OnClickListener.
 * Pause and cancel go through static members of DownloadService.
 */
package com.vellania.geet.adapter.audio;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.vellania.geet.MainApplication;
import com.vellania.geet.R;
import com.vellania.geet.audio.download.Download;
import com.vellania.geet.audio.download.DownloadService;
import com.vellania.geet.audio.entity.DownloadTabTitle;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.audio.entity.downloaddata.DownloadList;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;
import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.NetworkUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class AudioRecyclerViewAdapter extends RecyclerView.Adapter<AudioRecyclerViewAdapter.MeroViewHolder> {
    /**
     * Compared case-insensitively with "download" in the cancel handler; only on that tab does a
     * cancelled row get removed from the list.
     */
    String tabType;
    public String TAG = AudioRecyclerViewAdapter.class.getSimpleName();
    private List<UserSavedPlaylistList> userSavedPlaylists;
    private List<Item> playlistData;
    private Activity mContext;
    private OnClickListener clickListener;
    /**
     * Adapter position of the highlighted row; -1 matches no position, so nothing is highlighted
     * until notify finds a matching slug.
     */
    int playingPosition = -1;
    /**
     * These three fields hold only the latest event from notifyDownloading: the slug picks the
     * row, the message picks the branch in onBindViewHolder, and the Download supplies the
     * progress value.
     */
    private String downloadSongSlug;
    private Download downloadData;
    private String downloadMessage;
    private UserData user;
    /**
     * The same list object the application returns from getDownloadLists, so entries added here
     * are seen by anything else reading that list.
     */
    private List<DownloadList> downloadLists;
    private MainApplication mainApplication;
    Realm realm;

    /**
     * Opens the default Realm on the calling thread and keeps it for every later bind's query of
     * finished downloads. If the application has no queue yet, an empty one is installed so all
     * users share one list.
     */
    public AudioRecyclerViewAdapter(Activity context, List<Item> userSavedPlaylist, String tabType, OnClickListener clickListener) {

        this.mContext = context;
        this.playlistData = userSavedPlaylist;
        this.tabType = tabType;
        this.clickListener = clickListener;
        realm = Realm.getDefaultInstance();
        user = RealmRead.findUser(realm);
        mainApplication = (MainApplication) context.getApplicationContext();
        if (mainApplication.getDownloadLists() != null) {
            downloadLists = mainApplication.getDownloadLists();
        } else {
            downloadLists = new ArrayList<>();

            mainApplication.setDownloadLists(downloadLists);
        }
    }

    @Override
    public int getItemCount() {
        return playlistData.size();
    }

    public interface OnClickListener {

        void onClick(List<Item> playlistData, int position);

        void onMenuClick(Item item);

        void onDownloadClick(Item item, ImageView download, ImageView complete, ProgressBar progressBar);
    }

    /**
     * Matches items to the media id by slug, ignoring case; if several match, the last index wins.
     * Earlier playing flags are not cleared here, and playingPosition keeps its old value when
     * nothing matches.
     */
    public void notify(MediaMetaData mMetaData) {

        for (int i = 0; i < playlistData.size(); i++) {
            if (playlistData.get(i).getSlug().equalsIgnoreCase(mMetaData.getMediaId())) {
                playlistData.get(i).setPlaying(true);
                playingPosition = i;
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Each call overwrites the stored event, then rebinds only rows whose slug matches. Rows for
     * an earlier slug then fall into the final branch of onBindViewHolder on their next bind. If
     * no row matches, nothing is rebound.
     */
    public void notifyDownloading(String downloadSongSlug, Download downloadData, String downloadMessage) {

        this.downloadData = downloadData;
        this.downloadMessage = downloadMessage;
        this.downloadSongSlug = downloadSongSlug;
        Timber.d("notifyDownloading: ");
        for (int i = 0; i < playlistData.size(); i++) {
            if (playlistData.get(i).getSlug().equalsIgnoreCase(downloadSongSlug)) {
                playlistData.get(i).setDownloading(true);
                notifyItemChanged(i);
            }

        }

    }

    /**
     * Swaps in the caller's list reference as the adapter's data and redraws every row.
     */
    public void notifyPagination(List<Item> playlistData) {
        this.playlistData = playlistData;
        notifyDataSetChanged();
    }

    /**
     * Posts the swap to the UI thread, so a background caller can use this; RecyclerView data and
     * notify calls must run on the main thread.
     */
    public void notifySongRemovedOrDownloaded(final List<Item> playlistData) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AudioRecyclerViewAdapter.this.playlistData = playlistData;
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Caches the row views once per inflated row. progressBar is set to the reported percentage,
     * while downloadProgress is shown for queued or bulk states where no percentage is applied.
     */
    class MeroViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView artistView;
        ImageView artView;
        ImageView downloadButton;
        ImageView menuButton;
        ProgressBar progressBar;
        ImageView completeIcon;
        ImageView pauseButton;
        ImageView resumeButton;
        ImageView cancelButton;
        ProgressBar downloadProgress;


        public MeroViewHolder(View itemView) {
            super(itemView);
            artView = (ImageView) itemView.findViewById(R.id.audio_art);
            nameView = (TextView) itemView.findViewById(R.id.audio_name);
            artistView = (TextView) itemView.findViewById(R.id.artist_name);
            menuButton = (ImageView) itemView.findViewById(R.id.menu);
            downloadButton = (ImageView) itemView.findViewById(R.id.download);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            completeIcon = (ImageView) itemView.findViewById(R.id.download_complete);
            pauseButton = (ImageView) itemView.findViewById(R.id.download_pause);
            resumeButton = (ImageView) itemView.findViewById(R.id.download_resume);
            cancelButton = (ImageView) itemView.findViewById(R.id.download_cancel);
            downloadProgress = (ProgressBar) itemView.findViewById(R.id.progress_bar);

        }
    }

    @Override
    public MeroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        View view = LayoutInflater.from(mContext).
                inflate(R.layout.single_audio_item, parent, false);

        MeroViewHolder mhv = new MeroViewHolder(view);
        return mhv;
    }

    @Override
    public void onBindViewHolder(MeroViewHolder holder, int position) {
        Timber.e(TAG, "onBindViewHolder: ");
        // Recycled holders keep their old colours, so both branches must set them.
        if (playingPosition == position) {
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            holder.artistView.setTextColor(mContext.getResources().getColor(R.color.colorAccent));

        } else {
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.artistView.setTextColor(mContext.getResources().getColor(android.R.color.tab_indicator_text));
        }

        holder.nameView.setText(playlistData.get(position).getTitle());
        holder.artistView.setText(playlistData.get(position).getArtist());

        // Image-loading failures are caught and printed so the rest of the bind, including the
        // download controls, still runs.
        try {
            RequestOptions placeHolderOption =new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.song_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext)
                    .load(playlistData.get(position).getLogo())
                    .apply(placeHolderOption)
                    .into(holder.artView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are replaced on every bind because holders are reused. Each one captures this
        // bind's position and the list reference current at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(playlistData, position);
            }
        });

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onMenuClick(playlistData.get(position));
            }
        });

        // Reads every finished-download record and keeps the slug of any record matching this row,
        // ignoring case. slug stays at its initial value when no record matches.
        RealmResults<DownloadRealmData> downloadRecords = realm.where(DownloadRealmData.class).findAll();
        String slug = "";
        if (downloadRecords != null) {
            for (int i = 0; i < downloadRecords.size(); i++) {
                if (downloadRecords.get(i).getItem().getSlug().equalsIgnoreCase(playlistData.get(position).getSlug())) {
                    slug = downloadRecords.get(i).getItem().getSlug();
                }
            }
        }

        // Records whether Realm holds this item as downloaded. The branches below reuse this to
        // choose between the download button and the complete icon.
        boolean downloaded = slug.equalsIgnoreCase(playlistData.get(position).getSlug());
        if (downloaded) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.completeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.completeIcon.setVisibility(View.GONE);
        }
        // When online, marks the item downloading and switches the row to cancel plus
        // indeterminate progress. A queue entry keyed by slug is added only for trial users or
        // audio-pack buyers. The listener is called even when offline, so the caller decides how
        // to react.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtil.isConnected(mContext)) {
                    playlistData.get(position).setDownloading(true);

                    holder.downloadButton.setVisibility(View.GONE);
                    holder.completeIcon.setVisibility(View.GONE);
                    holder.menuButton.setVisibility(View.GONE);

                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setVisibility(View.VISIBLE);

                    // Re-reads the shared list at click time rather than trusting the field set
                    // during construction or the last bind.
                    downloadLists = mainApplication.getDownloadLists();

                    DownloadList downloadItem = new DownloadList();
                    downloadItem.setId(playlistData.get(position).getSlug());
                    downloadItem.setItem(playlistData.get(position));

                    if (user.isTrial() || user.isAudioPackPurchased()) {
                        downloadLists.add(downloadItem);
                        mainApplication.setDownloadLists(downloadLists);
                    }
                }
                clickListener.onDownloadClick(playlistData.get(position), holder.downloadButton, holder.completeIcon, holder.progressBar);
            }
        });


        // Clears the static flag that DownloadService reads to keep going. The item's paused flag
        // makes a later progress bind show resume instead of pause.
        holder.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadService.shouldContinue = false;
                playlistData.get(position).setPaused(true);
                holder.pauseButton.setVisibility(View.GONE);
                holder.resumeButton.setVisibility(View.VISIBLE);
            }
        });

        // Resuming sends the item through the same onDownloadClick path as a fresh download, then
        // clears paused so progress binds show pause again.
        holder.resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playlistData.get(position).setPaused(false);
                holder.resumeButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.VISIBLE);
                clickListener.onDownloadClick(playlistData.get(position), holder.downloadButton, holder.completeIcon, holder.progressBar);
            }
        });

        holder.completeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "Song is already downloaded.", Toast.LENGTH_SHORT).show();
            }
        });

        // Signals DownloadService, resets every control to the idle look and clears downloading
        // and paused. downloadCancelled makes later progress events for this slug skip the
        // progress branch until a rebind reaches the branch that clears it.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadService.shouldCancel = true;
                DownloadService.cancelDownload(playlistData.get(position).getSlug());
                holder.cancelButton.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.menuButton.setVisibility(View.VISIBLE);
                holder.resumeButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                playlistData.get(position).setDownloading(false);
                playlistData.get(position).setPaused(false);
                playlistData.get(position).setDownloadCancelled(true);

                // The partial file's name is the sum of the char codes of title plus slug. For
                // example, title "A" and slug "b" give 65 + 98 = 163, so the file is 163 with the
                // extension below.
                String key = playlistData.get(position).getTitle() + playlistData.get(position).getSlug();

                // An int sum wraps only for extremely long keys; different keys with equal sums
                // map to the same file.
                int hash = 0;
                for (int j = 0; j < key.length(); j++) {
                    hash += key.charAt(j);
                }
                String filePath = String.valueOf(hash);
                // Path of the partially downloaded file
                String localPath = Environment.getExternalStorageDirectory() + "/Android/data/" + mContext.getPackageName() + "/files/" + filePath + ".geet";
                File file = new File(localPath);
                if (file.exists()) {
                    file.delete();
                }
                // DownloadService posts its live progress as notification 420
                NotificationManager mNotifyMgr =
                        (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyMgr.cancel(420);

                // On the download tab the cancelled row disappears. A sticky event carries the new
                // count, so a subscriber that registers later still gets the updated tab title.
                if (tabType.equalsIgnoreCase("download")) {
                    playlistData.remove(position);
                    notifyDataSetChanged();
                    EventBus.getDefault()
                            .postSticky(new DownloadTabTitle("downloading",
                                    playlistData.size()));
                }
            }

        });

        // Three cases: this row matches the latest event's slug and is active, it matches but is
        // no longer active, or it does not match and relies on its own flag and the shared queue.
        if (downloadSongSlug != null && downloadSongSlug.equalsIgnoreCase(playlistData.get(position).getSlug())) {
            if (playlistData.get(position).isDownloading() && !playlistData.get(position).getDownloadCancelled()) {
                // downloadMessage is set together with downloadSongSlug in notifyDownloading, so
                // it is present whenever this branch is reached after that call.
                if (downloadMessage.equalsIgnoreCase("message_progress") && downloadData != null) {
                    Timber.d("lala");
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.GONE);
                    if (playlistData.get(position).isPaused()) {
                        holder.pauseButton.setVisibility(View.GONE);
                        holder.resumeButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.resumeButton.setVisibility(View.GONE);
                        holder.pauseButton.setVisibility(View.VISIBLE);
                    }
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.menuButton.setVisibility(View.GONE);
                    // The bar shows the raw value from Download; 100 is treated as complete just
                    // below.
                    holder.progressBar.setProgress(downloadData.getProgress());

                    // At 100 the row switches to the completed look and clears its downloading
                    // flag. A later rebind of this row then goes to the branch that shows the
                    // stored download state.
                    if (downloadData.getProgress() == 100) {
                        holder.completeIcon.setVisibility(View.VISIBLE);
                        holder.menuButton.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.cancelButton.setVisibility(View.GONE);
                        holder.pauseButton.setVisibility(View.GONE);
                        holder.resumeButton.setVisibility(View.GONE);
                        holder.downloadProgress.setVisibility(View.GONE);
                        playlistData.get(position).setDownloading(false);
                    }
                } else if (downloadMessage.equalsIgnoreCase("message_error") || downloadMessage.equalsIgnoreCase("message_cancel")) {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.menuButton.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.completeIcon.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.pauseButton.setVisibility(View.GONE);
                    holder.resumeButton.setVisibility(View.GONE);
                    playlistData.get(position).setDownloading(false);
                } else if (downloadMessage.equalsIgnoreCase("bulk_download")) {
                    Timber.d("mather");
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.menuButton.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.completeIcon.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.pauseButton.setVisibility(View.GONE);
                    holder.resumeButton.setVisibility(View.GONE);
                }
            } else {
                // Reached when the latest event's item is no longer downloading or was cancelled.
                // Both flags are cleared so the next download starts clean, and the Realm result
                // picks download button or complete icon.
                playlistData.get(position).setDownloadCancelled(false);
                playlistData.get(position).setDownloading(false);
                holder.downloadButton.setVisibility(downloaded ? View.GONE : View.VISIBLE);
                holder.menuButton.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.completeIcon.setVisibility(downloaded ? View.VISIBLE : View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.resumeButton.setVisibility(View.GONE);
            }

        } else {
            // Rows that are not the latest event's item can still be flagged downloading, for
            // example by a click before any event arrives. These show the indeterminate state.
            if (playlistData.get(position).isDownloading()) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.resumeButton.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.GONE);
            } else {

                holder.downloadButton.setVisibility(downloaded ? View.GONE : View.VISIBLE);
                holder.menuButton.setVisibility(View.VISIBLE);
                holder.resumeButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }

            // Runs after the branch above and overrides it. Any row whose slug is in the shared
            // queue shows the queued look, even when its own downloading flag is false.
            downloadLists = mainApplication.getDownloadLists();
            if (downloadLists != null && downloadLists.size() > 0) {
                for (int i = 0; i < downloadLists.size(); i++) {
                    if (downloadLists.get(i).getId().equalsIgnoreCase(playlistData.get(position).getSlug())) {
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.cancelButton.setVisibility(View.VISIBLE);
                        holder.pauseButton.setVisibility(View.GONE);
                        holder.resumeButton.setVisibility(View.GONE);
                        holder.menuButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
