/*
 * Tracks one scheduled trip on the map screen by polling a web service and pushing vehicle, pickup
 * or drop-off positions and message texts into LiveData that the activity observes. Each request
 * is a chain: getServerTime, then the OnGetServerTime callback calls saveSessionID, then
 * OnSaveSession sends the trip-location request with query ID "0" or the saved queryID. The XML
 * reply reaches onTaskCompleted, becomes JSON and then a ScheduledTripLocationResponse, and
 * onSuccessScheduledTripLocationResponse either publishes the data or schedules the next round on
 * a sleeping background thread. The stored context must be a MapsActivity, because its
 * isOnMapScreen and isAutoRefreshOn flags decide whether requests and repeat polls happen.
 */
package com.aldaren.mytransitmanager.viewModel;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.aldaren.mytransitmanager.BaseActivity;
import com.aldaren.mytransitmanager.MapsActivity;
import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.model.DynamicConfig;
import com.aldaren.mytransitmanager.model.response.ScheduledTripLocationResponse;
import com.aldaren.mytransitmanager.repository.LoginRepo;
import com.aldaren.mytransitmanager.utils.Util;
import com.aldaren.mytransitmanager.webservices.AsyncTaskManager;
import com.aldaren.mytransitmanager.webservices.AsyncTaskSingleExecutor;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.HashMap;

import org.json.JSONObject;

public class MapsActivityVM extends BaseViewModel implements AsyncTaskManager.OnTaskCompletedListner {

    /**
     * Request ID the service returns when the answer is not ready yet; it is sent back as nQueryID
     * by the follow-up request tagged GET_SCHEDULE_TRIP_LOCATION_WITH_QURY_ID.
     */
    String queryID;
    /**
     * Set in OnSaveSession and sent as sToken, so it must be filled before
     * getScheduledTripLocation builds a request.
     */
    String sessionID;
    /**
     * Holds only the most recent delay thread, since each scheduling call overwrites it; stopTimer
     * can interrupt only this one.
     */
    Thread thread;
    Context context;


    /**
     * Tag of a first request (nQueryID "0"); both request kinds are sent under this tag, so every
     * reply reaches the parsing branch in onTaskCompleted.
     */
    public static String GET_SCHEDULE_TRIP_LOCATION ="getScheduleTripLocation";
    /**
     * Tag that makes OnSaveSession resend with the stored queryID instead of "0".
     */
    public static String GET_SCHEDULE_TRIP_LOCATION_WITH_QURY_ID ="getScheduleTripLocationWithId";
    /**
     * Set on the error object for the trip-over dialogs, so the observer can tell them apart from
     * other errors.
     */
    public static String COMPLETED_TRIP ="completedTrip";
    String tripID;
    /**
     * "1" sends the trip's home coordinates to dropOffPos, any other value to pickUpPos; it is
     * also sent as nActivity.
     */
    String isDropOff = "1";
    public MutableLiveData<LatLng> pickUpPos = new MutableLiveData<>();
    public MutableLiveData<LatLng> dropOffPos = new MutableLiveData<>();
    public MutableLiveData<LatLng> vehiclePos= new MutableLiveData<>();
    public MutableLiveData<String> text1= new MutableLiveData<>();
    public MutableLiveData<String> text2= new MutableLiveData<>();
    public MutableLiveData<String> title= new MutableLiveData<>();
    public MutableLiveData<String> messageContentDiscription= new MutableLiveData<>();
    public MutableLiveData<ScheduledTripLocationResponse> tripLocationResponseMutableLiveData= new MutableLiveData<>();
    /**
     * Set to true whenever a reply cannot be read, so the waiting layout can be hidden.
     */
    public MutableLiveData<Boolean> isWatingLayoutGone = new MutableLiveData<>();

    public MutableLiveData<Boolean> getIsWatingLayoutGone() {
        return isWatingLayoutGone;
    }

    public void setIsWatingLayoutGone(boolean isWatingLayoutGone1) {
        isWatingLayoutGone.setValue(isWatingLayoutGone1);
    }

