package com.ralvidor.darkmatter.gameservice;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ralvidor.darkmatter.AndroidFileUtilities;
import com.ralvidor.darkmatter.DarkMatter;
import com.ralvidor.darkmatter.DarkMatterErrorCode;
import com.ralvidor.darkmatter.DarkMatterErrorService;
import com.ralvidor.darkmatter.IDarkMatter;
import com.ralvidor.darkmatter.NativeUtilities;
import com.ralvidor.darkmatter.PlayerPrefs;
import com.ralvidor.darkmatter.networking.INetworkManager;
import com.ralvidor.darkmatter.networking.NetworkManager;
import com.ralvidor.darkmatter.networking.Response;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.DonePipe;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * Singleton manifest handler.
 *
 * Used to load, cache and update the game service manifest.
 */
public class manifest implements IManifest {

    private static manifest _instance = null;

    private static final Charset MANIFEST_FILE_CHARSET = Charset.forName("UTF-8");
    /**
     * In seconds, like manifest.expiryPeriod, for which it is the fallback; updateManifestExpiry
     * scales it to milliseconds.
     */
    private static final long MANIFEST_EXPIRY_PERIOD_DEFAULT = 604800;
    /* saved data */
    private static final String LAST_CHECK_TIME_PREFS_KEY = "Ralvidor.Libraries.DarkMatter.Manifest.timeOfLastCheck";
    private static final String LAST_SERVER_TIME_PREFS_KEY = "Ralvidor.Libraries.DarkMatter.Manifest.lastServerTimestamp";
    private static final String MANIFEST_EXPIRY_PREFS_KEY = "Ralvidor.Libraries.DarkMatter.Manifest.manifestExpiryTimestamp";
    private static final String MANIFEST_HASH_PREFS_KEY = "Ralvidor.Libraries.DarkMatter.Manifest.Hash";
    private static final String MANIFEST_SAVEFILE = "darkmatter_manifest.dat";

    // incoming values.
    private static final String MANIFEST_HASH_MF_KEY = "manifest_hash";
    private static final String MANIFEST_MF_KEY = "manifest";
    private static final String MANIFEST_MF_EXPIRY_PERIOD_KEY = "expiryPeriod";
    private static final String NEW_MANIFEST_MF_KEY = "new_manifest";
    private static final String TIMESTAMP_MF_KEY = "timestamp";
    private static final String QA_MF_KEY = "qa";
    private static final String MID_MF_KEY = "mid";
    private static final String USERTYPES_MF_KEY = "usertypes";
    private static final String PID_MF_KEY = "pid";

    private static final String MANIFEST_BASE_GET_URL = "/manifest/";
    private static final String MANIFEST_HAS_NEW_URL = "hasnew/";

    private static final String CHECK_FOR_UPDATE_NEW_MANIFEST = "The manifest has been updated";
    private static final String CHECK_FOR_UPDATE_NO_UPDATE_REQUIRED = "No manifest update required";
    private static final int MILLIS_PER_SECOND = 1000;

    private IDarkMatter _darkMatter = null;
    private IUsertypes _usertypes = null;
    private INetworkManager _networkManager = null;
    private IGameService _gameService = null;

    private Date _lastServerTimestamp = null;
    private Date _timeOfLastCheck = null;
    private Date _manifestExpiryTime = null;
    private long _manifestExpiryPeriod = MANIFEST_EXPIRY_PERIOD_DEFAULT;

    /* concurrency */
    private boolean _checkingForUpdate;

    private String _localManifestHash;
    private JsonObject _localManifest = new JsonObject();

    /** private constructor */
    private manifest()
    {
    }

    public static manifest getInstance() {
        if(_instance == null) {
            _instance  = new manifest();
        }
        return _instance;
    }

    public static void reset()
    {
        // The next getInstance builds a fresh instance with no loaded state.
        _instance = null;
    }

