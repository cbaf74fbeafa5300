package com.zalvitor.taxidriver.orderapp.viewmodel.profile;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zalvitor.taxidriver.orderapp.gson.element.Profile;

/**
 * Connection state (forms and buttons are enabled while connected) and the signed-in user's name
 * and avatar.
 */
public class ProfileViewModel extends ViewModel {
    // Starts true: callers unbox the value directly.
    private final MutableLiveData<Boolean> formEnabled = new MutableLiveData<>(true);
    private final MutableLiveData<String> userName = new MutableLiveData<>();
    private final MutableLiveData<Bitmap> avatar = new MutableLiveData<>();

    public void setConnected(boolean connected) {
        // Only a change is passed on, so observers do not rerun on a repeated connect.
        if (formEnabled.getValue() != connected) {
            // setValue must be called on the main thread.
            formEnabled.setValue(connected);
        }
    }

    public MutableLiveData<Boolean> getFormEnabled() {
        return formEnabled;
    }

    public void setProfile(Profile profile) {
        // Example: first name "Ann" and surname "Lee" give "Ann Lee".
        userName.setValue(profile.getFirstName() + " " + profile.getSurname());
    }

    public LiveData<String> getUserName() {
        return userName;
    }

    public void setAvatar(Bitmap bitmap) {
        avatar.setValue(bitmap);
    }

    public LiveData<Bitmap> getAvatar() {
        return avatar;
    }
}
