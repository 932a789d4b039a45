/*
 * Collects feedback text and sends it through an activity-scoped view model, showing the logged-in
 * email taken from LoginRepo and reporting progress, failures and success through the host
 * NavActivity's loader and dialogs. onActivityCreated binds the views, calls feedBackVM.init with
 * this fragment and its context, wires the buttons and then registers the observers, so init has
 * run before any send can be started. Success arrives as an alert-type error tagged
 * FEEDBACK_SUCCESSUFLLY, and dismissing it navigates back. The observers use the fragment itself
 * as lifecycle owner, not its view.
 */
package com.aldaren.mytransitmanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.FeedBackVM;

public class FeedbackFragment extends BaseFragment {

    NavActivity activity;
    FeedBackVM feedBackVM;
    Button btnSave,btnCancle;
    public EditText editTextFeedback;
    TextView emailTxt;
    public static String SEEND_FEED_BACK = "sendFeedBack";
    /**
     * Compared case-insensitively with the error tag to tell the success message apart from real
     * errors.
     */
    public static String FEEDBACK_SUCCESSUFLLY = "feedbackSuccessuflly";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_feedback,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a NavActivity.
        activity = (NavActivity) getActivity();
        feedBackVM= ViewModelProviders.of(getActivity()).get(FeedBackVM.class);
        activity.getSavButton().setVisibility(View.GONE);
        activity.setTxtTitle(getString(R.string.feedback));
        btnSave = getView().findViewById(R.id.btn_save);
        btnCancle = getView().findViewById(R.id.btn_cancle);
        editTextFeedback= getView().findViewById(R.id.editText_feedback);
        emailTxt = getView().findViewById(R.id.email_txt);
        // Runs before the click listeners are set, so the view model already holds this fragment
        // and context when a send is first requested.
        feedBackVM.init(FeedbackFragment.this,getContext());

        // The email comes from the LoginRepo singleton and is shown as is.
        emailTxt.setText(LoginRepo.getInstance().getEmailId());
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedBackVM.proccedToSendFeedBack(getContext());
            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves through the activity's back handling, the same route used after a
                // successful send.
                activity.onBackPressed();
            }
        });
        livedataObservers();

    }

    private void livedataObservers() {
        // Unlike the conversation list, the positive choice here only clears the error and does
        // not resend; the user must press save again. The negative choice finishes the host
        // activity.
        feedBackVM.isNetworkAvailable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAvail) {
                if(!isAvail){
                    activity.showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            feedBackVM.resetError();
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            feedBackVM.resetError();
                            activity.finish();
                        }
                    });
                }
            }
        });

        // The loader belongs to the activity, so it covers the whole screen while a send is in
        // progress.
        feedBackVM.isLoderShows().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean){
                    activity.showLoader();
                }else{
                    activity.hideLoader();
                }
            }
        });

        feedBackVM.isErrorShows().observe(this, new Observer<BaseActivity.Error>() {
            @Override
            public void onChanged(BaseActivity.Error error) {
                if(error.isShow()){
                    String title = error.getTitle();
                    // Alert-type errors include the success message; their tag is read with
                    // equalsIgnoreCase, so it must be non-null for these.
                    if(error.isAlert()) {
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                feedBackVM.resetError();
                                if(error.getTag().equalsIgnoreCase(FEEDBACK_SUCCESSUFLLY)){
                                    activity.onBackPressed();
                                }
                            }
                        }, title, error.getMessage(), getString(R.string.ok));

                    } else {
                        // Try Again only clears the error, with no automatic resend; Exit finishes
                        // the activity.
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                feedBackVM.resetError();
                            }
                        }, new Dialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {
                                feedBackVM.resetError();
                                activity.finish();
                            }
                        }, title, error.getMessage(),getResources().getString(R.string.Try_Again),
                                getResources().getString(R.string.Exit));
                    }
                }
            }
        });
    }
}
