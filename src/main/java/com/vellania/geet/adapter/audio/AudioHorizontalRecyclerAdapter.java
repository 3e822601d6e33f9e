/*
 * Renders one horizontal strip of home-screen music items from an AudioData and shapes each cell
 * by the item's type string. Artist items get a fixed-height cell with a Glide-loaded artist image
 * and a centered title. All other types get a cell sized from screen width with a Picasso-loaded
 * cover, showing a play icon for tracks and a song count otherwise. Clicks are caught by the view
 * holder and forwarded with the whole AudioData, the current adapter position and this strip's
 * category string.
 */
package com.vellania.geet.adapter.audio;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.vellania.geet.R;
import com.vellania.geet.audio.entity.AudioData;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

public class AudioHorizontalRecyclerAdapter extends RecyclerView.Adapter<AudioHorizontalRecyclerAdapter.MeroViewHolder> {

    public String TAG = AudioHorizontalRecyclerAdapter.class.getSimpleName();
    Activity activity;
    private AudioData audioData;
    private OnClickListener onClickListener;
    private String category;


    public AudioHorizontalRecyclerAdapter(Activity activity, AudioData audioData, String category, OnClickListener onClickListener) {
        Timber.e(TAG, "AudioHorizontalRecyclerAdapter: ");
        this.activity = activity;
        this.audioData = audioData;
        this.onClickListener = onClickListener;
        this.category = category;
    }


    @Override
    public int getItemCount() {
        return audioData.getItems().size();
    }

    /**
     * Swaps in a new AudioData and rebinds all cells; the category and listener stay as given to
     * the constructor.
     */
    public void sendNotifyData(AudioData audioData) {
        this.audioData = audioData;
        this.notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(MeroViewHolder holder, final int position) {

        holder.itemTitle.setText(audioData.getItems().get(position).getTitle());
        // The type is matched ignoring case and must not be null; "Artist" and "ARTIST" both take
        // this branch.
        if (audioData.getItems().get(position).getType().equalsIgnoreCase("artist")) {
            holder.albumImage.setVisibility(View.GONE);
            holder.singleLayout.setVisibility(View.GONE);
            holder.artistImage.setVisibility(View.VISIBLE);
            holder.itemTitle.setGravity(Gravity.CENTER);
            holder.mplaylistLinearLayout.setVisibility(View.GONE);
            // Converts 100 dp to pixels for this screen; at density 2.0 that is 200 pixels, and
            // the cast drops any fraction.
            holder.layout.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, activity.getResources().getDisplayMetrics());


            try {
                RequestOptions options = new RequestOptions()
                        .timeout(20000)
                        .centerCrop()
                        .placeholder(R.drawable.song_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                Glide.with(activity).load(audioData.getItems().get(position).getLogo()).apply(options).into(holder.artistImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Each branch sets the visibility of all four switchable views and the title gravity,
            // so a recycled cell from the other branch is fully reset.
            holder.itemTitle.setGravity(Gravity.START);
            holder.artistImage.setVisibility(View.GONE);
            // Cell height and cover width share one value, screen width divided by 3.6; on a
            // 1080-pixel-wide screen that is 300 pixels, making the cover square.
            holder.layout.getLayoutParams().height = (int) (activity.getResources().getDisplayMetrics().widthPixels / 3.6);
            holder.albumImage.getLayoutParams().width = (int) (activity.getResources().getDisplayMetrics().widthPixels / 3.6);
            holder.albumImage.setVisibility(View.VISIBLE);
            // Only "track", ignoring case, shows the play icon; every other non-artist type shows
            // the song count instead.
            if (audioData.getItems().get(position).getType().equalsIgnoreCase("track")) {
                holder.singleLayout.setVisibility(View.VISIBLE);
                holder.mplaylistLinearLayout.setVisibility(View.GONE);
            } else {
                holder.singleLayout.setVisibility(View.GONE);
                holder.mplaylistLinearLayout.setVisibility(View.VISIBLE);
                // The count is turned into a String first, so setText shows the number itself.
                holder.songCount.setText(String.valueOf(audioData.getItems().get(position).getCount()));
            }



            // Loads from Picasso's cache only, and on a miss retries in onError with the network
            // allowed.
            if (!(audioData.getItems().get(position).getLogo()==null) && !(audioData.getItems().get(position).getLogo().equalsIgnoreCase(""))){
                Picasso.with(activity).load(audioData.getItems().get(position).getLogo()).placeholder(R.drawable.song_placeholder).networkPolicy(NetworkPolicy.OFFLINE).into(holder.albumImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(activity).load(audioData.getItems().get(position).getLogo()).placeholder(R.drawable.song_placeholder).into(holder.albumImage);
                    }
                });
            } else {
                // Cancels any pending load for this recycled view before showing the placeholder,
                // so an earlier item's cover cannot replace it.
                Picasso.with(activity).cancelRequest(holder.albumImage);
                holder.albumImage.setImageResource(R.drawable.song_placeholder);
            }


        }

    }

    @Override
    public MeroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.music_home_horizontal_items, null);
        return new MeroViewHolder(view);
    }

    public interface OnClickListener {

        void onClick(AudioData audioData, int position, String category);

    }

    class MeroViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView albumImage, artistImage, singleLayout;
        private TextView itemTitle, songCount;
        private FrameLayout layout;
        private LinearLayout mplaylistLinearLayout;


        public MeroViewHolder(View itemView) {
            super(itemView);
            albumImage = (ImageView) itemView.findViewById(R.id.album_cover);
            artistImage = (ImageView) itemView.findViewById(R.id.artist_cover);
            singleLayout = (ImageView) itemView.findViewById(R.id.play_icon);
            mplaylistLinearLayout = (LinearLayout) itemView.findViewById(R.id.playlist_linear);
            itemTitle = (TextView) itemView.findViewById(R.id.artist_name);
            layout = (FrameLayout) itemView.findViewById(R.id.layout);
            songCount = (TextView) itemView.findViewById(R.id.playlist_count);
            // The holder registers itself once as the click listener, so no listener is created
            // per bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the cell's position at tap time, which can be NO_POSITION
            // (-1) while the item is being removed; the value is passed on as is.
            onClickListener.onClick(audioData, getAdapterPosition(), category);
        }
    }
}
