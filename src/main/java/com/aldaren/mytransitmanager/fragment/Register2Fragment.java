/*
 * Binds the second registration step to Register2ViewModel. init is handed the five EditTexts, and
 * this fragment never reads them itself. The fragment only turns the view model's network, loader
 * and error LiveData into activity loaders and dialogs. A retry calls proccedRegistration again
 * with whatever the fields now hold. Exit finishes the activity, and so does OK on an alert tagged
 * SUCCESSFUL_TAG.
 */
package com.aldaren.mytransitmanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.Register2ViewModel;

/**
 * Second registration step: e-mail (twice), first and last name and the paratransit client number.
 * The activity's button sends the registration; once the server accepts it, the registration
 * screen closes.
 */
public class Register2Fragment extends BaseFragment {

    public Register2ViewModel register2VM;
    /**
     * Found in onActivityCreated and passed to init in this order: email, confirm email, first
     * name, last name, client number.
     */
    EditText edEmail, edConfirmEmail, edFName, edLName, edPara;
    /**
     * The host cast to BaseActivity; it supplies the loader and every dialog below.
     */
    BaseActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register2, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any host other than a BaseActivity fails this cast before the observers are set up.
        activity = (BaseActivity) getActivity();
        edEmail = getView().findViewById(R.id.reg_email);
        edConfirmEmail = getView().findViewById(R.id.reg_confirm_email);
        edFName = getView().findViewById(R.id.reg_fname);
        edLName = getView().findViewById(R.id.reg_lname);
        edPara = getView().findViewById(R.id.reg_para);
        // Scoped to this fragment, so going back to the first step and forward again starts clean.
        register2VM = ViewModelProviders.of(this).get(Register2ViewModel.class);
        // The observers are added after init, but LiveData still hands each new observer its
        // latest value, so any state set during init is shown.
        register2VM.init(getContext(), edEmail, edConfirmEmail, edFName, edLName, edPara);
        livedataObservers();
    }

    private void livedataObservers() {
        register2VM.isNetworkAvailable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAvailable) {
                // Only a false value reacts. Retry sends the registration again rather than
                // rerunning init.
                if (!isAvailable) {
                    activity.showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            register2VM.resetError();
                            register2VM.proccedRegistration();
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            register2VM.resetError();
                            // Exit closes the host activity and the registration screen with it.
                            activity.finish();
                        }
                    });
                }
            }
        });

        register2VM.isLoderShows().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    activity.showLoader();
                } else {
                    activity.hideLoader();
                }
            }
        });

        register2VM.isErrorShows().observe(getViewLifecycleOwner(), new Observer<BaseActivity.Error>() {
            @Override
            public void onChanged(final BaseActivity.Error error) {
                if (error.isShow()) {
                    String title = error.getTitle();
                    // Read later by the OK callback to tell success from other alerts.
                    final String tag = error.getTag();
                    if (error.isAlert()) {
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                // The error is cleared first for every alert, and only a
                                // SUCCESSFUL_TAG alert goes on to close the screen. Calling
                                // equalsIgnoreCase on the constant means a null tag counts as not
                                // successful instead of throwing.
                                register2VM.resetError();
                                // The registration is done: the user goes back to log in.
                                if (Register2ViewModel.SUCCESSFUL_TAG.equalsIgnoreCase(tag)) {
                                    activity.finish();
                                }
                            }
                        }, title, error.getMessage(), getString(R.string.ok));
                    } else {
                        // Non-alert errors offer Try Again, which resends with the fields as they
                        // are now, or Exit.
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                register2VM.resetError();
                                register2VM.proccedRegistration();
                            }
                        }, new Dialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {
                                register2VM.resetError();
                                // Exit closes the host activity, as in the no-network dialog.
                                activity.finish();
                            }
                        }, title, error.getMessage(), getResources().getString(R.string.Try_Again), getResources().getString(R.string.Exit));
                    }
                }
            }
        });
    }
}
