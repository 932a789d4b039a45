/*
 * Backs the my-alerts screen by loading the user's alerts from a web service, deleting one on
 * request, and copying a chosen alert into AddAlertRepo before opening AddAlert for editing. Each
 * server call starts with getServerTime under a tag. OnGetServerTime passes that tag to
 * saveSessionID, and OnSaveSession stores the returned session and uses the tag to choose between
 * getMyAlert and deletePassengerAlert. Replies arrive as XML, are converted to JSON with XmlToJson
 * and mapped with Gson. Results reach the UI through LiveData for the list, the menu, the waiting
 * and no-record flags, and the shared error object. init must run first, since every path reads
 * the context, repositories and fragment it stores.
 */
package com.aldaren.mytransitmanager.viewModel.fragmentViewModel;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.fragment.AddAlert;
import com.aldaren.mytransitmanager.fragment.MyAlertFragment;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.DeletePassengerAlertResponse;
import com.aldaren.mytransitmanager.model.response.MyAlertResponse;
import com.aldaren.mytransitmanager.repository.AddAlertRepo;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.BaseViewModel;
import com.aldaren.mytransitmanager.webservices.AsyncTaskManager;
import com.aldaren.mytransitmanager.webservices.AsyncTaskSingleExecutor;
import com.aldaren.mytransitmanager.widget.DaySelectorView;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details  : This class is responsible to provide all essential program resources
 * for my alert and manage alert feature to its UI.
 */

public class MyAlertViewModel extends BaseViewModel {
    /**
     * These two tags and My_ALERT are what OnSaveSession compares, ignoring case, to choose the
     * request that follows the session step; they are also the request tags given to
     * AsyncTaskSingleExecutor.
     */
    public static String DELETE_PASSENGER_ALERT = "deletepassengeralert";
    public static String GET_ALERTS_DATA_EDIT = "getAlertsDataEdit";
    public static String DELETE_CONFIRMATION = "deleteConfirm";
    private static final String My_ALERT = "myAlert";
    /**
     * Set by init and used for connectivity checks, string lookups and the service calls, and cast
     * to NavActivity when the edit screen is opened.
     */
    Context context;
    AddAlertRepo alertRepo;
    private LoginRepo loginRepo;
    MyAlertFragment myAlertsFragment;
    /**
     * Null while a load is in progress or after a failed load; it is set to the server list only
     * when alerts exist.
     */
    private MutableLiveData<List<MyAlertResponse.LoadDataResponseBean.MyAlertsBean>> listMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<MyAlertResponse.LoadDataResponseBean.MenuBean> menuBean = new MutableLiveData<>();
    private MutableLiveData<Boolean> showWaiting = new MutableLiveData<>();
    public MutableLiveData<Boolean> showNoRecord = new MutableLiveData<>();
    /**
     * Session token stored by OnSaveSession and sent as sToken on every request, so it is valid
     * only after that request's session step has finished.
     */
    String sessionID;
    /**
     * Adapter position saved by proceedToDeletePassengerAlert and read by removeAlertFromList once
     * the server confirms the delete.
     */
    int positionDelete;
    /**
     * Alert ID for the pending delete or edit fetch; each new request overwrites it.
     */
    private String alertId = "";

    /**
     * Must be called before any other method, because every request path reads these fields.
     */
    public void init(Context context, MyAlertFragment myAlertsFragment) {
        this.context = context;
        loginRepo = LoginRepo.getInstance();
        this.alertRepo = AddAlertRepo.getInstance();
        this.myAlertsFragment = myAlertsFragment;
    }

    public LiveData<List<MyAlertResponse.LoadDataResponseBean.MyAlertsBean>> getAlertList() {
        return listMutableLiveData;
    }

    public LiveData<MyAlertResponse.LoadDataResponseBean.MenuBean> getMenuBean() {
        return menuBean;
    }

    public LiveData<Boolean> isWaitingShow() {
        return showWaiting;
    }

