/*
 * Exposes four audio requests to the UI, each served by the AudioDataModel singleton. Every get*
 * method replaces its field with a new LiveData, and the matching send*ToObserver returns whatever
 * is stored now. So get* must run before send*, or null comes back, and an observer attached to an
 * earlier LiveData does not see the results of a later request.
 */
package com.vellania.geet.audio;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.audio.entity.AudioLiveData;
import com.vellania.geet.audio.entity.searchdata.SearchLiveData;
import com.vellania.geet.audio.entity.singletrack.SingleTrackLiveData;

public class AudioViewModel extends AndroidViewModel {
    /**
     * All four fields start null and change only when the matching get* method runs.
     */
    private LiveData<AudioLiveData> audioLiveDataLiveData;
    private LiveData<AudioLiveData> categoriesLiveData;
    private LiveData<SearchLiveData> searchLiveData;
    private LiveData<SingleTrackLiveData> trackLiveData;

    public AudioViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each call swaps in a new LiveData, so re-observe after calling it again.
     */
    public void getAudioData(String url) {
        this.audioLiveDataLiveData = AudioDataModel.getInstance().getAudioData(url);
    }

    public LiveData<AudioLiveData> sendAudioDataToObserver() {
        return this.audioLiveDataLiveData;
    }

    public void getCategoriesData(String url) {
        this.categoriesLiveData = AudioDataModel.getInstance().getCategoriesData(url);
    }

    public LiveData<AudioLiveData> sendCategoryDataToObserver() {
        return this.categoriesLiveData;
    }

    public void getSearchData(String url, String searchString) {
        this.searchLiveData = AudioDataModel.getInstance().getSearchData(url, searchString);
    }

    public LiveData<SearchLiveData> sendSearchDataToObserver() {
        return this.searchLiveData;
    }

    public void getTrackDetail(String url, String slug) {
        this.trackLiveData = AudioDataModel.getInstance().getTrackDetail(url, slug);
    }

    public LiveData<SingleTrackLiveData> sendTrackDetailToObserver() {
        return this.trackLiveData;
    }
}
