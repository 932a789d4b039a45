/*
 * Serves as the login screen and, when opened from a notification, as a pass-through to the
 * notification handler. onCreate branches on the "time" extra. With it, the activity stores that
 * value encrypted, forwards the notification type to NotificationActionMangerActivity and closes.
 * Without it, the activity builds the form and hands the two fields to LoginVM. It starts
 * Splash2VM's startup work once storage permission is in place, and observes both view models'
 * network, loader and error LiveData, turning them into dialogs. Typing a special phrase as the
 * user name flips a test/live flag kept both in SharedPrefManager and in the DynamicConfig
 * singleton.
 */
package com.aldaren.mytransitmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.aldaren.mytransitmanager.fcm.FCMManager;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.notification.NotificationActionMangerActivity;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.SpannableTextUtil;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.LoginVM;
import com.aldaren.mytransitmanager.viewModel.Splash2VM;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.ScheduledTripHistoryVM;

public class LoginActivity extends BaseActivity {

    EditText edUserName, edPass;
    LoginVM loginVM;
    Splash2VM splash2VM;
    ImageView backImg;
    /**
     * Set to this activity at the very start of onCreate, so listeners created later, such as the
     * keyboard handling that casts it to Activity, can use it.
     */
    Context context;
    TextView resetpasstxt,  registerTxt, languageTxt, versionTxt, buildTypeTxt;
    Button button;
    TextView policy;
    TextView txtTitle;
    /**
     * Matched in onActivityResult to recognise the return from LanguageActivity; results for any
     * other request code are ignored there.
     */
    private final int languageRequestCode = 4545;
    /**
     * Null when the launching intent has no "notification_type" extra; forwarded as is to
     * NotificationActionMangerActivity and to every splash2VM.init call.
     */
    String notificationType = null;
    public static String REGISTER_DEVICE_TOKEN = "registerDevice";
    public static String TRIPS_TO_RATE_TAG = "TripsToRate";
    ScheduledTripHistoryVM scheduledTripHistoryVM;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The mere presence of a "time" extra selects the notification path; its content is not
        // checked.
        String fcmTime = getIntent().getStringExtra("time");
        // Runs before the branch, so the topic subscription is requested on every creation,
        // including the notification pass-through.
        FCMManager.getFcmManager(getApplication()).subscribeTopic("/topics/mtm_notifications");
        notificationType = getIntent().getStringExtra("notification_type");
        if (fcmTime != null) {
            // finish only marks the activity to close once onCreate returns, so the preference
            // write and the forwarding below still run. No layout is set on this path, so none of
            // the view setup happens.
            finish();
            // The time is stored encrypted with Util.key2, not as plain text.
            new SharedPrefManager(this).setFcmTime(Util.AES.encrypt(fcmTime, Util.key2));
            Intent notificationIntent = new Intent(this, NotificationActionMangerActivity.class);
            notificationIntent.putExtra("notification_type", notificationType);
            startActivity(notificationIntent);
        } else {
            setContentView(R.layout.activity_login);
            Util.hideKeyboard(this);
            // Both view models are scoped to this activity through ViewModelProviders, so the same
            // instances survive configuration changes such as rotation.
            loginVM = ViewModelProviders.of(this).get(LoginVM.class);
            splash2VM = ViewModelProviders.of(this).get(Splash2VM.class);
            button = findViewById(R.id.btn);
            edUserName = findViewById(R.id.ed_email);
            edPass = findViewById(R.id.ed_password);
            resetpasstxt = findViewById(R.id.reset_pass_txt);
            backImg = findViewById(R.id.back_img);
            registerTxt = findViewById(R.id.register_txt);
            languageTxt = findViewById(R.id.language_txt);
            versionTxt = findViewById(R.id.version_number);
            buildTypeTxt = findViewById(R.id.build_type);
            txtTitle = findViewById(R.id.title_txt);
            txtTitle.setText(getString(R.string.Log_In));
            // LoginVM receives the field views themselves and reads them when processLogin runs,
            // so init must happen before any listener below can trigger a login.
            loginVM.init(context, edUserName, edPass);
            // AllCaps upper-cases whatever is typed, so the switch phrases arrive in capitals; the
            // watcher's equalsIgnoreCase check matches either way.
            edUserName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

            //Code to get permission from user
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                // Startup work runs at once only when both storage permissions are already held.
                splash2VM.init(this, notificationType);
            } else {
                // Without permission, an alert tagged "showPermission" is raised instead. Its OK
                // handler in splash2LiveDataObserver calls Permission, and splash2VM.init then
                // runs from onRequestPermissionsResult.
                splash2VM.showAlert(getString(R.string.In_order_to_export_your_trip_history_we), getString(R.string.Permissions), "showPermission");
            }

            // The singleton may already hold the test flag from an earlier switch, so the beta
            // label is shown as soon as the screen opens.
            if (DynamicConfig.getInstance().isSwitchedToTest) {
                buildTypeTxt.setText("Beta version");
                buildTypeTxt.setVisibility(View.VISIBLE);
            }

