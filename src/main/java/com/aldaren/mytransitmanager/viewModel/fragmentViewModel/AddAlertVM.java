/*
 * Drives the add and edit alert screen: it fills a shared AddAlertRepo with defaults or with a
 * saved alert's flags, loads the option lists the form picks from (service types, routes,
 * directions, stops, para and fixed cost centers) from an XML web service, and sends the finished
 * alert back to that service. The processTo* methods start a two-step exchange: they check
 * connectivity and call getServerTime with a tag; OnGetServerTime hands that tag to saveSessionID;
 * OnSaveSession stores the session token and starts the request that matches the tag. Each request
 * runs in an AsyncTask, turns the XML reply into JSON with XmlToJson, wraps single-item lists in
 * arrays, maps them with Gson and publishes the result through MutableLiveData fields that the
 * fragment observes. Failures are reported through the inherited error object and showErros,
 * tagged with the request that failed. init must run before loadData or any request, because all
 * of them read the context and the repositories it sets.
 */
package com.aldaren.mytransitmanager.viewModel.fragmentViewModel;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.fragment.AddAlert;
import com.aldaren.mytransitmanager.interfaces.AlertSaveCallBack;
import com.aldaren.mytransitmanager.model.AlertsModel;
import com.aldaren.mytransitmanager.model.DirectionDataList;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.GetParaFixCostCenterListResponse;
import com.aldaren.mytransitmanager.model.response.GetStopListResponse;
import com.aldaren.mytransitmanager.model.response.InsertUpdateParatransitAlertResponse;
import com.aldaren.mytransitmanager.model.response.LoginResponse;
import com.aldaren.mytransitmanager.model.response.ServiceTypeListResponse;
import com.aldaren.mytransitmanager.model.rootDataList;
import com.aldaren.mytransitmanager.repository.AddAlertRepo;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.BaseViewModel;
import com.aldaren.mytransitmanager.webservices.WebServices;
import com.aldaren.mytransitmanager.widget.DaySelectorView;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The loader flag isloderShows, the error holder error, its LiveData showErros, and
 * checkConnection, getServerTime and saveSessionID all come from BaseViewModel; this class
 * supplies the two callbacks at its end that complete the session exchange.
 */
public class AddAlertVM extends BaseViewModel {

    /**
     * Each tag names one request. A processTo* method passes it to getServerTime, OnSaveSession
     * compares it case-insensitively to choose the request to run, and that request's
     * onPostExecute stores it on error so the observer can tell which call produced the message.
     */
    public static final String ADD_ALERT_SAVE_DATA = "addalertsavedata";
    public static final String EDIT_ALERT_SAVE_DATA = "editAlertsavedata";
    public static final String ADD_SERVICE_TYPE_DATA = "addservicetypedata";
    public static final String ADD_ROOT_DATA = "addrootdata";
    public static final String ADD_DIRECTION_DATA = "addDirectionData";
    public static final String ADD_PARA_COST_CENTER_LIST_DATA = "addParaCostCenterListData";
    public static final String ADD_FiXED_COST_CENTER_LIST_DATA = "addFixedCostCenterListData";
    public static final String ADD_STOP_DATA = "addStopData";
    public static final String ADD_ALERT_SUCESSFULL = "addAlertSuccfull";

    /**
     * Holds the eight AlertsModel rows built by loadAlerts; positions 0 to 7 line up with the
     * repo's notification flags as loadData applies them.
     */
    MutableLiveData<ArrayList<AlertsModel>> alertsList = new MutableLiveData<>();
    /**
     * Holds the same AddAlertRepo singleton as addAlertRepo; it is set again after loadData
     * changes the repo so that observers re-read its fields.
     */
    MutableLiveData<AddAlertRepo> alertRepo = new MutableLiveData<>();
    /**
     * Login cost centers whose para value is "Y", published only when a new alert is set up.
     */
    MutableLiveData<List<LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean>> cclist = new MutableLiveData<>();
    /**
     * This list and the option lists below it are set to null by loadData and filled by the
     * onPostExecute of their request. Null means not loaded yet; an empty list is published when a
     * service-type reply is not OK or a cost-center reply has no CostCenterList.
     */
    MutableLiveData<List<rootDataList.GetRouteListResponseBean.RoutesListBean.RouteListBean>> rootDataList = new MutableLiveData<>();
    MutableLiveData<List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean>> costcenterListData = new MutableLiveData<>();
    MutableLiveData<List<DirectionDataList.GetDirectionListResponseBean.DirectionsListBean.DirectionListBean>> directionData = new MutableLiveData<>();
    MutableLiveData<List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean>> paraCCList = new MutableLiveData<>();
    MutableLiveData<List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean>> fixedCCList = new MutableLiveData<>();
    MutableLiveData<List<ServiceTypeListResponse.GetServiceTypeListResponseBean.ServiceTypesBean.ServiceTypeBean>> serviceList = new MutableLiveData<>();
    MutableLiveData<List<GetStopListResponse.GetStopListResponseBean.StopsListResponseBean.StopListBean>> stopListData = new MutableLiveData<>();
    /**
     * Carries either "#Verified" or "Verification Pending", chosen from the repo flag when an
     * existing alert is opened.
     */
    MutableLiveData<String> paraClientStatus = new MutableLiveData<>();
    EditText alertNameTxt;
    EditText cellPhoneNo1;
    EditText cellPhoneNo2;
    EditText paraClientTxt;
    /**
     * The AddAlertRepo singleton taken in init. Every request reads its current selections and
     * loadData writes into it, so anything written here stays visible to any other reader of the
     * singleton.
     */
    AddAlertRepo addAlertRepo;
    DaySelectorView DaySelectorView;
    Context context;
    AddAlert fragment;
    AlertSaveCallBack alertSaveCallBack;
    LoginRepo loginRepo;
    /**
     * Session token stored by OnSaveSession just before it starts a request; each request sends it
     * as sToken.
     */
    String sessionID;
    /**
     * Stored by init; loadData takes its own flag and does not read this field.
     */
    boolean isFromEdit = false;

    /**
     * Read-only views of the LiveData fields for the fragment to observe; only getAlertRepoMutable
     * below returns the writable holder.
     */
    public LiveData<ArrayList<AlertsModel>> getAlertList() {
        return alertsList;
    }

    public LiveData<AddAlertRepo> getAlertRepo() {
        return alertRepo;
    }

    public LiveData<List<LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean>> getCCList() {
        return cclist;
    }

    public LiveData<List<rootDataList.GetRouteListResponseBean.RoutesListBean.RouteListBean>> dataRouteList() {
        return rootDataList;
    }

    public LiveData<List<DirectionDataList.GetDirectionListResponseBean.DirectionsListBean.DirectionListBean>> dataDirectionDataList() {
        return directionData;
    }

    public LiveData<List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean>> dataCostCenterList() {
        return costcenterListData;
    }

    public LiveData<List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean>> getParaCCList() {
        return paraCCList;
    }

    public LiveData<List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean>> getFixedCCList() {
        return fixedCCList;
    }

    public LiveData<List<ServiceTypeListResponse.GetServiceTypeListResponseBean.ServiceTypesBean.ServiceTypeBean>> ServiceTypeList() {
        return serviceList;
    }

