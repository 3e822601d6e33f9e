/*
 * Shows every item of one AudioData section in a list, with a title and cover image, and reports
 * taps to an OnClickListener. Artists get a centered title and the artist image. Other items get
 * the cover, and tracks also show the single-play layout. sendNotifyData swaps in a new section
 * and rebinds all rows, while getItemCount and each bind read the current section's items by
 * adapter position.
 */
package com.vellania.geet.adapter.audio;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.vellania.geet.R;
import com.vellania.geet.audio.entity.AudioData;

import timber.log.Timber;

public class AudioViewAllRecyclerViewAdapter extends RecyclerView.Adapter<AudioViewAllRecyclerViewAdapter.MeroViewHolder> {

    private Context mContext;

    private AudioData audioData;

    public String TAG = AudioViewAllRecyclerViewAdapter.class.getSimpleName();

    private OnClickListener clickListener;



    public AudioViewAllRecyclerViewAdapter(Context context, AudioData audioData, OnClickListener clickListener ) {

        this.mContext = context;

        this.audioData = audioData;

        this.clickListener = clickListener;

    }


    @NonNull
    @Override
    public AudioViewAllRecyclerViewAdapter.MeroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_view_all_single, null);

        MeroViewHolder mh = new MeroViewHolder(view);

        return mh;
    }


    @Override
    public int getItemCount() {
        // One row per item with no extra rows, so adapter positions equal item indexes.
        return audioData.getItems().size();
    }

    public interface OnClickListener {

        /**
         * Receives the whole section and the tapped item's index.
         */
        void onClick(AudioData audioData, int position);

    }


    /**
     * Replaces the section, for example after another page was appended, and redraws every row.
     */
    public void sendNotifyData(AudioData audioData) {

        this.audioData = audioData;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MeroViewHolder holder, int position) {

        holder.titleView.setText(audioData.getItems().get(position).getTitle());

        // Artist items, matched ignoring case, hide the cover and single-play layout and show only
        // the artist image. The else branch reverses each of these settings, so a recycled row
        // doesn't keep the artist layout.
        if ( audioData.getItems().get(position).getType().equalsIgnoreCase("artist") ){
            holder.titleView.setGravity(Gravity.CENTER);
            holder.coverView.setVisibility(View.GONE);
            holder.singleLayout.setVisibility(View.GONE);
            holder.artistCoverView.setVisibility(View.VISIBLE);

            // An exception while building the Glide request is printed, and the row keeps its
            // title.
            try {

                RequestOptions requestOption = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.song_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                Glide.with(mContext)
                        .load(audioData.getItems().get(position).getLogo())
                        .apply(requestOption)
                        .into(holder.artistCoverView);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }else{
            holder.artistCoverView.setVisibility(View.GONE);
            holder.coverView.setVisibility(View.VISIBLE);
            holder.titleView.setGravity(Gravity.START);


            // Only tracks show the single-play layout.
            if (audioData.getItems().get(position).getType().equalsIgnoreCase("track")){
                holder.singleLayout.setVisibility(View.VISIBLE);
            }else{
                holder.singleLayout.setVisibility(View.GONE);
            }

            try {

                RequestOptions requestOption = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.song_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                Glide.with(mContext)
                        .load(audioData.getItems().get(position).getLogo())
                        .apply(requestOption)
                        .into(holder.coverView);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }

    }


    class MeroViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        ImageView coverView;
        ImageView artistCoverView;
        private LinearLayout singleLayout;

        public MeroViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.album_name);
            coverView = (ImageView) view.findViewById(R.id.album_cover);
            artistCoverView = (ImageView) view.findViewById(R.id.artist_cover);
            singleLayout = (LinearLayout) view.findViewById(R.id.single_play);


            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            Timber.e(TAG, "onClick: ");

            // The adapter position is used directly as the item index, because this list has no ad
            // rows.
            clickListener.onClick(audioData, getAdapterPosition());


        }

    }




}
