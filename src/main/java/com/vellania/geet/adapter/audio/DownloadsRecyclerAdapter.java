/*
 * Shows stored download records as a list of song rows, each with title, artist and cover art, and
 * highlights the row whose item slug matches the "mediaId" string kept in the app's shared
 * preferences. The owning screen supplies the list and a listener at construction. notify swaps in
 * a new list, and notifyPlaying redraws every row so the highlight follows a change of the stored
 * mediaId. A row tap hands the whole list plus the tapped index to onSongClick, while the menu
 * icon passes the record's Item and id to onMenuClick.
 */
package com.vellania.geet.adapter.audio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.vellania.geet.R;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.MediaMetaData;
import com.vellania.geet.audio.entity.downloaddata.DownloadRealmData;
import com.vellania.geet.utils.LinkConfig;

import java.util.List;

public class DownloadsRecyclerAdapter extends RecyclerView.Adapter<DownloadsRecyclerAdapter.MeroViewHolder> {

    /**
     * Looks up the single_audio_item views once per inflated row, so each rebind only sets their
     * contents.
     */
    class MeroViewHolder extends RecyclerView.ViewHolder {
        ImageView albumArt,menuButton,downloadButton;
        TextView titleText,artistText;
        public MeroViewHolder(View itemView) {
            super(itemView);
            albumArt = itemView.findViewById(R.id.audio_art);
            titleText = itemView.findViewById(R.id.audio_name);
            artistText = itemView.findViewById(R.id.artist_name);
            menuButton = itemView.findViewById(R.id.menu);
            downloadButton = itemView.findViewById(R.id.download);
        }
    }

    private Activity context;
    private OnClickListener clickListener;
    /**
     * Backing list read by getItemCount and by every bind, so it should only be replaced through
     * notify, which also triggers the redraw.
     */
    private List<DownloadRealmData> downloadDataList;
    private SharedPreferences sharedPreferences;

    public DownloadsRecyclerAdapter(Activity context, List<DownloadRealmData> downloadDataList, OnClickListener clickListener) {
        this.context = context;
        this.downloadDataList = downloadDataList;
        this.clickListener = clickListener;
        // Opened once here and read on each bind for the currently stored "mediaId".
        sharedPreferences = context.getSharedPreferences(LinkConfig.SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return downloadDataList.size();
    }

    /**
     * Replaces the list reference and rebinds every row, because positions in the old and new
     * lists need not line up.
     */
    public void notify(List<DownloadRealmData> downloadDataList) {
        this.downloadDataList = downloadDataList;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows rather than just the old and new playing rows, since each bind re-reads
     * mediaId from shared preferences and recolours its own text.
     */
    public void notifyPlaying(MediaMetaData mediaMetaData) {
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        void onSongClick(List<DownloadRealmData> downloadDataList, int position);
        void onMenuClick(Item item, String id);
    }

    @Override
    public void onBindViewHolder(@NonNull MeroViewHolder holder, int position) {
        String mediaId = sharedPreferences.getString("mediaId", "");
        // Case-insensitive match, so slug "song-one" and stored "SONG-ONE" get the accent colour;
        // the else branch sets black explicitly so a recycled holder does not keep a previous
        // row's accent.
        if (downloadDataList.get(position).getItem().getSlug().equalsIgnoreCase(mediaId)) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            holder.artistText.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.black));
            holder.artistText.setTextColor(context.getResources().getColor(R.color.black));
        }
        // Every entry here is a download record, so the download icon is hidden unconditionally.
        holder.downloadButton.setVisibility(View.GONE);
        holder.titleText.setText(downloadDataList.get(position).getItem().getTitle());
        holder.artistText.setText(downloadDataList.get(position).getItem().getArtist());
        // Glide shows the placeholder until the cover loads and caches it on disk in both original
        // and transformed form; any exception is only printed, so the rest of the row still binds.
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.song_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context)
                    .load(downloadDataList.get(position).getItem().getLogo())
                    .apply(requestOptions)
                    .into(holder.albumArt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the full list together with the index this row was bound
                // at.
                clickListener.onSongClick(downloadDataList, position);
            }
        });
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the record's own id alongside its Item, so the listener can identify the
                // stored download entry and not just the song.
                clickListener.onMenuClick(downloadDataList.get(position).getItem(), downloadDataList.get(position).getId());
            }
        });
    }

    @NonNull
    @Override
    public MeroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.single_audio_item, parent, false);
        return new MeroViewHolder(view);
    }

}
