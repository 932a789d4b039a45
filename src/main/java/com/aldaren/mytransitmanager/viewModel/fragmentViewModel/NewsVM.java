/*
 * Fetches the user's announcements from a web service and publishes them to observers through
 * LiveData, with loader state and errors going out through the inherited LiveData. A load is a
 * chain of callbacks. processToGetAnnouncements stores the context and asks for the server time.
 * OnGetServerTime then requests a session for the GET_ANNOUNCEMENTS tag, and OnSaveSession keeps
 * the returned session in a field and calls getAnnouncements, which posts the request through
 * AsyncTaskSingleExecutor. onTaskCompleted hands the XML reply to onGetAnnouncements. The context
 * and session fields are shared along the chain, so processToGetAnnouncements must run first;
 * parsed results are also copied into LoginRepo.
 */
package com.aldaren.mytransitmanager.viewModel.fragmentViewModel;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.GetAnnouncementsResponse;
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

public class NewsVM extends BaseViewModel implements AsyncTaskManager.OnTaskCompletedListner {
    public static final String GET_ANNOUNCEMENTS = "GetAnnouncements";
    /**
     * Holds the latest announcement list; a null value is published when the service reports no
     * records.
     */
    public MutableLiveData<List<GetAnnouncementsResponse.GetAnnouncementsListResponseBean.AnnouncementDataBean>> listMutableLiveData;
    Context context;
    private String sessionID;

    public NewsVM() {
        listMutableLiveData = new MutableLiveData<>();
    }

    public LiveData<List<GetAnnouncementsResponse.GetAnnouncementsListResponseBean.AnnouncementDataBean>> getNewsList() {
        return listMutableLiveData;
    }

    public void processToGetAnnouncements(Context context) {
        // Without a connection nothing is requested and the stored context is left unchanged.
        if (checkConnection(context)) {
            this.context = context;
            getServerTime(context, GET_ANNOUNCEMENTS);
        }
    }

    public void getAnnouncements(String tag) {

        String url;
        // The test switch takes the URL from DynamicConfig, otherwise a built-in encrypted URL is
        // used; both are decrypted with Util.key1.
        if (DynamicConfig.getInstance().isSwitchedToTest) {
            url = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        } else {
            url = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        }

        // The validation code is stored encrypted and decrypted with Util.key1 on every call.
        String ApiKey = Util.AES.decrypt("1H4tAvxSiqvBgRsFqTD2JQse4Tm5BEmuKy7un0RH6D2hSbj1azWY5SDLTDS4kwNGpnmQSuxifdXh\n" +
                "Lpb+QLTvfg==", Util.key1);

        String sessionId;
        sessionId = new SharedPrefManager(context).getSessionId();

        sessionId = Util.AES.decrypt(sessionId, Util.key2);
        HashMap<String, String> map = new HashMap<>();

        map.put("sValidationCode", ApiKey);
        map.put("nRegionId", "1");
        map.put("sSessionCostCenterID", "MTM ");
        // sToken carries the session value that OnSaveSession stored in the sessionID field.
        map.put("sToken", sessionID);
        map.put("nUserID", "0");
        map.put("sEmailId", LoginRepo.getInstance().getEmailId());
        map.put("sPassword", LoginRepo.getInstance().getPassWord());
        map.put("nAlertUserId", LoginRepo.getInstance().getAlerId());

        // This object is passed as the listener; onTaskCompleted below handles the reply for the
        // GET_ANNOUNCEMENTS tag.
        AsyncTaskSingleExecutor.execute(context, this, GET_ANNOUNCEMENTS, url, map, tag);
    }