    private boolean _initialized;
    public boolean isInitialized()
    {
        return _initialized;
    }

    public boolean hasManifest()
    {
        // True only for a non-empty manifest object.
        return( _localManifest != null && _localManifest.size() != 0);
    }

    public boolean isCheckingForUpdate()
    {
        return _checkingForUpdate;
    }

    public Date getTimeOfLastCheck()
    {
        return _timeOfLastCheck;
    }

    public Date getLastServerTimestamp()
    {
        return _lastServerTimestamp;
    }

    /**
     * returns the latest known server timestamp adjusted by the time elapsed since the last server check
     * @return the estimated current server timestamp, or null if it cannot be determined
     */
    public Date getCurrentServerTimestamp()
    {
        /*
            variables:
                srvTS: the server's last known timestamp  (see _lastServerTimestamp)
                srvTD: the time (in milliseconds) elapsed (to the local clock) since the last successful server check (see _timeOfLastCheck)
                currentLocalTS: the current client side timestamp

            We can use the following formula to calculate our current server timestamp:
                currSrvTS =  srvTS + srvTD     and   srvTD = currentLocalTS - _timeOfLastCheck
         */
        Date srvTS = null;  
        if(_timeOfLastCheck != null && _lastServerTimestamp != null) {
            long currLocalTimeMS = new Date().getTime();
            long srvTDms = currLocalTimeMS - _timeOfLastCheck.getTime();
            // A negative difference means the local clock went back since the last check, so null
            // is returned rather than a guess. Example: server time 1,000,000 ms and a check 5,000
            // ms ago give 1,005,000 ms.
            if(srvTDms >=0) {

                srvTS = new Date(_lastServerTimestamp.getTime() + srvTDms);

            }


        }
        return srvTS;
    }

    public void preInitialize()
    {
        // Loads the cached manifest before initialize, so initialize's updateValuesFromManifest
        // reads the cached expiryPeriod.
        loadManifest();
    }

    public void initialize()
    {
        this.initialize(DarkMatter.getInstance(), Usertypes.getInstance(), NetworkManager.getInstance(), GameService.getInstance());
    }

    /**
     * Initialize the handler
     */
    @Override
    public void initialize(IDarkMatter dm, IUsertypes ut, INetworkManager nt, IGameService gs)
    {
        if(dm == null
                || ut == null
                || nt == null
                || gs == null)
        {
            // All four dependencies are required; nothing is assigned if any is null.
            throw DarkMatterErrorService.getInstance().error(DarkMatterErrorCode.DependenciesNull.toString());
        }

        _darkMatter = dm;
        _usertypes = ut;
        _networkManager = nt;
        _gameService = gs;

        // Usertypes are initialized before the manifest values are applied.
        _usertypes.initialize();

        // Applies expiryPeriod from the cached manifest, or the default if none was loaded.
        this.updateValuesFromManifest(this);

        // Set last, so methods that check _initialized never run against unassigned dependencies.
        _initialized = true;
    }

    /**
     * Forget the stored manifest hash.
     */
    public void invalidateManifest()
    {
        DarkMatter.Log(Log.WARN, "Manifest.invalidateManifest", "", null);
        _localManifestHash = null;
        // Without a stored hash, the next request sends no saved_hash, and loadManifest skips the
        // cached file.
        PlayerPrefs.DeleteKey(MANIFEST_HASH_PREFS_KEY);
    }

    /**
     * Get a manifest value as T. The manifest value is specified by a Class, or type T, and
     * by the path of keys to that value. The client can place their default values in the code
     * this will allow them to quickly identify what the default was so it can be simulated
     * when the server is down.
     *
     * @param clazz    the object class of the expected return value.
     * @param defaultValue the value to use if no manifest element was found at the provided key path.
     * @param keys     the array of keys used to identify the object the user wants to retrieve.
     * @return the object of class 'clazz' we found at the location identified by 'keys' argument array.
     */
    @Override
    public <T> T getValue(Class<T> clazz, T defaultValue, String... keys) {
        return getValue(clazz, null, defaultValue, keys);
    }

