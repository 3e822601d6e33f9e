/*
 * Shows search results in a RecyclerView and, once a native ad has loaded, places an ad row after
 * every four results. getItemCount, getItemViewType, onBindViewHolder and the row click handler
 * all share one rule. While adItems is empty, rows map one to one onto results. Once it holds an
 * ad, rows 4, 9, 14 and so on are ads, and a result row's index is its position minus position /
 * 5. onAdsLoaded fills adItems and triggers a full rebind, and showFacebookAds picks or fetches
 * the ad for each ad row and binds it into an AdsViewHolder.
 */
package com.vellania.geet.adapter.audio;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.vellania.geet.R;
import com.vellania.geet.audio.entity.searchdata.SearchData;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Acts both as the list adapter and as the ad manager's listener, so ad loading and row layout
 * work from the same adItems state.
 */
public class AudioSearchViewAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NativeAdsManager.Listener {

    public String TAG = AudioSearchViewAllAdapter.class.getSimpleName();

    private static final int CONTENT_TYPE = 0;
    private static final int AD_TYPE_FULL = 1;
    /**
     * With ads present, a row whose position plus one is a multiple of 5 is an ad. For any row,
     * position / 5 is both that ad's index in adItems and the number of ad rows above a later
     * result row.
     */
    private static final int AD_DISPLAY_FREQUENCY = 5;

    private Context mContext;

    private SearchData audioData;

    private OnClickListener clickListener;

    private NativeAdsManager mNativeAdsManager;

    /**
     * Ads in slot order, where index k serves the ad row at position 5k + 4. Whether this list is
     * empty switches every position calculation between the results-only layout and the layout
     * with ads.
     */
    private List<NativeAd> adItems;

    /**
     * Ad most recently fetched or picked, shared by onAdsLoaded and showFacebookAds;
     * showFacebookAds reassigns it before it binds anything.
     */
    private NativeAd mAdItem;


    public AudioSearchViewAllAdapter(Context context, SearchData audioData, OnClickListener clickListener) {

        this.mContext = context;

        this.audioData = audioData;

        this.clickListener = clickListener;

        Realm.getDefaultInstance();

        // Starts empty, so the adapter first lays out results only, with no ad rows.
        adItems = new ArrayList<>();

    }


