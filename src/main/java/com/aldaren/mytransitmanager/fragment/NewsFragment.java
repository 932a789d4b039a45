/*
 * Shows news announcements in a list. The data come either from what LoginRepo already holds or,
 * when the screen is opened from a notification, from a new request through the activity-scoped
 * NewsVM. onActivityCreated sets up the NavActivity toolbar, binds the list, sets LoginRepo's
 * news-red flag, chooses the data source and then registers the observers. The observers toggle
 * the empty-state layout, refill the list and drive the activity's loader. They also show dialogs
 * for a lost network and for server errors: retry repeats the request, and the other choice
 * finishes the activity.
 */
package com.aldaren.mytransitmanager.fragment;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.adapters.NewsAdapter;
import com.aldaren.mytransitmanager.interfaces.Dialog;
import com.aldaren.mytransitmanager.model.response.GetAnnouncementsResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.viewModel.fragmentViewModel.NewsVM;

import java.util.List;

public class NewsFragment extends BaseFragment {

    NewsVM newsVM;
    RecyclerView recyclerView;
    NewsAdapter newsAdapter;
    NavActivity activity;
    LinearLayout waitingLayout,noRecordLayout;
    /**
     * Set only through the second constructor and never stored in the arguments, so an instance
     * the system recreates through the empty constructor has it false and shows the repository
     * data.
     */
    boolean isComeFromNotification;

    public NewsFragment(){}

    public NewsFragment(boolean isComeFromNotification) {
        this.isComeFromNotification = isComeFromNotification;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity is cast to NavActivity, whose toolbar pieces are set here: the title, a
        // hidden option button, a hidden save button and no back button.
        activity = (NavActivity) getActivity();
        activity.setTxtTitle(getString(R.string.news));
        activity.getOptionMenu().setVisibility(View.INVISIBLE);
        activity.getSavButton().setVisibility(View.GONE);
        activity.showBackButton(false);
        // Activity-scoped, so any fragment of this activity that asks for NewsVM gets this same
        // instance.
        newsVM = ViewModelProviders.of(getActivity()).get(NewsVM.class);
        recyclerView = getView().findViewById(R.id.recyclerview);
        noRecordLayout = getView().findViewById(R.id.no_record_layout);
        newsAdapter = new NewsAdapter(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(newsAdapter);

        // Installs a VM policy built with no detections set, replacing whatever VM policy the
        // process had before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The news-red flag in LoginRepo is set each time the screen is set up, before any data is
        // shown.
        LoginRepo.getInstance().setNewsRed(true);

        // From a notification, the list comes from a new request and the getNewsList observer
        // fills it. Otherwise the repository's held list is shown directly without any request,
        // and the no-record layout appears only when that list is null or empty.
        if(isComeFromNotification)
            newsVM.processToGetAnnouncements(getContext());
        else{
            if(LoginRepo.getInstance().getAnnouncementDataBeanList()!=null && LoginRepo.getInstance().getAnnouncementDataBeanList().size()>0){
                noRecordLayout.setVisibility(View.GONE);
                newsAdapter.refreshList(LoginRepo.getInstance().getAnnouncementDataBeanList());
            }else{
                noRecordLayout.setVisibility(View.VISIBLE);
            }
        }

        livedataObservers();
    }

    /**
     * Registered after the data source is chosen and tied to the view lifecycle; a value the view
     * model already holds is delivered to each observer when it becomes active.
     */
    private void livedataObservers() {


        // region It indicates if user is connected to internet or not
        newsVM.isNetworkAvailable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isNetwork) {
                // A false value opens the no-internet dialog: retry clears the error and requests
                // again, and the other choice clears the error and finishes the whole activity.
                if (!isNetwork) {
                    activity.showNoInternetDialog(new Dialog.OnPositivListener() {
                        @Override
                        public void onPositive() {
                            newsVM.resetError();
                            newsVM.processToGetAnnouncements(getContext());
                        }
                    }, new Dialog.OnNegativeListener() {
                        @Override
                        public void onNegative() {
                            newsVM.resetError();
                            activity.finish();
                        }
                    });
                }
            }
        });
        //endregion


        newsVM.getNewsList().observe(getViewLifecycleOwner(), new Observer<List<GetAnnouncementsResponse.GetAnnouncementsListResponseBean.AnnouncementDataBean>>() {
            @Override
            public void onChanged(@Nullable List<GetAnnouncementsResponse.GetAnnouncementsListResponseBean.AnnouncementDataBean> newsBeans) {
                // A non-empty list hides the no-record layout and refills the adapter from
                // LoginRepo's list; a null or empty one shows the no-record layout and leaves the
                // adapter as it was.
                if(newsBeans!=null && newsBeans.size()>0){
                    noRecordLayout.setVisibility(View.GONE);
                    newsAdapter.refreshList(LoginRepo.getInstance().getAnnouncementDataBeanList());
                }else{
                    noRecordLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // region It display the layout loader in activity
        newsVM.isLoderShows().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                // This screen maps the loading flag onto the activity-wide loader rather than a
                // layout of its own.
                if (isLoading) {
                    activity.showLoader();
                } else {
                    activity.hideLoader();
                }
            }
        });
        //endregion

        //region It displays error is something wrong with server
        newsVM.isErrorShows().observe(getViewLifecycleOwner(), new Observer<BaseActivity.Error>() {
            @Override
            public void onChanged(@Nullable BaseActivity.Error error) {
                // Only errors flagged to show raise a dialog. Alert-type errors get an OK that
                // clears the error; the others offer Try Again, which clears the error and
                // requests again, or Exit, which clears it and finishes the activity.
                if (error.isShow()) {
                    String title = error.getTitle();
                    if (error.isAlert()) {
                        //Alert with OK
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                newsVM.resetError();
                            }
                        },
                                title, error.getMessage(), getString(R.string.ok));
                    } else {
                        //Alert with Try Again or Exit
                        activity.showAlertDialog(new Dialog.OnPositivListener() {
                            @Override
                            public void onPositive() {
                                newsVM.resetError();
                                newsVM.processToGetAnnouncements(getContext());
                            }
                        }, new Dialog.OnNegativeListener() {
                            @Override
                            public void onNegative() {
                                newsVM.resetError();
                                activity.finish();
                            }
                        }, title, error.getMessage(), getResources().getString(R.string.Try_Again), getResources().getString(R.string.Exit));
                    }
                }
            }
        });
        //endregion

    }

}
