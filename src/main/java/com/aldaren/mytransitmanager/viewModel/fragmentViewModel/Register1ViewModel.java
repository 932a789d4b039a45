/*
 * Loads the cost centers a user can pick during registration and exposes them as LiveData of
 * check-box models, along with validation messages for that picker. init stores the context and
 * starts a load only if no list is held yet. After a successful server-time call, saveSessionID
 * fetches a session on a background thread, stores it encrypted with Util.key2 and passes the
 * plain value to getCostCenterList. getCostCenterList fetches the list, converts its XML to JSON
 * and then to CCList, and filters it through parseCCList. Loader state and errors go out through
 * the inherited isloderShows, isNetworkAvailable and showErros LiveData, and an error at any step
 * ends the chain.
 */
package com.aldaren.mytransitmanager.viewModel.fragmentViewModel;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.CCList;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.BaseViewModel;
import com.aldaren.mytransitmanager.webservices.WebServices;
import com.aldaren.mytransitmanager.widget.MutiCheckBoxView;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Register1ViewModel extends BaseViewModel {
    public static String CC_LIST_TAG = "cc_list_tag";
    public static String SESSION_ERROR = "sessionError";
    Context context;

    protected MutableLiveData<List<MutiCheckBoxView.model>> cclist = new MutableLiveData<>();

    public Register1ViewModel() {
    }

    public LiveData<List<MutiCheckBoxView.model>> getCCList() {
        return cclist;
    }

    public void init(Context context) {
        this.context = context;
        // An empty list counts the same as none, so an earlier load that produced nothing is
        // retried on the next init.
        if (getCCList().getValue() == null || getCCList().getValue().size() <= 0) {
            checkConnection();
        }
    }

    private void checkConnection() {
        if (Util.isNetworkAvailable(context)) {
            isNetworkAvailable.setValue(true);
            // Exceptions thrown synchronously by getServerTime are only logged; no error is
            // published for them.
            try {
                getServerTime(context, CC_LIST_TAG);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a network only isNetworkAvailable is set to false; the observer decides what
            // to show.
            isNetworkAvailable.setValue(false);
        }
    }




    void getCostCenterList(String sessionID) {
        String encryptedURL;
        // The test switch selects the URL from DynamicConfig, otherwise a built-in encrypted URL
        // is used; both are decrypted with Util.key1.
        if (DynamicConfig.getInstance().isSwitchedToTest) {
            encryptedURL = DynamicConfig.getInstance().VISION_URL;
            encryptedURL = Util.AES.decrypt(encryptedURL, Util.key1);
        } else {
            encryptedURL = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        }

        // encryptedURL is assigned more than once, so this single-assignment copy is what the
        // anonymous AsyncTask can capture.
        String endUrl = encryptedURL;

        String app_code = Util.AES.decrypt("1H4uXkeTzccOmPgMvZM4UGaf4Cz6HRkiPf3jh5LO0M7eAgq7ssGG1CUJVUX1gfWLojaUNkvmpnZn\n" +
                "Lpb+QLTvfg==", Util.key1);
        String token = sessionID;
        // onPreExecute and onPostExecute run on the main thread, so setValue is allowed there,
        // while doInBackground makes the network call off it.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isloderShows.setValue(true);
            }

            @Override
            protected String doInBackground(Void... voids) {
                String cclist = "Exception";
                try {
                    cclist = WebServices.getWebServices().getCCList(endUrl, app_code, "MTM", token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null reply becomes the same "Exception" sentinel as a thrown exception, so
                // onPostExecute can call equals and contains on it without a null check.
                String result = cclist != null ? cclist : "Exception";
                Log.d("tom", "CCList: " + result);
                return result;
            }


            @Override
            protected void onPostExecute(String cclist) {
                super.onPostExecute(cclist);
                isloderShows.setValue(false);
                error.setTitle(context.getString(R.string.ALERT));
                // The exact sentinel is tested before the looser contains("ERROR") test; any reply
                // containing ERROR anywhere is shown to the user verbatim.
                if (cclist.equals("Exception")) {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    showErros.setValue(error);
                } else if (cclist.contains("ERROR")) {
                    error.setShow(true);
                    error.setMessage(cclist);
                    showErros.setValue(error);
                } else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new XmlToJson.Builder(cclist).build().toJson();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                        return;
                    }
                    Log.d("tom", "cclist json:" + jsonObject);
                    CCList cclistobj = new Gson().fromJson(jsonObject.toString(), CCList.class);
                    // Only a Result of OK, in any letter case, publishes the list; otherwise the
                    // service's own message is shown.
                    if (cclistobj.getGetCostCenterListResponse().getResult().equalsIgnoreCase("OK")) {
                        List<CCList.GetCostCenterListResponseBean.CostCenterBean> costCenterList = cclistobj.getGetCostCenterListResponse().getCostCenter();

                        List<MutiCheckBoxView.model> modelList = parseCCList(costCenterList);
                        // The outer class is named because the String parameter cclist hides the
                        // LiveData field of the same name.
                        Register1ViewModel.this.cclist.setValue(modelList);
                    } else {
                        error.setShow(true);
                        error.setMessage(cclistobj.getGetCostCenterListResponse().getMessage());
                        showErros.setValue(error);
                    }
                }
            }
        }.execute();
    }

    /**
     * Requests a session from the SERVER_URL in test mode or a built-in encrypted URL otherwise;
     * the outcome arrives through LiveData and the follow-on getCostCenterList call.
     */
    boolean saveSessionID() {
        boolean[] status = new boolean[1];
        String app_code = Util.AES.decrypt("1H4uXkeTzccOmPgMvZM4UGaf4Cz6HRkiPf3jh5LO0M7eAgq7ssGG1CUJVUX1gfWLojaUNkvmpnZn\n" +
                "Lpb+QLTvfg==", Util.key1);
        String endUrl;
        if (DynamicConfig.getInstance().isSwitchedToTest) {
            endUrl = Util.AES.decrypt(DynamicConfig.getInstance().SERVER_URL, Util.key1);
        } else {
            endUrl = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqJF9LuijAtSCjZByiyB4IIXXZyXOEBhLTcPnKQlpGVZu", Util.key1);
        }
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {

                super.onPreExecute();
                isloderShows.setValue(true);
            }

            @Override
            protected String doInBackground(Void... voids) {
                // A thrown exception leaves the sentinel "Exception" in place for onPostExecute.
                String sessionId = "Exception";
                try {
                    sessionId = WebServices.getWebServices().GetSaveSessioned(endUrl, app_code, "MTM", "TOMAlertsAndroid");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return sessionId;
            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);
                isloderShows.setValue(false);
                if (result.equals("Exception")) {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    showErros.setValue(error);
                } else if (result.contains("Invalid")) {
                    error.setShow(true);
                    error.setMessage(result);
                    error.setTag(SESSION_ERROR);
                    showErros.setValue(error);
                } else {
                    // A hidden error is published first, so any earlier message is cleared before
                    // the list loads.
                    error.setShow(false);
                    showErros.setValue(error);
                    // The session is saved encrypted with Util.key2, but the plain value goes on
                    // to the list request.
                    String encryptedSessionId = Util.AES.encrypt(result, Util.key2);
                    new SharedPrefManager(context).setSessionId(encryptedSessionId);
                    getCostCenterList(result);
                }


            }
        }.execute();
        return status[0];
    }

    /**
     * Check-box validation messages reuse the SESSION_ERROR tag and are marked as alerts; they
     * change no data.
     */
    public void showCheckboxError() {
        error.setShow(true);
        error.setTitle("City/services");
        error.setMessage(context.getString(R.string.please_select_atleast_one_city));
        error.setTag(SESSION_ERROR);
        error.setAlert(true);
        showErros.setValue(error);
    }

    /**
     * Same shape as showCheckboxError, with a message asking for a single Paratransit entry.
     */
    public void showMutipleParaError() {
        error.setShow(true);
        error.setTitle("City/services");
        error.setMessage("Please select only one Paratransit City/Service");
        error.setTag(SESSION_ERROR);
        error.setAlert(true);
        showErros.setValue(error);
    }

    /**
     * Publishes the error with show set to false so the observer hides it.
     */
    public void hideCheckboxError() {
        error.setShow(false);
        showErros.setValue(error);
    }


    private List<MutiCheckBoxView.model> parseCCList(List<CCList.GetCostCenterListResponseBean.CostCenterBean> costCenterList) {
        List<MutiCheckBoxView.model> modelList = new ArrayList<>();
        for (CCList.GetCostCenterListResponseBean.CostCenterBean bean : costCenterList) {
            // Entries with an empty LogoImage1 are dropped; for example, three cost centers of
            // which one has an empty logo give two models.
            if (!bean.getLogoImage1().isEmpty() && !bean.getLogoImage1().equalsIgnoreCase("")) {

                // A new MutiCheckBoxView is built for each entry only to obtain a model object.
                MutiCheckBoxView.model model = new MutiCheckBoxView(context).getModel();
                model.setName(bean.getName());
                model.setKey(bean.getCostCenter());
                // A coordinate that does not parse becomes 0 instead of dropping the entry: lat
                // "40.7" gives 40.7, while "" or null gives 0.
                try {
                    model.setLat(Double.parseDouble(bean.getLat()));
                } catch (Exception e) {
                    model.setLat(0);
                }
                try {
                    model.setLon(Double.parseDouble(bean.getLon()));

                } catch (Exception e) {
                    model.setLon(0);
                }
                modelList.add(model);
            }


        }
        return modelList;
    }

    @Override
    public void OnGetServerTime(boolean success, String tag) {
        // A failed server-time call ends the chain here, and nothing in this class publishes an
        // error for it.
        if (success) {
            saveSessionID();
        }
    }

    @Override
    public void OnSaveSession(String tag, String result) {

    }


}
