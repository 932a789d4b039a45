/*
 * Runs the change-password screen: it checks the new and confirmation passwords, sends the new one
 * to the UpdatePassword web method and, on success, stores it in LoginRepo and encrypted in the
 * login preferences. processToChangePassword starts the chain, which passes through getServerTime,
 * OnGetServerTime, saveSessionID and OnSaveSession to changePassword. Its AsyncTask reports back
 * through the shared error object, isloderShows and showErros. init must run first to supply the
 * context, the fields and the repositories.
 */
package com.aldaren.mytransitmanager.viewModel.fragmentViewModel;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.ChangePasswordResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.repository.ProfileRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.BaseViewModel;
import com.aldaren.mytransitmanager.webservices.WebServices;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePasswordVM extends BaseViewModel {

    Context context;

    EditText edNewPassword, edConfirmPassword;

    /**
     * Passed to showAlert only after an OK result, so the alert's handler can tell a successful
     * update from other alerts.
     */
    public static final String SUCCESSFUL_TAG = "changPass";

    FragmentManager fm;

    LoginRepo loginRepo;

    ProfileRepo profileRepo;

    /**
     * Tag carried through getServerTime and saveSessionID; each callback acts only when its tag
     * contains this value.
     */
    static String CHANGE_PASSWORD = "changePassword";

    String sessionID;
    /**
     * The password as it was sent, kept so the success branch stores exactly what the service
     * accepted, even if the field changes while the request runs.
     */
    String newPassword;

    public void init(Context context, EditText edConfirmPassword, EditText edNewPassword, FragmentManager fm) {
        this.context = context;
        this.edConfirmPassword = edConfirmPassword;
        this.edNewPassword = edNewPassword;
        this.fm = fm;
        loginRepo = LoginRepo.getInstance();
        profileRepo = ProfileRepo.getInstance();


    }

    /**
     * Uses the sessionID field set by OnSaveSession as the token, so it is called only from that
     * callback. The password sent is the untrimmed field text.
     */
    private void changePassword() {

        String SERVICE_METHOD_NAME = "UpdatePassword";

        String SERVICE_KEY = "1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==";

        String SERVICE_URL = null;
        if (DynamicConfig.getInstance().isSwitchedToTest)
            SERVICE_URL = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        else
            SERVICE_URL = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);

        SERVICE_KEY = Util.AES.decrypt(SERVICE_KEY, Util.key1);


        SharedPrefManager sharedPrefManager = new SharedPrefManager(context);
        String sessionId = sharedPrefManager.getSessionId();
        sessionId = Util.AES.decrypt(sessionId, Util.key2);
        HashMap<String, String> inputs = new HashMap<>();
        inputs.put("sValidationCode", SERVICE_KEY);
        inputs.put("nRegionId", "1");
        inputs.put("sSessionCostCenterID", "MTM ");
        inputs.put("sToken", sessionID);
        inputs.put("nUserID", "0");
        inputs.put("sNewPassword", edNewPassword.getText().toString());
        inputs.put("nAlertuserId", loginRepo.getAlerId());

        newPassword = edNewPassword.getText().toString();
        // Local copy so the anonymous task can capture the URL, which is reassigned above and so
        // is not effectively final.
        String SERVICE_URL2 = SERVICE_URL;
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isloderShows.setValue(true);
                // Clears the alert flag on the shared error object before the request.
                error.setAlert(false);
            }

            @Override
            protected String doInBackground(Void... voids) {
                // "Exception" marks a failed or null reply, so onPostExecute tests a single value.
                String response = "Exception";
                try {
                    response = WebServices.getWebServices().requestService(context, SERVICE_URL2, SERVICE_METHOD_NAME, inputs);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (response == null) {
                    response = "Exception";
                }

                Log.d("tom", "Alert History: " + response);
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);

                isloderShows.setValue(false);
                error.setTitle(context.getString(R.string.ALERT));
                // There are three outcomes: the sentinel gives a generic message, a reply
                // containing "ERROR:" is shown as it came, and anything else is parsed as XML.
                if (response.equals("Exception")) {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    showErros.setValue(error);
                } else if (response.contains("ERROR:")) {
                    error.setShow(true);
                    error.setMessage(response);
                    showErros.setValue(error);
                } else {

                    ChangePasswordResponse changePasswordResponse = null;

                    JSONObject jsonObject = null;

                    // A failed conversion leaves jsonObject null, parseXML then throws, and the
                    // null result leads to the generic error below.
                    try {
                        XmlToJson xmlToJson = new XmlToJson.Builder(response).build();
                        jsonObject = xmlToJson.toJson();
                    } catch (Exception e) {

                    }
                    try {
                        changePasswordResponse = parseXML(jsonObject);
                    } catch (Exception ex) {

                    }
                    if (changePasswordResponse == null || changePasswordResponse.getUpdatePasswordResponse() == null) {
                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                        return;
                    }


                    if (changePasswordResponse != null && changePasswordResponse.getUpdatePasswordResponse() != null
                            && changePasswordResponse.getUpdatePasswordResponse().getResult().equalsIgnoreCase("OK")) {

                        // LoginRepo is updated first; its value is then encrypted with key2 and
                        // saved as the password in the login preferences.
                        loginRepo.setPassWord(newPassword);
                        String encryptPassword = Util.AES.encrypt(loginRepo.getPassWord(), Util.key2);
                        new SharedPrefManager(context).getLoginPref().setPassword(encryptPassword);
                        showAlert(changePasswordResponse.getUpdatePasswordResponse().getMessage(), "Password updated successfully", SUCCESSFUL_TAG);
                    } else {
                        // Any result other than OK ends here. Each literal backslash-n pair
                        // becomes two line breaks, and a message containing "No Record(s) Found."
                        // turns the alert flag off.
                        error.setTitle("Alert History");
                        error.setShow(true);
                        error.setMessage(changePasswordResponse.getUpdatePasswordResponse().getMessage().replace("\\n", "\n\n"));
                        error.setAlert(true);
                        if (changePasswordResponse.getUpdatePasswordResponse().getMessage().contains("No Record(s) Found.")) {
                            error.setAlert(false);
                        }
                        error.setTag("");
                        showErros.setValue(error);
                    }

                }
            }
        };
        task.execute();
    }


    private ChangePasswordResponse parseXML(JSONObject jsonObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), ChangePasswordResponse.class);
    }

    /**
     * Copies the trimmed new password into ProfileRepo and then validates; the server-time request
     * starts only when validation passes and checkConnection returns true.
     */
    public void processToChangePassword() {
        getIntputs();
        if (changePasswordValidate(edNewPassword, edConfirmPassword)) {
            if (checkConnection(context)) getServerTime(context, CHANGE_PASSWORD);
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure: empty new password, empty
     * confirmation, length under 4, mismatch. For "abc"/"abc" the length check fails, and
     * "abcd"/"abce" fails the match. Untrimmed text is compared, so a trailing space counts as a
     * character.
     */
    private boolean changePasswordValidate(EditText edNewPassword, EditText edConfirmPassword) {

        boolean val = true;
        if (edNewPassword.getText().toString().equals("")) {
            edNewPassword.setError("Please enter new password");
            edNewPassword.requestFocus();
            return false;
        }
        if (edConfirmPassword.getText().toString().equals("")) {
            edConfirmPassword.setError("Please enter confirm password");
            edConfirmPassword.requestFocus();
            return false;
        } else if (edNewPassword.getText().toString().length() < 4) {
            edNewPassword.setError("Password should be minimum 4 charachters");
            edNewPassword.requestFocus();
            return false;
        } else if (!edNewPassword.getText().toString().equals(edConfirmPassword.getText().toString())) {
            edConfirmPassword.setError("Confirmation password does not match with new password");
            edConfirmPassword.requestFocus();
            return false;
        }


        return val;
    }

    /**
     * Stores the trimmed password in ProfileRepo; changePassword does not read it and sends the
     * field text instead.
     */
    private void getIntputs() {
        profileRepo.setPassWord(edNewPassword.getText().toString().trim());
    }

    @Override
    public void OnSaveSession(String tag, String sessionId) {
        sessionID = sessionId;
        if (tag.contains(CHANGE_PASSWORD)) {
            changePassword();
        }
    }

    @Override
    public void OnGetServerTime(boolean status, String tag) {
        if (status) {
            if (tag.contains(CHANGE_PASSWORD)) {
                saveSessionID(context, loginRepo.getEmailId(), CHANGE_PASSWORD);
            }
        }
    }
}
