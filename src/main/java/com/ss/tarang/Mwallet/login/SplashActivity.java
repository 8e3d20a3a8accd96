/*
 * Shows a full-screen splash and logs how many bytes the app's private data directory uses. After
 * about three seconds on a timer thread, it opens LoginScreen and finishes itself. The storage
 * walk runs on the UI thread in onCreate before the timer starts, and browseFiles sums file
 * lengths through every level of subdirectories.
 */
package com.ss.tarang.Mwallet.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.constants.Constants;
import com.ss.tarang.Mwallet.dashboardactivities.BaseActivity;

import java.io.File;

public class SplashActivity extends BaseActivity implements Constants {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Title removal and the fullscreen flag are set before super.onCreate and setContentView,
        // because window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        analyseStorage(this);
        Thread timer = new Thread() {
            int wait = 0;

            @Override
            public void run() {
                try {
                    super.run();
                    sleep(3000);
                    } catch (Exception e) {
                    Log.d("m-Wallet Tarang", "EXc=" + e);
                } finally {
                    // In finally, so LoginScreen opens even if the sleep is interrupted, unless the
                    // user has left the splash meanwhile. This runs on the timer thread.
                    if (!isFinishing()) {
                        init();
                    }
                }
            }
        };
        timer.start();
    }

    private void init() {
            goLogin();
    }

    private void goLogin() {
        Intent intent = new Intent(SplashActivity.this, LoginScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Walks the parent of the files directory. Top-level files add their own length, and each
     * top-level directory adds the recursive total from browseFiles, which is also logged for that
     * directory.
     */
    private void analyseStorage(Context context){
        File[] rootDirs=context.getFilesDir().getParentFile().listFiles();
        long storageUsedInBytes=0;
        for(File aDir : rootDirs){
            if(aDir.isDirectory()) {
                long aDirStorageBytes = browseFiles(aDir);
                storageUsedInBytes = storageUsedInBytes + aDirStorageBytes;
                Log.d("STORAGE_TAG", aDir.getPath() + " uses " + aDirStorageBytes + " bytes");
            }else{
                storageUsedInBytes += aDir.length();
            }
        }
        Log.d("STORAGE_TAG", "App uses " + storageUsedInBytes + " total bytes");
    }

    /**
     * Adds each entry's length and, for a subdirectory, also the total of its contents, so a
     * nested directory's own length is counted along with what it holds.
     */
    private long browseFiles(File inputFile){
        File[] fileList = inputFile.listFiles();
        long directoryStorageBytes=0;
        for(File singleFile : fileList){
            directoryStorageBytes += singleFile.length();
            if((singleFile.isDirectory())){
                directoryStorageBytes += browseFiles(singleFile);
            }
        }
        return directoryStorageBytes;
    }
}
