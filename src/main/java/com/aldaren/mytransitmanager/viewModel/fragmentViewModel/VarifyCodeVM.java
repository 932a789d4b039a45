/*
 * Checks a code the user typed against the one held by the profile repository and, if it matches,
 * sends an email-address change to the web service, reporting progress and outcome through the
 * inherited loader and error LiveData. The steps run in a fixed order: proceedToVarify validates
 * and stores the code and asks for the server time, OnGetServerTime requests a session ID, and
 * OnSaveSession stores that ID and calls updateEmailId, which sends the request on a background
 * task. init must run first, because every later step reads the context, fragment and repositories
 * it sets. moveNext clears the login preferences and reopens the login screen.
 */
package com.aldaren.mytransitmanager.viewModel.fragmentViewModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.LoginActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.fragment.VarifyCodeFragment;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.ChangeEmailResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.repository.ProfileRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.BaseViewModel;
import com.aldaren.mytransitmanager.webservices.WebServices;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.HashMap;

import org.json.JSONObject;

public class VarifyCodeVM extends BaseViewModel {
    Context context;
    VarifyCodeFragment varifyCodeFragment;
    LoginRepo loginRepo;
    ProfileRepo profileRepo;

    /**
     * Session token set by OnSaveSession and sent as sToken, so it has to be set before
     * updateEmailId runs.
     */
    private String sessionID;
    /**
     * The code as text, sent as nRandomNo; it is set only after validate accepts the code.
     */
    private String enteredCode;

    /**
     * Tag sent with the session ID request made from OnGetServerTime.
     */
    public static String VARIFY_CODE_TAG = "varifyCode";
    /**
     * Put on the alert only for a completed email change, so the observer can tell that alert
     * apart from the others.
     */
    public static String SUCCESSFULL_TAG = "varifyCodeSuccessfully";

    public void init(Context context, VarifyCodeFragment varifyCodeFragment) {
        this.varifyCodeFragment = varifyCodeFragment;
        this.context = context;
        loginRepo = LoginRepo.getInstance();
        profileRepo = ProfileRepo.getInstance();

    }

    /**
     * Nothing is sent when the code does not match or checkConnection reports no connection.
     */
    public void proceedToVarify(int varifyCode, TextView textView) {
        if (validate(varifyCode)) {
            enteredCode = String.valueOf(varifyCode);
            if (checkConnection(context)) {
                // Starts the chain that reaches updateEmailId through OnGetServerTime and
                // OnSaveSession.
                getServerTime(context, ChangeEmailVM.CHANGE_EMAIL);
            }
        }
    }

    private boolean validate(int varifyCode) {
        // Compares as integers, so a stored "0123" matches an entered 123; a stored value that is
        // not an integer makes parseInt throw NumberFormatException.
        if (Integer.parseInt(profileRepo.getVaryficationCode()) == varifyCode) {
            return true;
        } else {
            varifyCodeFragment.showError("Invalid code");
            return false;
        }

    }


    private void updateEmailId() {
        String endUrl;
        // With the test switch on, the configured test URL is used; otherwise a fixed encrypted
        // URL is used. Both are decrypted with key1.
        if (DynamicConfig.getInstance().isSwitchedToTest)
            endUrl = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        else
            endUrl = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);

