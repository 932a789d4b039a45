/*
 * Holds one process-wide copy of the alert form. getInstance creates it on first use and hands out
 * the same object until resetRepo swaps in a fresh one with every field back at its default.
 * Screens read and write through plain getters and setters that store and return the given
 * references, so any list handed out is the live one. By default the window covers the whole day
 * on all seven days, and push notification is the only channel switched on.
 */
package com.aldaren.mytransitmanager.repository;

import com.aldaren.mytransitmanager.model.AlertsModel;
import com.aldaren.mytransitmanager.model.response.GetParaFixCostCenterListResponse;
import com.aldaren.mytransitmanager.widget.DaySelectorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Form state of the alert being added or edited, shared by the alerts list, the add/edit screen and
 * their view models. The alert rows keep their flags as "true"/"false" text and their minutes in
 * minutes. Every String read by the screens without a null check starts non-null.
 */
public class AddAlertRepo {
    /**
     * resetRepo replaces this object rather than clearing it. A caller that kept the old object
     * goes on reading and writing values that no other screen will see.
     */
    private static AddAlertRepo ourInstance;

    /**
     * The service kind the form targets; selectedType starts at para.
     */
    public enum type {
        para, fix
    }

    /**
     * Both service lists stay null until they are set, so their getters can return null.
     */
    private List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean> paraServiceList;
    private List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean> fixedServicelist;
    private type selectedType = type.para;
    /**
     * Both show flags start false.
     */
    private boolean fixedShow;
    private boolean paraShow;
    /**
     * The id and selection fields start as the text "0" rather than null, so string comparisons on
     * them do not throw until a setter stores null.
     */
    private String alertId = "0";
    private String name = "";
    private String alertName = "";
    private String paraTransistClient = "";
    /**
     * Kept as "true"/"false" text like the alert flags. Boolean.parseBoolean turns any other text,
     * null included, into false.
     */
    private String isPadaTransitVarified = "false";
    private String alertStartOn = "";
    private String alertEndOn = "";
    /**
     * Together with endTime this makes the default window cover the whole day. Both are held as
     * display text, not as time values.
     */
    private String startTime = "12:00 AM";
    private String endTime = "11:59 PM";
    /**
     * Null until set, and independent of the seven day booleans below: setting one leaves the
     * other as it was.
     */
    private ArrayList<DaySelectorView.Model> dayListModel;
    /**
     * All days start selected.
     */
    private boolean monDay = true;
    private boolean tuesDay = true;
    private boolean wednesDay = true;
    private boolean thursDay = true;
    private boolean friDay = true;
    private boolean saturDay = true;
    private boolean sunDay = true;
    /**
     * Starts at 0, the first spinner entry.
     */
    private int serviceListSpinnerSelectedPos;
    /**
     * These selections are kept as text and start at "0", so code that needs a number must parse
     * them.
     */
    private String selectedCityServices = "0";
    private String selectedServiceTypePosition = "0";
    private String selectedRoutePosition = "0";
    private String selectedDirectionId = "0";
    private String seletedStopId = "0";
    /**
     * Starts as the literal "nopasscode", not empty, so an emptiness check reads it as set.
     * userEnterPasscode, by contrast, starts empty.
     */
    private String passcode = "nopasscode";
    private String userEnterPasscode = "";
    /**
     * Null until the list is loaded; callers must set it before iterating.
     */
    private ArrayList<AlertsModel> alertsModelArrayList;
    /**
     * Unlike the full list, this one starts empty, so items can be added without a set call.
     * setAlertsModelsListSelectedItem replaces the object, after which lists fetched earlier no
     * longer reach the repo.
     */
    private ArrayList<AlertsModel> alertsModelsListSelectedItem = new ArrayList<>();
    /**
     * The alert switches are "true"/"false" text. The two minute fields hold numbers as text, "10"
     * by default, and need parsing before any arithmetic.
     */
    private String sBeforeVehArr = "false";
    private String sBeforeVehArrMin = "10";
    private String sVehArrived = "false";
    private String sVehLate = "false";
    private String sVehLateMin = "10";
    private String sSendPickUpVehicle = "false";
    private String sSendOffVehicle = "false";
    private String sSendNextDay = "false";
    private String sIncludeGPSURL = "false";
    private String sVisualImpairment = "false";
    private boolean sendViaEmailChecked;
    /**
     * emails starts null, unlike the other text fields, so it needs a null check before use.
     */
    private String emails;
    private boolean sendViaTextMessageChecked;
    /**
     * Phone and carrier fields start empty, not null, in both numbered slots.
     */
    private String cellPhoneNo1 = "";
    private String cellphoneNo2 = "";
    private String carrierSelectedItem1 = "";
    private String carrierSelectedItem2 = "";
    private boolean checkEmergencyAlert;
    /**
     * Push notification starts on, while email, text message and the emergency box start off.
     */
    private boolean checkNotifyViaPushNotification = true;
    /**
     * The voice choice is text and starts at "0".
     */
    private String notifyViaVoice = "0";
    private String voicePhone1 = "";

