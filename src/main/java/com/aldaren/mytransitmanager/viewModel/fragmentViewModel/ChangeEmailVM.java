/*
 * Runs the change-email screen: it checks the new and confirmation addresses the user typed, then
 * asks the web service to send a verification code. Control goes from processToChangeEmail to
 * getServerTime with the CHANGE_EMAIL tag, then to OnGetServerTime, saveSessionID and
 * OnSaveSession, and finally to SendVerificationCode, whose AsyncTask reports the outcome through
 * showErros. init must run first, because it supplies the context, the text fields, both
 * repositories and the six-digit code held in ProfileRepo. Results reach the view only through the
 * shared error object and the isloderShows and showErros values inherited from BaseViewModel.
 */
package com.aldaren.mytransitmanager.viewModel.fragmentViewModel;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.fragment.VarifyCodeFragment;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.SendVaryficationResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.repository.ProfileRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.BaseViewModel;
import com.aldaren.mytransitmanager.webservices.WebServices;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONObject;

public class ChangeEmailVM extends BaseViewModel {

    Context context;

    EditText edEmail, edConfirmEmail, edNewEmail;

    /**
     * Set as the alert tag only when the service reports OK, so whoever observes showErros can
     * tell that a code was sent from any other alert; moveNext then opens the code-entry fragment.
     */
    public static String SUCCESSFULL_TAG = "sendCode";
    LoginRepo loginRepo;
    ProfileRepo profileRepo;

    /**
     * Tag passed to getServerTime and saveSessionID; each callback acts only when the tag it
     * receives contains this value.
     */
    static String CHANGE_EMAIL = "changePassword";

    /**
     * Token from the latest OnSaveSession call, sent as sToken; it stays null until that callback
     * has run.
     */
    String sessionID;

    /**
     * Must be called before the other methods, since they all read these fields. Each call makes a
     * new code and replaces any earlier one in ProfileRepo, and edEmail is filled with the current
     * login email.
     */
    public void init(Context context, EditText edEmail, EditText edConfirmEmail, EditText edNewEmail) {
        this.context = context;
        this.edEmail = edEmail;
        this.edConfirmEmail = edConfirmEmail;
        this.edNewEmail = edNewEmail;
        loginRepo = LoginRepo.getInstance();
        profileRepo = ProfileRepo.getInstance();
        profileRepo.setVaryficationCode(generateCode());
        edEmail.setText(loginRepo.getEmailId());
    }

    /**
     * Builds the request and runs it on an AsyncTask; it reads the new address and the code from
     * ProfileRepo, so init and getIntputs must have stored them first.
     */
    private void SendVerificationCode() {
        String SERVICE_METHOD_NAME = "SendVerificationCode";

        String SERVICE_KEY = "1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==";

        String SERVICE_URL = null;
        // The test flag picks the base URL from DynamicConfig instead of the built-in encrypted
        // one; both are decrypted with key1.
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
        // The token sent is the sessionID field set by OnSaveSession, not the local sessionId read
        // above.
        inputs.put("sToken", sessionID);
        inputs.put("nUserID", "0");
        inputs.put("sOldEmailId", loginRepo.getEmailId());
        inputs.put("sNewEmailId", profileRepo.getNewEmailId());
        // nRandomNo carries the code generated in init.
        inputs.put("nRandomNo", profileRepo.getVaryficationCode());
        inputs.put("sEmailAddress", loginRepo.getEmailId());

        // Copied into a local so the anonymous task can capture it, because SERVICE_URL is
        // reassigned and therefore not effectively final.
        String SERVICE_URL2 = SERVICE_URL;
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The error object is shared between requests, so its alert flag and tag are
                // cleared before each one.
                isloderShows.setValue(true);
                error.setAlert(false);
                error.setTag("");
            }