    public LiveData<LatLng> getPickUpPos() {
        return pickUpPos;
    }
    public LiveData<LatLng> getDropOffPos() {
        return dropOffPos;
    }
    public LiveData<LatLng> getVehiclePos() {
        return vehiclePos;
    }
    public LiveData<String> getText1() {
        return text1;
    }
    public LiveData<String> getText2() {
        return text2;
    }
    public LiveData<String> getTitle() {
        return title;
    }

    public LiveData<ScheduledTripLocationResponse> getScheduledTripLocationResponse() {
        return tripLocationResponseMutableLiveData;
    }

    public  LiveData<String> getMessageContentDiscription(){
        return messageContentDiscription;
    }
    /**
     * Counts calls to processToGetScheduledTripLocation.
     */
    public int apiCounter=0;

    /**
     * Saves the context, trip and mode for the later callbacks, which read them from the fields;
     * without a connection nothing is sent.
     */
    public void processToGetScheduledTripLocation( Context context, String isDropOff, String tripID)
    {
        this.apiCounter=this.apiCounter+1;
        this.context=context;
        this.tripID=tripID;
        this.isDropOff =isDropOff;

        if(checkConnection(context))
        {
            getServerTime(context,GET_SCHEDULE_TRIP_LOCATION);
        }

    }


    /**
     * The URL comes from DynamicConfig in test mode and from a fixed encrypted value otherwise;
     * both it and the validation code are decrypted with Util.key1. The credentials and cost
     * center come from LoginRepo.
     */
    private void getScheduledTripLocation(String queryId, String activity, String
            tripId) {
        String url;

        if (DynamicConfig.getInstance().isSwitchedToTest) {
            url = Util.AES.decrypt(DynamicConfig.getInstance().VISION_URL, Util.key1);

        } else {
            url = Util.AES.decrypt("x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav", Util.key1);

        }
        String cc = Util.AES.decrypt("1H4oMknHgliIuToBpUC0LIza5He4CCzyVg7mk8VY4N4kUjs8woTA2ONPFCD6oaPCrptRMttgvuZs\nLpb+QLTvfg==", Util.key1);


        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sValidationCode", cc);
        hashMap.put("nRegionId", "1");
        hashMap.put("sSessionCostCenterID", "MTM ");
        hashMap.put("sToken", sessionID);
        hashMap.put("nUserID", "0");
        hashMap.put("sEmailId", LoginRepo.getInstance().getEmailId());
        hashMap.put("sPassword", LoginRepo.getInstance().getPassWord());
        hashMap.put("nQueryID", queryId);
        hashMap.put("costCenterId", LoginRepo.getInstance().getSelectedCCBean().getId());
        hashMap.put("nActivity", activity);
        hashMap.put("nTripId", tripId);
        // The tag is set before sending, so error dialogs raised by this request carry it.
        error.setTag(GET_SCHEDULE_TRIP_LOCATION);
        // Sends only while the activity reports it is on the map screen, so leaving the screen
        // ends the polling chain at this point.
        if(((MapsActivity)context).isOnMapScreen) {
            AsyncTaskSingleExecutor.execute(context, this, "GetScheduledTripLocation", url, hashMap, GET_SCHEDULE_TRIP_LOCATION);
        }

    }

    /**
     * Interrupting the sleeping thread makes Thread.sleep throw InterruptedException, so the UI
     * runnable is never posted and no further request starts.
     */
    public void stopTimer(){

        if(thread!=null) {
            thread.interrupt();
        }
    }
    public void init(Context context) {
        this.context=context;
    }

