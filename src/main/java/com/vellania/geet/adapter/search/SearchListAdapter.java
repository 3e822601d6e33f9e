/*
 * Shows each string of a list unchanged in a search_single_item row, with no prompt row and no tap
 * handling.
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

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<String> searchChannelNameList;

    public SearchListAdapter(Context mContext, ArrayList<String> searchChannelNameList) {
        this.mContext = mContext;
        this.searchChannelNameList = searchChannelNameList;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return searchChannelNameList != null ? searchChannelNameList.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String name = searchChannelNameList.get(position);
        holder.nameView.setText(name);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The row is inflated with no parent, so the layout_ attributes on its root are not
        // applied.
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
