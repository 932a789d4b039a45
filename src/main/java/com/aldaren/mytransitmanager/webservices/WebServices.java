/*
 * Sends SOAP 1.1 requests with ksoap2 to a .NET-style service and returns the reply as a string.
 * requestService is the general path: it builds the request from a parameter map, calls the
 * service with one retry on parser or end-of-stream errors, flattens the reply with
 * parseStringResponse, and rewraps network failures in exceptions with short messages.
 * GetSaveSessioned and getCCList take the same steps for fixed parameter sets but do no logging.
 * Callers get the shared instance from getWebServices.
 */
package com.aldaren.mytransitmanager.webservices;

import android.content.Context;
import android.util.Log;

import com.aldaren.mytransitmanager.utils.Logger;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServices {

    /**
     * The one shared instance, created on the first getWebServices call.
     */
    private static WebServices webServices;

    /**
     * Namespace of each request element; the SOAP action is this value followed by the method
     * name.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Timeout in milliseconds passed to HttpTransportSE, which is 30 seconds.
     */
    private static final int WS_TIMEOUT = 30000;

    private String ue = "x1MbIUOc26C8jZnBEs5lqNN8AMd3f17UFGhuM0IrIyoQ+f1fnRnL2M73KUpLoGav";

    /**
     * These strings are sent as the SOAP element name and appended to NAMESPACE for the action,
     * and a value can differ from its Java name: ChangePassword_method sends "UpdatePassword".
     */
    public static final String SendFeedback_method = "SendFeedback";
    public static final String GetTripsToRate_method = "GetTripsToRate";
    public static final String SaveTripRating_method = "SaveTripRating";

    public static final String ResetCredentials_method = "ResetCredentials";
    public static final String ChangePassword_method = "UpdatePassword";

    public static final String SaveConversationsMessage_method = "SaveConversationsMessage";
    public static final String SaveConversations_method = "SaveConversations";
    public static final String GetConversationsMessage_method = "GetConversationsMessage";
    public static final String GetConversations_method = "GetConversations";

    public static final String GetDirectionList_method = "GetDirectionList";
    public static final String GetRouteList_method = "GetRouteList";
    public static final String GetStopList_method = "GetStopList";

    public static final String SaveSessiondId_method = "SaveSessiondId";
    public static final String GetCostCenterList_method = "GetCostCenterList";
    public static final String GetParaFixCostCenterList_method = "GetParaFixCostCenterList";
    public static final String GetServiceTypeList_method = "GetServiceTypeList";
    public static final String ValidateUser_method = "ValidateUser";
    public static final String GetServerTime_method = "GetServerTime";
    public static final String GetBookNowSettings_method = "GetBookNowSettings";
    public static final String RegisterEmail_method = "RegisterEmail";
    public static final String SendVerificationCode_method = "SendVerificationCode";
    public static final String RegisterDeviceToken_method = "RegisterDeviceToken";
    public static final String RegisterDeviceTokenRemove_method = "RegisterDeviceTokenRemove";
    public static final String DeletePassengerAlert_method = "DeletePassengerAlert";
    public static final String Reserve_method = "Reserve";
    public static final String CancelMyTrip_method = "CancelMyTrip";
    public static final String GetSaveTripCopy_method = "SaveTripCopy";
    public static final String GetSceduledTrip_method = "GetSceduledTrip";
    public static final String GetScheduledTripLocation_method = "GetScheduledTripLocation";
    public static final String GetSceduledTripHistory_method = "GetScheduledTripHistory";
    public static final String GetBookAgain_method = "BookAgainResponse";
    public static final String UpdateEmailId_method = "UpdateEmailAddress";

    public static final String GetAlertsLoadData_method = "GetAlertsData";
    public static final String GetAlertHistory_method = "GetAlertHistory";
    public static final String GetAlertHistoryByTripId_method = "GetAlertHistoryByTripId";
    public static final String SaveProfileData_method = "SaveProfileData";
    public static final String GetAnnouncements_method = "GetAnnouncements";

    public static final String InsertUpdateParatransitAlert_method = "InsertUpdateParatransitAlert";

    private WebServices() {
    }

    //Return the static instance of WebServices
    public static WebServices getWebServices() {


        if (webServices == null) {
            webServices = new WebServices();
        }

        return webServices;
    }

    /**
     * Returns "" when the reply is empty or "anyType" and throws on failure, with network errors
     * rewrapped in the catches below. parameters must not be null, since its entries are iterated.
     */
    public String requestService(Context context, String endUrl, String methodName, HashMap<String, String> parameters) throws Exception {

        String response = "";

        String soapAction = NAMESPACE + methodName;
        String url = endUrl;

        try {
            SoapObject soapRequest = new SoapObject(NAMESPACE, methodName);

            // Numeric parameters are sent as integers, everything else as strings
            for (Map.Entry<String, String> stringStringEntry : parameters.entrySet()) {
                System.out.println(stringStringEntry.getKey());
                // Keys are matched ignoring case; for example {"nUserID":"0","sToken":"abc"} sends
                // nUserID as the int 0 and sToken as a string. A non-numeric value for one of
                // these keys throws NumberFormatException, which the final catch wraps.
                if (stringStringEntry.getKey().equalsIgnoreCase("nUserId") || stringStringEntry.getKey().equalsIgnoreCase("nRegionID") || stringStringEntry.getKey().equalsIgnoreCase("nPickUpTime")
                        || stringStringEntry.getKey().equalsIgnoreCase("nDropOffByTime") || stringStringEntry.getKey().equalsIgnoreCase("nTripId")
                        || stringStringEntry.getKey().equalsIgnoreCase("nPatronId") || stringStringEntry.getKey().equalsIgnoreCase("nDateValueYYYYYMMDD")) {
                    soapRequest.addProperty(stringStringEntry.getKey(), Integer.parseInt(stringStringEntry.getValue()));
                } else {
                    soapRequest.addProperty(stringStringEntry.getKey(), stringStringEntry.getValue());
                }

            }

            Log.e("","requestService:         "+methodName);

            HttpTransportSE transport = new HttpTransportSE(url, WS_TIMEOUT);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(soapRequest);
            // dotNet switches ksoap2 to the encoding that .NET services expect.
            envelope.dotNet = true;
            envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

            // Retry once on parser or end-of-stream failures
            try {
                // The retry below reuses the same transport and envelope; if it fails as well,
                // that exception goes to the outer catches.
                transport.call(soapAction, envelope);

                Logger.e(context, "MTM", soapAction + ":" + envelope.toString());
            } catch (Exception exception) {
                // Only XmlPullParserException and EOFException are retried; any other exception is
                // logged and rethrown at once.
                if (exception instanceof XmlPullParserException || exception instanceof EOFException) {
                    transport.call(soapAction, envelope);
                    Logger.e(context, "MTM", soapAction + ":" + envelope.toString());
                } else {
                    Logger.e(context, "MTM", soapAction + ":" + exception.toString());
                    throw exception;
                }
            }

            Logger.e(context, "MTM", soapAction + ":" + parseStringResponse(envelope.getResponse()));
            // Only the first property of a complex reply is kept; see parseStringResponse.
            response = parseStringResponse(envelope.getResponse());

            return response;

        } catch (java.net.ConnectException e) {
            Logger.e(context, "MTM", soapAction + ":" + e.toString());
            throw new java.net.ConnectException("Unable to connect server.");
        } catch (java.net.UnknownHostException e) {
            Logger.e(context, "MTM", soapAction + ":" + e.toString());
            throw new java.net.UnknownHostException("Unable to connect server.");
        } catch (java.io.EOFException e) {
            Logger.e(context, "MTM", soapAction + ":" + e.toString());
            throw new Exception("Request terminated.");

        } catch (java.net.SocketTimeoutException e) {

            Logger.e(context, "MTM", soapAction + ":" + e.toString());

            String msg = e.getMessage();

            // A timeout message containing ETIMEDOUT becomes "Connection timed out."; any other
            // keeps its original text.
            if (msg.contains("ETIMEDOUT")) {
                Logger.e(context, "MTM", soapAction + ":" + e.toString());
                throw new java.net.SocketTimeoutException("Connection timed out.");
            } else {
                Logger.e(context, "MTM", soapAction + ":" + e.toString());
                throw new java.net.SocketTimeoutException(e.getMessage());
            }

        } catch (java.net.SocketException e) {
            Logger.e(context, "MTM", soapAction + ":" + e.toString());
            throw new java.net.SocketException(e.getMessage());
        } catch (Exception e) {
            Logger.e(context, "MTM", soapAction + ":" + e.toString());
            // Anything not caught above, such as SOAP faults or NumberFormatException from a
            // numeric parameter, is wrapped with its text and the top stack frame from
            // getStackTraceMessage.
            throw new Exception("Web service error in FindBlocksMapDef method : " + e.toString() + getStackTraceMessage(e.getStackTrace()));
        }
    }

    /**
     * Requests a session ID from SaveSessiondId with the app code, cost center and user name, plus
     * nUserId 0 and nRegionID 1 sent as ints. Retry and error mapping match requestService, but
     * nothing is logged.
     */
    public String GetSaveSessioned(String endUrl, String sProviderToken, String sCostCenter, String sLoginId) throws Exception {

        String response = "";

        String soapAction = NAMESPACE + SaveSessiondId_method;
        String url = endUrl;

        try {
            SoapObject soapRequest = new SoapObject(NAMESPACE, SaveSessiondId_method);
            soapRequest.addProperty("sAppCode", sProviderToken);
            soapRequest.addProperty("sCostCenter", sCostCenter);
            soapRequest.addProperty("sUserName", sLoginId);
            soapRequest.addProperty("nUserId", 0);
            soapRequest.addProperty("nRegionID", 1);


            HttpTransportSE transport = new HttpTransportSE(url, WS_TIMEOUT);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(soapRequest);
            envelope.dotNet = true;
            envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

            try {
                transport.call(soapAction, envelope);

            } catch (Exception exception) {
                if (exception instanceof XmlPullParserException || exception instanceof EOFException) {
                    transport.call(soapAction, envelope);

                } else {

                    throw exception;
                }
            }


            response = parseStringResponse(envelope.getResponse());

            return response;

        } catch (java.net.ConnectException e) {

            throw new java.net.ConnectException("Unable to connect server.");
        } catch (java.net.UnknownHostException e) {
            throw new java.net.UnknownHostException("Unable to connect server.");
        } catch (java.io.EOFException e) {
            throw new Exception("Request terminated.");

        } catch (java.net.SocketTimeoutException e) {


            String msg = e.getMessage();

            if (msg.contains("ETIMEDOUT")) {
                throw new java.net.SocketTimeoutException("Connection timed out.");
            } else {
                throw new java.net.SocketTimeoutException(e.getMessage());
            }

        } catch (java.net.SocketException e) {

            throw new java.net.SocketException(e.getMessage());
        } catch (Exception e) {

            throw new Exception("Web service error in GetServiceStatus method : " + e.toString() + getStackTraceMessage(e.getStackTrace()));
        }
    }


    /**
     * Fetches the cost center list with region 1, user 0 and session cost center "MTM " including
     * its trailing space; retry and error mapping are the same as in the other calls.
     */
    public String getCCList(String endUrl, String validationCode, String costCenter, String token) throws Exception {
        String response = "";

        String soapAction = NAMESPACE + GetCostCenterList_method;
        String url = endUrl;

        try {
            SoapObject soapRequest = new SoapObject(NAMESPACE, GetCostCenterList_method);
            soapRequest.addProperty("sValidationCode", validationCode);
            soapRequest.addProperty("nRegionId", 1);
            soapRequest.addProperty("sSessionCostCenterID", "MTM ");
            soapRequest.addProperty("sToken", token);
            soapRequest.addProperty("nUserID", 0);


            HttpTransportSE transport = new HttpTransportSE(url, WS_TIMEOUT);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(soapRequest);
            envelope.dotNet = true;
            envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

            try {
                transport.call(soapAction, envelope);

            } catch (Exception exception) {
                if (exception instanceof XmlPullParserException || exception instanceof EOFException) {
                    transport.call(soapAction, envelope);

                } else {

                    throw exception;
                }
            }


            response = parseStringResponse(envelope.getResponse());

            return response;

        } catch (java.net.ConnectException e) {

            throw new java.net.ConnectException("Unable to connect server.");
        } catch (java.net.UnknownHostException e) {
            throw new java.net.UnknownHostException("Unable to connect server.");
        } catch (java.io.EOFException e) {
            throw new Exception("Request terminated.");

        } catch (java.net.SocketTimeoutException e) {


            String msg = e.getMessage();

            if (msg.contains("ETIMEDOUT")) {
                throw new java.net.SocketTimeoutException("Connection timed out.");
            } else {
                throw new java.net.SocketTimeoutException(e.getMessage());
            }

        } catch (java.net.SocketException e) {

            throw new java.net.SocketException(e.getMessage());
        } catch (Exception e) {

            throw new Exception("Web service error in GetServiceStatus method : " + e.toString() + getStackTraceMessage(e.getStackTrace()));
        }
    }


    /**
     * Helper methods
     */

    private static String parseStringResponse(Object response) {
        // A complex reply gives the text of its first property, or "" if it has no properties. A
        // primitive gives its text, with the ksoap2 placeholder "anyType" turned into "". A null
        // reply gives "".
        String result = "";

        if (response != null) {

            if (response instanceof SoapObject) {
                SoapObject soapResponse = (SoapObject) response;

                if (soapResponse != null && soapResponse.getPropertyCount() > 0) {
                    result = soapResponse.getProperty(0).toString();
                }
            } else {
                result = ((SoapPrimitive) response).toString();
                if (result.length() == 0 || result.equals("anyType")) {
                    result = "";
                }
            }
        }

        return result;
    }

    /**
     * Gives " at File.java:N" and a newline for the top frame, or "" for a null or empty trace.
     */
    private static String getStackTraceMessage(StackTraceElement[] stack) {
        StringBuilder message = new StringBuilder();

        if (stack != null && stack.length > 0) {
            StackTraceElement ste0 = stack[0];
            message.append(" at ").append(ste0.getFileName()).append(":").append(ste0.getLineNumber()).append("\n");
        }

        return message.toString();
    }

}
