/*
 * Drives the scheduled-trips screen. A trips-to-rate reply with no records leads to the book-now
 * settings request, whose reply leads to the scheduled-trip list, and that list is then polled
 * again on a delay. Every request first goes through the inherited getServerTime and saveSessionID
 * steps. OnSaveSession then receives the session ID and uses the tag constant passed along to pick
 * which request to send. Results reach the UI through this class's LiveData fields and the
 * inherited error, loader and new-trip LiveData. Trip cancellation follows the same session path,
 * with the trip ID and reason held in fields between the call and the request.
 */
package com.aldaren.mytransitmanager.viewModel.fragmentViewModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.RatingActivity;
import com.aldaren.mytransitmanager.fragment.SheduledTripFragment;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.GetTripsToRateResponse;
import com.aldaren.mytransitmanager.model.response.ScheduledTripResponse;
import com.aldaren.mytransitmanager.model.response.canceltrip.CancelMyTripResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.BaseViewModel;
import com.aldaren.mytransitmanager.webservices.AsyncTaskManager;
import com.aldaren.mytransitmanager.webservices.AsyncTaskSingleExecutor;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Implements the task listener so getTripsToRate and cancelMyTrip can pass this object as their
 * callback; the book-now and scheduled-trip requests use their own inline listeners instead. The
 * OnGetServerTime and OnSaveSession overrides below are where the session steps hand control back.
 */
public class ScheduledTripVM extends BaseViewModel implements AsyncTaskManager.OnTaskCompletedListner {

    /**
     * Request code given to startActivityForResult when RatingActivity is opened from a
     * trips-to-rate reply, so the host activity can tell that result apart.
     */
    public static final int SCHEDULED_TRIP_RATING = 1234;
    /**
     * These tags travel with a request through the session steps and into the listener callbacks,
     * and OnSaveSession switches on them, so each value must stay distinct. DELAY_FIVE_SEC and
     * DELAY_FIVE_MIN both fetch with query ID "0" and differ only in name.
     */
    public static final String CANCLE_TRIPS_TAG = "cancletrips";
    public static final String DELAY_FIVE_SEC = "delayFiveSec";
    public static final String DELAY_FIVE_MIN = "delayFiveMin";
    public static final String WITH_QUERY_ID = "withQueryId";
    public static final String SHEDULED_TRIPS = "sheduledTrips";
    public static final String TRIPS_TO_RATE_TAG = "TripsToRate";
    public static final String BOOK_NOW_SETTINGS = "bookNowSettings";
    /**
     * Trips shown on screen; set to null whenever a fetch starts or a reply has no records, so
     * observers must treat null as nothing to show.
     */
    public MutableLiveData<List<ScheduledTripResponse.GetSceduledTripResponseBean.SceduleTripBean>> listMutableLiveData = new MutableLiveData<>();
    /**
     * Text for the last-refresh label: the "--:--:-- --" placeholder while a fetch starts, later
     * the server's location time taken from the reply.
     */
    private MutableLiveData<String> refreshDate = new MutableLiveData<>();
    private MutableLiveData<Boolean> showWaiting = new MutableLiveData<>();
    /**
     * Turned on when a reply has no trips and turned off as a new fetch with a connection begins.
     */
    private MutableLiveData<Boolean> showNoRecord = new MutableLiveData<>();

    private MutableLiveData<Boolean> expandFloatingButtion = new MutableLiveData<>();
    Context context;
    Fragment fragment;
    LoginRepo loginRepo;
    /**
     * Counts trips-to-rate errors in a row; onError retries while it is below 3 and resets it to 0
     * only when it finally shows the error.
     */
    int tripToRateErrorCounter = 0;
    /**
     * Session ID delivered by OnSaveSession; every request sends this value as sToken, so a
     * request must only be built after OnSaveSession has run.
     */
    private String sessionID;
    final Handler handler = new Handler();
    Timer timer;
    Runnable runnable;

    public AsyncTask<Void, Void, String> asyncTask;

