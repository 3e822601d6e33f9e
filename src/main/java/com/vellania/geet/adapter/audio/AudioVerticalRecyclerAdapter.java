/*
 * Lists home-screen sections vertically; each row shows a section name, a horizontal strip of its
 * items and, when more exist, a View all link. onBindViewHolder builds a new
 * AudioHorizontalRecyclerAdapter for each row. It also attaches a scroll listener that asks the
 * fragment-scoped ViewAllPaginationViewModel for the section's next page. observeResponse then
 * merges the returned page into the same AudioData object and pushes it to that row's inner
 * adapter. Both paging and the View all link read and write entries of audioDataList by row
 * position.
 */
package com.vellania.geet.adapter.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellania.geet.R;
import com.vellania.geet.audio.entity.AudioData;
import com.vellania.geet.audio.entity.Item;
import com.vellania.geet.audio.entity.ViewAllPaginationResponse;
import com.vellania.geet.audio.musichomefragment.MusicHomeFragment;
import com.vellania.geet.audio.viewall.AudioViewAllActivity;
import com.vellania.geet.audio.viewall.ViewAllPaginationViewModel;
import com.vellania.geet.utils.LinkConfig;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AudioVerticalRecyclerAdapter extends RecyclerView.Adapter<AudioVerticalRecyclerAdapter.MeroViewHolder> {

    public String TAG = AudioVerticalRecyclerAdapter.class.getSimpleName();
    List<AudioData> audioDataList;
    Activity activity;
    /**
     * Passed unchanged to each inner adapter, so item taps go to the caller rather than to this
     * adapter.
     */
    private AudioHorizontalRecyclerAdapter.OnClickListener onClickListener;
    MusicHomeFragment homeFragment ;
    /**
     * Obtained from homeFragment when a page is first requested. ViewModelProviders returns the
     * same instance for that fragment, so all rows share it.
     */
    private ViewAllPaginationViewModel viewAllPaginationViewModel;

    public AudioVerticalRecyclerAdapter(List<AudioData> audioDataList, Activity activity, AudioHorizontalRecyclerAdapter.OnClickListener onClickListener, MusicHomeFragment homeFragment) {
        this.audioDataList = audioDataList;
        this.activity = activity;
        this.onClickListener = onClickListener;
        this.homeFragment =  homeFragment;
    }

    @Override
    public MeroViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view;

        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.playlist_single_item, null);

        MeroViewHolder mh = new MeroViewHolder(view);

        return mh;
    }


    @Override
    public void onBindViewHolder(final MeroViewHolder holder, final int position) {


        Timber.e(TAG, "onBindViewHolder: ");

        holder.titleView.setText(audioDataList.get(position).getName());

        holder.horizontalRecyclerView.setHasFixedSize(true);

        holder.horizontalRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        // A fresh inner adapter for each bind, over the same AudioData object that observeResponse
        // later grows.
        AudioHorizontalRecyclerAdapter mAdapter = new AudioHorizontalRecyclerAdapter(activity, audioDataList.get(position), audioDataList.get(position).getName(), onClickListener);

        holder.horizontalRecyclerView.setAdapter(mAdapter);

        holder.horizontalRecyclerView.setNestedScrollingEnabled(false);

        // View all appears when the server reports another page or when the section already holds
        // more than six items.
        if (audioDataList.get(position).getNextPageUrl() != null || audioDataList.get(position).getItems().size() > 6) {
            holder.viewAllView.setVisibility(View.VISIBLE);
        }
        // One-element arrays let the anonymous scroll listener change these counters, because Java
        // lets it capture only effectively final locals.
        final int[] mCurrentPage = new int[1];
        final int[] mRequestedPage = {0};
        final int[] mPage = new int[1];

        // Each bind restarts the section's page counter at 1.
        audioDataList.get(position).setCurrentPage(1);

        // Removes the listeners from earlier bindings of this recycled view, so only the current
        // row's position drives paging.
        holder.horizontalRecyclerView.clearOnScrollListeners();
        holder.horizontalRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                mCurrentPage [0] = audioDataList.get(position).getCurrentPage();

                if (audioDataList.get(position).getTotalPage() > 1){
                    // mRequestedPage blocks repeat requests while a page is pending. With 3 total
                    // pages, the first scroll event at page 1 requests page 2 and sets
                    // mRequestedPage to 1. Later events see 1 == 1 and wait. Once page 2 arrives
                    // the current page is 2, so the next event asks for page 3, and at page 3 no
                    // further page is requested.
                    if (mCurrentPage[0] != mRequestedPage[0] && mCurrentPage[0] < audioDataList.get(position).getTotalPage()) {

                        mPage [0] = mCurrentPage[0] + 1;
                        mRequestedPage[0] = (mCurrentPage[0]);

                        viewAllPaginationViewModel = ViewModelProviders.of(homeFragment).get(ViewAllPaginationViewModel.class);

                        if (audioDataList.get(position).getNextPageUrl() != null) {
                            viewAllPaginationViewModel.getAudioPagination(audioDataList.get(position).getNextPageUrl());

                            observeResponse(position, mRequestedPage, mPage[0], mAdapter );

                        }
                    }
                }



            }
        });
    }

    /**
     * Observes pagination results with homeFragment as the lifecycle owner. i is the page number
     * being loaded and is recorded as the section's current page on success.
     */
    private void observeResponse(int position, int[] mRequestedPage, int i, AudioHorizontalRecyclerAdapter adapter) {
        viewAllPaginationViewModel.sendPaginationDataToObserver().observe(homeFragment, new Observer<ViewAllPaginationResponse>() {
            @Override
            public void onChanged(@Nullable ViewAllPaginationResponse viewAllPaginationResponse) {

                if (viewAllPaginationResponse != null) {

                    if (viewAllPaginationResponse.getResponseCode() == 200) {

                        // New items are appended to the section's existing list, so the inner
                        // adapter shows page one followed by the later pages.
                        List<Item> newItemList = new ArrayList<>();

                        newItemList.addAll(viewAllPaginationResponse.getAudioData().getItems());

                        audioDataList.get(position).getItems().addAll(newItemList);
                        audioDataList.get(position).setName(viewAllPaginationResponse.getAudioData().getName());
                        audioDataList.get(position).setNextPageUrl(viewAllPaginationResponse.getAudioData().getNextPageUrl());
                        audioDataList.get(position).setPerPageItems(viewAllPaginationResponse.getAudioData().getPerPageItems());
                        audioDataList.get(position).setPrevPageUrl(viewAllPaginationResponse.getAudioData().getPrevPageUrl());
                        audioDataList.get(position).setSlug(viewAllPaginationResponse.getAudioData().getSlug());
                        audioDataList.get(position).setTotalItems(viewAllPaginationResponse.getAudioData().getTotalItems());
                        audioDataList.get(position).setTotalPage(viewAllPaginationResponse.getAudioData().getTotalPage());
                        // Advancing the current page reopens the scroll guard for the following
                        // page.
                        audioDataList.get(position).setCurrentPage(i);

                        adapter.sendNotifyData(audioDataList.get(position));

                    } else {

                        // On failure the request marker steps back, for example from 1 to 0. The
                        // current page then no longer equals it, so the next scroll event requests
                        // the same page again.
                        mRequestedPage[0]--;

                        String errorMessage = viewAllPaginationResponse.getMessage();

                        if (viewAllPaginationResponse.getResponseCode() == 404) {

                            errorMessage = LinkConfig.ERROR_DATA_COULD_NOTBE_FETCHED;
                        }

                        int errorCode = viewAllPaginationResponse.getResponseCode();

                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return audioDataList.size();
    }

    /**
     * Replaces the section list and rebinds every row, which also builds new inner adapters.
     */
    public void notifyDataChanged(List<AudioData> audioDataList) {
        this.audioDataList = audioDataList;
        notifyDataSetChanged();
    }

    class MeroViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;

        TextView viewAllView;

        RecyclerView horizontalRecyclerView;

        public MeroViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.genre_title);
            viewAllView = (TextView) view.findViewById(R.id.genre_viewall);

            horizontalRecyclerView = (RecyclerView) view.findViewById(R.id.genre_horizontal_recycler_view);

            viewAllView.setClickable(true);
            viewAllView.setOnClickListener(this);

        }

        /**
         * Opens AudioViewAllActivity with the tapped section as a parcelable under view_all_data
         * and its name under category.
         */
        @Override
        public void onClick(View v) {

            int recyclerViewPosition = getAdapterPosition();

            Intent viewAllIntent = new Intent(activity, AudioViewAllActivity.class);
            Bundle viewAllData = new Bundle();
            viewAllData.putParcelable("view_all_data", audioDataList.get(recyclerViewPosition));
            viewAllData.putString("category", audioDataList.get(recyclerViewPosition).getName());
            viewAllIntent.putExtras(viewAllData);
            activity.startActivity(viewAllIntent);

        }

    }




}
