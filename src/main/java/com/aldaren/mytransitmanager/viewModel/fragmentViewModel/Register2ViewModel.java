/*
 * Collects the second registration screen's inputs, validates them and sends a RegisterEmail
 * request to a web service. proccedRegistration copies the trimmed EditText text into the shared
 * RegistrationRepo singleton, validates it there, and, if a connection is available, asks
 * BaseViewModel for server time under the REGISTER tag. The two overridden callbacks continue the
 * chain: a successful OnGetServerTime requests a session ID, and OnSaveSession stores it and calls
 * registerEmail. registerEmail posts the request on an AsyncTask and reports every outcome through
 * the inherited error object, isloderShows and showErros.
 */
package com.aldaren.mytransitmanager.viewModel.fragmentViewModel;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.RegistrationResponse;
import com.aldaren.mytransitmanager.repository.RegistrationRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.BaseViewModel;
import com.aldaren.mytransitmanager.webservices.WebServices;
import com.aldaren.mytransitmanager.widget.MutiCheckBoxView;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Register2ViewModel extends BaseViewModel {

    /**
     * Holds the session ID handed to OnSaveSession; registerEmail sends it as sToken, so it has to
     * be set before registerEmail runs.
     */
    private String sessionID;
    Context context;
    EditText edEmail, edConfirmEmail, edFName, edLName, edPara;
    /**
     * Set as the alert tag only after a successful registration, so an observer of showErros can
     * tell the success dialog from ordinary errors.
     */
    public static final String SUCCESSFUL_TAG = "successful_reg";
    RegistrationRepo registrationRepo;
    /**
     * Tag strings passed through the BaseViewModel callbacks, so that each callback reacts only to
     * its own request.
     */
    public static String SESSION_ERROR = "sessionError";
    public static String REGISTER = "register";



    /**
     * Must be called before any other method, because getInputs, validate and registerEmail read
     * these fields without null checks.
     */
    public void init(Context context, EditText edEmail, EditText edConfirmEmail, EditText edFName, EditText edLName, EditText edPara ) {
        this.context = context;
        this.edEmail = edEmail;
        this.edConfirmEmail = edConfirmEmail;
        this.edFName = edFName;
        this.edLName = edLName;
        this.edPara = edPara;
        registrationRepo = RegistrationRepo.getInstance();
    }

    /**
     * validate reads only from the repo and never from the views, so this copy has to run first.
     * Trimming means an input of only spaces counts as empty.
     */
    void getInputs() {
        registrationRepo.setEmail(edEmail.getText().toString().trim());
        registrationRepo.setConfirmMail(edConfirmEmail.getText().toString().trim());
        registrationRepo.setFname(edFName.getText().toString().trim());
        registrationRepo.setLname(edLName.getText().toString().trim());
        registrationRepo.setPara(edPara.getText().toString().trim());
    }

    boolean validate() {
        if (registrationRepo.getEmail().isEmpty() || registrationRepo.getEmail().length() == 0) {
            edEmail.setError(context.getString(R.string.Please_enter_email_address));
            edEmail.requestFocus();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(registrationRepo.getEmail()).matches()) {
            edEmail.requestFocus();
            edEmail.setError(context.getString(R.string.Please_enter_valid_email_address));
            return false;
        }
        if (registrationRepo.getConfirmMail().isEmpty() || registrationRepo.getConfirmMail().length() == 0) {
            edConfirmEmail.setError(context.getString(R.string.Please_enter_confirmation_email_Address));
            edConfirmEmail.requestFocus();
            return false;

        } else if (!registrationRepo.getConfirmMail().equals(registrationRepo.getEmail())) {
            edConfirmEmail.setError(context.getString(R.string.Confirmation_email_address_does_not_match_with_email_address));
            edConfirmEmail.requestFocus();
            return false;
        } else if (registrationRepo.getFname().isEmpty() || registrationRepo.getFname().length() == 0) {
            edFName.setError(context.getString(R.string.Enter_passenger_s_first_name));
            edFName.requestFocus();
            return false;
        } else if (registrationRepo.getLname().isEmpty() || registrationRepo.getLname().length() == 0) {
            edLName.setError(context.getString(R.string.Enter_passenger_s_last_name));
            edLName.requestFocus();
            return false;
        } else if (registrationRepo.getLname().isEmpty() || registrationRepo.getLname().length() == 0) {
            edLName.setError(context.getString(R.string.Enter_passenger_s_last_name));
            edLName.requestFocus();
            return false;
        } else if (registrationRepo.getPara().length() > 0) {
            try {
                if (Integer.parseInt(registrationRepo.getPara()) <= 0) {
                    edPara.setError(context.getString(R.string.Invalid_passenger_s_client));
                    edPara.requestFocus();
                    return false;
                }
            } catch (Exception e) {
                edPara.setError(context.getString(R.string.Invalid_passenger_s_client));
                edPara.requestFocus();
                return false;
            }
        } else {
            edPara.setError(context.getString(R.string.Invalid_passenger_s_client));
            edPara.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Keeps the part of each checkbox key before the first "|" and joins those parts with commas.
     * Keys "12|North" and "7|South" give "12,7", and an empty list gives "". The pipe is escaped
     * because split takes a regex.
     */
    private String parseCCList() {
        List<MutiCheckBoxView.model> cclist = registrationRepo.getCcList();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < cclist.size(); i++) {
            buffer.append(cclist.get(i).getKey().split("\\|")[0]);
            if (i != cclist.size() - 1)
                buffer.append(",");
        }
        return buffer.toString();
    }

    /**
     * Runs only the first step of the chain; the request itself is sent later from OnSaveSession.
     */
    public void proccedRegistration() {
        getInputs();
        if (validate()) {
            if (checkConnection(context))
                getServerTime(context, REGISTER);
        }
    }
    /**
     * The endpoint is decrypted with Util.key1, from DynamicConfig's VISION_URL when
     * isSwitchedToTest is set and from the fixed ciphertext otherwise.
     */
    private void registerEmail() {
        final String endUrl;
        if (DynamicConfig.getInstance().isSwitchedToTest) {
            endUrl = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL,Util.key1);
        } else {
            endUrl =  Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav",Util.key1);
        }
        String sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==",Util.key1);
        String sessionId = Util.AES.decrypt(new SharedPrefManager(context).getSessionId(),Util.key2);

        // The map becomes the RegisterEmail call's parameters. nClientId carries the text that
        // validate already checked, and sCostCenter carries the comma list from parseCCList.
        HashMap<String, String> inputs = new HashMap<>();
        inputs.put("sValidationCode", sValidationCode);
        inputs.put("nRegionId", "1");
        inputs.put("sSessionCostCenterID", "MTM ");
        inputs.put("sToken", sessionID);
        inputs.put("nUserID", "0");
        inputs.put("sEmail", registrationRepo.getEmail());
        inputs.put("sFirstName", registrationRepo.getFname());
        inputs.put("sLastName", registrationRepo.getLname());
        inputs.put("nClientId", registrationRepo.getPara());
        inputs.put("sCostCenter", parseCCList());

        // onPreExecute and onPostExecute run on the main thread, so they can update the LiveData
        // with setValue; the network call runs in doInBackground.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isloderShows.setValue(true);
                error.setAlert(false);
            }

            @Override
            protected String doInBackground(Void... voids) {
                // A thrown exception and a null result both turn into the sentinel "Exception", so
                // onPostExecute never gets null.
                String response = "Exception";
                String result;
                try {
                    result = WebServices.getWebServices().requestService(context, endUrl, "RegisterEmail", inputs);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "Exception";
                }
                if (result != null)
                    response = result;
                Log.d("tom", "register: " + response);
                return response;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                isloderShows.setValue(false);
                error.setTitle(context.getString(R.string.ALERT));
                RegistrationResponse response = null;
                // The sentinel, a raw reply containing "ERROR:", and a reply that is parsed as XML
                // are handled as three separate outcomes.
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
                    JSONObject jsondata = null;
                    try {
                        // The XML reply is converted to JSON and then mapped by Gson onto
                        // RegistrationResponse. If conversion fails, jsondata stays null and the
                        // generic error is shown instead.
                        jsondata = new XmlToJson.Builder(s).build().toJson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsondata == null) {
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                        return;
                    }
                    Gson gson = new Gson();
                    response = gson.fromJson(jsondata.toString(), RegistrationResponse.class);
                    // A result of "OK", in any letter case, gives the success dialog. Each literal
                    // backslash-n pair in the server message becomes two HTML breaks.
                    if (response.getRegisterEmailResponse().getResult().equalsIgnoreCase("OK")) {
                        error.setShow(true);
                        error.setMessage(response.getRegisterEmailResponse().getMessage().replace("\\n", "<br/><br/>"));
                        error.setAlert(true);
                        error.setTitle(context.getString(R.string.Registration_Complete));
                        error.setTag(SUCCESSFUL_TAG);
                        showErros.setValue(error);
                    } else {
                        error.setTitle(context.getString(R.string.ALERT));
                        error.setShow(true);
                        error.setMessage(response.getRegisterEmailResponse().getMessage().replace("\\n","<br/><br/>"));
                        error.setAlert(true);
                        error.setTag("");
                        showErros.setValue(error);
                    }
                }
            }
        }.execute();
    }

    /**
     * Stores the session first so registerEmail can read it, and starts the request only for the
     * REGISTER tag.
     */
    @Override
    public void OnSaveSession(String tag, String sessionID) {
        this.sessionID = sessionID;
        if(tag.equalsIgnoreCase(REGISTER))
        registerEmail();
    }
    @Override
    public void OnGetServerTime(boolean success,String tag) {
        if (success) {
            saveSessionID(context, "TOMAlertsAndroid" ,Register2ViewModel.REGISTER);
        }
    }
}
