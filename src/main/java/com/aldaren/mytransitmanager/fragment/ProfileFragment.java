/*
 * Runs the user's profile screen inside NavActivity. It finds the profile input views and gives
 * them to the activity-scoped ProfileVM, and it sends both save buttons (the one in the layout and
 * the activity's save button) to ProfileVM.processToUpdateProfile. The cost-center checkbox list
 * is fetched after a coarse-location permission check, with or without a last known location, and
 * drawn into MutiCheckBoxView together with that location. LiveData from ProfileVM and LoginVM
 * drives the loader, the no-internet and error dialogs, and a profile reload after LoginVM reports
 * a successful update. The isCCListLoaded, isRotating and "saveState" values decide whether a new
 * or restored view fetches the list again.
 */
package com.aldaren.mytransitmanager.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.viewModel.LoginVM;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.ProfileVM;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.SaveProfileViewModel;
import com.aldaren.mytransitmanager.widget.MutiCheckBoxView;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends BaseFragment {

  /**
   * Holds the last location found by the fused client. It stays null until a lookup succeeds with
   * a result, and it is passed to checkBoxView.setView as it is.
   */
  Location mLastLocation;
  EditText edEmail,edFName,edLName,edPara,edConfirmEmail ;
  TextView versionTxt, resetPass,updateEmail, multiCheckboxErrorMessage, buildTypeTxt;
  TextView notificationLastDateTxt;
  ImageView editEmailIcon;
  Button btn_save,btn_cancle;
  MutiCheckBoxView checkBoxView;
  NavActivity activity;
  /**
   * Set to true in onActivityCreated. onDestroy clears it only when no state save came before the
   * destroy.
   */
  public boolean isOnCurrentScreen;
  public ProfileVM profileVM;
  public LoginVM loginVM;
  /**
   * Set by the cost-center list observer: true for a non-empty list, false for an empty one.
   * onViewStateRestored skips the permission and location fetch while it is true.
   */
  public boolean isCCListLoaded=false;

  /**
   * Lets the anonymous listeners pass the fragment itself, because inside them this refers to the
   * listener.
   */
  Fragment fragment = this;

  SaveProfileViewModel saveProfileViewModel;
  protected MutableLiveData<BaseActivity.Error> showErros = new MutableLiveData<>();
  protected BaseActivity.Error error = new BaseActivity.Error();
  LinearLayout sendFeedbackLayout;

  @Override
  public View onCreateView(
          LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState
  ) {

    return inflater.inflate(R.layout.fragment_profile, container, false);
  }
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    isOnCurrentScreen =true;
    activity = (NavActivity) getActivity();

    // Both ViewModels are obtained from the activity, so they outlive this fragment's view and are
    // shared with anything else that asks the same activity for them.
    profileVM = ViewModelProviders.of(getActivity()).get(ProfileVM.class);
    loginVM = ViewModelProviders.of(getActivity()).get(LoginVM.class);
    // The client is created here because onViewStateRestored runs after onActivityCreated and may
    // reach getLastLocation, which uses it.
    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);

    activity.setTxtTitle(getString(R.string.my_profile));

    // getView() is non-null at this point because onCreateView has already returned the inflated
    // layout.
    edEmail=getView().findViewById(R.id.email_id);
    edFName=getView().findViewById(R.id.fname);
    edLName=getView().findViewById(R.id.lname);
    edPara=getView().findViewById(R.id.para_trans);
    editEmailIcon=getView().findViewById(R.id.edit_icon);
    checkBoxView=getView().findViewById(R.id.multicheckbox);
    resetPass=getView().findViewById(R.id.reset_pass_txt);
    updateEmail=getView().findViewById(R.id.update_email_txt);
    btn_save=getView().findViewById(R.id.btn_save_profile);
    btn_cancle=getView().findViewById(R.id.btn_cancle);
    versionTxt=getView().findViewById(R.id.version_txt);
    sendFeedbackLayout=getView().findViewById(R.id.send_feedback_layout);
    buildTypeTxt=getView().findViewById(R.id.build_text);
    notificationLastDateTxt=getView().findViewById(R.id.notification_last_date_txt);
    versionTxt.setText("v20.2");
    multiCheckboxErrorMessage=getView().findViewById(R.id.multi_checkbox_error_message);



    InputFilter allCaps=new InputFilter.AllCaps(); //to use all caps in the profile fields
    edEmail.setFilters(new InputFilter[]{allCaps});
    edFName.setFilters(new InputFilter[]{allCaps});
    edLName.setFilters(new InputFilter[]{allCaps});
    edPara.setFilters(new InputFilter[]{allCaps});
    // This call replaces the filter array set on the line above, so edPara ends up with all-caps
    // plus a 20-character limit. A pasted 25-character value is cut to its first 20 characters.
    edPara.setFilters(new InputFilter[]{allCaps, new InputFilter.LengthFilter(20)}); //max length of input text
    // ProfileVM receives this fragment and the views it works with. The no-internet retry in
    // livedataObservers repeats this same call.
    profileVM.init(getContext(),this,edEmail,edFName,edLName,edPara,checkBoxView,multiCheckboxErrorMessage);

    // The beta label stays at its layout visibility unless DynamicConfig reports the switch to
    // test.
    if(DynamicConfig.getInstance().isSwitchedToTest){
      buildTypeTxt.setText("Beta version");
      buildTypeTxt.setVisibility(View.VISIBLE);
    }

    editEmailIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.replaceFragment(R.id.main_container, new ChangeEmail(),true);
      }
    });

    resetPass.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.replaceFragment(R.id.main_container, new ChangePasswordFragment(),true);
      }
    });

    updateEmail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.replaceFragment(R.id.main_container, new ChangeEmail(),true);
      }
    });

    // The click hides the keyboard, hides any earlier checkbox error and leaves validation and
    // saving to ProfileVM. Any exception is logged so the click cannot crash the screen.
    btn_save.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try{
          Util.hideKeyboard(getActivity());
          multiCheckboxErrorMessage.setVisibility(View.GONE);
          profileVM.processToUpdateProfile();
        }catch (NullPointerException e) {
          Log.e("Null Pointer exception",e.getStackTrace().toString());
        } catch (Exception e) {
          Log.e("Exception",e.getStackTrace().toString());
        }
      }
    });

    btn_cancle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        getActivity().onBackPressed();
      }
    });

    sendFeedbackLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.replaceFragment(R.id.main_container, new FeedbackFragment(),true);
      }
    });

    // The activity's shared save button gets the same steps as btn_save. It is made visible
    // further down, and this listener stays attached to the activity's button.
    activity.getSavButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try{
          Util.hideKeyboard(getActivity());
          multiCheckboxErrorMessage.setVisibility(View.GONE);
          profileVM.processToUpdateProfile();
        }catch (NullPointerException e) {
          Log.e("Null Pointer exception",e.getStackTrace().toString());
        } catch (Exception e) {
          Log.e("Exception",e.getStackTrace().toString());
        }
      }
    });
    // The stored notification time is decrypted with Util.key2 before formatting. When nothing is
    // stored, the placeholder text goes to Util.formatDate instead.
    SharedPrefManager prefManager=new SharedPrefManager(getContext());
    String savedTime = prefManager.getFcmTime();
    if(savedTime != null){
      savedTime = Util.AES.decrypt(savedTime, Util.key2);
    }else{
      savedTime = "--:--:--"; //default text will show
    }

    notificationLastDateTxt.setText(Util.formatDate(savedTime));

    activity.getSavButton().setVisibility(View.VISIBLE);
    // Observers are bound to getViewLifecycleOwner, so they are dropped when the view is destroyed
    // and registered again for each new view.
    livedataObservers();
    loginVMObserver();

  }

  /**
   * Reads the stored username and password, decrypts each with Util.key2, and asks LoginVM to
   * update the profile. The outcome comes back through the LiveData watched in loginVMObserver.
   */
  public void processToUpdateProfile(){
    String username= Util.AES.decrypt(new SharedPrefManager(getContext()).getLoginPref().getUserName(),Util.key2);
    String password= Util.AES.decrypt(new SharedPrefManager(getContext()).getLoginPref().getPassword(),Util.key2);
    loginVM.proceessToUpdateUserProfile(getContext(),username,password);
  }


  /**
   * Passed with the location request and matched in onRequestPermissionsResult, so only results
   * for this request are handled there.
   */
  private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

  /**
   * If coarse location is already granted, it goes straight to getLastLocation. If a rationale is
   * due, a dialog is shown first and the permission is requested only from its positive button.
   * Otherwise the permission is requested directly.
   */
  private void proccedToLocationPermission() {
    if (!Util.Permissions.checkPermissions(getContext(),Manifest.permission.ACCESS_COARSE_LOCATION)) {
      if (Util.Permissions.isRationalePermission(getContext(),Manifest.permission.ACCESS_COARSE_LOCATION)) {
        activity.showAlertDialog(new Dialog.OnPositivListener() {
          @Override
          public void onPositive() {
            Util.Permissions.startPermissionRequest(getContext(), REQUEST_PERMISSIONS_REQUEST_CODE,Manifest.permission.ACCESS_COARSE_LOCATION);
          }
        }, "Location Permission", "Allow permission to get nearest cost center list", getString(R.string.ok));
      }

      else {
        Util.Permissions.startPermissionRequest(getContext(), REQUEST_PERMISSIONS_REQUEST_CODE,Manifest.permission.ACCESS_COARSE_LOCATION);
      }
    } else {
      getLastLocation();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Sets the title again on every resume, for example when this fragment comes back from the
    // back stack.
    activity.setTxtTitle(getString(R.string.my_profile));

  }

  private void getLastLocation() {
    // The listener is registered with the activity, so the Tasks API removes it when that activity
    // stops.
    mFusedLocationClient.getLastLocation()
            .addOnCompleteListener(activity, new OnCompleteListener<Location>() {
              @Override
              public void onComplete(Task<Location> task) {
                // The list is requested on both paths. Only a successful, non-null result replaces
                // mLastLocation, so a failed lookup leaves the earlier value (null on the first
                // run).
                if (task.isSuccessful() && task.getResult() != null) {
                  mLastLocation = task.getResult();
                  profileVM.processToGetCCList();
                } else {
                  profileVM.processToGetCCList();
                }
              }
            });
  }
  private FusedLocationProviderClient mFusedLocationClient;
  @Override
  public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    // Fetches only for a fresh start or a bundle without the "saveState" flag. A recreated
    // fragment whose bundle carries the flag does not fetch here, and isCCListLoaded also blocks a
    // fetch once a non-empty list has arrived.
    if(savedInstanceState==null  || (savedInstanceState!=null && savedInstanceState.getBoolean("saveState") != true) ) {
      if (!isCCListLoaded)
        proccedToLocationPermission();
    }
    // Clears the flag set in onSaveInstanceState now that the restore is done.
    this.isRotating =false;
  }

  private boolean isRotating;
  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Marks the bundle so onViewStateRestored can tell a recreated fragment from a new one.
    outState.putBoolean("saveState", true);
    // While this is true, onDestroy leaves isOnCurrentScreen set.
    isRotating =true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
      // an interrupted request delivers no results
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // When granted, the location is looked up first. When denied or empty, the list is still
        // loaded, only without a location.
        getLastLocation();
      } else {
        profileVM.processToGetCCList();

      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // A destroy that follows a state save is taken as recreation, so isOnCurrentScreen stays true.
    if(!isRotating)
      isOnCurrentScreen =false;
  }

  private void loginVMObserver() {
    // When the network is reported missing, the dialog's retry repeats the profile update with the
    // stored, decrypted credentials, and its negative button leaves the screen.
    loginVM.isNetworkAvailable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable final Boolean isNetworkAvailable) {
        if(!isNetworkAvailable){
          activity.showNoInternetDialog( new Dialog.OnPositivListener() {
                    @Override
                    public void onPositive() {

                      String username= Util.AES.decrypt(new SharedPrefManager(getContext()).getLoginPref().getUserName(),Util.key2);
                      String password= Util.AES.decrypt(new SharedPrefManager(getContext()).getLoginPref().getPassword(),Util.key2);
                      loginVM.proceessToUpdateUserProfile(getContext(),username,password);

                    }
                  }
                  ,
                  new Dialog.OnNegativeListener() {
                    @Override
                    public void onNegative() {
                      activity.onBackPressed();

                    }
                  });
        }     }
    });
    // The loader follows LoginVM's flag. Exceptions thrown while showing or hiding it are printed
    // and then ignored.
    loginVM.isLoderShows().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable final Boolean isLoderShows) {
        try {
          if(isLoderShows){
            activity.showLoader();
          }else {
            activity.hideLoader();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    // A shown error is reset as soon as it is handled, and again from every dialog button.
    // Alert-type errors get one OK button, which goes back only when the tag equals
    // "successful_reg" (case ignored). Other errors offer Try Again, which repeats the update, or
    // Exit, which goes back.
    loginVM.isErrorShows().observe(getViewLifecycleOwner(), new Observer<BaseActivity.Error>() {
      @Override
      public void onChanged(@Nullable final BaseActivity.Error error) {
        if(error.isShow()) {
          String title=error.getTitle();
          loginVM.resetError();
          if(error.isAlert()){
            activity.showAlertDialog( new Dialog.OnPositivListener() {
              @Override
              public void onPositive() {
                loginVM.resetError();
                if(error.getTag().equalsIgnoreCase("successful_reg")){
                  activity.onBackPressed();
                }
              }
            } ,title,error.getMessage(),getResources().getString(R.string.ok));
          }else {
            activity.showAlertDialog( new Dialog.OnPositivListener() {
              @Override
              public void onPositive() {
                loginVM.resetError();
                String username= Util.AES.decrypt(new SharedPrefManager(getContext()).getLoginPref().getUserName(),Util.key2);
                String password= Util.AES.decrypt(new SharedPrefManager(getContext()).getLoginPref().getPassword(),Util.key2);
                loginVM.proceessToUpdateUserProfile(getContext(),username,password);
              }
                    }
                    ,
                    new Dialog.OnNegativeListener() {
                      @Override
                      public void onNegative() {
                        loginVM.resetError();
                        activity.onBackPressed();
                      }
            } ,title,error.getMessage(),getResources().getString( R.string.Try_Again),getResources().getString( R.string.Exit));
          }

        }
      }
    });


    // Only a non-null true reloads the profile fields and refreshes the cost-center list. False or
    // null does nothing.
    loginVM.isProfileUpdated().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable final Boolean success) {

        if(success != null && success){
          profileVM.loadProfile();
          profileVM.updateCCList();
        }      }
    });
  }
  private void livedataObservers() {
    // Unlike LoginVM's retry, this retry runs profileVM.init again with the same views. It passes
    // the stored fragment reference because this inside the listener is not the fragment.
    profileVM.isNetworkAvailable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable final Boolean isNetworkAvailable) {
        if(!isNetworkAvailable){
          activity.showNoInternetDialog( new Dialog.OnPositivListener() {
                    @Override
                    public void onPositive() {

                      profileVM.init(getContext(),fragment,edEmail,edFName,edLName,edPara,checkBoxView,multiCheckboxErrorMessage);

                    }
                  }
                  ,
                  new Dialog.OnNegativeListener() {
                    @Override
                    public void onNegative() {
                      activity.onBackPressed();

                    }
                  });
        }     }
    });
    // Same loader handling as for LoginVM, driven here by ProfileVM's flag.
    profileVM.isLoderShows().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable final Boolean isLoderShows) {
        try {
          if(isLoderShows){
            activity.showLoader();
          }else {
            activity.hideLoader();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    // Same dialog choice as the LoginVM observer, but Try Again here only resets the error and
    // leaves the screen open without calling ProfileVM again.
    profileVM.isErrorShows().observe(getViewLifecycleOwner(), new Observer<BaseActivity.Error>() {
      @Override
      public void onChanged(@Nullable final BaseActivity.Error error) {
        if(error.isShow()) {
          String title=error.getTitle();
          profileVM.resetError();
          if(error.isAlert()){
            activity.showAlertDialog( new Dialog.OnPositivListener() {
              @Override
              public void onPositive() {
                profileVM.resetError();
                if(error.getTag().equalsIgnoreCase("successful_reg")){
                  activity.onBackPressed();
                }
              }
            } ,title,error.getMessage(),getResources().getString(R.string.ok));
          }else {
            activity.showAlertDialog( new Dialog.OnPositivListener() {
              @Override
              public void onPositive() {
               profileVM.resetError();
              }
                    }
                    ,
                    new Dialog.OnNegativeListener() {
                      @Override
                      public void onNegative() {
                        profileVM.resetError();
                        activity.onBackPressed();
                      }
                    } ,title,error.getMessage(),getResources().getString( R.string.Try_Again),getResources().getString( R.string.Exit));
          }

        }
      }
    });

    // A non-empty list sets isCCListLoaded, and an empty one clears it so a later restore without
    // the saved flag fetches again. The loader is hidden in both cases, and the list is passed to
    // setView as an ArrayList together with mLastLocation, which may still be null.
    profileVM.getCCList().observe(getViewLifecycleOwner(), new Observer<List<MutiCheckBoxView.model>>() {
      @Override
      public void onChanged(@Nullable final List<MutiCheckBoxView.model> response) {
        if(response.size()>0){
          isCCListLoaded=true;
        }else {
          isCCListLoaded=false;
        }
        activity.hideLoader();
        checkBoxView.setView((ArrayList<MutiCheckBoxView.model>) response,mLastLocation);
      }
    });
  }





}
