/*
 * Abstract base for ad views. Subclasses supply a type, a name, loading from an Entry with
 * Properties, and a readiness check; attach stores the host and the container to draw in.
 */
package com.renvovio.CF.brushwork.management;

import android.view.ViewGroup;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.consumerism.Entry;
import com.renvovio.core.lifecycle.AdContract;

import java.util.Properties;

public abstract class AdViewBase implements AdContract {
	private ViewGroup container;
	private AdPluginHost listener;
    public static String keyTertiary;
    public int position = 0;
    public static String keySecondary;
    public static String keyPrimary;
	
	/**
	 * The three static keys are filled from the config key table on first construction only, with
	 * a null keyPrimary as the guard.
	 */
	public AdViewBase() {
        if (AdViewBase.keyPrimary == null) {
            AdViewBase.keyPrimary = AdsConfigKeys.keys[39];
            AdViewBase.keySecondary = AdsConfigKeys.keys[40];
            AdViewBase.keyTertiary = AdsConfigKeys.keys[41];
        }
    }

    public void attach(final AdPluginHost listener0, final ViewGroup container0){
        this.listener = listener0;
        this.container = container0;
    }
	
	public abstract String getType();
    public abstract String getName();
    public abstract void load( final Entry context0,  final Properties params);
	public abstract boolean isReady();

}
