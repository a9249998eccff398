/*
 * A singleton that rebuilds its IAP from the manifest's storefront data each time initialize runs.
 * HiveManager calls initialize during start-up. Game calls such as purchase, restorePurchases and
 * activity results are passed on to the current IAP. Results come back through the package-private
 * methods, which log each one and forward it to the listener if one is set. SkipBo routes activity
 * results here and calls destroy when the activity ends.
 */
package com.ralvidor.darkmatter.storefront;

import android.content.Intent;
import android.util.Log;

import com.ralvidor.darkmatter.DarkMatter;
import com.ralvidor.darkmatter.gameservice.manifest;
import com.ralvidor.darkmatter.storefront.products.ProductData;

/**
 * Singleton store: sets up IAP from the manifest's storefront data, passes the game's requests on
 * to it, and passes IAP's results on to the game's listener.
 */
public class StoreFront {
    /**
     * The manifest key under which the storefront node is looked up.
     */
    private static final String STOREFRONT_MF_KEY = "storefront";

    private static StoreFront _instance = null;

    /**
     * Starts with an empty product list, so getProductForSku returns null rather than failing
     * before initialize.
     */
    private StoreFrontManifestData _data = new StoreFrontManifestData();
    /**
     * Null until initialize. purchase and handleActivityResult check for null before using it.
     */
    private IAP _iap;
    private IStoreFrontListener _listener;

    public static StoreFront getInstance() {
        if (_instance == null) {
            _instance = new StoreFront();
        }
        return _instance;
    }

    public static void LogMessage(String message) {
        DarkMatter.Log(Log.DEBUG, "StoreFront", message, null);
    }

    public static void LogError(String message) {
        DarkMatter.Log(Log.ERROR, "StoreFront", message, null);
    }

    public void setListener(IStoreFrontListener listener) {
        _listener = listener;
    }

    public void initialize() {
        // An empty StoreFrontManifestData is passed as the default value.
        _data = manifest.getInstance().getValue(StoreFrontManifestData.class, new StoreFrontManifestData(), STOREFRONT_MF_KEY);
        // Ends the previous IAP, if any, before a new one is made, because each hive start calls
        // initialize again.
        destroy();
        _iap = new IAP();
        // Receives this StoreFront. The result methods below are package-private, so only classes
        // in this package, such as IAP, can call them.
        _iap.initialize(this, _data);
    }

    public void purchase(String productSKU) {
        if (_iap == null) {
            // The failure is reported through the listener instead of being thrown.
            transactionFailed(productSKU, FailReason.STORE_NOT_INITIALIZED, -1, "The store has not been set up yet.");
            return;
        }
        // Uses the activity that DarkMatter currently holds.
        _iap.initiatePurchase(DarkMatter.getInstance().getActivity(), productSKU);
    }

    public void restorePurchases() {
        _iap.restorePurchases();
    }

    /**
     * @return false when the store was never set up or the result is not the billing library's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Short-circuits, so _iap is never dereferenced while it is null.
        return _iap != null && _iap.handleActivityResult(requestCode, resultCode, data);
    }

    public void destroy() {
        if (_iap != null) {
            _iap.destroy();
        }
    }

    public ProductData getProductForSku(String productSKU) {
        // A linear scan where the first match wins, so with duplicate SKUs the earlier entry is
        // returned.
        for (ProductData product : _data.products) {
            if (product.sku.equals(productSKU)) {
                return product;
            }
        }
        return null;
    }

    void transactionFailed(String productSKU, FailReason reason, int errorCode, String message) {
        LogError("Transaction failed: " + productSKU + " " + reason + " (" + errorCode + ") " + message);
        if (_listener != null) {
            _listener.transactionFailed(productSKU, reason, errorCode, message);
        }
    }

    void purchaseProcessingFailed(String productSKU, FailReason reason, String message) {
        LogError("Purchase processing failed: " + productSKU + " " + reason + " " + message);
        if (_listener != null) {
            _listener.purchaseProcessingFailed(productSKU, reason, message);
        }
    }

    void purchaseSuccessful(String productSKU, String transactionID, boolean wasRestored) {
        LogMessage("Purchase successful: " + productSKU + " " + transactionID);
        if (_listener != null) {
            _listener.purchaseSuccessful(productSKU, transactionID, wasRestored);
        }
    }

    void restorePurchaseProcessingFinished(boolean succeeded) {
        LogMessage("Restore finished: " + succeeded);
        if (_listener != null) {
            _listener.restorePurchaseProcessingFinished(succeeded);
        }
    }
}
