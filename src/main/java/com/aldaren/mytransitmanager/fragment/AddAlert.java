/*
 * Builds the screen that creates or edits a transit alert in fixed-route or paratransit mode,
 * keeping the form's values in the shared AddAlertRepo singleton. getInput copies the views into
 * the repo, and the repo observer copies the repo back into the views, so each post of the repo in
 * this class follows a getInput call or typed text would be lost. AddAlertVM loads the cost
 * center, service type, route, direction and stop lists through LiveData; each observer fills one
 * spinner and reselects the stored id. In fixed mode a user pick clears the lists below it and
 * requests the next one. Saving runs getInput, then addAlertDataValidate, then the add or edit
 * request.
 */
package com.aldaren.mytransitmanager.fragment;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.DrawerLock.ImplementsDrawerLockInterface;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.adapters.AlertsAdapter;
import com.aldaren.mytransitmanager.adapters.CCListAdapter;
import com.aldaren.mytransitmanager.adapters.CityServiceListAdapter;
import com.aldaren.mytransitmanager.adapters.CostcenterParaListAdapter;
import com.aldaren.mytransitmanager.adapters.DirectionListAdapter;
import com.aldaren.mytransitmanager.adapters.RouteListAdapter;
import com.aldaren.mytransitmanager.adapters.ServiceTypeListAdapter;
import com.aldaren.mytransitmanager.adapters.StopListAdapter;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.AlertsModel;
import com.aldaren.mytransitmanager.model.DirectionDataList;
import com.aldaren.mytransitmanager.model.cityCarrierList;
import com.aldaren.mytransitmanager.model.response.GetParaFixCostCenterListResponse;
import com.aldaren.mytransitmanager.model.response.GetStopListResponse;
import com.aldaren.mytransitmanager.model.response.ServiceTypeListResponse;
import com.aldaren.mytransitmanager.model.rootDataList;
import com.aldaren.mytransitmanager.repository.AddAlertRepo;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.AddAlertVM;
import com.aldaren.mytransitmanager.widget.DaySelectorView;
import com.aldaren.mytransitmanager.widget.MultiEmailIDInputVIew;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Fragment that also acts as the click listener for the date rows, the time fields and the cancel
 * button. Its fields hold the bound views, the cached cost center lists, the latest list received
 * for each spinner, and flags that track load state.
 */
public class AddAlert extends BaseFragment implements View.OnClickListener {

    EditText alertCellPhoneNo;
    TextView alertExpireOnDate, alertOnDate, txtStatus, alertIDTxt, editedTxt;
    AppCompatSpinner carrierList1, carrierList2, myCityServiceSpinner;
    RelativeLayout alertExpireLayout, alertonButtonLayout;
    TextInputLayout userEnterPasscodeLayout;
    EditText userEnterPasscode, alertNameTxt, paraClientTxt, cellPhoneNo1, cellPhoneNo2;
    MultiEmailIDInputVIew multiEmailIDInputVIew;
    TextView startTime, endTime, nameTxt;
    NavActivity activity;
    Button saveAlert, cancelButton;
    Switch sendViaMessageChkBox, sendViaEmailChkBox, emergencyAlertChkBox, alertPushNotificationChkBox, sendAlertViaPhoneChk;
    LinearLayout paraClientLayout, sendAlertViaPhoneLayout;
    RadioButton fixedTxt, paraTxt;
    CostcenterParaListAdapter paraCCListAdapter, fixedCCListAdapter;
    /**
     * Cost center lists for paratransit and fixed mode, first taken from the repo and then
     * replaced by the list observers. The cost center spinner listener indexes them by position,
     * so they must match the adapter currently on that spinner.
     */
    List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean> paralist, fixlist;
    DaySelectorView daySelectorView;
    Spinner serviceTypeSpinner, routeTypeSpinner, stopTypeSpinner, directionTypeSpinner;
    AddAlertVM addAlertVM;
    AddAlertRepo addAlertRepo;
    CCListAdapter ccListAdapter;
    /**
     * Last alert list posted by the ViewModel; getInput hands it to the repo as the selected
     * items.
     */
    ArrayList<AlertsModel> alertsModelsListData;
    AlertsAdapter alertsAdapter;
    LinearLayout alertsLayoutFixed;
    private RecyclerView recyclerView;
    ImplementsDrawerLockInterface myInterface;
    /**
     * Read from the arguments in onActivityCreated. It chooses between the edit and add save
     * requests and is passed to loadData.
     */
    boolean isFromEdit = false;
    Boolean isCityServicesSelected;
    /**
     * Taken from the "alertCount" argument, and 0 when that argument is absent.
     */
    public int alertCount = 0;
    /**
     * Tag passed to showAlert for every alert-type failure in addAlertDataValidate.
     */
    public static final String VALIDATE_TAG = "validateTag";
    Boolean isDirectionSelected;
    /**
     * Latest non-null direction list; the direction listener indexes it by spinner position, so it
     * must match the direction adapter.
     */
    List<DirectionDataList.GetDirectionListResponseBean.DirectionsListBean.DirectionListBean> directionList;
    Boolean isRootSpinnerSelected;
    /**
     * Latest non-empty route list, indexed by the route listener through the spinner position.
     */
    List<rootDataList.GetRouteListResponseBean.RoutesListBean.RouteListBean> rootList;
    Boolean isStopTypeSelected;
    /**
     * Latest non-empty stop list, indexed by the stop listener through the spinner position.
     */
    List<GetStopListResponse.GetStopListResponseBean.StopsListResponseBean.StopListBean> stopList;
    Boolean isServiceSpinnerItemSelected;
    /**
     * Latest non-empty service type list, indexed by the service type listener through the spinner
     * position.
     */
    List<ServiceTypeListResponse.GetServiceTypeListResponseBean.ServiceTypesBean.ServiceTypeBean> serviceTypeList;
    /**
     * Counts re-requests of the paratransit list after a null value arrives. The para list
     * observer retries only while this is 0, so each fragment instance retries at most once.
     */
    int retryCounterProcessToGetParList = 0;
    public boolean isRouteTypeListLoaded, isStopTypeLoaded = false;
    public boolean isServiceTypeListLoaded, isDirectionTypeLoaded, isCostCenterTypeListLoaded, isParaCCTypeListLoaded;
    /**
     * Within this class, only the service-type and direction "user selected" flags change, each
     * set to true when a user pick starts the next request; the rest keep their defaults here.
     */
    public boolean isUserSelectedServiceTypeListLoaded, isUserSelectedRouteTypeListLoaded, isUserSelectedStopTypeLoaded,
            isUserSelectedDirectionTypeLoaded, isUserSelectedCostCenterTypeListLoaded, isUserSelectedParaCCTypeListLoaded,
            isFixedCCTypeListLoaded, isUserSelectedFixedCCTypeListLoaded;

