/*
 * Lets the user pick a cost center before opening SheduledTripFragment. filterCClist reads the
 * cost centers from the LoginRepo singleton and keeps those whose para is "Y". The spinner lists
 * these entries and writes each selection back to LoginRepo as the selected bean. With no entries
 * the button is disabled; with exactly one entry, that entry is selected and the screen is
 * replaced at once by SheduledTripFragment with isDirectLoad set; with more entries, the button
 * opens it without arguments. Constants.is_nav_my_scheduled is true only between onResume and
 * onPause.
 */
package com.aldaren.mytransitmanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatSpinner;

import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.adapters.CCListAdapter;
import com.aldaren.mytransitmanager.model.response.LoginResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class ScheduledTripSelectionFragment extends BaseFragment {

    NavActivity activity;
    EditText txtName;
    Button btn;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scheduled_trip_selection, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (NavActivity) getContext();
        activity.getOptionMenu().setVisibility(View.INVISIBLE);
        activity.getSavButton().setVisibility(View.GONE);
        btn = getView().findViewById(R.id.btn);

        txtName = getView().findViewById(R.id.name_txt);
        // The name is shown last name first, and the same string is stored as the selected
        // cost-center name.
        txtName.setText(LoginRepo.getInstance().getlName() + " " + LoginRepo.getInstance().getfName());
        LoginRepo.getInstance().setSelect_cc_name(LoginRepo.getInstance().getlName() + " " + LoginRepo.getInstance().getfName());
        activity.setTxtTitle(getString(R.string.My_Trips));
        // Marks the second navigation drawer item as checked.
        activity.getNavigationView().getMenu().getItem(1).setChecked(true);
        AppCompatSpinner spinner = getView().findViewById(R.id.cc_spinner);
        CCListAdapter ccListAdapter = new CCListAdapter(getContext(), filterCClist());
        spinner.setAdapter(ccListAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LoginRepo.getInstance().setSelectedCCBean(ccListAdapter.getItem(position));
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // filterCClist rebuilds its list from LoginRepo on each call, so each branch test reads a
        // fresh list.
        if (filterCClist().size() == 0) {
            btn.setEnabled(false);
            btn.setFocusable(false);
        } else if (filterCClist().size() == 1) {

            Bundle bundle = new Bundle();
            bundle.putBoolean("isDirectLoad", true);
            // With a single entry the selection is set here directly, so the next fragment finds
            // it in LoginRepo without waiting for a spinner event.
            LoginRepo.getInstance().setSelectedCCBean(filterCClist().get(0));
            SheduledTripFragment fragment = new SheduledTripFragment();
            fragment.setArguments(bundle);
            ((NavActivity) getContext()).replaceFragment(R.id.main_container, fragment, false);
        } else {
            btn.setEnabled(true);
            btn.setFocusable(true);

        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NavActivity) getContext()).replaceFragment(R.id.main_container, new SheduledTripFragment(), true);
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        Constants.is_nav_my_scheduled = true;
        activity.setTxtTitle(getString(R.string.My_Trips));
    }

    @Override
    public void onPause() {
        // The flag is cleared before super.onPause, so it is already false while the rest of the
        // pause runs.
        Constants.is_nav_my_scheduled = false;
        super.onPause();
    }

    /**
     * Any exception while reading, such as a null cost-center bean or a null para value, yields an
     * empty list, which disables the button.
     */
    public List<LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean> filterCClist() {
        try {
            List<LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean> costcenterList = LoginRepo.getInstance().getCostcenterDataBean().getCostCenter();
            List<LoginResponse.ValidateUserResponseBean.CostCenterListBean.CostCenterBean> filterCCList = new ArrayList<>();
            int size = costcenterList.size();
            int i = 0;
            for (i = 0; i < size; i++) {
                if (costcenterList.get(i).getPara().equalsIgnoreCase("Y"))
                    filterCCList.add(costcenterList.get(i));
            }
            return filterCCList;
        } catch (Exception e) {

            return new ArrayList<>();
        }
    }
}
