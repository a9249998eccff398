/*
 * Runs in-app purchases through a BillingProcessor and verifies each receipt with the game service
 * before reporting to the StoreFront. initialize creates and starts the processor, and
 * onBillingInitialized then decides whether purchases may begin. initiatePurchase records the
 * pending SKU so that later library callbacks can report against it. Every purchase the library
 * reports, fresh or replayed by restorePurchases, goes through onProductPurchased to server
 * verification. The m_isRestoring flag, shared between the restore loop and onProductPurchased,
 * marks replayed purchases as restored.
 */
package com.ralvidor.darkmatter.storefront;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.ralvidor.darkmatter.DarkMatter;
import com.ralvidor.darkmatter.gameservice.GameServiceRequest;
import com.ralvidor.darkmatter.networking.Response;
import com.ralvidor.darkmatter.storefront.products.ProductData;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class IAP implements BillingProcessor.IBillingHandler {
    private static final String VERIFY_RECEIPT_ENDPOINT = "/purchase/validate";

    private static final String API_VERSION = "1.0.0";

    private static final String ISVALID_KEY = "isValid";
    private static final String ERROR_KEY = "error";

    private StoreFront m_storefront;
    private BillingProcessor m_bp;
    /**
     * Set by initiatePurchase and cleared on the failure paths; onBillingError reads it because
     * that callback carries no SKU of its own.
     */
    private String m_purchasingProductSKU;
    /**
     * Stays false until onBillingInitialized confirms billing support, so initiatePurchase rejects
     * any request made before then.
     */
    private boolean isReadyForPurchases;
    /**
     * True only while restorePurchases replays owned items, which lets onProductPurchased tag the
     * resulting verifications as restored.
     */
    private boolean m_isRestoring;

    public void initialize(StoreFront sf, StoreFrontManifestData data) {
        m_storefront = sf;
        String licenseKey = data.androidLicenseKey;
        m_bp = BillingProcessor.newBillingProcessor(DarkMatter.getInstance().getActivity().getApplicationContext(), licenseKey, this);
        // Readiness is not known when this returns; it is decided later in the
        // onBillingInitialized callback.
        m_bp.initialize();
    }

    public void destroy() {
        if (m_bp != null) {
            m_bp.release();
        }
    }

    public void initiatePurchase(Activity act, String productSKU) {
        if (isReadyForPurchases) {
            m_purchasingProductSKU = productSKU;
            m_bp.purchase(act, productSKU);
        } else {
            // No billing response exists at this point, so -1 is passed as the error code.
            m_storefront.transactionFailed(productSKU, FailReason.STORE_NOT_INITIALIZED, -1, "Unity store has not initialized yet.");
        }
    }

    public void restorePurchases() {
        // Loading owned purchases and replaying them run on an AsyncTask executor thread rather
        // than the caller's thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The result is only reported at the end; the replay loops below run even when
                // loading fails.
                boolean succeeded = m_bp.loadOwnedPurchasesFromGoogle();
                // Set before the replay so that each onProductPurchased call captures true as its
                // wasRestored value.
                m_isRestoring = true;
                for (String productSKU : m_bp.listOwnedProducts()) {
                    TransactionDetails td = m_bp.getPurchaseTransactionDetails(productSKU);
                    // Owned products and subscriptions take the same verification path as a fresh
                    // purchase.
                    onProductPurchased(productSKU, td);
                }
                for (String productSKU : m_bp.listOwnedSubscriptions()) {
                    TransactionDetails td = m_bp.getSubscriptionTransactionDetails(productSKU);
                    onProductPurchased(productSKU, td);
                }
                m_isRestoring = false;
                m_storefront.restorePurchaseProcessingFinished(succeeded);
            }
        });
    }

    /**
     * Called when requested PRODUCT ID was successfully purchased
     */
    @Override
    public void onProductPurchased(String productSKU, TransactionDetails details) {
        StoreFront.LogMessage("product purchased: " + productSKU);

        // All three levels must be present because verification needs the orderId, responseData
        // and signature.
        if (details != null &&
                details.purchaseInfo != null &&
                details.purchaseInfo.purchaseData != null) {

            // Copied to a local because the server answers asynchronously, possibly after the
            // restore loop has reset the flag.
            boolean wasRestored = m_isRestoring;
            verifyReceipt(productSKU, details.purchaseInfo.purchaseData.orderId,
                    details.purchaseInfo.responseData,
                    details.purchaseInfo.signature,
                    wasRestored);
        } else {
            StoreFront.LogError("No Receipt on a purchase.");
            // Clears the pending SKU so a later onBillingError does not report against this
            // product again.
            m_purchasingProductSKU = null;

            m_storefront.transactionFailed(productSKU, FailReason.UNKNOWN, -1, "onProductPurchased() missing receipt data.");
        }
    }

    /**
     * Called when a purchase is failed, mapping the billing response code to a FailReason.
     *
     * @param errorCode response code reported by the billing library
     * @param error     error description
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Codes not listed below keep UNKNOWN; for example, USER_CANCELED becomes USER_CANCELLED,
        // while both unavailable codes become PURCHASING_UNAVAILABLE.
        FailReason reason = FailReason.UNKNOWN;

        switch (errorCode) {
            case Constants.BILLING_RESPONSE_RESULT_USER_CANCELED:
                reason = FailReason.USER_CANCELLED;
                break;
            case Constants.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
            case Constants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                reason = FailReason.PURCHASING_UNAVAILABLE;
                break;
            case Constants.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                reason = FailReason.PRODUCT_UNAVAILABLE;
                break;
            case Constants.BILLING_ERROR_INVALID_SIGNATURE:
                reason = FailReason.SIGNATURE_INVALID;
                break;
            case Constants.BILLING_ERROR_OTHER_ERROR:
                reason = FailReason.UNKNOWN;
                break;
            default:
                break;
        }

        // Read and cleared before reporting; it is null if no purchase was started through
        // initiatePurchase.
        String productSKU = m_purchasingProductSKU;
        m_purchasingProductSKU = null;

        m_storefront.transactionFailed(productSKU, reason, errorCode, "Native IAP library reported an unsuccessful purchase attempt.  Reason: " + error);
    }

    @Override
    public void onBillingInitialized() {
        StoreFront.LogMessage("IAP library initialized.");

        // Both the service check and one-time purchase support must pass; otherwise every purchase
        // request is refused.
        if (BillingProcessor.isIabServiceAvailable(DarkMatter.getInstance().getActivity().getApplicationContext())
                && m_bp.isOneTimePurchaseSupported()) {
            isReadyForPurchases = true;
        } else {
            StoreFront.LogMessage("Native In app purchase service is not available on this device.");
            isReadyForPurchases = false;
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        StoreFront.LogMessage("purchase history restored");
    }

    private void verifyReceipt(final String productSKU, final String transactionID, final String purchaseData, final String signature, final boolean wasRestored) {
        String endpoint = VERIFY_RECEIPT_ENDPOINT;

        StoreFront.LogMessage("Sending verify request: " + endpoint + "\n" +
                "PurchaseData: " + purchaseData + "\n" +
                "Signature: " + signature);

        Map<String, Object> requestData = constructRequestData(transactionID, purchaseData, signature);
        GameServiceRequest request = new GameServiceRequest(1, endpoint, requestData, true);

        // Transport failures are reported as SERVER_ERROR with the exception text, and the done
        // handler inspects the response body.
        request.send().fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception err) {
                StoreFront.LogError("Unable to verify receipt: " + err);
                m_storefront.purchaseProcessingFailed(productSKU, FailReason.SERVER_ERROR, err.toString());
            }
        }).done(new DoneCallback<Response>() {
            @Override
            public void onDone(Response rsp) {
                // The response counts as valid only if it succeeded, has data and contains
                // isValid; anything else is reported as an invalid response.
                if (rsp.success && rsp.data != null && rsp.data.has(ISVALID_KEY)) {
                    boolean isValid = rsp.data.get(ISVALID_KEY).getAsBoolean();

                    if (isValid) {
                        ProductData sfprod = m_storefront.getProductForSku(productSKU);

                        // Consumption happens only after server confirmation, and only for
                        // products the store front lists as "consumable"; every other product
                        // stays owned.
                        if (sfprod != null && "consumable".equals(sfprod.purchaseType)) {
                            m_bp.consumePurchase(productSKU);
                        }
                        m_storefront.purchaseSuccessful(productSKU, transactionID, wasRestored);
                    } else {
                        String error = rsp.data.get(ERROR_KEY).getAsString();
                        StoreFront.LogError("The server responded with an error: " + error);

                        m_storefront.purchaseProcessingFailed(productSKU, FailReason.SERVER_ERROR, error);
                    }

                } else {
                    m_storefront.purchaseProcessingFailed(productSKU, FailReason.SERVER_ERROR, "Invalid response from verification server.");
                }
            }
        });
    }

    /**
     * Builds the request in two layers, each serialized to a JSON string. The payload {json,
     * signature} becomes the receipt's Payload string, and the receipt {Store "google",
     * TransactionID, Payload} becomes the "receipt" string sent next to version "1.0.0".
     */
    private Map<String, Object> constructRequestData(String transactionID, String purchaseData, String signature) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("json", purchaseData);
        payload.put("signature", signature);

        Map<String, Object> receipt = new HashMap<String, Object>();
        receipt.put("Store", "google");
        receipt.put("TransactionID", transactionID);
        receipt.put("Payload", DarkMatter.gson().toJson(payload));

        Map<String, Object> retval = new HashMap<String, Object>();
        retval.put("version", API_VERSION);
        retval.put("receipt", DarkMatter.gson().toJson(receipt));

        return retval;
    }

    /**
     * Returns false when initialize never ran, so the caller sees the result as not handled here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (m_bp != null) {
            return m_bp.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }
}
