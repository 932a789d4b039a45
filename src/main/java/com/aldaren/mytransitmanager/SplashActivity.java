/*
 * Serves as the first splash screen: it either forwards a notification tap or runs the startup
 * check after a short delay. When the launching intent carries a "time" extra, it saves that value
 * encrypted with Util.key2 through SharedPrefManager, passes "notification_type" on to
 * NotificationActionMangerActivity and finishes without a layout. Otherwise it shows a full-screen
 * logo, wires Splash1VM observers, and in onStart posts Splash1VM.init after SPLASH_TIME_OUT
 * milliseconds. The network and error observers turn failures into dialogs whose retry reruns init
 * and whose exit finishes the activity.
 */
package com.aldaren.mytransitmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.notification.NotificationActionMangerActivity;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.Splash1VM;

public class SplashActivity extends BaseActivity {
    /**
     * Delay in milliseconds between onStart and the call to Splash1VM.init; 1000 gives one second
     * of logo.
     */
    private static int SPLASH_TIME_OUT = 1000;


    ImageView imageView;
    Splash1VM splash1VM;
    String notificationType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        String time = getIntent().getStringExtra("time");
        notificationType = getIntent().getStringExtra("notification_type");
        if (time != null) {
            // Calling finish() inside onCreate makes Android skip onStart, so the delayed init,
            // which would find splash1VM null in this branch, never runs; the lines below still
            // execute before onCreate returns.
            finish();
            SharedPrefManager sp = new SharedPrefManager(SplashActivity.this);
            sp.setFcmTime(Util.AES.encrypt(time, Util.key2));
            Intent intent = new Intent(SplashActivity.this, NotificationActionMangerActivity.class);
            intent.putExtra("notification_type", notificationType);
            startActivity(intent);
        } else {
            setContentView(R.layout.activity_splash);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            imageView = findViewById(R.id.imageView);
            splash1VM = ViewModelProviders.of(this).get(Splash1VM.class);

            Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqJF9LuijAtSCjZByiyB4IIXXZyXOEBhLTcPnKQlpGVZu", Util.key1);
            Util.AES.encrypt("a123456", Util.key2);

            livedataObservers();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again whenever the activity becomes visible, so each return to this screen
        // schedules another init after the delay. The Handler posts to the main thread's looper
        // because onStart runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                splash1VM.init(SplashActivity.this, notificationType);
            }
        }, SPLASH_TIME_OUT);
    }


    private void CheckActitvity() {
        Intent intent = new Intent(this, Splash2Avctivity.class);
        startActivity(intent);
        finish();
    }


    private void livedataObservers() {
        // A false value opens the no-internet dialog, whose retry resets the error and reruns
        // init, while cancel resets it and closes the splash.
        splash1VM.isNetworkAvailable().observe(SplashActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isNetworkAvailable) {

                if (!isNetworkAvailable) {

                    showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            splash1VM.resetError();

                            splash1VM.init(SplashActivity.this, notificationType);

                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            splash1VM.resetError();
                            finish();

                        }
                    });

                }
            }
        });


        splash1VM.isLoderShows().observe(SplashActivity.this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean b) {
                if (b) {
                    showLoader();
                } else {
                    hideLoader();
                }
            }
        });
        splash1VM.isErrorShows().observe(SplashActivity.this, new Observer<Error>() {
            @Override
            public void onChanged(Error error) {
                if (error.isShow()) {
                    String title = error.getTitle();

                    if (error.isAlert()) {
                        showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {

                                splash1VM.resetError();
                            }
                        }, title, error.getMessage(), getString(R.string.ok));
                    } else {
                        // Here init runs before resetError, the reverse of the network dialog's
                        // order, so an error that init sets synchronously would be cleared by the
                        // reset that follows.
                        showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                splash1VM.init(SplashActivity.this, notificationType);

                                splash1VM.resetError();
                            }
                        }, new Dialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {
                                splash1VM.resetError();
                                finish();
                            }
                        }, title, error.getMessage(), getResources().getString(R.string.Try_Again), getResources().getString(R.string.Exit));
                    }

                }
            }
        });
    }


}
