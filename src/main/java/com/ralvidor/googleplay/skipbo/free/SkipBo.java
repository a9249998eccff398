/*
 * A base activity that records itself in a static field and keeps the saved state before calling
 * the subclass's delayedInit. StoreFront gets the first look at activity results, and StoreFront
 * is destroyed before the activity.
 */
package com.ralvidor.googleplay.skipbo.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvidor.darkmatter.storefront.StoreFront;

/**
 * The game's base activity. The native engine calls the abstract methods and reads and sets the
 * flags through JNI.
 */
public abstract class SkipBo extends Activity {
    /**
     * Replaced by every onCreate, so it points to the most recently created instance.
     */
    public static Activity sCurrentActivity;

    public Bundle mSavedInstanceState;
    public boolean isDarkMatterInited;
    public boolean m_initialized;
    public boolean m_DidOptInGDPR;

    public native void nativeOnActivityCreated(Activity activity, Bundle savedInstanceState);

    public native void nativeInitGPGS(Activity activity);

    public native void nativeOnUpdateValuesFromManifest();

    public native void nativeOnCheckAndSendGDPRInfoEvent();

    public abstract void delayedInit();

    public abstract void initDarkMatter();

    public abstract void syncV5ToDM(String installId, String userToken, String fbToken);

    public abstract void InitAnalyticNode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in a field because the no-argument delayedInit cannot receive it.
        mSavedInstanceState = savedInstanceState;
        sCurrentActivity = this;
        // Runs last, after super.onCreate and the fields above are set.
        delayedInit();
    }

    /**
     * @param initDarkMatterNow true starts DarkMatter now; false leaves it to a later call of
     *                          initDarkMatter.
     */
    public void delayedInit(boolean initDarkMatterNow) {
        // With false, m_initialized also stays false.
        if (initDarkMatterNow) {
            initDarkMatter();
            m_initialized = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that StoreFront declines reach super.
        if (!StoreFront.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The store is torn down before super.onDestroy runs.
        StoreFront.getInstance().destroy();
        super.onDestroy();
    }
}
