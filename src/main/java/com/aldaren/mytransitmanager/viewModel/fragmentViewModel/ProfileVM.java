/*
 * Backs the profile screen: it fills the form from the login repository, checks the edited fields,
 * posts them as a profile save request, and loads the cost-center list that the screen shows as
 * checkboxes. The two public entry points, processToGetCCList and processToUpdateProfile, check
 * the connection and request server time with a tag. The inherited callbacks OnGetServerTime and
 * then OnSaveSession route by that tag to getCostCenterList or SaveUserProfileData. Results reach
 * the view only through LiveData: isloderShows, showErros and cclist. init must run first, because
 * every other method reads the views and repositories it stores.
 */
package com.aldaren.mytransitmanager.viewModel.fragmentViewModel;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.fragment.ProfileFragment;
import com.aldaren.mytransitmanager.model.CCList;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.LoginResponse;
import com.aldaren.mytransitmanager.model.response.SaveProfileResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.repository.ProfileRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.BaseViewModel;
import com.aldaren.mytransitmanager.webservices.AsyncTaskManager;
import com.aldaren.mytransitmanager.webservices.AsyncTaskSingleExecutor;
import com.aldaren.mytransitmanager.webservices.WebServices;
import com.aldaren.mytransitmanager.widget.MutiCheckBoxView;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ProfileVM extends BaseViewModel {


    /**
     * Tags that travel with a request through the server-time and session callbacks, so the final
     * handler knows which operation to run.
     */
    static String UPDATE_PROFILE_TAG = "updateProfile";
    static String CC_LIST_TAG = "ccList";
    static String LOGIN_TAG = "Login";
    /**
     * Passed to showAlert after a successful save so the view can tell this alert apart from other
     * alerts.
     */
    static String UPDATE_PROFILE_SUCCESSFUL = "successful_reg";
     /**
      * Observed by the fragment; every cost-center fetch and every call to displayCCList replaces
      * its whole value with freshly built checkbox models.
      */
     protected MutableLiveData<List<MutiCheckBoxView.model>> cclist = new MutableLiveData<>();
     /**
      * Last raw list given to displayCCList, kept so updateCCList can rebuild the checkboxes
      * without a network call. The fetch handlers below use local lists and do not assign this
      * field.
      */
     List<CCList.GetCostCenterListResponseBean.CostCenterBean> costCenterBeanList =null;
    Fragment fragment;

    Context context;
    EditText edEmail;
    EditText edConfirmEmail;
    private EditText edNewEmail;
    EditText edFName;
    EditText edLName;
    EditText edPara;
    TextView multiCheckboxErrorMessage;
    MutiCheckBoxView mutiCheckBoxView;
    LoginRepo loginRepo;
    ProfileRepo profileRepo;
    /**
     * Token set by OnSaveSession just before dispatch. getCostCenterList() and SaveUserProfileData
     * send it as the session/token parameter.
     */
    String sessionID;

    public LiveData<List<MutiCheckBoxView.model>> getCCList(){
        return cclist;
    }

    /**
     * Stores the views and repository singletons, then fills the form at once through loadProfile.
     */
    public void init(Context context, Fragment fragment, EditText edEmail, EditText edFName, EditText edLName, EditText edPara,
                     MutiCheckBoxView ccList, TextView cClistValidationErrorMsg) {
        this.context = context;
        this.edEmail = edEmail;
        this.edFName = edFName;
        this.edLName = edLName;
        this.edPara = edPara;
        this.fragment = fragment;
        loginRepo = LoginRepo.getInstance();
        profileRepo = ProfileRepo.getInstance();
        mutiCheckBoxView = ccList;
        multiCheckboxErrorMessage = cClistValidationErrorMsg;
        loadProfile();
    }
    /**
     * Runs only when checkConnection reports a connection. The server-time result comes back
     * through OnGetServerTime with CC_LIST_TAG.
     */
    public void processToGetCCList(){
        if (checkConnection(context))
            getServerTime(context,CC_LIST_TAG);
    }
    /**
     * Reads the values that getIntputs copied into profileRepo, so it must run after it. Checks
     * run in order and stop at the first failure: first name, last name, client number, at least
     * one city, and at most one paratransit city. Any exception, such as a null from the
     * repository, also yields false.
     */
    private Boolean profileValidation(){

        try {

            if (profileRepo.getfName().length() == 0) {
                edFName.setError("please enter passenger's First Name");
                return false;
            }
            if (profileRepo.getlName().length() == 0) {
                edLName.setError("please enter passenger's last name");
                return false;
            }
            // The client number must parse as a positive int: "12" passes, while "0", "-3", "abc"
            // and "" are all rejected with the same field error.
            if (profileRepo.getPatronId().length() > 0) {
                try {
                    if (Integer.parseInt(profileRepo.getPatronId()) <= 0) {
                        edPara.setError("Invalid passenger's client #");
                        edPara.requestFocus();
                        return false;
                    }
                } catch (Exception e) {
                    edPara.setError("Invalid passenger's client #");
                    edPara.requestFocus();
                    return false;
                }
            } else {
                edPara.setError("Invalid passenger's client #");
                edPara.requestFocus();
                return false;
            }
            if (mutiCheckBoxView.getCheckedList().size() == 0) {
                showAlert(context.getString(R.string.please_select_atleast_one_city),"Profile","");
                return false;
            }

            // Each checked key is split on '|'. A key without a second part throws, and the catch
            // below turns that into false.
            if (!isSingleParaSelcted(mutiCheckBoxView.getCheckedList())) {
                showAlert("Please select only one Paratransit City/Service.","Profile","");
                return false;
            }

        } catch (NullPointerException e) {

            Log.e("Null Pointer exception", e.getStackTrace().toString());

            return false;

        } catch (Exception e) {
            Log.e("Exception", e.getStackTrace().toString());
            return false;

        }
        return true;
    }
    /**
     * Counts checked keys whose part after '|' is P or PF, ignoring case. For example,
     * ["10|P","11|F","12|PF"] gives 2, so the method returns false; ["10|P","11|F"] gives 1 and
     * passes.
     */
    boolean isSingleParaSelcted(List<MutiCheckBoxView.model> modelList) {
        int selected = 0;
        for (int i = 0; i < modelList.size(); i++) {
            if (modelList.get(i).getKey().split("\\|")[1].equalsIgnoreCase("P") || modelList.get(i).getKey().split("\\|")[1].equalsIgnoreCase("PF")) {
                selected += 1;
            }

        }
        if (selected > 1) {
            return false;
        } else {
            return true;
        }


    }
    /**
     * Copies the form into profileRepo first so validation sees the current text. The save itself
     * starts only after server time and a session arrive through the callbacks.
     */
    public void processToUpdateProfile(){

        getIntputs();
        if(profileValidation()){
            if(checkConnection(context))
                getServerTime(context,UPDATE_PROFILE_TAG);
        }
    }


    void getCostCenterList() {
        // The endpoint depends on DynamicConfig's test switch. Both the URL and the app code are
        // decrypted with Util.key1 before use.
        String endUrl = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1) : Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        String app_code = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);
        // onPreExecute and onPostExecute run on the main thread, so they can set LiveData values
        // directly; only the web call runs in the background.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                isloderShows.setValue(true);
            }

            @Override
            protected String doInBackground(Void... params) {
                String xmlContent;

                try {
                    // Uses the sessionID field, so this overload must only run after OnSaveSession
                    // has stored a session.
                    xmlContent = WebServices.getWebServices().getCCList(endUrl, app_code, "MTM", sessionID);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Both exceptions and null responses are turned into the "Exception" sentinel,
                    // which onPostExecute checks by exact string match.
                    xmlContent = "Exception";
                }

                if (xmlContent == null)
                    xmlContent = "Exception";

                Log.d("tom", "CCList: " + xmlContent);
                return xmlContent;
            }

            @Override
            protected void onPostExecute(String value) {
                super.onPostExecute(value);
                isloderShows.setValue(false);
                error.setTitle(context.getString(R.string.ALERT));
                if (value != null) {

                    if (value.equals("Exception")) {
                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                    } else if (value.contains("ERROR")) {

                        error.setShow(true);
                        error.setMessage(value);
                        showErros.setValue(error);
                    } else {
                        JSONObject json = null;
                        try {
                            // The service replies in XML. It is converted to JSON so Gson can map
                            // it onto CCList; if the conversion fails, json stays null and the
                            // generic error is shown.
                            XmlToJson xmlToJson = new XmlToJson.Builder(value).build();
                            json = xmlToJson.toJson();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (json == null) {
                            error.setShow(true);
                            error.setMessage(context.getString(R.string.exception_error));
                            showErros.setValue(error);
                            return;
                        }
                        Log.d("tom", "cclist json:" + json);
                        CCList ccList = new Gson().fromJson(json.toString(), CCList.class);
                        // Only a result of "OK", in any case, publishes the list; any other result
                        // shows the server's message.
                        if (ccList.getGetCostCenterListResponse().getResult().equalsIgnoreCase("OK")) {

                            List<CCList.GetCostCenterListResponseBean.CostCenterBean> costCenterBeanList = ccList.getGetCostCenterListResponse().getCostCenter();
                            ((ProfileFragment)fragment).processToUpdateProfile();
                            displayCCList(costCenterBeanList);
                        } else {
                            error.setShow(true);
                            error.setMessage(ccList.getGetCostCenterListResponse().getMessage());
                            showErros.setValue(error);
                        }

                    }
                } else {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                }

            }
        }.execute();
    }


    /**
     * Caches the raw list for updateCCList, converts it to checkbox models, and publishes them to
     * observers.
     */
    public void displayCCList(List<CCList.GetCostCenterListResponseBean.CostCenterBean> costCenterList){
        costCenterBeanList = costCenterList;
        List<MutiCheckBoxView.model> modelList = parseCCList(costCenterList);
        cclist.setValue(modelList);
    }
    /**
     * The email comes from loginRepo, not from the form. Names are trimmed but the client number
     * is not, so " 12 " fails the parseInt check in profileValidation.
     */
    private void getIntputs(){
        profileRepo.setEmailId(loginRepo.getEmailId());
        profileRepo.setfName(edFName.getText().toString().trim());
        profileRepo.setlName(edLName.getText().toString().trim());
        profileRepo.setPatronId(edPara.getText().toString());
    }
    /**
     * Fills the form from the values held by the login repository; profileRepo is not read here.
     */
    public void loadProfile(){
        edEmail.setText(loginRepo.getEmailId());
        edFName.setText(loginRepo.getfName());
        edLName.setText(loginRepo.getlName());
        edPara.setText(loginRepo.getPatronId());

    }
    /**
     * Builds checkbox models only for beans with a non-empty first logo image, and pre-checks
     * those the logged-in user already has according to loginRepo.
     */
    private List<MutiCheckBoxView.model> parseCCList(List<CCList.GetCostCenterListResponseBean.CostCenterBean> costCenterBeanList){

        List<MutiCheckBoxView.model> list = new ArrayList<>();
        for (CCList.GetCostCenterListResponseBean.CostCenterBean bean : costCenterBeanList) {
            if (!bean.getLogoImage1().isEmpty() && !bean.getLogoImage1().equalsIgnoreCase("")) {
                // A throwaway MutiCheckBoxView is created only to get a fresh model instance from
                // it.
                MutiCheckBoxView.model cvm = new MutiCheckBoxView(context).getModel();
                try {
                    // Coordinates that don't parse fall back to 0.0, so a bad latitude or
                    // longitude never drops the entry.
                    cvm.setLat(Double.parseDouble(bean.getLat()));
                } catch (Exception e) {
                    cvm.setLat(0.0);
                }
                try {
                    cvm.setLon(Double.parseDouble(bean.getLon()));
                } catch (Exception e) {
                    cvm.setLon(0.0);
                }
                // Any failure here, for example when the login repository holds no cost-center
                // data, leaves the box unchecked instead of losing the entry.
                try {
                    // pre-check the entries the user is already registered for
                    for (LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean item: loginRepo.getCostcenterDataBean().getCostCenter()) {
                        // contains is only a coarse filter: id "1" passes it for "10|P", but the
                        // exact matches below then reject it because "1|P" is not "10|P".
                        if (bean.getCostCenter().contains(item.getId())) {
                            // The suffix must match the user's flags. With id "10", para Y and
                            // fixed Y, "10|PF" is checked by this test, and "10|P" would also be
                            // checked by the next one because para is Y.
                            if (item.getPara().equalsIgnoreCase("Y") && item.getFixed().equalsIgnoreCase("Y")
                                    && bean.getCostCenter().equalsIgnoreCase(item.getId() + "|PF")) {

                                cvm.setChecked(true);
                                break;

                            }
                            if (item.getPara().equalsIgnoreCase("Y")
                                    && bean.getCostCenter().equalsIgnoreCase(item.getId() + "|P")) {

                                cvm.setChecked(true);
                                break;

                            }
                            if (item.getFixed().equalsIgnoreCase("Y")
                                    && bean.getCostCenter().equalsIgnoreCase(item.getId() + "|F")) {

                                cvm.setChecked(true);
                                break;

                            }
                        }

                    }

                } catch (Exception e) {

                }
                // The key keeps the full "id|type" form, which isSingleParaSelcted, updateCClist
                // and the save request all split or send as-is.
                cvm.setName(bean.getName());
                cvm.setKey(bean.getCostCenter());
                list.add(cvm);



            }
        }
        return list;


    }

    /**
     * Posts the form as profile data. Names and the client number are read straight from the
     * EditTexts, untrimmed, while profileRepo holds the trimmed copies used for validation and for
     * updating loginRepo.
     */
    private void SaveUserProfileData() {


        String endUrl = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1) : Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);

        String sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);

        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);

        HashMap<String, String> postDataParams = new HashMap<String, String>();

        postDataParams.put("sValidationCode", sValidationCode);
        postDataParams.put("nRegionId", "1");
        postDataParams.put("sSessionCostCenterID", "MTM " );
        postDataParams.put("sToken", sessionID);
        postDataParams.put("nUserID", "0");
        postDataParams.put("sUserName", loginRepo.getEmailId());
        postDataParams.put("sFirstName", edFName.getText().toString());
        postDataParams.put("sLastName", edLName.getText().toString());
        postDataParams.put("sClientId", edPara.getText().toString());
        postDataParams.put("nAlertUserId", loginRepo.getAlerId());
        // Sends the checked keys joined by commas, for example "10|P,11|F".
        postDataParams.put("sCostCenterList", parseCCList());
        isloderShows.setValue(true);
        // Resets the alert flag, which a previous failed save may have set at the else branch
        // below.
        error.setAlert(false);
        // The single executor reports back through this listener with UPDATE_PROFILE_TAG; its
        // callbacks update LiveData directly.
        AsyncTaskSingleExecutor.execute(context, "SaveProfileData", endUrl, postDataParams, UPDATE_PROFILE_TAG, new AsyncTaskManager.OnTaskCompletedListner() {
            @Override
            public void onTaskCompleted(String result, String tag) {
                isloderShows.setValue(false);
                error.setTitle(context.getString(R.string.ALERT));
                // A null or empty reply is treated as a failure and shows the generic error.
                if (result != null && result.length() != 0) {

                    JSONObject json = null;
                    try {
                        XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                        json = xmlToJson.toJson();

                    } catch (Exception ignored) {

                    }
                    SaveProfileResponse saveProfileResponse = null;


                    // If the XML did not convert, json is null and this throws. It is caught, so
                    // saveProfileResponse stays null and the generic error below is shown.
                    try {
                        saveProfileResponse = new Gson().fromJson(json.toString(), SaveProfileResponse.class);
                    } catch (Exception e) {


                    }
                    // Stops here when the reply didn't map to a SaveProfileResponse, so the code
                    // below can read getSaveProfileXMLResponse without another check.
                    if (saveProfileResponse == null || saveProfileResponse.getSaveProfileXMLResponse() == null) {
                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                        return;
                    }

                    if (saveProfileResponse != null && saveProfileResponse.getSaveProfileXMLResponse() != null && saveProfileResponse.getSaveProfileXMLResponse().getResult().equalsIgnoreCase("OK")) {


                        onProFileUpdateSuccess(saveProfileResponse);

                    } else {
                        error.setTitle("Alert");
                        error.setShow(true);
                        // The server message carries a literal backslash-n, which is swapped for
                        // HTML line breaks before display.
                        error.setMessage(saveProfileResponse.getSaveProfileXMLResponse().getMessage().replace("\\n", "<br/><br/>"));
                        error.setAlert(true);
                        error.setTag("");
                        showErros.setValue(error);
                    }
                } else {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    showErros.setValue(error);
                }
            }

            @Override
            public void onException(String response, String tag) {
                isloderShows.setValue(false);
                error.setShow(true);
                error.setTitle(context.getString(R.string.ALERT));

                error.setMessage(context.getString(R.string.exception_error));
                showErros.setValue(error);

            }

            @Override
            public void onError(String response, String tag) {
                error.setTitle(context.getString(R.string.ALERT));

                error.setShow(true);
                error.setMessage(tag);
                showErros.setValue(error);

            }

        });
    }
    /**
     * Copies the validated values into loginRepo, so a later loadProfile shows the saved profile.
     */
    private void updateLoginRepo(){
        loginRepo.setfName(profileRepo.getfName());
        loginRepo.setlName(profileRepo.getlName());
        loginRepo.setPatronId(profileRepo.getPatronId());
    }
    /**
     * The order matters. updateCClist rewrites loginRepo's cost centers before the list reloads,
     * because parseCCList(list) pre-checks boxes from loginRepo. processToGetCCList and
     * saveSessionID each start a new session fetch that ends in a cost-center reload.
     */
    private void onProFileUpdateSuccess(SaveProfileResponse response){
        updateLoginRepo();
        updateCClist();
        processToGetCCList();
        saveSessionID();
        showAlert(response.getSaveProfileXMLResponse().getMessage().replace("\\n", "<br/><br/>"),"Success",UPDATE_PROFILE_SUCCESSFUL);
    }

