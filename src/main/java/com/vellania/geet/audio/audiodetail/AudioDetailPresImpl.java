/*
 * Presenter that hands requests to an AudioDetailDataModel it creates with itself as the listener,
 * and relays each result or error string unchanged to the view.
 */
package com.vellania.geet.audio.audiodetail;

import com.vellania.geet.entity.audio.audiodetail.AudioDetailData;

public class AudioDetailPresImpl implements  AudioDetailApiInterface.AudioDetailPresenter, AudioDetailApiInterface.AudioDetailDataListener {
    AudioDetailApiInterface.AudioDetailView view;
    AudioDetailApiInterface.AudioDetailDataInteractor interactor;

    public AudioDetailPresImpl(AudioDetailApiInterface.AudioDetailView view){
        this.view = view;
        // Passing this as the listener closes the loop: the model's callbacks, already on the main
        // thread, come back here and go straight to the view.
        interactor = new AudioDetailDataModel(this);
    }

    @Override
    public void getAudioDetailData(String token, String url) {
        interactor.getAudioDetailData(token,url);
    }

    @Override
    public void onErrorGettingAudioDetailData(String errorMessage) {
        view.onErrorGettingAudioDetailData(errorMessage);
    }

    @Override
    public void onFinishedGettingAudioDetailData(AudioDetailData audioDetail) {
        view.onFinishedGettingAudioDetailData(audioDetail);
    }
}