    /**
     * Get a manifest value as T. The manifest value is specified by a type definition, or type T,
     * and by the path of keys to that value. The client can place their default values in the code
     * this will allow them to quickly identify what the default was so it can be simulated
     * when the server is down.
     *
     * @param type         the TypeToken object that defines the kind of object to return.
     * @param defaultValue the value to use if no manifest element was found at the provided key path.
     * @param keys         the array of keys used to identify the object the user wants to retrieve.
     * @return the object of type 'type' we found at the location identified by 'keys' argument array.
     */
    @Override
    public <T> T getValue(Type type, T defaultValue, String... keys) {
        return getValue(null, type, defaultValue, keys);
    }

    private <T> T getValue(Class<T> clazz, Type type, T defaultValue, String[] keys) {
        Object retval = null;
        try {
            JsonObject tier = _localManifest;
            boolean badKeys = false;
            // Every key but the last must name a nested object. A missing key stops the walk. A
            // non-object value makes getAsJsonObject throw, and the catch returns defaultValue.
            for (int i = 0; i < keys.length - 1; i++) {
                if (tier.has(keys[i])) {
                    tier = tier.getAsJsonObject(keys[i]);
                } else {
                    badKeys = true;
                    break;
                }
            }
            // An empty keys array makes keys[-1] throw here, which also falls back to
            // defaultValue.
            if (!badKeys && tier.has(keys[keys.length - 1])) {
                String k = keys[keys.length - 1];
                if (clazz != null) {
                    retval = DarkMatter.gson().fromJson(tier.get(k), clazz);
                } else {
                    retval = DarkMatter.gson().fromJson(tier.get(k), type);
                }
            }
        } catch (Exception e) {

            DarkMatter.Log(Log.ERROR, "Manifest.getValue", "Exception when looking for value.", e);
            retval = defaultValue;
        }
        // A missing node or a JSON null yields null. It becomes defaultValue unless that is also
        // null, in which case null is returned.
        if (retval == null && defaultValue != null) {
            DarkMatter.Log(Log.INFO, "Manifest.getValue", "did not find manifest node returning default.", null);
            retval = defaultValue;
        }
        return (T) retval;
    }

    /**
     * Starts a manifest update unless one is already in progress.
     * @return a promise resolved with the update result.
     */
    @Override
    public Promise<Response, Exception, Void> checkForUpdate()
    {
        DarkMatter.Log(Log.DEBUG, "Manifest.checkForUpdate", "", null);
        Promise<Response, Exception, Void> promise;
        if(!_initialized) {
            promise =  new DeferredObject<Response, Exception, Void>().reject(DarkMatterErrorService.getInstance().error(DarkMatterErrorCode.Uninitialized.toString()));
        } else if(!_checkingForUpdate) {
            _checkingForUpdate = true;
            DarkMatter.Log(Log.DEBUG, "Manifest.checkForUpdate - started.", "", null);

            promise = updateManifest();

        } else {
            promise =  new DeferredObject<Response, Exception, Void>().reject(DarkMatterErrorService.getInstance().error(DarkMatterErrorCode.AlreadyCheckingForUpdate.toString()));
        }
        return promise;

    }

