/*
 * Shared base for screen view models: it holds the LiveData flags that activities observe for the
 * loader, the no-network banner, booking prompts and alert dialogs, plus one reusable Error and
 * Success object. Subclasses call saveSessionID or getServerTime. These build a request from a
 * decrypted app code and a server URL chosen by DynamicConfig, then run the named web service in
 * the background. Results come back through the abstract hooks OnSaveSession and OnGetServerTime,
 * keyed by the tag the caller passed in. Failures change the shared error object and publish it
 * again on showErros. LiveData setValue must run on the main thread, so these methods and their
 * callbacks are expected to run there.
 */
package com.aldaren.mytransitmanager.viewModel;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.webservices.AsyncTaskManager;
import com.aldaren.mytransitmanager.webservices.AsyncTaskSingleExecutor;
import com.aldaren.mytransitmanager.webservices.WebServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public abstract class BaseViewModel extends ViewModel {


    /**
     * Tag put on errors raised while getting a session, so observers can tell them apart from
     * other alerts that share the same error object.
     */
    public static String SESSION_ERROR = "sessionError";

    protected MutableLiveData<Boolean> isNetworkAvailable = new MutableLiveData<>();
    protected MutableLiveData<Boolean> isloderShows = new MutableLiveData<>();

    protected MutableLiveData<Boolean> isNewTripVisible = new MutableLiveData<>();
    protected MutableLiveData<Boolean> isbookingloderShows = new MutableLiveData<>();
    protected MutableLiveData<Boolean> startQueryIDApi = new MutableLiveData<>();
    protected MutableLiveData<String> bookNowParams = new MutableLiveData<>();
    protected MutableLiveData<BaseActivity.Error> showErros = new MutableLiveData<>();
    /**
     * A single Error instance is changed and published again on every report, so observers always
     * see its latest fields. Fields a call does not set keep older values; for example, the alert
     * flag set by showAlert stays set for a later session error.
     */
    protected BaseActivity.Error error = new BaseActivity.Error();

    protected MutableLiveData<BaseActivity.Success> showSuccess = new MutableLiveData<>();
    protected BaseActivity.Success success = new BaseActivity.Success();


    //show/hide no network banner
    public LiveData<Boolean> isNetworkAvailable() {
        return isNetworkAvailable;
    }

    //show/hide loader
    public LiveData<Boolean> isLoderShows() {
        return isloderShows;
    }

    public LiveData<Boolean> isNewTripVisible() {
        return isNewTripVisible;
    }

    public LiveData<Boolean> isBookingLoaderShows() {
        return isbookingloderShows;
    }

    public LiveData<Boolean> startQueryIdApi() {
        return startQueryIDApi;
    }

    public LiveData<String> bookNowParams() {
        return bookNowParams;
    }

    public LiveData<BaseActivity.Error> isErrorShows() {
        return showErros;
    }

    public LiveData<BaseActivity.Success> isSuccessShows() {
        return showSuccess;
    }


    //check and notify network connectivity
    protected boolean checkConnection(Context context) {

        // Publishes the result as well as returning it, so the no-network banner follows every
        // connectivity check.
        if (Util.isNetworkAvailable(context)) {
            isNetworkAvailable.setValue(true);
            return true;
        }

        isNetworkAvailable.setValue(false);
        return false;
    }

    public void showBooknow(String params) {
        bookNowParams.setValue(params);
    }

    public void showBookingloader(boolean show) {
        isbookingloderShows.setValue(show);
    }


    public void showloader(boolean show) {
        isloderShows.setValue(show);
    }

    /**
     * Uses a fixed default user name when the caller has no user of its own.
     */
    protected boolean saveSessionID(Context context) {

        return saveSessionID(context, "TOMAlertsAndroid");
    }
    
    protected boolean saveSessionID(Context context, String userName) {

        // A one-element array lets the anonymous AsyncTask callbacks assign a result, since
        // captured locals must be effectively final.
        final boolean[] res = new boolean[1];

        String app_code = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\n" +
                "Lpb+QLTvfg==", Util.key1);
        // In test mode the server URL comes from DynamicConfig; otherwise a fixed encrypted URL is
        // used. Both are decrypted with key1.
        String endUrl = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().SERVER_URL, Util.key1) : Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqJF9LuijAtSCjZByiyB4IIXXZyXOEBhLTcPnKQlpGVZu", Util.key1);


        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                //show loader
                isloderShows.setValue(true);



            }

            @Override
            protected String doInBackground(Void... voids) {

                // Sentinel value: if the web call throws, this stays in place, and onPostExecute
                // turns it into the generic exception message.
                String result = "Exception";
                try {
                    result = WebServices.getWebServices().GetSaveSessioned(endUrl, app_code, "MTM",userName);
                } catch (Exception e) {

                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                isloderShows.setValue(false);
                // There are three outcomes: the "Exception" sentinel shows a generic error, a
                // reply containing "Invalid" shows the server's own text, and any other reply is
                // taken as the session id.
                if (result.equals("Exception")) {
                    //hide loader
                    isloderShows.setValue(false);
                    //show error
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    error.setTag(SESSION_ERROR);
                    showErros.setValue(error);
                } else if (result.contains("Invalid")) {

                    error.setShow(true);
                    error.setMessage(result);
                    error.setTag(SESSION_ERROR);
                    showErros.setValue(error);
                    res[0] = false;

                } else {

                    error.setShow(false);
                    showErros.setValue(error);
                    //save session id
                    String encrypted = Util.AES.encrypt(result, Util.key2);
                    new SharedPrefManager(context).setSessionId(encrypted);
                    res[0] = true;

                }
            }
        }.execute();

        return res[0];


    }

    /**
     * Tagged variant: it runs the "SaveSessiondId" operation through AsyncTaskSingleExecutor and
     * passes the tag on to OnSaveSession, so the subclass knows which step to continue. The error
     * title is set to ALERT up front for any failure that follows.
     */
    protected boolean saveSessionID(Context context, String userName, String tag) {


        error.setTitle(context.getString(R.string.ALERT));
        final boolean[] res = new boolean[1];

        String appcode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\n" +
                "Lpb+QLTvfg==", Util.key1);
        String url = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().SERVER_URL, Util.key1) : Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqJF9LuijAtSCjZByiyB4IIXXZyXOEBhLTcPnKQlpGVZu", Util.key1);
        // Request parameters: the decrypted app code, the fixed cost center "MTM", the caller's
        // user name, user id "0" and region "1".
        HashMap<String, String> map = new HashMap<>();

        map.put("sAppCode", appcode);
        map.put("sCostCenter", "MTM");
        map.put("sUserName", userName);
        map.put("nUserId", "0");
        map.put("nRegionID", "1");

        AsyncTaskSingleExecutor.execute(context, "SaveSessiondId", url, map, tag, new AsyncTaskManager.OnTaskCompletedListner() {
            @Override
            public void onTaskCompleted(String response, String tag) {

                //Save Session ID

                if (response.contains("Invalid")) {

                    error.setShow(true);
                    error.setMessage(response);
                    error.setTag(SESSION_ERROR);
                    showErros.setValue(error);
                    res[0] = false;
                } else {


                    error.setShow(false);
                    showErros.setValue(error);
                    // The reply is encrypted and stored before the empty check below, so an empty
                    // reply still overwrites the stored session.
                    String encrypted = Util.AES.encrypt(response, Util.key2);


                    new SharedPrefManager(context).setSessionId(encrypted);

                    // On an empty reply the same request is sent again with the same user name and
                    // tag, and the subclass is not told.
                    if(response == null || response.isEmpty() || response.equalsIgnoreCase("")){
                        saveSessionID(context, userName, tag);
                        return;
                    }

                    // Hands the raw session id to the subclass; BookingTripSuccessVM, for example,
                    // keeps it and sends its BookAgainResponse request.
                    OnSaveSession(tag, response);

                    res[0] = true;

                }
            }

            @Override
            public void onException(String response, String tag) {
                // A thrown exception shows the generic message. onError, below, shows the server's
                // text instead.
                error.setShow(true);
                error.setMessage(context.getString(R.string.exception_error));
                error.setTag(SESSION_ERROR);
                showErros.setValue(error);

            }

            @Override
            public void onError(String response, String tag) {
                error.setShow(true);
                error.setMessage(response);
                error.setTag(SESSION_ERROR);
                showErros.setValue(error);
                res[0] = false;
            }
        });
        return res[0];
    }

    public abstract void OnGetServerTime(boolean isSuccess, String tag);

    public abstract void OnSaveSession(String tag, String response);


    /**
     * Hides any error still shown, then requests the server time. The time is parsed, stored as
     * "HH:mm" and reported through OnGetServerTime with the caller's tag. On a successful parse
     * the loader is left for the subclass to hide.
     */
    public boolean getServerTime(Context context, String tag) {

        resetError();
        final boolean[] res = new boolean[1];

        String appcode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\n" +
                "Lpb+QLTvfg==", Util.key1);
        String url = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().SERVER_URL, Util.key1) : Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqJF9LuijAtSCjZByiyB4IIXXZyXOEBhLTcPnKQlpGVZu", Util.key1);

        HashMap<String, String> map = new HashMap<>();

        map.put("sAppCode", appcode);
        map.put("sCostcenter", "MTM");
        map.put("nRegionID", "1");

        // Requests tagged "bookNowSettings" run without showing the loader; every other tag shows
        // it.
        if(!tag.equals("bookNowSettings")) {
            //show loader
            isloderShows.setValue(true);
        }

        AsyncTaskSingleExecutor.execute(context, "GetServerTime", url, map, tag, new AsyncTaskManager.OnTaskCompletedListner() {
            @Override
            public void onTaskCompleted(String response, String tag) {

                    //Get Server Time
                    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", new Locale("en", "US"));
                    try {
                        // The reply must match "MM/dd/yyyy hh:mm:ss a" in US English, a 12-hour
                        // clock with an AM/PM marker. A reply at 02:05:09 PM is stored as "14:05".
                        Date date = format.parse(response);

                        //Store server time to preference, as the "HH:mm" the booking screen reads
                        new SharedPrefManager(context).setTempServerTime(new SimpleDateFormat("HH:mm", Locale.US).format(date));

                        res[0] = true;
                        OnGetServerTime(true, tag);

                    } catch (ParseException e) {
                        // A reply that cannot be parsed is shown as "service unavailable" and
                        // reported to the subclass as a failure.
                        e.printStackTrace();
                        res[0] = false;
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.service_is_unavailable));
                        showErros.setValue(error);

                        OnGetServerTime(false, tag);

                    }

            }

            @Override
            public void onException(String response, String tag) {
                // An exception hides the loader, shows the generic error and reports failure to
                // the subclass.
                isloderShows.setValue(false);
                // hide loader
                isloderShows.setValue(false);
                error.setShow(true);
                error.setMessage(context.getString(R.string.exception_error));
                showErros.setValue(error);
                OnGetServerTime(false, tag);


            }

            @Override
            public void onError(String response, String tag) {
                // A server error only hides the loader: no error is shown and OnGetServerTime is
                // not called.
                isloderShows.setValue(false);

            }
        });
        return res[0];
    }


    /**
     * Shows an alert with the given text, title and tag, and sets the alert flag. Any flag stored
     * by an earlier call is left unchanged.
     */
    public void showAlert(String message, String title, String tag) {

        error.setShow(true);
        error.setMessage(message);
        error.setTitle(title);
        error.setTag(tag);
        error.setAlert(true);
        showErros.setValue(error);

    }

    /**
     * Same as showAlert except that it clears the alert flag.
     */
    public void showAlertWithNegativeButton(String message, String title, String tag) {

        error.setShow(true);
        error.setMessage(message);
        error.setTitle(title);
        error.setTag(tag);
        error.setAlert(false);
        showErros.setValue(error);

    }

    /**
     * Like the three-argument variant, and also stores the given flag on the shared error.
     */
    public void showAlertWithNegativeButton(String message, String title, String tag,String flag) {

        error.setShow(true);
        error.setTitle(title);
        error.setMessage(message);
        error.setTag(tag);
        error.setAlert(false);
        error.setFlag(flag);
        showErros.setValue(error);

    }


    /**
     * Only clears the show flag; message, title, tag and flag stay for the next report to
     * overwrite.
     */
    public void resetError() {
        //hide error
        error.setShow(false);
        showErros.setValue(error);
    }



}
