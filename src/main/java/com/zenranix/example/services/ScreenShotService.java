/*
 * Receives the observer library's screenshot callback and forwards the screenshot's path and file
 * name to ScreenShotActivity.
 */
package com.zenranix.example.services;

import com.luseen.screenshotobserver.ScreenshotObserverService;
import com.zenranix.example.activities.ScreenShotActivity;

public class ScreenShotService extends ScreenshotObserverService {

    @Override
    protected void onScreenShotTaken(String path, String file) {
        ScreenShotActivity.startScreenShotActivity(ScreenShotService.this,path,file);
    }
}
