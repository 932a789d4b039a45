/*
 * Keeps the new-trip form state in LiveData: pickup and drop-off locations and request and
 * appointment times. The Reserve path reads these values only when the session ID arrives. The
 * SaveTripCopy path copies the trip fields into plain fields and turns the trip date into a
 * compact form before any network step. Both paths get XML back, convert it to JSON and map it
 * with Gson. The result is shown through the error LiveData or by starting BookingTripFailDialog
 * or BookingTripSuccess. init must run before any request, because every request path reads the
 * context and loginRepo it sets.
 */
package com.aldaren.mytransitmanager.viewModel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.BookingTripFailDialog;
import com.aldaren.mytransitmanager.BookingTripSuccess;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.DropoffLocation;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.PickupLocation;
import com.aldaren.mytransitmanager.model.response.ReserveResponse;
import com.aldaren.mytransitmanager.model.response.SaveTripCopyResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.webservices.AsyncTaskManager;
import com.aldaren.mytransitmanager.webservices.AsyncTaskSingleExecutor;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books a new trip by one of two server requests, SaveTripCopy or Reserve. Each request first
 * obtains a session ID through saveSessionID, and OnSaveSession then sends the request.
 * processToSaveNewTrip and getSceduledTripHistory add a server-time check before the session step,
 * and only continue when the server time arrives.
 */
public class NewTripVM extends BaseViewModel {


    String endDate;
    String startDate;
    /**
     * Pickup and drop-off times stored by proccedToSaveTripCopy and sent unchanged by saveTripCopy
     * as nPickUpTime and nDropOffByTime.
     */
    long newTripPickUpSec;
    long newTripDropOffSec;
    String newTripBookingId;
    /**
     * Expected as three slash-separated parts, which proccedToSaveTripCopy splits; it is also
     * passed as written to the success screen under the "date" extra.
     */
    String newTripDate;
    String newTripPickUpNotes;
    String newTripDropOffNotes;
    /**
     * Built by proccedToSaveTripCopy as year, then first date part, then second date part; if
     * parsing fails it keeps whatever value it held before.
     */
    String newFormattedDate;
    /**
     * Service-name keys carried through the server-time and session steps; OnSaveSession sends a
     * request only for SAVE_TRIP_COPY and RESERVE.
     */
    public static final String SHEDULED_TRIPS_HISTORY = "sheduledTripsHistory";
    public static final String WITH_QUERY_ID = "withQueryIdHistory";
    public static final String DELAY_FIVE_SEC = "delayFiveSecHistory";
    public static final String DELAY_FIVE_MIN = "delayFiveMinHistory";
    public static final String SAVE_TRIP_COPY = "saveTripCopy";
    public static final String RESERVE = "Reserve";
    final Handler handler = new Handler();
    Runnable runnable;
    Timer timer;
    LoginRepo loginRepo;
    String queryID = "0";
    int counter = 0;
    /**
     * Interrupted by stopTimer when set.
     */
    Thread thread;
    Context context;
    Calendar calendar = Calendar.getInstance();
    /**
     * Formats dates as yyyyMMdd for getFirstDate and getLastDate; the US English locale keeps the
     * output in ASCII digits whatever the device locale is.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", new Locale("en", "US"));
    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MMddyyyy", new Locale("en", "US"));
    /**
     * Set once when the view model is built; getFirstDate and getLastDate count back from this
     * moment, not from the current time, so a long-lived instance keeps its creation day.
     */
    Date date = new Date();
    int hackCounter = 0;
    /**
     * Set to null when a response cannot be parsed in either path; observers get it through
     * getSaveTripCopyData.
     */
    public MutableLiveData<SaveTripCopyResponse.GetSaveTripCopyResponseBean> listTripHistoryMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<String> refreshDate = new MutableLiveData<>();
    private MutableLiveData<Boolean> showWaiting = new MutableLiveData<>();
    private MutableLiveData<Boolean> showNoRecord = new MutableLiveData<>();
    private MutableLiveData<PickupLocation> selectedPickupLocation = new MutableLiveData<>();
    private MutableLiveData<DropoffLocation> selectedDropoffLocation = new MutableLiveData<>();
    private MutableLiveData<String> sRequestDate = new MutableLiveData<>();
    private MutableLiveData<String> sRequestTime = new MutableLiveData<>();
    private MutableLiveData<String> sAppointmentTime = new MutableLiveData<>();
    private String fileName;
    private boolean isExported = false;


