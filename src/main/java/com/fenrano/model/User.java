/*
 * Account record parsed from JSON by Gson, pairing an error code and message with the usr_ fields:
 * id, username, email, the usr_adm and usr_mod ints, and a run of string values. Every field has a
 * getter and setter pair, and username and usr_email are also public. Gson builds the object
 * through the empty constructor and then sets fields by their annotated names. The long
 * constructor and the setters run only when code calls them. Values such as disk used and money
 * stay strings, which leaves any parsing to callers.
 */
package com.fenrano.model;

import com.google.gson.annotations.SerializedName;

public class User {

    /**
     * This is an int here, while LastLogin carries error as a String; a missing key leaves 0.
     */
    @SerializedName("error")
    private int error;

    @SerializedName("error_message")
    private String error_message;

    /**
     * A missing usr_id key leaves 0, which can't be told apart from a real id of 0.
     */
    @SerializedName("usr_id")
    private int usr_id;

    /**
     * Being public as well as behind accessors, username can be changed without going through its
     * setter.
     */
    @SerializedName("username")
    public String username;

    @SerializedName("usr_email")
    public String usr_email;

    /**
     * usr_adm and usr_mod are ints, so Gson throws while parsing if the JSON gives a non-numeric
     * value for either.
     */
    @SerializedName("usr_adm")
    private int usr_adm;

    @SerializedName("usr_mod")
    private int usr_mod;

    /**
     * The remaining usr_ fields are strings kept exactly as received, and nothing here parses or
     * validates them.
     */
    @SerializedName("usr_status")
    private String usr_status;

    @SerializedName("usr_premium_expire")
    private String usr_premium_expire;

    @SerializedName("usr_created")
    private String usr_created;

    @SerializedName("usr_lastlogin")
    private String usr_lastlogin;

    @SerializedName("usr_lastip")
    private String usr_lastip;

    @SerializedName("usr_pay_email")
    private String usr_pay_email;

    @SerializedName("usr_pay_type")
    private String usr_pay_type;

    /**
     * Because disk use and money stay strings, any arithmetic requires callers to parse them and
     * handle bad formats.
     */
    @SerializedName("usr_disk_used")
    private String usr_disk_used;

    @SerializedName("usr_money")
    private String usr_money;

    @SerializedName("usr_channel_name")
    private String usr_channel_name;

    @SerializedName("usr_custom_rate")
    private String usr_custom_rate;

    @SerializedName("usr_custom_shave")
    private String usr_custom_shave;

    /**
     * Gson uses this to create the object before filling it, so every field starts as null or 0
     * until its key is read.
     */
    public User() {
    }

    /**
     * The argument order follows the field declaration order, and many neighbouring parameters
     * share the String type, so swapped arguments still compile.
     */
    public User(int error, String error_message, int usr_id, String username, String usr_email, int usr_adm,
                int usr_mod, String usr_status, String usr_premium_expire, String usr_created, String usr_lastlogin,
                String usr_lastip, String usr_pay_email, String usr_pay_type, String usr_disk_used,
                String usr_money, String usr_channel_name, String usr_custom_rate, String usr_custom_shave) {
        this.error = error;
        this.error_message = error_message;
        this.usr_id = usr_id;
        this.username = username;
        this.usr_email = usr_email;
        this.usr_adm = usr_adm;
        this.usr_mod = usr_mod;
        this.usr_status = usr_status;
        this.usr_premium_expire = usr_premium_expire;
        this.usr_created = usr_created;
        this.usr_lastlogin = usr_lastlogin;
        this.usr_lastip = usr_lastip;
        this.usr_pay_email = usr_pay_email;
        this.usr_pay_type = usr_pay_type;
        this.usr_disk_used = usr_disk_used;
        this.usr_money = usr_money;
        this.usr_channel_name = usr_channel_name;
        this.usr_custom_rate = usr_custom_rate;
        this.usr_custom_shave = usr_custom_shave;
    }

    /**
     * Each getter and setter below only reads or assigns its one field, with no checks or
     * conversion.
     */
    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public int getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(int usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    /**
     * This sets the same public field that other code may also write directly.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsr_email() {
        return usr_email;
    }

    public void setUsr_email(String usr_email) {
        this.usr_email = usr_email;
    }

    public int getUsr_adm() {
        return usr_adm;
    }

    public void setUsr_adm(int usr_adm) {
        this.usr_adm = usr_adm;
    }

    public int getUsr_mod() {
        return usr_mod;
    }

    public void setUsr_mod(int usr_mod) {
        this.usr_mod = usr_mod;
    }

    public String getUsr_status() {
        return usr_status;
    }

    public void setUsr_status(String usr_status) {
        this.usr_status = usr_status;
    }

    public String getUsr_premium_expire() {
        return usr_premium_expire;
    }

    public void setUsr_premium_expire(String usr_premium_expire) {
        this.usr_premium_expire = usr_premium_expire;
    }

    public String getUsr_created() {
        return usr_created;
    }

    public void setUsr_created(String usr_created) {
        this.usr_created = usr_created;
    }

    public String getUsr_lastlogin() {
        return usr_lastlogin;
    }

    public void setUsr_lastlogin(String usr_lastlogin) {
        this.usr_lastlogin = usr_lastlogin;
    }

    public String getUsr_lastip() {
        return usr_lastip;
    }

    public void setUsr_lastip(String usr_lastip) {
        this.usr_lastip = usr_lastip;
    }

    public String getUsr_pay_email() {
        return usr_pay_email;
    }

    public void setUsr_pay_email(String usr_pay_email) {
        this.usr_pay_email = usr_pay_email;
    }

    public String getUsr_pay_type() {
        return usr_pay_type;
    }

    public void setUsr_pay_type(String usr_pay_type) {
        this.usr_pay_type = usr_pay_type;
    }

    public String getUsr_disk_used() {
        return usr_disk_used;
    }

    /**
     * Any string is accepted here, including null or an empty one, because no format is enforced.
     */
    public void setUsr_disk_used(String usr_disk_used) {
        this.usr_disk_used = usr_disk_used;
    }

    public String getUsr_money() {
        return usr_money;
    }

    public void setUsr_money(String usr_money) {
        this.usr_money = usr_money;
    }

    public String getUsr_channel_name() {
        return usr_channel_name;
    }

    public void setUsr_channel_name(String usr_channel_name) {
        this.usr_channel_name = usr_channel_name;
    }

    public String getUsr_custom_rate() {
        return usr_custom_rate;
    }

    public void setUsr_custom_rate(String usr_custom_rate) {
        this.usr_custom_rate = usr_custom_rate;
    }

    public String getUsr_custom_shave() {
        return usr_custom_shave;
    }

    public void setUsr_custom_shave(String usr_custom_shave) {
        this.usr_custom_shave = usr_custom_shave;
    }
}
