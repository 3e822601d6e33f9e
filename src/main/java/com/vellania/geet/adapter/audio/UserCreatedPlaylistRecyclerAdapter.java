/*
 * Lists the user's saved playlists, showing each name, a track count taken from the size of its
 * item list, and fixed placeholder art. Row taps and the menu icon hand the playlist to the
 * OnPlaylistItemClickListener given at construction, so the caller decides what each tap does. The
 * download button is hidden on every bind. notify swaps in a new list and redraws all rows.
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
import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

import java.util.List;

public class UserCreatedPlaylistRecyclerAdapter
        extends RecyclerView.Adapter<UserCreatedPlaylistRecyclerAdapter.MeroViewHolder>
{

    private Activity context;
    private List<UserSavedPlaylistList> userSavedPlaylist;
    private UserCreatedPlaylistRecyclerAdapter.OnPlaylistItemClickListener clickListener;

    public UserCreatedPlaylistRecyclerAdapter(Activity context, List<UserSavedPlaylistList> playlistList,
                                              UserCreatedPlaylistRecyclerAdapter.OnPlaylistItemClickListener clickListener) {
        this.context = context;
        this.userSavedPlaylist = playlistList;
        this.clickListener = clickListener;
    }

    /**
     * Callback supplied by the caller: onItemClick gets row taps and onMenuClick gets menu icon
     * taps, each with the playlist at that row.
     */
    public interface OnPlaylistItemClickListener {
        void onItemClick(UserSavedPlaylistList playlist);
        void onMenuClick(UserSavedPlaylistList playlist);
    }

    @Override
    public int getItemCount() {
        return userSavedPlaylist.size();
    }


    /**
     * It takes a list, so it overloads rather than overrides Object.notify(); the list reference
     * is replaced, not copied, before every row is rebound.
     */
    public void notify(List<UserSavedPlaylistList> userSavedPlaylist){
        this.userSavedPlaylist=userSavedPlaylist;
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(@NonNull MeroViewHolder holder, int position) {

        holder.nameText.setText(userSavedPlaylist.get(position).getName());
        // The count is the size of the playlist's item list, so a playlist holding 3 items shows
        // "3 tracks".
        holder.artistText.setText(userSavedPlaylist.get(position).getItem().size() + " tracks");
        // The art is always the placeholder drawable; no image is loaded for saved playlists.
        holder.audioArt.setImageResource(R.drawable.playlist_placeholder);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time selects the playlist passed to the caller's
                // listener.
                UserCreatedPlaylistRecyclerAdapter.this.clickListener.onItemClick(userSavedPlaylist.get(position));
            }
        });

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCreatedPlaylistRecyclerAdapter.this.clickListener.onMenuClick(userSavedPlaylist.get(position));
            }
        });

        // The download button is hidden on every bind, and the listener below does nothing even if
        // it is shown.
        holder.downloadButton.setVisibility(View.GONE);

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { }
        });

    }

    @Override
    @NonNull
    public MeroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the shared single_audio_item layout, which supplies the menu, art and download
        // views looked up in the holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_audio_item,
                parent, false);
        return new MeroViewHolder(view);
    }

    class MeroViewHolder extends RecyclerView.ViewHolder {

        TextView nameText , artistText;
        ImageView menuButton, audioArt, downloadButton;

        public MeroViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.audio_name);
            artistText = itemView.findViewById(R.id.artist_name);
            menuButton = itemView.findViewById(R.id.menu);
            audioArt = itemView.findViewById(R.id.audio_art);
            downloadButton = itemView.findViewById(R.id.download);

        }

    }
}
