/*
 * Drives sign-in for the login screen. It validates the entered e-mail and password, then chains
 * server calls for login, device-token registration, announcements and trips to rate, and finally
 * opens the next screen. Every request starts with a connection check and getServerTime with a
 * string tag. The tag comes back through OnGetServerTime and OnSaveSession, which stores the
 * session ID in sessionID and calls the method that builds the request, and the reply arrives in
 * onTaskCompleted under the same tag. The LoginRepo singleton carries credentials, alert ID,
 * patron ID and cost centers between steps, while failures surface through isloderShows, error and
 * showErros for the view to observe.
 */
package com.aldaren.mytransitmanager.viewModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.LoginActivity;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.RatingActivity;
import com.aldaren.mytransitmanager.ResetPasswordActivity;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.GetAnnouncementsResponse;
import com.aldaren.mytransitmanager.model.response.GetTripsToRateResponse;
import com.aldaren.mytransitmanager.model.response.LoginResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.ScheduledTripHistoryVM;
import com.aldaren.mytransitmanager.webservices.AsyncTaskManager;
import com.aldaren.mytransitmanager.webservices.AsyncTaskSingleExecutor;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the task-completion listener, so every web call started here reports back into
 * onTaskCompleted, onError, onException, OnSaveSession or OnGetServerTime.
 */
public class LoginVM extends BaseViewModel implements AsyncTaskManager.OnTaskCompletedListner {

    /**
     * Set to false when a profile update starts, and set to true after a successful validate-user
     * reply in both the login branch and the profile-update branch.
     */
    protected MutableLiveData<Boolean> profileUpdated = new MutableLiveData<>();
    /**
     * Tag for a normal sign-in; onTaskCompleted parses replies under it as a validate-user
     * response.
     */
    private static final String LOGIN_TAG = "login";
    /**
     * Tag for re-validating credentials after a profile change; on success onLoginSuccessful saves
     * the credentials and does not register the device token.
     */
    public static final String UPDATE_PROFILE_TAG = "updateProfile";
    /**
     * Notification type given to auto-login, which moveNext forwards to NavActivity as the
     * notification_type extra; it stays null after a manual login.
     */
    String notificationType = null;
    /**
     * Session ID delivered by OnSaveSession and sent as sToken; every request builder reads it, so
     * it must be set before they run.
     */
    private String sessionID;
    /**
     * Must be an Activity for the navigation methods and a LoginActivity for the welcome pop-ups,
     * because both cast it.
     */
    Context context;
    EditText edEmail;
    EditText edPass;
    LoginRepo loginRepo;
    boolean isOnMytrip;
    /**
     * Set when the user accepts the first welcome pop-up; after announcements or trips to rate it
     * sends the user to notification preference creation instead of the plain main screen.
     */
    boolean moveToMyAlert = false;
    ScheduledTripHistoryVM scheduledTripHistoryVM;

    /**
     * Tag and service method name for the announcements request.
     */
    public static final String GET_ANNOUNCEMENTS = "GetAnnouncements";

    public LiveData<Boolean> isProfileUpdated() {
        return profileUpdated;
    }

    /**
     * Must be called before processLogin, because getInput and validate read these two fields and
     * the repo singleton.
     */
    public void init(Context context, EditText edEmail, EditText edPass) {
        this.context = context;
        this.edEmail = edEmail;
        this.edPass = edPass;
        loginRepo = LoginRepo.getInstance();
    }

    /*
     * Get the input from the view
     * */
    private void getInput() {
        // Both values are trimmed, so leading or trailing spaces are neither validated nor sent.
        loginRepo.setEmailId(edEmail.getText().toString().trim());
        loginRepo.setPassWord(edPass.getText().toString().trim());
    }

