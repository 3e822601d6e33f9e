/*
 * Builds LogoutModel with itself as listener, forwards logout requests from the view, and passes
 * the success result or error string straight back to the view.
 */
package com.vellania.geet.logout;

import com.vellania.geet.entity.login.Logout;

public class LogoutPresenterImpl implements LogoutApiInterface.LogoutListener, LogoutApiInterface.LogoutPresenter {
    public LogoutPresenterImpl(LogoutApiInterface.LogoutView logoutView) {
        this.logoutView = logoutView;
        loginInteractor = new LogoutModel(this);
    }


    private LogoutApiInterface.LogoutView logoutView;
    private LogoutApiInterface.LogoutInteractor loginInteractor;


    /**
     * The key is sent unchanged as the Authorization header value.
     */
    @Override
    public void getLogout(String key) {
        loginInteractor.askLogout(key);
    }

    @Override
    public void onError(String error) {
        logoutView.onError(error);
    }

    @Override
    public void takeLogout(Logout logout) {
        logoutView.setLogout(logout);
    }


}
