/*
 * Shows the items of one AudioData as banner cards, sizing each cover from the screen height and
 * showing either a play icon for tracks or an item count for albums and playlists. Each view
 * holder is its own click listener and reports the whole AudioData with its adapter position to
 * OnBannerClickListener.
 */
package com.vellania.geet.adapter.audio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.R;
import com.vellania.geet.audio.entity.AudioData;
import com.squareup.picasso.Picasso;

public class RecyclerAutoScrollAdapter extends RecyclerView.Adapter<RecyclerAutoScrollAdapter.MeroViewHolder> {
    private Activity context;
    private AudioData audioBannerData;
    private OnBannerClickListener clickListener;
    public RecyclerAutoScrollAdapter(Activity context, AudioData audioBannerData, OnBannerClickListener clickListener){
        this.context = context;
        this.audioBannerData = audioBannerData;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MeroViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the root's XML layout attributes are not turned into
        // layout params at this point.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.audio_autoscroll_item,null);
        return new MeroViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MeroViewHolder holder, int position) {
        // The cover is a fixed fraction of the screen height with a 3:2 width. For example, a 1920
        // px screen gives 1920 / 4.1 = 468 px tall and 702 px wide. The existing LayoutParams
        // object is changed in place.
        holder.cover.getLayoutParams().height = (int) (context.getResources().getDisplayMetrics().heightPixels / 4.1);
        holder.cover.getLayoutParams().width = (int)(holder.cover.getLayoutParams().height * 1.5);

        // An empty logo skips loading, so a recycled cover keeps its previous image.
        if (!audioBannerData.getItems().get(position).getLogo().equalsIgnoreCase("")) {
            Picasso.with(context).
                    load(audioBannerData.getItems().get(position).getLogo()).
                    fit().
                    placeholder(R.drawable.song_placeholder).
                    into(holder.cover);
        }
        // "track" and "album" match ignoring case, but "playlist" is matched with a case-sensitive
        // contains, so "user_playlist" matches and "Playlist" does not. Other types leave both
        // views as they were.
        if (audioBannerData.getItems().get(position).getType().equalsIgnoreCase("track")) {
            holder.playImage.setVisibility(View.VISIBLE);
            holder.playlistLayout.setVisibility(View.GONE);
        } else if (audioBannerData.getItems().get(position).getType().equalsIgnoreCase("album")
                ||audioBannerData.getItems().get(position).getType().contains("playlist")){
            holder.playImage.setVisibility(View.GONE);
            holder.playlistLayout.setVisibility(View.VISIBLE);
            holder.playlistCount.setText(String.valueOf(audioBannerData.getItems().get(position).getCount()));
        }
        // Empty title or artist leaves the recycled text unchanged.
        if (!audioBannerData.getItems().get(position).getTitle().equalsIgnoreCase("")) {
            holder.titleText.setText(audioBannerData.getItems().get(position).getTitle());
        }
        if (!audioBannerData.getItems().get(position).getArtist().equalsIgnoreCase("")){
            holder.artistText.setText(audioBannerData.getItems().get(position).getArtist());
        }
    }

    @Override
    public int getItemCount() {
        return audioBannerData.getItems().size();
    }

    class MeroViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView cover;
        ImageView playImage;
        TextView playlistCount;
        TextView artistText;
        TextView titleText;
        LinearLayout playlistLayout;
        public MeroViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.audio_cover);
            playlistLayout = itemView.findViewById(R.id.playlist_linear);
            playImage = itemView.findViewById(R.id.play_image);
            playlistCount = itemView.findViewById(R.id.playlist_count);
            artistText = itemView.findViewById(R.id.txt_artist);
            titleText = itemView.findViewById(R.id.txt_title);
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and that value is passed on unchanged.
            clickListener.onBannerClick(audioBannerData, getAdapterPosition());

        }
    }

    /**
     * The listener gets the whole data set and an index rather than the single item.
     */
    public interface OnBannerClickListener{
        public void onBannerClick(AudioData bannerData, int position);
    }
}
