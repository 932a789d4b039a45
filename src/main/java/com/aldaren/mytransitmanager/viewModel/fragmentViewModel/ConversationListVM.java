/*
 * Drives the conversation list screen: it fetches the user's conversations or creates a new one by
 * posting form parameters to a web service, then turns the XML reply into LiveData for the view.
 * Each request runs as a callback chain. A procced method checks the connection and calls
 * getServerTime with a task tag, and OnGetServerTime asks for a session id. OnSaveSession then
 * stores that id and sends the matching request, and onTaskCompleted routes the reply by tag. The
 * fields context, sessionID and subject carry state between these steps, so a procced method must
 * run first. While open conversations are shown, each successful fetch schedules another one after
 * 30 seconds on a background thread.
 */
package com.aldaren.mytransitmanager.viewModel.fragmentViewModel;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.fragment.ConversationFragment;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.ConversationsListResponse;
import com.aldaren.mytransitmanager.model.response.SaveConversationsResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.BaseViewModel;
import com.aldaren.mytransitmanager.webservices.AsyncTaskManager;
import com.aldaren.mytransitmanager.webservices.AsyncTaskSingleExecutor;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for the server-time, session and request callbacks, so every reply
 * arrives here and is told apart only by its tag string.
 */
public class ConversationListVM extends BaseViewModel implements AsyncTaskManager.OnTaskCompletedListner {

    /**
     * Task tags that double as the switch labels in OnSaveSession and are matched
     * case-insensitively in onTaskCompleted, so the two must stay distinct.
     */
    public static final String GET_CONVERSATIONS = "getConversation";
    public static final String SAVE_CONVERSATIONS = "saveConversations";
    /**
     * Set to null when the server reports no records; getConversationsList exposes this same
     * object as read-only LiveData.
     */
    public MutableLiveData<List<ConversationsListResponse.GetConversationsListResponseBean.ConversationsBean>> listMutableLiveData = new MutableLiveData<>();
    /**
     * True while a request is in flight; cleared on every reply, error or exception.
     */
    private MutableLiveData<Boolean> showWaiting = new MutableLiveData<>();
    /**
     * Shown only when a successful fetch reports no records, and reset to false before each new
     * request.
     */
    private MutableLiveData<Boolean> showNoRecord = new MutableLiveData<>();
    /**
     * Stored by each procced call and used later by the callbacks for strings, preferences,
     * UI-thread posting and casts to BaseActivity or NavActivity, so it must be an activity of
     * those types.
     */
    private Context context;
    /**
     * Filled only by OnSaveSession and sent as sToken; it is null until the first session
     * callback.
     */
    private String sessionID;
    /**
     * Kept from proccedSaveConversations so the save request and the new fragment's arguments use
     * the same subject.
     */
    private String subject;
    /**
     * Chooses open ("o") or closed ("c") conversations and, when true, keeps the 30-second refresh
     * going.
     */
    boolean isOpen = true;
    /**
     * Holds the pending delayed refresh; each call to the delayed getConversations replaces it, so
     * stopTimer reaches only the newest thread.
     */
    Thread thread;
    /**
     * Held so the positive handler can dismiss the dialog it belongs to.
     */
    private AlertDialog dialog;

    public LiveData<List<ConversationsListResponse.GetConversationsListResponseBean.ConversationsBean>> getConversationsList() {
        return listMutableLiveData;
    }

    public LiveData<Boolean> isWaitingShow() {
        return showWaiting;
    }

    public LiveData<Boolean> isNoRecordShow() {
        return showNoRecord;
    }

    /**
     * Starts the fetch chain; with no connection, nothing is sent and the flags keep their current
     * values.
     */
    public void proccedToGetConversations(Context context) {
        this.context = context;
        if (checkConnection(context)) {
            showNoRecord.setValue(false);
            showWaiting.setValue(true);
            getServerTime(context, GET_CONVERSATIONS);
        }
    }

    /**
     * Runs the same chain as proccedToGetConversations but tags it for saving; the subject is not
     * checked, so it may be empty.
     */
    public void proccedSaveConversations(Context context, String subject) {
        this.context = context;
        this.subject = subject;
        if (checkConnection(context)) {
            showNoRecord.setValue(false);
            showWaiting.setValue(true);
            getServerTime(context, SAVE_CONVERSATIONS);
        }
    }

