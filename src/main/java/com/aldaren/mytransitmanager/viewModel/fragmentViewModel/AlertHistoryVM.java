/*
 * Loads the whole alert history from a web service for a fragment and exposes the list, a waiting
 * flag, a no-record flag and a column title as LiveData. proccedToGetAlertHisory clears the list
 * and calls getServerTime. OnGetServerTime continues to saveSessionID, and OnSaveSession keeps the
 * token and calls getAlertHistory. That method builds the request and runs it on an AsyncTask,
 * whose onPostExecute sorts the reply into error, server-message or success paths. parseXML makes
 * AlertHistory an array before Gson maps the JSON onto AlertHistoryResponse.
 */
package com.aldaren.mytransitmanager.viewModel.fragmentViewModel;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.fragment.AlertHistoryFragment;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.AlertHistoryResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.BaseViewModel;
import com.aldaren.mytransitmanager.webservices.WebServices;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertHistoryVM extends BaseViewModel {
    /**
     * One tag for the getServerTime and saveSessionID steps of this screen.
     */
    public static final String ALERT_HISTORY = "alertHistory";
    Context context;
    LoginRepo loginRepo;
    /**
     * Filled by OnSaveSession and sent as sToken in the request.
     */
    String sessionID;
    /**
     * Set to null when a request starts; only a non-empty server list puts data back into it.
     */
    public MutableLiveData<List<AlertHistoryResponse.GetAlertHistoryResponseBean.AlertHistoryBean>> listMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> showWaiting = new MutableLiveData<>();
    private MutableLiveData<Boolean> showNoRecord = new MutableLiveData<>();
    private MutableLiveData<String> sentOnTitle = new MutableLiveData<>();
    Fragment fragment;
    /**
     * Call before proccedToGetAlertHisory; the fragment must be an AlertHistoryFragment, since
     * doInBackground casts it.
     */
    public void init(Context context, Fragment fragment){
        this.context = context;
        loginRepo = LoginRepo.getInstance();
        this.fragment = fragment;
    }

    public LiveData<List<AlertHistoryResponse.GetAlertHistoryResponseBean.AlertHistoryBean>> getHistoryList() {
        return listMutableLiveData;
    }

    public LiveData<Boolean> isWaitingShow(){return showWaiting;}
    public LiveData<Boolean> isNoRecordShow(){return showNoRecord;}
    public LiveData<String> getSentOnTitle(){return sentOnTitle;}

    /**
     * Without a connection only the list is cleared; the waiting and no-record flags keep their
     * old values.
     */
    public void proccedToGetAlertHisory(){
        listMutableLiveData.setValue(null);
        if(checkConnection(context)){
            showWaiting.setValue(true);
            showNoRecord.setValue(false);
            // The request follows asynchronously through OnGetServerTime and OnSaveSession.
            getServerTime(context, ALERT_HISTORY);
        }
    }

    private void getAlertHistory(){
        String endUrl;
        // The test switch picks the config's VISION_URL over the fixed encrypted endpoint; both go
        // through key1 decryption.
        if(DynamicConfig.getInstance().isSwitchedToTest) {
            endUrl = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        } else {
            endUrl = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        }
        String validationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\n" +
                "Lpb+QLTvfg==", Util.key1);
        SharedPrefManager sharedPrefManager = new SharedPrefManager(context);
        String nSessionID = sharedPrefManager.getSessionId();
        nSessionID = Util.AES.decrypt(nSessionID, Util.key2);

        // Unlike the per-trip request, no trip ID is sent, so the service is asked for the whole
        // history.
        HashMap<String , String> hashMap = new HashMap<>();
        hashMap.put("sValidationCode",validationCode);
        hashMap.put("nRegionId", "1");
        hashMap.put("sSessionCostCenterID", "MTM ");
        hashMap.put("sToken", sessionID);
        hashMap.put("nUserID", "0");
        hashMap.put("sEmailId", loginRepo.getEmailId());
        hashMap.put("sPassword",loginRepo.getPassWord());

        String methodName = "GetAlertHistory";
        // Network work runs in doInBackground off the main thread; the callbacks that touch
        // LiveData run on the main thread.
        new AsyncTask<Void, Void,String>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isloderShows.setValue(true);
                error.setAlert(false);
            }
            @Override
            protected String doInBackground(Void... voids) {
                String response = null;
                try {
                    response = WebServices.getWebServices().requestService(context, endUrl, methodName, hashMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Maps a thrown or null result to the "Exception" sentinel handled first in
                // onPostExecute.
                if (response == null)
                    response = "Exception";
                // When the fragment is no longer on screen the task is cancelled, and AsyncTask
                // then does not call onPostExecute.
                if(!((AlertHistoryFragment)fragment).isOnCurrentScreen ){
                    cancel(true);
                }
                return response;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                isloderShows.setValue(false);
                error.setTitle(context.getString(R.string.ALERT));


                // The order matters: the sentinel is checked before the "ERROR:" substring, and
                // everything else is treated as XML.
                if(s.equals("Exception")){
                    showWaiting.setValue(false);
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));

                    showErros.setValue(error);
                } else if(s.contains("ERROR:")){
                    showWaiting.setValue(false);
                    error.setShow(true);
                    error.setMessage(s);
                    showErros.setValue(error);
                } else {
                    showWaiting.setValue(false);
                    XmlToJson xmlToJson = null;
                    try {
                        // On bad XML the builder throws, jsonObject stays null and parseXML fails,
                        // so the response stays null and the generic error is shown.
                        xmlToJson = new XmlToJson.Builder(s).build();
                    }catch (Exception ex){

                    }
                    JSONObject jsonObject = null;
                    if(xmlToJson != null){
                        jsonObject = xmlToJson.toJson();
                    }
                    AlertHistoryResponse getAlertHistoryResponse = null;
                    try {
                        getAlertHistoryResponse = parseXML(jsonObject);
                    }catch (Exception ex){

                    }
                    if(getAlertHistoryResponse != null){
                        // Success needs a result of "OK" in any case; otherwise the server's
                        // message is shown under the "Alert History" title.
                        if(getAlertHistoryResponse.getGetAlertHistoryResponse().getResult().equalsIgnoreCase("OK")){
                            onSuccessAlertHistory(getAlertHistoryResponse);
                        } else {
                            listMutableLiveData.setValue(null);
                            error.setTitle("Alert History");
                            error.setShow(true);
                            // Literal backslash-n pairs in the message are shown as blank lines,
                            // e.g. X\nY becomes X, an empty line, Y.
                            error.setMessage(getAlertHistoryResponse.getGetAlertHistoryResponse().getMessage().replace("\\n", "\n\n"));
                            error.setAlert(true);
                            String responseMessage = getAlertHistoryResponse.getGetAlertHistoryResponse().getMessage();
                            // For the "No Record(s) Found." message the alert flag is put back to
                            // false.
                            if(responseMessage.contains("No Record(s) Found.")){
                                error.setAlert(false);
                            }
                            error.setTag("");
                            showErros.setValue(error);
                        }
                    } else {
                        listMutableLiveData.setValue(null);
                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));

                        showErros.setValue(error);
                    }
                }
            }
        }.execute();
    }


    /**
     * Yields null when the GetAlertHistoryResponse root is absent; a null jsonObject throws
     * NullPointerException out to the caller's catch.
     */
    private AlertHistoryResponse parseXML(JSONObject jsonObject){
        JSONObject json = null;
        try {
            json = (JSONObject) jsonObject.get("GetAlertHistoryResponse");
            try {
                //Several entries already come as an array
                json.getJSONArray("AlertHistory");
            }catch (JSONException ex){
                ex.printStackTrace();
                //A single entry comes as an object; wrap it in an array
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonArray.put(json.get("AlertHistory"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Editing the child in place updates the root serialised below; a missing
                // AlertHistory ends up as an empty array, so onSuccessAlertHistory reports no
                // records.
                json.remove("AlertHistory");
                try {
                    json.put("AlertHistory", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            // No GetAlertHistoryResponse root: the caller shows the generic error.
            e.printStackTrace();
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), AlertHistoryResponse.class);
    }

    private void onSuccessAlertHistory(AlertHistoryResponse getAlertHistoryResponse){

        // When the array is empty only the no-record flag is raised, and the list stays null.
        if(getAlertHistoryResponse.getGetAlertHistoryResponse().getAlertHistory().size() == 0){
            showNoRecord.setValue(true);
        } else {
            // An empty or null DLSvalue gives the title "Sent On"; any other value is used as the
            // title directly.
            if(getAlertHistoryResponse.getGetAlertHistoryResponse().getDLSvalue() == null || getAlertHistoryResponse.getGetAlertHistoryResponse().getDLSvalue().equalsIgnoreCase("") ){
                sentOnTitle.setValue("Sent On");
            } else {
                sentOnTitle.setValue(getAlertHistoryResponse.getGetAlertHistoryResponse().getDLSvalue());
            }
            listMutableLiveData.setValue(getAlertHistoryResponse.getGetAlertHistoryResponse().getAlertHistory());
        }
    }

    @Override
    public void OnSaveSession(String tag, String sessionID) {
        this.sessionID =sessionID;
        getAlertHistory();
    }

    @Override
    public void OnGetServerTime(boolean isSuccess, String tag) {
        if(isSuccess) {
            saveSessionID(context, loginRepo.getEmailId(), ALERT_HISTORY);
        }
    }

}
