/*
 * Shows one trip to rate, lets the user pick one to five stars and write feedback, and hands the
 * rating and feedback to RatingVM to save. The view model answers through LiveData: trip data
 * fills the pickup and destination views and preselects stars, while the network, loader and error
 * streams drive the loader and dialogs. Where the screen goes after a save, "later" or back
 * depends on three intent flags, checked everywhere in the same order: history, then My Trips,
 * then moveToMyAlert, otherwise the view model's moveNext. The rating and feedback fields keep the
 * last values sent, so the retry dialogs resend them.
 */
package com.aldaren.mytransitmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.response.GetTripsToRateResponse;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.RatingVM;

public class RatingActivity extends BaseActivity {

    TextView pickupTxt, destinationTxt, titleTXT;
    TextView pickupTime, destinationTime;
    Button saveButton, laterButton;
    ImageView logoImage, star1, star2, star3, star4, star5;
    RatingVM ratingVM;
    EditText feedBackET;
    /**
     * Read once from the intent in onCreate and never changed. Every navigation branch tests
     * history first, so if both flags are set the history path wins.
     */
    boolean isRedirectFromHistoy;
    boolean isRedirectFromMyTrips,moveToMyAlert;
    /**
     * Stays 0 until a star listener sets it to 1 to 5, either from a tap or from setStar during
     * preselection.
     */
    int ratingInt = 0;
    /**
     * Defaults to -1 when the intent has no "pos". It is only sent back, with a successful save,
     * to a caller that came from history.
     */
    int pos;
    /**
     * rating and feedback hold the values last passed to processToSaveTripRating. The no-internet
     * and Try Again handlers resend them unchanged.
     */
    String rating;
    String feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating_layout);
        // The launching intent must carry extras, because getExtras() returns null without them
        // and this line would throw. The trip is read from the extras as a serialized or parcelled
        // object.
        GetTripsToRateResponse.GetTripsToRateResponseBean.RatetripDataBean tripsBeans = (GetTripsToRateResponse.GetTripsToRateResponseBean.RatetripDataBean) getIntent().getExtras().get("tripsBeans");
        isRedirectFromHistoy = getIntent().getBooleanExtra("isRedirectFromHistoy", false);
        isRedirectFromMyTrips = getIntent().getBooleanExtra("isRedirectFromMyTrips", false);
        moveToMyAlert = getIntent().getBooleanExtra("moveToMyAlert", false);
        pos = getIntent().getIntExtra("pos", -1);
        // The view model is scoped to this activity, so it survives configuration changes such as
        // rotation.
        ratingVM = ViewModelProviders.of(this).get(RatingVM.class);
        pickupTxt = findViewById(R.id.txt_pickup);
        destinationTxt = findViewById(R.id.text_destiation);
        pickupTime = findViewById(R.id.pickup_time);
        destinationTime = findViewById(R.id.destination_time);
        laterButton = findViewById(R.id.btn_cancle);
        logoImage = findViewById(R.id.img_header_bg);
        saveButton = findViewById(R.id.btn_save);
        feedBackET = findViewById(R.id.editText_feedback);
        titleTXT = findViewById(R.id.title_txt);
        titleTXT.setText(getString(R.string.tell_us_more));
        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);
        star4 = findViewById(R.id.star4);
        star5 = findViewById(R.id.star5);

        // Every star listener follows one pattern: it stores its number in ratingInt, selects its
        // own star and all those below it, clears those above, and enables save. For example,
        // tapping star 3 selects stars 1 to 3 and sets ratingInt to 3.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingInt = 1;
                star1.setSelected(true);
                star2.setSelected(false);
                star3.setSelected(false);
                star4.setSelected(false);
                star5.setSelected(false);
                saveButton.setEnabled(true);
            }
        });

        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingInt = 2;
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(false);
                star4.setSelected(false);
                star5.setSelected(false);
                saveButton.setEnabled(true);

            }
        });

        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingInt = 3;
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(false);
                star5.setSelected(false);
                saveButton.setEnabled(true);

            }
        });

        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingInt = 4;
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(true);
                star5.setSelected(false);
                saveButton.setEnabled(true);

            }
        });

        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingInt = 5;
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(true);
                star5.setSelected(true);
                saveButton.setEnabled(true);
            }
        });

        // The trip goes to the view model rather than straight to the views. They are filled only
        // by the getRateTripData observer registered at the end of onCreate.
        ratingVM.loadImageInGlide(this, logoImage);
        ratingVM.setRatetripDataBeans(tripsBeans);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From history, "later" just closes the screen with no result and no save.
                if (isRedirectFromHistoy) {
                    finish();
                } else if (isRedirectFromMyTrips) {
                    // From My Trips, "later" is not a plain close. It saves a rating of "0" with
                    // empty feedback, kept in the fields as the retries resend them.
                    rating = "0";
                    feedback = "";
                    ratingVM.processToSaveTripRating(RatingActivity.this, rating, feedback);
                } else {
                    // From neither history nor My Trips, "later" skips saving and goes on to the
                    // alert setup screen or to the view model's next step.
                    if(moveToMyAlert)
                        moveMyAlert();
                    else
                        ratingVM.moveNext(RatingActivity.this);
                }

            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ratingInt becomes text, so 4 is sent as "4". The feedback loses leading and
                // trailing whitespace.
                rating=String.valueOf(ratingInt);
                feedback = feedBackET.getText().toString().trim();
                ratingVM.processToSaveTripRating(RatingActivity.this,rating, feedback);
            }
        });
        // Keeps the soft keyboard hidden when the screen opens, even though it has a feedback
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        livedataObservers();
    }

    /**
     * Back follows the same order as "later", except that from My Trips it does not save. It
     * returns result code 1234 with the flag, which the success dialog also uses. From history it
     * finishes with no result set.
     */
    @Override
    public void onBackPressed() {
        if (isRedirectFromHistoy) {
            finish();
        } else if (isRedirectFromMyTrips) {
            Intent intent = new Intent();
            intent.putExtra("isRedirectFromMyTrips", isRedirectFromMyTrips);
            setResult(1234, intent);
            finish();
        } else {
            if(moveToMyAlert)
                moveMyAlert();
            else
                ratingVM.moveNext(RatingActivity.this);
        }
    }

    private void livedataObservers() {
        ratingVM.getRateTripData().observe(this, new Observer<GetTripsToRateResponse.GetTripsToRateResponseBean.RatetripDataBean>() {
            @Override
            public void onChanged(GetTripsToRateResponse.GetTripsToRateResponseBean.RatetripDataBean ratetripDataBean) {
                // A null emission leaves the views as they are.
                if (ratetripDataBean == null)
                    return;
                pickupTxt.setSingleLine(false);
                pickupTxt.setText(ratetripDataBean.getPickUp());
                // The depart and arrive times arrive as strings of whole numbers for
                // Util.formatTime. A non-numeric value throws NumberFormatException, and unlike
                // the rating and feedback below it is not caught here.
                pickupTime.setText(Util.formatTime(Integer.parseInt(ratetripDataBean.getDepartTime())));
                destinationTxt.setText(ratetripDataBean.getDestination());
                destinationTime.setText(Util.formatTime(Integer.parseInt(ratetripDataBean.getArrivedTime())));
                try {
                    // The stored rating is parsed as a float and cut to an int, so "3.7" becomes
                    // 3. Any parse failure leaves the stars unchanged. setStar clicks the star, so
                    // ratingInt is set and save enabled just as for a user tap.
                    setStar(((int) Float.parseFloat(ratetripDataBean.getRating())));
                } catch (Exception e) {

                }
                try {
                    // Stored feedback is read as HTML, so tags are rendered or stripped and
                    // entities decoded. Any exception here leaves the field empty.
                    feedBackET.setText(Html.fromHtml(ratetripDataBean.getFeedback()));
                } catch (Exception e) {
                    feedBackET.setText("");
                }

            }
        });

        // A false value shows the no-internet dialog. Retry clears the error and resends the last
        // rating and feedback, and cancel clears it and closes the screen.
        ratingVM.isNetworkAvailable().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (!aBoolean) {
                    showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            ratingVM.resetError();
                            ratingVM.processToSaveTripRating(RatingActivity.this, rating, feedback);
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            ratingVM.resetError();
                            finish();
                        }
                    });
                }
            }
        });
        ratingVM.isLoderShows().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean)
                    showLoader();
                else
                    hideLoader();
            }
        });

        // Nothing shows unless error.isShow() is true. Alerts get a single OK button, and only the
        // tag "SaveTripRatingSuccess", compared case-insensitively, leads on to navigation; any
        // other alert is just dismissed.
        ratingVM.isErrorShows().observe(this, new Observer<Error>() {
            @Override
            public void onChanged(Error error) {
                if (error.isShow()) {
                    String title = error.getTitle();
                    if (error.isAlert())
                        showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                ratingVM.resetError();
                                if (error.getTag().equalsIgnoreCase("SaveTripRatingSuccess")) {
                                    // A successful save started from history returns result code
                                    // 45454 with the list position and the saved rating and
                                    // feedback. A save started from My Trips returns 1234 with the
                                    // flag.
                                    if (isRedirectFromHistoy) {
                                        Intent intent = new Intent();
                                        intent.putExtra("pos", pos);
                                        intent.putExtra("feedback", feedback);
                                        intent.putExtra("rating", rating);
                                        setResult(45454, intent);
                                        finish();
                                    } else if (isRedirectFromMyTrips) {
                                        Intent intent = new Intent();
                                        intent.putExtra("isRedirectFromMyTrips", isRedirectFromMyTrips);
                                        setResult(1234, intent);
                                        finish();
                                    } else {
                                        if(moveToMyAlert)
                                            moveMyAlert();
                                        else
                                            ratingVM.moveNext(RatingActivity.this);
                                    }
                                }
                            }
                        }, title, error.getMessage(), getString(R.string.ok), true);
                    else showAlertDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            ratingVM.resetError();
                            ratingVM.processToSaveTripRating(RatingActivity.this, rating, feedback);
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            ratingVM.resetError();
                            finish();
                        }
                    }, title, error.getMessage(), getResources().getString(R.string.Try_Again), getResources().getString(R.string.Exit));
                }
            }
        });
    }

    /**
     * Any value outside 1 to 5, including 0 for an unrated trip, matches no case and leaves every
     * star and ratingInt untouched.
     */
    private void setStar(int starSelected) {

        switch (starSelected) {
            case 1:
                star1.performClick();
                break;
            case 2:
                star2.performClick();
                break;
            case 3:
                star3.performClick();
                break;
            case 4:
                star4.performClick();
                break;
            case 5:
                star5.performClick();
                break;
        }
    }

    /**
     * Closes this screen and starts NavActivity with "isCreateNotificationPref" set. NEW_TASK
     * together with CLEAR_TASK clears the existing task first, so NavActivity starts as its root.
     */
    private void moveMyAlert(){
        finish();
        Intent alertIntent = new Intent(this, NavActivity.class);
        alertIntent.putExtra("isCreateNotificationPref", true);
        alertIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(alertIntent);
    }


}