    /**
     * Inflates without attaching to the container; the views are looked up later in
     * onActivityCreated, once getView returns this layout.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_alert, container, false);
    }

    /**
     * Binds the views and registers all listeners, then registers the LiveData observers last,
     * because the observers write into the views and adapters set up here. myInterface must
     * already have been set by onAttach.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host is a NavActivity; the title, the save button, the loader and the
        // dialogs all go through it.
        activity = ((NavActivity) getActivity());
        // The drawer stays locked while this screen is shown; onDestroyView unlocks it and hides
        // the back button again.
        myInterface.lockDrawer();
        activity.showBackButton(true);
        activity.setTxtTitle("Add Alert");
        activity.getOptionMenu().setVisibility(View.INVISIBLE);
        // Saving is started by the activity's own save button, not by a button in this layout.
        activity.getSavButton().setVisibility(View.VISIBLE);
        endTime = getView().findViewById(R.id.end_time);
        // Scoped to the activity, so the same ViewModel and its last LiveData values survive
        // recreation of this fragment.
        addAlertVM = ViewModelProviders.of(getActivity()).get(AddAlertVM.class);
        // The repo is a singleton shared with the ViewModel. Cost center lists loaded on an
        // earlier visit are reused here, and the radio listeners skip the request when those lists
        // are non-empty.
        addAlertRepo = AddAlertRepo.getInstance();
        paralist = addAlertRepo.getParaServiceList();
        fixlist = addAlertRepo.getFixedServicelist();
        alertsLayoutFixed = getView().findViewById(R.id.alerts_layout_fixed);
        alertExpireLayout = getView().findViewById(R.id.alert_expire_layout);
        alertonButtonLayout = getView().findViewById(R.id.alerton_button_layout);
        userEnterPasscode = getView().findViewById(R.id.user_enter_passcode);
        userEnterPasscodeLayout = getView().findViewById(R.id.user_enter_passcode_layout);
        multiEmailIDInputVIew = getView().findViewById(R.id.multi_input_view);
        daySelectorView = getView().findViewById(R.id.daySectorView);
        nameTxt = getView().findViewById(R.id.name_txt);
        alertNameTxt = getView().findViewById(R.id.alert_name_txt);
        recyclerView = getView().findViewById(R.id.listview_alerts);
        myCityServiceSpinner = getView().findViewById(R.id.cc_spinner);
        paraClientTxt = getView().findViewById(R.id.para_client_txt);
        startTime = getView().findViewById(R.id.start_time);
        endTime = getView().findViewById(R.id.end_time);
        fixedTxt = getView().findViewById(R.id.fixed_txt);
        paraTxt = getView().findViewById(R.id.para_txt);
        carrierList1 = getView().findViewById(R.id.sp_carrier1);
        carrierList2 = getView().findViewById(R.id.sp_carrier2);
        serviceTypeSpinner = getView().findViewById(R.id.service_type_spinner);
        routeTypeSpinner = getView().findViewById(R.id.route_type_spinner);
        stopTypeSpinner = getView().findViewById(R.id.stop_type_spinner);
        cancelButton = getView().findViewById(R.id.btn_cancle_add_alert);
        txtStatus = getView().findViewById(R.id.txt_status);
        alertIDTxt = getView().findViewById(R.id.txt_aler_id);
        editedTxt = getView().findViewById(R.id.txt_edited);
        alertOnDate = getView().findViewById(R.id.alert_on_date);
        alertExpireOnDate = getView().findViewById(R.id.alert_expire_on_date);
        cellPhoneNo1 = getView().findViewById(R.id.cell_phone_no_1);
        cellPhoneNo2 = getView().findViewById(R.id.cell_phone_no_2);
        sendViaMessageChkBox = getView().findViewById(R.id.send_via_text_chk);
        sendViaEmailChkBox = getView().findViewById(R.id.send_alert_mail_chck);
        alertPushNotificationChkBox = getView().findViewById(R.id.alert_push_notification_chck);
        emergencyAlertChkBox = getView().findViewById(R.id.emergency_alert_chk);
        paraClientLayout = getView().findViewById(R.id.para_client_layout);
        sendAlertViaPhoneLayout = getView().findViewById(R.id.send_alert_via_phone_layout);
        sendAlertViaPhoneChk = getView().findViewById(R.id.send_alert_via_phone_chk);
        sendAlertViaPhoneChk = getView().findViewById(R.id.send_alert_via_phone_chk);
        alertCellPhoneNo = getView().findViewById(R.id.alert_cell_phone_no);
        // The adapter starts empty and is filled by the alert list observer.
        alertsAdapter = new AlertsAdapter(getContext());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(alertsAdapter);
        directionTypeSpinner = getView().findViewById(R.id.direction_type_spinner);
        // init receives the views it works with, plus the isFromEdit value held at this point,
        // which is the field's value before the arguments are read below.
        addAlertVM.init(getContext(), this, alertNameTxt, paraClientTxt, daySelectorView, isFromEdit);
        // Stays hidden until the route list observer finds a passcode other than "nopasscode".
        userEnterPasscodeLayout.setVisibility(View.GONE);
        isServiceSpinnerItemSelected = false;
        isRootSpinnerSelected = false;
        isStopTypeSelected = false;
        isDirectionSelected = false;
        isCityServicesSelected = false;

        // The arguments only set the mode. Loading happens in onViewStateRestored, which runs
        // after this method and so sees the isFromEdit value read here.
        if (getArguments() != null) {
            isFromEdit = getArguments().getBoolean("isFromEdit", false);
            alertCount = getArguments().getInt("alertCount", 0);
            String type = getArguments().getString("selectedType", null);

            // "P" in any letter case selects paratransit and any other non-null value selects
            // fixed. A missing value leaves the repo's previous type, which loadTabs then shows.
            if (type != null) {
                if (type.equalsIgnoreCase("P")) {
                    addAlertRepo.setSelectedType(AddAlertRepo.type.para);
                } else {
                    addAlertRepo.setSelectedType(AddAlertRepo.type.fix);
                }
            }
        }
        // The toolbar arrow behaves like the system back button.
        activity.toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        activity.getSavButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateCostCenterWhileEditingOrSaving();
            }
        });
        cancelButton.setOnClickListener(this);
        alertonButtonLayout.setOnClickListener(this);
        alertExpireLayout.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);

        // Turning email on prefills the login email and enables the input; turning it off empties
        // and disables the input. The flag is written to the repo right away, and again by
        // getInput.
        sendViaEmailChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    multiEmailIDInputVIew.setValue(LoginRepo.getInstance().getEmailId());
                    multiEmailIDInputVIew.setEnable(true);
                } else {
                    multiEmailIDInputVIew.setEnable(false);
                    multiEmailIDInputVIew.setValue("");
                }
                addAlertRepo.setSendViaEmailChecked(isChecked);
            }
        });

        // Turning voice on shows the repo's stored voice number. The "1" or "0" string set here is
        // what addAlertDataValidate and the repo observer test; getInput does not set it.
        sendAlertViaPhoneChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alertCellPhoneNo.setText(addAlertRepo.getVoicePhone1());
                    alertCellPhoneNo.setEnabled(true);
                    addAlertRepo.setNotifyViaVoice("1");
                } else {
                    alertCellPhoneNo.setEnabled(false);
                    alertCellPhoneNo.setText("");
                    addAlertRepo.setNotifyViaVoice("0");
                }
            }
        });

        // The push notification state is read from this switch only in getInput; toggling it does
        // nothing else.
        alertPushNotificationChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        // The guard ignores selections while NavActivity's interaction flag is false, as it is
        // after onSaveInstanceState clears it, so those selections start no requests.
        myCityServiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Runs before any other step, so an ignored selection leaves the downstream lists
                // and the repo untouched.
                if (!((NavActivity) getContext()).isUserIntracting()) {
                    return;
                }
                ((MutableLiveData) addAlertVM.ServiceTypeList()).setValue(null);
                ((MutableLiveData) addAlertVM.dataRouteList()).setValue(null);
                ((MutableLiveData) addAlertVM.dataDirectionDataList()).setValue(null);
                ((MutableLiveData) addAlertVM.getStopList()).setValue(null);
                // getInput must run before the repo is posted below, because the repo observer
                // rewrites every field from the repo.
                addAlertRepo.setServiceListSpinnerSelectedPos(i);
                getInput();
                // Only fixed mode has the service type chain; in paratransit mode the id is just
                // stored.
                if (addAlertRepo.getSelectedType() == AddAlertRepo.type.fix) {
                    addAlertRepo.setSelectedCityServices(fixlist.get(i).getId());
                    addAlertVM.processToGetServiceTypeData();
                } else {
                    addAlertRepo.setSelectedCityServices(paralist.get(i).getId());
                }
                addAlertVM.getAlertRepoMutable().setValue(addAlertRepo);
                List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean> cityList =
                        addAlertRepo.getSelectedType() == AddAlertRepo.type.fix ? fixlist : paralist;
                // The voice option is shown only when the chosen cost center's showPhoneAlert
                // reads "TRUE" in any letter case. Example: " true " is trimmed and matches, while
                // "yes" hides the layout.
                if (null != cityList) {
                    if (cityList.get(i).getShowPhoneAlert().trim().toUpperCase().equalsIgnoreCase("TRUE")) {
                        sendAlertViaPhoneLayout.setVisibility(View.VISIBLE);
                    } else {
                        sendAlertViaPhoneLayout.setVisibility(View.GONE);
                    }
                } else {
                    sendAlertViaPhoneLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Service type pick in fixed mode. After route, direction and stop are cleared, a row id
        // of "0" counts as no choice and only hides the loader. Any other id is stored and routes
        // are requested.
        serviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!((NavActivity) getContext()).isUserIntracting()) {
                    return;
                }
                ((MutableLiveData) addAlertVM.dataRouteList()).setValue(null);
                ((MutableLiveData) addAlertVM.dataDirectionDataList()).setValue(null);
                ((MutableLiveData) addAlertVM.getStopList()).setValue(null);
                if (addAlertRepo.getSelectedType() == AddAlertRepo.type.fix) {
                    if (!serviceTypeList.get(i).getRowId().equalsIgnoreCase("0")) {
                        addAlertRepo.setSelectedServiceTypePosition(serviceTypeList.get(i).getRowId());
                        addAlertVM.processToGetRootData();
                        isUserSelectedServiceTypeListLoaded = true;
                    } else {
                        addAlertVM.hideLoader();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Route pick follows the same pattern: fixed mode only, "0" hides the loader, and any
        // other row id is stored before directions are requested.
        routeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!((NavActivity) getContext()).isUserIntracting()) {
                    return;
                }
                if (addAlertRepo.getSelectedType() == AddAlertRepo.type.fix) {
                    ((MutableLiveData) addAlertVM.dataDirectionDataList()).setValue(null);
                    ((MutableLiveData) addAlertVM.getStopList()).setValue(null);
                    if (!rootList.get(i).getRowId().equalsIgnoreCase("0")) {
                        addAlertRepo.setSelectedRoutePosition(rootList.get(i).getRowId());
                        addAlertVM.processToGetDirectionData();
                    } else {
                        addAlertVM.hideLoader();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The stop list is cleared before the interaction guard, so the stop spinner empties even
        // for selections the guard ignores. A block id of "0" only hides the loader; any other id
        // is stored and stops are requested.
        directionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                ((MutableLiveData) addAlertVM.getStopList()).setValue(null);
                if (!((NavActivity) getContext()).isUserIntracting()) {
                    return;
                }
                if (addAlertRepo.getSelectedType() == AddAlertRepo.type.fix) {
                    if (!directionList.get(position).getBlockId().equalsIgnoreCase("0")) {
                        addAlertRepo.setSelectedDirectionId(directionList.get(position).getBlockId());
                        addAlertVM.processToGetStopData();
                        isUserSelectedDirectionTypeLoaded = true;
                    } else {
                        addAlertVM.hideLoader();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Stores the stop id at any position, with no "0" check and in either mode, and ends the
        // loading chain by hiding the loader.
        stopTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (!((NavActivity) getContext()).isUserIntracting()) {
                    return;
                }
                addAlertRepo.setSeletedStopId(stopList.get(position).getStopId());
                addAlertVM.hideLoader();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Switches the form to fixed route mode when its radio button is checked.
        fixedTxt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked(false) on the para button fires its listener with false, which does
                // nothing, so the two listeners do not call each other in a loop. A cached fixed
                // list goes straight onto the spinner; otherwise the list is requested and the
                // fixed list observer sets the adapter.
                if (isChecked) {
                    fixedTxt.setSelected(true);
                    paraTxt.setSelected(false);
                    recyclerView.setVisibility(View.GONE);
                    fixedTxt.setChecked(true);
                    paraTxt.setChecked(false);
                    activity.setTxtTitle("Fixed Route");
                    paraClientLayout.setVisibility(View.GONE);
                    addAlertRepo.setSelectedType(AddAlertRepo.type.fix);
                    emergencyAlertChkBox.setVisibility(View.VISIBLE);
                    if (fixlist == null || fixlist.size() == 0) {
                        addAlertVM.processToGetFixedServiceList();
                    } else {
                        fixedCCListAdapter = new CostcenterParaListAdapter(getContext(), fixlist);
                        myCityServiceSpinner.setAdapter(fixedCCListAdapter);
                    }
                }
            }
        });
        // Switches the form to paratransit mode when its radio button is checked.
        paraTxt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shows the alert list and the client field, hides the fixed-route section, the
                // passcode and the emergency switch. An empty cached list triggers a request that
                // the para list observer handles.
                if (isChecked) {
                    paraTxt.setSelected(true);
                    fixedTxt.setSelected(false);
                    fixedTxt.setChecked(false);
                    paraTxt.setChecked(true);
                    recyclerView.setVisibility(View.VISIBLE);
                    alertsLayoutFixed.setVisibility(View.GONE);
                    activity.setTxtTitle("Paratransit Alert");
                    paraClientLayout.setVisibility(View.VISIBLE);
                    if (paralist == null || paralist.size() == 0) {
                        addAlertVM.processToGetParaServiceList();
                    } else {
                        fixedCCListAdapter = new CostcenterParaListAdapter(getContext(), paralist);
                        myCityServiceSpinner.setAdapter(fixedCCListAdapter);
                    }
                    addAlertRepo.setSelectedType(AddAlertRepo.type.para);
                    emergencyAlertChkBox.setVisibility(View.GONE);
                    userEnterPasscodeLayout.setVisibility(View.GONE);
                }
            }
        });

        // getInput does not copy the emergency flag, so this listener is its only path into the
        // repo.
        emergencyAlertChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                addAlertRepo.setCheckEmergencyAlert(isChecked);
            }
        });

        // Only toggles the two phone fields; the switch state reaches the repo through getInput.
        sendViaMessageChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableContact(isChecked);
            }
        });

        // Each adapter gets its own list from getCarrierData. The listeners build a fresh list and
        // index it by position, which works because every call returns the same names in the same
        // order.
        CityServiceListAdapter carrierAdapter1 = new CityServiceListAdapter(getContext(), getCarrierData());
        CityServiceListAdapter carrierAdapter2 = new CityServiceListAdapter(getContext(), getCarrierData());
        carrierList1.setAdapter(carrierAdapter1);
        carrierList2.setAdapter(carrierAdapter2);

        // The carrier listeners have no interaction guard, so the spinner's initial selection
        // already writes the first carrier name into the repo.
        carrierList1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                addAlertRepo.setCarrierSelectedItem1(getCarrierData().get(i).getServiceName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        carrierList2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                addAlertRepo.setCarrierSelectedItem2(getCarrierData().get(i).getServiceName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Matches the voice number field to the switch's starting state, because the switch
        // listener runs only when the state changes.
        alertCellPhoneNo.setEnabled(sendAlertViaPhoneChk.isChecked());

        livedataObservers();
    }

    /**
     * The host activity must implement ImplementsDrawerLockInterface; otherwise attaching fails
     * with a ClassCastException that names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            myInterface = (ImplementsDrawerLockInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement MyInterface");
        }
    }

    /**
     * Reverses the drawer lock and the back button set in onActivityCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        myInterface.unlockDrawer();
        activity.showBackButton(false);
    }


    /**
     * Clicks the radio button that matches the repo's type, which fires that button's checked
     * listener and so loads or reuses the matching cost center list. If the type is neither para
     * nor fix, no button is touched.
     */
    private void loadTabs(boolean isFromEdit) {
        if (addAlertRepo.getSelectedType() == AddAlertRepo.type.para) {
            paraTxt.setSelected(true);
            paraTxt.performClick();
            paraTxt.setChecked(true);
            fixedTxt.setChecked(false);
        } else if (addAlertRepo.getSelectedType() == AddAlertRepo.type.fix) {
            fixedTxt.setSelected(true);
            fixedTxt.performClick();
            fixedTxt.setChecked(true);
            paraTxt.setChecked(false);
        }
    }


