/*
 * Runs one web service call on a background thread and passes the reply to a listener on the main
 * thread through one of three callbacks. doInBackground calls WebServices.requestService with the
 * stored URL, method and parameters. onPostExecute sends the "Exception" marker to onException,
 * replies containing "ERROR:" to onError, and anything else to onTaskCompleted. Each callback gets
 * the constructor's tag, so one listener can tell several requests apart.
 */
package com.aldaren.mytransitmanager.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

public class AsyncTaskManager extends AsyncTask<Void, Void, String> {
    Context context;
    int errorCounter = 0;

    /**
     * Called on the main thread from onPostExecute with the tag given to the constructor.
     */
    public interface OnTaskCompletedListner {
        void onTaskCompleted(String response, String tag);

        void onError(String response, String tag);

        void onException(String response, String tag);
    }

    private String endUrl;
    private String webServiceMethod;
    private HashMap<String, String> parameters;
    private OnTaskCompletedListner listener;
    private String tag;


    public AsyncTaskManager(Context context, OnTaskCompletedListner listener, String webServiceMethod, String end_url, HashMap<String, String> parameters, String tag) {
        this.parameters = parameters;
        this.listener = listener;
        this.endUrl = end_url;
        this.tag = tag;
        this.webServiceMethod = webServiceMethod;
        this.context = context;
        errorCounter = 0;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        // Left as "Exception" when the call throws; any returned reply, even an empty string,
        // replaces it.
        String response = "Exception";

        try {
            response = WebServices.getWebServices().requestService(context, endUrl, webServiceMethod, parameters);
            Log.d("vision", "doInBackground:" + response.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("tom", "Alert History: " + (response != null ? response : "Exception"));

        return (response != null ? response : "Exception");
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);


        if (result.equals("Exception")) {

            listener.onException(result, tag);
        } else if (result.contains("ERROR:")) {

            listener.onError(result, tag);
        } else {

            listener.onTaskCompleted(result, tag);
        }
    }
}
