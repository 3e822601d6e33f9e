/*
 * Renders one search section's results as rows, picking each row's subtitle, which of two cover
 * images to show, and what a tap opens, all from the item's type string. onCreateViewHolder
 * inflates a row and MeroViewHolder caches its four views; onBindViewHolder then fills them from
 * the item at that position. Type tests use contains and are separate ifs rather than else-if, so
 * every keyword found in a type runs its branch in order. Taps are ignored unless NetworkUtil
 * reports a connection; then tracks, artists, and albums or playlists each start a different
 * activity.
 */
package com.vellania.geet.adapter.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.vellania.geet.audio.artist.ArtistDetailActivity;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.musichomefragment.audioplayeractivity.AudioPlayerActivity;
import com.vellania.geet.audio.singlesong.SingleSongPlayerActivity;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.realmOperations.RealmRead;
import com.vellania.geet.utils.NetworkUtil;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class SearchItemListAdapter extends RecyclerView.Adapter<SearchItemListAdapter.MeroViewHolder> {

    private UserData user;
    private List<Item> itemList;
    private Activity context;
    private Realm realm;

    public SearchItemListAdapter(Activity context, List<Item> itemList) {
        this.context = context;
        this.itemList = itemList;
        // The default Realm instance and the user record read through RealmRead are obtained once,
        // when the adapter is built, not on each bind.
        realm = Realm.getDefaultInstance();
        user = RealmRead.findUser(realm);
    }

    @Override
    public int getItemCount() {
        // The row count follows the caller's list directly, since the constructor stores that
        // reference rather than a copy.
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MeroViewHolder holder, int position) {
        holder.titleText.setText(itemList.get(position).getTitle());

        // The four subtitle checks are independent, so a later match overwrites an earlier one; a
        // type containing both "album" and "playlist" would end up showing the track count.
        if (itemList.get(position).getType().contains("track")) {
            holder.artistText.setText(itemList.get(position).getArtist());
        }
        if (itemList.get(position).getType().contains("artist")) {
            holder.artistText.setText("Artist");
        }
        if (itemList.get(position).getType().contains("album")) {
            holder.artistText.setText("Album");
        }
        if (itemList.get(position).getType().contains("playlist")) {
            // The count is concatenated as text, so a count of 12 shows "12 tracks".
            holder.artistText.setText(itemList.get(position).getCount() + " tracks");
        }


        // Artists use the separate artistCover view and every other type uses songCover; both
        // visibilities are set on each bind because a recycled holder may last have shown the
        // other kind.
        if (!itemList.get(position).getType().contains("artist")) {

            //visibility setup
            holder.songCover.setVisibility(View.VISIBLE);
            holder.artistCover.setVisibility(View.GONE);


            // An image load is started only for a non-empty logo URL; DiskCacheStrategy.ALL caches
            // both the fetched and the center-cropped image on disk, and the placeholder shows
            // until the load completes.
            if (!itemList.get(position).getLogo().equalsIgnoreCase("")) {
                try {
                    final RequestOptions requestOptions = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.song_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);

                    // Glide.with(context) ties the request to the activity's lifecycle; any
                    // exception while building the request is only printed, leaving the row
                    // without a loaded cover.
                    Glide.with(context)
                            .load(itemList.get(position).getLogo())
                            .apply(requestOptions)
                            .into(holder.songCover);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            //artist image

            //visibility setup
            holder.songCover.setVisibility(View.GONE);
            holder.artistCover.setVisibility(View.VISIBLE);

            // Same loading rules as the non-artist branch, but the result goes into artistCover.
            if (!itemList.get(position).getLogo().equalsIgnoreCase("")) {
                try {
                    final RequestOptions requestOptions = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.song_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);

                    Glide.with(context)
                            .load(itemList.get(position).getLogo())
                            .apply(requestOptions)
                            .into(holder.artistCover);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // The lambda captures the position from this bind, and every branch below reads the item
        // at that index when tapped.
        holder.itemView.setOnClickListener(view -> {
            if (NetworkUtil.isConnected(context)) {
                if (itemList.get(position).getType().contains("track")) {
                    Intent intent = new Intent(context, SingleSongPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    // Track taps pass the whole result list plus this index, so the player
                    // receives every result in the section; the cast needs the list to be an
                    // ArrayList at runtime, and putParcelableArrayList needs its items to be
                    // Parcelable.
                    bundle.putParcelableArrayList("data", (ArrayList) itemList);
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

                if (itemList.get(position).getType().contains("artist")) {
                    Intent intent = new Intent(context, ArtistDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Only the tapped artist item is parcelled for the detail screen.
                    bundle.putParcelable("data", itemList.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

                // Albums and playlists go to the same activity; they are sent as separate extras
                // rather than a parcel, and the type string is included so both kinds can share
                // that screen.
                if (itemList.get(position).getType().contains("playlist") || itemList.get(position).getType().contains("album")) {
                    Intent intent = new Intent(context, AudioPlayerActivity.class);
                    intent.putExtra("type", itemList.get(position).getType());
                    intent.putExtra("title", itemList.get(position).getTitle());
                    intent.putExtra("logo", itemList.get(position).getLogo());
                    intent.putExtra("count", itemList.get(position).getCount());
                    intent.putExtra("slug", itemList.get(position).getSlug());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    @NonNull
    public MeroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row layout's parameters while
        // leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_search_single_item, parent, false);
        return new MeroViewHolder(view);
    }


    /**
     * Holds the views of one inflated row so each bind skips the findViewById lookups.
     */
    class MeroViewHolder extends RecyclerView.ViewHolder {

        TextView titleText, artistText;
        ImageView songCover;
        ImageView artistCover;

        public MeroViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.title);
            artistText = itemView.findViewById(R.id.artist_name);
            songCover = itemView.findViewById(R.id.song_cover);
            artistCover = itemView.findViewById(R.id.artist_cover);
        }
    }
}
