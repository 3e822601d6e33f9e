package com.vellania.geet.ntc.network_check;

import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.ntc.NtcApiInterface;

/**
 * Presenter between the NTC view and NTCDataModel. It starts the request and passes both outcomes
 * to the view unchanged.
 */
public class NTCPresImpl implements NtcApiInterface.NTCDataListener, NtcApiInterface.NTCPresenter {
    NtcApiInterface.NTCView view;
    NtcApiInterface.NTCDataInteractor interactor;

    /**
     * NTCPresImpl constructor
     * @param view view that receives the results
     */
    public NTCPresImpl(NtcApiInterface.NTCView view) {
        this.view = view;
        // Each presenter builds its own data model with itself as the listener, so a new Realm
        // instance is opened per presenter.
        interactor = new NTCDataModel(this);
    }

    /**
     * asks the interactor for updated NTC data
     */
    @Override
    public void getNTCUpdateData() {
        interactor.getNTCData();
    }

    /**
     * passes an error message on to the view
     * @param errorMessage error message
     */
    @Override
    public void onErrorGettingNTCUpdateData(String errorMessage) {
        view.onErrorGettingNTCData(errorMessage);
    }

    @Override
    public void onFinishedGettingNTCUpdateData(UserData response) {

        view.onFinishedGettingNTCData(response);
    }
}
