/*
 * Shows NotificationItems in a RecyclerView, one inflated notification_single_item row each, with
 * message, type, age label, a type icon and an unread dot. Rows are bound from the current list on
 * demand; addPaginatedData swaps that list and redraws everything. A tap hides the row's dot at
 * once and passes the item to the NotificationClickListener given at construction.
 */
package com.vellania.geet.notificationlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.R;
import com.vellania.geet.utils.CircleImageView;
import com.vellania.geet.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationRecyclerAdapter.MeroViewHolder> {

    /**
     * Package-private, so only code in this package can supply the click callback.
     */
    interface NotificationClickListener {
        void onNotificationClicked(NotificationItem notificationItem);
    }

    private List<NotificationItem> notificationItemList;
    private Activity context;
    private NotificationClickListener notificationClickListener;
    private int newCount;

    public NotificationRecyclerAdapter( List<NotificationItem> notificationItemList,  Activity context, NotificationClickListener notificationClickListener, int newCount) {
        this.notificationItemList = notificationItemList;
        this.context = context;
        this.notificationClickListener = notificationClickListener;
        this.newCount = newCount;
    }

    /**
     * Replaces the list rather than appending, so the caller must pass every item to show, old
     * pages included.
     */
    public void addPaginatedData(List<NotificationItem> list) {
        this.notificationItemList = list;
        // Rebinds all rows, since no insert range is reported.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return notificationItemList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MeroViewHolder holder, final int position) {

        // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up.
        if (notificationItemList.get(position).getIsViewed()) {
            holder.unreadIndicator.setVisibility(View.INVISIBLE);
        } else {
            holder.unreadIndicator.setVisibility(View.VISIBLE);
        }
        holder.messageText.setText(notificationItemList.get(position).getMessage());
        holder.typeText.setText(notificationItemList.get(position).getType());
        // createdAt goes through Utils.convertDateToMillis then Utils.getTime, and " ago" is
        // appended to the result.
        holder.dateText.setText(Utils.getTime(Utils.convertDateToMillis(notificationItemList.get(position).getCreatedAt()))+" ago");

        // Album, track, crbt and playlist all share the songs icon.
        if (notificationItemList.get(position).getType().equalsIgnoreCase("album") || notificationItemList.get(position).getType().equalsIgnoreCase("track") || notificationItemList.get(position).getType().equalsIgnoreCase("crbt") || notificationItemList.get(position).getType().equalsIgnoreCase("playlist")) {
            Picasso.with(context).load(R.drawable.noti_songs).into(holder.imageView);
        }

        if (notificationItemList.get(position).getType().equalsIgnoreCase("package")) {
            Picasso.with(context).load(R.drawable.noti_package).into(holder.imageView);
        }
        if (notificationItemList.get(position).getType().equalsIgnoreCase("ads")) {
            Picasso.with(context).load(R.drawable.noti_ad).into(holder.imageView);
        }

        if (notificationItemList.get(position).getType().equalsIgnoreCase("alert")) {
            Picasso.with(context).load(R.drawable.noti_alert).into(holder.imageView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the view is changed; the item's isViewed is left as it was, so a later
                // rebind shows the dot again unless the list is refreshed.
                holder.unreadIndicator.setVisibility(View.INVISIBLE);
                notificationClickListener.onNotificationClicked(notificationItemList.get(position));
            }
        });

    }

    @NonNull
    @Override
    public MeroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_single_item, parent, false);
        return new MeroViewHolder(view);
    }

    /**
     * Looks up the row's views once when it is created, so onBindViewHolder only sets their
     * content.
     */
    class MeroViewHolder extends RecyclerView.ViewHolder {

        TextView messageText;
        TextView typeText;
        TextView dateText;
        CircleImageView imageView;
        CircleImageView unreadIndicator;

        public MeroViewHolder(@NonNull View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.message);
            typeText = itemView.findViewById(R.id.type);
            dateText = itemView.findViewById(R.id.date);
            imageView = itemView.findViewById(R.id.image);
            unreadIndicator = itemView.findViewById(R.id.unread);
        }
    }

}
