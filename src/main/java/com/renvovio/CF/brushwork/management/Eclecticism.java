/*
 * Fullscreen activity that shows the ad image whose path arrives in the keys[22] extra.
 * Orientation follows the image's shape. Tapping the image goes through LaunchClickListener and
 * the close view through FinishClickListener. In landscape on any API level except 26, it follows
 * the sensor through updateOrientation and watches the auto-rotate setting with a
 * RotationObserver, which onDestroy unregisters.
 */
package com.renvovio.CF.brushwork.management;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.util.PackageUtil;
import com.elvivik.Editing;

public class Eclecticism extends Activity {
	private ContentObserver rotationObserver = new RotationObserver(this, new Handler());

    // Opens the link in the Play Store app when it is installed, otherwise through a plain intent
    static void openLink(final Eclecticism activity, final String url)
    {
        if(PackageUtil.isPackageInstalled(activity, "com.android.vending")) {
            try{
                // The package name appended after keys[34] matches what AdPanel.openStore builds
                // for the same store intent.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url + AdsConfigKeys.keys[34] + activity.getPackageName()));
                intent.setClassName(AdsConfigKeys.keys[35], AdsConfigKeys.keys[36]);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return;
            }catch (Exception e) {
            }
        }
        Intent intent = new Intent();
        intent.setAction(AdsConfigKeys.keys[38]);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            Intent param = getIntent();
            String path = param.getStringExtra(AdsConfigKeys.keys[22]);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // Orientation 0 is SCREEN_ORIENTATION_LANDSCAPE and 1 is PORTRAIT, so a 1280x720 image
            // is shown in landscape. A missing or undecodable file yields a null bitmap, which
            // throws here and makes the activity finish.
            if(bitmap.getWidth() > bitmap.getHeight()){
                setRequestedOrientation(0);
            }
            else{
                setRequestedOrientation(1);
            }
            // Feature 1 is FEATURE_NO_TITLE and must be requested before setContentView; flag 1024
            // is FLAG_FULLSCREEN.
            getWindow().requestFeature(1);
            getWindow().setFlags(1024, 1024);
            setContentView(Editing.fullscreenAdLayout);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            View content = findViewById(Editing.fullscreenAdViewId);
            content.setBackgroundDrawable(drawable);
            content.setOnClickListener(new LaunchClickListener(this));
            findViewById(Editing.fullscreenAdCloseId).setOnClickListener(new FinishClickListener(this));
        }
        catch (Exception e){
			e.printStackTrace();
			finish();
		}
        // Build.VERSION_CODES.O is 26, so only that level skips the sensor handling and the
        // observer.
        if(Build.VERSION_CODES.O != Build.VERSION.SDK_INT){
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                updateOrientation();
                Uri uri = Settings.System.getUriFor("accelerometer_rotation");
                getApplication().getContentResolver().registerContentObserver(uri, true, rotationObserver);
            }
        }
    }

	@Override
	protected void onRestart() {
		super.onRestart();
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateOrientation();
        }
	}

	/**
	 * Uses 11 (USER_LANDSCAPE) on API 18+, 6 (SENSOR_LANDSCAPE) on 9 to 17 when auto-rotate is on,
	 * and 0 (fixed landscape) otherwise. It only requests a change when the value differs from the
	 * current request.
	 */
	final void updateOrientation() {
        int sensor = 0;
        if(Build.VERSION.SDK_INT >= 18){
            sensor = 11;
        }else if(Build.VERSION.SDK_INT >= 9 &&  Settings.System.getInt(getContentResolver(), "accelerometer_rotation", 0)!=0){
            sensor = 6;
        } 
		if(sensor != getRequestedOrientation()){
            setRequestedOrientation(sensor);
        }
	}

    @Override
    public void onDestroy(){
        super.onDestroy();
        getApplication().getContentResolver().unregisterContentObserver(rotationObserver);
        rotationObserver = null;
        System.gc();
    }
	
	
}
