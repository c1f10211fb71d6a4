/*
 * Gson-mapped configuration parameters: two strings plus four lists whose entries are
 * string-to-string maps, one map per JSON object.
 */
package com.fenrano.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class ConfigParams {

    @SerializedName("preroll")
    public String preroll;

    @SerializedName("vk_message")
    public String vk_message;

    /**
     * Like every field here, this stays null when its key is missing from the JSON.
     */
    @SerializedName("account_keys")
    public ArrayList<HashMap<String, String>> accountKeys;

    @SerializedName("communicate")
    public ArrayList<HashMap<String, String>> communicate;

    @SerializedName("dynamic_link")
    public ArrayList<HashMap<String, String>> dynamic_link;

    @SerializedName("search_keys")
    public ArrayList<HashMap<String, String>> search_keys;
}
