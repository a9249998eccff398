/*
 * Launches the real SkipBoActivity under Robolectric, with the loopback server set as the
 * production config URL and PlayBillingService registered. It then checks the launch and the
 * engine's first account sync: the reminders, DarkMatter pre-initialization, the hive start with
 * the given ids, analytics gated on GDPR opt-in, and how purchase-flow results are handled.
 * cacheManifest seeds prefs and the saved manifest file as an earlier run would have. launch pumps
 * 100 ms of main-looper time, after which DarkMatter must hold the activity, and launchAndSync
 * then syncs and waits for isDarkMatterInited.
 */
package com.ralvidor.googleplay.skipbo.free;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.ralvidor.MainLooper;
import com.ralvidor.darkmatter.DarkMatter;
import com.ralvidor.darkmatter.gameservice.manifest;
import com.ralvidor.darkmatter.storefront.FailReason;
import com.ralvidor.darkmatter.storefront.IStoreFrontListener;
import com.ralvidor.darkmatter.storefront.StoreFront;
import com.ralvidor.skipBo.SkipBoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.GameServer;
import stubs.PlayBillingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkipBoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new GameServer();
        // The activity takes its server URL from this static config, so it is overwritten with
        // each test's fresh port before any launch.
        SkipboServiceConfigDefault.defaultConfigPro_prod.serverURL = server.url();
        PlayBillingService.register();
        // Drops any manifest singleton from an earlier test, so cached-manifest cases load from
        // the files seeded here.
        manifest.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Leaves the stand-in's manifest in the cache, as an earlier run would, expired or not. */
    private void cacheManifest(long expiry) throws Exception {
        // The hash value itself does not matter; a saved one must exist for the cache file to be
        // loaded. The expiry is in epoch milliseconds: Long.MAX_VALUE never lapses, and 0 has
        // already lapsed.
        app.getSharedPreferences("DarkMatter", Activity.MODE_PRIVATE).edit()
                .putString("Ralvidor.Libraries.DarkMatter.Manifest.Hash", "cached")
                .putString("Ralvidor.Libraries.DarkMatter.Manifest.manifestExpiryTimestamp", Long.toString(expiry)).commit();
        // Files.copy throws if the target already exists, so this is called at most once per test.
        Files.copy(Paths.get("stubs/manifest.json"), new File(app.getExternalCacheDir(), "darkmatter_manifest.dat").toPath());
    }

    private SkipBoActivity launch() {
        SkipBoActivity activity = Robolectric.buildActivity(SkipBoActivity.class).setup().get();
        // DarkMatter does not receive the activity during creation, only after the delay pumped on
        // the next line.
        assertNotSame(activity, DarkMatter.getInstance().getActivity());
        // Advances the main looper's clock by 100 ms, so the pre-initialization that the launch
        // delayed gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private SkipBoActivity launchAndSync() throws InterruptedException {
        final SkipBoActivity activity = launch();
        // Makes the call the engine's first account sync would make; the hive's completion sets
        // isDarkMatterInited.
        activity.syncV5ToDM("install-1", "user-1", "fb-1");
        MainLooper.runUntil(() -> activity.isDarkMatterInited);
        return activity;
    }

    @Test
    public void launchSetsBothRemindersAndPreInitializesDarkMatterAfter100Ms() throws Exception {
        // The cache never lapses, so the expiryPeriod read below comes from the cached file, 86400
        // in stubs/manifest.json.
        cacheManifest(Long.MAX_VALUE);
        SkipBoActivity activity = launch();
        List<Long> days = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Converts each alarm's offset from now into whole days, so 3 × 86 400 000 ms rounds
            // to 3; the list keeps the order in which the alarms were scheduled.
            days.add(Math.round((alarm.getTriggerAtMs() - System.currentTimeMillis()) / (double) AlarmManager.INTERVAL_DAY));
        }
        assertEquals(Arrays.asList(3L, 7L), days);
        assertSame(activity, DarkMatter.getInstance().getActivity());
        // A null default, so a missing key fails here as null rather than passing as some default
        // number.
        assertEquals(Long.valueOf(86400), manifest.getInstance().getValue(Long.class, null, "manifest", "expiryPeriod"));
    }

    @Test
    public void firstSyncStartsDarkMatterWithTheIdsAndLaterSyncsDoNot() throws Exception {
        SkipBoActivity activity = launchAndSync();
        // The user id travels in the manifest query string, while the install id and the third id
        // go as request headers.
        assertTrue(server.lastRequest, server.lastRequest.contains("&userID=user-1"));
        assertEquals("install-1", server.lastHeaders.getFirst("X-Install-Id"));
        assertEquals("fb-1", server.lastHeaders.getFirst("X-Facebook-Token"));
        // The product table comes from the manifest fetched during the sync.
        assertEquals("consumable", StoreFront.getInstance().getProductForSku("coins_500").purchaseType);

        // A second start would tell the activity again, at once, that the hive completed.
        activity.isDarkMatterInited = false;
        activity.syncV5ToDM("install-1", "user-1", "fb-1");
        shadowOf(Looper.getMainLooper()).idle();
        // No completion arrives, and the server saw only one manifest request in total, so the
        // second sync started nothing.
        assertFalse(activity.isDarkMatterInited);
        assertEquals(1, server.manifestRequests);
    }

    @Test
    public void hiveCompletesOnTheCachedManifestWhenTheServerIsDown() throws Exception {
        cacheManifest(0);
        server.stop();
        launchAndSync();
        // The cache has already lapsed, yet with the server down the hive still completes on the
        // cached data, and the stopped server counts no manifest requests.
        assertEquals(0, server.manifestRequests);
        // The products come from the cached file.
        assertNotNull(StoreFront.getInstance().getProductForSku("remove_ads"));
    }

    @Test
    public void analyticsStartOnlyAfterGdprOptIn() {
        SkipBoActivity activity = launch();
        activity.InitAnalyticNode();
        // Without opt-in, InitAnalyticNode starts nothing; after m_DidOptInGDPR is set, one call
        // logs exactly one start line through GameAnalytics.
        assertTrue(ShadowLog.getLogsForTag("GameAnalytics").isEmpty());
        activity.m_DidOptInGDPR = true;
        activity.InitAnalyticNode();
        assertEquals(1, ShadowLog.getLogsForTag("GameAnalytics").size());
    }

    @Test
    public void cancelledPurchaseFlowResultReachesTheGameAsUserCancelled() throws Exception {
        SkipBoActivity activity = launchAndSync();
        final List<FailReason> reasons = new ArrayList<>();
        StoreFront.getInstance().setListener(new IStoreFrontListener() {
            public void transactionFailed(String productSKU, FailReason reason, int errorCode, String message) {
                reasons.add(reason);
            }

            public void purchaseProcessingFailed(String productSKU, FailReason reason, String message) {
            }

            public void purchaseSuccessful(String productSKU, String transactionID, boolean wasRestored) {
            }

            public void restorePurchaseProcessingFinished(boolean succeeded) {
            }
        });
        // With this request code the activity hands the result on to the store, and RESPONSE_CODE
        // 1 in a cancelled result reaches the listener as USER_CANCELLED.
        activity.onActivityResult(32459, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        assertEquals(Collections.singletonList(FailReason.USER_CANCELLED), reasons);
    }
}
