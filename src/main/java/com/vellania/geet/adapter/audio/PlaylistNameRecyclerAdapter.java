/*
 * Shows the user's saved playlists as a list of names, one playlist_text row each, and hands the
 * tapped UserSavedPlaylistList entry to the listener given at construction. notify replaces the
 * backing list and redraws every row.
 */
package com.vellania.geet.adapter.audio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.R;
import com.vellania.geet.entity.audio.userplaylist.UserSavedPlaylistList;

import java.util.List;

public class PlaylistNameRecyclerAdapter extends RecyclerView.Adapter<PlaylistNameRecyclerAdapter.MeroViewHolder> {

    /**
     * Holds only the name view, looked up once per inflated row.
     */
    class MeroViewHolder extends RecyclerView.ViewHolder {
        TextView playlistName;
        public MeroViewHolder(@NonNull View itemView) {
            super(itemView);
            playlistName = itemView.findViewById(R.id.playlist_name);
        }
    }

    private Activity context;
    private List<UserSavedPlaylistList> list;
    private OnItemClickListener clickListener;

    public PlaylistNameRecyclerAdapter(Activity context, List<UserSavedPlaylistList> list, OnItemClickListener clickListener) {
        this.context = context;
        this.list = list;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Swaps the list reference and rebinds all rows, since old and new positions need not
     * correspond.
     */
    public void notify(List<UserSavedPlaylistList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void OnItemClick(UserSavedPlaylistList list);
    }

    @Override
    public void onBindViewHolder(@NonNull MeroViewHolder holder, int position) {
        // Each row shows just the playlist name; the tap passes the whole entry bound at this
        // position, not its index.
        holder.playlistName.setText(list.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.OnItemClick(list.get(position));
            }
        });
    }

    @NonNull
    @Override
    public MeroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.playlist_text, parent, false);
        return new MeroViewHolder(view);
    }

}
