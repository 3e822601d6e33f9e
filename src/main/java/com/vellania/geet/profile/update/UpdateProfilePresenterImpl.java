/*
 * Relays a profile update from the form to UpdateProfileModel, and the model's answer back to the
 * form, without changing any value. The model is built in the constructor with this presenter as
 * its listener, so both callbacks land here first.
 */
package com.vellania.geet.profile.update;

import com.vellania.geet.entity.login.Login;

public class UpdateProfilePresenterImpl implements UpdateProfileApiInterface.UpdateProfileListener,
        UpdateProfileApiInterface.UpdateProfilePresenter {

    private UpdateProfileApiInterface.UpdateProfileView updateProfileView;
    private UpdateProfileApiInterface.UpdateProfileInteractor updateProfileInteractor;

    UpdateProfilePresenterImpl(UpdateProfileApiInterface.UpdateProfileView updateProfileView) {
        this.updateProfileView = updateProfileView;
        updateProfileInteractor = new UpdateProfileModel(this);
    }


    @Override
    public void getUpdateProfile(String bearerToken, int userId, String firstName, String lastName, String address) {
        // The arguments pass through in the same order the endpoint sends them.
        updateProfileInteractor.askUpdateProfile(bearerToken, userId, firstName, lastName, address);
    }

    @Override
    public void onError(String message) {
        updateProfileView.onError(message);
    }

    @Override
    public void takeUpdateProfile(Login login) {
        // login is passed on unchanged; the model has already stored its user.
        updateProfileView.setUpdateProfile(login);
    }
}
