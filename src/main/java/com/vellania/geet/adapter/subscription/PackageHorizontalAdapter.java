/*
 * Shows a horizontal row of subscription plans, one card per Price, with its name, its price
 * followed by a slash, and its type. Each card's button reads "Bought" or "Subscribe", or is
 * hidden. Which one depends on the expiry flag and on whether the card's type matches the
 * purchased package given at construction, ignoring case. notifyDataChanged swaps in a new list
 * and redraws every card.
 */
package com.vellania.geet.adapter.subscription;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.R;
import com.vellania.geet.entity.packagedata.Price;

import java.util.List;

public class PackageHorizontalAdapter extends RecyclerView.Adapter<PackageHorizontalAdapter.MeroViewHolder> {

    private Activity context;
    /**
     * Read on every bind and by getItemCount, so it must not be null; notifyDataChanged replaces
     * the reference rather than editing it.
     */
    private List<Price> packageList;
    private boolean isExpired;
    /**
     * Plan type of the bought package, matched against Price.getType(); null or empty means
     * nothing is bought.
     */
    private String purchasedPackage;
    public PackageHorizontalAdapter(Activity context, List<Price> packageList,boolean isExpired,String purchasedPackage){
        this.context=context;
        this.packageList = packageList;
        this.isExpired = isExpired;
        this.purchasedPackage = purchasedPackage;
    }

    @Override
    public int getItemCount() {
        return packageList.size();
    }

    public void notifyDataChanged(List<Price>packageList){
        this.packageList = packageList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder (@NonNull MeroViewHolder holder,int position){

        // The button's text and visibility are only set while not expired; a null purchasedPackage
        // counts as none.
        if(!isExpired) {
            if(purchasedPackage != null && !purchasedPackage.isEmpty()){
                // Example: with "monthly" bought, a "Monthly" card shows a visible "Bought"
                // button, while a "Yearly" card's button turns INVISIBLE and still keeps its space
                // in the layout.
                if(packageList.get(position).getType().equalsIgnoreCase(purchasedPackage)) {
                    holder.subscribeButton.setText("Bought");
                    holder.subscribeButton.setVisibility(View.VISIBLE);
                }
                else {
                    holder.subscribeButton.setVisibility(View.INVISIBLE);
                }
            }else {
                holder.subscribeButton.setText("Subscribe");
            }
        }

        holder.title.setText(packageList.get(position).getName());
        // A price of 500 is shown as "500/".
        holder.price.setText(packageList.get(position).getPrice()+"/");
        holder.timeSpan.setText(packageList.get(position).getType());
    }

    @NonNull
    @Override
    public MeroViewHolder onCreateViewHolder (@NonNull ViewGroup parent,int viewType){
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        return new MeroViewHolder(LayoutInflater.from(context).inflate(R.layout.subscription_single_item, parent, false));
    }

    class MeroViewHolder extends RecyclerView.ViewHolder {
        TextView title, price, timeSpan;
        Button subscribeButton;
        public MeroViewHolder (@NonNull View view){
            super(view);
            title = view.findViewById(R.id.plan_title);
            price = view.findViewById(R.id.plan_price);
            timeSpan = view.findViewById(R.id.time_span);
            TextView discount = view.findViewById(R.id.discount);
            subscribeButton = view.findViewById(R.id.subscribe_btn);
        }
    }
}
