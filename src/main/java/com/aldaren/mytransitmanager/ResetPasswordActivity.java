/*
 * Collects an email address and asks ResetPasswordVM to reset the password. The view model reports
 * back through three LiveData streams that drive the no-internet dialog, the loader and the alert
 * dialogs. An alert tagged "reset_successfull" closes the screen once OK is tapped, and any other
 * alert is just dismissed. Non-alert errors offer Try Again or Exit. The no-internet retry calls
 * processReset again, while Try Again only clears the error.
 */
package com.aldaren.mytransitmanager;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.viewModel.ResetPasswordVM;

public class ResetPasswordActivity extends BaseActivity {
    ResetPasswordVM resetPasswordVM;
    Button button;
    EditText edEmailID;
    ImageView backImg;
    TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        resetPasswordVM = ViewModelProviders.of(this).get(ResetPasswordVM.class);
        edEmailID=findViewById(R.id.ed_email);
        txtTitle = findViewById(R.id.title_txt);
        txtTitle.setText(R.string.reset_my_password);
        // The view model receives this activity and the email field itself before any button
        // listener exists. So init has already run by the time processReset can be called.
        resetPasswordVM.init(this, edEmailID);
        button=findViewById(R.id.btn);
        backImg=findViewById(R.id.back_img);
        edEmailID.setFilters(new InputFilter[]{ new InputFilter.AllCaps()});
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPasswordVM.processReset();
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        livedataObservers();
    }

    private void livedataObservers(){
        resetPasswordVM.isNetworkAvailable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a false value acts. Retry clears the error and runs processReset again, and
                // cancel clears it and closes the screen.
                if(!aBoolean){
                    showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            resetPasswordVM.resetError();
                            resetPasswordVM.processReset();
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            resetPasswordVM.resetError();
                            finish();

                        }
                    });
                }
            }
        });
        resetPasswordVM.isLoderShows().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean){
                    showLoader();
                }else {
                    hideLoader();
                }
            }
        });

        resetPasswordVM.isErrorShows().observe(this, new Observer<Error>() {
            @Override
            public void onChanged(Error error) {
                if (error.isShow()){
                    String title=error.getTitle();
                    if(error.isAlert()) {
                        showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                resetPasswordVM.resetError();
                                // The tag is compared case-insensitively. Any other alert stays on
                                // this screen after OK.
                                if (error.getTag().equalsIgnoreCase("reset_successfull"))
                                    finish();
                            }
                        },title, error.getMessage(),getString(R.string.ok));
                    }
                    else {
                        showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                // Unlike the no-internet retry, Try Again here only clears the
                                // error and does not call processReset. The user has to press the
                                // button again.
                                resetPasswordVM.resetError();
                            }
                        }, new Dialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {
                                resetPasswordVM.resetError();
                                finish();
                            }
                        }, title, error.getMessage(), getResources().getString(R.string.Try_Again), getResources().getString(R.string.Exit));
                    }
                }
            }
        });
    }
}
