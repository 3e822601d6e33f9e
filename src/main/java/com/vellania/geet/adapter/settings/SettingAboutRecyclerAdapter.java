/*
 * Builds the About rows of the settings screen, each an icon resource paired with a title. A tap
 * on one of the first three positions opens WebViewAcitivity with a page URL made from
 * LinkConfig.BASE_URL. The page depends on the position, not on the title text, so the titles must
 * be given in that order.
 */
package com.vellania.geet.adapter.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.R;
import com.vellania.geet.WebViewAcitivity;
import com.vellania.geet.utils.LinkConfig;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class SettingAboutRecyclerAdapter extends RecyclerView.Adapter<SettingAboutRecyclerAdapter.ViewHolder> {

    private Activity context;
    /**
     * Read by the same index as titles, so it needs at least as many entries as titles.
     */
    private final int[] icons;
    private final String[] titles;

    public SettingAboutRecyclerAdapter(Activity context, int[] icons, String[] titles) {
        this.context = context;
        this.icons = icons;
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        // The row count comes from titles alone. An icons array shorter than titles makes
        // onBindViewHolder index past its end.
        return titles.length;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Try the cached icon first, fall back to a normal load
        Picasso.with(context).load(icons[position]).networkPolicy(NetworkPolicy.OFFLINE).into(holder.about_icon, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                // This retry has no offline policy, so Picasso may fetch the image normally after
                // the cache-only attempt fails.
                Picasso.with(context).load(icons[position]).into(holder.about_icon);
            }
        });
        // The title is set right away, whatever the outcome of the image load.
        holder.about_terms_title.setText(titles[position]);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The inflater comes from the activity held by the adapter rather than from the parent
        // view.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.setting_about_single_item, null);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView about_icon;
        private TextView about_terms_title;

        public ViewHolder(View v) {
            super(v);
            // The whole row takes taps, and this holder acts as its own click listener.
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            about_icon = (ImageView) v.findViewById(R.id.about_icon);
            about_terms_title = (TextView) v.findViewById(R.id.about_terms_title);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) while the row is not bound to
            // a position. That value matches no case, so the tap does nothing.
            int position = getAdapterPosition();
            switch (position) {
                case 0:
                    // The page path and an app query parameter are appended to BASE_URL, and the
                    // result is passed to the web view activity as the "url" extra.
                    String terms_url = LinkConfig.BASE_URL + "setting/terms" + "?app=" + "geet";
                    Intent terms = new Intent(context, WebViewAcitivity.class);
                    terms.putExtra("url", terms_url);
                    context.startActivity(terms);
                    break;

                case 1:
                    // Same URL pattern as the terms row, with the privacy-policy path.
                    String privacy_url = LinkConfig.BASE_URL + "setting/privacy-policy" + "?app=" + "geet";
                    Intent privacy = new Intent(context, WebViewAcitivity.class);
                    privacy.putExtra("url", privacy_url);
                    context.startActivity(privacy);
                    break;

                case 2:
                    // Same URL pattern, with the about-us path. Any position past 2 matches no
                    // case and opens nothing.
                    String aboutus_url = LinkConfig.BASE_URL + "setting/aboutus" + "?app=" + "geet";
                    Intent aboutus = new Intent(context, WebViewAcitivity.class);
                    aboutus.putExtra("url", aboutus_url);
                    context.startActivity(aboutus);
                    break;
            }
        }
    }
}
