/*
 * Sends the feedback typed into FeedbackFragment's text field and reports the result as an alert
 * through the shared error LiveData. proccedToSendFeedBack validates the field and then runs the
 * common chain: getServerTime, OnGetServerTime calling saveSessionID, and OnSaveSession building
 * the form in sendFeedback. onTaskCompleted then parses the XML reply. init must be called first
 * with the FeedbackFragment, since validation and the form read its field directly.
 */
package com.aldaren.mytransitmanager.viewModel.fragmentViewModel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.fragment.FeedbackFragment;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.SendFeedbackResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.BaseViewModel;
import com.aldaren.mytransitmanager.webservices.AsyncTaskManager;
import com.aldaren.mytransitmanager.webservices.AsyncTaskSingleExecutor;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedBackVM extends BaseViewModel implements AsyncTaskManager.OnTaskCompletedListner {
    Context context;
    Fragment fragment;
    String sessionID;

    public void init(Fragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    /**
     * Hides the keyboard first; an empty field or a missing connection stops here, otherwise the
     * SEEND_FEED_BACK tag starts the chain.
     */
    public void proccedToSendFeedBack(Context context) {
        this.context = context;
        Util.hideKeyboard((Activity) context);
        if (validate()) {
            if (checkConnection(context)) {
                getServerTime(context, FeedbackFragment.SEEND_FEED_BACK);
            }
        }
    }

    /**
     * Whitespace-only text counts as empty; the field gets focus and an inline error, and false
     * stops the send.
     */
    public boolean validate() {
        if (((FeedbackFragment) fragment).editTextFeedback.getText().toString().trim().isEmpty()) {
            ((FeedbackFragment) fragment).editTextFeedback.requestFocus();
            ((FeedbackFragment) fragment).editTextFeedback.setError("Enter feedback");
            return false;
        }
        return true;
    }

    /**
     * Runs from OnSaveSession with sessionID set; the text is sent untrimmed after a fixed version
     * prefix, and the cost center is the first one in LoginRepo's list, so that list must not be
     * empty.
     */
    public void sendFeedback(String apiName) {
        String url;
        if (DynamicConfig.getInstance().isSwitchedToTest) {
            url = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        } else {
            url = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        }
        String sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);

        HashMap<String, String> map = new HashMap<>();
        map.put("sValidationCode", sValidationCode);
        map.put("nRegionId", "1");
        map.put("sSessionCostCenterID", "MTM ");
        map.put("sToken", sessionID);
        map.put("nUserID", "0");
        map.put("sFeedbackMessage","(Android App Version 20.2): "+((FeedbackFragment) fragment).editTextFeedback.getText().toString());
        map.put("nAlertUserId", LoginRepo.getInstance().getAlerId());
        map.put("sCostCenter", LoginRepo.getInstance().getCostcenterDataBean().getCostCenter().get(0).getId());
        AsyncTaskSingleExecutor.execute(context, this, "SendFeedback", url, map, apiName);
    }

    @Override
    public void OnSaveSession(String apiName, String sessionId) {
        this.sessionID = sessionId;
        if (apiName.equalsIgnoreCase(FeedbackFragment.SEEND_FEED_BACK)) {
            sendFeedback(FeedbackFragment.SEEND_FEED_BACK);
        }
    }

    @Override
    public void OnGetServerTime(boolean isSuccess, String apiName) {
        // Needs both a successful server-time call and the feedback tag; otherwise nothing is
        // sent.
        if (isSuccess && apiName.equalsIgnoreCase(FeedbackFragment.SEEND_FEED_BACK)) {
            saveSessionID(context, LoginRepo.getInstance().getEmailId(), FeedbackFragment.SEEND_FEED_BACK);
        }
    }

    @Override
    public void onTaskCompleted(String result, String apiName) {
        if (apiName.equalsIgnoreCase(FeedbackFragment.SEEND_FEED_BACK)) {
            JSONObject jsonObject = null;
            try {
                XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                jsonObject = xmlToJson.toJson();
            } catch (Exception e) {

            }
            // A reply that can't be read is shown as the generic error.
            if (jsonObject == null) {
                onException(result, apiName);
                return;
            }
            Log.d("TOM", jsonObject.toString());
            Gson gson = new Gson();
            SendFeedbackResponse response = gson.fromJson(jsonObject.toString(), SendFeedbackResponse.class);


            // The title is cleared because onException and onError set "Alert" on the same shared
            // error object.
            error.setTitle("");
            if (response.getSendFeedbackResponse().getResult().equalsIgnoreCase("OK")) {
                error.setTag(FeedbackFragment.FEEDBACK_SUCCESSUFLLY);
            } else {
                error.setTag(apiName);
            }
            isloderShows.setValue(false);
            error.setShow(true);
            error.setAlert(true);
            error.setMessage(response.getSendFeedbackResponse().getMessage());
            showErros.setValue(error);
        }
    }

    @Override
    public void onException(String error, String apiName) {
        this.error.setTitle("Alert");
        isloderShows.setValue(false);
        this.error.setShow(true);
        this.error.setMessage(context.getString(R.string.exception_error));
        this.error.setTag(apiName);
        showErros.setValue(this.error);
    }

    @Override
    public void onError(String error, String apiName) {
        isloderShows.setValue(false);
        this.error.setTitle("Alert");
        this.error.setShow(true);
        this.error.setMessage(error);
        this.error.setTag(apiName);
        showErros.setValue(this.error);
    }
}
