/*
 * Shows the user's alerts in a list fed by an activity-scoped MyAlertViewModel, and lets the user
 * refresh it or open a form for a new alert. onActivityCreated binds the views, turns the host
 * activity's option button into a refresh button, and wires the add button and the two type
 * buttons. It then registers LiveData observers that switch between the waiting, empty and list
 * states and raise dialogs for network and server errors. The add button checks AddAlertRepo and
 * then does one of three things: it toggles a small menu of the two alert types, goes straight to
 * the only available type, or shows an information alert. onViewStateRestored starts a fetch
 * unless a saved state shows that the view model still holds the list.
 */
package com.aldaren.mytransitmanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.adapters.MyAlertAdapter;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.response.MyAlertResponse;
import com.aldaren.mytransitmanager.repository.AddAlertRepo;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.MyAlertViewModel;

import java.util.List;
import java.util.Objects;

/**
 * The context is cast to NavActivity in several places, so this fragment only works inside that
 * activity; any other host fails with a ClassCastException.
 */
public class MyAlertFragment extends BaseFragment {


    MyAlertViewModel myAlertVM;
    FloatingActionButton addAlert;
    RecyclerView myAlertRecyclerView;
    NavActivity activity;
    LinearLayout waitingLayout,noRecordLayout;
    /**
     * Public flag set to true once the view is set up. onDestroy clears it, except when the
     * destroy follows onSaveInstanceState.
     */
    public boolean isOnCurrentScreen;
    MyAlertAdapter myAlertAdapter;
    List<MyAlertResponse.LoadDataResponseBean.MyAlertsBean> myAlertList;
    /**
     * True between onSaveInstanceState and onViewStateRestored; while it is set, onDestroy leaves
     * isOnCurrentScreen unchanged.
     */
    boolean isRotating = false;
    /**
     * Tag given to showAlert for the message about the five-alert limit.
     */
    public static final String MYALERTVALIDATION = "MYALERTVALIDATION";


    /**
     * fab_clock and fab_anticlock are loaded in onActivityCreated and rotate the add button as the
     * type menu opens and closes.
     */
    Animation fab_open, fab_close,fab_clock,fab_anticlock;
    RelativeLayout para_layout,fixed_layout,fixedAlertFAB,paraAlertFAB;
    /**
     * True while the type menu is open. It decides whether the next tap on the add button opens or
     * closes the menu, and it makes the list swallow touches; a click on either type button clears
     * it.
     */
    boolean isSubFabOpened;
    /**
     * Tag for the information alert shown when AddAlertRepo reports neither alert type as
     * available.
     */
    public static final String NO_CC_EXIST = "no_cc_exist";

