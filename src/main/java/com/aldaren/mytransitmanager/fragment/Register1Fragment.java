/*
 * Shows the cost centers loaded by Register1ViewModel in a MutiCheckBoxView and hands the checked
 * entries to RegistrationRepo. The observer on getCCList redraws the checklist each time the list
 * changes, passing mLastLocation. getLastLocation redraws it once a location arrives, so whichever
 * of the list and the location comes first, the location is applied in the end. The location is
 * fetched only after the coarse-location permission is held or granted. The view model's loader,
 * network and error LiveData become activity loaders and dialogs, where a retry calls init again
 * and Exit finishes the activity.
 */
package com.aldaren.mytransitmanager.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.repository.RegistrationRepo;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.Register1ViewModel;
import com.aldaren.mytransitmanager.widget.MutiCheckBoxView;

import java.util.ArrayList;
import java.util.List;

/**
 * First registration step: the user picks the cities/services (cost centers) to ride with. The
 * list is sorted with the nearby ones first when the device location is known. The choice is kept
 * in RegistrationRepo for the second step.
 */
public class Register1Fragment extends BaseFragment {

    public Register1ViewModel register1VM;
    /**
     * Set in onActivityCreated; both the list observer and getLastLocation draw into it, and
     * getSelectedCC reads it back.
     */
    MutiCheckBoxView checkBoxView;
    /**
     * The host activity cast to BaseActivity, which supplies the loader and the dialogs used by
     * every observer.
     */
    BaseActivity activity;
    /**
     * Null until a last known location arrives; setView is given null until then.
     */
    Location mLastLocation;
    /**
     * Created in onActivityCreated from the host activity, before any call to getLastLocation.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * The location is asked for once per fragment, not again when the user comes back from the
     * second step.
     */
    private boolean isLocationAsked = false;

    /**
     * This code must match the check in onRequestPermissionsResult, or the result is ignored.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register1, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callbacks below assume the host is a BaseActivity; any other host fails this cast.
        activity = (BaseActivity) getActivity();
        checkBoxView = getView().findViewById(R.id.reg_multicheckbox);
        // Scoped to the activity, so the loaded list and the checked entries outlive this view.
        register1VM = ViewModelProviders.of(getActivity()).get(Register1ViewModel.class);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        // Observers are tied to getViewLifecycleOwner, so they are added here, after the view
        // exists, and stop with it. LiveData hands each new observer the latest value, so a list
        // loaded before the view was recreated is drawn at once.
        livedataObservers();
        register1VM.init(getContext());
        // The flag is set before asking, so a later onActivityCreated on the same instance skips
        // both the permission dialog and the location lookup.
        if (!isLocationAsked) {
            isLocationAsked = true;
            proccedToLocationPermission();
        }
    }

    /**
     * The checked entries, or null while the list has not been shown. Keys are "id|type".
     */
    public List<MutiCheckBoxView.model> getSelectedCC() {
        return checkBoxView.getCheckedList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving for the second step: that step sends what is checked here.
        List<MutiCheckBoxView.model> selected = getSelectedCC();
        // A null result becomes an empty list, so the second step finds a list from this step
        // rather than null.
        RegistrationRepo.getInstance().setCcList(selected != null ? selected : new ArrayList<>());
    }

    private void proccedToLocationPermission() {
        // There are three paths. If the permission is already held, the location is fetched at
        // once. If a rationale is due, a dialog explains the request and its OK button starts it.
        // Otherwise the request starts at once.
        if (!Util.Permissions.checkPermissions(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (Util.Permissions.isRationalePermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                activity.showAlertDialog(new Dialog.OnPositivListener() {
                    @Override
                    public void onPositive() {
                        Util.Permissions.startPermissionRequest(getContext(), REQUEST_PERMISSIONS_REQUEST_CODE, Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                }, "Location Permission", "Allow permission to get nearest cost center list", getString(R.string.ok));
            } else {
                Util.Permissions.startPermissionRequest(getContext(), REQUEST_PERMISSIONS_REQUEST_CODE, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        } else {
            getLastLocation();
        }
    }

    private void getLastLocation() {
        // The task can complete with a null result when the device has no recent fix. That case,
        // like a failed task, leaves mLastLocation unchanged. The listener is bound to the
        // activity, so it is dropped when the activity stops.
        mFusedLocationClient.getLastLocation()
                .addOnCompleteListener(activity, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            mLastLocation = task.getResult();
                            // A list shown before the location came is sorted again.
                            List<MutiCheckBoxView.model> list = register1VM.getCCList().getValue();
                            // A null list means nothing is loaded yet, and the list observer will
                            // apply mLastLocation itself once the list arrives. The view may also
                            // be destroyed before the task completes, so nothing is drawn then.
                            if (list != null && getView() != null) {
                                // The LiveData list is cast to ArrayList for setView, so the view
                                // model has to post an ArrayList.
                                checkBoxView.setView((ArrayList<MutiCheckBoxView.model>) list, mLastLocation);
                            }
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // an interrupted request delivers no results; without a location the list stays
            // sorted by name
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }
    }

    private void livedataObservers() {
        // Runs on every new list, and again with the last list when the view is recreated;
        // mLastLocation is null if no location has arrived yet.
        register1VM.getCCList().observe(getViewLifecycleOwner(), new Observer<List<MutiCheckBoxView.model>>() {
            @Override
            public void onChanged(List<MutiCheckBoxView.model> list) {
                // The loader is hidden here as well as by isLoderShows, so a delivered list clears
                // it.
                activity.hideLoader();
                checkBoxView.setView((ArrayList<MutiCheckBoxView.model>) list, mLastLocation);
            }
        });

        register1VM.isNetworkAvailable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAvailable) {
                // Only a false value reacts; true leaves the screen as it is.
                if (!isAvailable) {
                    activity.showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            // Clears the view model's error state, then loads the list again.
                            register1VM.resetError();
                            register1VM.init(getContext());
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            register1VM.resetError();
                            // Exit closes the host activity and with it the registration.
                            activity.finish();
                        }
                    });
                }
            }
        });

        register1VM.isLoderShows().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    activity.showLoader();
                } else {
                    activity.hideLoader();
                }
            }
        });

        register1VM.isErrorShows().observe(getViewLifecycleOwner(), new Observer<BaseActivity.Error>() {
            @Override
            public void onChanged(final BaseActivity.Error error) {
                // Alerts (such as the checklist errors raised by the Next button) only need OK.
                // Other errors come from loading the list: Try Again loads it again.
                if (error.isShow()) {
                    String title = error.getTitle();
                    if (error.isAlert()) {
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                // OK only clears the error; the checklist stays as it was so the
                                // user can correct it.
                                register1VM.resetError();
                            }
                        }, title, error.getMessage(), getString(R.string.ok));
                    } else {
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                register1VM.resetError();
                                register1VM.init(getContext());
                            }
                        }, new Dialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {
                                register1VM.resetError();
                                // Exit closes the host activity, as in the no-network dialog.
                                activity.finish();
                            }
                        }, title, error.getMessage(), getResources().getString(R.string.Try_Again), getResources().getString(R.string.Exit));
                    }
                }
            }
        });
    }
}