    /**
     * Request ID taken from a reply whose RequestID was not "0"; the WITH_QUERY_ID path sends it
     * as nQueryID.
     */
    String queryID = "0";
    int counter = 0;
    int hackCounter = 0;

    /**
     * Must run before any other method, since every request reads context and loginRepo.
     * processToGetTripsToRate and processToCancleTrips later replace context.
     */
    public void init(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        loginRepo = LoginRepo.getInstance();
        timer = new Timer();
    }


    public LiveData<List<ScheduledTripResponse.GetSceduledTripResponseBean.SceduleTripBean>> getScheduleList() {
        return listMutableLiveData;
    }

    public LiveData<String> getRefreshDateStr() {
        return refreshDate;
    }

    public LiveData<Boolean> isWaitingShow() {
        return showWaiting;
    }

    public LiveData<Boolean> isNoRecordShow() {
        return showNoRecord;
    }

    public LiveData<Boolean> isExpandedFloatingButton() {
        return expandFloatingButtion;
    }

    public void setExpandedFloatingButton(boolean flag) {
        expandFloatingButtion.setValue(flag);
    }

    /**
     * Starts the book-now chain; with no connection nothing is sent and no state changes here.
     */
    public void ProceedToGetBookNowSettings() {
        if (checkConnection(context)) {
            getServerTime(context, BOOK_NOW_SETTINGS);
        }
    }

    /**
     * The refresh label is reset to the placeholder from getIntvalTime(-1) and the list is cleared
     * even when offline, while the waiting indicator turns on only when a request will be sent.
     */
    public void proccedToGetScheduledTrips() {
        refreshDate.setValue(getIntvalTime(-1));
        listMutableLiveData.setValue(null);
        if (checkConnection(context)) {
            showNoRecord.setValue(false);
            showWaiting.setValue(true);
            getServerTime(context, SHEDULED_TRIPS);
        }
    }

    /**
     * Requests the book-now settings. On success it stores four reply fields in shared preferences
     * and then starts the scheduled-trip fetch, so on this path the trip list always follows
     * freshly stored settings.
     */
    private void getBookNowSettings(final String TAG) {

        String URL;

        // In test mode the URL comes from DynamicConfig, otherwise from the class constant; both
        // are decrypted with Util.key1 on each call.
        if (DynamicConfig.getInstance().isSwitchedToTest) {
            URL = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        } else {
            URL = Util.AES.decrypt(VISION_URL, Util.key1);
        }

        String SVALIDATION_CODE = Util.AES.decrypt(RESERVATION_VALIDATION_CODE, Util.key1);

        String sessionId = new SharedPrefManager(context).getSessionId();
        sessionId = Util.AES.decrypt(sessionId, Util.key2);

        HashMap<String, String> map = new HashMap<>();
        map.put("sValidationCode", SVALIDATION_CODE);
        map.put("nRegionId", "1");
        map.put("sSessionCostCenterID", "MTM");
        // sToken is the sessionID field, set by OnSaveSession just before this method runs.
        map.put("sToken", sessionID);
        map.put("nUserID", "0");
        map.put("sCostCenterId", loginRepo.getSelectedCCBean().getId());
        map.put("nPatronId", loginRepo.getPatronId());
        // Clears the alert flag on the shared error object, which the cancel and trips-to-rate
        // replies set to true.
        error.setAlert(false);

        AsyncTaskSingleExecutor.execute(context, "GetBookNowSettings", URL, map, TAG, new AsyncTaskManager.OnTaskCompletedListner() {
            @Override
            public void onTaskCompleted(String xmlResponse, String tag) {
                isloderShows.setValue(false);
                Log.d("**getBookNowSettings**", "Result: " + xmlResponse);

                // The response is expected to be at least four "|"-separated fields. With fewer,
                // the generic error shows and nothing is stored.
                String[] parts = xmlResponse.split("\\|");
                if (parts.length < 4) {
                    onException(xmlResponse, tag);
                    return;
                }
                String part1 = String.valueOf(parts[0]);
                String part2 = String.valueOf(parts[1]);
                String part3 = String.valueOf(parts[2]);
                String part4 = String.valueOf(parts[3]);

                // Example: the reply "a|5|b|c" stores "a", "5", "b" and "c". Fields past the
                // fourth are dropped. The second field is later parsed as an int in
                // getSceduledTrip to show or hide the new-trip button.
                new SharedPrefManager(context).setBookNowFirstParam(part1);
                new SharedPrefManager(context).setBookNowSecondParam(part2);
                new SharedPrefManager(context).setBookNowThirdParam(part3);
                new SharedPrefManager(context).setBookNowFourthParam(part4);

                // Chains into the scheduled-trip fetch, which resets the list and the refresh
                // label before its own session step.
                proccedToGetScheduledTrips();

            }

            @Override
            public void onException(String s, String TAG) {
                Log.d("**getBookNowSettings**", "onException: " + s);
                isloderShows.setValue(false);
                error.setTitle(context.getString(R.string.ALERT));
                showWaiting.setValue(false);
                error.setShow(true);
                error.setMessage(context.getString(R.string.exception_error));
                showErros.setValue(error);
            }

            @Override
            public void onError(String s, String TAG) {
                Log.d("**getBookNowSettings**", "onError: " + s);
                isloderShows.setValue(false);
                error.setTitle(context.getString(R.string.ALERT));
                showWaiting.setValue(false);
                error.setShow(true);
                error.setMessage(s);
                showErros.setValue(error);
            }

        });

    }

