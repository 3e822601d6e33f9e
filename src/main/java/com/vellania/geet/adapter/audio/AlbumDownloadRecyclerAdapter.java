/*
 * Lists downloaded albums stored as Realm records, each row showing a title and cover, with a
 * delete icon in place of the download button. Covers are tried from Picasso's cache first and
 * fetched from the network only if that fails. Row taps and delete taps both go to the listener
 * given at construction, which must be non-null. The caller can swap the whole list through
 * notify, which rebinds every row.
 */
package com.vellania.geet.adapter.audio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.R;
import com.vellania.geet.audio.entity.downloaddata.AlbumDownloadRealmData;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.util.List;

public class AlbumDownloadRecyclerAdapter extends RecyclerView.Adapter<AlbumDownloadRecyclerAdapter.MeroViewHolder> {

    private Activity context;
    private List<AlbumDownloadRealmData> albumDownloadRealmData;
    private Realm realm;
    private OnClickListener clickListener;

    public AlbumDownloadRecyclerAdapter(Activity context, List<AlbumDownloadRealmData> albumDownloadRealmData, OnClickListener clickListener) {
        this.context = context;
        this.albumDownloadRealmData = albumDownloadRealmData;
        this.clickListener = clickListener;
        realm = Realm.getDefaultInstance();
    }

    @Override
    public int getItemCount() {
        return albumDownloadRealmData.size();
    }

    /**
     * Replaces the list reference and redraws all rows; the new list must not be null, since
     * getItemCount calls size on it.
     */
    public void notify(List<AlbumDownloadRealmData> albumDownloadRealmData) {
        this.albumDownloadRealmData = albumDownloadRealmData;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final MeroViewHolder holder, final int position) {
        // The shared single-audio layout is adapted here: the download slot becomes a delete icon
        // and the menu and artist line are hidden, leaving title and cover.
        holder.downloadButton.setImageResource(R.drawable.delete);
        holder.menuLayout.setVisibility(View.GONE);
        holder.audioName.setText(albumDownloadRealmData.get(position).getTitle());
        holder.artistName.setVisibility(View.GONE);
        holder.albumArt.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // A null or empty logo skips the load and leaves the image view as it is.
        if ((albumDownloadRealmData.get(position).getLogo()!=null) && ! (albumDownloadRealmData.get(position).getLogo().equalsIgnoreCase(""))){
            // OFFLINE lets Picasso read only from its memory or disk cache; on a miss, onError
            // reloads the same URL with network fetching allowed.
            Picasso.with(context).load(albumDownloadRealmData.get(position).getLogo()).placeholder(R.drawable.song_placeholder).networkPolicy(NetworkPolicy.OFFLINE).into(holder.albumArt, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso.with(context).load(albumDownloadRealmData.get(position).getLogo()).placeholder(R.drawable.song_placeholder).into(holder.albumArt);
                }
            });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both handlers look up the item at tap time using the position captured during
                // binding.
                clickListener.onAlbumClick((AlbumDownloadRealmData) albumDownloadRealmData.get(position));
            }
        });

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onDeleteClick(albumDownloadRealmData.get(position));
            }
        });
    }

    @NonNull
    @Override
    public MeroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_audio_item, parent, false);
        return new MeroViewHolder(view);
    }

    class MeroViewHolder extends RecyclerView.ViewHolder {
        ImageView albumArt, downloadButton;
        TextView audioName, artistName;
        FrameLayout menuLayout;

        public MeroViewHolder(View itemView) {
            super(itemView);
            albumArt = (ImageView) itemView.findViewById(R.id.audio_art);
            audioName = (TextView) itemView.findViewById(R.id.audio_name);
            artistName = (TextView) itemView.findViewById(R.id.artist_name);
            downloadButton = (ImageView) itemView.findViewById(R.id.download);
            menuLayout = (FrameLayout) itemView.findViewById(R.id.menu_layout);
        }
    }

    /**
     * The adapter passes the record itself and leaves the deletion and any list refresh to the
     * caller.
     */
    public interface OnClickListener{
        void onAlbumClick(AlbumDownloadRealmData item);
        void onDeleteClick(AlbumDownloadRealmData item);
    }
}