    /**
     * Lazily creates the shared form on the first call. Later calls return that same object until
     * resetRepo replaces it.
     */
    public static AddAlertRepo getInstance() {
        if (ourInstance == null)
            ourInstance = new AddAlertRepo();

        return ourInstance;
    }

    /**
     * Puts a fresh instance in place of the shared one and returns it, so later getInstance calls
     * see the new state.
     */
    public AddAlertRepo resetRepo() {
        // Only the shared reference changes; the object this is called on keeps its values. After
        // repo.setAlertName("x") then repo.resetRepo(), repo.getAlertName() still gives "x" while
        // getInstance().getAlertName() gives "".
        ourInstance = new AddAlertRepo();
        return ourInstance;
    }

    /**
     * Returns the stored list itself, so edits to it change the repo.
     */
    public List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean> getParaServiceList() {
        return paraServiceList;
    }

    /**
     * Stores the caller's list reference, so later changes made by the caller show through.
     */
    public void setParaServiceList(List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean> paraServiceList) {
        this.paraServiceList = paraServiceList;
    }

    public List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean> getFixedServicelist() {
        return fixedServicelist;
    }

    public void setFixedServicelist(List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean> fixedServicelist) {
        this.fixedServicelist = fixedServicelist;
    }

    public type getSelectedType() {
        return selectedType;
    }

    /**
     * Null is accepted and leaves no type selected.
     */
    public void setSelectedType(type selectedType) {
        this.selectedType = selectedType;
    }

    public boolean isFixedShow() {
        return fixedShow;
    }

    public void setFixedShow(boolean fixedShow) {
        this.fixedShow = fixedShow;
    }

    public boolean isParaShow() {
        return paraShow;
    }

    public void setParaShow(boolean paraShow) {
        this.paraShow = paraShow;
    }

    public String getAlertId() {
        return alertId;
    }

    /**
     * Every setter here accepts null, which undoes the non-null start of that field.
     */
    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public String getName() {
        return name;
    }

    /**
     * name and alertName are separate fields; setting one does not touch the other.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getAlertName() {
        return alertName;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public String getParaTransistClient() {
        return paraTransistClient;
    }

    public void setParaTransistClient(String paraTransistClient) {
        this.paraTransistClient = paraTransistClient;
    }

    public String getIsPadaTransitVarified() {
        return isPadaTransitVarified;
    }

    public void setIsPadaTransitVarified(String isPadaTransitVarified) {
        this.isPadaTransitVarified = isPadaTransitVarified;
    }

    public String getAlertStartOn() {
        return alertStartOn;
    }

    public void setAlertStartOn(String alertStartOn) {
        this.alertStartOn = alertStartOn;
    }

    public String getAlertEndOn() {
        return alertEndOn;
    }

    public void setAlertEndOn(String alertEndOn) {
        this.alertEndOn = alertEndOn;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the live list, or null if it was never set.
     */
    public ArrayList<DaySelectorView.Model> getDayListModel() {
        return dayListModel;
    }

    public void setDayListModel(ArrayList<DaySelectorView.Model> dayListModel) {
        this.dayListModel = dayListModel;
    }

    /**
     * Each day getter and setter touches only its own flag; none of them updates dayListModel.
     */
    public boolean getMonDay() {
        return monDay;
    }

