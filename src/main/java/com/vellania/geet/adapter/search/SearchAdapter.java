/*
 * Lists plain strings in a RecyclerView, one search_single_item row each, and handles no taps.
 * Unless the adapter is built with fromAudioViewAll true, the first row is shown as a prompt that
 * wraps the entry in quotes after "Search For", and every later row shows its text unchanged.
 */
package com.vellania.geet.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.R;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<String> searchChannelNameList;
    private boolean fromAudioViewAll;

    public SearchAdapter(Context mContext, ArrayList<String> searchChannelNameList, boolean fromAudioViewAll) {
        this.mContext = mContext;
        this.searchChannelNameList = searchChannelNameList;
        this.fromAudioViewAll = fromAudioViewAll;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before any results exist.
        return searchChannelNameList != null ? searchChannelNameList.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String name = searchChannelNameList.get(position);
        if (!fromAudioViewAll) {
            // Example with the flag false and the list ["rock", "rock ballads"]: row 0 reads
            // Search For "rock" and row 1 reads rock ballads. With the flag true, both rows show
            // the plain text.
            if (position == 0) {
                holder.nameView.setText("Search For \"" + name + "\"");
            } else {
                holder.nameView.setText(name);
            }
        } else {
            holder.nameView.setText(name);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflating with a null parent drops the layout_ attributes on the root of the row XML, so
        // RecyclerView gives the row its default layout params.
        View v = inflater.inflate(R.layout.search_single_item, null);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.search_name);
        }
    }
}
