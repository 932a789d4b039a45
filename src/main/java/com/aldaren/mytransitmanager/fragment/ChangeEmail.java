/*
 * Screen with an email field and a new email entered twice, where ChangeEmailVM does the
 * validation and the request. onActivityCreated binds the views and hands the three fields to the
 * activity-scoped view model. It then wires the save, cancel and background-tap handlers.
 * livedataObservers maps the view model's network, loader and error LiveData onto NavActivity's
 * loader and dialogs. A successful change arrives as an alert event tagged
 * ChangeEmailVM.SUCCESSFULL_TAG, and confirming it calls moveNext.
 */
package com.aldaren.mytransitmanager.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.ChangeEmailVM;

public class ChangeEmail extends BaseFragment {
    Button btnSave;
    Button btnCancle;
    NavActivity activity;
    EditText edEmail;
    EditText edNewEmail;
    EditText edConfirmEmail;


    ChangeEmailVM changeEmailVM;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_change_email, viewGroup, false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so the same ChangeEmailVM instance and its LiveData outlive this
        // fragment and are shared with it when it is shown again.
        changeEmailVM = ViewModelProviders.of(getActivity()).get(ChangeEmailVM.class);
        // Requires a NavActivity host; the title, option menu, save button, loader and dialogs all
        // come from it.
        activity = ((NavActivity) getActivity());
        ((TextView) getActivity().findViewById(R.id.title_txt)).setText(getString(R.string.Change_Email));
        activity.getOptionMenu().setVisibility(View.INVISIBLE);
        activity.getSavButton().setVisibility(View.GONE);
        edEmail = getView().findViewById(R.id.email_id);
        edNewEmail = getView().findViewById(R.id.new_email_id);
        edConfirmEmail = getView().findViewById(R.id.c_new_email_id);
        btnSave = getView().findViewById(R.id.btn_save);
        btnCancle = getView().findViewById(R.id.btn_cancle);

        // The fields go to the view model before the filters and listeners are set; the argument
        // order puts the confirm field before the new-email field.
        changeEmailVM.init(getContext(),edEmail,edConfirmEmail,edNewEmail);
        // AllCaps upper-cases characters as they are typed into both new-email fields; the first
        // email field has no filter.
        edNewEmail.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        edConfirmEmail.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation, the network call and the result all happen in the view model, and
                // outcomes come back through the LiveData observed below.
                changeEmailVM.processToChangeEmail();
            }
        });

        // Tapping the blank background clears the error markers on the first two fields; the
        // confirm field's error is left as it is.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edEmail.setError(null);
                edNewEmail.setError(null);
            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves the screen through the activity's back handling.
                activity.onBackPressed();
            }
        });
        livedataObservers();
    }


    private void livedataObservers() {
        // Observers are bound to the view lifecycle, so they detach when the view is destroyed
        // while the activity-scoped view model lives on.
        changeEmailVM.isNetworkAvailable().observe(getViewLifecycleOwner(),(Boolean isAvailable)-> {
            if (!isAvailable) {
                activity.showNoInternetDialog(new Dialog.OnPositivListener() {
                    @Override
                    public void onPositive() {
                        // Retry runs init again with the same fields instead of repeating the
                        // save.
                        changeEmailVM.init(getContext(), edEmail, edConfirmEmail, edNewEmail);
                    }
                }, new Dialog.OnNegativeListener() {
                    @Override
                    public void onNegative() {
                        activity.onBackPressed();
                    }
                });
            }
        });


        // true shows the activity's loader, and false hides it.
        changeEmailVM.isLoderShows().observe(getViewLifecycleOwner(),(Boolean result)->{
            if (result) {
                activity.showLoader();
            } else {
                activity.hideLoader();
            }
        });


        changeEmailVM.isErrorShows().observe(getViewLifecycleOwner(),(error)-> {
            if (error.isShow()) {
                String title = error.getTitle();

                // resetError is called as soon as the event is taken, before any dialog opens, and
                // again from the dialog buttons.
                changeEmailVM.resetError();
                // Alert events get a single OK button; only an event whose tag matches
                // SUCCESSFULL_TAG (case ignored) moves on through moveNext, and any other alert
                // just closes.
                if (error.isAlert()) {
                    activity.showAlertDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            changeEmailVM.resetError();
                            if (error.getTag().equalsIgnoreCase(ChangeEmailVM.SUCCESSFULL_TAG))
                                changeEmailVM.moveNext();
                        }
                    }, title, error.getMessage(), getResources().getString(R.string.ok));
                } else {
                    // Other errors offer Try Again, which only closes the dialog so the user can
                    // press save again, or Exit, which resets and leaves the screen.
                    activity.showAlertDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            changeEmailVM.resetError();
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            changeEmailVM.resetError();
                            activity.onBackPressed();
                        }
                    }, title, error.getMessage(), getResources().getString(R.string.Try_Again), getResources().getString(R.string.Exit));
                }
            }

        });


    }
}