    @Override
    public Promise<Boolean, Exception, Void> hasNewManifest()
    {
        Deferred<Boolean, Exception, Void> deferred;
        if(!_initialized) {
            deferred = new DeferredObject<Boolean, Exception, Void>().reject(DarkMatterErrorService.getInstance().error(
                    DarkMatterErrorCode.Uninitialized.toString()));
        } else {
            final Deferred<Boolean, Exception, Void> newManifest =  new DeferredObject<>();
            deferred = newManifest;
        String url = requestURL(MANIFEST_BASE_GET_URL, MANIFEST_HAS_NEW_URL);
        GameServiceRequest request = new GameServiceRequest(0, url, null, true, _networkManager, _gameService);
        Promise<Response, Exception, Void> promise = request.send();
        promise.fail(new FailCallback<Exception>() {

            @Override
            public void onFail(Exception err) {
                newManifest.reject(DarkMatterErrorService.getInstance().error(err));
            }
        }).done(new DoneCallback<Response>() {

            @Override
            public void onDone(Response rsp) {
                // The promise resolves only for a successful response that carries new_manifest;
                // any other response rejects. This call does not touch _checkingForUpdate.
                if (rsp.success && rsp.data != null && rsp.data.has(NEW_MANIFEST_MF_KEY)) {
                    newManifest.resolve(rsp.data.get(NEW_MANIFEST_MF_KEY).getAsBoolean());
                } else {
                    newManifest.reject(DarkMatterErrorService.getInstance().error(DarkMatterErrorCode.UnableToHandleManifestResponse.toString()));
                }
            }


        });
        }
        return deferred;
    }

    /**
     * Requests the manifest from the server and applies it if a new one was sent.
     * @return a promise resolved with a response describing whether the manifest changed.
     */
    public Promise<Response, Exception, Void> updateManifest()
    {
        if(!_initialized) {
            return new DeferredObject<Response, Exception, Void>().reject(DarkMatterErrorService.getInstance().error(DarkMatterErrorCode.Uninitialized.toString()));
        } else {
            final Deferred<Response, Exception, Void> deferred =  new DeferredObject<>();
            final String url = requestURL(MANIFEST_BASE_GET_URL, "");
            GameServiceRequest request = new GameServiceRequest(0, url, null, true, _networkManager, _gameService);
            Promise<Response, Exception, Void> promise = request.send();
            promise.then(new DonePipe<Response, Boolean, Exception, Void>() {

                @Override
                public Promise<Boolean, Exception, Void> pipeDone(Response rsp) {
                    return handleResponse(rsp);
                }
            }).then(new DonePipe<Boolean, Response, Exception, Void>() {

                @Override
                public Promise<Response, Exception, Void> pipeDone(Boolean newManifest) {
                    // Recorded right after handleResponse stored the new server timestamp, so
                    // getCurrentServerTimestamp measures elapsed time from the same moment.
                    updateTimeOfLastCheck();
                    if (newManifest) {
                        // Persists the server timestamp, hash and file only when a new manifest
                        // came; otherwise only the check time and expiry are saved.
                        saveManifest();
                        // Re-reads expiryPeriod from the manifest just stored by handleResponse.
                        updateValuesFromManifest(manifest.this);
                    }
                    // Runs after updateValuesFromManifest so a newly received expiryPeriod takes
                    // effect in this same check. It also runs when no new manifest came.
                    updateManifestExpiry();
                    Response rsp = new Response(newManifest, newManifest ? CHECK_FOR_UPDATE_NEW_MANIFEST : CHECK_FOR_UPDATE_NO_UPDATE_REQUIRED, null, null,
                            newManifest ? _localManifest : null);
                    return deferred.resolve(rsp);
                }


            }).fail(new FailCallback<Exception>() {

                @Override
                public void onFail(Exception err) {
                    // requestURL always inserts '?', so indexOf is never -1 here. The log keeps
                    // only the path and drops the query with hash and userID.
                    DarkMatter.Log(Log.ERROR, "Manifest", "Failed to download manifest at url: " + url.substring(0, url.indexOf('?')), err);
                    deferred.reject(DarkMatterErrorService.getInstance().error(err));
                    // Reached when the request fails or handleResponse rejects, so the flag never
                    // stays set after a failed check.
                    _checkingForUpdate = false;
                }
            }).done(new DoneCallback<Response>() {

                @Override
                public void onDone(Response result) {
                    // Clears the flag after a successful check; together with the fail callback
                    // this covers both outcomes.
                    _checkingForUpdate = false;
                }
            });
            return deferred;
        }
    }

