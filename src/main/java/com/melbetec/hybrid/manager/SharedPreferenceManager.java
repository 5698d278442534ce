/*
 * Reads and writes a few values in one private SharedPreferences file: whether to remember the
 * login ID, the remembered ID, and two strings under the RULLET_X and RULLET_Y keys. Each setter
 * writes with commit, which blocks until the value is stored.
 */
package com.melbetec.hybrid.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {

    private Context context;
    private SharedPreferences systemPref;

    private static final String SYSTEM_PREF_NAME = "systemPrefName";
    private static final String SAVE_ID = "saveId";
    private static final String SAVED_LOGIN_ID = "savedLoginId";

    private static final String RULLET_X = "rullet_x";
    private static final String RULLET_Y = "rullet_y";

    public SharedPreferenceManager(Context context) {
        this.context = context;
        systemPref = this.context.getSharedPreferences(SYSTEM_PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isIdSave() {
        // false until setIdSave stores a value.
        return systemPref.getBoolean(SAVE_ID, false);
    }

    public void setIdSave(boolean bool) {
        systemPref.edit().putBoolean(SAVE_ID, bool).commit();
    }

    public String getSaveLoginId() {
        // Returns "" when no ID has been saved.
        return systemPref.getString(SAVED_LOGIN_ID, "");
    }
    public void setSaveLoginId(String userId) {
        systemPref.edit().putString(SAVED_LOGIN_ID, userId).commit();
    }

    public String getRulletX(){
        // Returns "1230" until setRulletX stores a value.
        return systemPref.getString(RULLET_X, "1230");
    }

    public void setRulletX(String x){
        systemPref.edit().putString(RULLET_X, x).commit();
    }

    public String getRulletY(){
        // Returns "0" until setRulletY stores a value.
        return systemPref.getString(RULLET_Y, "0");
    }

    public void setRulletY(String y){
        systemPref.edit().putString(RULLET_Y, y).commit();
    }
}
