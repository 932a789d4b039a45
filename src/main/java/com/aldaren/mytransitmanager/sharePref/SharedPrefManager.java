/*
 * Reads and writes the app's small persistent settings in the private preferences file named by
 * PREF_NAME. Each setter puts one value through the shared editor and commits it at once, and each
 * getter reads the same key back with a fixed default. The nested LoginPref groups the saved login
 * credentials, logged-in flag, test switch and cost center logo, using the outer pref and editor.
 * setLanguageLocale also derives the stored language code, so those two keys change together.
 */
package com.aldaren.mytransitmanager.sharePref;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {

    private SharedPreferences pref;
    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    /**
     * Changing this name or any key string below makes previously stored values unreadable,
     * because getters look them up by these exact names.
     */
    private static final String PREF_NAME = "TransitManager";

    /**
     * Created by the field initializer before the constructor assigns pref and editor. This works
     * because LoginPref reads those outer fields only when its methods run.
     */
    private LoginPref loginPref = new LoginPref();
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_PICKUP_NOTE = "pickUpNote";
    private static final String KEY_DROP_OFF_NOTE = "dropOffNote";
    private static final String KEY_FCM_TOKEN = "fcmToken";
    private static final String KEY_FCM_TIME = "fcmTime";

    private static final String KEY_BOOK_NOW_SETTINGS_FIRST_PARAM = "tempBookNowFirstParam";
    private static final String KEY_BOOK_NOW_SETTINGS_SECOND_PARAM = "tempBookNowSecondParam";
    private static final String KEY_BOOK_NOW_SETTINGS_THIRD_PARAM = "tempBookNowThirdParam";
    private static final String KEY_BOOK_NOW_SETTINGS_FOURTH_PARAM = "tempBookNowFourthParam";
    private static final String KEY_TEMP_SERVER_TIME = "tempServerTime";

    private static final String KEY_TEMP_PICKUP = "tempPickUpLocation";
    private static final String KEY_TEMP_DROP_OFF = "tempDropOffLocation";
    private static final String KEY_LANGUAGE_LOCALE = "languageLocale";
    private static final String KEY_LANGUAGE_CODE = "languageCode";
    Context context;

    public SharedPrefManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A single editor serves every setter. Because each setter commits immediately,
        // synchronously on the calling thread, no put is left pending for a later commit.
        editor = pref.edit();
    }

    /**
     * putString with a null value removes the key, so passing null here makes getSessionId return
     * its null default.
     */
    public void setSessionId(String sessionId) {
        editor.putString(KEY_SESSION_ID, sessionId);
        editor.commit();
    }

    public void setPickUpNote(String pickUpNote) {
        editor.putString(KEY_PICKUP_NOTE, pickUpNote);
        editor.commit();
    }

    public void setDropOffNote(String dropOffNote) {
        editor.putString(KEY_DROP_OFF_NOTE, dropOffNote);
        editor.commit();
    }

    public void setTempPickUpForBooking(String pickUp) {
        editor.putString(KEY_TEMP_PICKUP, pickUp);
        editor.commit();
    }

    public void setTempDropOffForBooking(String dropOff) {
        editor.putString(KEY_TEMP_DROP_OFF, dropOff);
        editor.commit();
    }

    public void setBookNowFirstParam(String param) {
        editor.putString(KEY_BOOK_NOW_SETTINGS_FIRST_PARAM, param);
        editor.commit();
    }

    public void setBookNowSecondParam(String param) {
        editor.putString(KEY_BOOK_NOW_SETTINGS_SECOND_PARAM, param);
        editor.commit();
    }

    public void setBookNowThirdParam(String param) {
        editor.putString(KEY_BOOK_NOW_SETTINGS_THIRD_PARAM, param);
        editor.commit();
    }

    public void setBookNowFourthParam(String param) {
        editor.putString(KEY_BOOK_NOW_SETTINGS_FOURTH_PARAM, param);
        editor.commit();
    }

    public void setTempServerTime(String param) {
        editor.putString(KEY_TEMP_SERVER_TIME, param);
        editor.commit();
    }

    /**
     * The book-now, temp and note getters default to an empty string when the key is absent, while
     * the session, FCM and login getters default to null, so callers must check for the matching
     * empty value.
     */
    public String getBookNowFirstParam() {
        return pref.getString(KEY_BOOK_NOW_SETTINGS_FIRST_PARAM, "");
    }

    public String getBookNowSecondParam() {
        return pref.getString(KEY_BOOK_NOW_SETTINGS_SECOND_PARAM, "");
    }

    public String getBookNowThirdParam() {
        return pref.getString(KEY_BOOK_NOW_SETTINGS_THIRD_PARAM, "");
    }

    public String getBookNowFourthParam() {
        return pref.getString(KEY_BOOK_NOW_SETTINGS_FOURTH_PARAM, "");
    }

    public String getTempServerTime() {
        return pref.getString(KEY_TEMP_SERVER_TIME, "");
    }

    public String getTempPickUp() {
        return pref.getString(KEY_TEMP_PICKUP, "");
    }

    public String getTempDropOff() {
        return pref.getString(KEY_TEMP_DROP_OFF, "");
    }

    public String getPickUpNote() {
        return pref.getString(KEY_PICKUP_NOTE, "");
    }

    public String getDropOffNote() {
        return pref.getString(KEY_DROP_OFF_NOTE, "");
    }

    public String getSessionId() {
        return pref.getString(KEY_SESSION_ID, null);
    }

    public void setFcmToken(String fcmToken) {
        editor.putString(KEY_FCM_TOKEN, fcmToken);
        editor.commit();
    }

    public String getFcmToken() {
        return pref.getString(KEY_FCM_TOKEN, null);
    }

    public void setFcmTime(String fcmTime) {
        editor.putString(KEY_FCM_TIME, fcmTime);
        editor.commit();
    }

    public String getFcmTime() {
        return pref.getString(KEY_FCM_TIME, null);
    }

    public LoginPref getLoginPref() {
        return loginPref;
    }

    public class LoginPref {
        private static final String KEY_USER_NAME = "nUsername";
        private static final String KEY_ALERTID = "alertID";
        private static final String KEY_PASSWORD = "nPassword";
        private static final String KEY_IS_LOGGEDIN = "isUserLoginNew";
        private static final String IS_SWITCH_TO_TEST = "is_switch_to_test";
        private static final String COST_CENTER_LOGO = "cost_center_logo";

        public void setSwitchToTest(boolean isTest) {
            editor.putBoolean(IS_SWITCH_TO_TEST, isTest);
            // commit changes
            editor.commit();
        }

        /**
         * Returns false until setSwitchToTest stores a value. clearLoginPref leaves this flag
         * untouched.
         */
        public boolean getSwitchToTest() {
            return pref.getBoolean(IS_SWITCH_TO_TEST, false);
        }

        public void setUserName(String userName) {
            editor.putString(KEY_USER_NAME, userName);
            editor.commit();
        }

        public String getUserName() {
            return pref.getString(KEY_USER_NAME, null);
        }

        public String getAlertID() {
            return pref.getString(KEY_ALERTID, null);
        }

        public void setPassword(String password) {
            editor.putString(KEY_PASSWORD, password);
            editor.commit();
        }

        public void setAlertID(String alertID) {
            editor.putString(KEY_ALERTID, alertID);
            editor.commit();
        }

        public String getPassword() {
            return pref.getString(KEY_PASSWORD, null);
        }

        /**
         * putBoolean takes a primitive, so passing a null Boolean throws NullPointerException
         * during unboxing.
         */
        public void setIsUserLoggedIn(Boolean isLoggedin) {
            editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedin);
            editor.commit();
        }

        public Boolean IsUserLoggedIn() {
            return pref.getBoolean(KEY_IS_LOGGEDIN, false);
        }

        /**
         * Makes five separate commits in order: user name, password, logged-in flag, alert ID,
         * then the logo is cleared. Any logo for the new login must therefore be saved after this
         * call, or it is wiped.
         */
        public void saveUserCredentials(boolean isLoggedin, String userName, String password, String alertID) {
            setUserName(userName);
            setPassword(password);
            setIsUserLoggedIn(isLoggedin);
            setAlertID(alertID);
            saveCostCenterLogo(null);
        }

        public void saveCostCenterLogo(String logo) {
            editor.putString(COST_CENTER_LOGO, logo);
            editor.commit();
        }

        public String getCostCenterLogo() {
            return pref.getString(COST_CENTER_LOGO, null);
        }

        /**
         * Writing null removes the name, password, logo and alert ID keys, so their getters return
         * null. The logged-in flag is written as false rather than removed. The test switch and
         * the outer file's keys are kept.
         */
        public void clearLoginPref() {
            setUserName(null);
            setPassword(null);
            setIsUserLoggedIn(false);
            saveCostCenterLogo(null);
            setAlertID(null);
        }
    }

    /**
     * Stores the locale first, then derives the code by a case-insensitive match: "es" or "ES"
     * stores "3", and any other value such as "en" stores "1". A null argument throws
     * NullPointerException at the comparison after the locale key has already been removed.
     */
    public void setLanguageLocale(String languageCode) {
        editor.putString(KEY_LANGUAGE_LOCALE, languageCode);
        editor.commit();

        if (languageCode.equalsIgnoreCase("es"))
            setLanguageCode("3");
        else
            setLanguageCode("1");
    }

    public String getLanguageLocale() {
        return pref.getString(KEY_LANGUAGE_LOCALE, "");
    }
    public void setLanguageCode(String languageCode) {
        editor.putString(KEY_LANGUAGE_CODE, languageCode);
        editor.commit();
    }

    public String getLanguageCode() {
        // Defaults to "1", the same code setLanguageLocale stores for any locale other than "es",
        // so before any locale is set it matches that branch.
        return pref.getString(KEY_LANGUAGE_CODE, "1");
    }
}
