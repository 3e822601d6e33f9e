/*
 * Presenter for login validation that connects a ValidateLoginView to a ValidateLoginModel it
 * creates itself: getValidateLoginData passes the call to the model, and the model reports back
 * through this object's listener methods, which forward the result or error string unchanged to
 * the view.
 */
package com.vellania.geet.validatelogin.validate;

import com.vellania.geet.entity.login.ValidateLogin;
import com.vellania.geet.validatelogin.ValidateLoginApiInterface;

public class ValidateLoginPresImpl implements ValidateLoginApiInterface.ValidateLoginPresenter,
        ValidateLoginApiInterface.ValidateLoginListener {
    private ValidateLoginApiInterface.ValidateLoginView validateLoginView;
    private ValidateLoginApiInterface.ValidateLoginInteractor validateLoginDataModel;

    public ValidateLoginPresImpl(ValidateLoginApiInterface.ValidateLoginView validateLoginView) {
        this.validateLoginView = validateLoginView;
        // The model holds this presenter as its listener, which is how its results reach the view.
        this.validateLoginDataModel = new ValidateLoginModel(this);

    }

    @Override
    public void getValidateLoginData(String authorization, String platform, String version) {
        validateLoginDataModel.getValidateLoginData(authorization, platform, version);
    }


    //.........implemented methods...........//
    @Override
    public void onErrorGettingValidateLoginData(String errorMsg) {
        validateLoginView.onErrorGettingValidateLoginData(errorMsg);
    }

    @Override
    public void onFinishedGettingValidateLoginData(ValidateLogin validateLogin) {
        validateLoginView.onFinishedGettingValidateLoginData(validateLogin);
    }
}
