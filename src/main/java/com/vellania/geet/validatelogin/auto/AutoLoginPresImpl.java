/*
 * Presenter for auto-login that sits between a view and AutoLoginModel: requests go straight down
 * to the model, and the model's listener callbacks are passed unchanged up to the view.
 */
package com.vellania.geet.validatelogin.auto;

import com.vellania.geet.entity.login.ValidateLogin;
import com.vellania.geet.validatelogin.ValidateLoginApiInterface;

public class AutoLoginPresImpl implements ValidateLoginApiInterface.AutoLoginPresenter,
        ValidateLoginApiInterface.AutoLoginListener {
    private ValidateLoginApiInterface.AutoLoginView autoLoginView;
    private ValidateLoginApiInterface.AutoLoginInteractor autoLoginDataModel;

    public AutoLoginPresImpl(ValidateLoginApiInterface.AutoLoginView autoLoginView) {
        this.autoLoginView = autoLoginView;
        // Passing this as the listener is what routes the model's results back into the two
        // callback methods below.
        this.autoLoginDataModel = new AutoLoginModel(this);

    }

    @Override
    public void getAutoLoginData(String authorization,String param) {
        autoLoginDataModel.getAutoLoginData(authorization,param);
    }


    //.........implemented methods...........//
    @Override
    public void onErrorGettingAutoLoginData(String errorMsg) {
        autoLoginView.onErrorGettingAutoLoginData(errorMsg);
    }

    @Override
    public void onFinishedGettingAutoLoginData(ValidateLogin validateLogin) {
        autoLoginView.onFinishedGettingAutoLoginData(validateLogin);
    }
}
