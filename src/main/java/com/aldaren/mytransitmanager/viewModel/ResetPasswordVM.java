/*
 * Sends a password-reset request for the email address typed into a field and turns the reply into
 * dialog state. init must run first, because it supplies the context, the field and the shared
 * LoginRepo that the other methods use. processReset copies the field into the repo and validates
 * it, then starts the base class chain: OnGetServerTime requests a session and OnSaveSession calls
 * resetCredentials. That method posts ResetCredentials on an AsyncTask and maps the reply to one
 * of several dialogs through error and showErros.
 */
package com.aldaren.mytransitmanager.viewModel;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import com.google.gson.Gson;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.ResetPassResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.sharePref.SharedPrefManager;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.webservices.WebServices;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ResetPasswordVM extends BaseViewModel {

  /**
   * Tag used for the server-time and session steps, and for dialogs that do not report success.
   */
  public static final String RESET_TAG = "resetPassword";
  /**
   * Tag set only on the dialog shown when the reset succeeded.
   */
  public static final String SUCCESSFULL_TAG = "reset_successfull";
  Context context;
  LoginRepo loginRepo;
  EditText edEmail;
  private String sessionID;

  public void init(Context context, EditText edEmail) {
    this.context = context;
    this.edEmail = edEmail;
    loginRepo=LoginRepo.getInstance();
  }

  /**
   * getInput must run before validate, because validate reads the email from the repo and not from
   * the field.
   */
  public void processReset() {
    getInput();
    if (validate()) {
      if (checkConnection(context)) {
        getServerTime(context, RESET_TAG);
      }
    }
  }

  private boolean validate() {

    String email=loginRepo.getResetPassword().getEmailId();
    if (email.isEmpty() || email.length() == 0)
    {
      edEmail.setError("Please enter email address");
      edEmail.requestFocus();
      return false;
    }
    else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
    {
      edEmail.requestFocus();
      edEmail.setError("Please enter valid email address");
      return false;
    }else {
      return true;
    }
  }

  private void getInput() {
    // Trimmed, so surrounding spaces do not fail the email pattern.
    loginRepo.getResetPassword().setEmailId(edEmail.getText().toString().trim());
  }
  private void resetCredentials() {
    String url = "";
    if (DynamicConfig.getInstance().isSwitchedToTest) {
      url = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);
    } else
      url = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);

      String appCode=Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4" +
              "kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\n" +
              "Lpb+QLTvfg==", Util.key1);
    Util.AES.decrypt(new SharedPrefManager(context).getSessionId(), Util.key2);
    final HashMap<String, String> inputs = new HashMap<>();
    inputs.put("sValidationCode", appCode);
    inputs.put("nRegionId", "1");
    inputs.put("sSessionCostCenterID", "MTM ");
    inputs.put("sToken", this.sessionID);
    inputs.put("nUserID", "0");
    inputs.put("sEmailId", loginRepo.getResetPassword().getEmailId());
    final String endUrl = url;
    // onPreExecute and onPostExecute run on the main thread, so they can set LiveData with
    // setValue; only doInBackground runs off it.
    AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        isloderShows.setValue(true);
        error.setAlert(false);
      }

      @Override
      protected String doInBackground(Void... params) {
        String xmlResponse = "";
        try {
          xmlResponse = WebServices.getWebServices().requestService(context, endUrl, "ResetCredentials", inputs);
        } catch (Exception e) {
          e.printStackTrace();
          // Any failure of the call becomes the text "Exception", which onPostExecute checks for.
          xmlResponse = "Exception";
        }
        Log.d("tom","reset password: "+ xmlResponse);
        return xmlResponse;
      }

      @Override
      protected void onPostExecute(String res) {
        super.onPostExecute(res);
        isloderShows.setValue(false);
        error.setTitle(context.getString(R.string.ALERT));
        // Replies are handled in this order: the failure text, a reply containing "ERROR:" shown
        // as it is, and then everything else parsed as XML.
        if (res.equals("Exception")) {
          isloderShows.setValue(false);
          error.setShow(true);
          error.setMessage(context.getString(R.string.exception_error));
          showErros.setValue(error);
        } else if (res.contains("ERROR:")) {
          isloderShows.setValue(false);
          error.setShow(true);
          error.setMessage(res);
          showErros.setValue(error);
        } else {
          JSONObject jsonObject = null;
          try {
            jsonObject = XML.toJSONObject(res);
          } catch (JSONException e) {
            e.printStackTrace();
          }
          // XML that cannot be parsed, or that has no ResetCredentialsResponse root, gets the
          // generic error.
          if (jsonObject == null || !jsonObject.has("ResetCredentialsResponse")) {
            error.setShow(true);
            error.setTag(RESET_TAG);
            error.setMessage(context.getString(R.string.exception_error));
            error.setAlert(false);
            showErros.setValue(error);
            return;
          }

          Gson gson = new Gson();
          ResetPassResponse resetPassResponse = gson.fromJson(jsonObject.toString(), ResetPassResponse.class);
          if (resetPassResponse.getResetCredentialsResponse().getResult().equalsIgnoreCase("OK")) {

            error.setTitle("Password Reset");
            error.setShow(true);
            String msg = resetPassResponse.getResetCredentialsResponse().getMessage();
            // Replaces the two characters backslash and n with a double line break, so
            // "Sent\nCheck mail" shows as two paragraphs.
            String msg_new = msg.replace("\\n", "<br/><br/>");

            error.setTag(SUCCESSFULL_TAG);
            error.setMessage(msg_new);
            error.setAlert(true);
            showErros.setValue(error);
          }else if (resetPassResponse.getResetCredentialsResponse().getResult().equalsIgnoreCase("FAIL")) {

            error.setTitle("Password Reset");
            error.setShow(true);
            String msg = resetPassResponse.getResetCredentialsResponse().getMessage();
            String msg_new = msg.replace("\\n", "<br/><br/>");
            error.setMessage(msg_new);
            error.setTag(RESET_TAG);
            error.setAlert(true);
            showErros.setValue(error);
          }
          else {
            isloderShows.setValue(false);
            error.setShow(true);
            error.setTag(RESET_TAG);
            error.setMessage(context.getString(R.string.exception_error));
            error.setAlert(false);
            showErros.setValue(error);
          }
        }
      }

    };
    asyncTask.execute();

  }
  /**
   * Second step of the chain: stores the token and sends the reset only for RESET_TAG.
   */
  @Override
  public void OnSaveSession(String tag,String sessionID) {
    this.sessionID = sessionID;
    if(tag.equalsIgnoreCase(RESET_TAG))
      resetCredentials();
  }

  /**
   * Does not check the tag, and requests the session under a fixed name, since no user is logged
   * in at this point.
   */
  @Override
  public void OnGetServerTime(boolean isSuccess,String tag) {
    if (isSuccess) {
      saveSessionID(context,"TOMAlertsAndroid",RESET_TAG);
    }
  }
}
