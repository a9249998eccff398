/*
 * Drives StoreFront and its IAP helper under Robolectric, with the loopback GameServer and the
 * PlayBillingService stub bound in place of the real services. setUp loads stubs/manifest.json
 * straight into the manifest singleton, so product data comes without a fetch. It registers the
 * billing stub before StoreFront.initialize and records every listener callback as a string in
 * events. Billing readiness is detected from a StoreFront log line, and restores wait for a given
 * number of events. Where callbacks come from background work, events are compared as sets because
 * their order is not fixed.
 */
package com.ralvidor.darkmatter.storefront;

import android.app.Activity;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvidor.MainLooper;
import com.ralvidor.darkmatter.DarkMatter;
import com.ralvidor.darkmatter.gameservice.GameService;
import com.ralvidor.darkmatter.gameservice.manifest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubs.GameServer;
import stubs.PlayBillingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** StoreFront and IAP against the Play billing and game server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StoreFrontTest {
    /**
     * A synchronized list, so that the test thread's size checks inside runUntil see entries added
     * by callbacks on other threads.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private GameServer server;
    private PlayBillingService play;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DarkMatter.getInstance().preInitialize(activity);
        manifest.reset();
        server = new GameServer();
        GameService.getInstance().setServerURL(server.url());
        // The path is relative to the working directory, so the tests must run from the directory
        // that holds stubs/.
        manifest.getInstance().externallySetManifest(
                new String(Files.readAllBytes(Paths.get("stubs/manifest.json")), StandardCharsets.UTF_8));
        // Registered before initialize, so any billing bind that StoreFront makes resolves to this
        // stub.
        play = PlayBillingService.register();
        StoreFront.getInstance().setListener(new IStoreFrontListener() {
            public void transactionFailed(String sku, FailReason reason, int code, String message) {
                events.add("failed " + sku + " " + reason + " " + code);
            }

            public void purchaseProcessingFailed(String sku, FailReason reason, String message) {
                events.add("processingFailed " + sku + " " + reason + " " + message);
            }

            public void purchaseSuccessful(String sku, String transactionID, boolean wasRestored) {
                events.add("successful " + sku + " " + transactionID + " " + wasRestored);
            }

            public void restorePurchaseProcessingFinished(boolean succeeded) {
                events.add("restored " + succeeded);
            }
        });
        StoreFront.getInstance().initialize();
    }

    @After
    public void tearDown() {
        // The StoreFront singleton outlives each test, so it is destroyed here before the next
        // setUp initializes it again.
        StoreFront.getInstance().destroy();
        server.stop();
    }

    private static void awaitBillingReady() throws InterruptedException {
        // Billing counts as ready only once StoreFront logs exactly this message; ShadowLog keeps
        // the captured log, and the looper is pumped until the message appears.
        MainLooper.runUntil(() -> ShadowLog.getLogsForTag("StoreFront").stream()
                .anyMatch(log -> "IAP library initialized.".equals(log.msg)));
    }

    /**
     * A restore reports each item's outcome and then restorePurchaseProcessingFinished, so callers
     * pass the total they expect, for example 2 for one owned item plus the finished event.
     */
    private void restore(int expectedEvents) throws InterruptedException {
        StoreFront.getInstance().restorePurchases();
        MainLooper.runUntil(() -> events.size() >= expectedEvents);
    }

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    @Test
    public void purchaseFailsUntilBillingIsReadyThenPlayRefusesIt() throws Exception {
        StoreFront.getInstance().purchase("remove_ads");
        // Before billing is ready, a purchase fails at once, before this line, with
        // STORE_NOT_INITIALIZED and code -1.
        assertEquals(Arrays.asList("failed remove_ads STORE_NOT_INITIALIZED -1"), events);

        awaitBillingReady();
        events.clear();
        StoreFront.getInstance().purchase("coins_500");
        MainLooper.runUntil(() -> !events.isEmpty());
        // Once billing is ready, PlayBillingService refuses the buy request, and the failure
        // reaches the listener as UNKNOWN with code 101.
        assertEquals(Arrays.asList("failed coins_500 UNKNOWN 101"), events);
    }

    @Test
    public void refusedReceiptGivesServerErrorAndConsumesNothing() throws Exception {
        play.own("inapp", "coins_500", "order-1", "token-1");
        awaitBillingReady();
        // One owned item while the server refuses receipts gives two events: one processing
        // failure carrying the server's error text, and the finished event.
        restore(2);

        assertEquals(new HashSet<>(Arrays.asList("restored true", "processingFailed coins_500 SERVER_ERROR "
                + "Receipt refused: the store stand-in has sold nothing.")), new HashSet<>(events));
        // A purchase whose receipt was refused is left unconsumed.
        assertTrue(play.consumedTokens.isEmpty());
        // The validate body nests JSON inside strings three levels deep. The body's receipt string
        // holds Store, TransactionID and Payload; Payload holds the signature and the purchase
        // data string, whose purchaseToken matches what own() recorded.
        JsonObject receipt = json(json(server.lastBody).get("receipt").getAsString());
        assertEquals("google", receipt.get("Store").getAsString());
        assertEquals("order-1", receipt.get("TransactionID").getAsString());
        JsonObject payload = json(receipt.get("Payload").getAsString());
        assertEquals("unsigned", payload.get("signature").getAsString());
        assertEquals("token-1", json(payload.get("json").getAsString()).get("purchaseToken").getAsString());
    }

    @Test
    public void restoreReplaysOwnedItemsAndConsumesOnlyAcceptedConsumable() throws Exception {
        play.own("inapp", "coins_500", "order-1", "token-1");
        play.own("inapp", "remove_ads", "order-2", "token-2");
        play.own("subs", "vip_monthly", "order-3", "token-3");
        server.acceptPurchases(true);
        awaitBillingReady();
        // Three owned items (two inapp, one subs) with receipts accepted give three restored
        // successes plus the finished event.
        restore(4);

        assertEquals(new HashSet<>(Arrays.asList("restored true",
                "successful coins_500 order-1 true",
                "successful remove_ads order-2 true",
                "successful vip_monthly order-3 true")), new HashSet<>(events));
        // Only coins_500, whose purchaseType in the manifest is consumable, is consumed;
        // remove_ads and vip_monthly stay owned even though their receipts were accepted too.
        assertEquals(Arrays.asList("token-1"), play.consumedTokens);
    }

    @Test
    public void purchaseWithoutReceiptFailsUnknown() {
        IAP iap = new IAP();
        // A separate IAP bound to the shared StoreFront and given empty manifest data, so its
        // failures reach the listener set in setUp without any billing connection.
        iap.initialize(StoreFront.getInstance(), new StoreFrontManifestData());
        // A purchase callback with a null receipt fails as UNKNOWN with code -1 instead of going
        // on to validation.
        iap.onProductPurchased("remove_ads", null);
        iap.destroy();
        assertEquals(Arrays.asList("failed remove_ads UNKNOWN -1"), events);
    }

    @Test
    public void billingErrorCodesMapToFailReasons() {
        IAP iap = new IAP();
        iap.initialize(StoreFront.getInstance(), new StoreFrontManifestData());
        // The expected list pairs these codes in order: 1 gives USER_CANCELLED, 2 and 3 give
        // PURCHASING_UNAVAILABLE, 4 gives PRODUCT_UNAVAILABLE, 102 gives SIGNATURE_INVALID, and
        // 101, 110 and 6 fall through to UNKNOWN. The sku comes out null every time.
        int[] codes = {1, 2, 3, 4, 102, 101, 110, 6};
        for (int code : codes) {
            iap.onBillingError(code, null);
        }
        iap.destroy();
        assertEquals(Arrays.asList("failed null USER_CANCELLED 1", "failed null PURCHASING_UNAVAILABLE 2",
                "failed null PURCHASING_UNAVAILABLE 3", "failed null PRODUCT_UNAVAILABLE 4",
                "failed null SIGNATURE_INVALID 102", "failed null UNKNOWN 101",
                "failed null UNKNOWN 110", "failed null UNKNOWN 6"), events);
    }
}
