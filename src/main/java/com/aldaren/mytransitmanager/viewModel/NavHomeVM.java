/*
 * Drives the navigation home screen: it chooses the first fragment, shows or hides menu items from
 * the logged-in user's data, loads the brand logo and handles logout. Removing the device token
 * runs as a chain: getServerTime, then OnGetServerTime calls saveSessionID, OnSaveSession calls
 * registerDeviceTokenRemove, and onTaskCompleted logs out only on the success reply. init must run
 * first, because it stores the context, image view and LoginRepo that the other methods read. The
 * context is cast to NavActivity throughout.
 */
package com.aldaren.mytransitmanager.viewModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.aldaren.mytransitmanager.LoginActivity;
import com.aldaren.mytransitmanager.NavActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.fcm.FCMManager;
import com.aldaren.mytransitmanager.fragment.MyAlertFragment;
import com.aldaren.mytransitmanager.fragment.NewsFragment;
import com.aldaren.mytransitmanager.fragment.ProfileFragment;
import com.aldaren.mytransitmanager.fragment.ScheduleTripHistory2;
import com.aldaren.mytransitmanager.fragment.ScheduledTripSelectionFragment;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.webservices.AsyncTaskManager;
import com.aldaren.mytransitmanager.webservices.AsyncTaskSingleExecutor;

import java.util.ArrayList;
import java.util.HashMap;

public class NavHomeVM extends BaseViewModel implements AsyncTaskManager.OnTaskCompletedListner {


        Context context;
        ImageView imageView;
        /**
         * Assigned near the end of init; registerDeviceTokenRemove and OnGetServerTime read it, so
         * they need init to have reached that point.
         */
        LoginRepo loginRepo;
        /**
         * Filled by OnSaveSession and sent as sToken in the token-removal request.
         */
        private String sessionID;
        public static String EXIT_APP_TAG = "appExit";

        /**
         * A non-null page selects the fragment by name, and unknown names fall back to trip
         * selection. With no page, a fragment is placed only when the container is empty, so an
         * existing fragment is kept. An exception is only logged, so the menu and logo steps after
         * the failing line are skipped.
         */
        public void init(Context context, ImageView imageView, String page) {
            try {
                {
                    this.imageView = imageView;
                    this.context = context;
                    Fragment fragment = ((NavActivity) context).getSupportFragmentManager().findFragmentById(R.id.main_container);
                    if (page != null) {
                        switch (page) {
                            case "dashboard":

                                ((NavActivity) context).replaceFragment(R.id.main_container, new ScheduledTripSelectionFragment(), false);

                                break;
                            case "profile": {
                                ((NavActivity) context).replaceFragment(R.id.main_container, new ProfileFragment(), false);

                            }
                            break;
                            case "notifications": {
                                ((NavActivity) context).replaceFragment(R.id.main_container, new MyAlertFragment(), false);
                            }
                            break;
                            case "history":
                                ((NavActivity) context).replaceFragment(R.id.main_container, new ScheduleTripHistory2(), false);

                                break;
                            case "news":
                                ((NavActivity) context).replaceFragment(R.id.main_container, new NewsFragment(true), false);

                                break;
                            default:
                                ((NavActivity) context).replaceFragment(R.id.main_container, new ScheduledTripSelectionFragment(), false);
                                break;
                        }

                    } else if (fragment == null) {
                        // The dashboard is shown unless the activity flags notification
                        // preferences, in which case the alerts fragment is used and the title is
                        // not set.
                        if (fragment == null && !((NavActivity) context).isCreateNotificationPref) {
                            ((NavActivity) context).setTxtTitle("Dashboard");
                            ((NavActivity) context).replaceFragment(R.id.main_container, new ScheduledTripSelectionFragment(), false);

                        } else if (fragment == null && ((NavActivity) context).isCreateNotificationPref) {
                            ((NavActivity) context).replaceFragment(R.id.main_container, new MyAlertFragment(), false);

                        }
                    }
                    // The news item appears only when there is at least one announcement.
                    if (LoginRepo.getInstance() != null && LoginRepo.getInstance().getAnnouncementDataBeanList() != null && LoginRepo.getInstance().getAnnouncementDataBeanList().size() > 0) {
                        ((NavActivity) context).visibleMenu(R.id.nav_news);
                    } else {
                        ((NavActivity) context).hideMenu(R.id.nav_news);
                    }
                    // History is hidden for a patron ID of "" or "0"; a null patron ID falls to
                    // the else branch and shows it.
                    if (LoginRepo.getInstance() != null && LoginRepo.getInstance().getPatronId() != null && (LoginRepo.getInstance().getPatronId().equalsIgnoreCase("") || LoginRepo.getInstance().getPatronId().equalsIgnoreCase("0"))) {
                        ((NavActivity) context).hideMenu(R.id.nav_history);
                    } else {
                        ((NavActivity) context).visibleMenu(R.id.nav_history);
                    }
                    // Messages are shown only when MessageON equals "Y", ignoring case.
                    if (LoginRepo.getInstance() != null && LoginRepo.getInstance().getMessageON() != null && LoginRepo.getInstance().getMessageON().equalsIgnoreCase("Y")) {
                        ((NavActivity) context).visibleMenu(R.id.nav_messages);
                    } else {
                        ((NavActivity) context).hideMenu(R.id.nav_messages);
                    }

                    // Must be set before getBrandImage and before any token-removal callback uses
                    // loginRepo.
                    loginRepo = LoginRepo.getInstance();
                    getBrandImage();
                }
            } catch (NullPointerException e) {
                Log.d("Null Pointer exception", e.getMessage());
            } catch (Exception e) {
                Log.d("Exception", e.getMessage());
            }

        }

