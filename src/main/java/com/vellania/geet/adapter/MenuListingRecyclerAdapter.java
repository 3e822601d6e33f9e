/*
 * Shows a fixed menu as rows of icon and title taken from two parallel arrays of resource ids
 * indexed by position, and forwards row taps to a listener that may be set after construction. The
 * row count comes from the icon array alone, so the title array must be at least as long.
 */
package com.vellania.geet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.R;

public class MenuListingRecyclerAdapter extends RecyclerView.Adapter<MenuListingRecyclerAdapter.MeroViewHolder> {

    private int[] iconList;
    private int[] titleList;
    private Context context;
    public ListItemListener listItemListener;

    public MenuListingRecyclerAdapter(int[] iconList, int[] titleList, Context context) {
        this.iconList = iconList;
        this.titleList = titleList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Only the icon array sets the count; with 5 icons and 4 titles, binding row 4 reads past
        // the title array and throws.
        return iconList.length;
    }

    public void setListItemListener(ListItemListener listItemListener) {
        this.listItemListener = listItemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull MeroViewHolder holder, final int position) {
        holder.menuIcon.setImageResource(iconList[position]);

        // setText with an int treats it as a string resource id, not as a number to print.
        holder.menuTitle.setText(titleList[position]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before setListItemListener is called are dropped rather than
                // failing.
                if (listItemListener != null) {
                    // Reports the position captured when this row was bound.
                    listItemListener.onItemClickListener(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public MeroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_single_item, parent, false);
        return new MeroViewHolder(view);
    }

    public class MeroViewHolder extends RecyclerView.ViewHolder {
        public ImageView menuIcon;
        public TextView menuTitle;

        public MeroViewHolder(View itemView) {
            super(itemView);
            menuIcon = itemView.findViewById(R.id.menu_icon);
            menuTitle = itemView.findViewById(R.id.menu_title);

        }

    }
    public interface ListItemListener {
        void onItemClickListener(int position);
    }
}