            // These two lines only write the encrypted form of each service address, made with
            // Util.key1, to the debug log; nothing in this class reads them back.
            Log.d("TEST SERVER", Util.AES.encrypt("https://api.example/testvision2/mtm.asmx", Util.key1));
            Log.d("LIVE SERVER", Util.AES.encrypt("https://api.example/vision2/mtm.asmx", Util.key1));


            // Typing "SWITCH TO TEST" / "SWITCH TO LIVE" as user name switches between test and live builds.
            edUserName.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Which phrase is watched depends on the current mode: in live mode only "SWITCH TO
            // TEST" reacts, and in test mode only "SWITCH TO LIVE". afterTextChanged fires on
            // every edit, so the dialog appears the moment the whole phrase is present.
            if (!DynamicConfig.getInstance().isSwitchedToTest) {
                if (s != null && s.toString().equalsIgnoreCase("SWITCH TO TEST")) {
                    showAlertDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            SharedPrefManager sp = new SharedPrefManager(LoginActivity.this);
                            // The flag is written to preferences and to the in-memory singleton
                            // together, so the stored value and the one this screen reads never
                            // disagree after a switch.
                            sp.getLoginPref().setSwitchToTest(true);
                            DynamicConfig.getInstance().isSwitchedToTest = true;
                            buildTypeTxt.setText("Beta version");
                            buildTypeTxt.setVisibility(View.VISIBLE);
                            showAlertDialog(new Dialog.OnPositivListener() {
                                @Override
                                public void onPositive() {
                                    dialog2.dismiss();
                                }
                            }, "Alert", "You have successfully switched to test build.", "Ok");
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            // Cancel empties the field; the resulting afterTextChanged sees an
                            // empty string, which matches neither phrase, so no dialog reopens.
                            edUserName.setText("");
                        }
                    }, "Switching to Test", "Are you sure you want to continue to switch on test build?", "Switch", "Cancel");

                }
            } else {
                if (s != null && s.toString().equalsIgnoreCase("SWITCH TO LIVE")) {
                    showAlertDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            SharedPrefManager sp = new SharedPrefManager(LoginActivity.this);
                            // Mirrors the test switch: preference and singleton are cleared
                            // together, and the beta label is blanked and removed from layout.
                            sp.getLoginPref().setSwitchToTest(false);
                            DynamicConfig.getInstance().isSwitchedToTest = false;
                            buildTypeTxt.setText("");
                            buildTypeTxt.setVisibility(View.GONE);
                            showAlertDialog(new Dialog.OnPositivListener() {
                                @Override
                                public void onPositive() {
                                    dialog2.dismiss();
                                }
                            }, "Alert", "You have successfully switched to live build.", "Ok");
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            edUserName.setText("");
                        }
                    }, "Switching to LIVE", "Are you sure you want to continue to switch on live build?", "Switch", "Cancel");

                }

            }

        }
    });

        button.

    setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick (View v){
            // No validation happens here; processLogin reads the fields handed over in init.
            loginVM.processLogin();
        }
    });


        resetpasstxt.

    setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick (View v){
            loginVM.moveToResetPassword();
        }
    });
        backImg.

    setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick (View v){
            onBackPressed();
        }
    });

        edPass.

    setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction (TextView v,int actionId, KeyEvent event){
            boolean handled = false;
            // Only the Done action is consumed and returns true; any other action id returns false
            // and keeps the keyboard's default behaviour.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Util.hideKeyboard((Activity) context);
                // The previous error state is cleared before logging in again, the same order the
                // retry buttons in livedataObservers use.
                loginVM.resetError();
                loginVM.processLogin();
                handled = true;
            }
            return handled;
        }
    });

    policy=

    findViewById(R.id.policy);
    SpannableString policyStr = new SpannableString(getString(R.string.private_policy));


    // Turns the R.string.policy and R.string.term phrases inside the private_policy text into two
    // links. Each click opens its address in whatever app handles ACTION_VIEW.
    policyStr = SpannableTextUtil.getTwoLinkedSpannableString(this, policyStr, R.string.policy, "http://www.transit.example/privacy-policy", R.string.term, "https://www.transit.example/terms", new SpannableTextUtil.SpannableTwoLinkListener() {
        @Override
        public void onLinkOneClick(String urlOne) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(urlOne));
            startActivity(i);
        }

        @Override
        public void onLinkTwoClick(String urlTwo) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(urlTwo));
            startActivity(i);
        }
    });
        // Colouring is applied to the already linked text returned above, so both phrases end up
        // white and still clickable.
        policyStr=SpannableTextUtil.getSpannableColorText(this,policyStr,getString(R.string.policy),R.color.white);
        policyStr=SpannableTextUtil.getSpannableColorText(this,policyStr,getString(R.string.term),R.color.white);

        policy.

    setText(policyStr);
        // Without LinkMovementMethod, the clickable spans set above would not receive taps.
        policy.

    setMovementMethod(LinkMovementMethod.getInstance());
        registerTxt.

    setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick (View v){
            Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(i);
        }
    });

        // OR-ing in UNDERLINE_TEXT_FLAG keeps the TextView's existing paint flags and adds only
        // the underline.
        registerTxt.

    setPaintFlags(registerTxt.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);

        languageTxt.

    setPaintFlags(languageTxt.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);

        languageTxt.

    setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick (View v){
            Intent intent = new Intent(LoginActivity.this, LanguageActivity.class);
            // Started for a result so that onActivityResult can rebuild the screen after a
            // language change.
            startActivityForResult(intent, languageRequestCode);
        }
    });

        FCMManager.getFcmManager(context).

    getCurrentToken();

        // Observers are registered last, after every view they touch has been found. With this
        // activity as owner, they receive values only while it is started.
        livedataObservers();
        splash2LiveDataObserver();
        versionTxt.

    setText("v20.2");
}
}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the language screen counts; a cancelled return leaves the screen
        // as it is.
        if (requestCode == languageRequestCode && resultCode == RESULT_OK) {
            // recreate runs onCreate again, so every string on the screen is reloaded in the new
            // language.
            recreate();
        }
    }

    private void livedataObservers() {
        // Only a false value reacts. Retry clears the error and runs processLogin again, while
        // Exit clears it and closes the screen.
        loginVM.isNetworkAvailable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAvailable) {
                if (!isAvailable) {
                    showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            loginVM.resetError();
                            loginVM.processLogin();
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            loginVM.resetError();
                            finish();
                        }
                    });
                }
            }
        });

        // The same loader is also driven by splash2VM, so whichever view model posts last decides
        // whether it is visible.
        loginVM.isLoderShows().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    showLoader();
                } else {
                    hideLoader();
                }
            }
        });

        // Errors with isShow false are ignored. Alert errors get a single OK that only resets.
        // Other errors offer Try Again, which resets and logs in again, or Exit, which resets and
        // closes.
        loginVM.isErrorShows().observe(this, new Observer<Error>() {
            @Override
            public void onChanged(final Error error) {
                if (error.isShow()) {
                    String title = error.getTitle();
                    if (error.isAlert()) {
                        showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                loginVM.resetError();
                            }
                        }, title, error.getMessage(), getString(R.string.ok));
                    } else {
                        showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                loginVM.resetError();
                                loginVM.processLogin();

                            }
                        }, new Dialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {
                                loginVM.resetError();
                                finish();
                            }
                        }, title, error.getMessage(), getResources().getString(R.string.Try_Again), getResources().getString(R.string.Exit));
                    }
                }
            }
        });
    }

    /**
     * Requests storage access only on API 23 and above, and only while it is not granted.
     * Exceptions are logged and swallowed.
     */
    public void Permission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)) {
                    // Request code 2909 is the one onRequestPermissionsResult listens for.
                    requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 2909);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any request code other than 2909 are ignored.
        switch (requestCode) {
            case 2909: {
                try {
                    // The result is only logged, and splash2VM.init runs whether access was
                    // granted or denied.
                    // An interrupted request delivers no results.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permission", "Granted");
                    } else {
                        Log.d("Permission", "Denied");
                    }
                    splash2VM.init(this, notificationType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void splash2LiveDataObserver() {

        // Follows the same pattern as the login observers, but Retry re-runs splash2VM.init with
        // the stored notification type instead of logging in.
        splash2VM.isNetworkAvailable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAvailable) {
                if (!isAvailable) {
                    showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            splash2VM.resetError();
                            splash2VM.init(LoginActivity.this,notificationType);
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            splash2VM.resetError();
                            finish();
                        }
                    });
                }
            }
        });

        splash2VM.isLoderShows().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    showLoader();
                } else {
                    hideLoader();
                }
            }
        });

        splash2VM.isErrorShows().observe(this, new Observer<Error>() {
            @Override
            public void onChanged(final Error error) {
                if (error.isShow()) {

                    // For alert errors, OK resets and requests permission only when the tag is
                    // "showPermission"; for any other tag the handler does nothing, and the error
                    // stays set.
                    if (error.isAlert()) {
                        showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                if (error.getTag().equalsIgnoreCase("showPermission")) {
                                    splash2VM.resetError();
                                    Permission();
                                }
                            }
                        }, error.getTitle(), error.getMessage(), "OK");

                    } else {
                        showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                splash2VM.resetError();
                                splash2VM.init(LoginActivity.this,notificationType);
                            }
                        }, new Dialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {
                                splash2VM.resetError();
                                finish();
                            }
                        }, getString(R.string.ALERT), error.getMessage(), getResources().getString(R.string.Try_Again), getResources().getString(R.string.Exit));
                    }
                }
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Adds nothing to the default restore; no extra state is saved or restored by this class.
        super.onRestoreInstanceState(savedInstanceState);
    }
}
