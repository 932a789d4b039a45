/*
 * Fetches a user's scheduled trip history for a date range from a remote service, keeps polling
 * while the server reports the result as not ready, and publishes rows, waiting and no-record
 * flags, and a refresh time through LiveData; it can also write a trip list to a CSV file and
 * offer it through a share chooser. Every request starts with getServerTime(context, tag);
 * OnGetServerTime passes the tag on to saveSessionID, and OnSaveSession switches on it to pick the
 * request. The result callbacks then either publish, stop, or start another round with a new tag.
 * startDate, endDate, queryID, sessionID and counter are shared across these rounds, and init must
 * run before any request because context and loginRepo come from it.
 */
package com.aldaren.mytransitmanager.viewModel.fragmentViewModel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.ScheduledTripHistoryResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.BaseViewModel;
import com.aldaren.mytransitmanager.webservices.AsyncTaskManager;
import com.aldaren.mytransitmanager.webservices.AsyncTaskSingleExecutor;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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

public class ScheduledTripHistoryVM extends BaseViewModel {

    /**
     * Tags that travel through getServerTime and come back to OnSaveSession, where each one
     * selects the request that follows the session refresh.
     */
    public static final String SHEDULED_TRIPS_HISTORY = "sheduledTripsHistory";
    public static final String WITH_QUERY_ID = "withQueryIdHistory";
    public static final String DELAY_FIVE_SEC = "delayFiveSecHistory";
    public static final String DELAY_FIVE_MIN = "delayFiveMinHistory";
    public static final String BOOK_NOW_SETTINGS = "bookNowSettings";
    public static final String HISTORY_BOOK_NOW_SETTINGS = "historyBookNowSettings";
    Context context;
    Fragment fragment;

    LoginRepo loginRepo;
    /**
     * Null means there are no rows to show; it is reset to null at the start of every search and
     * on every no-record outcome.
     */
    public MutableLiveData<List<ScheduledTripHistoryResponse.GetScheduledTripHistoryResponseBean.SceduleTripBean>> listMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<String> refreshDate = new MutableLiveData<>();
    private MutableLiveData<Boolean> showWaiting = new MutableLiveData<>();
    private MutableLiveData<Boolean> showWaitingScreen = new MutableLiveData<>();
    private MutableLiveData<Boolean> showNoRecord = new MutableLiveData<>();

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view model,
     * and the delayed polling thread posts back through it.
     */
    final Handler handler = new Handler();


    Runnable runnable;
    Thread thread;
    /**
     * queryID "0" asks the server for a new query, and any other value continues one the server
     * already started. startDate and endDate are yyyyMMdd strings reused by every repeat request
     * of the same search.
     */
    String queryID = "0", startDate, endDate, pickUpTxt, destinaionTxt, pickUpWindow, bookingId;
    private String sessionID;
    /**
     * Counts repeats after a "No Scheduled Trips Were Found." reply; it returns to 0 on every
     * final outcome and in stopTimer.
     */
    int counter = 0;

    Calendar calendar = Calendar.getInstance();
    /**
     * A fixed locale keeps the yyyyMMdd text independent of the device locale.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", new Locale("en", "US"));
    /**
     * Captured once when the view model is built, so getFirstDate and getLastDate count back from
     * that moment, not from the time of the call.
     */
    Date date = new Date();
    int hackCounter = 0;

    /**
     * Must be called before any request, because context and loginRepo are read by every network
     * call and by the callbacks.
     */
    public void init(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        this.loginRepo = LoginRepo.getInstance();
        timer = new Timer();
    }

