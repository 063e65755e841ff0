package com.startapp.android.publish.adsCommon;

/** Stand-in for StartApp's SDKAdPreferences: takes the age and keeps nothing. */
public class SDKAdPreferences {
    public SDKAdPreferences setAge(int age) {
        return this;
    }
}