    public LiveData<Boolean> isNoRecordShow() {
        return showNoRecord;
    }

    /**
     * This method call to get my alerts,
     */
    public void proccedToGetMyAlert() {
        // The list is cleared before the reload. If there is no connection it stays null, and
        // neither flag changes.
        listMutableLiveData.setValue(null);
        if (checkConnection(context)) {
            showNoRecord.setValue(false);
            showWaiting.setValue(true);
            // The fetch itself runs later, in OnSaveSession, once the session step for this tag
            // completes.
            getServerTime(context, My_ALERT);
        }
    }

    /**
     * This method call to delete selected alert from the list,
     *
     * @param id Selected alert ID
     */
    public void proceedToDeletePassengerAlert(String id, int position) {
        // Both values are stored before the request because the delete runs later from
        // OnSaveSession, and the removal by position runs only after the server replies OK.
        this.alertId = id;
        this.positionDelete = position;
        if (checkConnection(context)) {
            getServerTime(context, DELETE_PASSENGER_ALERT);
            showWaiting.setValue(true);
        }
    }

    /**
     * Fills AddAlertRepo from the chosen alert and menu, then replaces the main container with
     * AddAlert carrying isFromEdit, so the edit screen starts from the repo's values rather than a
     * server fetch. Every getter used here must return non-null text in the expected format, or
     * the method throws before it navigates.
     */
    public void proccedToGetAlertsDataEdit2(MyAlertResponse.LoadDataResponseBean.MyAlertsBean item, MyAlertResponse.LoadDataResponseBean.MenuBean menuBean) {
        // The repo returned by resetRepo replaces the field, so all the setters below write to it.
        alertRepo = alertRepo.resetRepo();
        // A tab flag is true only for text that reads true in any case after trimming, so " True "
        // gives true and "Y" gives false.
        alertRepo.setFixedShow(Boolean.parseBoolean(menuBean.getFixedAlertTab().trim().toLowerCase()));
        alertRepo.setParaShow(Boolean.parseBoolean(menuBean.getParaAlertTab().trim().toLowerCase()));
        /*
         * Setting up alert details on selected alert bean.
         * */
        alertRepo.setAlertName(item.getAlertName());
        // Each date-time is split on spaces and must hold three tokens: the date, the time and the
        // AM/PM marker. The date is the first token.
        alertRepo.setAlertStartOn(item.getStartDateTime().split(" ")[0]); // alert start date
        alertRepo.setAlertEndOn(item.getEndDateTime().split(" ")[0]);   // alert end date

        String tempStartTime = item.getStartDateTime().split(" ")[1];
        String tempEndTime = item.getEndDateTime().split(" ")[1];
        // Seconds are dropped: when the tokens are the date, "09:30:00" and "AM", the start time
        // becomes "09:30 AM".
        String startTime = tempStartTime.split(":")[0] + ":" + tempStartTime.split(":")[1];
        String endTime = tempEndTime.split(":")[0] + ":" + tempEndTime.split(":")[1];
        alertRepo.setStartTime(startTime + " " + item.getStartDateTime().split(" ")[2]);   // alert start time
        alertRepo.setEndTime(endTime + " " + item.getEndDateTime().split(" ")[2]);    // alert end time
        alertRepo.setNotifyViaVoice(item.getNotifyViaVoice());
        alertRepo.setVoicePhone1(item.getVoicePhone1());
        // Any type other than F, in any case, is treated as a paratransit alert.
        if (item.getAlertType().equalsIgnoreCase("F")) {
            alertRepo.setSelectedType(AddAlertRepo.type.fix);
        } else {
            alertRepo.setSelectedType(AddAlertRepo.type.para);
        }
        List<DaySelectorView.Model> dayListModel = DaySelectorView.getDayModel();
        // The cast needs getDayModel to return an ArrayList. Index 0 is Monday and index 6 is
        // Sunday; only days marked N are unchecked, and the others keep the state getDayModel gave
        // them.
        ArrayList<DaySelectorView.Model> newModel = (ArrayList<DaySelectorView.Model>) dayListModel;
        if (item.getMonday().equalsIgnoreCase("N"))
            newModel.get(0).setChecked(false);
        if (item.getTuesday().equalsIgnoreCase("N"))
            newModel.get(1).setChecked(false);
        if (item.getWednesday().equalsIgnoreCase("N"))
            newModel.get(2).setChecked(false);
        if (item.getThursday().equalsIgnoreCase("N"))
            newModel.get(3).setChecked(false);
        if (item.getFriday().equalsIgnoreCase("N"))
            newModel.get(4).setChecked(false);
        if (item.getSaturday().equalsIgnoreCase("N"))
            newModel.get(5).setChecked(false);
        if (item.getSunday().equalsIgnoreCase("N"))
            newModel.get(6).setChecked(false);

        alertRepo.setDayListModel(newModel);
        alertRepo.setsBeforeVehArr(item.getAlerts().getAlert_1());
        // The stored value is divided by 60 with integer division, so "300" gives "5" and "90"
        // gives "1"; non-numeric text throws NumberFormatException.
        alertRepo.setsBeforeVehArrMin(
                String.valueOf(Integer.parseInt(item.getAlerts().getAlert_1_Val_Min()) / 60));
        alertRepo.setsVehArrived(item.getAlerts().getAlert_2());
        alertRepo.setsVehLate(item.getAlerts().getAlert_3());
        alertRepo.setsVehLateMin(String.valueOf(Integer.parseInt(item.getAlerts().getAlert_3_Val_Min()) / 60));
        alertRepo.setsSendPickUpVehicle(item.getAlerts().getAlert_4());
        alertRepo.setsSendOffVehicle(item.getAlerts().getAlert_5());
        alertRepo.setsSendNextDay(item.getAlerts().getAlert_6());
        alertRepo.setsIncludeGPSURL(item.getAlerts().getAlert_7());
        alertRepo.setsVisualImpairment(item.getAlerts().getAlert_8());

        // The email checkbox is ticked when the email text is not blank after trimming.
        alertRepo.setEmails(item.getSendViaEmail());
        if (item.getSendViaEmail().trim().equalsIgnoreCase("") || item.getSendViaEmail() == null) {
            alertRepo.setSendViaEmailChecked(false);
        } else {
            alertRepo.setSendViaEmailChecked(true);
        }

        // Text numbers are separated by commas and the first two fill the two phone fields. "A,B"
        // sets both, while "A" alone leaves the second unset because the out-of-range index is
        // caught.
        String cellservice[] = item.getSendViaText().trim().split(",");
        if (item.getSendViaText().trim().equalsIgnoreCase("") ||
                item.getSendViaText() == null || cellservice.length == 0) {
            alertRepo.setSendViaTextMessageChecked(false);
        } else {
            try {
                alertRepo.setCellPhoneNo1(cellservice[0]);
            } catch (Exception e) {
            }
            try {
                alertRepo.setCellphoneNo2(cellservice[1]);
            } catch (Exception e) {
            }
            alertRepo.setSendViaTextMessageChecked(true);
        }
        // Service, route, direction and stop selections are restored by ID. The route keeps only
        // the text before the first backtick, so "12`Main" gives "12".
        alertRepo.setSelectedCityServices(item.getCostCenterId());
        alertRepo.setSelectedServiceTypePosition(item.getServiceType());
        alertRepo.setSelectedRoutePosition(item.getRoute().trim().split("`")[0]);
        alertRepo.setSelectedDirectionId(item.getDirection());
        alertRepo.setSeletedStopId(item.getStop());
        alertRepo.setAlertId(item.getAlertId());
        alertRepo.setIsPadaTransitVarified(item.getParaTransitVerified());

        // Only Y, in any case, turns these options on; any other value turns them off.
        if (item.getReceiveEmergencyAlerts().equalsIgnoreCase("Y")) {
            alertRepo.setCheckEmergencyAlert(true);
        } else {
            alertRepo.setCheckEmergencyAlert(false);
        }

        if (item.getNotifyViaApp().equalsIgnoreCase("Y")) {
            alertRepo.setCheckNotifyViaPushNotification(true);
        } else {
            alertRepo.setCheckNotifyViaPushNotification(false);
        }

        // The isFromEdit argument marks this navigation as an edit. The replaceFragment call below
        // casts the context given to init to NavActivity and fails for any other kind of context.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromEdit", true);
        AddAlert addAlert = new AddAlert();
        addAlert.setArguments(bundle);
        ((NavActivity) context).replaceFragment(R.id.main_container, addAlert, true);
    }