        String sValidationCode = "1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==";
        // Decrypted the same way as the URL and sent as sValidationCode.
        sValidationCode = Util.AES.decrypt(sValidationCode, Util.key1);

        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);
        // WebServices.requestService matches nUserId and nRegionID ignoring case and sends them as
        // integers, so nUserID "0" and nRegionId "1" go as numbers and the other keys go as
        // strings.
        HashMap<String, String> inputs = new HashMap<>();
        inputs.put("sValidationCode", sValidationCode);
        inputs.put("nRegionId", "1");
        inputs.put("sSessionCostCenterID", "MTM ");
        inputs.put("sToken", sessionID);
        inputs.put("nUserID", "0");
        inputs.put("sOldEmailId", loginRepo.getEmailId());
        inputs.put("sNewEmailId", profileRepo.getNewEmailId());
        inputs.put("nRandomNo", enteredCode);
        inputs.put("nAlertuserId", loginRepo.getAlerId());

        // The SOAP call runs off the main thread; onPreExecute and onPostExecute run on the main
        // thread, which is why they can set LiveData values directly.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isloderShows.setValue(true);
                error.setAlert(false);
            }

            @Override
            protected String doInBackground(Void... params) {
                // Stays "Exception" if the call throws; onPostExecute treats that value as the
                // failure marker.
                String response = "Exception";

                try {
                    response = WebServices.getWebServices().requestService(context, endUrl, WebServices.UpdateEmailId_method, inputs);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("tom", "Alert History: " + (response != null ? response : "Exception"));

                return (response != null ? response : "Exception");
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                isloderShows.setValue(false);
                error.setTitle(context.getString(R.string.ALERT));
                // Checked in order: the failure marker, then a server error text containing
                // "ERROR:", then the XML reply.
                if (s.equals("Exception")) {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    showErros.setValue(error);
                } else if (s.contains("ERROR:")) {
                    error.setShow(true);
                    error.setMessage(s);
                    showErros.setValue(error);
                } else {
                    ChangeEmailResponse changeEmailResponse = null;
                    JSONObject jsonObject = null;
                    try {
                        // The XML reply is turned into JSON and then mapped by Gson onto
                        // ChangeEmailResponse; if either step fails, the response stays null and
                        // the generic error branch below runs.
                        jsonObject = new XmlToJson.Builder(s).build().toJson();

                    } catch (Exception e) {
                    }
                    try {
                        changeEmailResponse = parseXML(jsonObject);
                    } catch (Exception e) {
                    }

                    if (changeEmailResponse == null || changeEmailResponse.getUpdateEmailIdResponse() == null) {
                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                    } else if (changeEmailResponse != null && changeEmailResponse.getUpdateEmailIdResponse() != null && changeEmailResponse.getUpdateEmailIdResponse().getResult().equalsIgnoreCase("OK")) {
                        // Only this exact message counts as success and gets SUCCESSFULL_TAG; any
                        // other OK reply shows its message with an empty tag.
                        if (changeEmailResponse.getUpdateEmailIdResponse().getMessage().equals("Email updated successfully")) {
                            error.setShow(true);
                            // Literal backslash-n sequences in the message become HTML line breaks
                            // for the dialog.
                            error.setMessage(changeEmailResponse.getUpdateEmailIdResponse().getMessage().replace("\\n", "<br/><br/>"));
                            error.setAlert(true);
                            error.setTitle(context.getString(R.string.Change_Email));
                            error.setTag(SUCCESSFULL_TAG);
                            showErros.setValue(error);
                        } else {
                            error.setShow(true);
                            error.setMessage(changeEmailResponse.getUpdateEmailIdResponse().getMessage().replace("\\n", "</br></br>"));
                            error.setAlert(true);
                            error.setTitle("Varyfication");
                            error.setTag("");
                            showErros.setValue(error);
                        }
                    } else {
                        error.setTitle("Varyfication");
                        error.setShow(true);
                        error.setMessage(changeEmailResponse.getUpdateEmailIdResponse().getMessage().replace("\\n", "<br/><br/>"));
                        error.setAlert(true);
                        // A "No Record(s) Found." message sets the alert flag back to false.
                        if (changeEmailResponse.getUpdateEmailIdResponse().getMessage().contains("No Record(s) Found.")) {
                            error.setAlert(false);
                        }
                        error.setTag("");
                        showErros.setValue(error);
                    }
                }
            }
        }.execute();
    }

    /**
     * Goes through the JSON string so Gson can bind the XmlToJson output to the model; a null
     * jsonObject throws here, and the caller catches it.
     */
    private ChangeEmailResponse parseXML(JSONObject jsonObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), ChangeEmailResponse.class);
    }


    /**
     * context must be an Activity, or the cast throws ClassCastException; the new task flags start
     * LoginActivity with an empty back stack.
     */
    public void moveNext() {
        new SharedPrefManager(context).getLoginPref().clearLoginPref();
        Activity activity = (Activity) context;
        activity.finish();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    // Api implement methods
    @Override
    public void OnSaveSession(String tag, String session_id) {
        // Stored before the call, because updateEmailId reads it into sToken.
        sessionID = session_id;
        updateEmailId();

    }

    @Override
    public void OnGetServerTime(boolean success, String tag) {
        // Asks for a session ID for the logged-in email; the ID comes back through OnSaveSession.
        saveSessionID(context, loginRepo.getEmailId(), VARIFY_CODE_TAG);
    }


}
