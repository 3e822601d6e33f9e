/*
 * Lists album or playlist items in the single-audio row layout with title, artist and cover,
 * hiding the menu and download controls. Covers load from Picasso's cache first, then from the
 * network on a miss, and rows without a logo get a placeholder. A row tap passes the whole list
 * and the tapped index to the listener, so the receiver gets the full list along with the index.
 */
package com.vellania.geet.adapter.audio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.R;
import com.vellania.geet.audio.entity.Item;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AlbumRecyclerAdapter extends RecyclerView.Adapter<AlbumRecyclerAdapter.MeroViewHolder> {

    private Activity mContext;
    private List<Item> playlistData;
    private OnAlbumClickListener onAlbumClickListener;


    public AlbumRecyclerAdapter(Activity context, List<Item> playlistData, OnAlbumClickListener onAlbumClickListener) {
        this.mContext = context;
        this.playlistData = playlistData;
        this.onAlbumClickListener = onAlbumClickListener;

    }

    @Override
    public int getItemCount() {
        return playlistData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MeroViewHolder holder, final int position) {
        holder.menuButton.setVisibility(View.GONE);
        holder.audioName.setText(playlistData.get(position).getTitle());
        holder.artistName.setText(playlistData.get(position).getArtist());

        // Only an empty logo string takes the placeholder branch; any other value is loaded as a
        // URL.
        if (!(playlistData.get(position).getLogo().equalsIgnoreCase(""))){
            Picasso.with(mContext)
                    .load(playlistData.get(position).getLogo())
                    .placeholder(R.drawable.song_placeholder)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(holder.albumArt, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // On an OFFLINE cache miss, this reloads the same URL with network
                            // fetching allowed and keeps the placeholder while it downloads.
                            Picasso.with(mContext).load(playlistData.get(position).getLogo()).placeholder(R.drawable.song_placeholder).into(holder.albumArt);
                        }
                    });
        } else {
            // Cancelling any pending load for this recycled view stops an earlier row's cover from
            // arriving after the placeholder is set.
            Picasso.with(mContext).cancelRequest(holder.albumArt);
            holder.albumArt.setImageResource(R.drawable.song_placeholder);
        }



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the list reference itself, not a copy, along with the position captured
                // when this row was bound.
                onAlbumClickListener.onAlbumClick(playlistData, position);
            }
        });

        // The download button is hidden and its listener does nothing, so these rows offer no
        // download action.
        holder.downloadButton.setVisibility(View.GONE);

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @NonNull
    @Override
    public MeroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.single_audio_item, parent, false);
        return new MeroViewHolder(view);
    }

    class MeroViewHolder extends RecyclerView.ViewHolder {
        ImageView albumArt;
        ImageView menuButton;
        TextView audioName, artistName;
        ImageView downloadButton;

        public MeroViewHolder(View itemView) {
            super(itemView);
            albumArt = itemView.findViewById(R.id.audio_art);
            audioName = itemView.findViewById(R.id.audio_name);
            artistName = itemView.findViewById(R.id.artist_name);
            menuButton = itemView.findViewById(R.id.menu);
            downloadButton = itemView.findViewById(R.id.download);
        }
    }

    /**
     * Receivers index into the given list themselves; the position refers to that same list.
     */
    public interface OnAlbumClickListener {
        void onAlbumClick(List<Item> playlistData, int position);
    }
}