    /**
     * Accepts the English label or its "dias" form and returns the date N days before date,
     * formatted as yyyyMMdd. Calendar.add rolls across months, so "7 Days" counted from the 3rd of
     * a month gives a day near the end of the month before. Any other label returns null.
     */
    public String getFirstDate(String days) {
        switch (days){

            case "7 Days":
            case "7 dias":

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DATE, -7);
                return simpleDateFormat.format(c.getTime());

            case "30 Days":
            case "30 dias":
                Calendar c1 = Calendar.getInstance();
                c1.setTime(date);
                c1.add(Calendar.DATE, -30);
                return simpleDateFormat.format(c1.getTime());


            case "60 Days":
            case "60 dias":
                Calendar c2 = Calendar.getInstance();
                c2.setTime(date);
                c2.add(Calendar.DATE, -60);
                return simpleDateFormat.format(c2.getTime());


            case "90 Days":
            case "90 dias":
                Calendar c3 = Calendar.getInstance();
                c3.setTime(date);
                c3.add(Calendar.DATE, -90);
                return simpleDateFormat.format(c3.getTime());
        }
        return null;
    }
    /**
     * Ends the range on the day before date, so the current day is never part of the requested
     * history.
     */
    public String getLastDate() {
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date);
        c2.add(Calendar.DATE, -1);
        return simpleDateFormat.format(c2.getTime());
    }

    public LiveData<List<ScheduledTripHistoryResponse.GetScheduledTripHistoryResponseBean.SceduleTripBean>> getScheduleList() {
        return listMutableLiveData;
    }

    public LiveData<String> getRefreshDateStr() {
        return refreshDate;
    }


    public LiveData<Boolean> isWaitingShow() {
        return showWaiting;
    }

    public LiveData<Boolean> isWaitingShowScreen() {
        return showWaitingScreen;
    }

    public LiveData<Boolean> isNoRecordShow() {
        return showNoRecord;
    }

    /**
     * Starts a new search. Without a connection nothing is requested, but the row list has already
     * been cleared.
     */
    public void proccedToGetScheduledTripsHistory(String startdate, String enddate) {

        startDate = startdate;
        endDate = enddate;
        // A new search starts without the query id of an earlier one.
        queryID = "0";
        // Cleared before the connection check so that old rows disappear even when no request can
        // be sent.
        listMutableLiveData.setValue(null);
        if (checkConnection(context)) {
            showNoRecord.setValue(false);
            showWaiting.setValue(true);
            // The tag passed to getServerTime chooses which request OnSaveSession issues once the
            // session is saved. The rows need the booking settings that My Trips stores; without
            // them the settings are fetched first, and the history after them.
            if (new SharedPrefManager(context).getBookNowSecondParam().isEmpty()) {
                getServerTime(context, HISTORY_BOOK_NOW_SETTINGS);
                return;
            }
            getServerTime(context, SHEDULED_TRIPS_HISTORY);
        }
    }
    /**
     * Saves the four trip values; once the settings reply arrives, they are appended to it and
     * published through bookNowParams.
     */
    public void ProceedToGetBookNowSettings(String pickUpTxt, String destinationText, String pickUpWindow, String bookingID) {
        this.pickUpTxt = pickUpTxt;
        this.destinaionTxt = destinationText;
        this.pickUpWindow = pickUpWindow;
        this.bookingId = bookingID;

        if (checkConnection(context)) {
            isloderShows.setValue(true);
            getServerTime(context, BOOK_NOW_SETTINGS);
        }
    }
    /**
     * Sends GetBookNowSettings. The tag is echoed back to the listener and decides whether the
     * reply is stored for the history or published for booking.
     */
    private void getBookNowSettings(String tag) {


        String host;
        // The test switch selects the host from DynamicConfig; both branches decrypt with key1.
        if (DynamicConfig.getInstance().isSwitchedToTest) {
            host = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        } else {
            host = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        }

        String sAppcode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);
        SharedPrefManager manager = new SharedPrefManager(context);
        String sessionId = Util.AES.decrypt(manager.getSessionId(), Util.key2);

        HashMap<String, String> map = new HashMap<>();
        map.put("sValidationCode", sAppcode);
        map.put("nRegionId", "1");
        map.put("sSessionCostCenterID", "MTM");
        // Uses the sessionID field that OnSaveSession set just before, so this request is only
        // valid after a session round.
        map.put("sToken", sessionID);
        map.put("nUserID", "0");
        // A cost centre must already be selected in loginRepo, because getId is called on it
        // directly.
        map.put("costCenterId", loginRepo.getSelectedCCBean().getId());
        error.setAlert(false);
        AsyncTaskSingleExecutor.execute(context, "GetBookNowSettings",
                host, map, tag, new AsyncTaskManager.OnTaskCompletedListner() {
                    @Override
                    public void onTaskCompleted(final String xml, String tag) {
                        isloderShows.setValue(false);
                        Log.d("**getBookNowSettings**", "Result: " + xml );
                        if (tag.equals(HISTORY_BOOK_NOW_SETTINGS)) {
                            // Stored as My Trips stores them, then the history is requested.
                            String[] parts = xml.split("\\|");
                            if (parts.length < 4) {
                                onException(xml, tag);
                                return;
                            }
                            SharedPrefManager prefs = new SharedPrefManager(context);
                            prefs.setBookNowFirstParam(parts[0]);
                            prefs.setBookNowSecondParam(parts[1]);
                            prefs.setBookNowThirdParam(parts[2]);
                            prefs.setBookNowFourthParam(parts[3]);
                            getServerTime(context, SHEDULED_TRIPS_HISTORY);
                            return;
                        }
                        // Nothing is inserted between xml and pickUpTxt, so the end of the reply
                        // decides how that boundary looks.
                        bookNowParams.setValue(xml + pickUpTxt+"|"+destinaionTxt+"|"+pickUpWindow+"|"+bookingId);
                    }
                    @Override
                    public void onException(String exception, String tag) {
                        Log.d("**getBookNowSettings**", "onException: " + exception);
                        isloderShows.setValue(false);
                        error.setTitle(context.getString(R.string.ALERT));
                        showWaiting.setValue(false);
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                    }
                    @Override
                    public void onError(String errorMessage, String tag) {
                        Log.d("**getBookNowSettings**", "onError: " + errorMessage);
                        isloderShows.setValue(false);
                        error.setTitle(context.getString(R.string.ALERT));
                        showWaiting.setValue(false);
                        error.setShow(true);
                        error.setMessage(errorMessage);
                        showErros.setValue(error);
                    }
                });
    }

    /**
     * Builds the history request from the loginRepo credentials, the query id and the yyyyMMdd
     * range. With queryId "0" the server starts a new query; with the stored id it continues one.
     */
    private void getSceduledTripHistory(String queryId, String startdate, String enddate, String tag) {
        String host;
        if (DynamicConfig.getInstance().isSwitchedToTest) {
            host = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        } else {
            host = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        }

        String sAppcode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);
        SharedPrefManager manager = new SharedPrefManager(context);
        String sessionId = Util.AES.decrypt(manager.getSessionId(), Util.key2);

        HashMap<String, String> map = new HashMap<>();
        map.put("sValidationCode", sAppcode);
        map.put("nRegionId", "1");
        map.put("sSessionCostCenterID", "MTM");
        map.put("sToken", sessionID);
        map.put("nUserID", "0");
        map.put("sEmailId", loginRepo.getEmailId());
        map.put("sPassword", loginRepo.getPassWord());
        map.put("nQueryID", queryId);

        map.put("costCenterId", loginRepo.getSelectedCCBean().getId());


        map.put("nStartDateYYYYMMDD", startdate);
        map.put("nEndDateYYYYMMDD", enddate);

        // Only the key set is logged, so values such as sPassword stay out of the log.
        Log.d("*****History*********", "getSceduledTripHistory: " + map.keySet());

        // The loader goes on here, and every callback path switches it off again.
        isloderShows.setValue(true);
        error.setAlert(false);
        AsyncTaskSingleExecutor.execute(context, "GetScheduledTripHistory",
                host, map, tag, new AsyncTaskManager.OnTaskCompletedListner() {
                    @Override
                    public void onTaskCompleted(final String result, String tag) {
                        Log.d("****HistoryResponse****", "getSceduledTripHistory: " + result);
                        isloderShows.setValue(false);
                        error.setTitle(context.getString(R.string.ALERT));
                        ScheduledTripHistoryResponse sceduledTripHistoryResponse = null;
                        JSONObject jsonObject = null;
                        try {
                            // XmlToJson turns the XML reply into a JSONObject. If that fails, the
                            // generic error is shown and nothing else changes.
                            jsonObject = new XmlToJson.Builder(result).build().toJson();
                            Log.d("vision", "getSceduledTripHistory response:" + jsonObject.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                            showWaiting.setValue(false);
                            isloderShows.setValue(false);
                            error.setShow(true);
                            error.setMessage(context.getString(R.string.exception_error));
                            showErros.setValue(error);
                            return;

                        }

                        // Parse failures are swallowed here so that they fall into the single null
                        // case below.
                        try {
                            sceduledTripHistoryResponse = parseXML(jsonObject);
                        } catch (Exception e) {

                        }
                        if (sceduledTripHistoryResponse == null) {
                            showWaiting.setValue(false);
                            listMutableLiveData.setValue(null);
                            isloderShows.setValue(false);
                            error.setShow(true);
                            error.setMessage(context.getString(R.string.exception_error));
                            showErros.setValue(error);

                            return;
                        }

                        // Dispatch on Result. "OK" goes to onSuccessScheduledTripResponse, and
                        // "FAIL" or empty shows no records. "PENDING" polls again after 5 s. With
                        // any other result, the message decides: "No Scheduled Trips Were Found."
                        // retries, and anything else leaves the state as it is.
                        if (sceduledTripHistoryResponse.getGetScheduledTripHistoryResponse().getResult().equalsIgnoreCase("OK")) {
                            Log.d("vision", "onSuccessScheduledTrip:  response: " + sceduledTripHistoryResponse.toString());
                            onSuccessScheduledTripResponse(sceduledTripHistoryResponse);
                        } else if (sceduledTripHistoryResponse.getGetScheduledTripHistoryResponse().getResult().equalsIgnoreCase("FAIL")
                                || sceduledTripHistoryResponse.getGetScheduledTripHistoryResponse().getResult().isEmpty()) {

                            showWaiting.setValue(false);
                            counter = 0;
                            listMutableLiveData.setValue(null);
                            showNoRecord.setValue(true);


                        } else if (sceduledTripHistoryResponse.getGetScheduledTripHistoryResponse().getResult().equalsIgnoreCase("PENDING")) {

                            showWaiting.setValue(true);
                            // This overload only starts a new server-time and session round, 5 s
                            // from now. The tag then makes OnSaveSession send the request with the
                            // stored queryID, not "0".
                            getSceduledTripHistory("0", 5000, WITH_QUERY_ID);


                            // Set right away, while the delayed request is still waiting on its
                            // thread.
                            refreshDate.setValue(sceduledTripHistoryResponse.getGetScheduledTripHistoryResponse().getLocationServerTime());
                        } else if (sceduledTripHistoryResponse.getGetScheduledTripHistoryResponse().getMessage().contains("No Scheduled Trips Were Found.")) {
                            // Trace: counter 0, 1 and 2 each trigger a new WITH_QUERY_ID round and
                            // end at 3. The fourth such reply shows no records and resets counter
                            // to 0, so at most three extra requests are made.
                            if (counter < 3) {
                                counter = counter + 1;
                                getServerTime(context, WITH_QUERY_ID);
                            } else {
                                showWaiting.setValue(false);
                                counter = 0;
                                listMutableLiveData.setValue(null);
                                showNoRecord.setValue(true);

                            }
                        }


                    }

                    @Override
                    public void onException(String exception, String tag) {
                        Log.d("****HistoryResponse****", "onException: " + exception);
                        isloderShows.setValue(false);
                        error.setTitle(context.getString(R.string.ALERT));
                        showWaiting.setValue(false);
                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                    }

                    @Override
                    public void onError(String errorMessage, String tag) {
                        Log.d("****HistoryResponse****", "onError: " + errorMessage);
                        isloderShows.setValue(false);
                        error.setTitle(context.getString(R.string.ALERT));
                        showWaiting.setValue(false);
                        error.setShow(true);
                        error.setMessage(errorMessage);
                        showErros.setValue(error);
                    }
                });

    }

    /**
     * RequestID "0" marks a final answer, and any other RequestID is a server query id to poll
     * with. A final answer either reports no records, carries an empty trip list that is retried
     * after 5 s, or carries the rows to publish.
     */
    private void onSuccessScheduledTripResponse(ScheduledTripHistoryResponse sceduledTripHistoryResponse) {
        Log.d("vision", "onSuccessScheduledTripResponse:  req date: "+sceduledTripHistoryResponse.getGetScheduledTripHistoryResponse().getRequestDate());
        if (sceduledTripHistoryResponse.getGetScheduledTripHistoryResponse().getRequestID().equalsIgnoreCase("0")) {
            if (sceduledTripHistoryResponse.getGetScheduledTripHistoryResponse().getMessage().contains("No Record(s) Found.")

            ) {
                showWaiting.setValue(false);
                counter = 0;
                listMutableLiveData.setValue(null);
                showNoRecord.setValue(true);
                refreshDate.setValue(sceduledTripHistoryResponse.getGetScheduledTripHistoryResponse().getLocationServerTime());
            } else if (sceduledTripHistoryResponse.getGetScheduledTripHistoryResponse().getSceduleTrip() == null
                    || sceduledTripHistoryResponse.getGetScheduledTripHistoryResponse().getSceduleTrip().size() == 0
            ) {


                showWaiting.setValue(true);
                refreshDate.setValue(sceduledTripHistoryResponse.getGetScheduledTripHistoryResponse().getLocationServerTime());
                // DELAY_FIVE_SEC makes OnSaveSession send queryId "0", which starts a fresh query
                // instead of using the stored id.
                getSceduledTripHistory("0", 5000, DELAY_FIVE_SEC);
            } else {

                showWaiting.setValue(false);
                listMutableLiveData.setValue(sceduledTripHistoryResponse.getGetScheduledTripHistoryResponse().getSceduleTrip());
                refreshDate.setValue(sceduledTripHistoryResponse.getGetScheduledTripHistoryResponse().getLocationServerTime());


            }
        } else {

            showWaiting.setValue(true);
            // Stored before the round starts, because OnSaveSession reads queryID only when its
            // delayed request actually runs.
            queryID = sceduledTripHistoryResponse.getGetScheduledTripHistoryResponse().getRequestID();
            getServerTime(context, WITH_QUERY_ID);

        }

    }

    /**
     * Only the tag reaches the next request, through getServerTime and then OnSaveSession, after
     * delay ms on a fresh thread that stopTimer can interrupt. queryId does not affect which
     * request follows.
     */
    public void getSceduledTripHistory(final String queryId, long delay, final String tag) {
        // Each call replaces the thread field, so stopTimer can interrupt only the most recently
        // started delay.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt during the sleep lands in the catch block, nothing is posted,
                    // and the polling chain stops there.
                    Thread.sleep(delay);
                    // Posting returns to the handler's thread, where getServerTime and the
                    // callbacks call LiveData.setValue, which is only allowed on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getServerTime(context, tag);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    Timer timer;

    /**
     * Cancels a delay that is still sleeping and resets the retry count. A request already sent,
     * or a post already queued, still completes and may start further rounds.
     */
    public void stopTimer() {
        if (thread != null) {
            thread.interrupt();

        }
        counter = 0;
    }


    private String getIntvalTime(int delay) {
        if (delay == -1) {
            return "--:--:-- --";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, delay / 1000);
            SimpleDateFormat forCode = new SimpleDateFormat("hh:mm:ss a", new Locale("en", "US"));
            return forCode.format(calendar.getTime());
        }
    }

    /**
     * XmlToJson produces an object for a single SceduleTrip and an array for several, so the
     * single case is wrapped into an array before Gson maps the list. If SceduleTrip is missing,
     * get throws, and the put stores an empty array. A reply with RequestID "0" and no "No
     * Record(s) Found." message then takes the 5 s retry.
     */
    private ScheduledTripHistoryResponse parseXML(JSONObject jsonObject) {
        try {
            JSONObject jresponse = (JSONObject) jsonObject.get("GetScheduledTripHistoryResponse");
            try {
                jresponse.getJSONArray("SceduleTrip");
            } catch (JSONException e) {
                // A single trip comes as an object; wrap it in an array for Gson
                e.printStackTrace();
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonArray.put(jresponse.get("SceduleTrip"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                jresponse.remove("SceduleTrip");
                try {
                    jresponse.put("SceduleTrip", jsonArray);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (JSONException e) {
            // No GetScheduledTripHistoryResponse root: the caller shows the generic error.
            e.printStackTrace();
            return null;
        }


        // Gson maps the whole object, root key included, onto ScheduledTripHistoryResponse.
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), ScheduledTripHistoryResponse.class);
    }


    private String getCurrentSystemDate() {
        return null;
    }

    @Override
    public void OnSaveSession(String tag, String sessionId) {
        this.sessionID = sessionId;
        Log.d("vision", "getSceduledTripHistory sessionId received");
        switch (tag) {
            case SHEDULED_TRIPS_HISTORY:
                // The two main history tags wait a further 500 ms on a Handler bound to the
                // current thread, while the DELAY tags request at once because their delay has
                // already passed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSceduledTripHistory("0", startDate, endDate, SHEDULED_TRIPS_HISTORY);
                    }
                }, 500);
                break;

            case WITH_QUERY_ID:

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // queryID is read when the runnable runs, so a value stored within those
                        // 500 ms is the one sent.
                        getSceduledTripHistory(queryID, startDate, endDate, WITH_QUERY_ID);
                    }
                }, 500);


                break;

            case BOOK_NOW_SETTINGS:
            case HISTORY_BOOK_NOW_SETTINGS:
                getBookNowSettings(tag);
                break;

            case DELAY_FIVE_SEC:
                getSceduledTripHistory("0", startDate, endDate, tag);
                break;
            case DELAY_FIVE_MIN:
                getSceduledTripHistory("0", startDate, endDate, tag);
                break;
        }

    }

    private String fileName;
    private boolean isExported = false;

    /**
     * Writes one CSV line per trip on a background thread into an "MTM" folder under external
     * storage, named after email. It then uses a Handler created on the calling thread to open a
     * send chooser with the file attached. The result of mkdir is only printed; if the folder is
     * missing, FileWriter throws and no chooser opens.
     */
    public void exportEmailInCSV(String email, List<ScheduledTripHistoryResponse.GetScheduledTripHistoryResponseBean.SceduleTripBean> sceduleTrip) throws IOException {
        Log.e("in", "exportEmailInCSV");
        boolean success = false;
        String pathfolder = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "MTM";
        File folder = new File(pathfolder);
        if (!folder.exists()) {
            success = folder.mkdir();
        }
        System.out.println("" + success);

        fileName = email + ".csv";
        String filenameWithPath = folder.toString() + "/" + fileName;

        // Created on the calling thread, so handleMessage and startActivity run there and not on
        // the writer thread.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                if (isExported) {
                    Log.e("File", "Exported Successfully");

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
                    intent.putExtra(Intent.EXTRA_SUBJECT, fileName);
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filenameWithPath)));
                    context.startActivity(Intent.createChooser(intent, "Pick an Email provider"));
                } else {
                    Log.e("File", "not Exported");
                }
            }
        };

        Thread sender = new Thread() {

            public void run() {
                try {
                    // The header has 14 columns, each followed by a comma, and data lines follow
                    // the same pattern, so every line ends with a comma.
                    FileWriter fw = new FileWriter(filenameWithPath);
                    fw.append("Date");fw.append(',');
                    fw.append("Pick-up");fw.append(',');
                    fw.append("Destination");fw.append(',');
                    fw.append("Scheduled Time");fw.append(',');
                    fw.append("Appt. Time");fw.append(',');
                    fw.append("Departed At");fw.append(',');
                    fw.append("Arrived At");fw.append(',');
                    fw.append("Vehicle #");fw.append(',');
                    fw.append("Driver Name");fw.append(',');
                    fw.append("Fare");fw.append(',');
                    fw.append("Fare Collected");fw.append(',');
                    fw.append("Status");fw.append(',');
                    fw.append("Rating");fw.append(',');
                    fw.append("Feedback");fw.append(',');
                    fw.append('\n');
                    for (int i=0; i<sceduleTrip.size();i++){
                        // Each value is wrapped in double quotes, so commas inside addresses or
                        // names do not split a column.
                        fw.append("\""+sceduleTrip.get(i).getLDate()+"\""); // date
                        fw.append(',');
                        fw.append("\""+sceduleTrip.get(i).getPUAddress()+"\"");//Pick-up
                        fw.append(',');
                        fw.append("\""+sceduleTrip.get(i).getDOAddress()+"\"");//DO add
                        fw.append(',');
                        fw.append("\""+sceduleTrip.get(i).getPUSchTime()+"\"");//Sch time
                        fw.append(',');
                        // Time columns parse a seconds string and format it with Util.formatTime.
                        // A null or non-numeric value throws inside parseInt, before anything is
                        // appended, and the column falls back to formatTime(0).
                        try {
                            fw.append("\""+Util.formatTime(Integer.parseInt(sceduleTrip.get(i).getApptTimeInSec()))+"\"");//Appt time
                            fw.append(',');
                        }catch (Exception e){
                            fw.append("\""+Util.formatTime(0)+"\"");//Appt time
                            fw.append(',');
                        }
                        try {
                            fw.append("\""+Util.formatTime(Integer.parseInt(sceduleTrip.get(i).getActualDepartTimeInSec()))+"\"");//Departed time
                            fw.append(',');
                        }catch(Exception e ){
                            fw.append("\""+Util.formatTime(0)+"\"");//Departed time
                            fw.append(',');
                        }
                        try {
                            fw.append("\""+Util.formatTime(Integer.parseInt(sceduleTrip.get(i).getActualArriveTimeInSec()))+"\"");//Arrival time
                            fw.append(',');
                        }catch (Exception e){
                            fw.append("\""+Util.formatTime(0)+"\"");//Arrival time
                            fw.append(',');
                        }

                        fw.append("\""+sceduleTrip.get(i).getVehicleNo()+"\"");//vehicle no
                        fw.append(',');
                        fw.append("\""+sceduleTrip.get(i).getFirstName()+"\"");//driver name
                        fw.append(',');
                        fw.append("\""+sceduleTrip.get(i).getFare()+"\"");//fare
                        fw.append(',');
                        fw.append("\""+sceduleTrip.get(i).getFareCollected()+"\"");//fare collected
                        fw.append(',');
                        // NoShow wins over Cancelled, and Cancelled over Completed. For example,
                        // NoShow "Y" with Cancelled "Y" writes "NoShow", and no "Y" flag at all
                        // writes "Not completed".
                        fw.append("\""+( sceduleTrip.get(i).getNoShow().equalsIgnoreCase("Y")? "NoShow" : sceduleTrip.get(i).getCancelled().equalsIgnoreCase("Y")? "Cancelled": sceduleTrip.get(i).getCompleted().equalsIgnoreCase("Y")? "Completed":"Not completed")+"\"");//status
                        fw.append(',');
                        // A rating of 0 or less is written as an empty quoted field.
                        if (sceduleTrip.get(i).getRating()>0){
                            fw.append("\""+sceduleTrip.get(i).getRating()+"\"");//Rating
                        }else {
                            fw.append("\"\"");//Rating
                        }
                        fw.append(',');
                        fw.append("\""+sceduleTrip.get(i).getFeedback()+"\"");//Feedback
                        fw.append(',');
                        fw.append('\n');

                    }
                    // Set before close; if close throws, the catch block sets it back to false.
                    isExported = true;

                    fw.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    isExported = false;
                }

                // The message is sent after both success and failure, and the handler reads
                // isExported to decide whether to open the chooser.
                handler.sendEmptyMessage(0);
            }
        };
        sender.start();
    }

    @Override
    public void OnGetServerTime(boolean isOk, String tag) {
        if (isOk) {
            saveSessionID(context, loginRepo.getEmailId(), tag);
        }
    }
}