    /**
     * Sleeps for dalayTime milliseconds off the UI thread, then restarts the chain on the UI
     * thread with the given tag. The delays used are 30000 for auto-refresh, 5000 for PENDING and
     * 0 for a queued answer.
     */
    public void getScheduledTripLocation(long dalayTime, final String tag) {

       thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(dalayTime);
                    ((BaseActivity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // work on ui
                            getServerTime(context,tag);
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
       thread.start();
    }


    /**
     * Dispatches on Result: "OK" with RequestID "0" carries data, "OK" with another RequestID
     * means queued, "PENDING" means retry and "FAIL" means show an alert. Otherwise a
     * completed-trip message also shows an alert. Any null part of the reply ends in the catch
     * blocks below, which hide the waiting layout.
     */
    private void onSuccessScheduledTripLocationResponse(ScheduledTripLocationResponse response) {
        try {
            Log.d("vision", "onSuccessScheduledTripLocationResponse:  " + "" + response.getGetScheduledTripLocationResponse().toString());
            if (response.getGetScheduledTripLocationResponse().getResult().equalsIgnoreCase("OK")) {
                if (response.getGetScheduledTripLocationResponse().getRequestID().equalsIgnoreCase("0")) {
                    try {
                        // The GPS fields are the vehicle and Lat/Lon the trip's home point. A
                        // missing or non-numeric value throws here, but the catch only hides the
                        // waiting layout and the messages below are still set.
                        Double LatV = Double.valueOf(response.getGetScheduledTripLocationResponse().getSceduleTrip().getGPSLat());
                        Double LongV = Double.valueOf(response.getGetScheduledTripLocationResponse().getSceduleTrip().getGPSLong());
                        Double LatH = Double.valueOf(response.getGetScheduledTripLocationResponse().getSceduleTrip().getLat());
                        Double LongH = Double.valueOf(response.getGetScheduledTripLocationResponse().getSceduleTrip().getLon());
                        vehiclePos.setValue(new LatLng(LatV, LongV));
                        if(isDropOff.equalsIgnoreCase("1"))
                            dropOffPos.setValue(new LatLng(LatH, LongH));
                        else
                            pickUpPos.setValue(new LatLng(LatH, LongH));



                    }
                    catch (NullPointerException e)
                    {
                        Log.d("Null Pointer Exception",e.getStackTrace().toString());
                        setIsWatingLayoutGone(true);
                    }

                    catch (Exception e)
                    {
                        Log.d("Exception",e.getStackTrace().toString());
                        setIsWatingLayoutGone(true);
                    }

                    // For status "2", message1 is cleared before the text is built, giving "" +
                    // "\n " + message2 + "\n " + the arrived string. Because it is cleared on the
                    // response itself, text1 below also becomes empty.
                    if (response.getGetScheduledTripLocationResponse().getSceduleTrip().getStatus().equalsIgnoreCase("2"))
                    {
                        response.getGetScheduledTripLocationResponse().getSceduleTrip().setMessage1("");
                        messageContentDiscription.setValue(response.getGetScheduledTripLocationResponse().getSceduleTrip().getMessage1() + "\n " + response.getGetScheduledTripLocationResponse().getSceduleTrip().getMessage2() + "\n " + context.getString(R.string.vehicle_has_arrived));
                    }
                    else
                    {
                        messageContentDiscription.setValue(response.getGetScheduledTripLocationResponse().getSceduleTrip().getMessage1() + "\n " + response.getGetScheduledTripLocationResponse().getSceduleTrip().getMessage2());
                    }


                    text1.setValue(response.getGetScheduledTripLocationResponse().getSceduleTrip().getMessage1());
                    text2.setValue(response.getGetScheduledTripLocationResponse().getSceduleTrip().getMessage2());
                    title.setValue(context.getString(R.string.Vehicle_num) + " " + response.getGetScheduledTripLocationResponse().getSceduleTrip().getVehicleNumber());
                    tripLocationResponseMutableLiveData.setValue(response);


                    // With auto-refresh on, the next poll starts after 30000 ms, that is 30
                    // seconds.
                    if (((MapsActivity) context).isAutoRefreshOn) {
                        getScheduledTripLocation(30000, GET_SCHEDULE_TRIP_LOCATION);
                    }
                } else {
                    // For example, RequestID "57" is stored and the request is resent at once with
                    // nQueryID 57.
                    queryID = response.getGetScheduledTripLocationResponse().getRequestID();
                    getScheduledTripLocation(0, GET_SCHEDULE_TRIP_LOCATION_WITH_QURY_ID);
                }
            } else if (response.getGetScheduledTripLocationResponse().getResult().equalsIgnoreCase("PENDING")) {
                // Retries after 5 seconds with the queryID saved earlier.
                getScheduledTripLocation(5000, GET_SCHEDULE_TRIP_LOCATION_WITH_QURY_ID);
            } else if (response.getGetScheduledTripLocationResponse().getResult().equalsIgnoreCase("FAIL")) {

                        if(response.getGetScheduledTripLocationResponse().getMessage()!=null)
                        {
                            // Replaces literal backslash-n sequences with HTML line breaks and
                            // removes carriage returns before the message is shown.
                            String message = response.getGetScheduledTripLocationResponse().getMessage().replace("\\n","<br/>").replace("\r","");
                            response.getGetScheduledTripLocationResponse().setMessage(message);

                        }

                        isloderShows.setValue(false);
                        error.setShow(true);
                        error.setAlert(true);
                        error.setTag(COMPLETED_TRIP);
                        error.setTitle(context.getString(R.string.Trip_Information));
                        error.setMessage(response.getGetScheduledTripLocationResponse().getMessage());
                        showErros.setValue(error);


            } else if (response.getGetScheduledTripLocationResponse().getMessage().equalsIgnoreCase("This leg of the trip has been completed / no longer active.") ||
                    response.getGetScheduledTripLocationResponse().getMessage().equalsIgnoreCase("This leg of the trip has been completed / is no longer active")) {


                // Reached only when Result is none of the three known values and the message
                // matches one of the two completed-trip wordings. A null message throws and is
                // caught below.
                isloderShows.setValue(false);
                error.setShow(true);
                error.setAlert(true);
                error.setTag(COMPLETED_TRIP);
                error.setTitle(context.getString(R.string.Trip_Information));
                error.setMessage(response.getGetScheduledTripLocationResponse().getMessage());
                showErros.setValue(error);
            }





        }
        catch (NullPointerException e)
        {
            Log.d("Null Pointer exception",e.getStackTrace().toString());
            setIsWatingLayoutGone(true);
        }
        catch (Exception e)
        {
            Log.d("Exception",e.getStackTrace().toString());
            setIsWatingLayoutGone(true);
        }


    }

    /**
     * Stores the session, then sends either a new request (nQueryID "0") or the follow-up for the
     * saved queryID; any other tag is ignored.
     */
    @Override
    public void OnSaveSession(String tag, String sessionId) {
        sessionID=sessionId;
        Log.d("vision", "MapActivity sessionID received");
        if(tag.equalsIgnoreCase(GET_SCHEDULE_TRIP_LOCATION))
        {
            getScheduledTripLocation("0",isDropOff,tripID);
        }
        else if(tag.equalsIgnoreCase(GET_SCHEDULE_TRIP_LOCATION_WITH_QURY_ID))

            getScheduledTripLocation(queryID,isDropOff,tripID);
    }


    /**
     * When the server time was not obtained, the chain stops here without any message.
     */
    @Override
    public void OnGetServerTime(boolean isGet, String tag) {
        if(isGet)
        saveSessionID(context,LoginRepo.getInstance().getEmailId(),tag);
    }


    /**
     * Only GET_SCHEDULE_TRIP_LOCATION replies are parsed. Failed XML-to-JSON conversion shows the
     * generic error and returns before Gson is reached.
     */
    @Override
    public void onTaskCompleted(String result, String tag) {


        JSONObject xml2jsonObject = null;
        if ( tag.equalsIgnoreCase(GET_SCHEDULE_TRIP_LOCATION)) {


            try {
                xml2jsonObject = new XmlToJson.Builder(result).build().toJson();
                Log.d("vision",tag+" response:"+xml2jsonObject.toString());
            } catch (Exception e)
            {
                xml2jsonObject=null;

            }
            if(xml2jsonObject==null){
                isloderShows.setValue(false);
                error.setShow(true);
                error.setMessage(context.getString(R.string.exception_error));
                showErros.setValue(error);
                return;
            }

            ScheduledTripLocationResponse responses = new Gson().fromJson(xml2jsonObject.toString(), ScheduledTripLocationResponse.class);
            onSuccessScheduledTripLocationResponse(responses);
        }
    }

    /**
     * Hides the loader and shows the generic exception text, not errorMessage.
     */
    @Override
    public void onException(String errorMessage, String tag) {
        isloderShows.setValue(false);
        error.setShow(true);
        error.setMessage(context.getString(R.string.exception_error));
        showErros.setValue(error);
    }

    /**
     * Shows the given message as a non-alert dialog; the loader state is left unchanged.
     */
    @Override
    public void onError(String errorMessage, String tag) {

        error.setShow(true);
        error.setAlert(false);
        error.setMessage(errorMessage);
        showErros.setValue(error);
    }
}
