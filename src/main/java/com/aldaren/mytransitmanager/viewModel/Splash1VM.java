/*
 * Checks the network when the first splash screen opens, then confirms the service answers by
 * calling GetServerTime. If that reply parses as a US-format date and time, it opens the second
 * splash screen and passes along the notification type. An offline device only sets
 * isNetworkAvailable to false. A failed call, or a reply that is not a date, sets an error for the
 * screen to show.
 */
package com.aldaren.mytransitmanager.viewModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.Splash2Avctivity;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.webservices.WebServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class Splash1VM extends BaseViewModel {
    Context context;
    String notificationType;
    /**
     * Starts the check as soon as the fields are set, so the context must already be an Activity
     * that can be finished.
     */
    public void init(Context context,String notificationType){
        this.context=context;
        this.notificationType=notificationType;
        checkConnection();
    }
   private void checkConnection() {
        if(Util.isNetworkAvailable(context)){
            isNetworkAvailable.setValue(true);
            getServerTime();
        }else{
            isNetworkAvailable.setValue(false);
        }
    }

    boolean getServerTime() {
        resetError();
        // A one-element array lets the anonymous task write the flag, since Java lambdas and inner
        // classes can only capture effectively final locals.
        final boolean[] isSuccess = new boolean[1];
        String key = "1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4" +
                "kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\n" +
                "Lpb+QLTvfg==";
        String url = "";
        String appCode = Util.AES.decrypt(key, Util.key1);
        // The test switch selects the configured server URL instead of the built-in one.
        if (DynamicConfig.getInstance().isSwitchedToTest) {
            url = Util.AES.decrypt(DynamicConfig.getInstance().SERVER_URL, Util.key1);
        } else
            url = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqJF9LuijAtSCjZByiyB4IIXXZyXOEBhLTcPnKQlpGVZu", Util.key1);


        final HashMap<String, String> inputs = new HashMap<>();
        inputs.put("sAppCode", appCode);
        inputs.put("sCostcenter", "MTM");
        inputs.put("nRegionID", "1");

        final String endUrl = url;

        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(Void... params) {
                String xmlResponse = "";
                try {
                    xmlResponse = WebServices.getWebServices().requestService(context, endUrl, "GetServerTime", inputs);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure of the call becomes the text "Exception", which onPostExecute
                    // checks for.
                    xmlResponse = "Exception";
                }
                return xmlResponse;
            }

            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                isloderShows.setValue(false);
                if (res.equals("Exception")) {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    showErros.setValue(error);
                }else {
                    // The format "MM/dd/yyyy hh:mm:ss a" accepts a reply such as "03/14/2021
                    // 02:05:09 PM"; any reply that does not parse gets the service-unavailable
                    // message.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", new Locale("en", "US"));
                    try {
                        sdf.parse(res);
                        isSuccess[0] = true;
                        moveNext(notificationType);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        isSuccess[0] = false;
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.service_is_unavailable));
                        showErros.setValue(error);
                    }
                }

            }
        };
        asyncTask.execute();
        return isSuccess[0];

    }
    /**
     * Passes the notification type as the "notification_type" extra, then finishes this screen so
     * Back does not return to it.
     */
    private void moveNext(String notificationType) {
        Intent intent=new Intent(context, Splash2Avctivity.class);
        intent.putExtra("notification_type",notificationType);
        context.startActivity(intent);
        ((Activity)context).finish();
    }

    /**
     * No-op here, because this class fetches server time itself and not through the base class
     * chain.
     */
    @Override
    public void OnGetServerTime(boolean isSuccess,String tag) {

    }

    @Override
    public void OnSaveSession(String tag,String sessionID) {

    }
}
