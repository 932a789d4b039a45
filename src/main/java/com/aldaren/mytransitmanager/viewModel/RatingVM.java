/*
 * Sends a trip's star rating and feedback to a web service and turns the reply into loader, dialog
 * and navigation state for the screen. A save runs as a chain of callbacks:
 * processToSaveTripRating stores its inputs, then asks the base class for server time,
 * OnGetServerTime requests a session, and OnSaveSession starts saveTripRating with the token it
 * received. The request runs through AsyncTaskSingleExecutor with this object as listener, so the
 * result comes back in onTaskCompleted, onException or onError. The trip being rated lives in a
 * LiveData and must be set before a save starts, because the request reads its id and date.
 */
package com.aldaren.mytransitmanager.viewModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.GetTripsToRateResponse;
import com.aldaren.mytransitmanager.model.response.SaveTripRatingResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.webservices.AsyncTaskManager;
import com.aldaren.mytransitmanager.webservices.AsyncTaskSingleExecutor;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class RatingVM extends BaseViewModel implements AsyncTaskManager.OnTaskCompletedListner {
    /**
     * Tag carried through every step of the save chain; each callback checks it before moving on.
     */
    public static final String SAVE_TRIP_RATING_TAG = "SaveTripRating";
    /**
     * Set on the success dialog so the screen can tell a saved rating apart from an error dialog.
     */
    public static final String SAVE_TRIP_RATING_SUCESS_TAG = "SaveTripRatingSuccess";
    /**
     * Kept from processToSaveTripRating because the later callbacks get no context of their own.
     */
    Context context;
    /**
     * Trip being rated; saveTripRating reads its trip id and trip date, so it needs a value before
     * the chain reaches that step.
     */
    private MutableLiveData<GetTripsToRateResponse.GetTripsToRateResponseBean.RatetripDataBean> beans = new MutableLiveData<>();
    /**
     * Rating as text, kept for the request and for onTaskCompleted, which picks navigation or a
     * dialog from it.
     */
    String rating;
    String feedback;
    /**
     * Session token delivered by OnSaveSession and sent as sToken.
     */
    private String sessionID;


    public LiveData<GetTripsToRateResponse.GetTripsToRateResponseBean.RatetripDataBean> getRateTripData() {

        return beans;
    }

    /**
     * Uses setValue, so it must be called on the main thread, as LiveData requires.
     */
    public void setRatetripDataBeans(GetTripsToRateResponse.GetTripsToRateResponseBean.RatetripDataBean bean) {

        beans.setValue(bean);
    }

    /**
     * Starts the save chain; nothing further happens unless checkConnection returns true.
     */
    public void processToSaveTripRating(Context context, String rating, String feedback) {
        this.rating = rating;
        this.feedback = feedback;

        this.context = context;
        if (checkConnection(context)) {

            getServerTime(context, SAVE_TRIP_RATING_TAG);
        }
    }

    /**
     * Runs only after OnSaveSession has stored the token; the endpoint depends on the
     * DynamicConfig test switch.
     */
    public void saveTripRating(String tag, Context context) {

        String url = "";
        if (DynamicConfig.getInstance().isSwitchedToTest) {
            url = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        } else
            url = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);

        String appCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4" +
                "kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\n" +
                "Lpb+QLTvfg==", Util.key1);
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);
        HashMap<String, String> inputs = new HashMap<>();
        inputs.put("sValidationCode", appCode);
        inputs.put("nRegionId", "1");
        inputs.put("sSessionCostCenterID", "MTM ");
        inputs.put("sToken", this.sessionID);
        inputs.put("nUserID", "0");
        // The rating is parsed as a float and truncated, so "4.5" becomes 4 and "3.0" becomes 3;
        // text that is not a number throws NumberFormatException.
        inputs.put("nRating", String.valueOf((int) Float.parseFloat(rating)));
        inputs.put("sFeedback", feedback);
        inputs.put("nTripId", beans.getValue().getTripId());
        // Only the first cost center in the logged-in user's list is sent.
        inputs.put("sCostCenterId", LoginRepo.getInstance().getCostcenterDataBean().getCostCenter().get(0).getId());
        inputs.put("nPatronId", LoginRepo.getInstance().getPatronId());

        SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd", new Locale("en", "US"));
        String strDate = mdformat.format(new Date());

        // The date sent is the trip's own date from the bean, not today's date.
        inputs.put("nDateValueYYYYYMMDD", beans.getValue().getTripDate());

        // The reply is routed back to this object's listener methods under SAVE_TRIP_RATING_TAG.
        AsyncTaskSingleExecutor.execute(this.context
                , this
                , SAVE_TRIP_RATING_TAG, url
                , inputs, tag
        );
    }

    /**
     * Shows the saved cost-center logo if one is stored, with the bundled logo as placeholder
     * while it loads and as the image when none is stored.
     */
    public void loadImageInGlide(Context context, ImageView imageView) {
        if (new SharedPrefManager(context).getLoginPref().getCostCenterLogo() != null) {
            String imagePath = new SharedPrefManager(context).getLoginPref().getCostCenterLogo();
            Glide.with(context).load(imagePath).placeholder(R.drawable.logo_aldaren_1125x272).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.logo_aldaren_1125x272);
        }
    }

    /**
     * Closes this screen and opens NavActivity as a fresh task, so the clear-task flags remove the
     * old back stack.
     */
    public void moveNext(Context context) {

        ((Activity) context).finish();
        Intent intent = new Intent(context, NavActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);


    }

    /**
     * Second step of the chain: stores the token and sends the rating only for the save tag.
     */
    @Override
    public void OnSaveSession(String tag, String sessionID) {
        this.sessionID = sessionID;
        if (tag.equalsIgnoreCase(SAVE_TRIP_RATING_TAG))
            saveTripRating(tag, context);
    }

    /**
     * First step: on success it requests a session for the user's email; a failed time check ends
     * the chain here.
     */
    @Override
    public void OnGetServerTime(boolean isSuccess, String tag) {
        if (isSuccess) {
            if (tag.equalsIgnoreCase(SAVE_TRIP_RATING_TAG)) {
                saveSessionID(context, LoginRepo.getInstance().getEmailId(), tag);
            }
        }
    }

    @Override
    public void onTaskCompleted(String res, String tag) {

        JSONObject xmlDoc = null;

        try {
            XmlToJson xmlToJson = new XmlToJson.Builder(res).build();

            // convert to a org.json.JSONObject
            xmlDoc = xmlToJson.toJson();
        } catch (Exception e) {

        }
        // A reply that can't be read shows the generic error, as a failed call does.
        if (xmlDoc == null) {
            onException(res, tag);
            return;
        }
        Log.d("TOM", "trip to rate response" + xmlDoc.toString());
        Gson gson = new Gson();
        // Gson maps the JSON built from the XML reply onto SaveTripRatingResponse.
        SaveTripRatingResponse saveTripRatingResponse = gson.fromJson(xmlDoc.toString(), SaveTripRatingResponse.class);

        // The result is compared without regard to case, so "ok" also counts as success.
        if (saveTripRatingResponse.getSaveTripRatingResponse().getResult().equalsIgnoreCase("OK")) {
            isloderShows.setValue(false);
            // A rating of "0" or no rating skips the dialog and goes straight to NavActivity; a
            // rating of "4" shows the success dialog instead.
            if (rating == null || rating.equalsIgnoreCase("0")) {
                moveNext(context);

            } else {


                error.setShow(true);
                error.setAlert(true);
                error.setTag(SAVE_TRIP_RATING_SUCESS_TAG);
                error.setTitle("Success");
                // The HTML message is preferred when it has any non-blank text; otherwise the
                // plain message is shown.
                if ((saveTripRatingResponse.getSaveTripRatingResponse().getHTMLMessage()) != null && !(saveTripRatingResponse.getSaveTripRatingResponse().getHTMLMessage()).trim().equalsIgnoreCase("")) {
                    error.setMessage((saveTripRatingResponse.getSaveTripRatingResponse().getHTMLMessage()));
                } else error.setMessage((saveTripRatingResponse.getSaveTripRatingResponse().getMessage()));
                showErros.setValue(error);
            }

        } else {
            // Any result other than OK shows the generic error under the request's tag.
            error.setTitle(context.getString(R.string.ALERT));
            isloderShows.setValue(false);
            error.setShow(true);
            error.setAlert(false);
            error.setMessage(context.getString(R.string.exception_error));
            error.setTag(tag);
            showErros.setValue(error);
        }

    }

    /**
     * Shows the generic error message for a request that failed or a reply that could not be
     * parsed.
     */
    @Override
    public void onException(String msg, String tag) {
        isloderShows.setValue(false);
        error.setShow(true);

        error.setMessage(context.getString(R.string.exception_error));
        error.setTag(tag);
        showErros.setValue(error);
    }

    /**
     * Shows the message exactly as it was received, under the request's tag.
     */
    @Override
    public void onError(String msg, String tag) {

        error.setShow(true);

        error.setMessage(msg);
        error.setTag(tag);
        showErros.setValue(error);

    }

}
