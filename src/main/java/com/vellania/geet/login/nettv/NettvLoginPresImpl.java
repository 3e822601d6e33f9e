/*
 * Connects a login view to NettvLoginDataModel. The presenter builds the model with itself as
 * listener, forwards each request to it, and passes every success or error callback unchanged to
 * the view.
 */
package com.vellania.geet.login.nettv;

import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.login.LoginApiInterface;

public class NettvLoginPresImpl implements LoginApiInterface.NettvLoginDataListener, LoginApiInterface.NettvLoginPresenter {

    LoginApiInterface.NettvLoginView view;
    LoginApiInterface.NettvLoginDataInteractor interactor;

    public NettvLoginPresImpl(LoginApiInterface.NettvLoginView view) {
        this.view = view;
        interactor = new NettvLoginDataModel(this);
    }

    /**
     * Returns at once; the view hears back later on the main thread through one of the two
     * callbacks below.
     */
    @Override
    public void getNettvLoginUpdateData(String id, String nettv) {
        interactor.getNettvLoginData(id, nettv);

    }
    @Override
    public void onErrorGettingNettvLoginUpdateData(String error) {
        view.onErrorGettingNettvLoginData(error);
    }
    @Override
    public void onFinishedGettingNettvLoginUpdateData(UserData userProfileUpdate) {
        view.onFinishedGettingNettvLoginData(userProfileUpdate);
    }
}
