/*
 * Parses an ad config string into parallel pipe-separated arrays, picks a folder for downloaded
 * images and starts a DownloadTask. Later calls walk those arrays round-robin through the shared
 * cursor currentIndex. They skip entries holding the skip marker and entries whose package is
 * already installed, then launch the fullscreen Eclecticism activity, open a store link, or build
 * an exit prompt dialog. Outcomes are reported through the context's onEvent. dispose drops every
 * array and listener, after which the config-guarded lookups find nothing available.
 */
package com.renvovio.CF.brushwork.management;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.util.PackageUtil;
import com.renvovio.CF.consumerism.Entry;
import com.renvovio.CF.consumerism.EventBridge;
import com.renvovio.CF.consumerism.AppIds;
import com.renvovio.core.net.FileUtil;
import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.black.platform.AssetLoader;
import org.config.AdConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdPanel implements AdContract
{
	/**
	 * titles, links, packageNames, descriptions, previewUrls and fileNames are indexed by the same
	 * ad position, which is walked over packageNames, so a shorter array throws once the cursor
	 * passes its end.
	 */
	private String[] titles;
	String[] links;
	String storageDir;
	private AdPluginHost listener;
	/**
	 * Set by showAd and showPromptDialog before anything reads it; openStore uses it to pick the
	 * link.
	 */
	private int selectedIndex;
    String[] packageNames;
	/**
	 * Starts true and turns false only when this app's own entry in the per-package flag list does
	 * not match keys[17].
	 */
	private boolean adEnabled;
	/**
	 * Round-robin cursor shared by showNextAd and findNextAvailable; it starts at 0 and wraps to 0
	 * on reaching packageNames.length, so it stays in range between calls.
	 */
	private int currentIndex;
	private String[] descriptions;
	private String[] previewUrls;
	String[] fileNames;
    /**
     * Shared by every instance; the static initializer wraps it as a synchronized list.
     */
    static List<String> downloadingFiles;
	AdConfig config;
    Entry context;
	public AdPanel(final AdPluginHost listener0, final Entry app, final String adConfig)
	{
        super();
        this.adEnabled = true;
        this.context = app;
		this.listener = listener0;
		this.loadConfig(adConfig);
	}
    
	@TargetApi(23)
	private void loadConfig(final String adConfig){
        if (adConfig != null) {
            if (Build.VERSION.SDK_INT >= 23 && this.context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0) {// PackageManager.PERMISSION_GRANTED
                this.storageDir = this.context.getFilesDirPath() + AdsConfigKeys.keys[8];
            } else if (Environment.getExternalStorageState().equals("mounted")) {
                this.storageDir = (AssetLoader.getExternalDir() + AdsConfigKeys.keys[8]);
            } else {
                this.storageDir = this.context.getFilesDirPath() + AdsConfigKeys.keys[8];
            }
            try {

                // A parse failure, or a missing list among the four that showing reads, is logged
                // and leaves config null; other fields keep whatever was set before it.
                final AdConfig parsed = new AdConfig(adConfig);
                this.titles = splitField(parsed, AdsConfigKeys.keys[9]);
                this.fileNames = splitField(parsed, AdsConfigKeys.keys[10]);
                this.links = splitField(parsed, AdsConfigKeys.keys[11]);
                this.packageNames = splitField(parsed, AdsConfigKeys.keys[12]);
                // config is set here, so if a later lookup below fails, config stays non-null
                // while previewUrls, descriptions or the flags are left unset and no DownloadTask
                // starts.
                this.config = parsed;
                this.previewUrls = splitField(this.config, AdsConfigKeys.keys[13]);
                this.descriptions = splitField(this.config, AdsConfigKeys.keys[14]);
                final String[] strArray = splitField(this.config, AdsConfigKeys.keys[16]);
                final String packageName = this.context.getPackageName();
                int i = 0x0;
                // Looks for this app's own package in packageNames and reads the flag at the same
                // index. For packageNames "x|me|y", strArray[1] decides. If strArray is shorter,
                // the index error is caught and the download thread never starts.
                while (i < this.packageNames.length) {
                    if (packageName.equals(this.packageNames[i])) {
                        this.adEnabled = strArray[i].equalsIgnoreCase(AdsConfigKeys.keys[17]);
                        if (!this.adEnabled) {
                            this.listener.invoke(AdsConfigKeys.keys[7], Boolean.FALSE);
                        }
                        break;
                    } else {
                        ++i;
                    }
                }
                new Thread(new DownloadTask(this)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
	
	public final String[] getPreviewUrls(){
		return this.previewUrls;
	}
	public final String[] getDescriptions(){
		return this.descriptions;
	}
	
	/**
	 * The pipe is escaped because split takes a regex. split also drops trailing empty strings, so
	 * "a|b|" yields two elements, not three.
	 */
	private static String[] splitField(final AdConfig config, final String fieldName) throws Exception {
		return config.getValue(fieldName).split("\\|");
	}

    public final boolean isEnabled(){
        return this.adEnabled;
    }

    /**
     * Tries at most packageNames.length positions starting at currentIndex. The first entry that
     * is not skipped advances the cursor and returns true even when its image is not yet
     * downloaded, in which case nothing is shown. It returns false with keys[23] when every entry
     * is skipped or anything throws, and false with keys[20] when there is no config or ads are
     * disabled.
     */
    public final boolean showNextAd() {
		boolean adFound = true;
        final String eventName = AdsConfigKeys.keys[19];
        final String skipMarker = AdsConfigKeys.keys[18];
        if(this.config != null && this.adEnabled){
            try{
                int i=0;
                while(i < this.packageNames.length){
                    ++i;
                    String packageName = this.packageNames[this.currentIndex];
                    // entries marked as skipped or already installed are passed over
                    if(packageName.equals(skipMarker) || this.fileNames[this.currentIndex].equals(skipMarker) || this.links[this.currentIndex].equals(skipMarker) || PackageUtil.isPackageInstalled(this.context, packageName)){
                        // With three entries and the cursor at 2, an installed entry wraps the
                        // cursor to 0 and the loop checks entry 0 next.
                        ++this.currentIndex;
			            if(this.currentIndex == this.packageNames.length) {
                            this.currentIndex = 0;
                        }
                        continue;
                    }
                    final String fileName = FileUtil.getFileName(this.fileNames[this.currentIndex]);
                    File file  = new File(this.storageDir, fileName);
                    if (file.exists()) {
                        final Intent it = new Intent();
                        String link = this.links[this.currentIndex];
                        it.putExtra(AdsConfigKeys.keys[21], link);
                        it.putExtra(AdsConfigKeys.keys[22], file.getAbsolutePath());
                        // Eclecticism reads the image path back from the keys[22] extra and the
                        // link from keys[21].
                        it.setClass(this.context, Eclecticism.class);
                        this.context.startActivity(it);
                        this.context.onEvent(eventName, new Object[]{link});
                    }
                    ++this.currentIndex;
                    if(this.currentIndex == this.packageNames.length){
                        this.currentIndex = 0;
                    }
                    return adFound;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            this.context.onEvent(eventName, new Object[]{AdsConfigKeys.keys[23]});
            adFound = false;
        }
        else{
            this.context.onEvent(eventName, new Object[]{AdsConfigKeys.keys[20]});
            adFound = false;
        }
        return adFound;
    }
	
	/**
	 * findNextAvailable moves the cursor even when ads are disabled. With no available entry, or
	 * ads off, it opens the fixed site instead of the store.
	 */
	public final void showAd()
	{
		this.selectedIndex = this.findNextAvailable();
		if(this.selectedIndex == -1 || !this.adEnabled){
			this.openDefaultSite();
		}
		else
		{
			this.openStore();
            Entry entry = this.context;
            entry.onEvent(AdsConfigKeys.keys[24], EventBridge.EMPTY_ARGS);
		}
	}
	
	final void openDefaultSite()
    {
		this.context.openUrl("http://game.vendor.example");
		this.context.onEvent(AdsConfigKeys.keys[25], new Object[]{"http://game.vendor.example"});
	}
	
	/**
	 * Listeners are kept in fields so dispose() can drop them.
	 */
	private DialogInterface.OnClickListener dismissListener = new DismissClickListener(this);
	private DialogInterface.OnClickListener cancelListener = new DialogDismissListener(this);
	private DialogInterface.OnClickListener laterListener = new ResetClickListener(this);
	private View.OnClickListener imageClickListener = new OkClickListener(this); 
	private DialogInterface.OnClickListener downloadListener = new ActionClickListener(this);
	
	/**
	 * Builds a non-cancelable dialog in one of three forms. With no entry it shows an exit dialog
	 * with a more-games button (keys[29]). An entry whose image is missing gets a title message
	 * and a store button (keys[27]). An entry with an image gets an image dialog (keys[28]).
	 */
	public final void showPromptDialog(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setCancelable(false);
		builder.setNegativeButton(AppIds.StringIds.cancel, this.cancelListener);
        String s;
		this.selectedIndex = this.findNextAvailable();
		if (this.selectedIndex == -1 || !this.adEnabled){
			builder.setNeutralButton(AppIds.StringIds.moreGame, this.laterListener);
			builder.setPositiveButton(AppIds.StringIds.ok, this.dismissListener);
			builder.setTitle(AppIds.StringIds.exitGame);
			builder.show();
            s = AdsConfigKeys.keys[29];
		}
		else {
			builder.setPositiveButton(AppIds.StringIds.ok, this.dismissListener);
			final String fileName = FileUtil.getFileName(this.fileNames[this.selectedIndex]);
			final File file = new File(this.storageDir, fileName);
			final boolean fileExists = file.exists();
			if (!fileExists){
				builder.setNeutralButton(AppIds.StringIds.getItOnGoogleplay, this.downloadListener);
				builder.setTitle(AppIds.StringIds.exitGame);
				builder.setMessage(AdsConfigKeys.keys[26] + this.titles[this.selectedIndex]);
				builder.show();
                s = AdsConfigKeys.keys[27];
			}
			else {
				builder.setNeutralButton(AppIds.StringIds.moreGame, this.laterListener);
				final ImageView imgView = new ImageView(this.context);
                try {
                    imgView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imgView.setOnClickListener(imageClickListener);
                    final AlertDialog alert = builder.create();
                    alert.setView(imgView, 0, 0, 0, 0);
                    alert.setOnShowListener(new NegativeButtonColorListener(this));
                    alert.show();
                    // Layout params are read after show(), because the view only gets them once
                    // the dialog installs it. On a 1920-pixel-high screen the image becomes 1344
                    // pixels high, and gravity 17 is Gravity.CENTER.
                    final ViewGroup.LayoutParams ls = imgView.getLayoutParams();
                    ls.height = (int) (context.getScreenHeight() * 0.7f);
                    imgView.setLayoutParams(ls);
                    alert.getWindow().setGravity(17);
                } catch (Exception e) {
                    e.printStackTrace();
                    builder.setTitle(AppIds.StringIds.exitGame);
                    builder.setMessage(AdsConfigKeys.keys[26] + this.titles[this.selectedIndex]);
                    builder.show();
                }
				s = AdsConfigKeys.keys[28];
			}
		}
        Entry entry = this.context;
        entry.onEvent(s, EventBridge.EMPTY_ARGS);
	}
	
	/**
	 * Uses the same skip rule as showNextAd but returns the chosen index, or -1 when config is
	 * null or all entries are skipped. It ignores adEnabled and always leaves the cursor one past
	 * the choice.
	 */
	private int findNextAvailable(){
		int adIndex = -1;
        if(this.config != null){
            final String skipMarker = AdsConfigKeys.keys[18];
            int i = 0x0;
            while (i < this.packageNames.length){
                ++i;
                final String name = this.packageNames[this.currentIndex];
                if (name.equals(skipMarker) || this.fileNames[this.currentIndex].equals(skipMarker) || this.links[this.currentIndex].equals(skipMarker) || PackageUtil.isPackageInstalled(this.context, name)){
                    ++currentIndex;
                    if(this.currentIndex == this.packageNames.length){
                        currentIndex = 0;
                    }
                    continue;
                }
                adIndex = this.currentIndex;
                ++currentIndex;
                if(currentIndex == this.packageNames.length){
                currentIndex = 0;
                }
                break;
            }
        }
        return adIndex;
	}
	
	/**
	 * When the Play Store app is installed, opens the link with keys[34] and this app's package
	 * appended through the explicit component keys[35]/keys[36]. The event is sent only when that
	 * succeeds; otherwise the plain link goes to context.openUrl.
	 */
	final void openStore()
	{
		final String url = this.links[this.selectedIndex];
		boolean opened = false;
		if(PackageUtil.isPackageInstalled(this.context, "com.android.vending")) {
			try{
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url + AdsConfigKeys.keys[34] + this.context.getPackageName()));
				intent.setClassName(AdsConfigKeys.keys[35], AdsConfigKeys.keys[36]);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(intent);
				this.context.onEvent(AdsConfigKeys.keys[37], new Object[]{url});
				opened = true;
			}catch (Exception e) {
			}
		}
		if (!opened){
			this.context.openUrl(url);
		}
	}
	
	@Override
	public final void dispose() {
		this.config = null;
		this.fileNames = null;
		this.titles = null;
		this.links = null;
		this.storageDir = null;
		this.packageNames = null;
		this.previewUrls = null;
		this.descriptions = null;
		this.dismissListener = null;
		this.cancelListener = null;
		this.laterListener = null;
		this.imageClickListener = null;
		this.downloadListener = null;
	}
	
	static{
		AdPanel.downloadingFiles = Collections.synchronizedList(new ArrayList<String>());
	}
}
