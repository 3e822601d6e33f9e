/*
 * Shows recent search queries as a RecyclerView list, one text row per RecentSearchData with at
 * most twenty rows, and passes the query of a tapped row to the RecentQueryClickListener given by
 * the caller. notifyChanges swaps the list reference and redraws every row.
 */
package com.vellania.geet.adapter.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.R;
import com.vellania.geet.audio.search.RecentSearchData;

import java.util.List;

public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.MeroViewHolder> {

    private Activity context;
    private List<RecentSearchData> recentSearchDataList;
    private RecentQueryClickListener onClickListener;

    public RecentSearchAdapter(Activity context, List<RecentSearchData> recentSearchDataList, RecentQueryClickListener onClickListener) {
        this.context = context;
        this.recentSearchDataList = recentSearchDataList;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        // Rows past the first twenty are never shown: a list of 35 entries gives 20 rows, one of 7
        // gives 7, and an empty list gives 0.
        int count = Math.min(recentSearchDataList.size(),20);
        return count;
    }

    /**
     * Only the reference is replaced. The twenty-row cap still applies through getItemCount, and
     * every visible row is rebound.
     */
    public void notifyChanges(List<RecentSearchData> recentSearchDataList){
        this.recentSearchDataList = recentSearchDataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MeroViewHolder meroViewHolder, int position) {
        meroViewHolder.titleView.setText(recentSearchDataList.get(position).getQuery());
        // The listener reads the current list field at click time, using the position this row was
        // bound with.
        meroViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onQueryClicked(recentSearchDataList.get(position).getQuery());
            }
        });
    }

    @NonNull
    @Override
    public MeroViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflating against the parent with attachToRoot false keeps the layout params from the
        // row XML and leaves attaching the row to RecyclerView.
        View audioView = inflater.inflate(R.layout.recent_search_single_item, viewGroup, false);
        MeroViewHolder holder = new MeroViewHolder(audioView);
        return holder;
    }

    class MeroViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public MeroViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Implemented by the host screen to receive the query text of the tapped row.
     */
    public interface RecentQueryClickListener{
        void onQueryClicked(@NonNull String query);
    }

}
