// Stand-in for the screenshot observer library's service, which no registry serves: while it runs it
// checks the device's screenshots folder once a second and reports each new image file once.
package com.luseen.screenshotobserver;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Set;

public abstract class ScreenshotObserverService extends Service {
    private static final long CHECK_INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> seen = new HashSet<>();
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            for (File file : screenshots()) {
                if (seen.add(file.getName())) {
                    onScreenShotTaken(file.getAbsolutePath(), file.getName());
                }
            }
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Files already there when the service starts are not new screenshots.
        for (File file : screenshots()) {
            seen.add(file.getName());
        }
        handler.postDelayed(check, CHECK_INTERVAL_MS);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static File[] screenshots() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        File[] files = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.toLowerCase().matches(".*\\.(png|jpe?g)");
            }
        });
        return files == null ? new File[0] : files;
    }

    /**
     * @param path the new image file's absolute path
     * @param file its name
     */
    protected abstract void onScreenShotTaken(String path, String file);
}