    /**
     * This method is the callback handler for the response
     * we recieved from the manifest request.
     * @param response
     */
    private Promise<Boolean, Exception, Void> handleResponse(Response response)
    {
        DarkMatter.Log(Log.DEBUG, "Manifest.handleResponse", "", null);
        Deferred<Boolean, Exception, Void> deferred;
        if(response.data == null) {
            deferred = new DeferredObject<Boolean, Exception, Void>().reject(DarkMatterErrorService.getInstance().error(DarkMatterErrorCode.UnableToHandleManifestResponse.toString()));
        } else if(!response.data.has(TIMESTAMP_MF_KEY)
                || !response.data.has(NEW_MANIFEST_MF_KEY)
                || (response.data.get(NEW_MANIFEST_MF_KEY).getAsBoolean()
                    && (!response.data.has(MANIFEST_MF_KEY)
                        || !response.data.has(MANIFEST_HASH_MF_KEY)))){
            deferred = new DeferredObject<Boolean, Exception, Void>().reject(DarkMatterErrorService.getInstance().error(DarkMatterErrorCode.ManifestResponseMissingKeys.toString()));
        } else {
            long serverTS = response.data.get(TIMESTAMP_MF_KEY).getAsLong();

            // the server sends its timestamp in seconds
            _lastServerTimestamp = new Date( MILLIS_PER_SECOND* serverTS);

            if (response.data.get(NEW_MANIFEST_MF_KEY).getAsBoolean()) {
                _localManifestHash = response.data.get(MANIFEST_HASH_MF_KEY).getAsString();
                _localManifest = response.data.get(MANIFEST_MF_KEY).getAsJsonObject();
            }
            if (response.data.has(PID_MF_KEY)) {
                String platformID = response.data.get(PID_MF_KEY).getAsString();
                if (!NativeUtilities.isNullOrEmpty(platformID)) {
                    _darkMatter.setPlatformID(platformID);
                    DarkMatter.Log(Log.VERBOSE, "Manifest.handleResponse", "platformID : " + platformID, null);
                }
            }
            if (response.data.has(USERTYPES_MF_KEY)) {
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                List<String> usertypeCurrent = DarkMatter.gson().fromJson(response.data.get(USERTYPES_MF_KEY), listType);
                // An empty or null list leaves the current server user types unchanged.
                if (usertypeCurrent != null && usertypeCurrent.size() > 0) {
                    _usertypes.setServerUserTypes(usertypeCurrent);
                    DarkMatter.Log(Log.VERBOSE, "Manifest.handleResponse", "usertypes : " + Arrays.toString(usertypeCurrent.toArray()), null);
                }
            }
            // Runs after _localManifest may have been replaced, so usertypes read the newest
            // manifest. It runs whether or not a new manifest arrived.
            _usertypes.updateValuesFromManifest(this);
            deferred = new DeferredObject<Boolean, Exception, Void>().resolve(response.data.get(NEW_MANIFEST_MF_KEY).getAsBoolean());
        }

        return deferred;
    }

