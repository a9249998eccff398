/*
 * StoreFront logs each result first and then calls the matching method only if a listener is set.
 * Results that arrive before setListener are only logged.
 */
package com.ralvidor.darkmatter.storefront;

/**
 * The game's receiver of store results.
 */
public interface IStoreFrontListener {
    /**
     * StoreFront.purchase sends errorCode -1 together with STORE_NOT_INITIALIZED when no IAP
     * exists yet.
     */
    void transactionFailed(String productSKU, FailReason reason, int errorCode, String message);

    void purchaseProcessingFailed(String productSKU, FailReason reason, String message);

    void purchaseSuccessful(String productSKU, String transactionID, boolean wasRestored);

    void restorePurchaseProcessingFinished(boolean succeeded);
}