    public void setMonDay(boolean monDay) {
        this.monDay = monDay;
    }

    public boolean getTuesDay() {
        return tuesDay;
    }

    public void setTuesDay(boolean tuesDay) {
        this.tuesDay = tuesDay;
    }

    public boolean getWednesDay() {
        return wednesDay;
    }

    public void setWednesDay(boolean wednesDay) {
        this.wednesDay = wednesDay;
    }

    public boolean getThursDay() {
        return thursDay;
    }

    public void setThursDay(boolean thursDay) {
        this.thursDay = thursDay;
    }

    public boolean getFriDay() {
        return friDay;
    }

    public void setFriDay(boolean friDay) {
        this.friDay = friDay;
    }

    public boolean getSaturDay() {
        return saturDay;
    }

    public void setSaturDay(boolean saturDay) {
        this.saturDay = saturDay;
    }

    public boolean getSunDay() {
        return sunDay;
    }

    public void setSunDay(boolean sunDay) {
        this.sunDay = sunDay;
    }

    public int getServiceListSpinnerSelectedPos() {
        return serviceListSpinnerSelectedPos;
    }

    public void setServiceListSpinnerSelectedPos(int serviceListSpinnerSelectedPos) {
        this.serviceListSpinnerSelectedPos = serviceListSpinnerSelectedPos;
    }

    public String getSelectedCityServices() {
        return selectedCityServices;
    }

    public void setSelectedCityServices(String selectedCityServices) {
        this.selectedCityServices = selectedCityServices;
    }

    public String getSelectedServiceTypePosition() {
        return selectedServiceTypePosition;
    }

    public void setSelectedServiceTypePosition(String selectedServiceTypePosition) {
        this.selectedServiceTypePosition = selectedServiceTypePosition;
    }

    public String getSelectedRoutePosition() {
        return selectedRoutePosition;
    }

    public void setSelectedRoutePosition(String selectedRoutePosition) {
        this.selectedRoutePosition = selectedRoutePosition;
    }

    public String getSelectedDirectionId() {
        return selectedDirectionId;
    }

    public void setSelectedDirectionId(String selectedDirectionId) {
        this.selectedDirectionId = selectedDirectionId;
    }

    public String getSeletedStopId() {
        return seletedStopId;
    }

    public void setSeletedStopId(String seletedStopId) {
        this.seletedStopId = seletedStopId;
    }