    public MutableLiveData<String> getsRequestTime() {
        return sRequestTime;
    }

    public void setsRequestTime(String sRequestTime) {
        this.sRequestTime.setValue(sRequestTime);
    }

    /**
     * Set by OnSaveSession just before it dispatches, and sent as sToken by saveTripCopy and
     * reserve, so it must be in place before either request is built.
     */
    private String sessionID;

    public void setsRequestDate(String sReq) {
        this.sRequestDate.setValue(sReq);
    }

    public MutableLiveData<String> getsRequestDate() {
        return sRequestDate;
    }

    public MutableLiveData<String> getsAppointmentTime() {
        return sAppointmentTime;
    }

    public void setsAppointmentTime(String sReq) {
        this.sAppointmentTime.setValue(sReq);
    }

    public MutableLiveData<PickupLocation> getSelectedPickupLocation() {
        return selectedPickupLocation;
    }

    public void setSelectedPickupLocation(PickupLocation selectedPickupLocation) {
        this.selectedPickupLocation.setValue(selectedPickupLocation);
    }

    public MutableLiveData<DropoffLocation> getSelectedDropoffLocation() {
        return selectedDropoffLocation;
    }

    public void setSelectedDropoffLocation(DropoffLocation selectedDropoffLocation) {
        this.selectedDropoffLocation.setValue(selectedDropoffLocation);
    }

    /**
     * Stores the context and repository that every request path reads, and creates the timer. It
     * then computes a date window: if today is day D, newEndDate is D-1 and newDateStart is D-62,
     * because the second add counts back 61 more days. Both are formatted as yyyy/MM/dd and the
     * slashes are removed, giving yyyyMMdd strings held in local variables.
     */
    public void init(Context context) {
        this.context = context;

        loginRepo = LoginRepo.getInstance();
        timer = new Timer();
        Calendar cal = Calendar.getInstance(); // creates calendar
        cal.add(Calendar.DATE, -1);
        cal.getTime(); // returns new date object, one day ago
        Date newEndDate = cal.getTime();
        cal.add(Calendar.DATE, -61);
        cal.getTime();
        Date newDateStart = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String strDate = sdf.format(newDateStart.getTime());
        String endDate = sdf.format(newEndDate.getTime());
        strDate = strDate.replace("/", "");
        endDate = endDate.replace("/", "");
    }

    /**
     * Starts the chain at getServerTime; OnGetServerTime goes on to saveSessionID only on success,
     * and OnSaveSession then sends a request only if serviceName is SAVE_TRIP_COPY or RESERVE.
     */
    public void processToSaveNewTrip(Context context, String serviceName) {
        getServerTime(context, serviceName);
    }

