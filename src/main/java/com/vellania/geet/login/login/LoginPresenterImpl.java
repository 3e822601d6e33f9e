/*
 * Connects a LoginView to LoginModel: view requests are forwarded to the model, and as the model's
 * listener the presenter relays results and error messages back to the view.
 */
package com.vellania.geet.login.login;

import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.login.LoginApiInterface;

public class LoginPresenterImpl implements LoginApiInterface.LoginListener, LoginApiInterface.LoginPresenter {

    private LoginApiInterface.LoginView loginView;
    private LoginApiInterface.LoginInteractor loginInteractor;

    public LoginPresenterImpl(LoginApiInterface.LoginView loginView) {
        this.loginView = loginView;
        // The presenter passes itself as the listener, so model callbacks return here. Building
        // the model opens Realm, so the presenter should be created on the main thread.
        loginInteractor = new LoginModel(this);
    }

    @Override
    public void getLogin(String userName,String password, String userType) {
        loginInteractor.askLogin(userName,password,userType);
    }

    @Override
    public void getLoginSocial(String email, String username, String uuid, String name, String image, String provider, String userType) {
        loginInteractor.askLoginSocial(email,username,uuid,name,image, provider, userType);
    }

    /**
     * Both login flows report their failures through this one method.
     */
    @Override
    public void onError(String s) {
        loginView.onError(s);
    }

    @Override
    public void takeLogin(UserData loginResponse) {
        loginView.setLogin(loginResponse);
    }

    /**
     * Social results go to a separate view method from normal login results.
     */
    @Override
    public void takeLoginSocial(UserData loginResponse) {
        loginView.setLoginSocial(loginResponse);
    }

}