    public LiveData<List<GetStopListResponse.GetStopListResponseBean.StopsListResponseBean.StopListBean>> getStopList() {
        return stopListData;
    }

    public LiveData<String> getparaClientStatus() {
        return paraClientStatus;
    }

    /**
     * Returns the writable holder, so a caller can post a changed repo back and reach every
     * observer of getAlertRepo.
     */
    public MutableLiveData<AddAlertRepo> getAlertRepoMutable() {
        return alertRepo;
    }

    /**
     * Must be called before loadData, any processTo* method or either save method, because they
     * all rely on context, addAlertRepo and loginRepo being set here.
     */
    public void init(Context context, Fragment fragment, EditText alertNameTxt, EditText paraClientTxt, DaySelectorView DaySelectorView, boolean isFromEdit) {
        this.context = context;
        // The cast throws ClassCastException unless the fragment passed in is an AddAlert;
        // loadData later reads its alertCount.
        this.fragment = (AddAlert) fragment;
        this.addAlertRepo = AddAlertRepo.getInstance();
        this.loginRepo = LoginRepo.getInstance();
        // setValue must run on the main thread, so init is expected to be called from the UI.
        this.alertRepo.setValue(addAlertRepo);
        this.alertNameTxt = alertNameTxt;
        this.paraClientTxt = paraClientTxt;
        this.DaySelectorView = DaySelectorView;
        this.isFromEdit = isFromEdit;
    }

    /**
     * Prepares the repo for the form. With isFromEdit it keeps the saved alert's values and turns
     * its stored flags into checked rows; without it, it resets every field to defaults for a new
     * alert. In both cases it ends by publishing alertsList and alertRepo.
     */
    public void loadData(boolean isFromEdit) {
        // Clears the six option lists before anything else, so observers start empty until the new
        // requests return.
        fixedCCList.setValue(null);
        paraCCList.setValue(null);
        rootDataList.setValue(null);
        directionData.setValue(null);
        serviceList.setValue(null);
        stopListData.setValue(null);
        // Edit path: the repo already holds the saved alert, so only the notification rows, the
        // client id, the display name and the verification text are rebuilt.
        if (isFromEdit) {
            // Publishes the list the repo currently holds; it is replaced below once the flags
            // have been applied to a fresh list.
            alertsList.setValue(addAlertRepo.getAlertsModelArrayList());
            addAlertRepo.setParaTransistClient(loginRepo.getPatronId());
            addAlertRepo.setName(loginRepo.getfName() + " " + loginRepo.getlName());
            // A fresh set of eight unchecked rows; the saved flags are copied onto it by position.
            // Each flag counts as set when it equals "Y" or "true", ignoring case.
            ArrayList<AlertsModel> list = loadAlerts();
            // Row 0 takes the minutes before arrival. When the row text holds "__", for example
            // text "A __ B" with minutes "15", it becomes "A 15 B", and the minutes are stored as
            // the row's selection.
            if (addAlertRepo.getsBeforeVehArr().equalsIgnoreCase("Y") || addAlertRepo.getsBeforeVehArr().equalsIgnoreCase("true")) {
                String replace = list.get(0).getText();
                list.get(0).setReplcedTextAfterSelctedMin(replace.replace("__", addAlertRepo.getsBeforeVehArrMin()));
                list.get(0).setChecked(true);
                list.get(0).setSelctedMin(addAlertRepo.getsBeforeVehArrMin());
            }
            // Rows 1, 3, 4, 5, 6 and 7 are plain on/off flags: vehicle arrived, pick-up vehicle,
            // send-off vehicle, next day, GPS URL and visual impairment.
            if (addAlertRepo.getsVehArrived().equalsIgnoreCase("Y") || addAlertRepo.getsVehArrived().equalsIgnoreCase("true")) {
                list.get(1).setChecked(true);
            }
            // Row 2 takes the late minutes, with the same "__" replacement as row 0.
            if (addAlertRepo.getsVehLate().equalsIgnoreCase("Y") || addAlertRepo.getsVehLate().equalsIgnoreCase("true")) {
                String replace = list.get(2).getText();
                list.get(2).setReplcedTextAfterSelctedMin(replace.replace("__", addAlertRepo.getsVehLateMin()));
                list.get(2).setSelctedMin(addAlertRepo.getsVehLateMin());
                list.get(2).setChecked(true);
            }
            if (addAlertRepo.getsSendPickUpVehicle().equalsIgnoreCase("Y") || addAlertRepo.getsSendPickUpVehicle().equalsIgnoreCase("true")) {
                list.get(3).setChecked(true);
            }
            if (addAlertRepo.getsSendOffVehicle().equalsIgnoreCase("Y") || addAlertRepo.getsSendOffVehicle().equalsIgnoreCase("true")) {
                list.get(4).setChecked(true);
            }
            if (addAlertRepo.getsSendNextDay().equalsIgnoreCase("Y") || addAlertRepo.getsSendNextDay().equalsIgnoreCase("true")) {
                list.get(5).setChecked(true);
            }
            if (addAlertRepo.getsIncludeGPSURL().equalsIgnoreCase("Y") || addAlertRepo.getsIncludeGPSURL().equalsIgnoreCase("true")) {
                list.get(6).setChecked(true);
            }
            if (addAlertRepo.getsVisualImpairment().equalsIgnoreCase("Y") || addAlertRepo.getsVisualImpairment().equalsIgnoreCase("true")) {
                list.get(7).setChecked(true);
            }
            addAlertRepo.setAlertsModelArrayList(list);
            alertsList.setValue(addAlertRepo.getAlertsModelArrayList());
            // The flag is lower-cased and then compared ignoring case, so "TRUE" and "true" both
            // count as verified; any other value shows the pending text.
            if (addAlertRepo.getIsPadaTransitVarified().toLowerCase().equalsIgnoreCase("true")) {
                paraClientStatus.setValue("#Verified");
            } else {
                paraClientStatus.setValue("Verification Pending");
            }
            alertRepo.setValue(addAlertRepo);
        } else {
            // New-alert path: fills the cost-center choices and resets every field the save
            // request sends.
            cclist.setValue(filterCClist());
            addAlertRepo.setName(loginRepo.getfName() + " " + loginRepo.getlName());
            // The name counts on from the fragment's alertCount: with 3 alerts already, number is
            // 4 and the name is "Alert # 4".
            int number = fragment.alertCount + 1;
            addAlertRepo.setAlertName(String.format("Alert # %d", number));
            // Both date helpers return "date time AM/PM" text; splitting on spaces and keeping
            // element 0 leaves only the MM/dd/yyyy date. If a helper returns "", the split gives a
            // single empty element and the date becomes "".
            addAlertRepo.setAlertStartOn(generateAlertName().split(" ")[0]);
            addAlertRepo.setAlertEndOn(generateEndDate().split(" ")[0]);
            // "0" is the neutral value for the service type, direction, route, stop and city
            // service selections; the list requests send these values as they are.
            addAlertRepo.setSelectedServiceTypePosition("0");
            addAlertRepo.setSelectedDirectionId("0");
            addAlertRepo.setSelectedRoutePosition("0");
            addAlertRepo.setSeletedStopId("0");
            addAlertRepo.setParaTransistClient(loginRepo.getPatronId());
            addAlertRepo.setDayListModel(null);
            addAlertRepo.setFixedServicelist(null);
            addAlertRepo.setParaServiceList(null);
            addAlertRepo.setSelectedCityServices("0");
            // The default time window covers the whole day, from 12:00 AM to 11:59 PM.
            addAlertRepo.setStartTime("12:00 AM");
            addAlertRepo.setEndTime("11:59 PM");
            addAlertRepo.setEmails(null);
            addAlertRepo.setVoicePhone1("");
            // Text and email delivery start unchecked and push notification starts checked.
            addAlertRepo.setAlertsModelArrayList(loadAlerts());
            addAlertRepo.setSendViaTextMessageChecked(false);
            addAlertRepo.setCellPhoneNo1(null);
            addAlertRepo.setCellphoneNo2(null);
            addAlertRepo.setSendViaEmailChecked(false);
            addAlertRepo.setCheckNotifyViaPushNotification(true);
            // For a para alert, rows 0 and 2 are pre-checked with "10" minutes, and rows 1 and 5
            // are pre-checked without minutes. The next line casts context to NavActivity to
            // change its notification preference, so here the context must be that activity.
            if (addAlertRepo.getSelectedType() == AddAlertRepo.type.para) {
                addAlertRepo.getAlertsModelArrayList().get(0).setChecked(true);
                addAlertRepo.getAlertsModelArrayList().get(0).setSelctedMin("10");
                addAlertRepo.getAlertsModelArrayList().get(2).setChecked(true);
                addAlertRepo.getAlertsModelArrayList().get(2).setSelctedMin("10");
                addAlertRepo.getAlertsModelArrayList().get(1).setChecked(true);
                addAlertRepo.getAlertsModelArrayList().get(5).setChecked(true);
                alertsList.setValue(addAlertRepo.getAlertsModelArrayList());
                ((NavActivity) context).setCreateNotificationPref(false);
            }
            alertsList.setValue(addAlertRepo.getAlertsModelArrayList());
            alertRepo.setValue(addAlertRepo);
        }
    }