    /**
     * Opens a 12-hour time picker preset from the view's text in "hh:mm a" format, or from the
     * current time if that text does not parse. Example: "02:30 PM" gives hour of day 14 and
     * minute 30. The picked time is formatted back the same way, stored as the start or end time
     * according to the view's tag, and written to the view.
     */
    private void timePicker(final TextView settime) {
        Calendar mcurrentTime = Calendar.getInstance();
        Date date = mcurrentTime.getTime();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
        try {
            mcurrentTime.setTime(simpleDateFormat.parse(settime.getText().toString().trim()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Only the hour and minute are set on today's calendar; the date part is
                        // irrelevant because the result is formatted as a time only.
                        Calendar updatedTime = Calendar.getInstance();
                        updatedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                        updatedTime.set(Calendar.MINUTE, selectedMinute);
                        String updatedTimeString = simpleDateFormat.format(updatedTime.getTime());
                        if (settime.getTag().equals("start_time")) {
                            addAlertRepo.setStartTime(updatedTimeString);
                        }
                        if (settime.getTag().equals("end_time")) {
                            addAlertRepo.setEndTime(updatedTimeString);
                        }
                        settime.setText(updatedTimeString);
                    }
                }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Left-pads an hour to two digits: 7 gives "07", and values of 10 and above are unchanged, so
     * 12 gives "12".
     */
    public String converTwoDigitTime(int hour) {
        String mStartTime;
        if (hour >= 10) {
            mStartTime = String.valueOf(hour);
        } else {
            mStartTime = "0" + hour;
        }
        return mStartTime;
    }

    /**
     * Opens a date picker preset from the view's text in "MM/dd/yyyy" format.
     */
    private void pickDate(final TextView setdate) {
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        try {
            date = simpleDateFormat.parse(setdate.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        // Falls back to today when the shown date can't be parsed.
        if (date != null) {
            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Date date = null;
                try {
                    String dateStr = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(dayOfMonth);
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(dateStr);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                    // The repo observer rewrites every field, so the typed ones are taken in first.
                    getInput();
                    // The view's text is not set here; posting the repo lets the repo observer
                    // show the new date. The tag selects the start or end date, and any other tag
                    // changes nothing.
                    if (setdate.getTag().equals("alertOnDate")) {
                        addAlertRepo.setAlertStartOn(String.valueOf(simpleDateFormat.format(date)));
                        addAlertVM.getAlertRepoMutable().setValue(addAlertRepo);
                    }
                    if (setdate.getTag().equals("alertOnEndDate")) {
                        addAlertRepo.setAlertEndOn(String.valueOf(simpleDateFormat.format(date)));
                        addAlertVM.getAlertRepoMutable().setValue(addAlertRepo);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Copies every form field into the repo. It must run before any post of the repo and before
     * validation, because addAlertDataValidate reads only the repo. The voice and emergency flags
     * are not copied here; their switch listeners write them.
     */
    void getInput() {
        addAlertRepo.setAlertName(alertNameTxt.getText().toString().trim());
        addAlertRepo.setParaTransistClient(paraClientTxt.getText().toString().trim());
        addAlertRepo.setAlertsModelsListSelectedItem(alertsModelsListData);
        addAlertRepo.setStartTime(startTime.getText().toString());
        addAlertRepo.setEndTime(endTime.getText().toString());
        addAlertRepo.setCellPhoneNo1(cellPhoneNo1.getText().toString().trim());
        addAlertRepo.setCellphoneNo2(cellPhoneNo2.getText().toString().trim());
        addAlertRepo.setVoicePhone1(alertCellPhoneNo.getText().toString().trim());
        addAlertRepo.setUserEnterPasscode(userEnterPasscode.getText().toString());
        addAlertRepo.setSendViaTextMessageChecked(sendViaMessageChkBox.isChecked());
        addAlertRepo.setSendViaEmailChecked(sendViaEmailChkBox.isChecked());
        addAlertRepo.setAlertsModelArrayList(alertsAdapter.getAlertModelList());
        addAlertRepo.setCheckNotifyViaPushNotification(alertPushNotificationChkBox.isChecked());
        addAlertRepo.setDayListModel(daySelectorView.getDaysList());
        // Maps each day entry to a repo flag by its key, ignoring letter case. Keys other than the
        // seven English day names are skipped, and a day missing from the list keeps its previous
        // repo value.
        for (int i = 0; i < daySelectorView.getDaysList().size(); i++) {
            if (daySelectorView.getDaysList().get(i).getKey().equalsIgnoreCase("Sunday")) {
                if (daySelectorView.getDaysList().get(i).isChecked()) {
                    addAlertRepo.setSunDay(true);
                } else {
                    addAlertRepo.setSunDay(false);
                }
            } else if (daySelectorView.getDaysList().get(i).getKey().equalsIgnoreCase("Monday")) {
                if (daySelectorView.getDaysList().get(i).isChecked()) {
                    addAlertRepo.setMonDay(true);
                } else {
                    addAlertRepo.setMonDay(false);
                }
            } else if (daySelectorView.getDaysList().get(i).getKey().equalsIgnoreCase("Tuesday")) {
                if (daySelectorView.getDaysList().get(i).isChecked()) {
                    addAlertRepo.setTuesDay(true);
                } else {
                    addAlertRepo.setTuesDay(false);
                }
            } else if (daySelectorView.getDaysList().get(i).getKey().equalsIgnoreCase("Wednesday")) {
                if (daySelectorView.getDaysList().get(i).isChecked()) {
                    addAlertRepo.setWednesDay(true);
                } else {
                    addAlertRepo.setWednesDay(false);
                }
            } else if (daySelectorView.getDaysList().get(i).getKey().equalsIgnoreCase("Thursday")) {
                if (daySelectorView.getDaysList().get(i).isChecked()) {
                    addAlertRepo.setThursDay(true);
                } else {
                    addAlertRepo.setThursDay(false);
                }
            } else if (daySelectorView.getDaysList().get(i).getKey().equalsIgnoreCase("Friday")) {
                if (daySelectorView.getDaysList().get(i).isChecked()) {
                    addAlertRepo.setFriDay(true);
                } else {
                    addAlertRepo.setFriDay(false);
                }
            } else if (daySelectorView.getDaysList().get(i).getKey().equalsIgnoreCase("Saturday")) {
                if (daySelectorView.getDaysList().get(i).isChecked()) {
                    addAlertRepo.setSaturDay(true);
                } else {
                    addAlertRepo.setSaturDay(false);
                }
            }
        }
        // The emails are copied whether or not email sending is on; validation checks them only
        // when it is on.
        addAlertRepo.setEmails(multiEmailIDInputVIew.getValues());
        alertsAdapter.getInputInRepo();
    }

    // Enable contact.
    private void enableContact(boolean isEnable) {
        // Only the enabled state changes; entered numbers stay and still reach the repo through
        // getInput.
        cellPhoneNo1.setEnabled(isEnable);
        cellPhoneNo2.setEnabled(isEnable);
    }

    /**
     * Registers one observer per ViewModel LiveData, with this fragment as lifecycle owner. Each
     * list observer treats null as "clear the spinner" and an empty list as "stop the loader";
     * otherwise it sets a new adapter and reselects the repo's stored id.
     */
    private void livedataObservers() {
        addAlertVM.getAlertList().observe(this, new Observer<ArrayList<AlertsModel>>() {

            @Override
            public void onChanged(ArrayList<AlertsModel> alertsModelArrayList) {
                Log.d("TOM", "getAlertList observer");
                alertsModelsListData = alertsModelArrayList;
                alertsAdapter.refreshList(alertsModelArrayList);
            }
        });

        addAlertVM.getAlertRepo().observe(this, new Observer<AddAlertRepo>() {
            @Override
            public void onChanged(AddAlertRepo addAlertRepo) {
                Log.d("TOM", "getAlertRepo observer");
                nameTxt.setText(addAlertRepo.getName());
                alertNameTxt.setText(addAlertRepo.getAlertName());
                paraClientTxt.setText(addAlertRepo.getParaTransistClient());
                alertOnDate.setText(addAlertRepo.getAlertStartOn());
                alertExpireOnDate.setText(addAlertRepo.getAlertEndOn());
                daySelectorView.setSelectDays(addAlertRepo.getDayListModel());
                // Restores the cost center spinner by its stored position, not by id.
                myCityServiceSpinner.setSelection(addAlertRepo.getServiceListSpinnerSelectedPos());
                startTime.setText(addAlertRepo.getStartTime());
                endTime.setText(addAlertRepo.getEndTime());
                multiEmailIDInputVIew.setValues(addAlertRepo.getEmails());
                cellPhoneNo1.setText(addAlertRepo.getCellPhoneNo1());
                cellPhoneNo2.setText(addAlertRepo.getCellphoneNo2());
                sendViaMessageChkBox.setChecked(addAlertRepo.getSendViaTextMessageChecked());
                enableContact(addAlertRepo.getSendViaTextMessageChecked());
                emergencyAlertChkBox.setChecked(addAlertRepo.getCheckEmergencyAlert());
                sendViaEmailChkBox.setChecked(addAlertRepo.getSendViaEmailChecked());
                multiEmailIDInputVIew.setEnable(addAlertRepo.getSendViaEmailChecked());
                alertPushNotificationChkBox.setChecked(addAlertRepo.isCheckNotifyViaPushNotification());
                // Voice is on only for "1" in any letter case; any other value turns it off.
                if (addAlertRepo.getNotifyViaVoice().equalsIgnoreCase("1")) {
                    sendAlertViaPhoneChk.setChecked(true);
                } else {
                    sendAlertViaPhoneChk.setChecked(false);
                }
            }
        });

        // Acts only in fixed mode. Null returns without touching the loader, and an empty list
        // only hides it. Otherwise the list is cached in the field and the repo, the spinner gets
        // a new adapter, and the stored id is reselected; if ids repeat, the last match wins.
        addAlertVM.getFixedCCList().observe(this, new Observer<List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean>>() {
            @Override
            public void onChanged(List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean> costCenterList) {
                Log.d("TOM", "getFixedCCList observer");
                if (addAlertRepo.getSelectedType() == AddAlertRepo.type.fix) {
                    if (costCenterList == null) {
                        return;
                    }
                    if (costCenterList.size() == 0) {
                        addAlertVM.hideLoader();
                        return;
                    }
                    fixedCCListAdapter = new CostcenterParaListAdapter(getContext(), costCenterList);
                    fixlist = costCenterList;
                    addAlertRepo.setFixedServicelist(fixlist);
                    myCityServiceSpinner.setAdapter(fixedCCListAdapter);
                    // A stored id of "0" means no cost center was chosen, so the first entry's id
                    // is stored and service types are requested for it.
                    if (!addAlertRepo.getSelectedCityServices().equalsIgnoreCase("0")) {
                        for (int i = 0; i < costCenterList.size(); i++) {
                            if (addAlertRepo.getSelectedCityServices().equalsIgnoreCase(costCenterList.get(i).getId())) {
                                myCityServiceSpinner.setSelection(i);
                            }
                        }
                    } else {
                        if (addAlertRepo.getSelectedType() == AddAlertRepo.type.fix) {
                            addAlertRepo.setSelectedCityServices(fixlist.get(0).getId());
                            addAlertVM.processToGetServiceTypeData();
                        } else {
                            addAlertRepo.setSelectedCityServices(paralist.get(0).getId());
                        }
                    }
                    // Visibility of the voice option follows the list's first entry here, not the
                    // reselected one; the spinner listener updates it on a user pick.
                    if (null != fixlist && fixlist.size() > 0) {
                        if (fixlist.get(0).getShowPhoneAlert().trim().toUpperCase().equalsIgnoreCase("TRUE")) {
                            sendAlertViaPhoneLayout.setVisibility(View.VISIBLE);
                        } else {
                            sendAlertViaPhoneLayout.setVisibility(View.GONE);
                        }
                    } else {
                        sendAlertViaPhoneLayout.setVisibility(View.GONE);
                    }
                }
            }
        });


        addAlertVM.getParaCCList().observe(this, new Observer<List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean>>() {
            @Override
            public void onChanged(List<GetParaFixCostCenterListResponse.GetParaFixCostCenterListResponseBean.CostCenterListBean.CostCenterBean> paraCCList) {
                Log.d("TOM", "getParaCCList observer");
                // A null para list triggers a single re-request per fragment instance. The counter
                // blocks any later retry. Only in paratransit mode: in fixed mode the request would
                // cancel the fixed list's request still under way.
                if (null == paraCCList && retryCounterProcessToGetParList == 0 && addAlertRepo.getSelectedType() == AddAlertRepo.type.para) {
                    addAlertVM.processToGetParaServiceList();
                    retryCounterProcessToGetParList++;
                }
                // Same flow as the fixed list but for paratransit mode: no service types are
                // requested, and the loader is hidden once the spinner is set.
                if (addAlertRepo.getSelectedType() == AddAlertRepo.type.para) {
                    if (null == paraCCList) {
                        return;
                    }
                    if (paraCCList.size() == 0) {
                        addAlertVM.hideLoader();
                        return;
                    }
                    paraCCListAdapter = new CostcenterParaListAdapter(getContext(), paraCCList);
                    paralist = paraCCList;
                    if (null != paralist && paralist.size() > 0) {
                        if (paralist.get(0).getShowPhoneAlert().trim().toUpperCase().equalsIgnoreCase("TRUE")) {
                            sendAlertViaPhoneLayout.setVisibility(View.VISIBLE);
                        } else {
                            sendAlertViaPhoneLayout.setVisibility(View.GONE);
                        }
                    } else {
                        sendAlertViaPhoneLayout.setVisibility(View.GONE);
                    }
                    addAlertRepo.setParaServiceList(paralist);
                    myCityServiceSpinner.setAdapter(paraCCListAdapter);
                    if (!addAlertRepo.getSelectedCityServices().equalsIgnoreCase("0")) {
                        for (int i = 0; i < paraCCList.size(); i++) {
                            if (addAlertRepo.getSelectedCityServices().equalsIgnoreCase(paraCCList.get(i).getId())) {
                                myCityServiceSpinner.setSelection(i);
                            }
                        }
                    } else {
                        if (addAlertRepo.getSelectedType() == AddAlertRepo.type.fix) {
                            addAlertRepo.setSelectedCityServices(fixlist.get(0).getId());
                            addAlertVM.processToGetServiceTypeData();
                        } else {
                            addAlertRepo.setSelectedCityServices(paralist.get(0).getId());
                        }
                    }
                    addAlertVM.hideLoader();
                }
            }
        });
        // Null clears the spinner and hides the fixed-route section, which is how the clearing
        // posts from the cost center listener show up. An empty list only hides the loader.
        // Otherwise the list is kept for the spinner listener, the stored row id is reselected,
        // and the section is shown.
        addAlertVM.ServiceTypeList().observe(this, new Observer<List<ServiceTypeListResponse.GetServiceTypeListResponseBean.ServiceTypesBean.ServiceTypeBean>>() {

            @Override
            public void onChanged(List<ServiceTypeListResponse.GetServiceTypeListResponseBean.ServiceTypesBean.ServiceTypeBean> type_list) {
                Log.d("TOM", "getServiceTypeList observer");
                ServiceTypeListAdapter serviceTypeListAdapter = new ServiceTypeListAdapter(getContext(), type_list);
                if (null == type_list) {
                    serviceTypeSpinner.setAdapter(null);
                    alertsLayoutFixed.setVisibility(View.GONE);
                    return;
                }
                if (null == type_list || type_list.size() == 0) {
                    addAlertVM.hideLoader();
                    return;
                }
                if (type_list != null) {
                    serviceTypeList = type_list;
                }
                serviceTypeSpinner.setAdapter(serviceTypeListAdapter);
                if (!addAlertRepo.getSelectedServiceTypePosition().equalsIgnoreCase("0")) {
                    for (int i = 0; i < type_list.size(); i++) {
                        if (addAlertRepo.getSelectedServiceTypePosition().equalsIgnoreCase(type_list.get(i).getRowId())) {
                            serviceTypeSpinner.setSelection(i);
                        }
                    }
                }
                if (type_list.size() > 0)
                    alertsLayoutFixed.setVisibility(View.VISIBLE);
            }
        });

        // A null status hides the status text; any other value is shown in it.
        addAlertVM.getparaClientStatus().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String status) {
                if (null == status) {
                    txtStatus.setVisibility(View.GONE);
                } else {
                    txtStatus.setVisibility(View.VISIBLE);
                    txtStatus.setText(status);
                }
            }
        });

        // Null clears the spinner and an empty list only hides the loader. Otherwise the list is
        // kept for the route listener and the stored row id is reselected.
        addAlertVM.dataRouteList().observe(this, new Observer<List<rootDataList.GetRouteListResponseBean.RoutesListBean.RouteListBean>>() {
            @Override
            public void onChanged(List<rootDataList.GetRouteListResponseBean.RoutesListBean.RouteListBean> root_type_list) {
                Log.d("TOM", "dataRouteList observer");
                if (null == root_type_list) {
                    routeTypeSpinner.setAdapter(null);
                    return;
                }
                if (root_type_list.size() == 0) {
                    addAlertVM.hideLoader();
                    return;
                }
                RouteListAdapter routeListAdapter = new RouteListAdapter(getContext(), root_type_list);
                rootList = root_type_list;
                routeTypeSpinner.setAdapter(routeListAdapter);
                if (!addAlertRepo.getSelectedRoutePosition().equalsIgnoreCase("0")) {
                    for (int i = 0; i < root_type_list.size(); i++) {
                        if (addAlertRepo.getSelectedRoutePosition().equalsIgnoreCase(root_type_list.get(i).getRowId())) {
                            routeTypeSpinner.setSelection(i);
                        }
                    }
                }
                // The passcode field is shown whenever the repo's passcode differs from
                // "nopasscode"; addAlertDataValidate then requires an exact match.
                if (addAlertRepo.getPasscode().equals("nopasscode")) {
                    userEnterPasscodeLayout.setVisibility(View.GONE);
                } else {
                    userEnterPasscodeLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Null clears the spinner. An empty list hides the loader but, unlike the other list
        // observers, still goes on to set an empty adapter. Otherwise the stored block id is
        // reselected.
        addAlertVM.dataDirectionDataList().observe(this, new Observer<List<DirectionDataList.GetDirectionListResponseBean.DirectionsListBean.DirectionListBean>>() {
            @Override
            public void onChanged(List<DirectionDataList.GetDirectionListResponseBean.DirectionsListBean.DirectionListBean> direction_list) {
                Log.d("TOM", "dataDirectionDataList observer");
                if (null == direction_list) {
                    directionTypeSpinner.setAdapter(null);
                    return;
                }
                if (null == direction_list || direction_list.size() == 0) {
                    addAlertVM.hideLoader();
                }
                DirectionListAdapter directionListAdapter = new DirectionListAdapter(getContext(), direction_list);
                directionList = direction_list;
                directionTypeSpinner.setAdapter(directionListAdapter);
                if (!addAlertRepo.getSelectedDirectionId().equalsIgnoreCase("0")) {
                    for (int i = 0; i < direction_list.size(); i++) {
                        if (addAlertRepo.getSelectedDirectionId().equalsIgnoreCase(direction_list.get(i).getBlockId())) {
                            directionTypeSpinner.setSelection(i);
                        }
                    }
                }
            }
        });

        // Null clears the spinner and an empty list only hides the loader. A filled list is kept
        // for the stop listener, the stored stop id is reselected, and the loader is hidden as the
        // last step of the chain.
        addAlertVM.getStopList().observe(this, new Observer<List<GetStopListResponse.GetStopListResponseBean.StopsListResponseBean.StopListBean>>() {
            @Override
            public void onChanged(List<GetStopListResponse.GetStopListResponseBean.StopsListResponseBean.StopListBean> stop_list) {
                Log.d("TOM", "getStopList observer");
                if (null == stop_list) {
                    stopTypeSpinner.setAdapter(null);
                    return;
                }
                if (null == stop_list || stop_list.size() == 0) {
                    addAlertVM.hideLoader();
                    return;
                }

                StopListAdapter stopListAdapter = new StopListAdapter(getContext(), stop_list);
                stopList = stop_list;
                stopTypeSpinner.setAdapter(stopListAdapter);
                if (!addAlertRepo.getSeletedStopId().equalsIgnoreCase("0")) {
                    for (int i = 0; i < stop_list.size(); i++) {
                        if (addAlertRepo.getSeletedStopId().equalsIgnoreCase(stop_list.get(i).getStopId())) {
                            stopTypeSpinner.setSelection(i);
                        }
                    }
                }
                addAlertVM.hideLoader();
            }
        });

        // When the network is reported unavailable, the dialog's positive handler does nothing and
        // the negative handler leaves the screen.
        addAlertVM.isNetworkAvailable().observe(this, new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean isAvailable) {
                if (!isAvailable) {
                    activity.showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {

                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            activity.onBackPressed();
                        }
                    });
                }
            }
        });


        // Mirrors the ViewModel's loader flag onto the activity's loader.
        addAlertVM.isLoderShows().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                if (isShow)
                    activity.showLoader();
                else
                    activity.hideLoader();
            }
        });

        // A hidden error does nothing. Alert errors get one OK button that clears the error and
        // leaves the screen only for the "addAlertSuccfull" tag. Other errors offer Try Again,
        // which repeats the request named by the tag, and Exit, which leaves the screen; both
        // clear the error first.
        addAlertVM.isErrorShows().observe(this, new Observer<BaseActivity.Error>() {
            @Override
            public void onChanged(BaseActivity.Error error) {
                if (error.isShow()) {
                    final String title = error.getTitle();
                    if (error.isAlert()) {
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                addAlertVM.resetError();
                                if (error.getTag().equalsIgnoreCase("addAlertSuccfull")) {
                                    activity.onBackPressed();
                                }
                            }
                        }, title, error.getMessage(), getString(R.string.ok));
                    } else {
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                addAlertVM.resetError();
                                // Each tag names the request that failed, so a retry repeats only
                                // that step, and the save cases resend with the repo as it stands.
                                // Tags not listed only clear the error.
                                switch (error.getTag()) {
                                    case "addParaCostCenterListData":
                                        addAlertVM.processToGetParaServiceList();
                                        break;
                                    case "addFixedCostCenterListData":
                                        addAlertVM.processToGetFixedServiceList();
                                        break;
                                    case "addservicetypedata":
                                        addAlertVM.processToGetServiceTypeData();
                                        break;
                                    case "addrootdata":
                                        addAlertVM.processToGetRootData();
                                        break;
                                    case "addDirectionData":
                                        addAlertVM.processToGetDirectionData();
                                        break;
                                    case "addStopData":
                                        addAlertVM.processToGetStopData();
                                        break;
                                    case "addalertsavedata":
                                        addAlertVM.processToSaveAddAlertData();
                                        break;
                                    case "editAlertsavedata":
                                        addAlertVM.processToSaveEditAlertData();
                                        break;
                                }
                            }
                        }, new Dialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {
                                addAlertVM.resetError();
                                activity.onBackPressed();
                            }
                        }, title, error.getMessage(), getResources().getString(R.string.Try_Again), getResources().getString(R.string.Exit));
                    }
                }
            }
        });
    }

    /**
     * Builds a new list of fixed carrier names on every call, always in the same order; the
     * carrier spinners and their listeners rely on that order to map positions to names.
     */
    public ArrayList<cityCarrierList> getCarrierData() {
        ArrayList<cityCarrierList> carrierModel = new ArrayList<>();

        cityCarrierList t1 = new cityCarrierList();
        t1.setServiceName("ArchWireless");
        carrierModel.add(t1);

        cityCarrierList t2 = new cityCarrierList();
        t2.setServiceName("AT&T");
        carrierModel.add(t2);

        cityCarrierList t3 = new cityCarrierList();
        t3.setServiceName("cingular");
        carrierModel.add(t3);
        cityCarrierList t4 = new cityCarrierList();
        t4.setServiceName("My2Way");
        carrierModel.add(t4);
        cityCarrierList t5 = new cityCarrierList();
        t5.setServiceName("Nextel");
        carrierModel.add(t5);
        cityCarrierList t6 = new cityCarrierList();
        t6.setServiceName("sprint");
        carrierModel.add(t6);
        cityCarrierList t7 = new cityCarrierList();
        t7.setServiceName("Tmobile");
        carrierModel.add(t7);
        cityCarrierList t8 = new cityCarrierList();
        t8.setServiceName("verizon");
        carrierModel.add(t8);
        cityCarrierList t9 = new cityCarrierList();
        t9.setServiceName("Vergin mobile");
        carrierModel.add(t9);
        return carrierModel;
    }

    // validate data before save data to server.
    public boolean addAlertDataValidate() {
        if (addAlertRepo.getAlertName().equals("")) {
            alertNameTxt.setError("please enter the alert name");
            return false;
        }
        // Only the literal "0" is rejected; an empty client number passes.
        if (addAlertRepo.getParaTransistClient().equals("0")) {
            paraClientTxt.setError("invalid #");
            return false;
        }
        //Here checking the Mobile Number Field is Blank or fill
        if (addAlertRepo.getSendViaTextMessageChecked()) {
            // With text on, at least one number is needed and each filled one must be exactly 10
            // characters long. Example: lengths 9 and 11 both fail and length 10 passes;
            // characters are counted, not digits.
            if (addAlertRepo.getCellPhoneNo1().equals("") && addAlertRepo.getCellphoneNo2().equals("")) {
                cellPhoneNo1.setError("please enter atleast one mobile number ");
                return false;
            } else if (!addAlertRepo.getCellPhoneNo1().equals("") && (addAlertRepo.getCellPhoneNo1().length() >= 11 || addAlertRepo.getCellPhoneNo1().length() <= 9)) {
                cellPhoneNo1.setError("please enter atleast 10 digit mobile number");
                return false;
            } else if (!addAlertRepo.getCellphoneNo2().equals("") && (addAlertRepo.getCellphoneNo2().length() >= 11 || addAlertRepo.getCellphoneNo2().length() <= 9)) {
                cellPhoneNo2.setError("please enter atleast 10 digit mobile number");
                return false;
            }
        }

        // With voice on, the number must be present and exactly 10 characters long.
        if (addAlertRepo.getNotifyViaVoice().equalsIgnoreCase("1")) {
            if (addAlertRepo.getVoicePhone1().equals("")) {
                alertCellPhoneNo.setError("please enter 10 digit mobile number");
                return false;
            } else if (!addAlertRepo.getVoicePhone1().equals("") && (addAlertRepo.getVoicePhone1().length() >= 11 || addAlertRepo.getVoicePhone1().length() <= 9)) {
                alertCellPhoneNo.setError("please enter atleast 10 digit mobile number");
                return false;
            }
        }
        if (addAlertRepo.getAlertStartOn().equals("") || addAlertRepo.getAlertEndOn().equals("")) {
            addAlertVM.showAlert("Please select start and end date", "Alert Dates", VALIDATE_TAG);
            return false;
        }
        // dateValidation in the ViewModel decides whether the end date is acceptable against the
        // start date.
        if (!addAlertVM.dateValidation(addAlertRepo.getAlertStartOn(), addAlertRepo.getAlertEndOn())) {
            addAlertVM.showAlert("Please check end date", "Alert Dates", VALIDATE_TAG);
            return false;
        }
        // Fixed mode requires a service type, route and direction other than null, empty or "0";
        // the stop id is only checked for null or empty.
        if (addAlertRepo.getSelectedType() == AddAlertRepo.type.fix) {
            if ((addAlertRepo.getSelectedServiceTypePosition() == null || addAlertRepo.getSelectedServiceTypePosition().length() == 0) || addAlertRepo.getSelectedServiceTypePosition().equals("0") || addAlertRepo.getSelectedServiceTypePosition().equals("")) {
                addAlertVM.showAlert("Please Select Service", "Alert", VALIDATE_TAG);
                return false;
            }

            // Any passcode other than "nopasscode" must be typed exactly, with a case-sensitive
            // comparison.
            if (!addAlertRepo.getPasscode().equals("nopasscode")) {
                if (addAlertRepo.getUserEnterPasscode().equals("")) {
                    addAlertVM.showAlert("Please Enter Passcode", "PassCode", VALIDATE_TAG);
                    return false;
                } else {
                    if (!addAlertRepo.getPasscode().equals(addAlertRepo.getUserEnterPasscode())) {
                        addAlertVM.showAlert("Please check passcode entered", "passcode", VALIDATE_TAG);
                        return false;
                    }
                }
            }
            if ((addAlertRepo.getSelectedRoutePosition() == null || addAlertRepo.getSelectedRoutePosition().length() == 0) || addAlertRepo.getSelectedRoutePosition().equals("0") || addAlertRepo.getSelectedRoutePosition().equals("")) {
                addAlertVM.showAlert("Please Select Route", "Alert", VALIDATE_TAG);
                return false;
            }
            if (addAlertRepo.getSelectedDirectionId() == null || addAlertRepo.getSelectedDirectionId().length() == 0 || addAlertRepo.getSelectedDirectionId().equals("0") || addAlertRepo.getSelectedDirectionId().equals("")) {
                addAlertVM.showAlert("Please Select Direction", "Alert", VALIDATE_TAG);
                return false;
            }

            if (addAlertRepo.getSeletedStopId() == null || addAlertRepo.getSeletedStopId().length() == 0 || addAlertRepo.getSeletedStopId().equals("")) {
                addAlertVM.showAlert("Please Select Stop", "Alert", VALIDATE_TAG);
                return false;
            }
        }
        // A failed validateEmails returns false without an alert from this method.
        if (addAlertRepo.getSendViaEmailChecked()) {
            if (!multiEmailIDInputVIew.validateEmails()) {
                return false;
            }
        }
        // Fixed mode needs email or text; paratransit also accepts push notifications as the only
        // channel.
        if (!addAlertRepo.getSendViaEmailChecked() && !addAlertRepo.getSendViaTextMessageChecked() && addAlertRepo.getSelectedType() == AddAlertRepo.type.fix) {
            addAlertVM.showAlert("Please Check to send alerts either by email or text.", "Alert", VALIDATE_TAG);
            return false;
        }
        if (!addAlertRepo.getSendViaEmailChecked() && !addAlertRepo.getSendViaTextMessageChecked() && !addAlertRepo.isCheckNotifyViaPushNotification() && addAlertRepo.getSelectedType() == AddAlertRepo.type.para) {
            addAlertVM.showAlert("Please Check to send alerts either by email or text or alerts via push notifications.", "Alert", VALIDATE_TAG);
            return false;
        }

        return true;
    }

    /**
     * Marks the bundle so onViewStateRestored skips reloading, clears the interaction flag so the
     * spinner listeners ignore selections while the view is rebuilt, and copies the typed fields
     * into the repo, which outlives the view.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("saveState", true);
        ((NavActivity) getContext()).setUserIntracting(false);
        getInput();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A fresh start has no bundle or no marker, so data is loaded and the mode tab selected.
        // After a restore, the repo and the activity-scoped ViewModel already hold the data, and
        // the observers registered again receive the latest values.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("saveState", false)) {
            addAlertVM.loadData(isFromEdit);
            loadTabs(isFromEdit);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Explicit removal covers five of the lists; LiveData drops the remaining observers itself
     * when this lifecycle owner is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        addAlertVM.getParaCCList().removeObservers(this);
        addAlertVM.getFixedCCList().removeObservers(this);
        addAlertVM.getStopList().removeObservers(this);
        addAlertVM.dataRouteList().removeObservers(this);
        addAlertVM.dataDirectionDataList().removeObservers(this);
    }

    @Override
    public void onClick(View v) {
        // Date rows open the date picker for their text view and the time fields open the time
        // picker. Cancel pops the back stack only when it has entries; otherwise it does nothing.
        switch (v.getId()) {
            case R.id.alert_expire_layout:
                pickDate(alertExpireOnDate);
                break;
            case R.id.alerton_button_layout:
                pickDate(alertOnDate);
                break;

            case R.id.btn_cancle_add_alert:
                FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                }
                break;
            case R.id.end_time:
                timePicker(endTime);
                break;

            case R.id.start_time:
                timePicker(startTime);
                break;
        }
    }

    // Validates the input and saves the alert, defaulting to the first cost center when none is selected.
    public void validateCostCenterWhileEditingOrSaving() {
        // getInput comes first because validation and both save requests read the repo.
        getInput();
        if (addAlertDataValidate()) {
            if (isFromEdit) {
                // When the stored cost center id is "0", the first entry is selected and its id
                // stored, and the method calls itself again. In fixed mode, service types are also
                // requested for that entry. As long as the first entry's id is not "0", the second
                // pass saves.
                if (addAlertRepo.getSelectedCityServices().equalsIgnoreCase("0")) {
                    myCityServiceSpinner.setSelection(0);
                    if (addAlertRepo.getSelectedType() == AddAlertRepo.type.fix) {
                        addAlertRepo.setSelectedCityServices(fixlist.get(0).getId());
                        addAlertVM.processToGetServiceTypeData();
                    } else {
                        addAlertRepo.setSelectedCityServices(paralist.get(0).getId());
                    }
                    validateCostCenterWhileEditingOrSaving();
                } else {
                    addAlertVM.processToSaveEditAlertData();
                }
            } else {
                // Same fallback as the edit branch; only the save request sent at the end differs.
                if (addAlertRepo.getSelectedCityServices().equalsIgnoreCase("0")) {
                    myCityServiceSpinner.setSelection(0);
                    if (addAlertRepo.getSelectedType() == AddAlertRepo.type.fix) {
                        addAlertRepo.setSelectedCityServices(fixlist.get(0).getId());
                        addAlertVM.processToGetServiceTypeData();
                    } else {
                        addAlertRepo.setSelectedCityServices(paralist.get(0).getId());
                    }
                    validateCostCenterWhileEditingOrSaving();
                } else {
                    addAlertVM.processToSaveAddAlertData();
                }
            }
        }
    }
}