    /**
     * This method call to get selected alert edit details,
     *
     * @param id Selected alert ID
     */
    public void proccedToGetAlertsDataEdit(String id) {
        // Stores the ID for OnSaveSession, which then calls getMyAlert with it. Unlike the list
        // load, this does not raise the waiting flag.
        this.alertId = id;
        if (checkConnection(context)) {
            getServerTime(context, GET_ALERTS_DATA_EDIT);
        }
    }

    /**
     * The ID "0" makes getMyAlert request the whole list under the My_ALERT tag.
     */
    private void getMyAlert() {
        getMyAlert("0");
    }

    /**
     * Requests GetAlertsData with the given ID and the saved session token. A reply whose Result
     * is OK refreshes the repo's tab flags and goes to onSuccessAlertHistory. An unreadable reply
     * clears the list and shows the generic error, and any other Result clears the list and
     * publishes the shared error object with its title and show flag set.
     */
    private void getMyAlert(String alertId) {
        String strServiceurl = "";
        String key_sValidationCode = "";
        // The service URL comes from DynamicConfig when switched to test and from the built-in
        // encrypted value otherwise; both are decrypted with key1.
        if (DynamicConfig.getInstance().isSwitchedToTest) {
            strServiceurl = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        } else {
            strServiceurl = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        }
        key_sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);