    /**
     * Formats the current time with the pattern below; loadData keeps only the date part. Any
     * exception gives "".
     */
    private String generateAlertName() {
        try {
            Calendar currentendTime = Calendar.getInstance();
            // Only exactly two y letters shorten the year in SimpleDateFormat, so "yyy" still
            // prints the full four-digit year; the US locale keeps digits and the AM/PM text in
            // English whatever the device language.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyy HH:mm:ss a", new Locale("en", "US"));
            return sdf.format(currentendTime.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same format as generateAlertName, but with the year changed first, so the end date keeps
     * today's month and day.
     */
    private String generateEndDate() {
        try {
            Calendar currentendTime = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyy HH:mm:ss a", new Locale("en", "US"));

            // Calendar.set only changes the year field; month, day and time stay as they are now.
            currentendTime.set(Calendar.YEAR, 2099);
            return sdf.format(currentendTime.getTime());
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Builds a new list holding only the login cost centers whose para value equals "Y" in any
     * case; the login data itself is left unchanged.
     */
    private List<LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean> filterCClist() {
        try {
            List<LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean> costCenterBeanList = LoginRepo.getInstance().getCostcenterDataBean().getCostCenter();
            List<LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean> listCC = new ArrayList<>();
            for (LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean costCenter : costCenterBeanList) {
                // getPara is compared directly, so a cost center with no para value throws, and
                // the catch below returns an empty list instead of a partial one.
                if (costCenter.getPara().equalsIgnoreCase("Y"))
                    listCC.add(costCenter);
            }
            return listCC;
        } catch (Exception ex) {
            // Reached when login data or its cost-center list is missing; observers then get an
            // empty list rather than null.
            return new ArrayList<>();
        }
    }

    /**
     * Returns a new list each call, with ids "1" to "8" at positions 0 to 7 and texts read from
     * the alert1 to alert8 string resources. loadData relies on this exact order when it maps repo
     * flags to positions.
     */
    public ArrayList loadAlerts() {
        ArrayList<AlertsModel> list = new ArrayList();
        AlertsModel alertsModel = new AlertsModel();
        alertsModel.setId("1");
        alertsModel.setText(context.getString(R.string.alert1));
        // Only the first row sets checked explicitly; the others keep whatever AlertsModel starts
        // with.
        alertsModel.setChecked(false);
        list.add(alertsModel);
        alertsModel = new AlertsModel();
        alertsModel.setId("2");
        alertsModel.setText(context.getString(R.string.alert2));
        list.add(alertsModel);
        alertsModel = new AlertsModel();
        alertsModel.setId("3");
        alertsModel.setText(context.getString(R.string.alert3));
        list.add(alertsModel);
        alertsModel = new AlertsModel();
        alertsModel.setId("4");
        alertsModel.setText(context.getString(R.string.alert4));
        list.add(alertsModel);
        alertsModel = new AlertsModel();
        alertsModel.setId("5");
        alertsModel.setText(context.getString(R.string.alert5));
        list.add(alertsModel);
        alertsModel = new AlertsModel();
        alertsModel.setId("6");
        alertsModel.setText(context.getString(R.string.alert6));
        list.add(alertsModel);
        alertsModel = new AlertsModel();
        alertsModel.setId("7");
        alertsModel.setText(context.getString(R.string.alert7));
        list.add(alertsModel);
        alertsModel = new AlertsModel();
        alertsModel.setId("8");
        alertsModel.setText(context.getString(R.string.alert8));
        list.add(alertsModel);
        return list;
    }

    /**
     * Checks connectivity and asks for server time with the add-save tag; the save itself runs
     * later from OnSaveSession. When offline, nothing more is started here.
     */
    public void processToSaveAddAlertData() {
        if (checkConnection(context)) {
            getServerTime(context, ADD_ALERT_SAVE_DATA);
        }
    }

    /**
     * Same as the add path, but OnSaveSession then calls editMyAlert with the repo's alert id.
     */
    public void processToSaveEditAlertData() {
        if (checkConnection(context)) {
            getServerTime(context, EDIT_ALERT_SAVE_DATA);
        }
    }

    /**
     * Service types are the first step of the cascade. Routes need a chosen service type,
     * directions need a chosen route, and stops need a chosen direction; each request reads those
     * choices from the repo at the moment it runs.
     */
    public void processToGetServiceTypeData() {
        if (checkConnection(context)) {
            getServerTime(context, ADD_SERVICE_TYPE_DATA);
        }
    }

    public void processToGetRootData() {
        if (checkConnection(context)) {
            getServerTime(context, ADD_ROOT_DATA);
        }
    }

    public void processToGetDirectionData() {
        if (checkConnection(context)) {
            getServerTime(context, ADD_DIRECTION_DATA);
        }
    }

    /**
     * The para and fixed lists use the same request; OnSaveSession turns the two tags into the
     * type letters "P" and "F".
     */
    public void processToGetParaServiceList() {
        if (checkConnection(context)) {
            getServerTime(context, ADD_PARA_COST_CENTER_LIST_DATA);
        }
    }

    public void processToGetFixedServiceList() {
        if (checkConnection(context)) {
            getServerTime(context, ADD_FiXED_COST_CENTER_LIST_DATA);
        }
    }

    public void processToGetStopData() {
        if (checkConnection(context)) {
            getServerTime(context, ADD_STOP_DATA);
        }
    }

    /**
     * Returns true as soon as any row in the repo's selected-item list is checked; an empty list
     * gives false.
     */
    private boolean checkAlertSelected() {
        for (int i = 0; i < addAlertRepo.getAlertsModelsListSelectedItem().size(); i++) {
            if (addAlertRepo.getAlertsModelsListSelectedItem().get(i).isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requests the service types for the repo's selected city service and publishes them to
     * serviceList. On a reply that is not OK it publishes an empty list and clears the lists that
     * depend on it.
     */
    private void getServiceTypeList() {

        // The service address comes from DynamicConfig's VISION_URL when isSwitchedToTest is set,
        // otherwise from a fixed encrypted constant; both are decrypted with Util.key1. Every
        // request in this class builds the address the same way.
        String soapURl = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1) : Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        // The validation code is a fixed encrypted value, decrypted with Util.key1 and sent in
        // every request.
        String sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);
        // Sent as sSessionCostCenterID exactly as written, including its trailing space.
        String sCostCenterId = "MTM ";
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);
        // sessionID is whatever OnSaveSession stored just before it called this method.
        String sToken = sessionID;
        // The user id "0" and region "1" are the same fixed values in every request.
        String nUserId = "0";
        String nRegionId = "1";
        String sCostCenterNumber = addAlertRepo.getSelectedCityServices();
        final HashMap sendData = new HashMap<>();
        sendData.put("sValidationCode", sValidationCode);
        sendData.put("sSessionCostCenterID", sCostCenterId);
        sendData.put("sToken", sToken);
        sendData.put("nUserID", nUserId);
        sendData.put("sCostCenterId", sCostCenterNumber);
        sendData.put("nRegionId", nRegionId);
        // onPreExecute and onPostExecute run on the main thread, which is why they can call
        // setValue on the LiveData. Only doInBackground does the network call.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows the loader and clears the alert flag on the shared error object before the
                // call begins.
                isloderShows.setValue(true);
                error.setAlert(false);
            }

            @Override
            protected String doInBackground(Void... voids) {
                // "Exception" is the marker for failure: it stays in place if requestService
                // throws, and the null check below also turns a null reply into it. onPostExecute
                // compares against the same text.
                String s = "Exception";

                try {

                    s = WebServices.getWebServices().requestService(context, soapURl, "GetServiceTypeList", sendData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (s == null) {
                    s = "Exception";
                }
                Log.d("tom", "getServiceTypeList: " + s);
                return s;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                error.setTitle(context.getString(R.string.ALERT));
                // The tag goes on error before any branch is taken, so even a generic failure
                // names this request.
                error.setTag(ADD_SERVICE_TYPE_DATA);
                if (s != null) {
                    // Transport failure: the loader is hidden and the generic exception text from
                    // the resources is shown.
                    if (s.equals("Exception")) {
                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                        return;
                    } else if (s.contains("ERROR")) {
                        error.setShow(true);
                        error.setMessage(s);
                        showErros.setValue(error);
                        return;
                    } else {
                        // XmlToJson turns the XML reply into a JSONObject; if it throws,
                        // jsonObject stays null.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new XmlToJson.Builder(s).build().toJson();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.d("tom", "GetServiceTypeListResponse :" + jsonObject);

                        // Makes sure ServiceType is an array before Gson maps it, so a reply with
                        // one service type still gives a list of one.
                        ServiceTypeListResponse dataList = parseToServiceTypeListResponse(jsonObject);
                        if (dataList.getGetServiceTypeListResponse().getResult().equalsIgnoreCase("OK")) {

                            // The list goes out as Gson built it; an empty ServiceTypes element in
                            // the reply gives whatever Gson produces for that field.
                            List<ServiceTypeListResponse.GetServiceTypeListResponseBean.ServiceTypesBean.ServiceTypeBean> listData = dataList.getGetServiceTypeListResponse().getServiceTypes().getServiceType();
                            serviceList.setValue(listData);

                        } else {
                            // An empty service-type list is published and the dependent route,
                            // direction and stop lists are reset to null, so a stale choice
                            // further down the cascade cannot remain visible.
                            serviceList.setValue(new ArrayList<>());
                            rootDataList.setValue(null);
                            directionData.setValue(null);
                            rootDataList.setValue(null);
                            stopListData.setValue(null);
                            return;

                        }

                    }
                } else {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    return;
                }
            }
        }.execute();
    }

    /**
     * Requests the stops for the selected city service and direction and publishes them to
     * stopListData. A reply that is not OK, or one with no StopsListResponse, shows the server's
     * message.
     */
    private void getStopDataList() {

        String soapURl = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1) : Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        String sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);
        String sCostCenterId = "MTM ";
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);
        String sToken = sessionID;
        String nUserId = "0";
        String nRegionId = "1";
        String sCostCenterNumber = addAlertRepo.getSelectedCityServices();
        // Declared final, but it is read when sendData is filled here, before the task starts.
        final String sDirection = addAlertRepo.getSelectedDirectionId();
        final HashMap sendData = new HashMap<>();
        sendData.put("sValidationCode", sValidationCode);
        sendData.put("nUserID", nUserId);
        sendData.put("sSessionCostCenterID", sCostCenterId);
        sendData.put("sToken", sToken);
        sendData.put("sCostCenterId", sCostCenterNumber);
        sendData.put("nRegionId", nRegionId);
        sendData.put("sDirection", sDirection);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isloderShows.setValue(true);
                error.setAlert(false);
            }

            @Override
            protected String doInBackground(Void... voids) {
                String s = "Exception";
                try {
                    s = WebServices.getWebServices().requestService(context, soapURl, "GetStopList", sendData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (s == null) {
                    s = "Exception";
                }
                Log.d("tom", "Alert History: " + s);
                return s;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                error.setTitle(context.getString(R.string.ALERT));
                error.setTag(ADD_STOP_DATA);
                if (s != null) {
                    if (s.equals("Exception")) {
                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                        return;
                    } else if (s.contains("ERROR")) {
                        error.setShow(true);
                        error.setMessage(s);
                        showErros.setValue(error);
                        return;
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new XmlToJson.Builder(s).build().toJson();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("tom", "cclist json:" + jsonObject);

                        Gson gson = new Gson();
                        // Wraps a lone StopList object in an array under
                        // GetStopListResponse.StopsListResponse, so one stop still maps to a list
                        // of one.
                        JSONObject stopListObj = wrapFieldInArrayDirection(jsonObject, "StopList", "GetStopListResponse", "StopsListResponse");
                        GetStopListResponse getStopListResponse = null;
                        try {
                            // A JsonSyntaxException is logged and getStopListResponse stays null.
                            getStopListResponse = gson.fromJson(stopListObj.toString(), GetStopListResponse.class);
                        } catch (JsonSyntaxException ex) {
                            ex.printStackTrace();
                        }
                        // The result must be "OK" in any case and the stop container must exist
                        // before the list is published; otherwise the else branch reports the
                        // reply's Message.
                        if (getStopListResponse.getGetStopListResponse().getResult().equalsIgnoreCase("OK") && getStopListResponse.getGetStopListResponse().getStopsListResponse() != null) {
                            List<GetStopListResponse.GetStopListResponseBean.StopsListResponseBean.StopListBean> listData = getStopListResponse.getGetStopListResponse().getStopsListResponse().getStopList();
                            stopListData.setValue(listData);
                        } else {
                            error.setShow(true);
                            // The stop bean has no Message, so the server's text is read from the reply.
                            error.setMessage(stopListObj.optJSONObject("GetStopListResponse").optString("Message"));
                            showErros.setValue(error);
                            return;
                        }

                    }
                } else {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    return;
                }
            }
        }.execute();
    }

    /**
     * XmlToJson gives a lone ServiceType as an object and several as an array, but the list bean
     * needs an array, so a lone object is wrapped. The "ServiceTypes" key is looked up under the
     * GetServiceTypeListResponse root. If that key is absent, the JSON goes to Gson unchanged.
     */
    private ServiceTypeListResponse parseToServiceTypeListResponse(JSONObject jsonObj) {
        try {
            JSONObject jsonWrapper = (JSONObject) jsonObj.getJSONObject("GetServiceTypeListResponse").get("ServiceTypes");
            try {
                // getJSONArray throws when ServiceType holds a single object, and that exception
                // is what sends control into the wrapping branch below.
                jsonWrapper.getJSONArray("ServiceType");
            } catch (JSONException e) {
                e.printStackTrace();
                // The lone value is put into a new one-element array, and the old key is removed
                // before the array is put under the same name.
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonArray.put(jsonWrapper.get("ServiceType"));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                jsonWrapper.remove("ServiceType");
                try {
                    jsonWrapper.put("ServiceType", jsonArray);
                } catch (JSONException exce) {
                    exce.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Gson maps the whole reply, including any array just put in place, because jsonWrapper is
        // part of jsonObj and was changed in place.
        Gson gson = new Gson();
        return gson.fromJson(jsonObj.toString(), ServiceTypeListResponse.class);
    }

    /**
     * Maps the reply straight to the cost-center bean without wrapping lone entries in arrays.
     */
    private GetParaFixCostCenterListResponse parseGetParaFixCostCenterListResponse(JSONObject jsonObj) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObj.toString(), GetParaFixCostCenterListResponse.class);
    }

    // A single list entry comes out of XmlToJson as an object; wrap it in an array so Gson can map it to a list.
    private static JSONObject wrapFieldInArrayDirection(JSONObject obj, String field, String objField, String innerField) {
        // Walks obj[objField][innerField][field]. An array is returned untouched. A single object
        // is replaced in place by a one-element array, so {"RoutesList":{"RouteList":{...}}}
        // becomes {"RoutesList":{"RouteList":[{...}]}}. The input object itself is modified, not
        // copied.
        try {
            JSONObject jo = obj.getJSONObject(objField).getJSONObject(innerField);
            if (jo.get(field) instanceof JSONArray) {
                return obj;
            }
            JSONObject fieldObject = obj.getJSONObject(objField).getJSONObject(innerField).getJSONObject(field);
            JSONObject innerObject = obj.getJSONObject(objField).getJSONObject(innerField);
            if (fieldObject instanceof JSONObject) {
                JSONArray jsonArray = wrapObjectInArray(fieldObject);
                innerObject.remove(field);
                innerObject.put(field, jsonArray);
            }
            return obj;
        } catch (JSONException e) {
            // Any missing level, or a field that is neither an array nor an object, lands here.
            // A root holding objField (e.g. a reply with no list or a non-OK result) comes back
            // unchanged, so its Result and Message are read; any other root yields null. Of the
            // callers, only the cost-center list checks for null.
            e.printStackTrace();
            if (obj.has(objField)) {
                Log.d("hhh", "wrapFieldInArrayDirection: " + objField);
                return obj;
            }
            return null;
        }
    }

    /**
     * The object is copied through its JSON text, so the new array holds a separate JSONObject
     * rather than the one passed in.
     */
    public static JSONArray wrapObjectInArray(JSONObject obj) throws JSONException {
        return new JSONArray().put(new JSONObject(obj.toString()));
    }

    /**
     * Requests the routes for the selected city service and service type and publishes them to
     * rootDataList. On success it also records a passcode in the repo.
     */
    private void getRootDataList() {
        String soapURl = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1) : Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        String sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);
        String sCostCenterId = "MTM ";
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);
        String sToken = sessionID;
        String nUserId = "0";
        String nRegionId = "1";
        String sCostCenterNumber = addAlertRepo.getSelectedCityServices();
        // The chosen service type is sent as sServiceType; the "0" set by loadData means none has
        // been chosen yet.
        String sServiceType = addAlertRepo.getSelectedServiceTypePosition();
        final HashMap sendData = new HashMap<>();
        sendData.put("sValidationCode", sValidationCode);
        sendData.put("sSessionCostCenterID", sCostCenterId);
        sendData.put("sToken", sToken);
        sendData.put("nUserID", nUserId);
        sendData.put("sCostCenterId", sCostCenterNumber);
        sendData.put("nRegionId", nRegionId);
        sendData.put("sServiceType", sServiceType);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isloderShows.setValue(true);
                error.setAlert(false);
            }

