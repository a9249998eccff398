/*
 * Runs one whole start with no assertions of its own. It wires the server and billing stubs,
 * launches SkipBoActivity, pumps 100 ms for the delayed DarkMatter start and syncs with an empty
 * third id. It then waits for the hive and for any StoreFront log line, and either wait fails the
 * run after 10 s.
 */
package com.ralvidor.skipBo;

import android.os.Environment;
import android.os.Looper;

import com.ralvidor.MainLooper;
import com.ralvidor.googleplay.skipbo.free.SkipboServiceConfigDefault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubs.GameServer;
import stubs.PlayBillingService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): launches SkipBoActivity as Android would, with the stand-ins, then
 * makes the engine's first account sync, waits for billing, and prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class SkipBoStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        GameServer server = new GameServer();
        SkipboServiceConfigDefault.defaultConfigPro_prod.serverURL = server.url();
        PlayBillingService.register();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        final SkipBoActivity activity = Robolectric.buildActivity(SkipBoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.syncV5ToDM("install-1", "player-1", "");
        MainLooper.runUntil(() -> activity.isDarkMatterInited);
        // Any StoreFront log line ends this wait, not only the ready message that StoreFrontTest
        // waits for.
        MainLooper.runUntil(() -> ShadowLog.getLogsForTag("StoreFront").size() > 0);
        server.stop();
    }
}
