/*
 * Sends the user's Y/N answer for a booking request to the server. proccedToBookAgainResponse
 * stores the request id and answer, checks the network, and asks the base class for a session
 * tagged BOOK_AGAIN_RESPONSE. OnSaveSession then keeps the session id and calls BookAgainResponse,
 * which posts the answer. On "OK", Y opens NavActivity and N publishes "N" on
 * sBookAgainResponseEvent. Any other reply repeats the session-and-send cycle after one second,
 * and once the retries run out it acts as if the reply were OK. init must run first, because the
 * context and loginRepo are used throughout.
 */
package com.aldaren.mytransitmanager.viewModel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.ReserveResponse;
import com.aldaren.mytransitmanager.model.response.SaveTripCopyResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.webservices.AsyncTaskManager;
import com.aldaren.mytransitmanager.webservices.AsyncTaskSingleExecutor;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingTripSuccessVM extends BaseViewModel {

    /**
     * Holds "Y" or "N"; the reply handler compares against these exact values, and any other value
     * leads to no action after an OK reply.
     */
    String sAccepted_Y_or_N = "";
    String RequestID;
    Context context;

    LoginRepo loginRepo;

    public static final String BOOK_AGAIN_RESPONSE = "bookAgainResponse";
    private String fileName;

    private  MutableLiveData<String> sBookAgainResponseEvent = new MutableLiveData<>();

    private boolean isExported = false;
    private String sessionID;

    /**
     * Counts delayed retries; it is increased inside each retry runnable and checked against 3.
     */
    int counter =0;

    /**
     * Bound to the main looper, so the delayed retry runs on the main thread, where LiveData
     * setValue is allowed.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public void setsBookAgainResponseEvent(String sBookAgainResponse) {
        this.sBookAgainResponseEvent.setValue(sBookAgainResponse);
    }

    public MutableLiveData<String> getsBookAgainResponseEvent() {
        return sBookAgainResponseEvent;
    }

    /**
     * Must be called before proccedToBookAgainResponse. The stored context is later used for
     * preferences, strings and startActivity.
     */
    public void init(Context context) {
        this.context = context;

        loginRepo = LoginRepo.getInstance();

    }

    /**
     * The request id and answer are stored in fields because BookAgainResponse reads them only
     * after the asynchronous session step finishes.
     */
    public void proccedToBookAgainResponse(String RequestID, String sAccepted_Y_or_N) {
        this.RequestID = RequestID;
        this.sAccepted_Y_or_N = sAccepted_Y_or_N;
     

        // Without a network nothing is sent; checkConnection has already published false for the
        // banner.
        if (checkConnection(context)) {
            //get session id
            isloderShows.setValue(true);
            saveSessionID(context, loginRepo.getEmailId(),BOOK_AGAIN_RESPONSE);
        }
    }



    private void BookAgainResponse(String tag) {



        // In test mode this uses DynamicConfig's VISION_URL; otherwise it uses a fixed encrypted
        // URL. Both are decrypted with key1.
        String url = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1) : Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        String appcode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\n" +
                "Lpb+QLTvfg==", Util.key1);
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(),  Util.key2);

        HashMap<String, String> map = new HashMap<>();

        map.put("sValidationCode", appcode);
        map.put("nRegionId", "1");
        map.put("sSessionCostCenterID", "MTM");
        // The token is the raw session id passed to OnSaveSession, not the encrypted copy kept in
        // preferences.
        map.put("sToken", sessionID);
        map.put("nUserID", "0");
        // The cost center sent comes from the cost-center bean currently selected in LoginRepo.
        map.put("sCostCenterId", loginRepo.getSelectedCCBean().getId());
        map.put("nRequestId", RequestID);
        map.put("sAccepted_Y_or_N", sAccepted_Y_or_N);

        // Errors from this request are shown with the alert flag cleared.
        error.setAlert(false);

        AsyncTaskSingleExecutor.execute(context, "BookAgainResponse", url, map, tag, new AsyncTaskManager.OnTaskCompletedListner() {
            @Override
            public void onTaskCompleted(String response, String tag) {

                Log.d("***BookAgainResponse***", "onTaskCompleted" + response);

                isloderShows.setValue(false);

                // An OK reply with Y leaves this screen for NavActivity, and an OK reply with N
                // lets the observer react to "N".
                if (response.equals("OK") && sAccepted_Y_or_N.equals("Y")) {
                    isloderShows.setValue(false);
                    Intent intent = new Intent(context, NavActivity.class);
                    context.startActivity(intent);

                } else if (response.equals("OK") && sAccepted_Y_or_N.equals("N")) {
                    isloderShows.setValue(false);
                    sBookAgainResponseEvent.setValue("N");

                }
                else {

                    // retry up to three times before giving up
                    if (counter < 3) {

                        // Waits 1000 ms and then runs the whole session-and-send cycle again.
                        // Because counter rises inside the runnable, non-OK replies at counter 0,
                        // 1 and 2 each cause a retry. The fourth non-OK reply, at counter 3, falls
                        // through to the else branch.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                counter++;
                                isloderShows.setValue(true);
                                saveSessionID(context, loginRepo.getEmailId(), BOOK_AGAIN_RESPONSE);
                            }
                        }, 1000);


                    } else {

                        // With the retries used up, the outcome is the same as an OK reply for
                        // that answer.
                        if (sAccepted_Y_or_N.equals("Y")) {
                            isloderShows.setValue(false);
                            Intent intent = new Intent(context, NavActivity.class);
                            context.startActivity(intent);

                        } else if (sAccepted_Y_or_N.equals("N")) {
                            isloderShows.setValue(false);

                            sBookAgainResponseEvent.setValue("N");

                        }
                    }
                }
            }

            @Override
            public void onException(String response, String tag) {
                Log.d("****SaveTripCopy****", "onException" + response);
                // On an exception the saved pick-up and drop-off notes are cleared before the
                // generic alert is shown.
                new SharedPrefManager(context).setPickUpNote("");
                new SharedPrefManager(context).setDropOffNote("");
                error.setTitle(context.getString(R.string.ALERT));
                error.setShow(true);
                error.setMessage(context.getString(R.string.exception_error));
                showErros.setValue(error);
            }

            @Override
            public void onError(String response, String tag) {
                Log.d("****SaveTripCopy****", "onError" + response);
                // On a server error the notes are also cleared, and the server's message is shown
                // instead.
                new SharedPrefManager(context).setPickUpNote("");
                new SharedPrefManager(context).setDropOffNote("");
                error.setTitle(context.getString(R.string.ALERT));
                error.setShow(true);
                error.setMessage(response);
                showErros.setValue(error);
            }
        });
    }

    /**
     * Gson needs "SceduleTrip" to be an array. When getJSONArray fails because the server sent a
     * single object, that object is wrapped in a one-element JSONArray and put back. jsonObj is
     * the nested object inside response, so the change shows up in the response.toString() that
     * Gson parses.
     */
    private ReserveResponse parseXMLReserveResponse(JSONObject response) {
        JSONObject jsonObj;
        try {

            jsonObj = (JSONObject) response.get("GetScheduledTripHistoryResponse");
            try {

                jsonObj.getJSONArray("SceduleTrip");


            } catch (JSONException e) {
                e.printStackTrace();

                // wrap a single trip object into an array
                JSONArray jArray = new JSONArray();
                try {
                    jArray.put(jsonObj.get("SceduleTrip"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                jsonObj.remove("SceduleTrip");
                try {
                    jsonObj.put("SceduleTrip", jArray);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();

        }


        return new Gson().fromJson(response.toString(), ReserveResponse.class);
    }

    /**
     * Takes the "SaveTripCopy" object out of the reply and maps it with Gson to the response bean.
     */
    private SaveTripCopyResponse.GetSaveTripCopyResponseBean parseXML(JSONObject response) {
        JSONObject jsonObj = null;
        try {


            jsonObj = (JSONObject) response.get("SaveTripCopy");


        } catch (JSONException e) {
            e.printStackTrace();
        }


        return new Gson().fromJson(jsonObj.toString(), SaveTripCopyResponse.GetSaveTripCopyResponseBean.class);
    }

    /**
     * Keeps the session id for the token and dispatches on the tag. Only BOOK_AGAIN_RESPONSE leads
     * to a request; other tags do nothing.
     */
    @Override
    public void OnSaveSession(String tag, String response) {

        sessionID = response;
        switch (tag){
            case BOOK_AGAIN_RESPONSE:
                BookAgainResponse(tag);
                break;
        }

    }

    /**
     * After the server time is fetched, it asks for a session with the same tag, so the flow
     * continues in OnSaveSession; a failure stops the flow here.
     */
    @Override
    public void OnGetServerTime(boolean isSuccess, String tag) {

        if (isSuccess) {

            saveSessionID(context, loginRepo.getEmailId(), tag);
        }
    }
}
