/*
 * Lists a user's saved playlists as rows that show only each playlist's name. The activity
 * argument is ignored, and the list is held by reference, so changes to it appear once the caller
 * notifies the adapter.
 */
package com.vellania.geet.adapter.audio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.R;
import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

import java.util.List;

public class AddToPlaylistRecyclerAdapter extends RecyclerView.Adapter<AddToPlaylistRecyclerAdapter.MeroViewHolder> {

    private List<UserSavedPlaylistList> userSavedPlaylists;

    public AddToPlaylistRecyclerAdapter(Activity activity, List<UserSavedPlaylistList> userSavedPlaylists) {
        this.userSavedPlaylists = userSavedPlaylists;

    }

    @Override
    public int getItemCount() {
        return userSavedPlaylists.size();
    }

    @Override
    public void onBindViewHolder(final MeroViewHolder holder, final int position) {
        // No click handling is attached, so these rows only display.
        holder.playlistName.setText(userSavedPlaylists.get(position).getName());
    }

    @Override
    public MeroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's layout parameters from XML are not applied
        // and the layout manager supplies defaults.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_name, null);
        return new MeroViewHolder(view);
    }

    class MeroViewHolder extends RecyclerView.ViewHolder {
        TextView playlistName;

        public MeroViewHolder(View itemView) {
            super(itemView);
            playlistName = (TextView) itemView.findViewById(R.id.playlist_name);
        }


    }
}