    public MyAlertFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_alert, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isOnCurrentScreen = true;
        activity = (NavActivity) getContext();
        activity.setTxtTitle(getString(R.string.notifications));
        activity.getSavButton().setVisibility(View.GONE);
        // Scoped to the activity rather than this fragment, so the view model and its list outlive
        // a recreated fragment; the restore check in onViewStateRestored relies on this.
        myAlertVM = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(MyAlertViewModel.class);
        myAlertVM.init(getContext(), this);
        addAlert = getView().findViewById(R.id.add_alert_fab);
        myAlertRecyclerView = getView().findViewById(R.id.my_alert_recyclerview);
        waitingLayout = getView().findViewById(R.id.waiting_layout);
        noRecordLayout = getView().findViewById(R.id.no_record_layout);
        fixedAlertFAB =  getView().findViewById(R.id.fixed_alert);
        paraAlertFAB =  getView().findViewById(R.id.para_alert);
        // The activity's shared option button becomes a refresh button on this screen; its click
        // handler, set near the end of this method, refetches the list.
        activity.getOptionMenu().setVisibility(View.VISIBLE);
        activity.getOptionMenu().setImageResource(R.drawable.ic_refresh_black_24dp);
        activity.getOptionMenu().setContentDescription(getString(R.string.refresh_notifications));
        myAlertAdapter = new MyAlertAdapter(getContext(), myAlertVM);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        myAlertRecyclerView.setLayoutManager(linearLayoutManager);
        myAlertRecyclerView.setItemAnimator(new DefaultItemAnimator());
        myAlertRecyclerView.setAdapter(myAlertAdapter);
        myAlertRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A downward scroll (dy > 0) hides the add button and an upward one (dy < 0) shows
                // it again; dy == 0 changes nothing.
                if (dy > 0 && addAlert.getVisibility() == View.VISIBLE) {
                    addAlert.hide();
                } else if (dy < 0 && addAlert.getVisibility() != View.VISIBLE) {
                    addAlert.show();
                }
            }
        });
        para_layout = getView().findViewById(R.id.para_layout);
        fixed_layout = getView().findViewById(R.id.fixed_layout);

        // These rotations are played on the add button by showFABMenu (clockwise) and closeFABMenu
        // (anticlockwise).
        fab_clock = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fab_rotate_clock);

        fab_anticlock = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fab_rotate_anticlock);



        addAlert.setOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View v) {
                // Each tap first calls resetError and then takes exactly one of four outcomes:
                // limit alert, no-type alert, menu toggle, or a direct form.
                myAlertVM.resetError();
                // The adapter's item count is the limit check; with 5 or more rows (e.g. 5) only
                // the information alert appears and nothing opens.
                if(myAlertAdapter.getItemCount()>=5){
                    myAlertVM.showAlert(getString(R.string.The_maximum_numbers_of_alerts_is_5),getString(R.string.Information),MYALERTVALIDATION);
                }else{
                    // With neither type available, an information alert tagged NO_CC_EXIST is
                    // shown instead of a form.
                    if(!AddAlertRepo.getInstance().isFixedShow() && !AddAlertRepo.getInstance().isParaShow()){
                        myAlertVM.showAlert(getString(R.string.No_Costcenter_exist),getString(R.string.Information),NO_CC_EXIST);
                    }else{

                        // With both types available, the tap toggles the menu, opening it when
                        // isSubFabOpened is false and closing it otherwise.
                        if(AddAlertRepo.getInstance().isFixedShow() && AddAlertRepo.getInstance().isParaShow()){
                            if(!isSubFabOpened)
                                showFABMenu(AddAlertRepo.getInstance().isFixedShow(),AddAlertRepo.getInstance().isParaShow());
                            else
                                closeFABMenu(AddAlertRepo.getInstance().isFixedShow(),AddAlertRepo.getInstance().isParaShow());

                        }else{

                                // With exactly one type available, the menu is skipped and that
                                // type's own click handler runs, opening the form directly; the
                                // fixed type is checked first.
                                if(AddAlertRepo.getInstance().isFixedShow()){
                                    fixedAlertFAB.performClick();

                                }else{
                                    paraAlertFAB.performClick();
                                }

                        }
                    }

                }
            }
        });


        // Blocks touches on the list while the sub FAB menu is open
        myAlertRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning true intercepts the whole gesture, so neither the rows nor the list's
                // scrolling receive touches until isSubFabOpened is cleared.
                if (isSubFabOpened)
                    return true;
                else return false;
            }
        });


        fixedAlertFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens AddAlert for a new alert of type "F", passing the current row count as
                // alertCount; clearing isSubFabOpened lets the list take touches again.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromEdit",false);
                bundle.putInt("alertCount",myAlertAdapter.getItemCount());
                bundle.putString("selectedType","F");
                AddAlert addAlert = new AddAlert();
                addAlert.setArguments(bundle);
                activity.replaceFragment(R.id.main_container,addAlert,true);
                isSubFabOpened = false;
            }
        });

        paraAlertFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the fixed button but with selectedType "P"; this click is also triggered
                // from the add button and from the no-record observer.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromEdit",false);
                bundle.putInt("alertCount",myAlertAdapter.getItemCount());
                bundle.putString("selectedType","P");
                AddAlert addAlert = new AddAlert();
                addAlert.setArguments(bundle);
                activity.replaceFragment(R.id.main_container,addAlert,true);
                isSubFabOpened = false;
            }
        });

        activity.getOptionMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only requests the data; the observers registered below update the screen when
                // the view model's values change.
                myAlertVM.proccedToGetMyAlert();
            }
        });

        livedataObservers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is held by the activity, so it is applied again each time this fragment
        // resumes.
        activity.setTxtTitle(getString(R.string.notifications));
    }

    /**
     * Public switch for the add button, using the floating button's animated show and hide.
     */
    public void isShowAddAlertButton(boolean isShow) {
        if (isShow) {
            addAlert.show();
        } else {
            addAlert.hide();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marker read in onViewStateRestored; when present the list is not fetched again while
        // the activity-scoped view model still holds it.
        outState.putBoolean("saveState",true);
        isRotating =true;
    }



    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A first creation (null bundle), a bundle without the marker, or a restore whose view
        // model holds no list (a new process) triggers a fetch; otherwise a restored state skips it.
        if(savedInstanceState==null || !savedInstanceState.getBoolean("saveState",false) || myAlertVM.getAlertList().getValue()==null){
            // For example, after a rotation the bundle holds saveState = true and the shared view
            // model still has the list, so no request is made and the list observer receives the
            // held value when it registers.
            myAlertVM.proccedToGetMyAlert();
        }

        // Cleared after every restore, whether or not a fetch was started.
        isRotating = false;
    }

    /**
     * Removes the row at the given adapter position; any exception thrown by the adapter is
     * printed and otherwise ignored.
     */
    public void removeItem(int childLayoutPosition) {
        try{
            myAlertAdapter.removeMyAlertItem(childLayoutPosition);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped while isRotating is set, i.e. when destroyed after onSaveInstanceState and
        // before the state was restored.
        if(!isRotating)
            isOnCurrentScreen = false;
    }

    //region OPen close sub layout from FAB menu
    private void showFABMenu(boolean isFixd,boolean isPara) {
        // Shows each sub-layout only if its type is available, makes the list non-clickable and
        // rotates the add button clockwise. The only caller passes true for both types.
        isSubFabOpened = true;
        if(isFixd){
            fixed_layout.setVisibility(View.VISIBLE);
        }else{
            fixed_layout.setVisibility(View.GONE);
        }

        if(isPara){
            para_layout.setVisibility(View.VISIBLE);
        }else{
            para_layout.setVisibility(View.GONE);
        }

        myAlertRecyclerView.setClickable(false);
        myAlertRecyclerView.setFocusable(false);

        addAlert.startAnimation(fab_clock);
    }

    /**
     * Reverses showFABMenu with the opposite rotation; a layout is hidden only when its flag is
     * true, so a false flag leaves that layout as it was.
     */
    private void closeFABMenu(boolean isFixd,boolean isPara) {
        isSubFabOpened = false;
        addAlert.startAnimation(fab_anticlock);

        if(isFixd){
            fixed_layout.setVisibility(View.GONE);
        }


        myAlertRecyclerView.setClickable(true);
        myAlertRecyclerView.setFocusable(true);

        if(isPara){
            para_layout.setVisibility(View.GONE);
        }

    }


    /**
     * Observers are tied to the view's lifecycle, so they stop when the view is destroyed and are
     * registered afresh on each onActivityCreated.
     */
    private void livedataObservers() {
        myAlertVM.isWaitingShow().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isShow) {
                // While waiting, the list, the add button and the refresh button are hidden, so no
                // new action can start during a load; when waiting ends, all three return.
                if (isShow) {
                    waitingLayout.setVisibility(View.VISIBLE);
                    myAlertRecyclerView.setVisibility(View.GONE);
                    addAlert.hide();
                    activity.getOptionMenu().setVisibility(View.INVISIBLE);
                } else {
                    waitingLayout.setVisibility(View.GONE);
                    myAlertRecyclerView.setVisibility(View.VISIBLE);
                    addAlert.show();
                    activity.getOptionMenu().setVisibility(View.VISIBLE);

                }
            }
        });


        myAlertVM.isNoRecordShow().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isShow) {
                // On an empty result the no-record layout replaces the list. If the activity's
                // create-notification preference is set, the "P" form opens at once through the
                // parameter button's click.
                if(isShow) {
                    NavActivity activity = ((NavActivity)getContext());
                    if(activity.isCreateNotificationPref()){
                        paraAlertFAB.performClick();
                    }

                    waitingLayout.setVisibility(View.GONE);
                    myAlertRecyclerView.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                    addAlert.show();
                }
                else
                    noRecordLayout.setVisibility(View.GONE);
            }
        });


        myAlertVM.getAlertList().observe(getViewLifecycleOwner(), new Observer<List<MyAlertResponse.LoadDataResponseBean.MyAlertsBean>>() {
            @Override
            public void onChanged(@Nullable List<MyAlertResponse.LoadDataResponseBean.MyAlertsBean> alertsBeans) {


                try {
                    // A non-null list clears that preference, so a later empty result no longer
                    // opens the form by itself; a null list is still passed on to refreshList.
                    if(alertsBeans!=null) {
                        NavActivity activity = ((NavActivity) getContext());
                        activity.setCreateNotificationPref(false);
                    }
                    myAlertAdapter.refreshList(alertsBeans);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        myAlertVM.getMenuBean().observe(getViewLifecycleOwner(), new Observer<MyAlertResponse.LoadDataResponseBean.MenuBean>() {
            @Override
            public void onChanged(@Nullable MyAlertResponse.LoadDataResponseBean.MenuBean menuBean) {
                try {
                    // Menu data reach the adapter separately from the rows; any failure is printed
                    // and ignored.
                    myAlertAdapter.refreshMenu(menuBean);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        // region It indicates if user is connected to internet or not
        myAlertVM.isNetworkAvailable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isNetwork) {
                // Only a false value raises the dialog: retry refetches the list, and the other
                // choice goes back through the activity.
                if (!isNetwork) {
                    activity.showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            myAlertVM.proccedToGetMyAlert();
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
        //endregion

        // region The activity loader is not shown on this screen
        myAlertVM.isLoderShows().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                isLoading.booleanValue();
            }
        });
        //endregion

        // region It displays error is something wrong with server
        myAlertVM.isErrorShows().observe(getViewLifecycleOwner(), new Observer<BaseActivity.Error>() {
            @Override
            public void onChanged(@Nullable BaseActivity.Error error) {
                // Only errors flagged to show produce a dialog. Alert-type errors get a single OK
                // that clears the error; the others offer Try Again, which clears the error and
                // refetches, or Exit.
                if (error.isShow()) {
                    String title = error.getTitle();
                    if (error.isAlert()) {
                        //Alert with OK
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                myAlertVM.resetError();
                            }
                        },
                                title, error.getMessage(), getString(R.string.ok));
                    } else {
                        //Alert with Try Again or Exit
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                myAlertVM.resetError();
                                myAlertVM.proccedToGetMyAlert();
                            }
                        }, new Dialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {
                                myAlertVM.resetError();
                                // Exit on an error tagged DELETE_CONFIRMATION only clears the
                                // error and stays on this screen; with any other tag it also goes
                                // back.
                                if(error.getTag().equalsIgnoreCase(MyAlertViewModel.DELETE_CONFIRMATION))
                                    return;
                                activity.onBackPressed();
                            }
                        }, title, error.getMessage(), getResources().getString(R.string.Try_Again), getResources().getString(R.string.Exit));
                    }
                }
            }
        });
        //endregion

    }

}
