/*
 * Handles profile edits. It sends the first name, last name, client value and a selected
 * cost-center string to a SaveProfileData web service, and it also validates a change-of-email
 * form. init, processToSaveProfileList and, after validation, processToChangeEmail all start the
 * same chain under SAVE_PROFILE_TAG: server time, then a session ID keyed by the logged-in email,
 * then SaveUserProfileData. That method posts the request on an AsyncTask and reports results as
 * Toasts or through the inherited error LiveData. The singletons LoginRepo and ProfileRepo supply
 * and hold the user data that the helpers copy between them.
 */
package com.aldaren.mytransitmanager.viewModel.fragmentViewModel;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.CCList;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.LoginResponse;
import com.aldaren.mytransitmanager.model.response.SaveProfileResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.repository.ProfileRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.BaseViewModel;
import com.aldaren.mytransitmanager.webservices.WebServices;
import com.aldaren.mytransitmanager.widget.MutiCheckBoxView;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SaveProfileViewModel extends BaseViewModel {
    Context context;
    LoginRepo loginRepo;
    EditText edEmail, edConfirmEmail, edFName, edLName, edPara;
    private EditText edNewEmail;
    /**
     * Mutable inside the class; callers get it through getCCList typed as read-only LiveData.
     */
    protected MutableLiveData<List<MutiCheckBoxView.model>> cclist = new MutableLiveData<>();
    /**
     * Passed unchanged to the service as sCostCenterList.
     */
    String selectedItem;
    ProfileRepo profileRepo;
    /**
     * A single tag routes both the profile-save path and the email-change path through the
     * callbacks to SaveUserProfileData.
     */
    static String SAVE_PROFILE_TAG = "saveProfileTag";
    private String sessionID;

    public LiveData<List<MutiCheckBoxView.model>> getCCList() {
        return cclist;
    }

    /**
     * Stores the views and repos and then starts a save request at once, so calling init also
     * triggers a network call.
     */
    public void init(Context context, EditText edFName, EditText edLName, EditText edPara, String selectedItem) {
        this.context = context;
        this.edFName = edFName;
        this.edLName = edLName;
        this.edPara = edPara;
        this.selectedItem = selectedItem;
        loginRepo = LoginRepo.getInstance();
        profileRepo = ProfileRepo.getInstance();
        processToSaveProfileList();
    }


    public void processToSaveProfileList() {
        if (checkConnection(context))
            getServerTime(context, SAVE_PROFILE_TAG);
    }

    /**
     * Fills ProfileRepo from the two views first, because changeEmailValidate reads the repo
     * values rather than the views.
     */
    public void processToChangeEmail(EditText edNewEmail, EditText edConfirmEmail) {
        getEmailIntputs(edNewEmail, edConfirmEmail);
        if (changeEmailValidate(edNewEmail, edConfirmEmail)) {
            if (checkConnection(context))
                getServerTime(context, SAVE_PROFILE_TAG);
        }
    }

    /**
     * The endpoint and validation code are decrypted the same way as in the registration flow.
     * Unlike registration, the name and client fields are read straight from the EditTexts without
     * trimming.
     */
    private void SaveUserProfileData() {
        final String endUrl;
        if (DynamicConfig.getInstance().isSwitchedToTest) {
            endUrl = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        } else {
            endUrl = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        }
        String sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);
        String sessionId = Util.AES.decrypt(new SharedPrefManager(context).getSessionId(),Util.key2);

        HashMap<String, String> inputs = new HashMap<>();
        inputs.put("sValidationCode", sValidationCode);
        inputs.put("nRegionId", "1");
        inputs.put("sSessionCostCenterID", "MTM ");
        // sToken comes from the sessionID field that OnSaveSession set, and nAlertUserId comes
        // from the logged-in user's data.
        inputs.put("sToken", sessionID);
        inputs.put("nUserID", "0");
        inputs.put("sUserName", loginRepo.getEmailId());
        inputs.put("sFirstName", edFName.getText().toString());
        inputs.put("sLastName", edLName.getText().toString());
        inputs.put("sClientId", edPara.getText().toString());
        inputs.put("nAlertUserId", loginRepo.getAlerId());
        inputs.put("sCostCenterList", selectedItem);

        // The loader is shown and the alert flag is cleared on the main thread before the call,
        // and the loader is hidden again when the reply arrives.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isloderShows.setValue(true);
                error.setAlert(false);
            }

            @Override
            protected String doInBackground(Void... voids) {
                String response = "Exception";
                String result;
                try {
                    result = WebServices.getWebServices().requestService(context, endUrl, "SaveProfileData", inputs);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "Exception";
                }
                if (result != null)
                    response = result;
                // A thrown exception or a null reply becomes the "Exception" sentinel before this
                // log line, so onPostExecute always receives text.
                Log.d("tom", "Alert History: " + response);
                return response;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                isloderShows.setValue(false);
                error.setTitle(context.getString(R.string.ALERT));
                SaveProfileResponse response = null;
                if (s == null) {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    showErros.setValue(error);
                } else if (s.equals("Exception")) {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    showErros.setValue(error);

                } else if (s.contains("ERROR:")) {
                    error.setShow(true);
                    error.setMessage(s);
                    showErros.setValue(error);
                } else {
                    // Both parsing steps swallow their exceptions. If XML conversion fails,
                    // jsondata is null, parseXML then throws inside the second try, and response
                    // stays null, which leads to the generic error below.
                    JSONObject jsondata = null;
                    try {
                        jsondata = new XmlToJson.Builder(s).build().toJson();
                    } catch (Exception e) {

                    }
                    try {
                        response = parseXML(jsondata);
                    } catch (Exception e) {

                    }
                    if (response == null || response.getSaveProfileXMLResponse() == null) {
                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                    } else if (response != null && response.getSaveProfileXMLResponse() != null && response.getSaveProfileXMLResponse().getResult().equalsIgnoreCase("OK")) {
                        if (response.getSaveProfileXMLResponse().getMessage().equals("Profile updated successfully"))
                            Toast.makeText(context, response.getSaveProfileXMLResponse().getMessage(), Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(context, "Something went wrong try again", Toast.LENGTH_LONG).show();
                    } else {
                        // For any other result, literal backslash-n pairs become real blank lines.
                        // A message containing "No Record(s) Found." has its alert flag cleared.
                        error.setTitle("Alert History");
                        error.setShow(true);
                        error.setMessage(response.getSaveProfileXMLResponse().getMessage().replace("\\n", "\n\n"));
                        error.setAlert(true);
                        if (response.getSaveProfileXMLResponse().getMessage().contains("No Record(s) Found.")) {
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
     * Gson maps the JSON text onto SaveProfileResponse; a null argument throws here, and
     * SaveUserProfileData catches that.
     */
    private SaveProfileResponse parseXML(JSONObject jsondata) {
        Gson gson = new Gson();
        return gson.fromJson(jsondata.toString(), SaveProfileResponse.class);
    }

    /**
     * The current email comes from the login data and the new and confirmation values are trimmed,
     * so text of only spaces fails the empty check.
     */
    public void getEmailIntputs(EditText edNewEmail, EditText edConfirmEmail) {
        profileRepo.setEmailId(loginRepo.getEmailId());
        profileRepo.setNewEmailId(edNewEmail.getText().toString().trim());
        profileRepo.setConfirmEmailId(edConfirmEmail.getText().toString().trim());
    }

    /**
     * Copies the logged-in user's details into ProfileRepo, with no validation and no network
     * call.
     */
    private void getIntputs() {
        profileRepo.setEmailId(loginRepo.getEmailId());
        profileRepo.setfName(loginRepo.getfName());
        profileRepo.setlName(loginRepo.getlName());
        profileRepo.setPatronId(loginRepo.getPatronId());
    }

    /**
     * Fills the form from LoginRepo.
     */
    private void loadProfile() {
        edEmail.setText(loginRepo.getEmailId());
        edFName.setText(loginRepo.getfName());
        edLName.setText(loginRepo.getlName());
        edPara.setText(loginRepo.getPatronId());
    }

    /**
     * Builds one checkbox model for each cost center offered. A model is checked when its
     * cost-center string contains, as a substring, the id of any cost center in the user's login
     * data; for example, id "7" checks an entry whose string is "7|South". A new MutiCheckBoxView
     * is created for each entry only to get a fresh model.
     */
    private List<MutiCheckBoxView.model> parseCCList(List<CCList.GetCostCenterListResponseBean.CostCenterBean> costCenterList) {
        loginRepo.getSelectedCCBean();
        List<MutiCheckBoxView.model> tempCClist = new ArrayList<MutiCheckBoxView.model>();
        for (CCList.GetCostCenterListResponseBean.CostCenterBean costCenterBean : costCenterList) {
            MutiCheckBoxView.model model = new MutiCheckBoxView(context).getModel();
            for (LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean bean : loginRepo.getCostcenterDataBean().getCostCenter()) {
                if (costCenterBean.getCostCenter().contains(bean.getId()))
                    model.setChecked(true);
            }
            model.setName(costCenterBean.getName());
            model.setKey(costCenterBean.getCostCenter());
            tempCClist.add(model);
        }
        return tempCClist;
    }

    /**
     * Checks, in order, that the new email is present, matches the Android email pattern, has a
     * confirmation and equals that confirmation, stopping at the first failure with an error and
     * focus on that field.
     */
    private boolean changeEmailValidate(EditText edNewEmail, EditText edConfirmEmail) {

        if (profileRepo.getNewEmailId().isEmpty() || profileRepo.getNewEmailId().length() == 0) {
            edNewEmail.setError("Please enter email address");
            edNewEmail.requestFocus();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(profileRepo.getNewEmailId()).matches()) {
            edNewEmail.requestFocus();
            edNewEmail.setError("Please enter valid email address");
            return false;
        } else if (profileRepo.getConfirmEmailId().isEmpty() || profileRepo.getConfirmEmailId().length() == 0) {
            edConfirmEmail.setError("Please enter confirmation email Address");
            edConfirmEmail.requestFocus();
            return false;

        } else if (!profileRepo.getConfirmEmailId().equals(profileRepo.getNewEmailId())) {
            edConfirmEmail.setError("Confirmation email address does not match with email address");
            edConfirmEmail.requestFocus();
            return false;

        }

        return true;
    }

    /**
     * Only copies the login data into ProfileRepo; nothing is sent.
     */
    public void processtoChangeUserName() {
        getIntputs();
    }


    /**
     * Draws from 0 to 999999 and pads to six digits by appending zeros, not by prepending them.
     * For example, 4213 has four digits, so it is multiplied by 10 twice to give "421300". When
     * the draw is 0, the digit count is 0 and multiplying leaves 0, so the result is "0".
     */
    public String genrateCode() {
        int number = new SecureRandom().nextInt(1000000);
        int digits = 0;
        int remaining = number;
        while (remaining != 0) {
            remaining /= 10;
            digits++;
        }
        // fill up to six digits by appending zeros
        int missing = 6 - digits;
        for (int i = 0; i < missing; i++) {
            number *= 10;
        }
        return Integer.toString(number);
    }
    /**
     * The session is stored before SaveUserProfileData reads it, and the request starts only for
     * SAVE_PROFILE_TAG.
     */
    @Override
    public void OnSaveSession(String tag, String sessionID) {
        this.sessionID = sessionID;
        if(tag.equalsIgnoreCase(SAVE_PROFILE_TAG))
            SaveUserProfileData();
    }
    /**
     * Uses contains rather than equals on the tag, and keys the session request by the logged-in
     * email address.
     */
    @Override
    public void OnGetServerTime(boolean success,String tag) {
        if (success&&tag.contains(SAVE_PROFILE_TAG)) {
            saveSessionID(context, loginRepo.getEmailId(), SAVE_PROFILE_TAG);
        }
    }

    /**
     * Accessors for a view that no other method here reads.
     */
    public EditText getEdNewEmail() {
        return edNewEmail;
    }

    public void setEdNewEmail(EditText edNewEmail) {
        this.edNewEmail = edNewEmail;
    }
}