    /**
     * Holds the views of the fb_native_grid_ad_song layout, looked up once so that showFacebookAds
     * can fill them on every bind without searching the view tree again.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder {

        private View container;
        private LinearLayout adsMainLayout;
        private LinearLayout nitvMainLayout;

        private RelativeLayout adImageLayout;

        private AdIconView adIconView;
        private TextView adTitleView;
        private TextView adBodyView;
        private LinearLayout adChoicesView;
        private MediaView adMediaView;
        private TextView adSocialContextView;
        private TextView adSponsoredView;
        private Button adCallToAction;
        private ImageView gridNitvNative;

        public AdsViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            adsMainLayout = (LinearLayout) container.findViewById(R.id.adsMainLayout);
            nitvMainLayout = (LinearLayout) itemView.findViewById(R.id.adsMainLayouts);

            adImageLayout = (RelativeLayout) itemView.findViewById(R.id.adImageLayout);

            adIconView = (AdIconView) itemView.findViewById(R.id.adIconView);
            adTitleView = (TextView) itemView.findViewById(R.id.adTitleView);
            adBodyView = (TextView) itemView.findViewById(R.id.adBodyView);
            adChoicesView = (LinearLayout) itemView.findViewById(R.id.adChoicesView);
            adMediaView = (MediaView) itemView.findViewById(R.id.adMediaView);
            adSocialContextView = (TextView) itemView.findViewById(R.id.adSocialContextView);
            adSponsoredView = (TextView) itemView.findViewById(R.id.adSponsoredView);
            adCallToAction = (Button) itemView.findViewById(R.id.adCallToAction);
            gridNitvNative = (ImageView) itemView.findViewById(R.id.adNitvGridImageViews);

        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns only AD_TYPE_FULL or CONTENT_TYPE, so one of these two branches
        // handles every row type this adapter produces.
        if (viewType == AD_TYPE_FULL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fb_native_grid_ad_song, parent, false);
            return new AdsViewHolder(view);
        } else if (viewType == CONTENT_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_view_all_single, parent, false);
            return new MeroViewHolder(view);
        }

        return null;
    }

    /**
     * Once an ad has loaded, the total adds one ad row after every four results. For example, 12
     * results give 14 rows.
     */
    @Override
    public int getItemCount() {

        // (contentCount - 1) / 4 counts only the ad rows that have a result below them. 4 results
        // give 0 ad rows and 5 give 1. An empty list gives (0 - 1) / 4, which Java truncates to 0,
        // so nothing is shown.
        if (adItems != null && adItems.size() != 0) {
            int contentCount = audioData.getItemList().size();
            return contentCount + (contentCount - 1) / (AD_DISPLAY_FREQUENCY - 1);
        } else {
            return audioData.getItemList().size();
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Ad rows are the last row of each block of five (positions 4, 9, 14), which matches the
        // rows getItemCount adds.
        if (adItems.size() != 0) {
            if ((position + 1) % AD_DISPLAY_FREQUENCY == 0) {
                return AD_TYPE_FULL;
            } else {
                return CONTENT_TYPE;
            }
        } else {
            // Without ads both branches give CONTENT_TYPE, so every row is a result.
            if (position % AD_DISPLAY_FREQUENCY == 0) {
                return CONTENT_TYPE;
            } else {
                return CONTENT_TYPE;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == AD_TYPE_FULL) {
            showFacebookAds(holder, adItems, position);
        } else if (holder.getItemViewType() == CONTENT_TYPE) {
            int contentPosition;
            if (adItems.size() != 0) {
                // Subtracts the ad rows above this one. Row 5 shows result 4 and row 10 shows
                // result 8, because rows 4 and 9 are ads.
                contentPosition = position - (position / AD_DISPLAY_FREQUENCY);
            } else {
                contentPosition = position;
            }

            setTheView((MeroViewHolder) holder, contentPosition);
        }
    }


    /**
     * Binds a result index, already stripped of ad rows, into a possibly recycled holder. Each
     * branch sets the visibility of every optional view, so a holder reused from an artist row
     * shows its cover again, and the reverse.
     */
    private void setTheView(final MeroViewHolder holder, int position) {

        holder.titleView.setText(audioData.getItemList().get(position).getTitle());


        // Artist results, matched ignoring case, get a centered title and only the artist image;
        // the cover, track and collection layouts are hidden.
        if ( audioData.getItemList().get(position).getType().equalsIgnoreCase("artist") ){
            holder.titleView.setGravity(Gravity.CENTER);
            holder.coverView.setVisibility(View.GONE);
            holder.singleLayout.setVisibility(View.GONE);
            holder.playlistLayout.setVisibility(View.GONE);
            holder.artistCoverView.setVisibility(View.VISIBLE);

            // Any exception while building the image request is printed, and the row keeps its
            // title without a new image.
            try {

                RequestOptions requestOption = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.song_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                Glide.with(mContext)
                        .load(audioData.getItemList().get(position).getLogo())
                        .apply(requestOption)
                        .into(holder.artistCoverView);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }else{
            holder.artistCoverView.setVisibility(View.GONE);
            holder.coverView.setVisibility(View.VISIBLE);
            holder.titleView.setGravity(Gravity.START);


            // Tracks show the single-play layout. Any other type that is not an artist shows the
            // collection layout with its item count.
            if (audioData.getItemList().get(position).getType().equalsIgnoreCase("track")){
                holder.singleLayout.setVisibility(View.VISIBLE);
                holder.playlistLayout.setVisibility(View.GONE);
            }else{
                holder.singleLayout.setVisibility(View.GONE);
                holder.playlistLayout.setVisibility(View.VISIBLE);
                holder.songCount.setText(String.valueOf(audioData.getItemList().get(position).getCount()));
            }

            try {

                RequestOptions requestOption = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.song_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                Glide.with(mContext)
                        .load(audioData.getItemList().get(position).getLogo())
                        .apply(requestOption)
                        .into(holder.coverView);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }



    }


    /**
     * Holds a result row's views and reports taps with the result index, not the adapter row.
     */
    class MeroViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        ImageView coverView;
        ImageView artistCoverView;
        private LinearLayout singleLayout;
        private LinearLayout playlistLayout;
        private TextView songCount;

        public MeroViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.album_name);
            coverView = (ImageView) view.findViewById(R.id.album_cover);
            artistCoverView = (ImageView) view.findViewById(R.id.artist_cover);
            singleLayout = (LinearLayout) view.findViewById(R.id.single_play);
            playlistLayout = (LinearLayout) view.findViewById(R.id.playlist_layout);
            songCount = (TextView) view.findViewById(R.id.tracks_number);

            // The whole row, not only a child view, receives taps.
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            Timber.e(TAG, "onClick: ");

            // Removes the ad offset the same way onBindViewHolder does, so the listener gets an
            // index into audioData.getItemList(). With ads loaded, tapping row 10 reports 8.
            int actualPosition = 0;
            if (adItems.size() != 0) {
                int adPosition = getAdapterPosition() / AD_DISPLAY_FREQUENCY;
                actualPosition = getAdapterPosition() - adPosition;
            } else {
                actualPosition = getAdapterPosition();
            }

            clickListener.onClick(audioData, actualPosition);


        }

    }


    /**
     * Receives the whole search data plus the tapped result's index within its item list.
     */
    public interface OnClickListener {

        void onClick(SearchData audioData, int position);

    }

    /**
     * Replaces the results and rebinds all rows. Ads already loaded stay in adItems and keep their
     * slots.
     */
    public void sendNotifyData(SearchData audioData) {
        this.audioData = audioData;
        notifyDataSetChanged();
    }


    /**
     * Only logs. If no ad ever loads, adItems stays empty and the list keeps the results-only
     * layout.
     */
    @Override
    public void onAdError(AdError adError) {
        Log.d("home list", "onAdError: " + adError.getErrorMessage());
    }

    /**
     * Each callback appends one ad. The first one adds the ad rows to getItemCount. The full rebind then lets
     * getItemViewType start placing ads.
     */
    @Override
    public void onAdsLoaded() {

        // The ad taken here becomes the next slot in adItems.
        mAdItem = mNativeAdsManager.nextNativeAd();
        adItems.add(mAdItem);

        notifyDataSetChanged();

    }

    /**
     * Binds the ad for slot position / 5, so row 4 uses adItems[0] and row 9 uses adItems[1]. If
     * that slot has no ad yet, one more is taken from the manager and appended, so slots fill in
     * order as ad rows come into view.
     */
    private void showFacebookAds(RecyclerView.ViewHolder holder, List<NativeAd> nativeAd, int position) {

        int adsSize = nativeAd.size();
        int pos = position / AD_DISPLAY_FREQUENCY;

        if (adsSize > pos) {
            mAdItem = nativeAd.get(pos);
        } else {

            mAdItem = mNativeAdsManager.nextNativeAd();
            nativeAd.add(mAdItem);
        }


        final AdsViewHolder adsViewHolder = (AdsViewHolder) holder;

        LinearLayout mainLayout = adsViewHolder.adsMainLayout;
        // Collapses the ad layout when the slot has no ad or the row is at position 0.
        if (mAdItem != null && position != 0) {
            mainLayout.setVisibility(View.VISIBLE);

            AdIconView adIconView = adsViewHolder.adIconView;
            TextView adTitleView = adsViewHolder.adTitleView;
            TextView adBodyView = adsViewHolder.adBodyView;
            LinearLayout adChoicesView = adsViewHolder.adChoicesView;
            MediaView adMediaView = adsViewHolder.adMediaView;
            TextView adSocialContextView = adsViewHolder.adSocialContextView;
            TextView adSponsoredView = adsViewHolder.adSponsoredView;
            Button adCallToAction = adsViewHolder.adCallToAction;

            ViewGroup.LayoutParams adImageLayout = adsViewHolder.adImageLayout.getLayoutParams();
            // The ad image area is one third of the screen width, for example 360 px on a display
            // 1080 px wide.
            adImageLayout.height = mContext.getResources().getDisplayMetrics().widthPixels / 3;

            adTitleView.setText(mAdItem.getAdvertiserName());
            adBodyView.setText(mAdItem.getAdBodyText());
            adSocialContextView.setText(mAdItem.getAdSocialContext());
            adSponsoredView.setText(mAdItem.getSponsoredTranslation());
            adCallToAction.setText(mAdItem.getAdCallToAction());

            // Clears the previous AdChoices view first, so a recycled holder carries exactly one.
            adChoicesView.removeAllViews();
            AdChoicesView choicesView = new AdChoicesView(mContext, mAdItem, true);
            adChoicesView.addView(choicesView);

            // Only the call-to-action button and the media view are registered as clickable; the
            // row container is passed as the ad's view.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(adCallToAction);
            clickableViews.add(adMediaView);

            mAdItem.registerViewForInteraction(adsViewHolder.container, adMediaView, adIconView, clickableViews);
        } else {
            mainLayout.setVisibility(View.GONE);
        }


    }


}
