/*
 * Exercises the manifest singleton against the loopback GameServer under Robolectric. Each test
 * starts with a fresh singleton and a new server; most tests then call preInitialize and
 * initialize before checking. Promises are settled by pumping the main looper: done returns the
 * resolved value, and rejection returns the innermost failure message. The tests cover the first
 * fetch, reuse of the saved hash and the expiry it sets, refusals before initialize and during a
 * check, recovery after failed checks, and reloading, invalidating or replacing the saved manifest
 * from outside.
 */
package com.ralvidor.darkmatter.gameservice;

import android.app.Activity;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.ralvidor.MainLooper;
import com.ralvidor.darkmatter.DarkMatter;
import com.ralvidor.darkmatter.PlayerPrefs;
import com.ralvidor.darkmatter.networking.Response;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.GameServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
    /**
     * The preference key under which the manifest stores its expiry as epoch milliseconds in a
     * string.
     */
    private static final String EXPIRY_KEY = "Ralvidor.Libraries.DarkMatter.Manifest.manifestExpiryTimestamp";
    private GameServer server;
    private manifest mf;

    @Before
    public void setUp() throws Exception {
        // Storage is marked mounted before anything touches it, because the saved manifest file
        // lives in the external cache directory, as SkipBoActivityTest's cacheManifest shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DarkMatter.getInstance().preInitialize(Robolectric.buildActivity(Activity.class).setup().get());
        startServer();
        // reset discards the singleton that an earlier test left behind, so every test begins with
        // a manifest that has not been initialized.
        manifest.reset();
        mf = manifest.getInstance();
    }

    @After
    public void tearDown() {
        // Each test starts its own server on a fresh port, so this one is stopped to free its
        // port.
        server.stop();
    }

    private void startServer() throws Exception {
        server = new GameServer();
        // The server takes whatever port is free, so GameService is pointed at it every time a
        // server starts, including the restart in failedChecksRejectAndCanRunAgain.
        GameService.getInstance().setServerURL(server.url());
    }

    private void init() {
        // Both steps must come before checkForUpdate or hasNewManifest; without them those calls
        // reject with Uninitialized.
        mf.preInitialize();
        mf.initialize();
    }

    private long expiryPeriod() {
        // Reads manifest.expiryPeriod and falls back to 0 when the key path is absent, the same
        // fallback rule the "dflt" check relies on.
        return mf.getValue(Long.class, 0L, "manifest", "expiryPeriod");
    }

    @SuppressWarnings("unchecked")
    private static <D> D done(Promise<D, Exception, Void> p) throws InterruptedException {
        MainLooper.runUntil(() -> !p.isPending());
        Object[] v = new Object[1];
        p.done(d -> v[0] = d).fail(e -> fail("rejected: " + e));
        return (D) v[0];
    }

    /**
     * Follows getCause down to the root, so assertions compare the innermost message, such as
     * Uninitialized, whatever wrapping sits around it.
     */
    private static String rejection(Promise<?, Exception, Void> p) throws InterruptedException {
        MainLooper.runUntil(() -> !p.isPending());
        assertTrue(p.isRejected());
        Throwable[] t = new Throwable[1];
        p.fail(e -> t[0] = e);
        while (t[0].getCause() != null) {
            t[0] = t[0].getCause();
        }
        return t[0].getMessage();
    }

    @Test
    public void checkForUpdateBringsManifest() throws Exception {
        init();
        // On the first check no hash is saved, so the server sends the whole manifest and success
        // is true; stubs/manifest.json gives an expiryPeriod of 86400.
        assertTrue(done(mf.checkForUpdate()).success);
        assertEquals(86400L, expiryPeriod());
        assertEquals("PLACEHOLDER_NOT_A_LICENSE_KEY", mf.getValue(String.class, "", "storefront", "androidLicenseKey"));
        assertEquals("dflt", mf.getValue(String.class, "dflt", "storefront", "missing"));
        // The server sends its timestamp in seconds, so this 3-second tolerance only holds if
        // getCurrentServerTimestamp scales it into a Date in milliseconds.
        assertTrue(Math.abs(mf.getCurrentServerTimestamp().getTime() - System.currentTimeMillis()) < 3000);
    }

    @Test
    public void secondCheckSendsSavedHashAndSetsExpiryInSeconds() throws Exception {
        init();
        done(mf.checkForUpdate());
        long now = System.currentTimeMillis();
        // The second check sends the saved hash, and the server answers new_manifest false with no
        // manifest; this resolves with success false rather than rejecting.
        Response rsp = done(mf.checkForUpdate());
        assertFalse(rsp.success);
        assertTrue(server.lastRequest, server.lastRequest.contains("saved_hash="));
        assertFalse(mf.hasManifestExpiryElapsed());
        long expiry = Long.parseLong(PlayerPrefs.GetString(EXPIRY_KEY));
        // The expiry is now plus expiryPeriod seconds in milliseconds: 86400 s gives 86 400 000
        // ms, with 5 s of slack for the round trip.
        assertTrue("expiry " + (expiry - now), Math.abs(expiry - now - 86400_000L) < 5000);
    }

    @Test
    public void callsRejectedBeforeInitializeAndWhileChecking() throws Exception {
        assertEquals("Uninitialized", rejection(mf.checkForUpdate()));
        assertEquals("Uninitialized", rejection(mf.hasNewManifest()));
        init();
        Promise<Response, Exception, Void> first = mf.checkForUpdate();
        // The first check has not settled yet, so this second call rejects at once with
        // AlreadyCheckingForUpdate.
        assertEquals("AlreadyCheckingForUpdate", rejection(mf.checkForUpdate()));
        assertTrue(done(first).success);
    }

    @Test
    public void failedChecksRejectAndCanRunAgain() throws Exception {
        JsonObject partial = new JsonObject();
        partial.addProperty("timestamp", 1);
        partial.addProperty("new_manifest", true);
        // This overload takes the request function as a lambda. Here it resolves at once with a
        // reply that has timestamp and new_manifest but no manifest or manifest_hash, which the
        // manifest rejects with ManifestResponseMissingKeys and does not keep.
        mf.initialize(DarkMatter.getInstance(), Usertypes.getInstance(), (m, u, h, b) ->
                new DeferredObject<Response, Exception, Void>().resolve(new Response(true, "", 200, "", partial)),
                GameService.getInstance());
        assertEquals("ManifestResponseMissingKeys", rejection(mf.checkForUpdate()));
        assertFalse(mf.hasManifest());

        // Re-initializing with defaults brings back the real HTTP path. With the server then
        // stopped, the check fails with whatever connection error arises; the assertion only
        // requires that the in-progress flag was not left set.
        mf.initialize();
        server.stop();
        assertNotEquals("AlreadyCheckingForUpdate", rejection(mf.checkForUpdate()));
        // The flag is cleared on failure, which is what lets the check after the restart run.
        assertFalse(mf.isCheckingForUpdate());
        startServer();
        assertTrue(done(mf.checkForUpdate()).success);
    }

    @Test
    public void hasNewManifestAnswersTrueThenFalse() throws Exception {
        init();
        // Nothing has been saved yet, so the hasnew endpoint reports a new manifest; once
        // checkForUpdate has saved the hash, it reports false.
        assertTrue(done(mf.hasNewManifest()));
        done(mf.checkForUpdate());
        assertFalse(done(mf.hasNewManifest()));
    }

    @Test
    public void savedManifestReloadsAndInvalidateAndExternalSet() throws Exception {
        init();
        done(mf.checkForUpdate());
        manifest.reset();
        mf = manifest.getInstance();
        // After reset, preInitialize alone reloads the saved manifest from the cache, so
        // expiryPeriod reads 86400 before initialize, and the next check sends the saved hash and
        // gets success false.
        mf.preInitialize();
        assertEquals(86400L, expiryPeriod());
        mf.initialize();
        assertFalse(done(mf.checkForUpdate()).success);

        // invalidate forgets the hash: the cache is skipped on load and no saved_hash is sent
        mf.invalidateManifest();
        manifest.reset();
        mf = manifest.getInstance();
        init();
        assertFalse(mf.hasManifest());
        assertTrue(done(mf.checkForUpdate()).success);
        assertFalse(server.lastRequest.contains("saved_hash"));

        // an external manifest replaces the values, clears the hash; bad JSON keeps it
        mf.externallySetManifest("{\"manifest\":{\"expiryPeriod\":7}}");
        mf.externallySetManifest("[1]");
        // A value of 7 shows that the first call took effect and the array, which is not a JSON
        // object, changed nothing.
        assertEquals(7L, expiryPeriod());
        assertTrue(done(mf.checkForUpdate()).success);
        assertFalse(server.lastRequest.contains("saved_hash"));
    }
}
