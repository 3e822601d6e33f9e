/*
 * Binds the playback queue into a list where each row shows title, artist and cover art, plus
 * download controls whose visibility reflects whether the track is stored offline, waiting,
 * downloading, paused or cancelled. Download state comes in through notifyDownloading, which keeps
 * only the latest slug, progress object and message in fields and redraws matching rows.
 * onBindViewHolder compares each row's slug with that stored slug to choose which controls to
 * show. Row, menu and download clicks go to the OnQueueItemMenuClickListener, while pause, resume
 * and cancel also set static flags on DownloadService. The list of pending downloads is shared
 * through MainApplication, so a row queued here stays marked when it is rebound.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.vellania.geet.MainApplication;
import com.vellania.geet.R;
import com.vellania.geet.audio.download.Download;
import com.vellania.geet.audio.download.DownloadService;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.downloaddata.DownloadList;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;
import com.vellania.geet.audio.entity.downloaddata.DownloadingQueueItem;
import com.vellania.geet.audio.entity.queuedata.QueueRealmData;
import com.vellania.geet.audio.streaming.AudioStreamingManager;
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

public class QueueRecyclerAdapter extends RecyclerView.Adapter<QueueRecyclerAdapter.MeroQueueViewHolder> {

    Activity activity;
    private List<QueueRealmData> queueRealmData;
    private OnQueueItemMenuClickListener clickListener;
    /**
     * downloadData, downloadMessage and downloadSongSlug hold only the most recent
     * notifyDownloading call, so just one download's live state is remembered; rows for other
     * slugs fall back to the flags stored on their Item and to the shared download list.
     */
    private Download downloadData;
    private String downloadMessage, downloadSongSlug;
    /**
     * Compared ignoring case with each row's slug to colour the current track with the accent
     * colour.
     */
    private String playingSongId;
    private List<DownloadList> downloadLists;
    private UserData user;
    /**
     * Opened once in the constructor and used both for the user lookup and for the
     * offline-download query on every bind.
     */
    private final Realm realm;
    private MainApplication mainApplication;

    public QueueRecyclerAdapter(Activity activity, List<QueueRealmData> queueRealmData, String playingSongId, AudioStreamingManager audioStreamingManager, OnQueueItemMenuClickListener clickListener) {
        this.activity = activity;
        this.queueRealmData = queueRealmData;
        this.clickListener = clickListener;
        this.playingSongId = playingSongId;
        this.realm = Realm.getDefaultInstance();
        this.user = RealmRead.findUser(realm);
        mainApplication = (MainApplication) activity.getApplicationContext();
        // Reuses MainApplication's list when one exists; otherwise it creates an empty list and
        // registers it, so the download click and later binds all read and write the same list
        // instance.
        if (mainApplication.getDownloadLists() != null) {
            this.downloadLists = mainApplication.getDownloadLists();
        } else {
            this.downloadLists = new ArrayList<>();
            mainApplication.setDownloadLists(downloadLists);
        }
    }

    @Override
    public int getItemCount() {
        return queueRealmData.size();
    }

    /**
     * Replaces the whole list and redraws every row, which rebinds all click listeners to the new
     * data.
     */
    public void notify(List<QueueRealmData> queueRealmData) {
        this.queueRealmData = queueRealmData;
        notifyDataSetChanged();
    }

    /**
     * Stores the event, marks every row whose slug matches ignoring case as downloading, and
     * redraws only those rows. If no row matches, only the fields change, and they take effect on
     * the next bind of any row with that slug.
     */
    public void notifyDownloading(String slug, Download data, String message) {
        downloadData = data;
        downloadMessage = message;
        downloadSongSlug = slug;
        Timber.d("notifyDownloading: " + message);
        for (int i = 0; i < queueRealmData.size(); i++) {
            if (queueRealmData.get(i).getItem().getSlug().equalsIgnoreCase(slug)) {
                queueRealmData.get(i).getItem().setDownloading(true);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MeroQueueViewHolder holder, final int position) {
        holder.audioName.setText(queueRealmData.get(position).getItem().getTitle());
        holder.artistName.setText(queueRealmData.get(position).getItem().getArtist());
        if (playingSongId.equalsIgnoreCase(queueRealmData.get(position).getItem().getSlug())) {
            holder.audioName.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            holder.artistName.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        } else {
            holder.audioName.setTextColor(activity.getResources().getColor(R.color.black));
            holder.artistName.setTextColor(activity.getResources().getColor(android.R.color.tab_indicator_text));
        }
        // Glide errors are caught and printed so that a failed art request does not stop the rest
        // of the row from binding.
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.song_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(activity)
                    .load(queueRealmData.get(position).getItem().getLogo())
                    .apply(options)
                    .into(holder.audioArt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passes the whole queue as plain Items in queue order, together with the tapped index, so
        // the listener can start playback from that point in the full list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Item> itemList = new ArrayList<>();
                for (int i = 0; i < queueRealmData.size(); i++) {
                    itemList.add(queueRealmData.get(i).getItem());
                }
                clickListener.onQueueItemClick(itemList, position);
            }
        });

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onQueueItemMenuClick(queueRealmData.get(position).getItem());
            }
        });

        // Scans every stored download on each bind, so the cost grows with the number of offline
        // tracks times the number of visible rows.
        RealmResults<DownloadRealmData> offlineResults = realm.where(DownloadRealmData.class).findAll();
        String offlineSlug = "";
        if (offlineResults != null) {
            for (int i = 0; i < offlineResults.size(); i++) {
                if (offlineResults.get(i).getItem().getSlug().equalsIgnoreCase(queueRealmData.get(position).getItem().getSlug())) {
                    offlineSlug = offlineResults.get(i).getItem().getSlug();
                }
            }
        }
        // True when a stored download has this row's slug ignoring case; for example, a stored
        // "Song-One" matches a row slug "song-one".
        boolean downloaded = offlineSlug.equalsIgnoreCase(queueRealmData.get(position).getItem().getSlug());
        if (downloaded) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.downloadComplete.setVisibility(View.VISIBLE);
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.downloadComplete.setVisibility(View.GONE);
        }
        // Only when connected does the row switch to its busy controls, and only trial or
        // audio-pack users are added to the shared list. onDownloadClick is called even when
        // offline, so the listener receives every tap.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isConnected(activity)) {
                    queueRealmData.get(position).getItem().setDownloading(true);
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.downloadComplete.setVisibility(View.GONE);
                    holder.menuButton.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    downloadLists = mainApplication.getDownloadLists();
                    // The entry's id is the slug, and the download-list check near the end of the
                    // bind matches on that id.
                    DownloadList downloadData = new DownloadList();
                    downloadData.setId(queueRealmData.get(position).getItem().getSlug());
                    downloadData.setItem(queueRealmData.get(position).getItem());
                    if (user.isTrial() || user.isAudioPackPurchased()) {
                        downloadLists.add(downloadData);
                        mainApplication.setDownloadLists(downloadLists);
                    }
                }
                clickListener.onDownloadClick(queueRealmData.get(position).getItem(), holder.downloadButton, holder.downloadComplete, holder.progress);
            }
        });

        // shouldContinue is a static flag on DownloadService, so it acts on the service as a whole
        // rather than on this row. The paused flag on the Item makes later progress binds show
        // resume instead of pause.
        holder.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadService.shouldContinue = false;
                queueRealmData.get(position).getItem().setPaused(true);
                holder.pauseButton.setVisibility(View.GONE);
                holder.resumeButton.setVisibility(View.VISIBLE);
            }
        });

        // Resuming goes back through onDownloadClick with this row's views, the same path as a
        // fresh download.
        holder.resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queueRealmData.get(position).getItem().setPaused(false);
                holder.resumeButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.VISIBLE);
                clickListener.onDownloadClick(queueRealmData.get(position).getItem(), holder.downloadButton, holder.downloadComplete, holder.progress);
            }
        });

        holder.downloadComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "Song is already downloaded.", Toast.LENGTH_SHORT).show();
            }
        });

        // Resets the row to idle and marks the Item cancelled. The next bind for this slug with a
        // progress message then takes the reset branch, which clears both the cancelled and the
        // downloading flags.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadService.shouldCancel = true;
                DownloadService.cancelDownload(queueRealmData.get(position).getItem().getSlug());
                holder.cancelButton.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.menuButton.setVisibility(View.VISIBLE);
                holder.resumeButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                queueRealmData.get(position).getItem().setDownloading(false);
                queueRealmData.get(position).getItem().setPaused(false);
                queueRealmData.get(position).getItem().setDownloadCancelled(true);
                // the partial file is named after the sum of the character codes of title + slug
                int slug = 0;
                String str = queueRealmData.get(position).getItem().getTitle() + queueRealmData.get(position).getItem().getSlug();
                // Example: title "Ab" and slug "c" give 65 + 98 + 99 = 262, so the file is
                // "262.geet", the name DownloadService writes.
                for (int i = 0; i < str.length(); i++) {
                    slug += str.charAt(i);
                }
                // The partial file sits in the app's folder under external storage and is removed
                // only if it exists.
                String filePath = Environment.getExternalStorageDirectory()
                        + "/Android/data/"
                        + activity.getPackageName()
                        + "/files/"
                        + String.valueOf(slug) + ".geet";
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                // DownloadService posts its live progress as notification 420
                ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(420);
                // Posts the slug with the message "message_error" and no download data on the
                // default EventBus.
                EventBus.getDefault().post(new DownloadingQueueItem(queueRealmData.get(position).getItem().getSlug(), "message_error", null));
            }
        });


        // This row is the last one reported through notifyDownloading. Which controls appear
        // depends on the Item's flags and on the stored message.
        if (downloadSongSlug != null && downloadSongSlug.equalsIgnoreCase(queueRealmData.get(position).getItem().getSlug())) {
            Timber.d("maki");
            if (queueRealmData.get(position).getItem().isDownloading() && !queueRealmData.get(position).getItem().getDownloadCancelled()) {
                Timber.d("lauda");
                // For example, a progress of 42 shows the progress bar at 42 with cancel and pause
                // (or resume when paused) and hides the menu. Exactly 100 switches to the
                // completed state and clears the downloading flag.
                if (downloadMessage.equalsIgnoreCase("message_progress") && downloadData != null) {
                    Timber.d("lala");
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    if (queueRealmData.get(position).getItem().isPaused()) {
                        holder.pauseButton.setVisibility(View.GONE);
                        holder.resumeButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.resumeButton.setVisibility(View.GONE);
                        holder.pauseButton.setVisibility(View.VISIBLE);
                    }
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.menuButton.setVisibility(View.GONE);
                    holder.progress.setProgress(downloadData.getProgress());
                    if (downloadData.getProgress() == 100) {
                        holder.downloadComplete.setVisibility(View.VISIBLE);
                        holder.menuButton.setVisibility(View.VISIBLE);
                        holder.progress.setVisibility(View.GONE);
                        holder.cancelButton.setVisibility(View.GONE);
                        holder.pauseButton.setVisibility(View.GONE);
                        holder.resumeButton.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        queueRealmData.get(position).getItem().setDownloading(false);
                    }
                } else {
                    // Error and cancel both return to the download button and hide
                    // downloadComplete, and they clear the downloading flag so later binds take
                    // the idle path.
                    if (downloadMessage.equalsIgnoreCase("message_error") || downloadMessage.equalsIgnoreCase("message_cancel")) {
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.menuButton.setVisibility(View.VISIBLE);
                        holder.progress.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadComplete.setVisibility(View.GONE);
                        holder.cancelButton.setVisibility(View.GONE);
                        holder.pauseButton.setVisibility(View.GONE);
                        holder.resumeButton.setVisibility(View.GONE);
                        queueRealmData.get(position).getItem().setDownloading(false);
                    } else {
                        // "bulk_download" shows progressBar instead of progress, with only cancel
                        // available. Any other message changes nothing further, so the row keeps
                        // the visibilities set earlier in this bind or left over from the view's
                        // previous binding.
                        if (downloadMessage.equalsIgnoreCase("bulk_download")) {
                            Timber.d("mather");
                            holder.downloadButton.setVisibility(View.GONE);
                            holder.menuButton.setVisibility(View.GONE);
                            holder.progress.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.downloadComplete.setVisibility(View.GONE);
                            holder.cancelButton.setVisibility(View.VISIBLE);
                            holder.pauseButton.setVisibility(View.GONE);
                            holder.resumeButton.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Reached when the Item is not downloading or was cancelled. Clearing both flags
                // here lets a later download of the same slug show progress again.
                queueRealmData.get(position).getItem().setDownloadCancelled(false);
                queueRealmData.get(position).getItem().setDownloading(false);
                holder.downloadButton.setVisibility(downloaded ? View.GONE : View.VISIBLE);
                holder.menuButton.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadComplete.setVisibility(downloaded ? View.VISIBLE : View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.resumeButton.setVisibility(View.GONE);
            }
        } else {
            // A row flagged as downloading but not the last reported one shows the waiting state,
            // because no progress value is known for it.
            if (queueRealmData.get(position).getItem().isDownloading()) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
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
                holder.progressBar.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
            }
            // Runs after the branch above, so a row whose slug is in the shared list is forced
            // into the waiting state even when that branch chose idle.
            downloadLists = mainApplication.getDownloadLists();
            if (downloadLists != null && downloadLists.size() > 0) {
                for (int i = 0; i < downloadLists.size(); i++) {
                    if (downloadLists.get(i).getId().equalsIgnoreCase(queueRealmData.get(position).getItem().getSlug())) {
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.progress.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.cancelButton.setVisibility(View.VISIBLE);
                        holder.pauseButton.setVisibility(View.GONE);
                        holder.resumeButton.setVisibility(View.GONE);
                        holder.menuButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public MeroQueueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the parent's layout params apply while
        // RecyclerView stays in charge of adding the view.
        View view = LayoutInflater.from(activity).inflate(R.layout.queue_single_item, parent, false);
        return new MeroQueueViewHolder(view);
    }

    /**
     * Caches the row's views. progress takes percentage values from downloadData, while
     * progressBar is shown for downloads that are queued or have no progress yet.
     */
    class MeroQueueViewHolder extends RecyclerView.ViewHolder {
        ImageView audioArt;
        TextView audioName;
        TextView artistName;
        ImageView menuButton;
        ImageView downloadButton,
                cancelButton,
                downloadComplete;
        ImageView pauseButton;
        ImageView resumeButton;
        ProgressBar progressBar;
        ProgressBar progress;

        public MeroQueueViewHolder(@NonNull View itemView) {
            super(itemView);
            audioArt = itemView.findViewById(R.id.audio_art);
            audioName = itemView.findViewById(R.id.audio_name);
            artistName = itemView.findViewById(R.id.artist_name);
            menuButton = itemView.findViewById(R.id.menu);
            downloadButton = itemView.findViewById(R.id.download);
            progress = itemView.findViewById(R.id.progress);
            downloadComplete = itemView.findViewById(R.id.download_complete);
            pauseButton = itemView.findViewById(R.id.download_pause);
            resumeButton = itemView.findViewById(R.id.download_resume);
            cancelButton = itemView.findViewById(R.id.download_cancel);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    /**
     * onDownloadClick receives the row's own views so the listener can update that row directly.
     */
    public interface OnQueueItemMenuClickListener {
        public void onQueueItemMenuClick(Item item);

        public void onQueueItemClick(List<Item> items, int position);

        public void onDownloadClick(Item item, ImageView download, ImageView downloadComplete, ProgressBar progress);
    }
}
