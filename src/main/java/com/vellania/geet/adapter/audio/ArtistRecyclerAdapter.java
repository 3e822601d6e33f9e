/*
 * Shows artists as rows of a cover image and name, loading each cover through Glide with center
 * crop, a placeholder and full disk caching. Tapping a row hands that artist item to the listener
 * passed at construction.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.vellania.geet.R;
import com.vellania.geet.audio.entity.Item;

import java.util.List;

public class ArtistRecyclerAdapter extends RecyclerView.Adapter<ArtistRecyclerAdapter.MeroViewHolder> {

    private Activity context;
    private List<Item> artistData;
    private OnArtistClickListener onArtistClickListener;

    public ArtistRecyclerAdapter(Activity context, List<Item> artistData, OnArtistClickListener onArtistClickListener) {
        this.context = context;
        this.artistData = artistData;
        this.onArtistClickListener = onArtistClickListener;
    }

    @Override
    public int getItemCount() {
        return artistData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MeroViewHolder holder, final int position) {
        holder.artistName.setText(artistData.get(position).getTitle());

        try {
            // ALL caches both the original download and the center-cropped result on disk, so
            // revisited rows can reload without the network.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.song_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // Glide.with(context) ties the request to the activity's lifecycle, so loads stop when
            // the activity is destroyed.
            Glide.with(context).load(artistData.get(position).getLogo()).apply(options).into(holder.artistCover);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read at tap time using the position captured at bind time.
                onArtistClickListener.onArtistClick(artistData.get(position));
            }
        });

    }

    @NonNull
    @Override
    public MeroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.artist_single_item, parent, false);

        return new MeroViewHolder(view);
    }

    class MeroViewHolder extends RecyclerView.ViewHolder {
        ImageView artistCover;
        TextView artistName;

        public MeroViewHolder(View itemView) {
            super(itemView);

            artistCover = (ImageView) itemView.findViewById(R.id.artist_cover);
            artistName = (TextView) itemView.findViewById(R.id.artist_name);
        }
    }

    public interface OnArtistClickListener {
        void onArtistClick(Item item);
    }
}