    public LiveData<SaveTripCopyResponse.GetSaveTripCopyResponseBean> getSaveTripCopyData() {
        return listTripHistoryMutableLiveData;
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

    /**
     * Maps the English and Spanish period labels to a start date counted back from date, formatted
     * yyyyMMdd. For example, "30 Days" gives date minus 30 days. Any other label returns null, and
     * a null filter throws NullPointerException from the string switch.
     */
    public String getFirstDate(String filter) {
        String firstDate = null;
        switch (filter) {
            case "7 Days":
            case "7 dias":
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.DAY_OF_MONTH, -7);
                firstDate = simpleDateFormat.format(cal.getTime());
                break;
            case "30 Days":
            case "30 dias":
                cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.DAY_OF_MONTH, -30);
                firstDate = simpleDateFormat.format(cal.getTime());
                break;
            case "60 Days":
            case "60 dias":
                cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.DAY_OF_MONTH, -60);
                firstDate = simpleDateFormat.format(cal.getTime());
                break;
            case "90 Days":
            case "90 dias":
                cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.DAY_OF_MONTH, -90);
                firstDate = simpleDateFormat.format(cal.getTime());
                break;
        }
        return firstDate;
    }

    /**
     * Returns the day before date as yyyyMMdd; the empty starting value is always replaced.
     */
    public String getLastDate() {
        String lastDate = "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        lastDate = simpleDateFormat.format(cal.getTime());
        return lastDate;
    }

    /**
     * Stores the trip fields that saveTripCopy and onSuccessSaveTripCopyResponse read later,
     * reformats the date, and then starts the session step directly, without the server-time check
     * that processToSaveNewTrip uses.
     */
    public void proccedToSaveTripCopy(long newTripPickUpSec, long newTripDropOffSec, String newTripBookingId, String newTripDate, String newTripPickUpNotes, String newTripDropOffNotes) {
        this.newTripPickUpSec = newTripPickUpSec;
        this.newTripDropOffSec = newTripDropOffSec;
        this.newTripBookingId = newTripBookingId;
        this.newTripDate = newTripDate;
        this.newTripPickUpNotes = newTripPickUpNotes;
        this.newTripDropOffNotes = newTripDropOffNotes;
        try {
            // Trace: "3/7/2024" splits into "3", "7" and "2024"; each part below 10 gets one
            // leading zero, so the result is "2024" + "03" + "07" = "20240307".
            String strDate[] = newTripDate.split("/");
            String dd = String.valueOf(strDate[0]);
            String mm = String.valueOf(strDate[1]);
            String yyyy = strDate[2];
            if (Integer.parseInt(dd) < 10) {
                dd = "0" + strDate[0];
            }
            if (Integer.parseInt(mm) < 10) {
                mm = "0" + strDate[1];
            }
            newFormattedDate = yyyy + dd + mm;
            Log.d("newFormattedDate", "newFormattedDate: " + newFormattedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no connection nothing happens at all. Otherwise the loader is shown before the
        // session step so it stays up across both network calls, and onTaskCompletedListner hides
        // it.
        if (checkConnection(context)) {
            isloderShows.setValue(true);
            saveSessionID(context, loginRepo.getEmailId(), SAVE_TRIP_COPY);
        }
    }

    /**
     * Builds the SaveTripCopy request from the fields set by proccedToSaveTripCopy and the session
     * token from OnSaveSession. The endpoint comes from DynamicConfig when isSwitchedToTest is
     * set, and otherwise from a built-in encrypted value.
     */
    private void saveTripCopy(String serviceName) {
        String url;
        if (DynamicConfig.getInstance().isSwitchedToTest) {
            url = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        } else {
            url = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        }
        String validation = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);
        HashMap<String, String> params = new HashMap<>();
        params.put("sValidationCode", validation);
        params.put("nRegionId", "1");
        params.put("sSessionCostCenterID", "MTM ");
        params.put("sToken", sessionID);
        params.put("nUserID", "0");
        params.put("nPickUpTime", String.valueOf(newTripPickUpSec));
        params.put("nDropOffByTime", String.valueOf(newTripDropOffSec));
        params.put("nTripId", newTripBookingId);
        // Needs a cost centre already selected in loginRepo; getSelectedCCBean() is dereferenced
        // directly.
        params.put("sCostCenterId", loginRepo.getSelectedCCBean().getId());
        params.put("nPatronId", loginRepo.getPatronId());
        // Sends the string built in proccedToSaveTripCopy, so its part order decides the date the
        // server gets.
        params.put("nDateValueYYYYYMMDD", newFormattedDate);
        params.put("sPickUpComments", newTripPickUpNotes);
        params.put("sDropOffComments", newTripDropOffNotes);
        // Resets the alert flag on the shared error object before the request, so each result
        // handler starts from a known state.
        error.setAlert(false);
        AsyncTaskSingleExecutor.execute(context, "SaveTripCopy", url, params, serviceName, onTaskCompletedListner);
    }

    /**
     * Sends a Reserve request with the user's email and password from loginRepo together with the
     * session token. Its result handling is written inline instead of in the shared
     * onTaskCompletedListner.
     */
    private void reserve(String sRequestTime, String sUserLocationS, String sDestinationS, String sAppointmentTime, String serviceName) {
        String url;
        if (DynamicConfig.getInstance().isSwitchedToTest) {
            url = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        } else {
            url = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        }
        Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);
        HashMap<String, String> params = new HashMap<>();
        params.put("nRegionId", "1");
        params.put("sSessionCostCenterID", "MTM ");
        params.put("sToken", sessionID);
        params.put("nUserID", "0");
        params.put("sEmailId", loginRepo.getEmailId());
        params.put("sPassword", loginRepo.getPassWord());
        params.put("sCostCenter", loginRepo.getSelectedCCBean().getId());
        params.put("sRequestTime", sRequestTime);
        params.put("sPickupAddress", sUserLocationS);
        params.put("sDropoffAddress", sDestinationS);
        params.put("sAppointmentTime", sAppointmentTime);
        // Shows the loader here as well, because this path arrives from OnSaveSession and may not
        // have shown it before.
        isloderShows.setValue(true);
        error.setAlert(false);
        AsyncTaskSingleExecutor.execute(context, "Reserve", url, params, serviceName, new AsyncTaskManager.OnTaskCompletedListner() {
            @Override
            public void onTaskCompleted(String xmlString, String serviceName) {
                isloderShows.setValue(false);
                error.setTitle(context.getString(R.string.ALERT));
                JSONObject jsonObject = null;
                try {
                    jsonObject = new XmlToJson.Builder(xmlString).build().toJson();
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
                ReserveResponse reserveResponse = null;
                // A Gson failure is swallowed here, and the null check below turns it into the
                // generic error.
                try {
                    reserveResponse = new Gson().fromJson(jsonObject.toString(), ReserveResponse.class);
                } catch (Exception e) {
                }
                if (reserveResponse == null) {
                    showWaiting.setValue(false);
                    listTripHistoryMutableLiveData.setValue(null);
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    showErros.setValue(error);
                    return;
                }
                // A result of "OK" compared without case shows the server's own message through
                // the same showErros alert used for errors. "FAIL" and any other result show the
                // generic exception_error text.
                if (reserveResponse.getReserveResponse().getResult().equalsIgnoreCase("OK")) {
                    Log.d("vision", "onSuccessScheduledTrip:  response: " + reserveResponse.toString());
                    showWaiting.setValue(false);
                    isloderShows.setValue(false);
                    error.setTitle(context.getString(R.string.ALERT));
                    showWaiting.setValue(false);
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(reserveResponse.getReserveResponse().getMessage());
                    showErros.setValue(error);
                } else if (reserveResponse.getReserveResponse().getResult().equalsIgnoreCase("FAIL")) {
                    isloderShows.setValue(false);
                    error.setTitle(context.getString(R.string.ALERT));
                    showWaiting.setValue(false);
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    showErros.setValue(error);
                } else {
                    isloderShows.setValue(false);
                    error.setTitle(context.getString(R.string.ALERT));
                    showWaiting.setValue(false);
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    showErros.setValue(error);
                }
            }

            @Override
            public void onException(String rawString, String serviceName) {
                isloderShows.setValue(false);
                error.setTitle(context.getString(R.string.ALERT));
                showWaiting.setValue(false);
                isloderShows.setValue(false);
                error.setShow(true);
                error.setMessage(context.getString(R.string.exception_error));
                showErros.setValue(error);
            }

            @Override
            public void onError(String rawString, String serviceName) {
                isloderShows.setValue(false);
                error.setTitle(context.getString(R.string.ALERT));
                showWaiting.setValue(false);
                error.setShow(true);
                error.setMessage(rawString);
                showErros.setValue(error);

            }
        });
    }

    /**
     * Shared listener for SaveTripCopy replies. Unlike the Reserve callbacks, its onException and
     * onError clear the saved pickup and drop-off notes in SharedPrefManager.
     */
    AsyncTaskManager.OnTaskCompletedListner onTaskCompletedListner = new AsyncTaskManager.OnTaskCompletedListner() {
        @Override
        public void onTaskCompleted(String xmlString, String serviceName) {
            Log.d("****SaveTripCopy****", "onTaskCompleted" + xmlString);
            isloderShows.setValue(false);
            error.setTitle(context.getString(R.string.ALERT));
            JSONObject jsonObject = null;
            try {
                jsonObject = new XmlToJson.Builder(xmlString).build().toJson();
                Log.d("vision", "getSceduledTripHistory response:" + jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
                showWaiting.setValue(false);
                error.setShow(true);
                error.setMessage(context.getString(R.string.exception_error));
                showErros.setValue(error);
                return;
            }
            SaveTripCopyResponse.GetSaveTripCopyResponseBean saveTripCopyResponseBean = null;
            try {
                // parseXML can throw, for example when the SaveTripCopy element is missing; the
                // throw is swallowed, and the null check below shows the generic error.
                saveTripCopyResponseBean = parseXML(jsonObject);
            } catch (Exception e) {
            }
            if (saveTripCopyResponseBean == null) {
                showWaiting.setValue(false);
                listTripHistoryMutableLiveData.setValue(null);
                error.setShow(true);
                error.setMessage(context.getString(R.string.exception_error));
                showErros.setValue(error);
                return;
            }
            // Only a parsed bean reaches this point; success versus server refusal is decided
            // inside onSuccessSaveTripCopyResponse.
            onSuccessSaveTripCopyResponse(saveTripCopyResponseBean);
        }

        @Override
        public void onException(String rawString, String serviceName) {
            Log.d("****SaveTripCopy****", "onException" + rawString);
            new SharedPrefManager(context).setPickUpNote("");
            new SharedPrefManager(context).setDropOffNote("");
            error.setTitle(context.getString(R.string.ALERT));
            showWaiting.setValue(false);
            error.setShow(true);
            error.setMessage(context.getString(R.string.exception_error));
            showErros.setValue(error);
        }

        @Override
        public void onError(String rawString, String serviceName) {
            Log.d("****SaveTripCopy****", "onError" + rawString);
            new SharedPrefManager(context).setPickUpNote("");
            new SharedPrefManager(context).setDropOffNote("");
            error.setTitle(context.getString(R.string.ALERT));
            showWaiting.setValue(false);
            error.setShow(true);
            error.setMessage(rawString);
            showErros.setValue(error);
        }
    };

    /**
     * A non-empty error message means the server refused the trip: the saved notes are cleared and
     * BookingTripFailDialog opens. Otherwise the appointment, early and late values, read as
     * seconds, are turned into 12-hour times and BookingTripSuccess opens with them.
     */
    private void onSuccessSaveTripCopyResponse(SaveTripCopyResponse.GetSaveTripCopyResponseBean historyResponse) {
        String pmEarly = context.getResources().getString(R.string.pm);
        String pmAppt = context.getResources().getString(R.string.pm);
        String pmLate = context.getResources().getString(R.string.pm);
        if (!historyResponse.getErrorMessage().equals("") && !historyResponse.getErrorMessage().isEmpty()) {
            new SharedPrefManager(context).setPickUpNote("");
            new SharedPrefManager(context).setDropOffNote("");
            Intent dialog = new Intent(context, BookingTripFailDialog.class);
            // One known server sentence is swapped for a localized string; any other message is
            // passed through as it is.
            if (historyResponse.getErrorMessage().equals("Unable to request this trip, please contact reservations directly.")) {
                dialog.putExtra("error_message", context.getString(R.string.unable_to_request_trip));
            } else {
                dialog.putExtra("error_message", historyResponse.getErrorMessage());
            }
            // Checked after the branch above, so a message containing "System is busy" always ends
            // up showing the localized busy text.
            if(historyResponse.getErrorMessage().contains("System is busy")){
                dialog.putExtra("error_message", context.getString(R.string.system_is_busy));
            }
            context.startActivity(dialog);
        } else {
            String date = newTripDate;
            String pickUpNote = newTripPickUpNotes;
            String dropNotes = newTripDropOffNotes;
            String Early = historyResponse.getNegEarly();
            String Late = historyResponse.getNegLate();
            String appt = historyResponse.getApptSaved();
            String requestId = historyResponse.getRequestID();
            // Seconds are turned into clock parts. Example: appt "52200" gives 52200 / 60 = 870
            // minutes, 870 % 60 = 30 minutes, and 52200 / 3600 = 14 hours.
            int minute = Integer.parseInt(appt) / 60 % 60;
            int hour = Integer.parseInt(appt) / 60 / 60;
            String newMinute;
            String newHour;
            String newLateMinute;
            String newLateHour;
            String newEarlyMinute;
            String newEarlyHour;
            String finalDropOffTime;
            String timeEarlyAmPm;
            String timeDropOffAmPm;
            String timeLateAmPm;
            if (minute < 10) {
                // Adding the int 0 to a String concatenates, so minute 5 becomes "05".
                newMinute = 0 + Integer.toString(minute);
            } else {
                newMinute = Integer.toString(minute);
            }
            // Afternoon hours show on the 12-hour clock; hour 0 stays "00", which BookingTripSuccess
            // reads as no time. The am/pm choice below reads hour.
            int shownHour = hour > 12 ? hour - 12 : hour;
            if (shownHour < 10) {
                newHour = 0 + Integer.toString(shownHour);
            } else {
                newHour = Integer.toString(shownHour);
            }
            // Hours of 12 and above get the pm string.
            if (hour < 12) {
                timeDropOffAmPm = context.getResources().getString(R.string.am);
            } else {
                timeDropOffAmPm = pmAppt;
            }
            // The early value goes through the same seconds-to-clock steps as the appointment
            // time; for example, 30600 gives hour 8 and minute 30, shown as "08:30" with the am
            // string.
            minute = Integer.parseInt(Early) / 60 % 60;
            hour = Integer.parseInt(Early) / 60 / 60;
            if (minute < 10) {
                newEarlyMinute = 0 + Integer.toString(minute);
            } else {
                newEarlyMinute = Integer.toString(minute);
            }
            shownHour = hour > 12 ? hour - 12 : hour;
            if (shownHour < 10) {
                newEarlyHour = 0 + Integer.toString(shownHour);
            } else {
                newEarlyHour = Integer.toString(shownHour);
            }
            if (hour < 12) {
                timeEarlyAmPm = context.getResources().getString(R.string.am);
            } else {
                timeEarlyAmPm = pmEarly;
            }
            // The late value uses the same conversion; for example, 46800 gives hour 13, shown as
            // "01:00" with the pm string.
            minute = Integer.parseInt(Late) / 60 % 60;
            hour = Integer.parseInt(Late) / 60 / 60;
            if (minute < 10) {
                newLateMinute = 0 + Integer.toString(minute);
            } else {
                newLateMinute = Integer.toString(minute);
            }
            shownHour = hour > 12 ? hour - 12 : hour;
            if (shownHour < 10) {
                newLateHour = 0 + Integer.toString(shownHour);
            } else {
                newLateHour = Integer.toString(shownHour);
            }
            if (hour < 12) {
                timeLateAmPm = context.getResources().getString(R.string.am);
            } else {
                timeLateAmPm = pmLate;
            }
            // Continuing the 52200 example, this gives "02:30" followed by the pm string.
            finalDropOffTime = newHour + ":" + newMinute + " " + timeDropOffAmPm;
            // The extra keys here are the ones BookingTripSuccess reads; renaming one on either
            // side drops that value from the success screen.
            Intent success = new Intent(context, BookingTripSuccess.class);
            success.putExtra("date", date);
            success.putExtra("pickupNotes", pickUpNote);
            success.putExtra("dropOffNotes", dropNotes);
            success.putExtra("nNegEarly", newEarlyHour + ":" + newEarlyMinute + " " + timeEarlyAmPm);
            success.putExtra("nNegLate", newLateHour + ":" + newLateMinute + " " + timeLateAmPm);
            success.putExtra("nDropOffTime", finalDropOffTime);
            success.putExtra("nRequestID", requestId);
            context.startActivity(success);
        }
    }

    /**
     * Runs the same server-time, then session chain as processToSaveNewTrip, using the context
     * stored by init.
     */
    public void getSceduledTripHistory(String filter, long time, String serviceName) {
        getServerTime(context, serviceName);
    }

    /**
     * Makes SceduleTrip an array inside GetScheduledTripHistoryResponse before Gson maps the whole
     * object to ReserveResponse. If the outer element is missing, the JSONException is only logged
     * and the object is mapped unchanged.
     */
    private ReserveResponse parseXMLReserveResponse(JSONObject jsonObject) {
        try {
            JSONObject response = (JSONObject) jsonObject.get("GetScheduledTripHistoryResponse");
            try {
                response.getJSONArray("SceduleTrip");
            } catch (JSONException e) {
                e.printStackTrace();
                // a single trip comes as an object; wrap it in an array for Gson
                JSONArray sceduleTrip_array = new JSONArray();
                try {
                    sceduleTrip_array.put(response.get("SceduleTrip"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The single object is removed and the wrapping array put back under the same key.
                response.remove("SceduleTrip");
                try {
                    response.put("SceduleTrip", sceduleTrip_array);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Gson().fromJson(jsonObject.toString(), ReserveResponse.class);
    }

    /**
     * Maps only the SaveTripCopy element. If that element is missing, response stays null and
     * response.toString() throws NullPointerException, which the caller's catch turns into the
     * generic error.
     */
    private SaveTripCopyResponse.GetSaveTripCopyResponseBean parseXML(JSONObject jsonObject) {
        JSONObject response = null;
        try {
            response = (JSONObject) jsonObject.get("SaveTripCopy");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Gson().fromJson(response.toString(), SaveTripCopyResponse.GetSaveTripCopyResponseBean.class);
    }

    /**
     * Interrupts the thread if one was set and resets counter to zero.
     */
    public void stopTimer() {
        if (thread != null) {
            thread.interrupt();
        }
        counter = 0;
    }

    /**
     * Takes an offset in milliseconds and returns the clock time that far from now, as hh:mm:ss
     * with AM or PM in US English. The value -1 gives a dashed placeholder. Integer division drops
     * the part below a second, so 1500 adds one second.
     */
    private String getIntvalTime(int time) {
        if (time == -1) {
            return "--:--:-- --";
        }
        Calendar calendar1 = Calendar.getInstance();
        calendar1.add(Calendar.SECOND, time / 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss a", new Locale("en", "US"));
        return formatter.format(calendar1.getTime());
    }

    @Override
    public void OnSaveSession(String serviceName, String sessionID) {
        this.sessionID = sessionID;
        Log.d("vision", "getSceduledTripHistory sessionId:" + sessionID);
        switch (serviceName) {
            case SAVE_TRIP_COPY:
                saveTripCopy(serviceName);
                break;
            case RESERVE:
                reserve(getsRequestTime().getValue(), selectedPickupLocation.getValue().getLocation(), selectedDropoffLocation.getValue().getLocation(), getsAppointmentTime().getValue(), RESERVE);
                break;
        }
    }

    @Override
    public void OnGetServerTime(boolean isSuccess, String serviceName) {
        if (isSuccess) {
            saveSessionID(context, loginRepo.getEmailId(), serviceName);
        }

    }


    private String getCurrentSystemDate() {

        return null;
    }
}
