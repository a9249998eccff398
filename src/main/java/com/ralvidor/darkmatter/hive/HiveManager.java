/*
 * Runs start-up in a fixed order. It checks the manifest when there is none or it has expired,
 * then initializes StoreFront. Progress goes to listeners as 0.5 before the store and 1.0 after
 * it, followed by completion. The _completed flag lets a listener added later be told at once.
 * Both paths lead to initializeStore, which runs only after any manifest check has settled.
 */
package com.ralvidor.darkmatter.hive;

import android.util.Log;

import com.ralvidor.darkmatter.DarkMatter;
import com.ralvidor.darkmatter.gameservice.manifest;
import com.ralvidor.darkmatter.networking.Response;
import com.ralvidor.darkmatter.storefront.StoreFront;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Promise;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs DarkMatter's start-up steps in order: the manifest check, then the store. It reports the
 * progress after each step and then the completion.
 */
public class HiveManager {
    /**
     * Progress is stepsDone / STEP_COUNT: 1 gives 0.5 and 2 gives 1.0.
     */
    private static final int STEP_COUNT = 2;

    private static HiveManager _instance = null;

    /**
     * Listeners are kept for the whole life of the singleton; nothing here removes them.
     */
    private final List<IHiveInitializationListener> _listeners = new ArrayList<>();
    private boolean _completed;

    public static HiveManager getInstance() {
        if (_instance == null) {
            _instance = new HiveManager();
        }
        return _instance;
    }

    /**
     * A listener added after the hive completed is told at once.
     */
    public void addHiveListener(IHiveInitializationListener listener) {
        // The listener stays registered, so any later start also tells it about completion.
        _listeners.add(listener);
        if (_completed) {
            listener.hiveInitializationComplete();
        }
    }

    public void start() {
        // Cleared so that, during a rerun, listeners added wait for the new completion.
        _completed = false;
        manifest mf = manifest.getInstance();
        // The network is skipped when a manifest exists and has not expired.
        if (!mf.hasManifest() || mf.hasManifestExpiryElapsed()) {
            // A failed check still goes on, on the cached manifest.
            mf.checkForUpdate().always(new AlwaysCallback<Response, Exception>() {
                @Override
                public void onAlways(Promise.State state, Response resolved, Exception rejected) {
                    // state is RESOLVED or REJECTED. The store starts either way.
                    DarkMatter.Log(Log.DEBUG, "HiveManager", "Manifest check " + state, null);
                    initializeStore();
                }
            });
        } else {
            initializeStore();
        }
    }

    private void initializeStore() {
        // The 0.5 report goes out before the store is initialized.
        reportProgress(1);
        StoreFront.getInstance().initialize();
        reportProgress(2);
        _completed = true;
        // Iterating over a copy lets a callback add listeners without a
        // ConcurrentModificationException.
        for (IHiveInitializationListener listener : new ArrayList<>(_listeners)) {
            listener.hiveInitializationComplete();
        }
    }

    private void reportProgress(int stepsDone) {
        for (IHiveInitializationListener listener : new ArrayList<>(_listeners)) {
            // The float cast comes first. Without it, integer division would turn 1/2 into 0.
            listener.hiveProcessesProgress((float) stepsDone / STEP_COUNT);
        }
    }
}