    /**
     * Takes effect on the next request and on whether the next refresh is scheduled; a refresh
     * that is already sleeping still fires.
     */
    public void setChatOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }


    /**
     * Builds the fetch request. When switched to test, the URL comes from DynamicConfig; otherwise
     * it comes from a fixed encrypted value. Both are decrypted with key1. Needs sessionID from
     * OnSaveSession and a selected cost center in LoginRepo.
     */
    public void getConversations(String taskName) {
        String url;
        if (DynamicConfig.getInstance().isSwitchedToTest)
            url = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        else
            url = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);

        String sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\n" +
                "Lpb+QLTvfg==", Util.key1);

        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);

        HashMap<String, String> params = new HashMap<>();
        params.put("sValidationCode", sValidationCode);
        params.put("nRegionId", "1");
        params.put("sSessionCostCenterID", "MTM ");
        params.put("sToken", sessionID);
        params.put("nUserID", "0");
        params.put("sEmailId", LoginRepo.getInstance().getEmailId());
        params.put("sPassword", LoginRepo.getInstance().getPassWord());
        params.put("nAlertUserId", LoginRepo.getInstance().getAlerId());
        // Throws if no cost center has been selected in LoginRepo.
        params.put("sCostCenter", LoginRepo.getInstance().getSelectedCCBean().getId());

        if (isOpen)
            params.put("sOpenClosed", "o");
        else
            params.put("sOpenClosed", "c");

        params.put("sSourceType", "MYTM");
        // Passes this as the listener, and taskName becomes the tag that onTaskCompleted uses to
        // route the reply.
        AsyncTaskSingleExecutor.execute(context, this, "GetConversations",
                url, params, taskName);
    }

    /**
     * Builds the create request with the same URL and credentials as the fetch. It sends the cost
     * center as sCostCenterID rather than sCostCenter and adds the stored subject and fixed
     * creator and source fields.
     */
    public void saveConversations(String taskName) {
        String url;
        if (DynamicConfig.getInstance().isSwitchedToTest)
            url = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        else
            url = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);

        String sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\n" +
                "Lpb+QLTvfg==", Util.key1);
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);

        HashMap<String, String> params = new HashMap<>();
        params.put("sValidationCode", sValidationCode);
        params.put("nRegionId", "1");
        params.put("sSessionCostCenterID", "MTM ");
        params.put("sToken", sessionID);
        params.put("nUserID", "0");
        params.put("sEmailId", LoginRepo.getInstance().getEmailId());
        params.put("sPassword", LoginRepo.getInstance().getPassWord());
        params.put("sCostCenterID", LoginRepo.getInstance().getSelectedCCBean().getId());
        params.put("sSubject", subject);
        params.put("nAlertUserId", LoginRepo.getInstance().getAlerId());
        params.put("sCreatedBy", "A");
        params.put("sSourceDevice", "MYTM");
        params.put("sApplication", "MyTM");

        AsyncTaskSingleExecutor.execute(context, this, "SaveConversations",
                url, params, taskName);
    }

    // Waits for the given delay on a background thread, then requests the conversations again on the UI thread.
    public void getConversations(long dalayTime, String tag) {

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Because sleep is static, this pauses the background thread itself; an
                    // interrupt from stopTimer ends the wait here, and no request is sent.
                    thread.sleep(dalayTime);
                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // LiveData.setValue must run on the main thread, which is why this
                            // work is posted through runOnUiThread.
                            showNoRecord.setValue(false);
                            showWaiting.setValue(true);
                            getServerTime(context, tag);
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
        thread.start();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Interrupts any pending refresh so it cannot call back into a cleared view model.
        stopTimer();
    }

    public void stopTimer() {
        if (thread != null)
            thread.interrupt();
    }

    /**
     * Inflates the subject input and shows it in NavActivity's alert. On Add, it starts the save
     * chain with the typed text and dismisses the dialog; Cancel does nothing here. Returns the
     * inflated view.
     */
    public View showSubjectDialog(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.conversation_subject_custom_dialog, null, false);
        final EditText editText = view.findViewById(R.id.edit_text);
        dialog = ((NavActivity) context).showCustomeAlert(new Dialog.OnPositivListener() {
                    @Override
                    public void onPositive() {
                        proccedSaveConversations(context, editText.getText().toString());
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
                }, new Dialog.OnNegativeListener() {
                    @Override
                    public void onNegative() {

                    }
                }, "New Conversation", view,
                "Add", "Cancel");
        return view;
    }

    /**
     * Parses the XML fetch reply, sending a failed conversion to onException. A success result
     * shows either the list or the no-record state and, while open, schedules the next fetch 30
     * seconds later. Any other result shows the server message as an alert.
     */
    private void onGetConversations(String response, String tag) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new XmlToJson.Builder(response).build().toJson();
        } catch (Exception e) {

        }
        // A reply that can't be read shows the generic error, as a failed call does.
        if (jsonObject == null) {
            onException(response, tag);
            return;
        }
        // A single conversation comes back as an object, not an array; wrap it so Gson can parse a list.
        try {
            JSONArray jsonArray = jsonObject.getJSONObject("GetConversationsListResponse")
                    .getJSONArray("Conversations");
        } catch (JSONException e) {
            e.printStackTrace();
            JSONArray jsonArray = new JSONArray();
            try {
                jsonArray.put(jsonObject.getJSONObject("GetConversationsListResponse")
                        .getJSONObject("Conversations"));
                jsonObject.remove("Conversations");
                jsonObject.getJSONObject("GetConversationsListResponse").put("Conversations", jsonArray);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        Log.d("TOM", "onGetConversationsList" + jsonObject.toString());
        ConversationsListResponse conversationListResponse = new Gson().fromJson(jsonObject.toString(),
                ConversationsListResponse.class);
        // The result is compared case-insensitively, so "ok" also counts as success. Example:
        // result OK with message "No Record(s) Found." clears the list, shows the empty state and
        // still schedules a refresh if the chat is open.
        if (conversationListResponse.getGetConversationsListResponse().getResult().equalsIgnoreCase("OK")) {
            isloderShows.setValue(false);
            showWaiting.setValue(false);
            if (conversationListResponse.getGetConversationsListResponse().getMessage().trim().contains("No Record(s) Found.")) {
                listMutableLiveData.setValue(null);
                showNoRecord.setValue(true);
            } else
                listMutableLiveData.setValue(conversationListResponse.getGetConversationsListResponse().getConversations());
            if (isOpen)
                getConversations(30000, tag);
        } else {
            showWaiting.setValue(false);
            isloderShows.setValue(false);
            error.setShow(true);
            // Each literal backslash followed by n becomes a double HTML line break; a message
            // like A\nB becomes A<br/><br/>B.
            String message = conversationListResponse.getGetConversationsListResponse().getMessage()
                    .replace("\\n", "<br/><br/>");
            error.setTitle("Alert");
            error.setMessage(message);
            error.setAlert(true);
            showErros.setValue(error);
        }
    }

    /**
     * On success, opens a ConversationFragment for the returned conversation id, marked open and
     * titled with the stored subject, in the main container. Otherwise it shows the server message
     * as an alert, as a failed fetch does.
     */
    private void onSaveConversation(String response, String tag) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new XmlToJson.Builder(response).build().toJson();
        } catch (Exception e) {
        }
        if (jsonObject == null) {
            onException(response, tag);
            return;
        }
        Log.d("TOM", "onGetAnnouncements" + jsonObject.toString());
        SaveConversationsResponse saveConversationsResponse = new Gson().fromJson(jsonObject.toString(),
                SaveConversationsResponse.class);
        if (saveConversationsResponse.getSaveConversationsListResponse().getResult().equalsIgnoreCase("OK")) {
            isloderShows.setValue(false);
            showWaiting.setValue(false);
            String conversationId = saveConversationsResponse
                    .getSaveConversationsListResponse().getConversationId();
            // The fragment reads its conversation id, open flag and subject from these bundle
            // keys.
            ConversationFragment conversationFragment = new ConversationFragment();
            Bundle bundle = new Bundle();
            bundle.putString("conversationId", conversationId);
            bundle.putBoolean("isOpen", true);
            bundle.putString("subject", subject);
            conversationFragment.setArguments(bundle);
            ((NavActivity) context).replaceFragment(R.id.main_container,
                    conversationFragment, true);
        } else {
            showWaiting.setValue(false);
            isloderShows.setValue(false);
            error.setShow(true);
            String message = saveConversationsResponse.getSaveConversationsListResponse().getMessage()
                    .replace("\\n", "<br/><br/>");
            error.setTitle("Alert");
            error.setMessage(message);
            error.setAlert(true);
            showErros.setValue(error);
        }
    }

    /**
     * Stores the session id for the request builders, then sends the request named by the task
     * tag; any other tag is ignored.
     */
    @Override
    public void OnSaveSession(String TasName, String SessionId) {
        this.sessionID = SessionId;
        Log.d("vision", "getSceduledTrip sessionId received");
        switch (TasName) {
            case GET_CONVERSATIONS:
                getConversations(TasName);
                break;
            case SAVE_CONVERSATIONS:
                saveConversations(TasName);
                break;
        }

    }

    @Override
    public void OnGetServerTime(boolean isSuccess, String tag) {
        // A failed server-time step ends the chain here without a session request.
        if (isSuccess) {
            saveSessionID(context, LoginRepo.getInstance().getEmailId(), tag);
        }
    }

    @Override
    public void onTaskCompleted(String result, String tag) {
        Log.d("ConversationListVM", "onTaskCompleted: " + result);
        // Routes by tag; a tag matching neither constant is only logged.
        if (tag.equalsIgnoreCase(GET_CONVERSATIONS)) {
            onGetConversations(result, tag);
        } else if (tag.equalsIgnoreCase(SAVE_CONVERSATIONS)) {
            onSaveConversation(result, tag);
        }
    }

    /**
     * Shows the generic exception text from resources instead of errMsg and records the tag on the
     * shared error before publishing it.
     */
    @Override
    public void onException(String errMsg, String tag) {
        showWaiting.setValue(false);
        isloderShows.setValue(false);
        error.setShow(true);
        error.setMessage(context.getString(R.string.exception_error));
        error.setTag(tag);
        showErros.setValue(error);
    }

    /**
     * Works like onException but shows the error message received rather than the resource text.
     */
    @Override
    public void onError(String errMsg, String tag) {
        showWaiting.setValue(false);
        isloderShows.setValue(false);
        error.setShow(true);
        error.setMessage(errMsg);
        error.setTag(tag);
        showErros.setValue(error);
    }
}
