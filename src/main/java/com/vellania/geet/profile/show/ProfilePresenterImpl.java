/*
 * Connects the profile view to ProfileModel in both directions. The view's get calls are forwarded
 * unchanged to the model, and the model's listener callbacks are forwarded unchanged to the view.
 * The model is created in the constructor with this presenter as its listener, so it exists before
 * any request and every result returns through here.
 */
package com.vellania.geet.profile.show;

import com.vellania.geet.entity.Upload;
import com.vellania.geet.entity.login.UserData;
import com.vellania.geet.entity.setting.ChangePassword;
import com.vellania.geet.profile.ProfileApiInterface;

import java.io.File;

public class ProfilePresenterImpl implements ProfileApiInterface.EditProfileListener,
        ProfileApiInterface.EditProfilePresenter {

    ProfileApiInterface.EditProfileView view;
    ProfileApiInterface.EditProfileInteractor interactor;

    public ProfilePresenterImpl(ProfileApiInterface.EditProfileView view) {
        this.view = view;
        // Each presenter owns one model, so every request it forwards reports back to this
        // instance.
        interactor = new ProfileModel(this);
    }

    @Override
    public void getChangePassword(String token, String currentpassword, String newpassword, String confirmpassword) {
        interactor.askChangePassword(token, currentpassword, newpassword, confirmpassword);
    }

    @Override
    public void getEditProfile(String token, String firstname, String lastname, String address) {
        interactor.askEditProfile(token, firstname, lastname, address);
    }

    @Override
    public void getImageUpload(String token, File file) {
        interactor.askImageUpload(token, file);
    }

    @Override
    public void onError(String message) {
        // Arrives on the main thread because of the model's observeOn, so the view may update
        // widgets directly.
        view.onError(message);
    }

    @Override
    public void takeChangedPassword(ChangePassword changePassword) {
        view.setChangePassword(changePassword);
    }

    @Override
    public void takeEditProfile(UserData userData) {
        view.setEditProfile(userData);
    }

    @Override
    public void takeImageUpload(Upload imageUpload) {
        view.setImageUpload(imageUpload);
    }
}