    private void onGetAnnouncements(String data) {
        JSONObject jsonObject = null;
        try {
            // The reply is XML; any conversion failure leaves jsonObject null, which is handled
            // like an exception just below.
            jsonObject = new XmlToJson.Builder(data).build().toJson();

        } catch (Exception e) {
        }
        if (jsonObject == null) {
            onException(data, GET_ANNOUNCEMENTS);
            return;
        }

        try {
            // Only whether this lookup throws matters: it throws when AnnouncementData is not
            // already an array.
            jsonObject.getJSONObject("GetAnnouncementsListResponse").getJSONArray("AnnouncementData");
        } catch (JSONException e) {

            e.printStackTrace();
            // a single AnnouncementData entry comes as an object; wrap it in an array
            JSONArray announcementDataJsonArray = new JSONArray();
            try {
                JSONObject announcementDataObj = jsonObject.getJSONObject("GetAnnouncementsListResponse").getJSONObject("AnnouncementData");
                announcementDataJsonArray.put(announcementDataObj);
                jsonObject.remove("AnnouncementData");
                // put replaces the single object under the response key with a one-element array,
                // so Gson sees a list either way; if AnnouncementData is missing entirely, the
                // inner exception is only logged.
                jsonObject.getJSONObject("GetAnnouncementsListResponse").put("AnnouncementData", announcementDataJsonArray);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        Log.d("TOM", "onGetAnnouncements" + jsonObject.toString());


        GetAnnouncementsResponse getAnnouncementsResponse = new Gson().fromJson(jsonObject.toString(), GetAnnouncementsResponse.class);
        // Result is compared case-insensitively, so "ok" also counts as success.
        if (getAnnouncementsResponse.getGetAnnouncementsListResponse().getResult().equalsIgnoreCase("OK")) {
            isloderShows.setValue(false);
            LoginRepo.getInstance().setAnnouncementDataBeanList(getAnnouncementsResponse.getGetAnnouncementsListResponse().getAnnouncementData());
            // A success reply can still carry no records; that case is recognised only by the
            // message text and clears both the LoginRepo copy and the LiveData.
            if (getAnnouncementsResponse.getGetAnnouncementsListResponse().getMessage().trim().contains("No Record(s) Found.")) {
                LoginRepo.getInstance().setAnnouncementDataBeanList(null);
                listMutableLiveData.setValue(null);
            } else {
                // When records exist the news flag in LoginRepo is set to false before the list is
                // published.
                LoginRepo.getInstance().setNewsRed(false);
                LoginRepo.getInstance().setAnnouncementDataBeanList(getAnnouncementsResponse.getGetAnnouncementsListResponse().getAnnouncementData());
                listMutableLiveData.setValue(getAnnouncementsResponse.getGetAnnouncementsListResponse().getAnnouncementData());

            }

        } else {
            isloderShows.setValue(false);
            error.setShow(true);
            // Each two-character sequence of backslash and n in the message becomes two HTML line
            // breaks.
            String message = getAnnouncementsResponse.getGetAnnouncementsListResponse().getMessage().replace("\\n","<br/><br/>");
            error.setTitle(context.getString(R.string.ALERT));
            error.setMessage(message);
            error.setAlert(true);
            showErros.setValue(error);
        }
    }

    @Override
    public void OnSaveSession(String tag, String result) {
        // The session is saved before the tag check because getAnnouncements reads it from this
        // field rather than from a parameter.
        this.sessionID = result;
        if (tag.equalsIgnoreCase(GET_ANNOUNCEMENTS)) {

            getAnnouncements(tag);
        }
    }

    @Override
    public void OnGetServerTime(boolean success, String tag) {

        // Only the GET_ANNOUNCEMENTS tag moves on to the session request; the success flag is not
        // consulted, so the chain continues either way.
        if (tag.equalsIgnoreCase(GET_ANNOUNCEMENTS)) {
            saveSessionID(context, LoginRepo.getInstance().getEmailId(), tag);

        }
    }

    @Override
    public void onTaskCompleted(String data, String tag) {

        if (tag.equalsIgnoreCase(GET_ANNOUNCEMENTS)) {
            onGetAnnouncements(data);
        }
    }

    @Override
    public void onException(String data, String tag) {
        // Shows a generic exception message instead of the raw data; the tag tells the observer
        // which request failed.
        isloderShows.setValue(false);
        error.setShow(true);
        error.setMessage(context.getString(R.string.exception_error));
        error.setTag(tag);
        showErros.setValue(error);
    }

    @Override
    public void onError(String errorMessage, String tag) {
        isloderShows.setValue(false);
        error.setShow(true);
        error.setMessage(errorMessage);
        error.setTag(tag);
        showErros.setValue(error);
    }
}
