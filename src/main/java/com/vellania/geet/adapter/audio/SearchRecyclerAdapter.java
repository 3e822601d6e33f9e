/*
 * Shows search results grouped by category, where each row is a section with a heading, an
 * optional "all ..." link and a nested vertical list of that section's items. notifyDataChanged
 * swaps in a new section list and rebinds every row. A section with no items is blanked in place
 * rather than removed, so it still occupies a position. Tapping the link opens
 * AudioSearchViewAllActivity with the section's type and the section itself as extras.
 */
package com.vellania.geet.adapter.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.R;
import com.vellania.geet.audio.entity.searchdata.SearchData;
import com.vellania.geet.audio.search.AudioSearchViewAllActivity;

import java.util.List;

public class SearchRecyclerAdapter extends RecyclerView.Adapter<SearchRecyclerAdapter.MeroViewHolder>  {


    private List<SearchData> searchDataList;
    private Activity context;

    public SearchRecyclerAdapter(Activity context, List<SearchData> searchDataList) {
        this.context = context;
        this.searchDataList = searchDataList;
    }

    @Override
    public int getItemCount() {
        return searchDataList.size();
    }


    /**
     * The new list replaces the reference without copying, then every row is rebound.
     */
    public void notifyDataChanged(List<SearchData> searchDataList) {
        this.searchDataList = searchDataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MeroViewHolder holder, int position) {
        // Sections with no items are cleared.
        if (searchDataList.get(position).getItemList().size() > 0) {
            holder.typeText.setText(searchDataList.get(position).getType());

            // The link appears only when the section reports more than one page; a total of 1 or 0
            // hides it.
            if (searchDataList.get(position).getTotalPage() > 1) {
                holder.moreButton.setVisibility(View.VISIBLE);

                // As in the item adapter, these are separate contains checks, so the last keyword
                // that matches decides the link text.
                if (searchDataList.get(position).getType().contains("track")) {
                    holder.moreButton.setText("all tracks");
                }
                if (searchDataList.get(position).getType().contains("artist")) {
                    holder.moreButton.setText("all artists");
                }
                if (searchDataList.get(position).getType().contains("album")) {
                    holder.moreButton.setText("all albums");
                }
                if (searchDataList.get(position).getType().contains("playlist")) {
                    holder.moreButton.setText("all playlists");
                }
            } else {
                holder.moreButton.setVisibility(View.GONE);
            }
            // Every bind builds a new SearchItemListAdapter and layout manager for the section, so
            // the nested list is rebuilt each time the row is rebound.
            holder.itemRecycler.setHasFixedSize(true);
            holder.itemRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            holder.itemRecycler.setAdapter(new SearchItemListAdapter(context, searchDataList.get(position).getItemList()));
        } else {
            holder.typeText.setText("");
            holder.moreButton.setVisibility(View.GONE);
            // Removing the adapter clears rows that a recycled holder may still show from an
            // earlier non-empty section.
            holder.itemRecycler.setAdapter(null);
        }
    }

    @Override
    @NonNull
    public MeroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_search_vertical_single_item, parent, false);
        return new MeroViewHolder(view);
    }

    class MeroViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        TextView typeText, moreButton;
        RecyclerView itemRecycler;


        public MeroViewHolder(@NonNull View itemView) {
            super(itemView);

            typeText = itemView.findViewById(R.id.item_type);
            moreButton = itemView.findViewById(R.id.more);
            itemRecycler = itemView.findViewById(R.id.recycler_view);
            // The listener is attached once per holder; onClick reads getAdapterPosition when
            // tapped, so it acts on whichever section the holder is bound to at that moment.
            moreButton.setClickable(true);
            moreButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            Intent intent = new Intent(context, AudioSearchViewAllActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("category", searchDataList.get(position).getType());
            // The cast needs the SearchData object to implement Parcelable at runtime, or it
            // throws ClassCastException.
            bundle.putParcelable("view_all_data", (Parcelable) searchDataList.get(position));
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }


}