    /*
     * Validates the entered e-mail and password and shows errors on the fields
     * */
    boolean validate() {
        // Checks run in order: e-mail empty, e-mail format, password empty. Only the first failing
        // check sets its field error and focus, so with an empty e-mail and an empty password only
        // the e-mail field shows an error.
        if (loginRepo.getEmailId().isEmpty() || loginRepo.getEmailId().length() == 0) {
            edEmail.setError(context.getString(R.string.Enter_registered_email_address));
            edEmail.requestFocus();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(loginRepo.getEmailId()).matches()) {
            edEmail.requestFocus();
            edEmail.setError(context.getString(R.string.Please_enter_valid_email_address));
            return false;
        } else if (loginRepo.getPassWord().isEmpty() || loginRepo.getPassWord().length() == 0) {
            edPass.setError(context.getString(R.string.Please_enter_password));
            edPass.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Sign-in entry point: copies the fields into the repo and, only if they validate and a
     * connection exists, starts the LOGIN_TAG chain; otherwise nothing is sent.
     */
    public void processLogin() {
        getInput();
        if (validate() && checkConnection(context)) {
            getServerTime(context, LOGIN_TAG);
        }
    }

    /**
     * Called after a successful login to register the push token; the chain ends in
     * registerDeviceToken.
     */
    public void processToRegisterToken() {
        if (checkConnection(context)) {
            getServerTime(context, LoginActivity.REGISTER_DEVICE_TOKEN);
        }
    }

    public void processToGetTripsToRate() {
        if (checkConnection(context)) {
            getServerTime(context, LoginActivity.TRIPS_TO_RATE_TAG);
        }
    }

    /**
     * Overload that also replaces the stored context, so the trip-to-rate reply navigates from the
     * given screen.
     */
    public void processToGetTripsToRate(Context context, Boolean isOnMytrip) {
        this.context = context;
        this.isOnMytrip = isOnMytrip;
        if (checkConnection(context)) {
            getServerTime(context, LoginActivity.TRIPS_TO_RATE_TAG);
        }
    }

    public void processToGetAnnouncements() {
        if (checkConnection(context)) {
            getServerTime(context, GET_ANNOUNCEMENTS);
        }
    }

    /**
     * Sends RegisterDeviceToken with the session token, the alert user ID saved by
     * onLoginSuccessful and the stored push token; its reply decides between the welcome pop-up
     * and the announcements request.
     */
    public void registerDeviceToken() {
        // In test mode the URL comes from the dynamic config's VISION_URL, otherwise from a fixed
        // encrypted value; both are decrypted with key1, and the other request builders pick their
        // URL the same way.
        String URL = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1) :
                Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\n" +
                "Lpb+QLTvfg==", Util.key1);
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);
        HashMap<String, String> params = new HashMap<>();
        params.put("nRegionId", "1");
        params.put("sSessionCostCenterID", "MTM ");
        params.put("sToken", sessionID);
        params.put("nUserID", "0");
        params.put("nAlertUserId", loginRepo.getAlerId());
        String token = new SharedPrefManager(context).getFcmToken();
        // A missing push token is sent as an empty string rather than left out, and the log
        // records only whether a token exists, not its value.
        if (token == null)
            token = "";
        params.put("sAppDeviceToken", token);
        Log.d("MTM", "Device Token present=" + !token.isEmpty());
        AsyncTaskSingleExecutor.execute(context, this, "RegisterDeviceToken", URL, params, LoginActivity.REGISTER_DEVICE_TOKEN);
    }

    /**
     * Validates with LOGIN_TAG, so a successful reply runs the full sign-in path.
     */
    public void validateUser() {
        validateUser(LOGIN_TAG);
    }

    /**
     * Sends ValidateUser with the decrypted validation code, the session token and the repo's
     * e-mail and password; the tag decides in onTaskCompleted whether a success counts as a login
     * or a profile update.
     */
    public void validateUser(String tag) {
        String URL = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1) :
                Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        String sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\n" +
                "Lpb+QLTvfg==", Util.key1);
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);
        HashMap<String, String> params = new HashMap<>();
        params.put("sValidationCode", sValidationCode);
        params.put("nRegionId", "1");
        params.put("sSessionCostCenterID", "MTM ");
        params.put("sToken", sessionID);
        params.put("nUserID", "0");
        params.put("sEmailId", loginRepo.getEmailId());
        params.put("sPassword", loginRepo.getPassWord());
        AsyncTaskSingleExecutor.execute(context, this, "ValidateUser", URL, params, tag);
    }

    /**
     * Same parameters as validateUser plus the alert user ID; onGetAnnouncements parses the reply
     * and also performs the final navigation.
     */
    public void getAnnouncements(String tag) {
        String URL = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1) :
                Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        String sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\n" +
                "Lpb+QLTvfg==", Util.key1);
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);
        HashMap<String, String> params = new HashMap<>();
        params.put("sValidationCode", sValidationCode);
        params.put("nRegionId", "1");
        params.put("sSessionCostCenterID", "MTM ");
        params.put("sToken", sessionID);
        params.put("nUserID", "0");
        params.put("sEmailId", loginRepo.getEmailId());
        params.put("sPassword", loginRepo.getPassWord());
        params.put("nAlertUserId", LoginRepo.getInstance().getAlerId());
        // Only the parameter names are logged, not the credentials.
        Log.d("Announcemnet", params.keySet().toString());
        AsyncTaskSingleExecutor.execute(context, this, "GetAnnouncements", URL, params, tag);
    }

    /**
     * Asks for trips the patron can rate; it relies on onLoginSuccessful having stored the cost
     * center list and the patron ID.
     */
    public void getTripsToRate(String tag) {
        String URL = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1) :
                Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        String sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\n" +
                "Lpb+QLTvfg==", Util.key1);
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);
        HashMap<String, String> params = new HashMap<>();
        params.put("sValidationCode", sValidationCode);
        params.put("nRegionId", "1");
        params.put("sSessionCostCenterID", "MTM ");
        params.put("sToken", sessionID);
        params.put("nUserID", "0");
        params.put("sEmailId", loginRepo.getEmailId());
        params.put("sPassword", loginRepo.getPassWord());
        // Uses the first cost center in the stored list.
        params.put("sCostCenter", LoginRepo.getInstance()
                .getCostcenterDataBean().getCostCenter().get(0).getId());
        params.put("nPatronId", loginRepo.getPatronId());
        // Locale.US keeps the eight-digit year-month-day string in ASCII digits whatever the
        // device language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String date = simpleDateFormat.format(new Date());
        params.put("nCurrentLDateYYYYMMDD", date);
        AsyncTaskSingleExecutor.execute(context, this, "GetTripsToRate", URL, params, tag);
    }

    /**
     * Signs in with the given credentials instead of the text fields; validate still writes any
     * error to edEmail and edPass.
     */
    public void proceessAutoLogin(Context context, String UN, String pw, String notificationType) {
        this.notificationType = notificationType;
        this.context = context;
        loginRepo = LoginRepo.getInstance();
        loginRepo.setEmailId(UN);
        loginRepo.setPassWord(pw);
        if (validate() && checkConnection(context)) {
            getServerTime(context, LOGIN_TAG);
        }
    }


    public void proceessToUpdateUserProfile(Context context, String UN, String pw) {
        // Reset to false first, so an observer sees the change to true when the re-validation
        // succeeds.
        this.profileUpdated.setValue(false);
        this.context = context;
        loginRepo = LoginRepo.getInstance();
        loginRepo.setEmailId(UN);
        loginRepo.setPassWord(pw);
        if (validate() && checkConnection(context)) {
            getServerTime(context, UPDATE_PROFILE_TAG);
        }
    }

    private void onLoginSuccessful(LoginResponse loginResponse) {
        onLoginSuccessful(loginResponse, false);
    }

    /**
     * Stores the validated user in the repo and preferences; the flag selects between the
     * profile-update ending and the login ending.
     */
    private void onLoginSuccessful(LoginResponse loginResponse, boolean isProilfeUpdate) {
        Log.d("tom", "cclist json login response:" + loginResponse.toString());
        // Without a cost center list the loader is hidden, an alert is shown, and nothing is
        // stored and no navigation happens.
        if (loginResponse.getValidateUserResponse().getCostCenterList() == null) {
            isloderShows.setValue(false);
            showAlert(context.getString(R.string.alert_system_is_not_availabl_for_your_location),
                    context.getString(R.string.ALERT),
                    "");
        } else {
            // E-mail, password and alert ID are encrypted with key2 for storage in preferences,
            // while the repo keeps the plain values for later requests.
            String UN = Util.AES.encrypt(loginRepo.getEmailId(), Util.key2);
            String Pass = Util.AES.encrypt(loginRepo.getPassWord(), Util.key2);
            String alearID = Util.AES.encrypt(loginResponse.getValidateUserResponse().getAlertId(), Util.key2);
            loginRepo.setAlerId(loginResponse.getValidateUserResponse().getAlertId());
            loginRepo.setPatronId(loginResponse.getValidateUserResponse().getPatronId());
            loginRepo.setCostcenterDataBean(loginResponse.getValidateUserResponse().getCostCenterList());
            loginRepo.setfName(loginResponse.getValidateUserResponse().getFName());
            loginRepo.setlName(loginResponse.getValidateUserResponse().getLName());
            // The first cost center becomes the selected one.
            loginRepo.setSelectedCCBean(loginResponse.getValidateUserResponse()
                    .getCostCenterList().getCostCenter().get(0));
            // Any exception while reading the messages flag of the first cost center falls back to
            // N.
            try {
                loginRepo.setMessageON(loginResponse.getValidateUserResponse()
                        .getCostCenterList().getCostCenter().get(0).getMessagesOn());
            } catch (Exception e) {
                loginRepo.setMessageON("N");
            }
            // A profile update saves the credentials in one call and stops there; a login stores
            // them field by field and continues with device-token registration.
            if (isProilfeUpdate) {
                new SharedPrefManager(context).getLoginPref().saveUserCredentials(true, UN, Pass, alearID);
                profileUpdated.setValue(true);
            } else {
                SharedPrefManager sharedPrefManager = new SharedPrefManager(context);
                sharedPrefManager.getLoginPref().setUserName(UN);
                sharedPrefManager.getLoginPref().setPassword(Pass);
                sharedPrefManager.getLoginPref().setAlertID(alearID);
                processToRegisterToken();
                profileUpdated.setValue(true);
            }
        }
    }

    /**
     * First welcome dialog. Yes sets moveToMyAlert so the later navigation opens notification
     * preference creation, No shows a second note, and both paths fetch announcements.
     */
    private void showWelcomePopUp() {
        ((LoginActivity) context).showAlertDialog(new Dialog.OnPositivListener() {
            @Override
            public void onPositive() {
                moveToMyAlert = true;
                processToGetAnnouncements();
            }
        }, new Dialog.OnNegativeListener() {
            @Override
            public void onNegative() {
                showWelcomePopUp2();
            }
        }, context.getString(R.string.Welcome), context.getString(R.string.Would_you_like_to_create_review), context.getString(R.string.Yes).toUpperCase(new Locale("En")), context.getString(R.string.No).toUpperCase(new Locale("En")));
    }

    /**
     * Informational dialog with one OK button; it continues to the announcements request without
     * setting moveToMyAlert.
     */
    private void showWelcomePopUp2() {
        ((LoginActivity) context).showAlertDialog(new Dialog.OnPositivListener() {
            @Override
            public void onPositive() {
                processToGetAnnouncements();
            }
        }, context.getString(R.string.Welcome), context.getString(R.string.Note_You_can_set_your_notification_preferences), context.getString(R.string.ok).toUpperCase(new Locale("En")));

    }


    /**
     * Finishes the current screen and opens NavActivity; CLEAR_TASK together with NEW_TASK empties
     * the back stack, so Back does not return to login.
     */
    private void moveNext(String notificationType) {
        ((Activity) context).finish();
        Intent i = new Intent(context, NavActivity.class);
        // Passes the auto-login notification type, which is null after a manual login.
        i.putExtra("notification_type", notificationType);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

    /**
     * Same navigation as the overload, without the notification extra.
     */
    private void moveNext() {
        ((Activity) context).finish();
        Intent i = new Intent(context, NavActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

    /**
     * Opens the rating screen with the returned trips and hands over moveToMyAlert; the field is
     * cleared after the start so a later reply on this instance navigates normally.
     */
    private void moveToRating(GetTripsToRateResponse tripsToRateResponse, boolean moveToMyAlert) {
        ((Activity) context).finish();
        Intent i = new Intent(context, RatingActivity.class);
        i.putExtra("tripsBeans", tripsToRateResponse.getGetTripsToRateResponse().getRatetripData());
        i.putExtra("moveToMyAlert", moveToMyAlert);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
        this.moveToMyAlert = false;
    }

    /*  Opens the main screen with the notification preference creation shown
     * */
    private void moveMyAlert() {
        ((Activity) context).finish();
        Intent i = new Intent(context, NavActivity.class);
        i.putExtra("isCreateNotificationPref", true);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }


    /**
     * Uses no flags and does not finish the current screen, so the login screen stays underneath.
     */
    public void moveToResetPassword() {
        Intent i = new Intent(context, ResetPasswordActivity.class);
        context.startActivity(i);
    }

    /**
     * Routes each XML reply by its tag. Token registration, announcements and trips to rate have
     * their own branches, and every other tag, here LOGIN_TAG or UPDATE_PROFILE_TAG, is read as a
     * validate-user response.
     */
    @Override
    public void onTaskCompleted(String xmlString, String tag) {
        JSONObject xmlJSONObj = null;

        if (tag.equalsIgnoreCase(LoginActivity.REGISTER_DEVICE_TOKEN)) {
            Log.d("LoginVM", "onTaskCompleted: token register sucessfully.");
            // The patron ID stays 0 when it is missing or not numeric, such as null or an empty
            // string; a value such as 42 parses to 42.
            int patronId = 0;
            try {
                patronId = Integer.parseInt(LoginRepo.getInstance().getPatronId());
            } catch (Exception e) {

            }
            // The welcome pop-ups appear only on the first login of a user with a positive patron
            // ID, after which the logged-in flag is saved; every other case goes straight to
            // announcements.
            if (!new SharedPrefManager(context).getLoginPref().IsUserLoggedIn() && patronId > 0) {
                showWelcomePopUp();
                new SharedPrefManager(context).getLoginPref().setIsUserLoggedIn(true);
            } else processToGetAnnouncements();
        } else if (tag.equalsIgnoreCase(GET_ANNOUNCEMENTS)) {
            onGetAnnouncements(xmlString);
        } else if (tag.equalsIgnoreCase(LoginActivity.TRIPS_TO_RATE_TAG)) {
            try {
                // XML is converted to JSON before Gson reads it; any conversion failure leaves the
                // object null, and onException reports it.
                XmlToJson xmlToJson = new XmlToJson.Builder(xmlString).build();

                xmlJSONObj = xmlToJson.toJson();
            } catch (Exception e) {
            }
            if (xmlJSONObj == null) {
                onException(xmlString, tag);
                return;
            }

            Log.d("TOM", "trip to rate response" + xmlJSONObj.toString());
            GetTripsToRateResponse tripsToRateResponse = new Gson().fromJson(xmlJSONObj.toString(), GetTripsToRateResponse.class);
            // OK with the no-records message skips rating and navigates, OK with trips opens the
            // rating screen, and any other result shows the server message as an alert.
            if (tripsToRateResponse.getGetTripsToRateResponse().getResult().equalsIgnoreCase("OK")) {
                if (tripsToRateResponse.getGetTripsToRateResponse().getMessage().trim().contains("No Record(s) Found.")) {
                    if (moveToMyAlert) moveMyAlert();
                    else moveNext(notificationType);
                } else moveToRating(tripsToRateResponse, moveToMyAlert);
            } else {
                isloderShows.setValue(false);
                error.setShow(true);
                // The server sends line breaks as a literal backslash followed by n; each becomes
                // two HTML breaks, so A\nB turns into A<br/><br/>B.
                String msg = tripsToRateResponse.getGetTripsToRateResponse().getMessage().replace("\\n", "<br/><br/>");
                error.setTitle(context.getResources().getString(R.string.ALERT));
                error.setMessage(msg);
                error.setAlert(true);
                showErros.setValue(error);
            }
        } else {
            try {
                XmlToJson xmlToJson = new XmlToJson.Builder(xmlString).build();

                xmlJSONObj = xmlToJson.toJson();
            } catch (Exception e) {
            }
            if (xmlJSONObj == null) {
                onException(xmlString, tag);
                return;
            }


            // A single CostCenter arrives as an object; wrap it in an array so Gson can read it as a list
            try {
                // A missing ValidateUserResponse or CostCenterList throws here and is only logged,
                // leaving the JSON as converted.
                JSONObject jsonObject = (JSONObject) xmlJSONObj.get("ValidateUserResponse");
                JSONObject costCenterList = (JSONObject) jsonObject.get("CostCenterList");
                try {
                    // getJSONArray throws JSONException when the value is a single object, which
                    // triggers the wrapping below; with two or more elements it succeeds and
                    // nothing changes.
                    costCenterList.getJSONArray("CostCenter");
                } catch (JSONException e) {
                    e.printStackTrace();
                    JSONArray jsonArray = new JSONArray();
                    try {
                        jsonArray.put(costCenterList.get("CostCenter"));
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    // The old key is removed before the array is put under the same name.
                    costCenterList.remove("CostCenter");
                    try {
                        costCenterList.put("CostCenter", jsonArray);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            Log.d("TOM", xmlJSONObj.toString());
            // Result OK hands the model to onLoginSuccessful, marked as a profile update only for
            // UPDATE_PROFILE_TAG; FAIL shows the server message; any other result shows a generic
            // error as a non-alert.
            LoginResponse loginModel = new Gson().fromJson(xmlJSONObj.toString(), LoginResponse.class);
            if (loginModel.getValidateUserResponse().getResult().equalsIgnoreCase("OK")) {
                if (tag.equalsIgnoreCase(UPDATE_PROFILE_TAG))
                    onLoginSuccessful(loginModel, true);
                else {
                    onLoginSuccessful(loginModel);
                }
            } else if (loginModel.getValidateUserResponse().getResult().equalsIgnoreCase("FAIL")) {
                isloderShows.setValue(false);
                error.setShow(true);
                String msg = loginModel.getValidateUserResponse().getMessage().replace("\\n", "<br/><br/>");
                // An empty failure message is replaced by the invalid-credentials text.
                if (msg.equalsIgnoreCase("") || msg.length() == 0)
                    msg = context.getString(R.string.Invalid_credentials);
                error.setTitle(context.getString(R.string.login_alert_title));
                error.setMessage(msg);
                error.setAlert(true);
                showErros.setValue(error);
            } else {
                isloderShows.setValue(false);
                error.setShow(true);
                error.setMessage(context.getString(R.string.exception_error));
                error.setTitle(context.getString(R.string.login_alert_title));
                error.setAlert(false);
                showErros.setValue(error);
            }
        }
    }

    /**
     * Parses the announcements reply, stores the list in the repo, then performs the final
     * navigation of the login flow.
     */
    private void onGetAnnouncements(String xmlString) {
        JSONObject xmlJSONObj = null;
        try {
            XmlToJson xmlToJson = new XmlToJson.Builder(xmlString).build();

            xmlJSONObj = xmlToJson.toJson();
        } catch (Exception e) {
        }
        if (xmlJSONObj == null) {
            onException(xmlString, GET_ANNOUNCEMENTS);
            return;
        }

        // A single AnnouncementData arrives as an object; wrap it in an array so Gson can read it as a list
        try {
            // If AnnouncementData is a single object, getJSONArray throws, and the object is
            // wrapped in an array and put back under GetAnnouncementsListResponse. If
            // AnnouncementData is absent, the inner lookup throws too and the JSON stays as
            // converted.
            JSONObject jsonObject = xmlJSONObj.getJSONObject("GetAnnouncementsListResponse");
            jsonObject.getJSONArray("AnnouncementData");
        } catch (JSONException e) {
            e.printStackTrace();
            JSONArray jsonArray = new JSONArray();
            try {
                jsonArray.put(xmlJSONObj.getJSONObject("GetAnnouncementsListResponse").getJSONObject("AnnouncementData"));
                xmlJSONObj.remove("AnnouncementData");
                xmlJSONObj.getJSONObject("GetAnnouncementsListResponse").put("AnnouncementData", jsonArray);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        Log.d("TOM", "onGetAnnouncements" + xmlJSONObj.toString());
        GetAnnouncementsResponse getAnnouncementsResponse = new Gson().fromJson(xmlJSONObj.toString(), GetAnnouncementsResponse.class);
        if (getAnnouncementsResponse.getGetAnnouncementsListResponse().getResult().equalsIgnoreCase("OK")) {
            LoginRepo.getInstance().setAnnouncementDataBeanList(getAnnouncementsResponse.getGetAnnouncementsListResponse().getAnnouncementData());
            // The no-records message clears the stored list to null; otherwise the news flag is
            // reset to false and the list is stored.
            if (getAnnouncementsResponse.getGetAnnouncementsListResponse().getMessage().trim().contains("No Record(s) Found.")) {
                LoginRepo.getInstance().setAnnouncementDataBeanList(null);
            } else {
                LoginRepo.getInstance().setNewsRed(false);
                LoginRepo.getInstance().setAnnouncementDataBeanList(getAnnouncementsResponse.getGetAnnouncementsListResponse().getAnnouncementData());
            }
            // Both outcomes of an OK reply navigate, to preference creation only when the first
            // welcome pop-up was accepted.
            if (moveToMyAlert) moveMyAlert();
            else moveNext(notificationType);

        } else {
            isloderShows.setValue(false);
            error.setShow(true);
            String msg = getAnnouncementsResponse.getGetAnnouncementsListResponse().getMessage().replace("\\n", "<br/><br/>");
            error.setTitle(context.getString(R.string.ALERT));
            error.setMessage(msg);
            error.setAlert(true);
            showErros.setValue(error);
        }
    }

    /**
     * Called when a request fails or a reply cannot be parsed; it shows the generic error text and
     * records the tag so the observer knows which request failed.
     */
    @Override
    public void onException(String exception, String tag) {
        isloderShows.setValue(false);
        error.setShow(true);
        error.setMessage(context.getString(R.string.exception_error));
        error.setTag(tag);
        showErros.setValue(error);
    }

    /**
     * Shows the error text supplied by the task as it is, together with the request's tag.
     */
    @Override
    public void onError(String error, String tag) {
        isloderShows.setValue(false);
        this.error.setShow(true);
        this.error.setMessage(error);
        this.error.setTag(tag);
        showErros.setValue(this.error);
    }

    /**
     * Second step of every chain: stores the session ID, then sends the request that matches the
     * tag; the builders read sessionID, so it is assigned first.
     */
    @Override
    public void OnSaveSession(String tag, String sessionID) {
        this.sessionID = sessionID;
        if (tag.equalsIgnoreCase(LOGIN_TAG))
            validateUser();
        if (tag.equalsIgnoreCase(LoginActivity.REGISTER_DEVICE_TOKEN))
            registerDeviceToken();
        if (tag.equalsIgnoreCase(UPDATE_PROFILE_TAG))
            validateUser(UPDATE_PROFILE_TAG);
        if (tag.equalsIgnoreCase(LoginActivity.TRIPS_TO_RATE_TAG))
            getTripsToRate(LoginActivity.TRIPS_TO_RATE_TAG);
        if (tag.equalsIgnoreCase(GET_ANNOUNCEMENTS))
            getAnnouncements(tag);
    }

    /**
     * First callback of every chain: on success it asks for a session ID keyed by the repo's
     * e-mail and passes the tag on; on failure this method does nothing.
     */
    @Override
    public void OnGetServerTime(boolean isSuccess, String tag) {
        if (isSuccess) {
            if (tag.equalsIgnoreCase(LOGIN_TAG))
                saveSessionID(context, loginRepo.getEmailId(), LOGIN_TAG);
            if (tag.equalsIgnoreCase(LoginActivity.REGISTER_DEVICE_TOKEN))
                saveSessionID(context, loginRepo.getEmailId(), LoginActivity.REGISTER_DEVICE_TOKEN);
            if (tag.equalsIgnoreCase(UPDATE_PROFILE_TAG))
                saveSessionID(context, loginRepo.getEmailId(), UPDATE_PROFILE_TAG);
            if (tag.equalsIgnoreCase(LoginActivity.TRIPS_TO_RATE_TAG))
                saveSessionID(context, loginRepo.getEmailId(), tag);
            if (tag.equalsIgnoreCase(GET_ANNOUNCEMENTS))
                saveSessionID(context, loginRepo.getEmailId(), tag);
        }
    }
}