    public String getPasscode() {
        return passcode;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public String getUserEnterPasscode() {
        return userEnterPasscode;
    }

    public void setUserEnterPasscode(String userEnterPasscode) {
        this.userEnterPasscode = userEnterPasscode;
    }

    /**
     * Null until setAlertsModelArrayList is called.
     */
    public ArrayList<AlertsModel> getAlertsModelArrayList() {
        return alertsModelArrayList;
    }

    public void setAlertsModelArrayList(ArrayList<AlertsModel> alertsModelArrayList) {
        this.alertsModelArrayList = alertsModelArrayList;
    }

    /**
     * Non-null unless a setter stored null; returns the live selection.
     */
    public ArrayList<AlertsModel> getAlertsModelsListSelectedItem() {
        return alertsModelsListSelectedItem;
    }

    public void setAlertsModelsListSelectedItem(ArrayList<AlertsModel> alertsModelsListSelectedItem) {
        this.alertsModelsListSelectedItem = alertsModelsListSelectedItem;
    }

    public String getsBeforeVehArr() {
        return sBeforeVehArr;
    }

    public void setsBeforeVehArr(String sBeforeVehArr) {
        this.sBeforeVehArr = sBeforeVehArr;
    }

    /**
     * Minutes as text; "10" until changed.
     */
    public String getsBeforeVehArrMin() {
        return sBeforeVehArrMin;
    }

    public void setsBeforeVehArrMin(String sBeforeVehArrMin) {
        this.sBeforeVehArrMin = sBeforeVehArrMin;
    }

    public String getsVehArrived() {
        return sVehArrived;
    }

    public void setsVehArrived(String sVehArrived) {
        this.sVehArrived = sVehArrived;
    }

    public String getsVehLate() {
        return sVehLate;
    }

    public void setsVehLate(String sVehLate) {
        this.sVehLate = sVehLate;
    }

    /**
     * Same text form as the before-arrival minutes, with "10" as the default.
     */
    public String getsVehLateMin() {
        return sVehLateMin;
    }

    public void setsVehLateMin(String sVehLateMin) {
        this.sVehLateMin = sVehLateMin;
    }

    public String getsSendPickUpVehicle() {
        return sSendPickUpVehicle;
    }

    public void setsSendPickUpVehicle(String sSendPickUpVehicle) {
        this.sSendPickUpVehicle = sSendPickUpVehicle;
    }

    public String getsSendOffVehicle() {
        return sSendOffVehicle;
    }

    public void setsSendOffVehicle(String sSendOffVehicle) {
        this.sSendOffVehicle = sSendOffVehicle;
    }

    public String getsSendNextDay() {
        return sSendNextDay;
    }

    public void setsSendNextDay(String sSendNextDay) {
        this.sSendNextDay = sSendNextDay;
    }

    public String getsIncludeGPSURL() {
        return sIncludeGPSURL;
    }

    public void setsIncludeGPSURL(String sIncludeGPSURL) {
        this.sIncludeGPSURL = sIncludeGPSURL;
    }

    public String getsVisualImpairment() {
        return sVisualImpairment;
    }

    public void setsVisualImpairment(String sVisualImpairment) {
        this.sVisualImpairment = sVisualImpairment;
    }

    public boolean getSendViaEmailChecked() {
        return sendViaEmailChecked;
    }

    public void setSendViaEmailChecked(boolean sendViaEmailChecked) {
        this.sendViaEmailChecked = sendViaEmailChecked;
    }

    /**
     * May be null, since the field has no default.
     */
    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public boolean getSendViaTextMessageChecked() {
        return sendViaTextMessageChecked;
    }

    /**
     * The text-message and email switches start false and are independent of the phone and address
     * fields.
     */
    public void setSendViaTextMessageChecked(boolean sendViaTextMessageChecked) {
        this.sendViaTextMessageChecked = sendViaTextMessageChecked;
    }

    public String getCellPhoneNo1() {
        return cellPhoneNo1;
    }

    public void setCellPhoneNo1(String cellPhoneNo1) {
        this.cellPhoneNo1 = cellPhoneNo1;
    }

    public String getCellphoneNo2() {
        return cellphoneNo2;
    }

    public void setCellphoneNo2(String cellphoneNo2) {
        this.cellphoneNo2 = cellphoneNo2;
    }

    public String getCarrierSelectedItem1() {
        return carrierSelectedItem1;
    }

    public void setCarrierSelectedItem1(String carrierSelectedItem1) {
        this.carrierSelectedItem1 = carrierSelectedItem1;
    }

    public String getCarrierSelectedItem2() {
        return carrierSelectedItem2;
    }

    public void setCarrierSelectedItem2(String carrierSelectedItem2) {
        this.carrierSelectedItem2 = carrierSelectedItem2;
    }

    public boolean getCheckEmergencyAlert() {
        return checkEmergencyAlert;
    }

    public void setCheckEmergencyAlert(boolean checkEmergencyAlert) {
        this.checkEmergencyAlert = checkEmergencyAlert;
    }

    /**
     * Starts true, so push stays on unless the form turns it off.
     */
    public boolean isCheckNotifyViaPushNotification() {
        return checkNotifyViaPushNotification;
    }

    public void setCheckNotifyViaPushNotification(boolean checkNotifyViaPushNotification) {
        this.checkNotifyViaPushNotification = checkNotifyViaPushNotification;
    }

    /**
     * Returns the text choice, "0" until set.
     */
    public String getNotifyViaVoice() {
        return notifyViaVoice;
    }

    public void setNotifyViaVoice(String notifyViaVoice) {
        this.notifyViaVoice = notifyViaVoice;
    }

    /**
     * Empty until set, and not null by default.
     */
    public String getVoicePhone1() {
        return voicePhone1;
    }

    public void setVoicePhone1(String voicePhone1) {
        this.voicePhone1 = voicePhone1;
    }
}