            @Override
            protected String doInBackground(Void... voids) {
                String s = "Exception";
                try {
                    s = WebServices.getWebServices().requestService(context, soapURl, "GetRouteList", sendData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (s == null) {
                    s = "Exception";
                }
                Log.d("tom", "GetRootDataLIst: " + s);
                return s;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                error.setTitle(context.getString(R.string.ALERT));
                error.setTag(ADD_ROOT_DATA);
                if (s != null) {
                    if (s.equals("Exception")) {
                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                        return;
                    } else if (s.contains("ERROR")) {
                        error.setShow(true);
                        error.setMessage(s);
                        showErros.setValue(error);
                        return;
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new XmlToJson.Builder(s).build().toJson();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("tom", "cclist json:" + jsonObject);
                        Gson gson = new Gson();
                        // Wraps a lone RouteList entry in an array under
                        // GetRouteListResponse.RoutesList, so one route still maps to a list of
                        // one.
                        JSONObject routeListObj = wrapFieldInArrayDirection(jsonObject, "RouteList", "GetRouteListResponse", "RoutesList");
                        rootDataList dataList = gson.fromJson(routeListObj.toString(), rootDataList.class);
                        // Routes are published only when the result is "OK" in any case and
                        // RoutesList is present; otherwise the reply's Message is shown.
                        if (dataList.getGetRouteListResponse().getResult().equalsIgnoreCase("OK") && dataList.getGetRouteListResponse().getRoutesList() != null) {

                            List<rootDataList.GetRouteListResponseBean.RoutesListBean.RouteListBean> listData = dataList.getGetRouteListResponse().getRoutesList().getRouteList();
                            try {
                                // When the reply carries GetPassCodeResponse, its value is stored
                                // as the passcode; otherwise the marker text "nopasscode" is
                                // stored. If reading the JSON throws here, the passcode keeps its
                                // earlier value but the routes are still published.
                                if (routeListObj.getJSONObject("GetRouteListResponse").has("GetPassCodeResponse")) {
                                    addAlertRepo.setPasscode(dataList.getGetRouteListResponse().getGetPassCodeResponse());
                                } else {
                                    addAlertRepo.setPasscode("nopasscode");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            rootDataList.setValue(listData);
                        } else {
                            error.setShow(true);
                            error.setMessage(dataList.getGetRouteListResponse().getMessage());
                            showErros.setValue(error);
                            return;
                        }
                    }
                } else {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                }
            }
        }.execute();
    }

    /**
     * Requests the directions for the selected city service and route and publishes them to
     * directionData.
     */
    private void getDirectionDataList() {
        String soapURl = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1) : Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        String sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);
        String sCostCenterId = "MTM ";
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);
        String sToken = sessionID;
        String nUserId = "0";
        String nRegionId = "1";
        String sCostCenterNumber = addAlertRepo.getSelectedCityServices();
        // The chosen route is sent as sRoute; the "0" set by loadData means none has been chosen
        // yet.
        String sRoute = addAlertRepo.getSelectedRoutePosition();
        final HashMap sendData = new HashMap<>();
        sendData.put("sValidationCode", sValidationCode);
        sendData.put("nUserID", nUserId);
        sendData.put("sSessionCostCenterID", sCostCenterId);
        sendData.put("sToken", sToken);
        sendData.put("sCostCenterId", sCostCenterNumber);
        sendData.put("nRegionId", nRegionId);
        sendData.put("sRoute", sRoute);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isloderShows.setValue(true);
                error.setAlert(false);
            }

            @Override
            protected String doInBackground(Void... voids) {
                String s = "Exception";
                try {
                    s = WebServices.getWebServices().requestService(context, soapURl, "GetDirectionList", sendData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (s == null) {
                    s = "Exception";
                }
                Log.d("tom", "Alert History: " + s);
                return s;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                error.setTag(ADD_DIRECTION_DATA);
                error.setTitle(context.getString(R.string.ALERT));
                if (s != null) {
                    if (s.equals("Exception")) {
                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                        return;
                    } else if (s.contains("ERROR")) {
                        error.setShow(true);
                        error.setMessage(s);
                        showErros.setValue(error);
                        return;
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new XmlToJson.Builder(s).build().toJson();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("tom", "cclist json:" + jsonObject);
                        Gson gson = new Gson();

                        // Wraps a lone DirectionList entry in an array under
                        // GetDirectionListResponse.DirectionsList, so one direction still maps to
                        // a list of one.
                        JSONObject directionListObj = wrapFieldInArrayDirection(jsonObject, "DirectionList", "GetDirectionListResponse", "DirectionsList");

                        DirectionDataList directionDataList = null;
                        try {
                            // A JsonSyntaxException is logged and directionDataList stays null.
                            directionDataList = gson.fromJson(directionListObj.toString(), DirectionDataList.class);
                        } catch (JsonSyntaxException ex) {
                            ex.printStackTrace();
                        }
                        // Directions are published only when the result is "OK" in any case and
                        // DirectionsList is present; otherwise the reply's Message is shown.
                        if (directionDataList.getGetDirectionListResponse().getResult().equalsIgnoreCase("OK") && directionDataList.getGetDirectionListResponse().getDirectionsList() != null) {
                            List<DirectionDataList.GetDirectionListResponseBean.DirectionsListBean.DirectionListBean> listData = directionDataList.getGetDirectionListResponse().getDirectionsList().getDirectionList();
                            directionData.setValue(listData);
                        } else {
                            error.setShow(true);
                            error.setMessage(directionDataList.getGetDirectionListResponse().getMessage());
                            showErros.setValue(error);
                            return;
                        }
                    }
                } else {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                }
            }
        }.execute();
    }

    /**
     * Requests the para ("P") or fixed ("F") cost centers and publishes them to paraCCList or
     * fixedCCList. The type letter picks both the error tag and the list that receives the result.
     */
    private void getParaFixCostCenterList(String type) {
        String soapURl = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1) : Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        String sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);
        String sCostCenterId = "MTM ";
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);
        String sToken = sessionID;
        String nUserId = "0";
        String nRegionId = "1";
        // The alert id is read from the login repository, not from the alert currently being
        // edited.
        String sAlertId = loginRepo.getAlerId();
        String sParaFixValue = type;
        final HashMap sendData = new HashMap<>();
        sendData.put("sValidationCode", sValidationCode);
        sendData.put("nRegionId", nRegionId);
        sendData.put("sSessionCostCenterID", sCostCenterId);
        sendData.put("sToken", sToken);
        sendData.put("nUserID", nUserId);
        sendData.put("nAlertId", sAlertId);
        // The type letter goes to the server unchanged as sAlertType.
        sendData.put("sAlertType", sParaFixValue);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isloderShows.setValue(true);
                error.setAlert(false);
            }

            @Override
            protected String doInBackground(Void... voids) {
                String s = "Exception";
                try {
                    s = WebServices.getWebServices().requestService(context, soapURl, "GetParaFixCostCenterList", sendData);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (s == null) {
                    s = "Exception";
                }
                Log.d("tom", "Alert History: " + s);
                return s;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                error.setTitle(context.getString(R.string.ALERT));
                // The tag is chosen from the type letter in any case, so a failure can be traced
                // to the list that asked for it.
                if (type.equalsIgnoreCase("P")) {
                    error.setTag(ADD_PARA_COST_CENTER_LIST_DATA);
                } else {
                    error.setTag(ADD_FiXED_COST_CENTER_LIST_DATA);
                }
                if (s != null) {
                    if (s.equals("Exception")) {
                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                        return;
                    } else if (s.contains("ERROR")) {
                        error.setShow(true);
                        error.setMessage(s);
                        showErros.setValue(error);
                        return;
                    } else {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new XmlToJson.Builder(s).build().toJson();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("tom", "cclist json:" + jsonObject);

                        // Wraps a lone CostCenter entry in an array under
                        // GetParaFixCostCenterListResponse.CostCenterList, so one cost center
                        // still maps to a list of one.
                        JSONObject costcenterObj = wrapFieldInArrayDirection(jsonObject, "CostCenter", "GetParaFixCostCenterListResponse", "CostCenterList");
                        // wrapFieldInArrayDirection returns null only when the reply has no
                        // GetParaFixCostCenterListResponse root; this is the only caller that
                        // checks for that, and it answers with the generic error.
                        if (costcenterObj == null) {
                            isloderShows.setValue(false);
                            error.setShow(true);
                            error.setMessage(context.getString(R.string.exception_error));
                            showErros.setValue(error);
                            return;
                        }
                        GetParaFixCostCenterListResponse getParaFixCostCenterListResponse = new Gson().fromJson(costcenterObj.toString(), GetParaFixCostCenterListResponse.class);
                        List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean> costcenterList;
                        // A reply without CostCenterList counts as "no entries": the loader is
                        // hidden and an empty list is published instead of an error.
                        if (getParaFixCostCenterListResponse.getGetParaFixCostCenterListResponse().getCostCenterList() == null) {
                            isloderShows.setValue(false);
                            paraCCList.setValue(new ArrayList<>());
                            return;
                        }
                        // "P" and "F" are compared ignoring case; any other letter shows the
                        // reply's Message instead of a list.
                        if (type.equalsIgnoreCase("P")) {
                            if (getParaFixCostCenterListResponse.getGetParaFixCostCenterListResponse() != null) {
                                costcenterList = getParaFixCostCenterListResponse.getGetParaFixCostCenterListResponse().getCostCenterList().getCostCenter();
                                paraCCList.setValue(costcenterList);
                            }

                        } else if (type.equalsIgnoreCase("F")) {
                            if (getParaFixCostCenterListResponse.getGetParaFixCostCenterListResponse() != null) {
                                costcenterList = getParaFixCostCenterListResponse.getGetParaFixCostCenterListResponse().getCostCenterList().getCostCenter();
                                fixedCCList.setValue(costcenterList);
                            }

                        } else {
                            error.setShow(true);
                            error.setMessage(getParaFixCostCenterListResponse.getGetParaFixCostCenterListResponse().getMessage());
                            showErros.setValue(error);
                            return;
                        }

                    }
                } else {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                }
            }
        }.execute();
    }

    /**
     * Lets the fragment clear the loader flag itself; the list requests do not hide it on their
     * success paths.
     */
    public void hideLoader() {
        isloderShows.setValue(false);
    }

    /**
     * Parses both dates as MM/dd/yyyy and returns true only when the start is strictly earlier.
     * The same date on both sides gives false, and so does text that cannot be parsed, because the
     * exception is logged and the method falls through to false.
     */
    public Boolean dateValidation(String startDate, String endDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", new Locale("en", "US"));
            Date dateA = sdf.parse(startDate);
            Date dateB = sdf.parse(endDate);
            if (dateA.before(dateB)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Saves a new alert: it shows the loader with the wait message, then sends alert id "0", which
     * the request uses to mean a new alert rather than an update.
     */
    public void saveMyAlert() {
        isloderShows.setValue(true);
        error.setMessage(context.getString(R.string.please_wait_this_may_take_a_moment));
        saveMyAlert("0", new AlertSaveCallBack() {
            @Override
            public void onAlertSave() {
                // Runs only after an "OK" reply. After a 2000 ms delay it hides the loader and the
                // error, then calls onBackPressed on the NavActivity context to leave the form.
                // The Handler uses the looper of the thread that calls the callback, which here is
                // the main thread from onPostExecute.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isloderShows.setValue(false);
                        error.setShow(false);
                        ((NavActivity) context).onBackPressed();
                    }
                }, 2000);

            }
        });
    }

    /**
     * Same flow as saveMyAlert, but sends the given alert id so the server updates that alert.
     */
    public void editMyAlert(String alertID) {
        isloderShows.setValue(true);
        error.setMessage(context.getString(R.string.please_wait_this_may_take_a_moment));
        saveMyAlert(alertID, new AlertSaveCallBack() {
            @Override
            public void onAlertSave() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isloderShows.setValue(false);
                        error.setShow(false);
                        ((NavActivity) context).onBackPressed();
                    }
                }, 2000);

            }
        });
    }

    /**
     * Builds the full InsertUpdateParatransitAlert request from the repo's current fields and
     * sends it. Only a reply with result "OK" runs the callback; every other outcome shows a
     * message and leaves the form open.
     */
    private void saveMyAlert(String alertID, AlertSaveCallBack alertSaveCallBack) {
        String soapURl = DynamicConfig.getInstance().isSwitchedToTest ? Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1) : Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);
        String sValidationCode = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);
        String sCostCenterId = "MTM ";
        Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);
        String sToken = sessionID;
        String nUserId = "0";
        String nRegionId = "1";
        String sAlertId = alertID;
        final HashMap sendData = new HashMap<>();
        sendData.put("sValidationCode", sValidationCode);
        sendData.put("nRegionId", nRegionId);
        sendData.put("sSessionCostCenterID", sCostCenterId);
        sendData.put("sToken", sToken);
        sendData.put("nUserID", nUserId);
        sendData.put("nAlertId", sAlertId);
        // The fix type maps to "F" and every other type, para included, maps to "P".
        if (addAlertRepo.getSelectedType() == AddAlertRepo.type.fix) {
            sendData.put("sAlertType", "F");
        } else {
            sendData.put("sAlertType", "P");
        }
        // The passenger id is read from the same login value that the cost-center request sends as
        // its alert id.
        sendData.put("nPassengerId", loginRepo.getAlerId());
        sendData.put("sCostCenter", addAlertRepo.getSelectedCityServices());
        sendData.put("sStartDate", addAlertRepo.getAlertStartOn());
        sendData.put("sStartTime", addAlertRepo.getStartTime());
        sendData.put("sEndDate", addAlertRepo.getAlertEndOn());
        sendData.put("sEndTime", addAlertRepo.getEndTime());
        sendData.put("sBeforeVehArr", addAlertRepo.getsBeforeVehArr());
        sendData.put("sBeforeVehArrMin", addAlertRepo.getsBeforeVehArrMin());
        sendData.put("sVehLate", addAlertRepo.getsVehLate());
        sendData.put("sVehLateMin", addAlertRepo.getsVehLateMin());
        // Voice alerts are always sent as "false", and the area-code and digit fields as a single
        // space each.
        sendData.put("sVoiceAlert", "false");
        sendData.put("sAreaCode", " ");
        sendData.put("sFDigit", " ");
        sendData.put("LDigit", " ");
        // Boolean fields are turned into text by concatenating with "", so the server gets "true"
        // or "false".
        sendData.put("sEmailAlert", addAlertRepo.getSendViaEmailChecked() + "");
        // The comma-separated email text feeds six fields by position. With "p,q", sEmail1 is "p",
        // sEmail2 is "q", and sEmail3 to sEmail6 become "" because their index is out of range.
        // Null emails make every split throw, so all six become "".
        try {
            sendData.put("sEmail1", addAlertRepo.getEmails().split(",")[0]);
        } catch (Exception ex) {
            sendData.put("sEmail1", "");
        }
        try {
            sendData.put("sEmail2", addAlertRepo.getEmails().split(",")[1]);
        } catch (Exception ex) {
            sendData.put("sEmail2", "");
        }
        try {
            sendData.put("sEmail3", addAlertRepo.getEmails().split(",")[2]);
        } catch (Exception ex) {
            sendData.put("sEmail3", "");
        }
        try {
            sendData.put("sEmail4", addAlertRepo.getEmails().split(",")[3]);
        } catch (Exception ex) {
            sendData.put("sEmail4", "");
        }
        try {
            sendData.put("sEmail5", addAlertRepo.getEmails().split(",")[4]);
        } catch (Exception ex) {
            sendData.put("sEmail5", "");
        }
        try {
            sendData.put("sEmail6", addAlertRepo.getEmails().split(",")[5]);
        } catch (Exception ex) {
            sendData.put("sEmail6", "");
        }
        // The alert name is trimmed before sending; a null name would throw here before any
        // request starts.
        sendData.put("sAlertName", addAlertRepo.getAlertName().trim());
        // Each weekday value is sent as its text form.
        sendData.put("sMonday", addAlertRepo.getMonDay() + "");
        sendData.put("sTuesday", addAlertRepo.getTuesDay() + "");
        sendData.put("sWednesday", addAlertRepo.getWednesDay() + "");
        sendData.put("sThursday", addAlertRepo.getThursDay() + "");
        sendData.put("sFriday", addAlertRepo.getFriDay() + "");
        sendData.put("sSaturday", addAlertRepo.getSaturDay() + "");
        sendData.put("sSunday", addAlertRepo.getSunDay() + "");
        sendData.put("sClientId", addAlertRepo.getParaTransistClient());
        sendData.put("sVehArrived", addAlertRepo.getsVehArrived());
        sendData.put("sTextMsg", addAlertRepo.getSendViaTextMessageChecked() + "");
        sendData.put("scell1", addAlertRepo.getCellPhoneNo1());
        sendData.put("sCell1Carrier", addAlertRepo.getCarrierSelectedItem1());
        sendData.put("scell2", addAlertRepo.getCellphoneNo2());
        sendData.put("sCell2Carrier", addAlertRepo.getCarrierSelectedItem2());
        sendData.put("sDirection", addAlertRepo.getSelectedDirectionId());
        sendData.put("sServiceTypes", addAlertRepo.getSelectedServiceTypePosition());
        sendData.put("sSendNextDay", addAlertRepo.getsSendNextDay());
        sendData.put("sReceiveEmergency", addAlertRepo.getCheckEmergencyAlert() + "");


        // notifyViaVoice "1" turns the phone alert on as "True"; any other value sends "False".
        if (addAlertRepo.getNotifyViaVoice().equalsIgnoreCase("1")) {
            sendData.put("sPhoneAlert", "True");
        } else {
            sendData.put("sPhoneAlert", "False");
        }

        sendData.put("sPhonenoAlert", addAlertRepo.getVoicePhone1());
        sendData.put("sIncludeGPSURL", addAlertRepo.getsIncludeGPSURL());
        sendData.put("sSendOffVehicle", addAlertRepo.getsSendOffVehicle());
        sendData.put("sSendPickUpVehicle", addAlertRepo.getsSendPickUpVehicle());
        sendData.put("sVisualImpairment", addAlertRepo.getsVisualImpairment());
        sendData.put("sStop", addAlertRepo.getSeletedStopId());
        // The push-notification choice goes out as sNotifyViaApp in text form.
        sendData.put("sNotifyViaApp", addAlertRepo.isCheckNotifyViaPushNotification() + "");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isloderShows.setValue(true);
                error.setAlert(false);
                // The tag is cleared before the call; onPostExecute sets the add or edit tag once
                // the reply arrives.
                error.setTag("");
            }

            @Override
            protected String doInBackground(Void... voids) {
                String s = "Exception";
                try {
                    s = WebServices.getWebServices().requestService(context, soapURl, "InsertUpdateParatransitAlert", sendData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (s == null) {
                    s = "Exception";
                }
                Log.d("tom", "Alert History: " + s);
                return s;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (alertID == "0") {
                    error.setTag(ADD_ALERT_SAVE_DATA);
                } else {
                    error.setTag(EDIT_ALERT_SAVE_DATA);
                }
                // The loader is hidden at once for every outcome; on success the callback later
                // hides it again after its delay.
                isloderShows.setValue(false);
                error.setTitle(context.getString(R.string.ALERT));
                Log.d("TOM", "My alerts response: " + s);
                // doInBackground never returns null, so s can be compared directly here.
                if (s.equals("Exception")) {
                    isloderShows.setValue(false);
                    error.setShow(true);
                    error.setMessage(context.getString(R.string.exception_error));
                    showErros.setValue(error);
                    return;
                } else if (s.contains("ERROR:")) {
                    error.setShow(true);
                    error.setMessage(s);
                    showErros.setValue(error);
                    return;
                } else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new XmlToJson.Builder(s).build().toJson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Gson gson = new Gson();
                    InsertUpdateParatransitAlertResponse response = null;
                    try {
                        // A JsonSyntaxException is logged and response stays null, which the check
                        // below turns into the generic error with an empty tag.
                        response = gson.fromJson(jsonObject.toString(), InsertUpdateParatransitAlertResponse.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    if (response == null) {
                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setTag("");
                        error.setMessage(context.getString(R.string.exception_error));
                        showErros.setValue(error);
                        return;
                    }

                    // "OK" in any case counts as saved and hands control to the callback, which
                    // closes the form.
                    if (response.getInsertUpdateParatransitResponse().getResult().equalsIgnoreCase("OK")) {
                        alertSaveCallBack.onAlertSave();
                    } else {
                        error.setTitle("Alert");
                        error.setShow(true);
                        error.setAlert(false);
                        // The server's message is shown with an empty tag. Every two-character
                        // backslash-n sequence in it becomes "<br/><br/>", so "A\nB" written that
                        // way shows as A, a blank line, then B.
                        error.setMessage(response.getInsertUpdateParatransitResponse().getMessage().replace("\\n", "<br/><br/>"));
                        error.setTag("");
                        showErros.setValue(error);
                    }
                }
            }
        }.execute();

    }

    /**
     * Final step of the session exchange: it stores the token, then starts the request named by
     * the tag, compared ignoring case. A tag that matches none of the branches does nothing beyond
     * storing the token.
     */
    @Override
    public void OnSaveSession(String tag, String result) {
        // The token has to be stored before dispatch, because every request reads sessionID as it
        // builds its parameters.
        sessionID = result;
        if (tag.equalsIgnoreCase(ADD_ALERT_SAVE_DATA)) {
            saveMyAlert();
        } else if (tag.equalsIgnoreCase(EDIT_ALERT_SAVE_DATA)) {
            // Editing sends the repo's alert id, so the alert loaded into the repo is the one that
            // gets updated.
            editMyAlert(addAlertRepo.getAlertId());
        } else if (tag.equalsIgnoreCase(ADD_SERVICE_TYPE_DATA)) {
            getServiceTypeList();
        } else if (tag.equalsIgnoreCase(ADD_ROOT_DATA)) {
            getRootDataList();
        } else if (tag.equalsIgnoreCase(ADD_FiXED_COST_CENTER_LIST_DATA)) {
            getParaFixCostCenterList("F");
        } else if (tag.equalsIgnoreCase(ADD_PARA_COST_CENTER_LIST_DATA)) {
            getParaFixCostCenterList("P");
        } else if (tag.equalsIgnoreCase(ADD_DIRECTION_DATA)) {
            getDirectionDataList();
        } else if (tag.equalsIgnoreCase(ADD_STOP_DATA)) {
            getStopDataList();
        }
    }

    /**
     * Receives the tag given to getServerTime and passes it on to saveSessionID together with the
     * login email; the same tag then comes back into OnSaveSession above.
     */
    @Override
    public void OnGetServerTime(boolean isSuccess, String tag) {
        if (tag.equalsIgnoreCase(tag)) {
            saveSessionID(context, loginRepo.getEmailId(), tag);
        }

    }
}