        // Fixed request fields are sent with every call. nAlertUserId comes from LoginRepo, and
        // nAlertId is "0" for the full list or one alert's ID.
        HashMap<String, String> param = new HashMap<>();
        param.put("sValidationCode", key_sValidationCode);
        param.put("nRegionId", "1");
        param.put("sSessionCostCenterID", "MTM ");
        param.put("sToken", sessionID);
        param.put("nUserID", "0");
        param.put("nAlertUserId", loginRepo.getAlerId());
        param.put("sCostCenter", "");
        param.put("nAlertId", alertId);
        param.put("sAlertType", "");

        // The tag follows the ID: "0" answers as My_ALERT, and any other ID answers as
        // GET_ALERTS_DATA_EDIT.
        String tag = alertId.equalsIgnoreCase("0") ? My_ALERT : GET_ALERTS_DATA_EDIT;

        error.setAlert(false);
        AsyncTaskSingleExecutor.execute(this.context, "GetAlertsData", strServiceurl, param, tag, new AsyncTaskManager.OnTaskCompletedListner() {
            @Override
            public void onTaskCompleted(String result, String from) {

                error.setTitle(context.getString(R.string.ALERT));
                // The waiting flag is cleared before parsing, so it drops on every reply that
                // arrives, whether good or bad.
                showWaiting.setValue(false);
                JSONObject jsonObject = null;
                try {
                    // A failed conversion leaves jsonObject null. parseXML then returns null,
                    // which shows the generic error.
                    jsonObject = new XmlToJson.Builder(result).build().toJson();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MyAlertResponse response = null;
                try {
                    response = parseXML(jsonObject);
                } catch (Exception e) {

                }
                if (response == null) {
                    listMutableLiveData.setValue(null);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    showErros.setValue(error);
                } else {

                    // Result is compared ignoring case, so "ok" also counts as success, and the
                    // tab flags on the shared repo are refreshed from the reply's menu.
                    if (response.getLoadDataResponse().getResult().equalsIgnoreCase("OK")) {
                        alertRepo.setFixedShow(Boolean.parseBoolean(response.getLoadDataResponse().getMenu().getFixedAlertTab().trim().toLowerCase()));
                        alertRepo.setParaShow(Boolean.parseBoolean(response.getLoadDataResponse().getMenu().getParaAlertTab().trim().toLowerCase()));
                        if (!alertRepo.isParaShow() && !alertRepo.isFixedShow()) {
                        }
                        // The second argument marks edit fetches, for which onSuccessAlertHistory
                        // publishes nothing.
                        onSuccessAlertHistory(response, alertId != "0");
                    } else {
                        listMutableLiveData.setValue(null);
                        error.setTitle(context.getString(R.string.ALERT));
                        error.setShow(true);
                        error.setAlert(true);
                        error.setAlert(false);
                        error.setTag("");
                        showErros.setValue(error);
                    }
                }

            }

            @Override
            public void onException(String result, String from) {
                showWaiting.setValue(false);
                error.setShow(true);
                error.setMessage(context.getString(R.string.exception_error));
                showErros.setValue(error);
            }

            @Override
            public void onError(String result, String from) {
                showWaiting.setValue(false);
                error.setShow(true);
                // The failure text is shown exactly as it came back.
                error.setMessage(result);
                showErros.setValue(error);
            }
        });
    }

