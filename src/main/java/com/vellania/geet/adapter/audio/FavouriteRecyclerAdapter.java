/*
 * Lists the user's favourite songs, highlights the one whose slug matches the stored "mediaId",
 * and drives per-row download controls. Each bind derives a row's download look from three
 * sources: DownloadRealmData records in Realm (already downloaded), the item's downloading and
 * paused flags, and the last slug, Download and message pushed in through notifyDownloading.
 * Button handlers change those flags inside Realm transactions, switch the row's views at once,
 * and reach DownloadService through its static fields and cancelDownload. Accepted download
 * requests are appended to the DownloadList list held by MainApplication, which the constructor
 * creates and stores there if it is absent.
 */
package com.vellania.geet.adapter.audio;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.audio.entity.downloaddata.DownloadList;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;
import com.vellania.geet.audio.entity.favouritedata.UserFavouriteData;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.LinkConfig;
import com.vellania.geet.utils.NetworkUtil;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FavouriteRecyclerAdapter extends RecyclerView.Adapter<FavouriteRecyclerAdapter.MeroViewHolder> {

    /**
     * Besides title, artist and art, the holder keeps one icon per download stage and two bars:
     * progressBar is shown while a download waits for its first update, and progress is filled
     * with the reported percentage.
     */
    class MeroViewHolder extends RecyclerView.ViewHolder {
        ImageView albumArt, menuButton, downloadButton, downloadPauseButton, downloadCancelButton, downloadCompleteButton, downloadResumeButton;
        TextView titleText,artistText;
        ProgressBar progressBar,progress;
        public MeroViewHolder(View itemView) {
            super(itemView);
            albumArt = itemView.findViewById(R.id.audio_art);
            titleText = itemView.findViewById(R.id.audio_name);
            artistText = itemView.findViewById(R.id.artist_name);
            menuButton = itemView.findViewById(R.id.menu);
            downloadButton = itemView.findViewById(R.id.download);
            downloadCompleteButton = itemView.findViewById(R.id.download_complete);
            downloadPauseButton = itemView.findViewById(R.id.download_pause);
            downloadResumeButton = itemView.findViewById(R.id.download_resume);
            downloadCancelButton = itemView.findViewById(R.id.download_cancel);
            progressBar = itemView.findViewById(R.id.progress_bar);
            progress = itemView.findViewById(R.id.progress);
        }
    }

    private Activity context;
    private OnClickListener clickListener;
    private List<UserFavouriteData> favouriteDataList;
    private UserData user;
    /**
     * The last update from notifyDownloading; these three are set together and read by
     * onBindViewHolder only for the row whose slug equals downloadSongSlug, and stay null until
     * the first call.
     */
    private Download downloadData;
    private String downloadMessage;
    private String downloadSongSlug;
    /**
     * The same list object MainApplication holds, so entries added here are visible to any code
     * calling getDownloadLists.
     */
    private List<DownloadList> downloadLists;
    private MainApplication mainApplication;
    private SharedPreferences sharedPreferences;
    /**
     * Opened with the adapter and used for the user lookup, the download-record query on every
     * bind, and the write transactions in the click handlers.
     */
    private Realm realm;

    public FavouriteRecyclerAdapter(Activity context, List<UserFavouriteData> favouriteDataList, OnClickListener clickListener) {
        this.context = context;
        this.favouriteDataList = favouriteDataList;
        this.clickListener = clickListener;
        realm = Realm.getDefaultInstance();
        // Read once here; its trial and audio-pack flags decide whether a download request is
        // added to the shared list.
        user = RealmRead.findUser(realm);
        sharedPreferences = context.getSharedPreferences(LinkConfig.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        mainApplication = ((MainApplication) context.getApplicationContext());
        // Makes sure the application holds a list, so the download handler later adds to a shared
        // object instead of a private copy.
        if (mainApplication.getDownloadLists() != null) {
            downloadLists = mainApplication.getDownloadLists();
        } else {
            downloadLists = new ArrayList<>();
            mainApplication.setDownloadLists(downloadLists);
        }
    }

    @Override
    public int getItemCount() {
        return favouriteDataList.size();
    }

    public void notify(List<UserFavouriteData> favouriteDataList) {
        this.favouriteDataList = favouriteDataList;
        notifyDataSetChanged();
    }

    /**
     * Stores the update, then rebinds only rows whose slug matches ignoring case; for example slug
     * "abc" with "message_progress" and progress 40 rebinds the row with slug "ABC", which then
     * shows 40 on its progress bar. The fields stay set, so later binds of that row reuse the same
     * update.
     */
    public void notifyDownloading(String slug, Download downloadData, String downloadMessage) {
        this.downloadData = downloadData;
        this.downloadMessage = downloadMessage;
        this.downloadSongSlug = slug;
        for (int i = 0; i < favouriteDataList.size(); i++) {
            if (favouriteDataList.get(i).getItem().getSlug().equalsIgnoreCase(slug)) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Redraws all rows so each re-reads the stored mediaId and recolours its text.
     */
    public void notifyPlaying(MediaMetaData mediaMetaData) {
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        void onClick(List<UserFavouriteData> favouriteDataList, int position);
        void onMenuClick(Item item);
        void onDownloadClick(Item item);
    }

    @Override
    public void onBindViewHolder(@NonNull MeroViewHolder holder, int position) {
        String mediaId = sharedPreferences.getString("mediaId", "");
        // Same case-insensitive highlight rule as the downloads list; black is set explicitly so
        // recycled holders lose an old accent.
        if (favouriteDataList.get(position).getItem().getSlug().equalsIgnoreCase(mediaId)) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            holder.artistText.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.black));
            holder.artistText.setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.titleText.setText(favouriteDataList.get(position).getItem().getTitle());
        holder.artistText.setText(favouriteDataList.get(position).getItem().getArtist());
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.song_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context)
                    .load(favouriteDataList.get(position).getItem().getLogo())
                    .apply(requestOptions)
                    .into(holder.albumArt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(favouriteDataList, position);
            }
        });
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onMenuClick(favouriteDataList.get(position).getItem());
            }
        });

        // Scans every download record; when one has this row's slug ignoring case, downloaded
        // becomes true and the complete icon replaces the download icon. This is only the
        // baseline, which the branches at the end of the bind may override.
        String downloadedSlug = "";
        List<DownloadRealmData> realmData = realm.where(DownloadRealmData.class).findAll();
        if (realmData != null) {
            for (int j = 0; j < realmData.size(); j++) {
                if (realmData.get(j).getItem().getSlug()
                        .equalsIgnoreCase(favouriteDataList.get(position).getItem().getSlug())) {
                    downloadedSlug = realmData.get(j).getItem().getSlug();
                }
            }
        }
        boolean downloaded = downloadedSlug.equalsIgnoreCase(favouriteDataList.get(position).getItem().getSlug());
        if (downloaded) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.downloadCompleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.downloadCompleteButton.setVisibility(View.GONE);
        }
        // The listener is told first whatever the network state; only when connected does the
        // handler mark the item downloading, inside a transaction because the item belongs to
        // Realm, and switch the row to spinner plus cancel with the menu hidden.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onDownloadClick(favouriteDataList.get(position).getItem());
                if (NetworkUtil.isConnected(context)) {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            favouriteDataList.get(position).getItem().setDownloading(true);
                        }
                    });
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.downloadCompleteButton.setVisibility(View.GONE);
                    holder.menuButton.setVisibility(View.GONE);
                    holder.downloadCancelButton.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);

                    // Re-fetches the shared list before adding; the entry is keyed by slug and is
                    // added only for a trial user or one who bought the audio pack, otherwise the
                    // list is left unchanged.
                    downloadLists = mainApplication.getDownloadLists();
                    DownloadList downloadList = new DownloadList();
                    downloadList.setId(favouriteDataList.get(position).getItem().getSlug());
                    downloadList.setItem(favouriteDataList.get(position).getItem());
                    if (user.isTrial() || user.isAudioPackPurchased()) {
                        downloadLists.add(downloadList);
                        mainApplication.setDownloadLists(downloadLists);
                    }
                }
            }
        });
        holder.downloadPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the static DownloadService.shouldContinue flag to false, records the pause
                // on the item, then swaps the pause icon for resume.
                DownloadService.shouldContinue = false;
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        favouriteDataList.get(position).getItem().setPaused(true);
                    }
                });
                holder.downloadPauseButton.setVisibility(View.GONE);
                holder.downloadResumeButton.setVisibility(View.VISIBLE);
            }
        });
        holder.downloadResumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the paused flag and hands the item to onDownloadClick again, the same
                // call the download icon makes.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        favouriteDataList.get(position).getItem().setPaused(false);
                    }
                });
                holder.downloadResumeButton.setVisibility(View.GONE);
                holder.downloadPauseButton.setVisibility(View.VISIBLE);
                clickListener.onDownloadClick(favouriteDataList.get(position).getItem());
            }
        });
        holder.downloadCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row returns to its idle look straight away; both flags are cleared in Realm,
                // then DownloadService is told through shouldCancel and cancelDownload with the
                // item's slug.
                holder.downloadCancelButton.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.menuButton.setVisibility(View.VISIBLE);
                holder.downloadResumeButton.setVisibility(View.GONE);
                holder.downloadPauseButton.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);

                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        favouriteDataList.get(position).getItem().setDownloading(false);
                        favouriteDataList.get(position).getItem().setPaused(false);
                    }
                });
                DownloadService.shouldCancel = true;
                DownloadService.cancelDownload(favouriteDataList.get(position).getItem().getSlug());

                // The downloaded file is named after the character sum of title and slug
                int encryptionId;
                // Example: title "Ab" and slug "c" sum to 65 + 98 + 99 = 262, giving the file
                // "262.geet" under the app's files folder on external storage.
                int initial = 0;
                String string = favouriteDataList.get(position).getItem().getTitle() + favouriteDataList.get(position).getItem().getSlug();
                for (int j = 0; j < string.length(); j++) {
                    initial = initial + (string.charAt(j));
                }
                encryptionId = initial;

                String encryptId = String.valueOf(encryptionId);
                String path = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/files/" + encryptId + ".geet";
                File file = new File(path);
                // Deleted only when present, so a download cancelled before any data was written
                // causes no error here.
                if (file.exists()) {
                    file.delete();
                }
                // DownloadService posts its live progress as notification 420
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(420);
            }
        });

        // Applies only to the row named by the last notifyDownloading call; other rows fall
        // through to the final else.
        if (downloadSongSlug != null && downloadSongSlug.equalsIgnoreCase(favouriteDataList.get(position).getItem().getSlug())) {
            if (favouriteDataList.get(position).getItem().isDownloading()) {
                // A progress update hides the download icon and waiting spinner and shows the
                // percentage bar and cancel, with pause or resume picked by the item's paused
                // flag.
                if (downloadMessage.equalsIgnoreCase("message_progress") && downloadData != null) {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    if (favouriteDataList.get(position).getItem().isPaused()) {
                        holder.downloadPauseButton.setVisibility(View.GONE);
                        holder.downloadResumeButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.downloadResumeButton.setVisibility(View.GONE);
                        holder.downloadPauseButton.setVisibility(View.VISIBLE);
                    }
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.downloadCancelButton.setVisibility(View.VISIBLE);
                    holder.menuButton.setVisibility(View.GONE);
                    holder.progress.setProgress(downloadData.getProgress());
                    // At 100 the row switches to the complete icon with its menu back, and the
                    // downloading flag is cleared so later binds take the not-downloading branch,
                    // where the Realm records decide the icon.
                    if (downloadData.getProgress() == 100) {
                        holder.downloadCompleteButton.setVisibility(View.VISIBLE);
                        holder.menuButton.setVisibility(View.VISIBLE);
                        holder.progress.setVisibility(View.GONE);
                        holder.downloadCancelButton.setVisibility(View.GONE);
                        holder.downloadPauseButton.setVisibility(View.GONE);
                        holder.downloadResumeButton.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);

                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                favouriteDataList.get(position).getItem().setDownloading(false);
                            }
                        });
                    }
                } else if (downloadMessage.equalsIgnoreCase("message_error")) {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.menuButton.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.downloadCompleteButton.setVisibility(View.GONE);
                    holder.downloadCancelButton.setVisibility(View.GONE);
                    holder.downloadPauseButton.setVisibility(View.GONE);
                    holder.downloadResumeButton.setVisibility(View.GONE);
                }
            } else {
                // The reported row is no longer downloading, for example after completion or
                // cancel, so it is idle and downloaded chooses between the download and complete
                // icons.
                holder.downloadButton.setVisibility(downloaded ? View.GONE : View.VISIBLE);
                holder.menuButton.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadCompleteButton.setVisibility(downloaded ? View.VISIBLE : View.GONE);
                holder.downloadCancelButton.setVisibility(View.GONE);
                holder.downloadPauseButton.setVisibility(View.GONE);
                holder.downloadResumeButton.setVisibility(View.GONE);
            }
        } else {
            // A row marked downloading that has had no update for its slug shows only the spinner
            // and cancel, with no pause or resume since no progress is known.
            if (favouriteDataList.get(position).getItem().isDownloading()) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadCancelButton.setVisibility(View.VISIBLE);
                holder.downloadPauseButton.setVisibility(View.GONE);
                holder.downloadResumeButton.setVisibility(View.GONE);
                holder.menuButton.setVisibility(View.GONE);
            } else {
                // Idle row: every download-stage view is hidden except the download icon when the
                // song is not yet downloaded.
                holder.downloadButton.setVisibility(downloaded ? View.GONE : View.VISIBLE);
                holder.menuButton.setVisibility(View.VISIBLE);
                holder.downloadResumeButton.setVisibility(View.GONE);
                holder.downloadCancelButton.setVisibility(View.GONE);
                holder.downloadPauseButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public MeroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same row layout as the downloads list, whose extra download views this adapter
        // drives.
        View view = LayoutInflater.from(context).inflate(R.layout.single_audio_item, parent, false);
        return new MeroViewHolder(view);
    }

}