            @Override
            protected String doInBackground(Void... voids) {
                // "Exception" is a sentinel: it stays in place when requestService throws, and a
                // null reply is turned into it below, so onPostExecute has one value to test.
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
                error.setTag("");
                // There are three outcomes: the sentinel gives a generic message, any reply
                // containing "ERROR:" is shown as it came, and everything else is parsed as XML.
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

                    SendVaryficationResponse sendVaryficationResponse = null;
                    JSONObject jsonObject = null;

                    // If the XML conversion fails, jsonObject stays null, parseXML then throws,
                    // and the null result falls into the generic error below.
                    try {
                        XmlToJson xmlToJson = new XmlToJson.Builder(response).build();
                        jsonObject = xmlToJson.toJson();
                    } catch (Exception e) {

                    }
                    try {
                        sendVaryficationResponse = parseXML(jsonObject);
                    } catch (Exception ex) {

                    }

                    if (sendVaryficationResponse == null || sendVaryficationResponse.getEmailDataResponse() == null) {
                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                        return;
                    }


                    if (sendVaryficationResponse != null && sendVaryficationResponse.getEmailDataResponse() != null && (sendVaryficationResponse.getEmailDataResponse().getResult().equalsIgnoreCase("OK"))) {

                        error.setShow(true);
                        String msg = sendVaryficationResponse.getEmailDataResponse().getMessage();
                        // The service message contains a backslash followed by n as two literal
                        // characters; each such pair becomes two HTML line breaks.
                        msg = msg.replace("\\n", "<br/><br/>");
                        error.setMessage(msg);
                        error.setAlert(true);
                        error.setTitle(context.getString(R.string.Change_Email));
                        // Only this branch sets the success tag; FAIL and every other result leave
                        // the tag empty.
                        error.setTag(SUCCESSFULL_TAG);
                        showErros.setValue(error);
                    } else if (sendVaryficationResponse != null && sendVaryficationResponse.getEmailDataResponse() != null && (sendVaryficationResponse.getEmailDataResponse().getResult().equalsIgnoreCase("FAIL"))) {

                        error.setShow(true);
                        String msg = sendVaryficationResponse.getEmailDataResponse().getMessage();
                        msg = msg.replace("\\n", "<br/><br/>");
                        error.setMessage(msg);
                        error.setAlert(true);
                        error.setTitle(context.getString(R.string.Change_Email));
                        error.setTag("");
                        showErros.setValue(error);
                    } else {
                        // Results other than OK or FAIL (compared ignoring case) are shown under a
                        // fixed title.
                        error.setTitle("Code Verification");
                        error.setShow(true);
                        String msg = sendVaryficationResponse.getEmailDataResponse().getMessage();
                        msg = msg.replace("\\n", "<br/><br/>");
                        error.setMessage(msg);
                        error.setAlert(true);
                        error.setTag("");
                        showErros.setValue(error);
                    }

                }
            }
        };
        task.execute();
    }

    private SendVaryficationResponse parseXML(JSONObject jsonObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), SendVaryficationResponse.class);
    }

    /**
     * Draws a number from 0 to 999999 and pads it on the right with zeros to six digits. For
     * example, 4521 has four digits, so it is multiplied by 10 twice to give 452100. Six-digit
     * draws stay as they are, while 0 counts no digits and is returned as "0".
     */
    public String generateCode() {
        int value = new SecureRandom().nextInt(1000000);    // 0 to 999999
        int n = value;
        int len = 6;
        int count = 0;
        while (n != 0) {
            n = n / 10;
            ++count;
        }
        int r = len - count;

        for (int i = 0; i < r; i++)
            value *= 10;    // pads a shorter non-zero number to 6 digits by appending zeros

        return Integer.toString(value);
    }


    /**
     * Casts context to NavActivity, so init must have been given that activity; the code-entry
     * fragment replaces main_container.
     */
    public void moveNext() {
        ((NavActivity) context).replaceFragment(R.id.main_container, new VarifyCodeFragment(), true);
    }

    /**
     * Stores the trimmed inputs and then validates them; the server-time request starts only when
     * validation passes and checkConnection returns true.
     */
    public void processToChangeEmail() {
        getIntputs();
        if (changeEmailValidate(edNewEmail, edConfirmEmail)) {
            if (checkConnection(context)) getServerTime(context, CHANGE_EMAIL);
        }
    }

    private boolean changeEmailValidate(EditText edNewEmail, EditText edConfirmEmail) {

        boolean val = true;

        String newEmail = profileRepo.getNewEmailId();
        String confirmEmail = profileRepo.getConfirmEmailId();

        if (newEmail.isEmpty() || newEmail.length() == 0) {
            edNewEmail.setError("Please enter email address");
            edNewEmail.requestFocus();
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
            edNewEmail.requestFocus();
            edNewEmail.setError("Please enter valid email address");
            return false;
        }
        if (confirmEmail.isEmpty() || confirmEmail.length() == 0) {
            edConfirmEmail.setError("Please enter confirmation email Address");
            edConfirmEmail.requestFocus();
            return false;
        }

        if (!confirmEmail.equals(newEmail)) {
            edConfirmEmail.setError("Confirmation email address does not match with email address");
            edConfirmEmail.requestFocus();
            return false;
        }

        return val;
    }

    public void getIntputs() {
        profileRepo.setEmailId(loginRepo.getEmailId());
        profileRepo.setNewEmailId(edNewEmail.getText().toString().trim());
        profileRepo.setConfirmEmailId(edConfirmEmail.getText().toString().trim());
    }

    @Override
    public void OnSaveSession(String tag, String sessionId) {
        sessionID = sessionId;
        if (tag.contains(CHANGE_EMAIL)) {
            SendVerificationCode();
        }
    }

    @Override
    public void OnGetServerTime(boolean status, String tag) {
        if (status) {
            if (tag.contains(CHANGE_EMAIL)) {
                saveSessionID(context, loginRepo.getEmailId(), CHANGE_EMAIL);
            }
        }

    }
}