    /**
     * Sends one scheduled-trip request and handles the reply inline. The reply is checked in this
     * order: the literal "Exception", any text containing "ERROR:", XML that fails to convert, a
     * model that fails to parse, then the model's Result.
     */
    private AsyncTask<Void, Void, String> getSceduledTrip(final String queryId, final String TAG) {

        String URL;

        if (DynamicConfig.getInstance().isSwitchedToTest) {
            URL = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        } else {
            URL = Util.AES.decrypt(VISION_URL, Util.key1);
        }

        String SVALIDATION_CODE = Util.AES.decrypt(RESERVATION_VALIDATION_CODE, Util.key1);

        String sessionId = new SharedPrefManager(context).getSessionId();
        sessionId = Util.AES.decrypt(sessionId, Util.key2);

        HashMap map = new HashMap<>();
        map.put("sValidationCode", SVALIDATION_CODE);
        map.put("nRegionId", "1");
        map.put("sSessionCostCenterID", "MTM ");
        map.put("sToken", sessionID);
        map.put("nUserID", "0");
        map.put("sEmailId", loginRepo.getEmailId());
        map.put("sPassword", loginRepo.getPassWord());
        map.put("nQueryID", queryId);
        map.put("costCenterId", loginRepo.getSelectedCCBean().getId());

        Log.d("####getSceduledTrip####", "Request :" + map.keySet());

        AsyncTaskSingleExecutor.execute(context, "GetSceduledTrip", URL, map, TAG, new AsyncTaskManager.OnTaskCompletedListner() {
            @Override

            public void onTaskCompleted(String xmlResponse, String tag) {
                isloderShows.setValue(false);
                error.setTitle(context.getString(R.string.ALERT));
                try {
                    // The second stored book-now field decides the new-trip button: "-1" hides it,
                    // while "0" or "5" shows it. A value that is not an int throws, is caught, and
                    // leaves the button as it was.
                    int newTripbtn = Integer.parseInt(new SharedPrefManager(context).getBookNowSecondParam());
                    if (newTripbtn < 0) {
                        isNewTripVisible.setValue(false);
                    } else {
                        isNewTripVisible.setValue(true);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject responseJsonObject = null;
                Log.d("####getSceduledTrip####", "Response Success:" + xmlResponse);

                // These two replies are plain text rather than XML, so they are handled before
                // conversion. An "ERROR:" reply is shown to the user word for word.
                if (xmlResponse.equals("Exception")) {
                    showWaiting.setValue(false);
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    showErros.setValue(error);
                } else if (xmlResponse.contains("ERROR:")) {
                    isloderShows.setValue(false);
                    showWaiting.setValue(false);
                    error.setShow(true);
                    error.setMessage(xmlResponse);
                    showErros.setValue(error);
                } else {
                    try {
                        responseJsonObject = XML.toJSONObject(xmlResponse);
                        Log.d("vision", "getSceduledTrip response:" + responseJsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showWaiting.setValue(false);
                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                        return;
                    }
                    // parseXML returns null when the root element is missing, and any other parse
                    // failure is caught here, so both end in the generic error below.
                    ScheduledTripResponse model = null;
                    try {
                        model = parseXML(responseJsonObject);
                    } catch (Exception e) {

                    }
                    if (model == null) {
                        showWaiting.setValue(false);
                        listMutableLiveData.setValue(null);
                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                    } else {
                        if (model.getGetSceduledTripResponse().getResult().equalsIgnoreCase("OK")) {

                            Log.d("vision", "onSuccessScheduledTrip:  response: " + model.toString());
                            onSuccessScheduledTripResponse(model);
                        } else {
                            // The server is still working, so the screen keeps waiting and asks
                            // again after one second under WITH_QUERY_ID. That path sends the
                            // stored queryID rather than "0".
                            if (model.getGetSceduledTripResponse().getResult().equalsIgnoreCase("PENDING")) {
                                showWaiting.setValue(true);


                                getSceduledTrip("0", 1000, WITH_QUERY_ID);
                                refreshDate.setValue(model.getGetSceduledTripResponse().getLocationServerTime());
                            } else if (model.getGetSceduledTripResponse().getResult().equalsIgnoreCase("FAIL") ||
                                    model.getGetSceduledTripResponse().getResult().isEmpty()) {
                                showWaiting.setValue(false);
                                counter = 0;
                                listMutableLiveData.setValue(null);
                                showNoRecord.setValue(true);
                            } else {
                                // Any other Result changes the screen only when the message is
                                // exactly this text. Otherwise the waiting indicator and list stay
                                // as they were and no further poll is scheduled from here.
                                if (model.getGetSceduledTripResponse().getMessage().equals("No Scheduled Trips Were Found.")) {
                                    showWaiting.setValue(false);
                                    counter = 0;
                                    listMutableLiveData.setValue(null);
                                    showNoRecord.setValue(true);
                                }

                            }

                        }

                    }
                }
            }

            // Tagging the error lets observers tell which request failed. onError below shows the
            // server's message instead of the generic one.
            @Override
            public void onException(String message, String tag) {
                Log.d("####getSceduledTrip####", "Response Exception:" + message);
                showWaiting.setValue(false);
                isloderShows.setValue(false);
                error.setShow(true);
                error.setTag(tag);
                error.setMessage(context.getString(R.string.exception_error));
                showErros.setValue(error);
            }

            @Override
            public void onError(String message, String tag) {
                Log.d("####getSceduledTrip####", "Response onError:" + message);
                showWaiting.setValue(false);
                error.setShow(true);
                error.setTag(tag);
                error.setMessage(message);
                showErros.setValue(error);

            }
        });
        return null;
    }

    /**
     * Starts the trips-to-rate request through the session step, and replaces the stored context.
     * onError calls this again to retry.
     */
    public void processToGetTripsToRate(Context context, Boolean isRefresh) {

        this.context = context;
        if (checkConnection(context)) {
            getServerTime(context, TRIPS_TO_RATE_TAG);
        }

    }

    String tripId;
    String cancleReason;

    /**
     * The trip and reason are kept in fields because cancelMyTrip builds the request only after
     * the session step. A second call before then replaces both.
     */
    public void processToCancleTrips(Context context, String tripId,
                                     String cancleReason) {

        this.context = context;
        this.tripId = tripId;
        this.cancleReason = cancleReason;
        if (checkConnection(context)) {
           showWaiting.setValue(true);
            getServerTime(context, CANCLE_TRIPS_TAG);
        }

    }

    /**
     * With RequestID "0" the reply's own data is used and the next poll is scheduled. Any other
     * RequestID, such as "57", is stored in queryID and fetched again at once through
     * WITH_QUERY_ID, which then sends nQueryID=57.
     */
    private void onSuccessScheduledTripResponse(ScheduledTripResponse model) {
        Log.d("vision", "onSuccessScheduledTripResponse:  req date: "
                + model.getGetSceduledTripResponse().getRequestDate());
        if (model.getGetSceduledTripResponse().getRequestID().equalsIgnoreCase("0")) {
            if (model.getGetSceduledTripResponse().getMessage().contains("No Record(s) Found.")) {
                showWaiting.setValue(false);
                counter = 0;
                listMutableLiveData.setValue(null);
                showNoRecord.setValue(true);
                // No records: the next poll comes in five minutes (300000 ms).
                getSceduledTrip("0", 300000, DELAY_FIVE_MIN);
                refreshDate.setValue(model.getGetSceduledTripResponse().getLocationServerTime());
            } else {
                if (model.getGetSceduledTripResponse().getSceduleTrip() == null
                        || model.getGetSceduledTripResponse().getSceduleTrip().size() == 0) {
                    // An empty list without the no-record message keeps the waiting indicator on
                    // and polls sooner, after 5000 ms.
                    showWaiting.setValue(true);
                    refreshDate.setValue(model.getGetSceduledTripResponse().getLocationServerTime());
                    getSceduledTrip("0", 5000, DELAY_FIVE_SEC);
                } else {
                    showWaiting.setValue(false);
                    listMutableLiveData.setValue(model.getGetSceduledTripResponse().getSceduleTrip());
                    refreshDate.setValue(model.getGetSceduledTripResponse().getLocationServerTime());
                    // A filled list is shown and checked again in five minutes.
                    getSceduledTrip("0", 300000, DELAY_FIVE_MIN);
                }
            }
        } else {
            showWaiting.setValue(true);
            queryID = model.getGetSceduledTripResponse().getRequestID();

            getServerTime(context, WITH_QUERY_ID);

        }
    }

    Thread thread;

    /**
     * Waits dalayTime milliseconds on a new thread, then calls getServerTime on the UI thread with
     * tag. The poll therefore re-enters the session step, and OnSaveSession picks the request.
     * context must be a BaseActivity, or the cast fails once the wait ends. Only the latest thread
     * is kept in the field.
     */
    public void getSceduledTrip(final String queryId, final long dalayTime, final String tag) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(dalayTime);
                    ((BaseActivity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            getServerTime(context, tag);
                        }
                    });
                } catch (InterruptedException e) {
                    // An interrupt during the sleep lands here and skips the poll, which is how
                    // stopTimer cancels a pending wait.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Reaches only the thread from the latest getSceduledTrip call. A thread already past its
     * sleep has posted its call, so that call still runs.
     */
    public void stopTimer() {
        if (thread != null) {
            thread.interrupt();
        }
        counter = 0;
    }

    /**
     * Returns the current time plus interval milliseconds, formatted as "hh:mm:ss a" in US
     * English, or the placeholder for -1. The milliseconds are cut to whole seconds, so 5000 at
     * 10:00:00 AM gives "10:00:05 AM" and 1500 adds only one second.
     */
    private String getIntvalTime(int interval) {
        if (interval == -1) return "--:--:-- --";
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, interval / 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", new Locale("en", "US"));
        return sdf.format(calendar.getTime());
    }


    /**
     * Reshapes the converted reply before Gson reads it. With two or more trips SceduleTrip is
     * already an array and is left alone. With none, both getJSONArray and get throw, the second
     * error is caught, and an empty array is stored, so the model gets an empty list.
     */
    private ScheduledTripResponse parseXML(JSONObject jsonObject) {
        try {
            JSONObject tripResponse = (JSONObject) jsonObject.get("GetSceduledTripResponse");
            // A single SceduleTrip element is not an array; wrap it so Gson can read it as a list
            try {
                tripResponse.getJSONArray("SceduleTrip");
            } catch (JSONException e) {
                e.printStackTrace();
                JSONArray array = new JSONArray();
                try {
                    array.put(tripResponse.get("SceduleTrip"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                tripResponse.remove("SceduleTrip");
                try {
                    tripResponse.put("SceduleTrip", array);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        } catch (JSONException e) {
            // No GetSceduledTripResponse root: the caller shows the generic error.
            e.printStackTrace();
            return null;
        }


        // Gson reads the whole object, root key included. A failed cast of the root or a Gson
        // error is not caught here and reaches the caller's catch.
        return new Gson().fromJson(jsonObject.toString(), ScheduledTripResponse.class);
    }

    /**
     * Clears the list first, then builds the trips-to-rate request. It sends the device's current
     * date as yyyyMMdd, eight digits with the year first, and the first cost center from
     * getCostcenterDataBean. Replies go to this class's onTaskCompleted, onException and onError
     * with the same TAG.
     */
    public AsyncTask getTripsToRate(final String TAG) {
        String URL;
        listMutableLiveData.setValue(null);
        if (DynamicConfig.getInstance().isSwitchedToTest) {
            URL = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        } else {
            URL = Util.AES.decrypt(VISION_URL, Util.key1);
        }

        String SVALIDATION_CODE = Util.AES.decrypt(RESERVATION_VALIDATION_CODE, Util.key1);

        String sessionId = new SharedPrefManager(context).getSessionId();
        sessionId = Util.AES.decrypt(sessionId, Util.key2);

        HashMap<String, String> map = new HashMap<>();
        map.put("sValidationCode", SVALIDATION_CODE);
        map.put("nRegionId", "1");
        map.put("sSessionCostCenterID", "MTM ");
        map.put("sToken", sessionID);
        map.put("nUserID", "0");
        map.put("sEmailId", loginRepo.getEmailId());
        map.put("sPassword", loginRepo.getPassWord());
        // get(0) needs at least one cost center; an empty list throws here.
        map.put("sCostCenter", LoginRepo.getInstance()
                .getCostcenterDataBean().getCostCenter().get(0).getId());
        map.put("nPatronId", loginRepo.getPatronId());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", new Locale("en", "US"));
        map.put("nCurrentLDateYYYYMMDD", sdf.format(new Date()));
        showWaiting.setValue(true);
        AsyncTaskSingleExecutor.execute(context, this, "GetTripsToRate", URL, map, TAG);

        return null;
    }

    /**
     * Builds the cancel request from the tripId and cancleReason fields that processToCancleTrips
     * set. It turns on both the waiting and loader indicators. The reply arrives in
     * onTaskCompleted under CANCLE_TRIPS_TAG.
     */
    public AsyncTask cancelMyTrip(final String TAG) {

        String URL;

        if (DynamicConfig.getInstance().isSwitchedToTest) {
            URL = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        } else {
            URL = Util.AES.decrypt(VISION_URL, Util.key1);
        }

        String SVALIDATION_CODE = Util.AES.decrypt(RESERVATION_VALIDATION_CODE, Util.key1);

        String sessionId = new SharedPrefManager(context).getSessionId();
        sessionId = Util.AES.decrypt(sessionId, Util.key2);

        HashMap<String, String> map = new HashMap<>();
        map.put("nRegionId", "1");
        map.put("sSessionCostCenterID", "MTM ");
        map.put("sToken", sessionID);
        map.put("nUserID", "0");
        map.put("sEmailId", loginRepo.getEmailId());
        map.put("sPassword", loginRepo.getPassWord());
        map.put("sCostCenter", LoginRepo.getInstance()
                .getCostcenterDataBean().getCostCenter().get(0).getId());
        map.put("sTripId", tripId);
        map.put("sCancelReason", cancleReason);
        showWaiting.setValue(true);
        isloderShows.setValue(true);
        AsyncTaskSingleExecutor.execute(context, this, "CancelMyTrip", URL, map, TAG);

        return null;
    }

    /**
     * Both values are stored encrypted and decrypted with Util.key1 where they are used.
     */
    private static final String VISION_URL =
            "x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav";
    private static final String RESERVATION_VALIDATION_CODE =
            "1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==";


    /**
     * Finishes the current activity, then starts RatingActivity with flags that clear the old task
     * and start a new one. The moveToMyAlert flag is passed on as an extra.
     */
    private void moveToRating(GetTripsToRateResponse response, boolean moveToMyAlert) {
        ((Activity) context).finish();


        Intent in = new Intent(context, RatingActivity.class);
        in.putExtra("tripsBeans", response.getGetTripsToRateResponse().getRatetripData());
        in.putExtra("moveToMyAlert", moveToMyAlert);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        context.startActivity(in);
    }

    /**
     * Stores the session ID used as sToken, then sends the request named by the tag.
     * SHEDULED_TRIPS and both delay tags send query ID "0", and WITH_QUERY_ID sends the stored
     * queryID. An unknown tag stores the session ID and sends nothing.
     */
    @Override
    public void OnSaveSession(String tag, String sessionId) {
        this.sessionID = sessionId;
        Log.d("vision", "getSceduledTrip sessionId received");
        switch (tag) {
            case BOOK_NOW_SETTINGS:
                getBookNowSettings(BOOK_NOW_SETTINGS);
                break;
            case SHEDULED_TRIPS:
                asyncTask = getSceduledTrip("0", tag);
                break;
            case DELAY_FIVE_SEC:
                asyncTask = getSceduledTrip("0", tag);
                break;
            case DELAY_FIVE_MIN:
                asyncTask = getSceduledTrip("0", tag);
                break;
            case WITH_QUERY_ID:
                asyncTask = getSceduledTrip(queryID, tag);
                break;
            case TRIPS_TO_RATE_TAG:
                asyncTask = getTripsToRate(tag);
                break;
            case CANCLE_TRIPS_TAG:
                asyncTask = cancelMyTrip(tag);
                break;


        }
    }

    /**
     * A successful server-time step moves on to saveSessionID with the user's email and the same
     * tag. On failure the chain ends here.
     */
    @Override
    public void OnGetServerTime(boolean isSuccess, String tag) {
        if (isSuccess) {
            saveSessionID(context, loginRepo.getEmailId(), tag);
        }
    }

    /**
     * Handles replies for the trips-to-rate and cancel requests only; other tags are ignored. Both
     * convert the XML with XmlToJson and then read it with Gson.
     */
    @Override
    public void onTaskCompleted(String result, String TAG) {

        if (TAG.equalsIgnoreCase(TRIPS_TO_RATE_TAG)) {

            JSONObject responseJsonObject = null;

            try {
                responseJsonObject = new XmlToJson.Builder(result).build().toJson();
            } catch (Exception e) {

            }
            // A reply that can't be read shows the generic error, as a failed call does.
            if (responseJsonObject == null) {
                onException(result, TAG);
                return;
            }
            Log.d("TOM", "trip to rate response" + responseJsonObject.toString());
            GetTripsToRateResponse getTripsToRateResponse =
                    new Gson().fromJson(responseJsonObject.toString(), GetTripsToRateResponse.class);

            if (getTripsToRateResponse.getGetTripsToRateResponse().getResult().equalsIgnoreCase("OK")) {

                // With no trips to rate, control moves on to the book-now settings and then the
                // schedule. Otherwise the rating screen opens only while SheduledTripFragment is
                // in main_container, so a reply that arrives after the user has moved away opens
                // nothing.
                if (getTripsToRateResponse.getGetTripsToRateResponse().getMessage().trim().contains("No Record(s) Found.")) {
                    ProceedToGetBookNowSettings();
                } else {
                    if (((AppCompatActivity) context).getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof SheduledTripFragment) {
                        showWaiting.setValue(false);
                        Intent in = new Intent(context, RatingActivity.class);
                        in.putExtra("tripsBeans", getTripsToRateResponse.getGetTripsToRateResponse().getRatetripData());
                        in.putExtra("isRedirectFromMyTrips", true);
                        ((NavActivity) context).startActivityForResult(in, SCHEDULED_TRIP_RATING);
                    }
                }


            } else {
                error.setShow(true);
                // A literal backslash-n in the message becomes two HTML line breaks, so
                // "Line1\nLine2" as text becomes "Line1<br/><br/>Line2".
                String msg = getTripsToRateResponse.getGetTripsToRateResponse().getMessage()
                        .replace("\\n", "<br/><br/>");
                error.setTitle("Alert");
                error.setMessage(msg);
                error.setAlert(true);
                showErros.setValue(error);
            }
        } else if (TAG.equalsIgnoreCase(CANCLE_TRIPS_TAG)) {
            isloderShows.setValue(false);
            JSONObject responseJsonObject = null;
            try {
                responseJsonObject = new XmlToJson.Builder(result).build().toJson();
            } catch (Exception e) {
            }
            if (responseJsonObject == null) {
                onException(result, TAG);
                return;
            }
            Log.d("TOM", "Cancle Trip Response: " + responseJsonObject.toString());
            CancelMyTripResponse cancelMyTripResponse =
                    new Gson().fromJson(responseJsonObject.toString(), CancelMyTripResponse.class);

            // Tagging the error lets the observer tell a cancel outcome apart from other errors.
            error.setTag(TAG);

            // Both SUCCESS and OK count as a cancelled trip and differ only in the title. Every
            // other result shows the server's message.
            if (cancelMyTripResponse.getCancelMyTripResponse().getResult().equalsIgnoreCase("SUCCESS")) {
                isloderShows.setValue(false);
                error.setShow(true);
                cancelMyTripResponse.getCancelMyTripResponse().getCancelTripResponseData();
                error.setTitle(context.getString(R.string.Trip_Cancelled));
                error.setMessage(context.getString(R.string.Trip_Cancelled));
                error.setAlert(true);
                showErros.setValue(error);
            } else if (cancelMyTripResponse.getCancelMyTripResponse().getResult().equalsIgnoreCase("OK")) {
                isloderShows.setValue(false);
                error.setShow(true);
                cancelMyTripResponse.getCancelMyTripResponse().getCancelTripResponseData();
                error.setTitle(context.getString(R.string.alerts));
                error.setMessage(context.getString(R.string.Trip_Cancelled));
                error.setAlert(true);
                showErros.setValue(error);
            } else {

                isloderShows.setValue(false);
                error.setShow(true);
                error.setTitle("Alert");
                error.setMessage(cancelMyTripResponse.getCancelMyTripResponse().getMessage());
                error.setAlert(true);
                showErros.setValue(error);
            }
        }

    }

    /**
     * Shared by the trips-to-rate and cancel requests and by the unreadable-reply paths above. It
     * always shows the generic message, not the given text.
     */
    @Override
    public void onException(String message, String tag) {
        showWaiting.setValue(false);
        isloderShows.setValue(false);
        error.setShow(true);
        error.setMessage(context.getString(R.string.exception_error));
        error.setTag(tag);
        showErros.setValue(error);
    }

    /**
     * A trips-to-rate error is retried through a new session step while the counter is 0, 1 or 2.
     * The fourth error in a row, at counter 3, shows the message and resets the counter. Errors
     * for other tags show at once.
     */
    @Override
    public void onError(String message, String tag) {
        if (tag.equalsIgnoreCase(TRIPS_TO_RATE_TAG) && tripToRateErrorCounter < 3) {
            tripToRateErrorCounter++;
            processToGetTripsToRate(context, true);
        } else {
            showWaiting.setValue(false);
            tripToRateErrorCounter = 0;
            error.setShow(true);
            error.setMessage(message);
            error.setTag(tag);
            showErros.setValue(error);
        }
    }

}
