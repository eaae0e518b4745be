/*
 * Imports the sticker pack once. At creation and on each screen-on broadcast, it starts a
 * background job that downloads a zip into external storage, unzips it and records each extracted
 * path in CacheDb. The job then stores the loaded flag and broadcasts stickersLoadedAction so open
 * editor screens rebuild their sticker grid. A stored loaded flag of 1 stops all later attempts,
 * and a job still running blocks a second one. onDestroy cancels the job and unregisters the
 * screen-on receiver.
 */
package com.torravo.collageframer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;

import com.torravo.collageframer.AppConstants;
import com.torravo.collageframer.DownloadUrls;
import com.torravo.collageframer.StickerConstants;
import com.torravo.collageframer.util.CacheDb;
import com.torravo.collageframer.util.FileTransfer;

import java.io.File;
import java.util.List;
import java.util.concurrent.Future;

public class StisLoadService extends Service {

    Context serviceContext;
    Future loadTask;

    @Override
    public void onCreate() {
        super.onCreate();
        serviceContext = this;

        loadStickers();

        IntentFilter screenFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        // Screen-on events retry an import that failed or found no files, because those outcomes
        // leave the loaded flag unset.
        registerReceiver(screenOnReceiver, screenFilter);
    }

    BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            loadStickers();
        }
    };

    private final void loadStickers() {
        // Both callers, onCreate and the receiver, run on the main thread, so this check and the
        // assignment of loadTask below do not interleave.
        if(loadTask != null && !loadTask.isDone()) return;

        // already imported once
        if(CacheDb.loadOrCreateEntry().loaded == 1) return;

        loadTask = AppConstants.executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File downloadFolder = new File(Environment.getExternalStorageDirectory(), AppConstants.packageSuffix);
                    File cacheDir = new File(downloadFolder, AppConstants.stickersFolder);
                    File zipFile = new File(cacheDir, AppConstants.stickersZip);
                    FileTransfer.downloadFile(zipFile, DownloadUrls.downloadUrl);

                    List<String> parsed = FileTransfer.unzipFile(zipFile);
                    // The flag is set only when the zip yields at least one path. A null or empty
                    // result, or any exception above, leaves the flag unset for the next attempt.
                    if (parsed != null && !parsed.isEmpty()) {
                        for(String path : parsed) {
                            CacheDb.recordFile(path);
                        }

                        ContentValues cv = new ContentValues();
                        cv.put(StickerConstants.loadedKey, 1);
                        CacheDb.updateEntry(cv);

                        sendBroadcast(new Intent(AppConstants.stickersLoadedAction));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) also interrupts the worker thread if the job is still running.
        if(loadTask != null) loadTask.cancel(true);

        unregisterReceiver(screenOnReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a started-only service that cannot be bound.
        return null;
    }
}
