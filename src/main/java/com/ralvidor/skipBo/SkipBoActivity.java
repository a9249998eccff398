/*
 * Brings up the native engine and the DarkMatter services in stages. delayedInit loads the native
 * library, installs the environment and audio singletons, hands the activity to native code and
 * schedules alarms. It defers DarkMatter and manifest pre-initialization by 100 ms, while the
 * superclass continues at once. syncV5ToDM repeats that pre-initialization synchronously, stores
 * the identifiers, and runs initDarkMatter at most once. Analytics start only after a GDPR opt-in.
 */
package com.ralvidor.skipBo;

import android.app.Activity;
import android.os.Handler;

import com.ralvidor.darkmatter.DarkMatter;
import com.ralvidor.darkmatter.gameservice.GameService;
import com.ralvidor.darkmatter.gameservice.manifest;
import com.ralvidor.darkmatter.hive.HiveManager;
import com.ralvidor.darkmatter.hive.IHiveInitializationListener;
import com.ralvidor.googleplay.skipbo.free.DarkMatterService;
import com.ralvidor.googleplay.skipbo.free.SkipBo;
import com.ralvidor.googleplay.skipbo.free.SkipboServiceConfigDefault;
import com.ralvidor.googleplay.skipbo.free.services.AdsService;
import com.ralvidor.magaudio.MagAudioEngineAndroid;
import com.ralvidor.notification.AlarmReceiver;
import com.ralvidor.runtimeenvironment.EnvironmentAndroid;
import com.ralvidor.uservoice.UserVoiceManager;

public class SkipBoActivity extends SkipBo {

    static final String MAGIC_GAME_ID = "YOUR_GAME_ID";
    static final String MAGIC_TOKEN_DEV = "YOUR_DEV_TOKEN";
    static final String MAGIC_TOKEN_PROD = "YOUR_PROD_TOKEN";

    @Override
    public void delayedInit() {
        // Loaded before any of the native calls below.
        System.loadLibrary("cocos2dcpp");
        EnvironmentAndroid.setInstance(new EnvironmentAndroid(this, "skipbo"));
        MagAudioEngineAndroid.setInstance(new MagAudioEngineAndroid(this));

        nativeOnActivityCreated(this, mSavedInstanceState);
        nativeInitGPGS(this);

        AlarmReceiver alarm = new AlarmReceiver();
        alarm.setupSkipBoAlarms(this);

        UserVoiceManager.getInstance().setActivity(this);

        Handler handler = new Handler();
        final Activity activity = this;
        // The runnable goes to the calling thread's looper and runs no sooner than 100 ms later,
        // so super.delayedInit(false) below starts first.
        handler.postDelayed(new Runnable() {
            public void run() {
                DarkMatter.getInstance().preInitialize(activity);
                manifest.getInstance().preInitialize();
                AdsService.setupEnhance();
            }
        }, 100);

        super.delayedInit(false);
    }

    @Override
    public void initDarkMatter() {
        final DarkMatterService darkMatterService = new DarkMatterService();
        darkMatterService.init(sCurrentActivity, false, SkipboServiceConfigDefault.defaultConfigPro_debug, SkipboServiceConfigDefault.defaultConfigPro_prod);

        HiveManager.getInstance().addHiveListener(new IHiveInitializationListener(){
            // Once Hive finishes, DarkMatter is marked ready and native code rereads the manifest
            // values.
            public void hiveInitializationComplete()
            {
                isDarkMatterInited = true;
                nativeOnUpdateValuesFromManifest();
            }

            public void hiveProcessesProgress(float currentProgress){

            }
        });
    }

    @Override
    public void syncV5ToDM(String installId, String userToken, String fbToken) {
        // This is the same pre-initialization as the deferred runnable, done synchronously here so
        // that it precedes setting the identifiers below.
        DarkMatter.getInstance().preInitialize(this);
        manifest.getInstance().preInitialize();
        AdsService.setupEnhance();
        DarkMatter.getInstance().setUserID(userToken);
        GameService.getInstance().setInstallId(installId);
        GameService.getInstance().setFacebookToken(fbToken);
        // The guard keeps a repeated sync from initializing the service and adding a second Hive
        // listener.
        if(!m_initialized) {
            initDarkMatter();
            m_initialized = true;
        }
    }

    @Override
    public void InitAnalyticNode() {
        if(m_DidOptInGDPR) {
            DarkMatterService.initAnalytic();
            nativeOnCheckAndSendGDPRInfoEvent();
        }
    }
}
