/*
 * Shows the second landing screen: login and register buttons, plus a footer whose two links open
 * the privacy policy and terms outside the app. On creation it subscribes to a push topic and
 * reads an optional notification type from the launching intent. If both storage permissions are
 * already granted, it calls Splash2VM.init at once. Otherwise it first shows an explanatory alert
 * tagged "showPermission"; OK on that alert leads to Permission(), and onRequestPermissionsResult
 * calls init whatever the user chose. Observers on Splash2VM and on an activity-scoped LoginVM
 * turn network, loader and error states into dialogs, whose retry buttons rerun init and whose
 * exit buttons finish the activity.
 */
package com.aldaren.mytransitmanager;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.aldaren.mytransitmanager.fcm.FCMManager;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.utils.SpannableTextUtil;
import com.aldaren.mytransitmanager.viewModel.LoginVM;
import com.aldaren.mytransitmanager.viewModel.Splash2VM;

public class Splash2Avctivity extends BaseActivity {


    Button btnLogin, btnRegister;
    Splash2VM splash2VM;
    TextView policy;
    ImageView imageView;
    /**
     * Value of the "notification_type" extra, null when the launch carries none; every init call
     * passes it unchanged, so retries and the start after the permission prompt all see the same
     * value.
     */
    String notificationType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2_avctivity);


        // Runs on every onCreate, including re-creation after a configuration change, and does not
        // wait for the permission or network checks below.
        FCMManager.getFcmManager(getApplication()).subscribeTopic("/topics/mtm_notifications");
        notificationType = getIntent().getStringExtra("notification_type");

        btnLogin = findViewById(R.id.btn_login);
        btnRegister = findViewById(R.id.btn_register);
        imageView = findViewById(R.id.imageView);
        policy = findViewById(R.id.policy);
        // The footer is built in three passes, each working on the previous result: first
        // clickable spans keyed by the policy and term strings, then the policy text recoloured
        // white, then the term text recoloured white.
        SpannableString spannableString=new SpannableString(getString(R.string.private_policy));
        SpannableString linkedText= SpannableTextUtil.getTwoLinkedSpannableString(this,
                spannableString
                ,R.string.policy,
                "http://www.transit-app.example/privacy-policy",
                R.string.term,
                "https://www.transit-app.example/terms",
                new SpannableTextUtil.SpannableTwoLinkListener() {
                    @Override
                    public void onLinkOneClick(String url) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }

                    @Override
                    public void onLinkTwoClick(String url) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
        SpannableString policyColoredText= SpannableTextUtil.getSpannableColorText(this,linkedText,
                getString(R.string.policy),R.color.white);
        SpannableString spannableColorText= SpannableTextUtil.getSpannableColorText(this,policyColoredText,
                getString(R.string.term),R.color.white);

        policy.setText(spannableColorText);
        // Without LinkMovementMethod the clickable spans would be drawn but would not respond to
        // taps.
        policy.setMovementMethod(LinkMovementMethod.getInstance());

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Splash2Avctivity.this, LoginActivity.class);
                startActivity(intent);

            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The logo view, with transition name "logo", is shared into RegisterActivity,
                // which needs a view with the same transition name for the animation to pair; the
                // login button opens its screen without a shared element.
                ActivityOptions options = ActivityOptions
                        .makeSceneTransitionAnimation(Splash2Avctivity.this, imageView, "logo");

                Intent intent = new Intent(Splash2Avctivity.this, RegisterActivity.class);


                startActivity(intent, options.toBundle());

            }
        });
        // ViewModelProviders.of(this) scopes Splash2VM to this activity, so the same instance
        // survives configuration changes and the observers below reattach to it.
        splash2VM = ViewModelProviders.of(this).get(Splash2VM.class);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            splash2VM.init(Splash2Avctivity.this, notificationType);
        } else {
            // init is deferred in this branch. The tag "showPermission" is what the error observer
            // below matches when OK is pressed, which calls Permission(); init then runs from
            // onRequestPermissionsResult, whether the permission was granted or denied.
            splash2VM.showAlert("In order to export your trip history we require the storage permission to create the files. Allow this permission if you would like to export your trips' history. It is not required to use the application", "Permissions", "showPermission");
        }
        // A false value opens the no-internet dialog. Retry clears the error and reruns init with
        // the same notification type, and cancel clears it and closes this screen; a true value
        // does nothing.
        splash2VM.isNetworkAvailable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isNetworkAvailable) {

                if (!isNetworkAvailable) {

                    showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            splash2VM.resetError();

                            splash2VM.init(Splash2Avctivity.this, notificationType);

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
            public void onChanged(Boolean b) {
                if (b) {
                    showLoader();
                } else {
                    hideLoader();
                }
            }
        });
        // Only errors with isShow true produce a dialog. Alert errors get a single OK button that
        // acts only when the tag equals "showPermission" ignoring case; other alert errors are not
        // reset here. Non-alert errors get Try Again, which resets and reruns init, and Exit,
        // which resets and finishes, under the fixed ALERT title rather than the error's own
        // title.
        splash2VM.isErrorShows().observe(this, new Observer<Error>() {
            @Override
            public void onChanged(Error error) {
                if (error.isShow()) {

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

                                splash2VM.init(Splash2Avctivity.this, notificationType);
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
        // The automatic log-in runs on this screen's LoginVM (Splash2VM.processAutoLogin).
        livedataObservers(ViewModelProviders.of(this).get(LoginVM.class));
    }

    /**
     * Requests both storage permissions under request code 2909. This happens only on API 23 and
     * above, and only when they are not both granted. Exceptions are printed and swallowed.
     */
    public void Permission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                } else {
                    String[] PERMISSIONS = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };
                    requestPermissions(PERMISSIONS, 2909);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results for the request code used in Permission() are handled. init runs after
        // either outcome, so storage access stays optional and the screen continues even when it
        // is denied.
        if (requestCode == 2909) {
            try {


                // an interrupted request delivers no results
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first entry, the write permission, decides which message is logged,
                    // and the log line is the only effect of the outcome.
                    Log.d("Permission", "Granted");
                } else {
                    Log.d("Permission", "Denied");
                }

                splash2VM.init(Splash2Avctivity.this, notificationType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Mirrors the Splash2VM observers for the given LoginVM, so dialogs raised by that view model
     * appear on this screen. Its retry paths reset the LoginVM error but rerun Splash2VM.init, not
     * anything on LoginVM. Alert errors here only reset on OK, with no tag check, and both dialog
     * kinds use the error's own title, unlike the fixed ALERT title in the Splash2VM observer.
     */
    public void livedataObservers(LoginVM loginVM) {
        loginVM.isNetworkAvailable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isNetworkAvailable) {

                if (!isNetworkAvailable) {

                    showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            loginVM.resetError();

                            splash2VM.init(Splash2Avctivity.this, notificationType);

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
        loginVM.isLoderShows().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                if (b) {
                    showLoader();
                } else {
                    hideLoader();
                }
            }
        });
        loginVM.isErrorShows().observe(this, new Observer<Error>() {
            @Override
            public void onChanged(Error error) {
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

                                splash2VM.init(Splash2Avctivity.this, notificationType);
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


}
