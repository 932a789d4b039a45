/*
 * Drives a conversation screen: it fetches messages in batches after a cursor ID, appends them to
 * an observed list, polls again every 15 seconds while the conversation is open, and posts new
 * messages. Each request runs the same chain: a connection check and getServerTime, then
 * OnGetServerTime calls saveSessionID. Its OnSaveSession builds the form for the tagged call and
 * hands it to AsyncTaskSingleExecutor, and onTaskCompleted routes the XML reply by that tag. The
 * context, conversation ID, open flag and message text are kept in fields because the callbacks
 * that send the request receive only the tag.
 */
package com.aldaren.mytransitmanager.viewModel.fragmentViewModel;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.ConversationsMessageListRespons;
import com.aldaren.mytransitmanager.model.response.SaveConversationsMessageResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.BaseViewModel;
import com.aldaren.mytransitmanager.webservices.AsyncTaskManager;
import com.aldaren.mytransitmanager.webservices.AsyncTaskSingleExecutor;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationVM extends BaseViewModel implements AsyncTaskManager.OnTaskCompletedListner {
    /**
     * Tags carried unchanged through the callback chain; onTaskCompleted matches them ignoring
     * case.
     */
    public static final String GET_CONVERSATIONS_MESSAGE = "getConversationsMessage";
    private static final String SAVE_CONVERSATIONS_MESSAGE = "SaveConversationsMessage";
    /**
     * Messages received so far, in arrival order; each new batch is appended to the same list.
     */
    public MutableLiveData<List<ConversationsMessageListRespons.GetConversationsMessageListResponseBean.MessageListBean>> listMutableLiveData = new MutableLiveData();
    /**
     * The most recent poll thread; each scheduled poll replaces it, so stopTimer can interrupt
     * only the latest one.
     */
    Thread thread;
    private Context context;
    private MutableLiveData<Boolean> showWaiting = new MutableLiveData();
    private MutableLiveData<Boolean> showNoRecord = new MutableLiveData();
    private String sessionID;
    private MutableLiveData<Boolean> messageSending = new MutableLiveData();
    private boolean isOpen;
    private String conversationId;
    private String sMessage;

    public LiveData<List<ConversationsMessageListRespons.GetConversationsMessageListResponseBean.MessageListBean>> getConversationsList() {
        return listMutableLiveData;
    }

    public LiveData<Boolean> isWaitingShow() {
        return showWaiting;
    }

    public LiveData<Boolean> isNoRecordShow() {
        return showNoRecord;
    }

    public LiveData<Boolean> isMessageSending() {
        return messageSending;
    }


    /**
     * Cursor sent as nAfterMessageID; it is "0" before any batch has arrived and afterwards holds
     * the last message ID of the latest non-empty batch.
     */
    private String afterMessageId = "0";

    public String getLastMessageId() {
        return afterMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.afterMessageId = lastMessageId;
    }

    /**
     * Call when a conversation is opened: it stops any pending poll, resets the cursor to "0" and
     * clears the sending flag, but leaves the message list as it is.
     */
    public void init() {
        stopTimer();
        afterMessageId = "0";
        messageSending.setValue(false);
    }

    /**
     * Starts a fetch of messages after the cursor; without a connection nothing further happens
     * here and the flags are left unchanged.
     */
    public void proccedToGetConversationsMessage(Context context, String conversationId, boolean isOpen) {
        this.context = context;
        this.conversationId = conversationId;
        this.isOpen = isOpen;
        if (checkConnection(context)) {
            showNoRecord.setValue(false);
            showWaiting.setValue(true);
            getServerTime(context, GET_CONVERSATIONS_MESSAGE);
        }
    }

    /**
     * The sending flag is raised before the connection check, so it is set even when no request
     * goes out.
     */
    public void proccedToSaveConversationsMessage(Context context, String conversationId, boolean isOpen, String sMessage) {
        this.context = context;
        this.conversationId = conversationId;
        this.isOpen = isOpen;
        this.sMessage = sMessage;
        messageSending.setValue(true);
        if (checkConnection(context)) {
            // A poll firing during the save would cancel it; the save's own fetch re-arms polling.
            stopTimer();
            showNoRecord.setValue(false);
            showWaiting.setValue(true);
            getServerTime(context, SAVE_CONVERSATIONS_MESSAGE);
        }
    }

    /**
     * Runs only from OnSaveSession, so sessionID is already set; the message, conversation ID and
     * open flag come from fields set by proccedToSaveConversationsMessage, the user data from
     * LoginRepo.
     */
    private void saveConversationsMessagetag(String apiName) {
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
        map.put("sEmailId", LoginRepo.getInstance().getEmailId());
        map.put("sPassword", LoginRepo.getInstance().getPassWord());
        map.put("nConversationID", conversationId);
        map.put("nAlertUserId", LoginRepo.getInstance().getAlerId());
        map.put("sConversationMessage", sMessage);
        map.put("sCostCenterID", LoginRepo.getInstance().getSelectedCCBean().getId());
        map.put("sCreatedBy", "A");
        AsyncTaskSingleExecutor.execute(context, this, SAVE_CONVERSATIONS_MESSAGE, url, map, apiName);

    }

    /**
     * Builds the fetch form; nAfterMessageID carries the cursor, and onGetConversationsMessage
     * appends whatever the reply holds.
     */
    public void getGetConversationsMessage(String apiName) {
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
        map.put("sEmailId", LoginRepo.getInstance().getEmailId());
        map.put("sPassword", LoginRepo.getInstance().getPassWord());
        map.put("nConversationID", conversationId);
        map.put("nAfterMessageID", afterMessageId);
        AsyncTaskSingleExecutor.execute(context, this, "GetConversationsMessage", url, map, apiName);

    }

    /**
     * Schedules the next poll: a background thread sleeps dalayTime milliseconds, then on the UI
     * thread raises the waiting flag and restarts the server-time chain with apiName. The context
     * must be a BaseActivity for the cast. If stopTimer interrupts the sleep, InterruptedException
     * ends the thread and no fetch is made.
     */
    public void getConversationsMessage(long dalayTime, String apiName) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    thread.sleep(dalayTime);
                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNoRecord.setValue(false);
                            showWaiting.setValue(true);
                            getServerTime(context, apiName);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Interrupts the latest poll thread; before any poll has been scheduled this does nothing.
     */
    public void stopTimer() {
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Parses a fetch reply: XML to JSON, the MessageList fix-up, Gson mapping, then it appends the
     * messages, moves the cursor and re-arms polling.
     */
    private void onGetConversationsMessage(String xmlString, String apiName) {

        JSONObject jsonObject = null;
        try {
            XmlToJson xmlToJson = new XmlToJson.Builder(xmlString).build();
            jsonObject = xmlToJson.toJson();
        } catch (Exception e) {

        }
        // A reply that can't be read shows the generic error, as a failed call does.
        if (jsonObject == null) {
            onException(xmlString, apiName);
            return;
        }
        // A single MessageList entry comes back as an object; wrap it in an array for Gson
        try {
            JSONArray jsonArray = jsonObject.getJSONObject("GetConversationsMessageListResponse").getJSONArray("MessageList");
        } catch (JSONException e) {
            e.printStackTrace();
            JSONArray jsonArray = new JSONArray();
            try {
                // If MessageList is missing altogether, this lookup throws too and the JSON goes
                // to Gson as it came.
                jsonArray.put(jsonObject.getJSONObject("GetConversationsMessageListResponse").getJSONObject("MessageList"));
                jsonObject.getJSONObject("GetConversationsMessageListResponse").remove("MessageList");
                jsonObject.getJSONObject("GetConversationsMessageListResponse").put("MessageList", jsonArray);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }


        Log.d("TOM", "onGetConversationsMessage" + jsonObject.toString());
        Gson gson = new Gson();
        ConversationsMessageListRespons respons = gson.fromJson(jsonObject.toString(), ConversationsMessageListRespons.class);


        // Result "OK" covers both new messages and an empty batch; the no-record text in the
        // message tells them apart.
        if (respons.getGetConversationsMessageListResponse().getResult().equalsIgnoreCase("OK")) {
            isloderShows.setValue(false);
            showWaiting.setValue(false);
            if (!respons.getGetConversationsMessageListResponse().getMessage().trim().contains("No Record(s) Found.")) {
                // The first batch creates the list; later batches are appended to the same
                // instance and set again so observers are notified.
                if (listMutableLiveData.getValue() == null) {
                    List<ConversationsMessageListRespons.GetConversationsMessageListResponseBean.MessageListBean> list = new ArrayList<>();
                    list.addAll(respons.getGetConversationsMessageListResponse().getMessageList());
                    listMutableLiveData.setValue(list);
                } else {
                    List<ConversationsMessageListRespons.GetConversationsMessageListResponseBean.MessageListBean> list = listMutableLiveData.getValue();
                    list.addAll(respons.getGetConversationsMessageListResponse().getMessageList());
                    listMutableLiveData.setValue(list);

                }
                int listSize = respons.getGetConversationsMessageListResponse().getMessageList().size();
                // Example: a batch with IDs 41, 42, 43 moves the cursor to "43", so the next poll
                // sends nAfterMessageID 43.
                setLastMessageId(respons.getGetConversationsMessageListResponse().getMessageList().get(listSize - 1).getMessageId());


            }
            // Polling continues only while isOpen is true, even after an empty batch; reusing the
            // tag routes the next reply back here.
            if (isOpen) {
                getConversationsMessage(15000, apiName);
            }
        } else {
            showWaiting.setValue(false);
            isloderShows.setValue(false);
            error.setShow(true);
            // Each literal backslash-n in the server text becomes two HTML line breaks in the
            // alert.
            String msg = respons.getGetConversationsMessageListResponse().getMessage().replace("\\n", "<br/><br/>");
            error.setTitle("Alert");
            error.setMessage(msg);
            error.setAlert(true);
            showErros.setValue(error);
        }

    }

    /**
     * Handles the save reply; on OK the list is refreshed by an ordinary fetch from the current
     * cursor, so the posted message arrives like any other new one.
     */
    private void onSaveConversationsMessage(String xmlString, String apiName) {
        JSONObject jsonObject = null;
        try {
            XmlToJson xmlToJson = new XmlToJson.Builder(xmlString).build();
            jsonObject = xmlToJson.toJson();
        } catch (Exception e) {

        }
        // A reply that can't be read shows the generic error, as a failed call does.
        if (jsonObject == null) {
            onException(xmlString, apiName);
            return;
        }
        try {
            JSONArray jsonArray = jsonObject.getJSONObject("GetConversationsMessageListResponse").getJSONArray("MessageList");
        } catch (JSONException e) {
            e.printStackTrace();
            JSONArray jsonArray = new JSONArray();
            try {
                jsonArray.put(jsonObject.getJSONObject("GetConversationsMessageListResponse").getJSONObject("MessageList"));
                jsonObject.getJSONObject("GetConversationsMessageListResponse").remove("MessageList");
                jsonObject.getJSONObject("GetConversationsMessageListResponse").put("MessageList", jsonArray);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        Log.d("TOM", "onSaveConversationsMessage" + jsonObject.toString());
        Gson gson = new Gson();
        SaveConversationsMessageResponse response = gson.fromJson(jsonObject.toString(), SaveConversationsMessageResponse.class);

        if (response.getSaveConversationsMessageListResponse().getResult().equalsIgnoreCase("OK")) {
            showWaiting.setValue(false);
            isloderShows.setValue(false);
            messageSending.setValue(false);
            // Stops any poll started in the meantime, because the fetch below schedules its own.
            stopTimer();
            proccedToGetConversationsMessage(context, conversationId, isOpen);

        } else {
            showWaiting.setValue(false);
            isloderShows.setValue(false);
            error.setShow(true);
            String msg = response.getSaveConversationsMessageListResponse().getMessage().replace("\\n", "<br/><br/>");
            error.setTitle("Alert");
            error.setMessage(msg);
            error.setAlert(true);
            showErros.setValue(error);
        }

    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Interrupts a pending poll so that it does not fire after the ViewModel is cleared.
        stopTimer();
    }

    @Override
    public void OnSaveSession(String apiName, String sessionId) {
        this.sessionID = sessionId;
        Log.d("vision", "getSceduledTrip sessionId received");
        switch (apiName) {
            case ConversationVM.GET_CONVERSATIONS_MESSAGE:
                getGetConversationsMessage(apiName);
                break;
            case ConversationVM.SAVE_CONVERSATIONS_MESSAGE:
                saveConversationsMessagetag(apiName);
        }
    }

    @Override
    public void OnGetServerTime(boolean isSuccess, String apiName) {
        // Without the server time, the chain stops here and no request is sent.
        if (isSuccess) {
            saveSessionID(context, LoginRepo.getInstance().getEmailId(), apiName);
        }
    }

    @Override
    public void onTaskCompleted(String result, String apiName) {
        Log.d("ConversationsMessageVM", "onTaskCompleted: " + result);
        if (apiName.equalsIgnoreCase(GET_CONVERSATIONS_MESSAGE)) {
            onGetConversationsMessage(result, apiName);
        } else if (apiName.equalsIgnoreCase(SAVE_CONVERSATIONS_MESSAGE)) {

            onSaveConversationsMessage(result, apiName);
        }

    }

    @Override
    public void onException(String error, String apiName) {
        showWaiting.setValue(false);
        isloderShows.setValue(false);
        this.error.setShow(true);
        this.error.setMessage(context.getString(R.string.exception_error));
        this.error.setTag(apiName);
        showErros.setValue(this.error);
    }

    @Override
    public void onError(String error, String apiName) {

        showWaiting.setValue(false);
        isloderShows.setValue(false);
        this.error.setShow(true);
        this.error.setMessage(error);
        this.error.setTag(apiName);
        showErros.setValue(this.error);
    }
}
