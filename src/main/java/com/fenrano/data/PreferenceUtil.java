/*
 * Typed accessors over the SharedPrefs singleton, each pair of methods sharing one key name.
 * Values are stored as a boolean or a string, and unsaved keys come back as SharedPrefs' defaults:
 * false for the Boolean getters and an empty string for the String getters.
 */
package com.fenrano.data;

public class PreferenceUtil {

    private static PreferenceUtil mInstance = null;

    /**
     * Each name here is the key in the shared preference file, so renaming one loses the values
     * already saved under the old name.
     */
    private String HAS_LOGIN = "has_login";
    private String FOLDER_LIST = "folder_list";
    private String FOLDER_LOADED = "folder_loaded";
    private String USER_NAME = "user_name";
    private String USER_EMAIL = "user_email";
    private String URLS_KEYS = "urls_keys";

    private String HAS_CASTING = "has_casting";

    /**
     * The single instance is created on the first call and returned on every later one.
     */
    public static PreferenceUtil getInstance() {
        if (mInstance == null)
            mInstance = new PreferenceUtil();
        return mInstance;
    }

    public void saveLoginState(boolean isLogin) {
        SharedPrefs.getInstance().put(HAS_LOGIN, isLogin);
    }

    public void saveCastState(boolean isCasting) {
        SharedPrefs.getInstance().put(HAS_CASTING, isCasting);
    }

    public void saveUserName(String userName) {
        SharedPrefs.getInstance().put(USER_NAME, userName);
    }

    public String getUserName() {
        return SharedPrefs.getInstance().get(USER_NAME, String.class);
    }

    public void saveUserEmail(String userEmail) {
        SharedPrefs.getInstance().put(USER_EMAIL, userEmail);
    }

    public String getUserEmail() {
        return SharedPrefs.getInstance().get(USER_EMAIL, String.class);
    }

    public Boolean getLoginState() {
        return SharedPrefs.getInstance().get(HAS_LOGIN, Boolean.class);
    }

    public Boolean getCastState() {
        return SharedPrefs.getInstance().get(HAS_CASTING, Boolean.class);
    }

    /**
     * Saving the list also sets the loaded flag, so getFolderLoadedStage returns true afterwards.
     */
    public void saveListFolder(String listFolder) {
        SharedPrefs.getInstance().put(FOLDER_LIST, listFolder);
        saveFolderLoadedStage(true);
    }

    public String getListFolder() {
        return SharedPrefs.getInstance().get(FOLDER_LIST, String.class);
    }

    public void saveKeysUrls(String keysUrls) {
        SharedPrefs.getInstance().put(URLS_KEYS, keysUrls);
    }

    public String getKeysUrls() {
        return SharedPrefs.getInstance().get(URLS_KEYS, String.class);
    }

    public void saveFolderLoadedStage(boolean isLoaded) {
        SharedPrefs.getInstance().put(FOLDER_LOADED, isLoaded);
    }

    public Boolean getFolderLoadedStage() {
        return SharedPrefs.getInstance().get(FOLDER_LOADED, Boolean.class);
    }

    /**
     * Only the list is removed: getListFolder then returns an empty string, while the loaded flag
     * keeps its last value.
     */
    public void DeleteFolder() {
        SharedPrefs.getInstance().clear(FOLDER_LIST);
    }
}
