/*
 * Screen for entering a new password and its confirmation, where ChangePasswordVM does the
 * validation and the request. onActivityCreated binds the views and passes both fields and the
 * activity's fragment manager to the activity-scoped view model. It then wires the save, cancel
 * and background-tap handlers. livedataObservers turns the view model's network, loader and error
 * LiveData into NavActivity loader and dialog calls. An alert tagged "changPass" closes the screen
 * once confirmed; cancel pops the fragment back stack directly.
 */
package com.aldaren.mytransitmanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.ChangePasswordVM;

import java.util.Objects;

public class ChangePasswordFragment extends BaseFragment {
    EditText confirm_password;
    EditText password;
    Button btnSave;
    Button btnCancel;
    NavActivity activity;
    ChangePasswordVM changepassVM;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_password_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Activity scope means every fragment in this activity that asks for ChangePasswordVM gets
        // the same instance and LiveData.
        changepassVM = ViewModelProviders.of(getActivity()).get(ChangePasswordVM.class);
        activity = ((NavActivity) getActivity());
        ((TextView) getActivity().findViewById(R.id.title_txt)).setText(getString(R.string.change_password));
        activity.getOptionMenu().setVisibility(View.INVISIBLE);
        activity.getSavButton().setVisibility(View.GONE);
        // requireNonNull makes a missing root view fail at once with NullPointerException; the
        // later lookups reuse that same view.
        password = Objects.requireNonNull(getView()).findViewById(R.id.new_password);
        confirm_password = getView().findViewById(R.id.confirm_password);
        btnSave = getView().findViewById(R.id.btn_save_change_pass);
        btnCancel = getView().findViewById(R.id.btn_cancle_change_pass);
        // The activity's support fragment manager is passed on, not this fragment's child manager.
        FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        // The argument order puts the confirmation field before the new-password field.
        changepassVM.init(getContext(),  confirm_password, password, fragmentManager);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changepassVM.processToChangePassword();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager is fetched again at click time; with an empty back stack the click
                // does nothing and the screen stays open.
                FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();

                }
            }
        });

        // A background tap clears the error markers on both password fields.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                password.setError(null);
                confirm_password.setError(null);
            }
        });

        livedataObservers();
    }

    private void livedataObservers() {
        // Observers are tied to the fragment's lifecycle rather than the view's, so they stay
        // registered until the fragment is destroyed. On the no-internet dialog, the positive
        // button only closes the dialog and the negative button leaves the screen.
        changepassVM.isNetworkAvailable().observe(this, (isAvailable) -> {
            if (!isAvailable) {
                activity.showNoInternetDialog(new Dialog.OnPositivListener() {
                    @Override
                    public void onPositive() {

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
        changepassVM.isLoderShows().observe(this, (result) ->
        {
            if (result) {
                activity.showLoader();
            } else {
                activity.hideLoader();
            }
        });

        changepassVM.isErrorShows().observe(this, (error) -> {
            if (error.isShow()) {

                String title = error.getTitle();
                // The event is reset as soon as it is read, before any dialog is built, and again
                // from whichever button closes the dialog.
                changepassVM.resetError();
                if (error.isAlert()) {
                    activity.showAlertDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            changepassVM.resetError();
                            // The tag comparison ignores case; "changPass" marks the alert whose
                            // OK returns from this screen, and any other alert just closes.
                            if (error.getTag().equalsIgnoreCase("changPass"))
                                activity.onBackPressed();
                        }
                    }, title, error.getMessage(), getResources().getString(R.string.ok));
                } else {
                    // Non-alert errors offer Try Again, which only dismisses the dialog, or Exit,
                    // which resets and goes back.
                    activity.showAlertDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            changepassVM.resetError();
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            changepassVM.resetError();
                            activity.onBackPressed();
                        }
                    }, title, error.getMessage(), getResources().getString(R.string.Try_Again), getResources().getString(R.string.Exit));
                }
            }
        });

    }
}
