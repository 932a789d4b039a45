/*
 * Shows a six-digit code entry screen inside NavActivity and hands the entered code to an
 * activity-scoped VarifyCodeVM for checking. onActivityCreated wires the views, sets the shared
 * title, hides the activity's menu and save button, then registers LiveData observers. The OTP
 * view's completion listener stores the parsed code in otpcode, and the submit button passes that
 * stored value on. Submit therefore only sends a real code after the view has reported completion.
 * The view model drives the screen back through its network, loader and error LiveData, which open
 * dialogs, toggle the loader, retry init or leave the screen.
 */
package com.aldaren.mytransitmanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;
import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.VarifyCodeVM;

public class VarifyCodeFragment extends BaseFragment implements OnOtpCompletionListener {
    /**
     * Cached cast of the host activity; the cast throws ClassCastException if the fragment is
     * hosted by anything other than NavActivity.
     */
    NavActivity activity;
    VarifyCodeVM varifyCodeVM;
    private OtpView otpView;
    Button submitOtpButton;
    TextView otpErrorMessage;
    /**
     * Last completed code as a number. It stays 0 until the OTP view reports completion, and
     * leading zeros are lost, so "012345" is stored as 12345.
     */
    int otpcode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_varify_code, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (NavActivity) getActivity();
        // Scoped to the activity rather than the fragment, so the same view model instance and its
        // LiveData values outlive a recreated fragment; init is called again each time.
        varifyCodeVM = ViewModelProviders.of(getActivity()).get(VarifyCodeVM.class);
        varifyCodeVM.init(getContext(), this);

        // The title view belongs to the activity layout, which is why it is looked up through
        // getActivity() rather than getView().
        TextView title = getActivity().findViewById(R.id.title_txt);
        title.setText("Verification Code");
        activity.getOptionMenu().setVisibility(View.INVISIBLE);
        activity.getSavButton().setVisibility(View.GONE);
        otpErrorMessage = getView().findViewById(R.id.otp_error_message);
        otpView = getView().findViewById(R.id.otp_view);
        submitOtpButton = getView().findViewById(R.id.submit_otp_button);

        submitOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor position in the OTP view is used as the count of entered digits; only
                // a position of exactly 6 lets submit go ahead.
                if (otpView.getSelectionEnd() == 6) {
                    otpErrorMessage.setVisibility(View.GONE);

                    // Sends the stored otpcode, not the view's current text; the error TextView is
                    // handed over so the view model can write to it.
                    varifyCodeVM.proceedToVarify(otpcode, otpErrorMessage);
                } else {
                    otpErrorMessage.setVisibility(View.VISIBLE);
                    otpErrorMessage.setText("plaese Enter all six digit of otp");
                }
            }
        });
        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String code) {
                // Six decimal digits always fit in an int; each completion overwrites the earlier
                // value.
                otpcode = Integer.parseInt(code);
            }
        });
        livedataObservers();

    }

    public void showError(String error) {
        otpErrorMessage.setVisibility(View.VISIBLE);
        otpErrorMessage.setText(error);
    }

    /**
     * These observers are bound to the view's lifecycle and stop receiving values once the view is
     * destroyed.
     */
    private void livedataObservers() {
        varifyCodeVM.isNetworkAvailable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only false opens the dialog. Retry re-runs init exactly as onActivityCreated
                // does, and the negative button goes back.
                if (!aBoolean) {
                    activity.showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            varifyCodeVM.init(getContext(), VarifyCodeFragment.this);
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            activity.onBackPressed();
                        }
                    });
                }
            }
        });

        varifyCodeVM.isLoderShows().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A null value fails when unboxed and lands in the catch, which only logs the
                // stack trace.
                try {
                    if (aBoolean)
                        activity.showLoader();
                    else
                        activity.hideLoader();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        varifyCodeVM.isErrorShows().observe(getViewLifecycleOwner(), new Observer<BaseActivity.Error>() {
            @Override
            public void onChanged(final BaseActivity.Error error) {
                if (error.isShow()) {
                    String title = error.getTitle();
                    // Clearing the error before showing a dialog keeps a re-delivered LiveData
                    // value, for example after the view is recreated, from opening the same dialog
                    // twice.
                    varifyCodeVM.resetError();
                    // Alert errors get a single OK button. The tag then decides the next step:
                    // only SUCCESSFULL_TAG, compared ignoring case, moves forward via moveNext,
                    // and any other tag goes back.
                    if (error.isAlert()) {
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                                                     @Override
                                                     public void onPositive() {
                                                         varifyCodeVM.resetError();
                                                         if (error.getTag().equalsIgnoreCase(VarifyCodeVM.SUCCESSFULL_TAG)) {
                                                             varifyCodeVM.moveNext();
                                                         } else {
                                                             activity.onBackPressed();
                                                         }
                                                     }
                                                 }, title,
                                error.getMessage(),
                                getResources().getString(R.string.ok));
                    } else {
                        // Non-alert errors get Try Again, which only clears the error, and Exit,
                        // which clears it and goes back.
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                                                     @Override
                                                     public void onPositive() {
                                                         varifyCodeVM.resetError();
                                                     }
                                                 },
                                new Dialog.OnNegativeListener() {
                                    @Override
                                    public void onNegative() {
                                        varifyCodeVM.resetError();
                                        activity.onBackPressed();
                                    }
                                },
                                title,
                                error.getMessage(),
                                getResources().getString(R.string.Try_Again),
                                getResources().getString(R.string.Exit));

                    }
                }

            }
        });
    }

    /**
     * Implements the fragment's own OnOtpCompletionListener by showing the code in a short toast.
     * The OTP view is given a separate anonymous listener, and storing the code happens there.
     */
    @Override
    public void onOtpCompleted(String otp) {
        // fired when user has entered the OTP fully.
        Toast.makeText(activity, "otp = " + otp, Toast.LENGTH_SHORT).show();
    }
}