    /**
     * apply all the add-ons to the url
     * @param base the base request path
     * @param prefix the path segment appended after the game version
     * @return the full request url
     */
    private String requestURL(String base, String prefix)
    {
        String baseUrl = base + _darkMatter.getGameToken() + "/" + _darkMatter.getGameVersion() + "/" + prefix + "?";
        boolean first = true;
        for(String sdkver : _darkMatter.getSDKVersions())
        {

            try {
                // first keeps the separator off the first sdkvers[] entry.
                baseUrl += (first ? "" : "&");
                baseUrl += "sdkvers[]=" + URLEncoder.encode(sdkver, "UTF-8");
                first = false;
            } catch (UnsupportedEncodingException uee) {
                DarkMatter.Log(Log.ERROR, "Manifest.requestURL", "Could not encode sdkver: " + sdkver, uee);
            }

        }

        // now append the current hash if we have one
        if(!NativeUtilities.isNullOrEmpty(_localManifestHash))
        {
            // The hash is sent so the server can compare it with its current manifest.
            baseUrl += "&saved_hash=" + _localManifestHash;
        }

        if(!NativeUtilities.isNullOrEmpty(_darkMatter.getUserID())) {
            baseUrl += "&userID=" + _darkMatter.getUserID();
        }


        // Usertypes add their own query parameters last.
        return _usertypes.addUsertypesToRequestURL(baseUrl);
    }
    /**
     * Load the manifest data from the data cache.
     */
    private void loadManifest()
    {
        DarkMatter.Log(Log.DEBUG, "Manifest.loadManifest", "", null);

        String localHash = null;
        JsonObject localManifest = null;

        if(PlayerPrefs.HasKey(LAST_CHECK_TIME_PREFS_KEY))
        {
            _timeOfLastCheck = new Date(Long.parseLong(PlayerPrefs.GetString(LAST_CHECK_TIME_PREFS_KEY)));
        }

        if(PlayerPrefs.HasKey(LAST_SERVER_TIME_PREFS_KEY))
        {
            _lastServerTimestamp = new Date(Long.parseLong(PlayerPrefs.GetString(LAST_SERVER_TIME_PREFS_KEY)));
        }

        if(PlayerPrefs.HasKey(MANIFEST_EXPIRY_PREFS_KEY)){
            _manifestExpiryTime = new Date(Long.parseLong(PlayerPrefs.GetString(MANIFEST_EXPIRY_PREFS_KEY)));
        } else {
            // With no stored expiry, the period starts now. Before initialize it uses the default
            // period, because updateValuesFromManifest has not run yet.
            updateManifestExpiry();
        }

        if(PlayerPrefs.HasKey(MANIFEST_HASH_PREFS_KEY))
        {
            // if we have one, we should have the other.
            localHash = PlayerPrefs.GetString(MANIFEST_HASH_PREFS_KEY);

            String jsonString = null;
            DarkMatter.Log(Log.DEBUG, "Manifest.loadManifest", "attempting to load previously saved manifest file.", null);

            byte[] data = AndroidFileUtilities.getBytesFromCacheFile(MANIFEST_SAVEFILE);
            if(data != null)
            {
                DarkMatter.Log(Log.DEBUG, "Manifest.loadManifest", "building manifest json string.", null);
                jsonString = new String(data, MANIFEST_FILE_CHARSET);
            } else {
                DarkMatter.Log(Log.INFO, "Manifest.loadManifest", "No locally saved manifest.", null);
            }

            if(jsonString != null) {
                DarkMatter.Log(Log.DEBUG, "Manifest.loadManifest", "building manifest hashmap.", null);

                try {
                    JsonParser parser = new JsonParser();
                    // A parse failure leaves localManifest null, so neither the hash nor the
                    // manifest is replaced.
                    localManifest = parser.parse(jsonString).getAsJsonObject();
                } catch(Exception e)
                {
                    DarkMatter.Log(Log.ERROR, "Manifest.loadManifest", "failed parsing saved manifest string.", e);
                }
            }

        }

        // The hash is adopted only together with a parsed file, so requestURL never sends a
        // saved_hash for a manifest that did not load.
        if(localManifest != null)
        {
            _localManifestHash = localHash;
            _localManifest = localManifest;
        }
    }