/****************************GetSaveSessioned***********************************************************/


    boolean saveSessionID() {
        boolean[] flag = new boolean[1];
        String app_code = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);

        // This session call uses SERVER_URL, or its decrypted production counterpart, rather than
        // the VISION_URL used for the cost-center and save calls.
        String endUrl = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().SERVER_URL, Util.key1) : Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqJF9LuijAtSCjZByiyB4IIXXZyXOEBhLTcPnKQlpGVZu", Util.key1);


        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                isloderShows.setValue(true);
            }
            @Override
            protected String doInBackground(Void... params) {

                String sessionId = "";
                try {
                    sessionId = WebServices.getWebServices().GetSaveSessioned(endUrl, app_code, "MTM", LoginRepo.getInstance().getEmailId());
                } catch (Exception e) {
                    sessionId = "Exception";
                    e.printStackTrace();
                }
                // When the fragment has left the screen, cancelling makes AsyncTask call
                // onCancelled instead of onPostExecute, so no LiveData is touched for a hidden
                // screen.
                if (!((ProfileFragment)fragment).isOnCurrentScreen) {
                    cancel(true);
                }
                return sessionId;
            }

            @Override
            protected void onPostExecute(String sessionId) {
                super.onPostExecute(sessionId);
                isloderShows.setValue(false);


                // Checked first because the background step maps any exception to this exact
                // string.
                if (sessionId.equals("Exception")) {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    showErros.setValue(error);


                }
                else if(sessionId.contains("Invalid")){
                    error.setShow(true);
                    error.setMessage(sessionId);
                    error.setTag(SESSION_ERROR);
                    showErros.setValue(error);
                }
                else {
                    // Publishes an error with show set to false, clearing any message still
                    // visible from an earlier failure.
                    error.setShow(false);
                    showErros.setValue(error);

                    Log.d("Session Id", sessionId);


                    // The session is stored encrypted with Util.key2, but the plain value is
                    // passed on as the token for the cost-center request.
                    if (sessionId != null && !sessionId.equalsIgnoreCase(null) && !sessionId.isEmpty()) {
                        String encryptSessionId = Util.AES.encrypt(sessionId, Util.key2);
                        new SharedPrefManager(context).setSessionId(encryptSessionId);
                        getCostCenterList(sessionId);
                    }
                }

            }
        }.execute();

        return flag[0];
    }

    /**
     * Same request as the no-argument version, but it uses the given token instead of the
     * sessionID field, also stores the selected center's logo, and publishes without caching the
     * raw list.
     */
    private void getCostCenterList(String token) {

        final String [] endUrl = {DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1) : Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1)};
        String app_code = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);

        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                isloderShows.setValue(true);

            }

            @Override
            protected String doInBackground(Void... params) {
                String xmlContent;

                try {
                    xmlContent = WebServices.getWebServices().getCCList(endUrl[0], app_code, "MTM", token);
                } catch (Exception e) {
                    e.printStackTrace();
                    xmlContent = "Exception";
                }

                if (xmlContent == null)
                    xmlContent = "Exception";

                // Same cancellation rule as in saveSessionID: off-screen results never reach
                // onPostExecute.
                if (!((ProfileFragment)fragment).isOnCurrentScreen)
                    cancel(true);

                Log.d("tom", "CCList: " + xmlContent);
                return xmlContent;
            }

            @Override
            protected void onPostExecute(String value) {
                super.onPostExecute(value);

                isloderShows.setValue(false);
                error.setTitle(context.getString(R.string.ALERT));


                if (value.equals("Exception")) {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    showErros.setValue(error);
                } else if (value.contains("ERROR")) {
                    error.setShow(true);
                    error.setMessage(value);
                    showErros.setValue(error);
                } else {

                    JSONObject json = null;
                    try {
                        XmlToJson xmlToJson = new XmlToJson.Builder(value).build();
                        json = xmlToJson.toJson();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (json == null) {
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                        return;
                    }
                    Log.d("tom", "cclist json:" + json);
                    CCList ccList = new Gson().fromJson(json.toString(), CCList.class);
                    if (ccList.getGetCostCenterListResponse().getResult().equalsIgnoreCase("OK")) {

                        boolean isatLeastOne = false;
                        String costCenter = "";


                        // Comma-joined keys of the currently checked boxes.
                        costCenter = parseCCList();

                        // store the logo of the selected cost center, or clear it when none matches
                        List<CCList.GetCostCenterListResponseBean.CostCenterBean> costCenters = ccList.getGetCostCenterListResponse().getCostCenter();
                        for (CCList.GetCostCenterListResponseBean.CostCenterBean s : costCenters) {
                            if (costCenter != null && s.getLogoImage1() != null)
                                if (s.getCostCenter().equals(parseCCList())) {
                                    new SharedPrefManager(context).getLoginPref().saveCostCenterLogo(s.getLogoImage1());
                                    isatLeastOne = true;

                                }

                        }
                        if (!isatLeastOne) {
                            new SharedPrefManager(context).getLoginPref().saveCostCenterLogo(null);
                        }
                        // Rebuilds the checkboxes from the fresh list; the pre-check reflects
                        // loginRepo as updateCClist left it.
                        List<MutiCheckBoxView.model> list = parseCCList(costCenters);
                        cclist.setValue(list);

                    } else {
                        error.setShow(true);
                        error.setMessage(ccList.getGetCostCenterListResponse().getMessage());
                        showErros.setValue(error);
                    }


                }

            }
        }.execute();
    }

    /**
     * Joins the checked keys with commas and no trailing separator: ["10|P","11|F"] gives
     * "10|P,11|F", and an empty selection gives "".
     */
    private String parseCCList(){
        List<MutiCheckBoxView.model>list = mutiCheckBoxView.getCheckedList();
        StringBuffer buffer=new StringBuffer();
        for (int i=0;i<list.size();i++){
            buffer.append(list.get(i).getKey());
            if (i!=list.size()-1){
                buffer.append(",");
            }
        }
       return  buffer.toString();
    }

    /**
     * Rebuilds loginRepo's cost-center list from the checked boxes, which is the data
     * parseCCList(list) later uses for pre-checking.
     */
    private void updateCClist(){
        try {

                List<MutiCheckBoxView.model>list = mutiCheckBoxView.getCheckedList();
                List<LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean> costCenterList = new ArrayList<>();
                for (int i=0;i<list.size();i++){
                    LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean costCenterBean = new LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean();
                    // The part before '|' becomes the id; the suffix after it sets the flags
                    // below.
                    costCenterBean.setId(list.get(i).getKey().split("\\|")[0]);
                    // PF sets para and fixed to Y, P sets para Y and fixed N, and any other
                    // suffix, such as "11|F", sets para N and fixed Y.
                    if (list.get(i).getKey().split("\\|")[1].equalsIgnoreCase("PF")) {
                        costCenterBean.setPara("Y");
                        costCenterBean.setFixed("Y");
                    } else if (list.get(i).getKey().split("\\|")[1].equalsIgnoreCase("P")) {

                        costCenterBean.setPara("Y");
                        costCenterBean.setFixed("N");
                    } else {

                        costCenterBean.setPara("N");
                        costCenterBean.setFixed("Y");
                    }
                    costCenterBean.setName(list.get(i).getName());
                    costCenterList.add(costCenterBean);
                }
                // Reached only if every key split cleanly. An exception anywhere in the loop
                // leaves loginRepo's previous list unchanged.
                loginRepo.getCostcenterDataBean().setCostCenter(costCenterList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Re-renders the cached raw list from the last displayCCList call, re-running the pre-check
     * against loginRepo's current data.
     */
    public void updateCCList(){
        displayCCList(costCenterBeanList);
    }
    @Override
    public void OnGetServerTime(boolean isSuccess, String tag) {
        if (isSuccess){
            if (tag.contains(CC_LIST_TAG))
                saveSessionID(context,loginRepo.getEmailId(),CC_LIST_TAG);
            if (tag.contains(UPDATE_PROFILE_TAG))
                saveSessionID(context,loginRepo.getEmailId(),UPDATE_PROFILE_TAG);
        }
    }

    @Override
    public void OnSaveSession(String tag, String session) {
        sessionID = session;
        if (tag.equalsIgnoreCase(CC_LIST_TAG)){
            getCostCenterList();
        }
        if (tag.equalsIgnoreCase(UPDATE_PROFILE_TAG)) {

            SaveUserProfileData();
        }

    }
}
