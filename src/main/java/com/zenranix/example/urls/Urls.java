/*
 * Holds one constant: the app's store listing address.
 */
package com.zenranix.example.urls;

public class Urls {

    public static final String Google_Play_App_Link = "https://play.google.com/store/apps/details?id=com.example.ScreenShotObservser";
}
