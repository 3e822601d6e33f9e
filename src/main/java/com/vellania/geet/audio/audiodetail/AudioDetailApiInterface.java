/*
 * Declares the Retrofit endpoint that fetches audio detail data, plus the four callback contracts
 * for a view, its presenter, the data model and the model's listener. A request goes from
 * presenter to interactor, and the result comes back through the listener to the view.
 */
package com.vellania.geet.audio.audiodetail;

import com.vellania.geet.entity.audio.audiodetail.AudioDetailData;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface AudioDetailApiInterface {
    @GET
    Observable<Response<AudioDetailData>> getStreamUrl(@Header("Authorization") String token, @Url String url);

    interface AudioDetailView{
        void onFinishedGettingAudioDetailData(AudioDetailData audioDetail);
        void onErrorGettingAudioDetailData(String errorMessage);
    }

    interface AudioDetailPresenter{
        void getAudioDetailData(String token, String url);
    }

    interface  AudioDetailDataInteractor{
        void getAudioDetailData(String token, String url);
    }

    interface AudioDetailDataListener{
        void onFinishedGettingAudioDetailData(AudioDetailData audioDetail);
        void onErrorGettingAudioDetailData(String errorMessage);
    }
}
