/*
 * Holds the latest pagination and search results for a screen and gets them from the shared
 * ViewAllPaginationDataModel. Each request method replaces the stored LiveData, and the matching
 * getter returns it, so callers must request first and then observe the returned object.
 */
package com.vellania.geet.audio.viewall;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.audio.entity.ViewAllPaginationResponse;
import com.vellania.geet.audio.entity.searchdata.SearchPaginationData;

public class ViewAllPaginationViewModel extends AndroidViewModel {

    private LiveData<ViewAllPaginationResponse> responseLiveData;
    private LiveData<SearchPaginationData> searchPaginationDataLiveData;

    public ViewAllPaginationViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Replaces the previous LiveData, so observers of an older one get no result from this
     * request.
     */
    public void getAudioPagination(String url){
        responseLiveData = ViewAllPaginationDataModel.getInstance().getPaginationData(url);
    }

    public void getSearchPagination(String url) {
        searchPaginationDataLiveData = ViewAllPaginationDataModel.getInstance().getAudioSearchPagination(url);
    }

    /**
     * Returns null until getAudioPagination has been called at least once.
     */
    public LiveData<ViewAllPaginationResponse> sendPaginationDataToObserver(){
        return responseLiveData;
    }

    /**
     * Returns null until getSearchPagination has been called at least once.
     */
    public LiveData<SearchPaginationData> sendSearchPaginationDataToObserver() {
        return searchPaginationDataLiveData;
    }
}
