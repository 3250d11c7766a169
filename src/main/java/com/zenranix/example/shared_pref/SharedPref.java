/*
 * Lazily creates one instance, keeps the first Context given, and serves the default preferences
 * and editor statically.
 */
package com.zenranix.example.shared_pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class SharedPref {
    private static SharedPref sharedPref=null;
    static Context context;
    private SharedPref(){}

    public static SharedPref getInstance(Context c){
        if (sharedPref==null){

            sharedPref=new SharedPref();
            // Later calls keep this first context, so getInstance must run before sharedPref() or
            // sharedPrefEditor() is used.
            context=c;
        }
        return sharedPref;
    }
    public static SharedPreferences sharedPref(){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
    public static SharedPreferences.Editor sharedPrefEditor(){
        return sharedPref().edit();
    }
}