        /**
         * Starts the token-removal chain only when a connection is available.
         */
        public void processToRegisterDeviceTokenRemove() {

        if (checkConnection(context)) {
            getServerTime(context, NavActivity.REMOVE_REGISTER_TOKEN_TAG);
        }


    }

    /**
     * A saved logo is used first. Otherwise a single cost center with a non-empty logo has its URL
     * saved. In every other case null is saved so the default drawable appears; for example, two
     * cost centers make logoImageCount return null.
     */
    public void getBrandImage(){
            if(new SharedPrefManager(context).getLoginPref().getCostCenterLogo()!=null){
                loadImageInGlide();
            }
            else if(logoImageCount()!=null && logoImageCount().size()==1){
                new SharedPrefManager(context).getLoginPref().saveCostCenterLogo(logoImageCount().get(0).getUrl());
                loadImageInGlide();
            }
            else{
                new SharedPrefManager(context).getLoginPref().saveCostCenterLogo(null);
                loadImageInGlide();
            }
    }

       /**
        * The URL is chosen by test mode and decrypted with Util.key1. The request carries the
        * alert user ID and the stored FCM token, with the tag that routes the reply to
        * onTaskCompleted.
        */
       public void registerDeviceTokenRemove() {
        String url,cc;

        if (DynamicConfig.getInstance().isSwitchedToTest) {
            url = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);

        } else {
            url = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);

        }
         cc = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);
        String sessionID1 = Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);



        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("nRegionId", "1");
        hashMap.put("sSessionCostCenterID", "MTM ");
        hashMap.put("sToken", sessionID);
        hashMap.put("nUserID", "0");
        hashMap.put("nAlertUserId", loginRepo.getAlerId());
        hashMap.put("sAppDeviceToken", new SharedPrefManager(context).getFcmToken());
        AsyncTaskSingleExecutor.execute(context, this, "RegisterDeviceTokenRemove", url, hashMap, NavActivity.REMOVE_REGISTER_TOKEN_TAG);
        }

        /**
         * Glide shows the default logo as a placeholder while the saved URL loads; with no saved
         * URL the default is set directly.
         */
        private void loadImageInGlide() {
            if (new SharedPrefManager(context).getLoginPref().getCostCenterLogo() != null) {
                String image_url = new SharedPrefManager(context).getLoginPref().getCostCenterLogo();
                Glide.with(context).load(image_url).placeholder(R.drawable.logo_aldaren_1125x272)
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.logo_aldaren_1125x272);
            }
        }
        /**
         * One logo entry; logoImageCount fills it with count 1 and the cost center's logo URL.
         */
        class BrandImageModel {
            int count;
            String url;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
        /**
         * Returns null when there is more than one cost center, when the list is null, or when the
         * first logo is empty. An empty list throws on get(0) and also yields null through the
         * catch, so callers see either null or exactly one entry.
         */
        private ArrayList<BrandImageModel> logoImageCount() {

            try {
                ArrayList<BrandImageModel> modelsList = new ArrayList<>();

                if (LoginRepo.getInstance().getCostcenterDataBean().getCostCenter() != null && LoginRepo.getInstance().getCostcenterDataBean().getCostCenter().size() > 1) {
                    return null;
                } else if (LoginRepo.getInstance().getCostcenterDataBean().getCostCenter() != null && !LoginRepo.getInstance().getCostcenterDataBean().getCostCenter().get(0).getLogoImage1().equals("")) {
                    BrandImageModel model = new BrandImageModel();
                    model.setCount(1);
                    model.setUrl(LoginRepo.getInstance().getCostcenterDataBean().getCostCenter().get(0).getLogoImage1());
                    modelsList.add(model);
                    return modelsList;
                } else {
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }


        /**
         * Clears the saved login, finishes this activity and starts LoginActivity in a cleared
         * task so Back cannot return here, then deletes the FCM token.
         */
        public void logout(Context context)
        {
            this.context=context;
            new SharedPrefManager(context).getLoginPref().clearLoginPref();
            Activity activity = (Activity) context;
            activity.finish();
            Intent i = new Intent(activity, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);
            FCMManager fcmManager = FCMManager.getFcmManager(context);
            fcmManager.deleteToken();
        }


        /**
         * Shown as a non-alert dialog; the tag tells the observer which action confirming it
         * should trigger.
         */
        public void showExitAlert(String message,String title,String tag)
        {
            error.setShow(true);
            error.setMessage(message);
            error.setTitle(title);
            error.setTag(tag);
            error.setAlert(false);
            showErros.setValue(error);
        }


        @Override
        public void onTaskCompleted(String result, String tag) {

            // Logs out only when the reply text contains the success sentence; any other reply
            // leaves the user signed in.
            if (tag.equalsIgnoreCase(NavActivity.REMOVE_REGISTER_TOKEN_TAG)) {
                if(result.contains("Device token removed successfully.")) {
                    logout(context);
                }
            }
        }

        @Override
        public void onException(String errorMessage, String tag) {

            // Hides the loader and shows the generic exception text, with the tag kept so the
            // observer knows which request failed.
            isloderShows.setValue(false);
            error.setShow(true);
            error.setMessage(context.getString(R.string.exception_error));
            error.setTag(tag);
            showErros.setValue(error);
        }

        @Override
        public void onError(String errorMessage, String tag) {
            error.setShow(true);
            error.setMessage(errorMessage);
            error.setTag(tag);
            showErros.setValue(error);
        }

        @Override
        public void OnSaveSession(String tag, String sessionId) {
            // Stores the session for registerDeviceTokenRemove, which sends it as sToken.
            sessionID=sessionId;
            if(tag.equalsIgnoreCase(NavActivity.REMOVE_REGISTER_TOKEN_TAG))
                registerDeviceTokenRemove();
        }

        @Override
        public void OnGetServerTime(boolean isGet, String tag) {
            // Proceeds on the token-removal tag alone; isGet is not consulted.
            if(tag.equalsIgnoreCase(NavActivity.REMOVE_REGISTER_TOKEN_TAG))
                saveSessionID(context,loginRepo.getEmailId(),tag);
        }
}
