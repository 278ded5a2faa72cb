/*
 * Keeps the app's settings and session data in one private SharedPreferences file, reached through
 * a single lazily built instance. Most accessors lock on the prefs object, then either read one
 * key with a fixed default or write one key and commit it at once, so the value is on disk when
 * the setter returns. Account and password pairs are stored encoded; getAccount decodes them, and
 * getUser builds on getAccount. loadServerAddress copies a setting, or a string resource when the
 * setting is unset, into a static field that other code reads.
 */
package com.veldafen.random.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class SessionManager {

    /**
     * Kept so that loadServerAddress can read the server_address string resource as its default.
     */
    private Context context;
    /**
     * The one preferences file behind every key here; its monitor is also the lock the accessors
     * take around each read and write.
     */
    private SharedPreferences prefs;
    /**
     * Built on the first getInstance call and never replaced or cleared anywhere in this class.
     */
    private static SessionManager instance = null;

    /**
     * Private, so instances come only from getInstance; MODE_PRIVATE means only the calling app
     * can open this file.
     */
    private SessionManager(Context context){
        this.context = context;
        prefs = this.context.getSharedPreferences("cunnarcloud_preference", Context.MODE_PRIVATE);
    }

    /**
     * Builds the instance on the first call and keeps that first context; every later call returns
     * the same object and ignores the context passed in.
     */
    public static SessionManager getInstance(Context context) {
        if(instance == null){
            instance = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Unlike most setters here, the write is wrapped in a try, so a failure is logged under the
     * CCPreference tag instead of being thrown to the caller.
     */
    public void setVersion(String version) {
        synchronized(prefs) {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                if(editor != null) {
                    editor.putString("version", version);
                    // commit writes to disk before it returns, so a getVersion call right after
                    // sees the new value; its boolean result is not checked.
                    editor.commit();
                }
            } catch(Exception e) {
                Log.e("CCPreference", e.getMessage());
            }
        }
    }

    /**
     * Returns "" when no version is stored, which a caller cannot tell apart from a stored empty
     * string.
     */
    public String getVersion() {
        String value = "";
        synchronized(prefs) {
            if(prefs != null) {
                value = prefs.getString("version", "");
            }
        }
        return value;
    }

    /**
     * The same guarded write as setVersion, applied to the video_dir key.
     */
    public void setVideoDir(String dir){
        synchronized(prefs){
            try{
                SharedPreferences.Editor editor = prefs.edit();
                if(editor != null){
                    editor.putString("video_dir", dir);
                    editor.commit();
                }
            }catch (Exception e){
                Log.e("CCPreference", e.getMessage());
            }
        }
    }

    public String getVideoDir(){
        String value = "";
        synchronized(prefs) {
            if(prefs != null) {
                value = prefs.getString("video_dir", "");
            }
        }
        return value;
    }

    /**
     * Takes no argument and can only set is_bind_imei to true.
     */
    public void setBindImei(){
        synchronized(prefs){
            if(prefs != null){
                // Each one-key setter below has this shape: a fresh editor, one put and an
                // immediate commit inside the prefs lock, so two setters on this instance never
                // run their writes at the same time.
                prefs.edit().putBoolean("is_bind_imei", true).commit();
            }
        }
    }

    /**
     * False until setBindImei or setBindState(true) has run.
     */
    public boolean isBindImei(){
        boolean value = false;
        synchronized(prefs){
            if(prefs != null){
                value = prefs.getBoolean("is_bind_imei", false);
            }
        }
        return value;
    }

    /**
     * Stores the id as given; getMachineId returns "" until this has been called.
     */
    public void setMachineId(String id){
        synchronized(prefs){
            if(prefs != null){
                prefs.edit().putString("machine_id", id).commit();
            }
        }
    }

    public String getMachineId(){
        String value = "";
        synchronized(prefs){
            if(prefs != null){
                value = prefs.getString("machine_id", "");
            }
        }
        return value;
    }

    /**
     * Kept as text; getCurrentLac reads it back with "" as the default.
     */
    public void setCurrentLac(String lac) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putString("current_lac", lac).commit();
            }
        }
    }

    /**
     * False until setSuccess(true) has been stored.
     */
    public boolean isSuccess() {
        boolean value = false;
        synchronized (prefs) {
            if(prefs != null){
                value = prefs.getBoolean("is_success", false);
            }
        }
        return value;
    }

    public void setSuccess(boolean isSuccess) {
        synchronized (prefs) {
            if(prefs != null){
                prefs.edit().putBoolean("is_success", isSuccess).commit();
            }
        }
    }

    /**
     * Writes is_auto, a key separate from the auto_wifi and is_auto_2 keys that setAutoWifi and
     * setAuto2 write.
     */
    public void setAuto(boolean isAuto) {
        synchronized (prefs) {
            if(prefs != null){
                prefs.edit().putBoolean("is_auto", isAuto).commit();
            }
        }
    }

    public boolean isAutoWifi() {
        boolean value = false;
        synchronized (prefs) {
            if(prefs != null){
                value = prefs.getBoolean("auto_wifi", false);
            }
        }
        return value;
    }

    public void setAutoWifi(boolean isAuto) {
        synchronized (prefs) {
            if(prefs != null){
                prefs.edit().putBoolean("auto_wifi", isAuto).commit();
            }
        }
    }

    public void setAuto2(boolean isAuto) {
        synchronized (prefs) {
            if(prefs != null){
                prefs.edit().putBoolean("is_auto_2", isAuto).commit();
            }
        }
    }

    /**
     * Returns 0 when no offset has been stored; otherwise it returns whatever setServerTimeOffset
     * last wrote.
     */
    public long getServerTimeOffset() {
        long value = 0L;
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getLong("server_time_offset", 0L);
            }
        }
        return value;
    }

    public void setServerTimeOffset(long timeOffset) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putLong("server_time_offset", timeOffset).commit();
            }
        }
    }

    /**
     * Unlike the other long getters, this falls back to System.currentTimeMillis() rather than 0,
     * so with nothing stored each call returns the time of that call: two calls made a second
     * apart give values about 1000 apart.
     */
    public long getDumpTime() {
        long value = 0L;
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getLong("dump_time", System.currentTimeMillis());
            }
        }
        return value;
    }

    /**
     * Once a value is stored, getDumpTime returns it and no longer follows the clock.
     */
    public void setDumpTime(long dumpTime) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putLong("dump_time", dumpTime).commit();
            }
        }
    }

    /**
     * Returns the stored text as given, or "" when none has been set.
     */
    public String getCookieValue() {
        String value = "";
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getString("cookie_value", "");
            }
        }
        return value;
    }

    public void setCookieValue(String cookieValue) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putString("cookie_value", cookieValue).commit();
            }
        }
    }

    /**
     * The report name, phone, police code and id number are four separate keys; each setter
     * commits on its own, so writing all four costs four disk writes.
     */
    public String getReportName() {
        String value = "";
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getString("report_name", "");
            }
        }
        return value;
    }

    public void setReportName(String reportName) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putString("report_name", reportName).commit();
            }
        }
    }

    /**
     * Also read by getImeiInfo as its phone field.
     */
    public String getReportPhone() {
        String value = "";
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getString("report_phone", "");
            }
        }
        return value;
    }

    public void setReportPhone(String reportPhone) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putString("report_phone", reportPhone).commit();
            }
        }
    }

    public String getReportPoliceCode() {
        String value = "";
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getString("report_police_code", "");
            }
        }
        return value;
    }

    public void setReportPoliceCode(String reportPoliceCode) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putString("report_police_code", reportPoliceCode).commit();
            }
        }
    }

    public String getReportIdNumber() {
        String value = "";
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getString("report_id_number", "");
            }
        }
        return value;
    }

    public void setReportIdNumber(String reportIdNumber) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putString("report_id_number", reportIdNumber).commit();
            }
        }
    }

    /**
     * 0 when no expiry time has been stored.
     */
    public long getExpireTime() {
        long value = 0;
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getLong("expire_time", 0);
            }
        }
        return value;
    }

    public void setExpireTime(long expireTime) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putLong("expire_time", expireTime).commit();
            }
        }
    }

    /**
     * 0 when no count has been stored; the value is kept as an int, so it stays within the int
     * range.
     */
    public int getUnreadMessageCount() {
        int value = 0;
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getInt("unread_message_count", 0);
            }
        }
        return value;
    }

    public void setUnreadMessageCount(int count) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putInt("unread_message_count", count).commit();
            }
        }
    }

    /**
     * 0 when nothing has been recorded yet.
     */
    public long getLastUpdate() {
        long value = 0L;
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getLong("last_update", 0L);
            }
        }
        return value;
    }

    public void setLastUpdate(long lastUpdate) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putLong("last_update", lastUpdate).commit();
            }
        }
    }

    public String getMainSubString() {
        String value = "";
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getString("main_sub_string", "");
            }
        }
        return value;
    }

    public void setMainSubString(String mainSubString) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putString("main_sub_string", mainSubString).commit();
            }
        }
    }

    /**
     * Overwrites any earlier token; getAccessToken reads it back.
     */
    public void setAccessToken(String accessToken) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putString("access_token", accessToken).commit();
            }
        }
    }

    public void setCunnarLogin(boolean isLogin) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putBoolean("is_cunnar_login", isLogin).commit();
            }
        }
    }

    /**
     * False until setCunnarLogin(true) has been stored.
     */
    public boolean isCunnarLogin() {
        boolean value = false;
        synchronized (prefs) {
            if (prefs != null) {
                value = prefs.getBoolean("is_cunnar_login", false);
            }
        }
        return value;
    }

    /**
     * Stored as a long under the money key; this class declares no getter for it.
     */
    public void setMoney(long money) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putLong("money", money).commit();
            }
        }
    }

    public void setAuthStatus(String authStatus) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putString("auth_status", authStatus).commit();
            }
        }
    }

    /**
     * Defaults to "0", not "" as the other string getters do, so a missing status reads as the
     * string zero.
     */
    public String getAuthStatus() {
        String value = "0";
        synchronized (prefs) {
            if (prefs != null) {
                value = prefs.getString("auth_status", "0");
            }
        }
        return value;
    }

    /**
     * Returns null when nothing is stored under account, or when reading or decoding throws; in
     * that case the exception is only logged.
     */
    public Credentials getAccount()
    {
        Credentials result = null;
        synchronized (prefs)
        {
            try
            {
                // The password key is read only after this value passes Utility.isEmpty, so an
                // unset account skips decoding altogether.
                String accountCipher = prefs.getString("account", "");
                if (!Utility.isEmpty(accountCipher))
                {
                    // Defaults to "", and that empty string is then passed to DesCipher.decode.
                    String passwordCipher = prefs.getString("password", "");

                    String account = DesCipher.decode(accountCipher);
                    String password = DesCipher.decode(passwordCipher);

                    // Reached only when both decodes return normally; a throw from either one
                    // leaves result null.
                    result = new Credentials(account, password);
                }
            }
            catch ( Exception ex)
            {
                Log.e("CCPreference", ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Ignores a null argument. Both fields are encoded with DesCipher.encode and written in one
     * commit, so getAccount reads the new pair together; if encoding the password throws, the
     * account put is never committed.
     */
    public void setAccount(Credentials credentials)
    {
        synchronized (prefs)
        {
            if (credentials != null)
            {
                try
                {
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null)
                    {
                        editor.putString("account", DesCipher.encode(credentials.account));
                        editor.putString("password", DesCipher.encode(credentials.password));
                        editor.commit();
                    }
                }
                catch ( Exception ex)
                {
                    Log.e("CCPreference", ex.getMessage());
                }
            }
        }
    }

    /**
     * Kept as text; getCurrentLon reads it back with "" as the default.
     */
    public void setCurrentLon(String lon) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putString("current_lon", lon).commit();
            }
        }
    }

    /**
     * Stored as a long; getCurrentGpsTime returns 0 until this has run.
     */
    public void setCurrentGpsTime(long time) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putLong("current_gps_time", time).commit();
            }
        }
    }

    public long getCurrentGpsTime() {
        long value = 0L;
        synchronized (prefs) {
            if (prefs != null) {
                value = prefs.getLong("current_gps_time", 0L);
            }
        }
        return value;
    }

    /**
     * Has the same shape as setAccount but encodes with DesEncoder.encode and writes the
     * phone_account and password_account keys, so getAccount does not read what this method
     * stores.
     */
    public void setPhoneAccount(Credentials credentials)
    {
        synchronized (prefs)
        {
            if (credentials != null)
            {
                try
                {
                    SharedPreferences.Editor editor = prefs.edit();
                    if (editor != null)
                    {
                        editor.putString("phone_account", DesEncoder.encode(credentials.account));
                        editor.putString("password_account", DesEncoder.encode(credentials.password));
                        editor.commit();
                    }
                }
                catch ( Exception ex)
                {
                    Log.e("CCPreference", ex.getMessage());
                }
            }
        }
    }

    /**
     * False until setFirstUseCapture has run.
     */
    public boolean isFirstUseCapture() {
        boolean value = false;
        synchronized (prefs) {
            if (prefs != null) {
                value = prefs.getBoolean("first_use_capture", false);
            }
        }
        return value;
    }

    /**
     * A one-way flag: it writes only true, and this class has no way to reset it.
     */
    public void setFirstUseCapture() {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putBoolean("first_use_capture", true).commit();
            }
        }
    }

    /**
     * False until setDriverWelcome2 has run.
     */
    public boolean isDriverWelcome2() {
        boolean value = false;
        synchronized (prefs) {
            if (prefs != null) {
                value = prefs.getBoolean("driver_welcome2", false);
            }
        }
        return value;
    }

    /**
     * A one-way flag that writes only true.
     */
    public void setDriverWelcome2() {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putBoolean("driver_welcome2", true).commit();
            }
        }
    }

    /**
     * 0 when no count has been stored.
     */
    public long getImpeachCount() {
        long value = 0L;
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getLong("impeach_count", 0L);
            }
        }
        return value;
    }

    public void setImpeachCount( long impeachCount ) {
        synchronized( prefs ) {
            if ( prefs != null ) {
                prefs.edit().putLong( "impeach_count", impeachCount ).commit();
            }
        }
    }

    /**
     * Returns "" when no real name has been stored.
     */
    public String getRealName() {
        String value = "";
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getString("real_name", "");
            }
        }
        return value;
    }

    public void setRealName(String realName) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putString("real_name", realName).commit();
            }
        }
    }

    /**
     * A one-way flag that writes only true, in the same way as setFirstUseCapture.
     */
    public void setFirstUseDriver() {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putBoolean("first_use_driver", true).commit();
            }
        }
    }

    /**
     * Returns "" when no value has been stored under gzy_name.
     */
    public String getGzyName() {
        String value = "";
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getString("gzy_name", "");
            }
        }
        return value;
    }

    public void setGzyName(String gzyName) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putString("gzy_name", gzyName).commit();
            }
        }
    }

    /**
     * Separate from the name that getUser returns, which comes from the stored account instead.
     */
    public String getUserName() {
        String value = "";
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getString("user_name", "");
            }
        }
        return value;
    }

    public void setUserName(String userName) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putString("user_name", userName).commit();
            }
        }
    }

    /**
     * Reads any int key the caller names and returns 1 when it is missing; per the
     * SharedPreferences contract, a key that holds a non-int value makes getInt throw
     * ClassCastException.
     */
    public int getIntByKey(String key) {
        int value = 1;
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getInt(key, 1);
            }
        }
        return value;
    }

    /**
     * 0 when no environment type has been stored.
     */
    public int getEnvironmentType() {
        int value = 0;
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getInt("environment_type", 0);
            }
        }
        return value;
    }

    /**
     * The whole list is kept as one string, so each call replaces the previous list in full.
     */
    public void setPoliceStationList(String policeStationList) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putString("police_station_list", policeStationList).commit();
            }
        }
    }

    /**
     * Returns "" when no list has been stored.
     */
    public String getPoliceStationList() {
        String value = "";
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getString("police_station_list", "");
            }
        }
        return value;
    }

    /**
     * A one-way flag that writes only true.
     */
    public void setShowPageState(){
        synchronized(prefs){
            if(prefs != null){
                prefs.edit().putBoolean("show_page_state", true).commit();
            }
        }
    }

    public boolean isShowPageState(){
        boolean value = false;
        synchronized (prefs){
            if(prefs != null){
                value = prefs.getBoolean("show_page_state", false);
            }
        }
        return value;
    }

    /**
     * False until setPositiveCloseTip(true) has been stored.
     */
    public boolean isPositiveCloseTip() {
        boolean value = false;
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getBoolean("positive_close_tip", false);
            }
        }
        return value;
    }

    public void setPositiveCloseTip(boolean closeTip) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putBoolean("positive_close_tip", closeTip).commit();
            }
        }
    }

    /**
     * False until setPositiveAllTip(true) has been stored.
     */
    public boolean isPositiveAllTip() {
        boolean value = false;
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getBoolean("positive_all_tip", false);
            }
        }
        return value;
    }

    public void setPositiveAllTip(boolean allTip){
        synchronized(prefs){
            if(prefs != null){
                prefs.edit().putBoolean("positive_all_tip", allTip).commit();
            }
        }
    }

    /**
     * False until setBackAllTip(true) has been stored.
     */
    public boolean isBackAllTip() {
        boolean value = false;
        synchronized (prefs)
        {
            if (prefs != null) {
                value = prefs.getBoolean("back_all_tip", false);
            }
        }
        return value;
    }

    public void setBackAllTip(boolean allTip){
        synchronized(prefs){
            if(prefs != null){
                prefs.edit().putBoolean("back_all_tip", allTip).commit();
            }
        }
    }

    /**
     * Reads the text that setCurrentLac wrote, or "" when none has been stored.
     */
    public String getCurrentLac() {
        String value = "";
        synchronized (prefs) {
            if (prefs != null) {
                value = prefs.getString("current_lac", "");
            }
        }
        return value;
    }

    /**
     * Reads the text that setCurrentLon wrote, or "" when none has been stored.
     */
    public String getCurrentLon() {
        String value = "";
        synchronized (prefs) {
            if (prefs != null) {
                value = prefs.getString("current_lon", "");
            }
        }
        return value;
    }

    /**
     * The place name the server gave for the last uploaded position; "" until one is stored.
     */
    public String getLocationInfo() {
        String value = "";
        synchronized (prefs) {
            if (prefs != null) {
                value = prefs.getString("location_info", "");
            }
        }
        return value;
    }

    /**
     * Replaces any earlier value; getLocationInfo returns it.
     */
    public void setLocationInfo(String info) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putString("location_info", info).commit();
            }
        }
    }

    /**
     * Returns "" until a token has been stored with setAccessToken.
     */
    public String getAccessToken() {
        String value = "";
        synchronized (prefs) {
            if (prefs != null) {
                value = prefs.getString("access_token", "");
            }
        }
        return value;
    }

    /**
     * Clears the IMEI-bound flag when a bind fails, unlike the one-way setBindImei.
     */
    public void setBindState(boolean bound) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putBoolean("is_bind_imei", bound).commit();
            }
        }
    }

    /**
     * Read back only through getUser, which pairs it with the stored account name.
     */
    public void setUserCode(String code) {
        synchronized (prefs) {
            if (prefs != null) {
                prefs.edit().putString("user_code", code).commit();
            }
        }
    }

    /** The signed-in user: the stored account name and the user code. */
    public static final class User {
        /**
         * Taken from Credentials.account, not from the user_name key.
         */
        public String name;
        /**
         * "" when no user code has been stored.
         */
        public String code;
    }

    /**
     * Returns null when no account is stored.
     */
    public User getUser() {
        // getAccount takes and releases the prefs lock before the code is read under a second
        // lock, so a setAccount or setUserCode call in between can pair a name and a code written
        // at different times.
        Credentials credentials = getAccount();
        if (credentials == null) {
            return null;
        }
        User user = new User();
        user.name = credentials.account;
        synchronized (prefs) {
            // Read inside the lock, but not in the same locked section as the account.
            user.code = prefs.getString("user_code", "");
        }
        return user;
    }

    /** The device id and the user's phone, sent when binding the device. */
    public static final class ImeiInfo {
        /**
         * The stored machine id, or "" when none is set.
         */
        public String imei;
        /**
         * The stored report phone, or "" when none is set.
         */
        public String phone;
    }

    /**
     * Never returns null. Each field is "" when its key is unset, and the two reads take the lock
     * separately, so they are not read as one atomic pair.
     */
    public ImeiInfo getImeiInfo() {
        ImeiInfo info = new ImeiInfo();
        info.imei = getMachineId();
        info.phone = getReportPhone();
        return info;
    }

    /**
     * Backend address (scheme, host and port) last read by loadServerAddress; SiteClient.initUrls
     * builds its URLs from it.
     */
    public static String serverAddress = null;

    /**
     * Reads the backend address from the "server_address" setting; its default is the
     * server_address string resource.
     */
    public String loadServerAddress() {
        // Assigns the static field as well as returning it, so code that reads serverAddress sees
        // null until this method has run once.
        synchronized (prefs) {
            // The resource string is used only when no server_address setting is stored; a stored
            // value, even an empty one, takes its place.
            serverAddress = prefs.getString("server_address",
                    context.getString(com.veldafen.random.capture.R.string.server_address));
        }
        return serverAddress;
    }
}