    /**
     * Sends DeletePassengerAlert for the stored alertId with the session token. On OK the item at
     * positionDelete is removed from the fragment's list; otherwise the server message, the
     * generic error or the failure text is shown.
     */
    private void deletePassengerAlert() {
        String strServiceurl = "";
        String key_sValidationCode = "";
        if (DynamicConfig.getInstance().isSwitchedToTest) {
            strServiceurl = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
        } else {
            strServiceurl = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        }
        key_sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);

        HashMap<String, String> param = new HashMap<>();
        param.put("sValidationCode", key_sValidationCode);
        param.put("nRegionId", "1");
        param.put("sSessionCostCenterID", "MTM ");
        param.put("sToken", sessionID);
        param.put("nUserID", "0");
        param.put("nAlertId", alertId);

        // The waiting flag is raised by proceedToDeletePassengerAlert and the loader flag here,
        // and every callback below clears both.
        isloderShows.setValue(true);
        error.setAlert(false);
        AsyncTaskSingleExecutor.execute(this.context, "DeletePassengerAlert", strServiceurl, param, DELETE_PASSENGER_ALERT, new AsyncTaskManager.OnTaskCompletedListner() {
            @Override
            public void onTaskCompleted(String result, String from) {
                error.setTitle(context.getString(R.string.ALERT));
                showWaiting.setValue(false);
                isloderShows.setValue(false);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new XmlToJson.Builder(result).build().toJson();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("tom", "cclist json:" + jsonObject);
                DeletePassengerAlertResponse response = null;
                Gson gson = new Gson();
                try {
                    response = gson.fromJson(jsonObject.toString(), DeletePassengerAlertResponse.class);
                } catch (Exception je) {
                    je.printStackTrace();
                }
                // A reply that can't be read shows the generic error, as a failed call does.
                if (response == null || response.getDeletePassengerAlertResponse() == null) {
                    onException(result, from);
                    return;
                }
                if (response.getDeletePassengerAlertResponse().getResult().equalsIgnoreCase("OK")) {
                    // Only the local list changes; the alerts are not fetched again.
                    removeAlertFromList();
                } else {
                    showWaiting.setValue(false);
                    error.setShow(true);
                    // The two-character sequence backslash-n in the server message becomes two
                    // HTML breaks, so First\nSecond gives First<br/><br/>Second.
                    error.setMessage(response.getDeletePassengerAlertResponse().getMessage().replace("\\n", "<br/><br/>"));
                    showErros.setValue(error);
                }
            }

            @Override
            public void onException(String result, String from) {
                error.setTitle(context.getString(R.string.ALERT));
                showWaiting.setValue(false);
                isloderShows.setValue(false);
                error.setShow(true);
                error.setMessage(context.getString(R.string.exception_error));
                showErros.setValue(error);
            }

            @Override
            public void onError(String result, String from) {
                error.setTitle(context.getString(R.string.ALERT));
                showWaiting.setValue(false);
                isloderShows.setValue(false);
                error.setShow(true);
                error.setMessage(result);
                showErros.setValue(error);
            }
        });
    }

    /**
     * This relies on positionDelete still matching the item's place in the fragment's list when
     * the reply arrives.
     */
    public void removeAlertFromList() {
        myAlertsFragment.removeItem(positionDelete);
    }

    /**
     * The XML-to-JSON conversion yields an object rather than an array when only one MyAlerts
     * element exists. Wrapping it here lets Gson always map MyAlerts to a list. If
     * LoadDataResponse is absent, or jsonObject is null, the outer catch logs it and the response
     * is null, which getMyAlert shows as the generic error.
     */
    private MyAlertResponse parseXML(JSONObject jsonObject) {
        try {
            JSONObject explrObject = jsonObject.getJSONObject("LoadDataResponse");
            try {
                // getJSONArray throws when MyAlerts is a single object or is missing, and the
                // catch below rewrites it in both cases. When MyAlerts is missing, get also
                // throws, so an empty array is stored and the result is an empty list.
                explrObject.getJSONArray("MyAlerts");
            } catch (JSONException e) {
                e.printStackTrace();
                // The method call will get JSONObject if the array size is one.
                // So, here manually add the JSONObject into JSONArray.
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonArray.put(explrObject.get("MyAlerts"));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // Removing the single JSONObject node from the response.
                explrObject.remove("MyAlerts");
                // Put the wrapped value back into the response as a JSONArray.
                try {
                    explrObject.put("MyAlerts", jsonArray);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        Gson gson = new Gson();
        // explrObject is the nested object held by jsonObject, so the rewrite above appears in
        // this serialisation.
        return gson.fromJson(jsonObject.toString(), MyAlertResponse.class);
    }

    /**
     * Does nothing for edit fetches. For the list, an empty MyAlerts or the message No Alerts
     * Found, matched ignoring case, raises the no-record flag and leaves the list null; otherwise
     * both the list and the menu are published.
     */
    private void onSuccessAlertHistory(MyAlertResponse response, boolean isFromEdit) {
        Log.d("TOM", "My alerts response: " + response);

        if (!isFromEdit) {
            if (response.getLoadDataResponse().getMyAlerts().size() == 0) {
                showNoRecord.setValue(true);
            } else if (response.getLoadDataResponse().getMessage().equalsIgnoreCase("No Alerts Found")) {
                showNoRecord.setValue(true);
            } else {
                listMutableLiveData.setValue(response.getLoadDataResponse().getMyAlerts());
                menuBean.setValue(response.getLoadDataResponse().getMenu());
            }
        }
    }

    @Override
    public void OnSaveSession(String from, String result) {
        // The session is stored before the dispatch because each request below sends it as sToken.
        // A tag matching none of the three only stores it.
        sessionID = result;
        if (from.equalsIgnoreCase(My_ALERT)) {
            getMyAlert();
        } else if (from.equalsIgnoreCase(DELETE_PASSENGER_ALERT)) {
            deletePassengerAlert();
        } else if (from.equalsIgnoreCase(GET_ALERTS_DATA_EDIT)) {
            getMyAlert(alertId);
        }

    }

    @Override
    public void OnGetServerTime(boolean success, String tag) {
        // On failure no session is saved, so no request follows for that tag.
        if (success)
            saveSessionID(context, loginRepo.getEmailId(), tag);
    }


}
