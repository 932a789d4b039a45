/*
 * Starts auto-login on the second splash screen. If the network is available and a logged-in flag
 * is stored, it decrypts the saved user name and password and passes them to the LoginVM that
 * belongs to the same activity, along with the notification type. An offline device only sets
 * isNetworkAvailable to false.
 */
package com.aldaren.mytransitmanager.viewModel;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.aldaren.mytransitmanager.Splash2Avctivity;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;

public class Splash2VM extends BaseViewModel {
    public static final String SHOW_PERMISSION = "showPermission";
    Context context;
    String notificationType;
    /**
     * Stores the notification type before checking the network, so auto-login passes it on.
     */
    public void init(Context context,String notificationType){
        this.context=context;
        this.notificationType=notificationType;
        checkConnection();

    }
    public void init(Context context){
        this.context=context;
        checkConnection();
        notificationType=null;
    }
    private void checkConnection() {
        if(Util.isNetworkAvailable(context)){
            isNetworkAvailable.setValue(true);
           processAutoLogin();
        }else{
            isNetworkAvailable.setValue(false);
        }
    }

    /**
     * ViewModelProviders.of on the activity returns the same LoginVM the activity itself gets, so
     * observers on that activity see the auto-login results; the context must be an
     * AppCompatActivity.
     */
    private void processAutoLogin(){
        if (new SharedPrefManager(context).getLoginPref().IsUserLoggedIn()) {
            LoginVM loginVM= ViewModelProviders.of((AppCompatActivity)context).get(LoginVM.class);
            String username=Util.AES.decrypt(new SharedPrefManager(context).getLoginPref().getUserName(),Util.key2);
            String password=Util.AES.decrypt(new SharedPrefManager(context).getLoginPref().getPassword(),Util.key2);
            loginVM.proceessAutoLogin(context,username,password,notificationType);
        }
    }

    /**
     * Works the same way as the method above, but also asks the Splash2Avctivity to attach its
     * LiveData observers to the LoginVM.
     */
    private void processAutoLogin(Context context){
        if (new SharedPrefManager(context).getLoginPref().IsUserLoggedIn()) {
            LoginVM loginVM= ViewModelProviders.of((AppCompatActivity)context).get(LoginVM.class);
            String username=Util.AES.decrypt(new SharedPrefManager(context).getLoginPref().getUserName(),Util.key2);
            String password=Util.AES.decrypt(new SharedPrefManager(context).getLoginPref().getPassword(),Util.key2);
            loginVM.proceessAutoLogin(context,username,password,notificationType);
            ((Splash2Avctivity)context).livedataObservers(loginVM);
        }
    }

    /**
     * No-op, because auto-login does not use the base class server-time chain.
     */
    @Override
    public void OnGetServerTime(boolean isSuccess,String tag) {

    }

    @Override
    public void OnSaveSession(String tag,String sessionID) {

    }
}