    /**
     * Save the server timestamp and hash to prefs and write the manifest file.
     */
    private void saveManifest()
    {
        DarkMatter.Log(Log.DEBUG, "Manifest.saveManifest", "", null);

        // manage the saved values.
        if(_lastServerTimestamp != null) {
            PlayerPrefs.SetString(LAST_SERVER_TIME_PREFS_KEY, Long.toString(_lastServerTimestamp.getTime()));
        }

        // An empty hash, as left by externallySetManifest, is not persisted.
        if(!NativeUtilities.isNullOrEmpty(_localManifestHash)) {
            PlayerPrefs.SetString(MANIFEST_HASH_PREFS_KEY, _localManifestHash);
        }


        // manage the file.
        if(_localManifest != null
                && _localManifest.size() != 0 )
        {
            // Nothing is written when external storage is not writable; the prefs written above
            // are kept either way.
            if(AndroidFileUtilities.isExternalStorageWritable()) {
                String jsonManifest = DarkMatter.gson().toJson(_localManifest);
                byte[] byteData = jsonManifest.getBytes(MANIFEST_FILE_CHARSET);

                DarkMatter.Log(Log.DEBUG, "Manifest.saveManifest", " attempting manifest file write.", null);
                boolean success = AndroidFileUtilities.writeBytesToCacheFile(MANIFEST_SAVEFILE, byteData);
                if (!success) {
                    DarkMatter.Log(Log.WARN, "Manifest.saveManifest", "Failed to save to Manifest file.", null);
                }
            }


        }
    }

    /**
     * This keeps record of when we last checked the server for updates.
     */
    private void updateTimeOfLastCheck()
    {
        _timeOfLastCheck = new Date();
        PlayerPrefs.SetString(LAST_CHECK_TIME_PREFS_KEY, Long.toString(_timeOfLastCheck.getTime()));
    }

    /**
     * The manifest has an expiry period. After this period is up, the manifest will need
     * to make a request to the server to make sure it is up to date.
     */
    private void updateManifestExpiry()
    {
        // _manifestExpiryPeriod is in seconds and is scaled to milliseconds. With the default,
        // a check at 10,000 ms gives an expiry of 604,810,000 ms.
        _manifestExpiryTime = new Date(new Date().getTime() + _manifestExpiryPeriod * MILLIS_PER_SECOND);
        PlayerPrefs.SetString(MANIFEST_EXPIRY_PREFS_KEY, Long.toString(_manifestExpiryTime.getTime()));
    }


    /**
     * updates all values from current manifest.
     *
     * @param source the manifest that holds the data.
     */
    private void updateValuesFromManifest(manifest source)
    {
        DarkMatter.Log(Log.DEBUG, "Manifest.updateValuesFromManifest:", "", null);

        _manifestExpiryPeriod = source.getValue(Long.class, MANIFEST_EXPIRY_PERIOD_DEFAULT, MANIFEST_MF_KEY, MANIFEST_MF_EXPIRY_PERIOD_KEY);
    }

    @Override
    public boolean hasManifestExpiryElapsed()
    {
        // Null only before any expiry has been set; loadManifest always sets one, so after
        // preInitialize this is true once the current time reaches the stored expiry.
        return(_manifestExpiryTime != null && new Date().getTime() - _manifestExpiryTime.getTime() >= 0);
    }

    /**
     * This is method allows a platform specific layer to send in the manifest that it pulled down,
     * so that an application does not need to call checkForUpdate.
     */
    public void externallySetManifest(String manifest) {
        DarkMatter.Log(Log.DEBUG, "Manifest.externallySetManifest adding - ", manifest, null);

        if(!NativeUtilities.isNullOrEmpty(manifest))
        {
            // An empty hash keeps requestURL from sending saved_hash and keeps saveManifest from
            // storing a hash. It is cleared even if parsing below fails, and in that case the
            // previous manifest stays.
            _localManifestHash = "";
            // we do *not* call updateManifest here
            try {
                JsonParser parser = new JsonParser();
                // updateValuesFromManifest is not called, so _manifestExpiryPeriod keeps its
                // earlier value.
                _localManifest = parser.parse(manifest).getAsJsonObject();
            } catch (Exception e) {
                DarkMatter.Log(Log.ERROR, "Manifest.externallySetManifest", "error : " + e.getMessage(), e);
            }
        }
    }
}
