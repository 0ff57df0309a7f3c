/*
 * Wraps one Play BillingClient for an activity. The constructor builds the client and starts
 * connecting, and a successful setup calls onBillingManagerReady on the listener. After that,
 * callers query product details, launch the purchase flow with the activity, list owned in-app
 * purchases, and consume or acknowledge by purchase token. New purchases arrive through
 * onPurchasesUpdated, which this class registers as the client's listener; it passes them on or
 * turns them into onBillingError. mConnectionState is the only mutable state, and only the setup
 * callbacks and destroy write it.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's wrapper over the Play billing client. It connects at once and reports to its listener.
 */
public class BillingClientManager implements PurchasesUpdatedListener {

    /**
     * Callbacks the wrapper drives; onPurchasesUpdated receives both fresh purchases and the list
     * from queryPurchases, so one method handles both.
     */
    public interface BillingListener {
        void onBillingManagerReady();

        void onPurchasesUpdated(List purchases);

        void onConsumeResult(String purchaseToken, int result);

        void onBillingError();
    }

    private final Activity mActivity;
    private final BillingListener mListener;
    private final BillingClient mBillingClient;
    /**
     * Starts at -1 and holds the last setup response code until a disconnect or destroy sets it
     * back to -1.
     */
    private int mConnectionState = -1;

    public BillingClientManager(Activity activity, BillingListener listener) {
        mActivity = activity;
        mListener = listener;
        // setListener(this) routes purchase results to onPurchasesUpdated below, and
        // enablePendingPurchases lets the client accept purchases that are still pending.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                mConnectionState = billingResult.getResponseCode();
                // Only an OK setup is reported; a failed setup leaves its code in mConnectionState
                // and the listener hears nothing.
                if (mConnectionState == BillingClient.BillingResponseCode.OK) {
                    mListener.onBillingManagerReady();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mConnectionState = -1;
            }
        });
    }

    /**
     * The response code of the connection: 0 (OK) while connected, -1 before and after.
     */
    public int getConnectionState() {
        return mConnectionState;
    }

    public void querySkuDetails(String productType, List<String> skus, ProductDetailsResponseListener listener) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skus) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku).setProductType(productType).build());
        }
        // With an empty SKU list no query is made and the listener is never called.
        if (products.isEmpty()) {
            return;
        }
        mBillingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener);
    }

    public void launchPurchase(ProductDetails productDetails, String productType) {
        BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails).build();
        // Only one product is passed, so the flow always sells a single item.
        mBillingClient.launchBillingFlow(mActivity,
                BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(params)).build());
    }

    /**
     * The owned in-app purchases go to the listener like new ones.
     */
    public void queryPurchases() {
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    // A failed query is dropped without calling the listener.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        mListener.onPurchasesUpdated(purchases);
                    }
                });
    }

    /**
     * Consumes the purchase and reports the result to onConsumeResult.
     */
    public void acknowledgePurchase(String purchaseToken) {
        // The callback's token is passed on with the result code, so the receiver can match the
        // result to the purchase it asked about.
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                (billingResult, token) -> mListener.onConsumeResult(token, billingResult.getResponseCode()));
    }

    /**
     * Acknowledges the purchase; nothing is reported.
     */
    public void consumeToken(String purchaseToken) {
        mBillingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(), billingResult -> { });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow ends in onBillingError, and so does an OK result that comes
        // without a list.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            mListener.onPurchasesUpdated(purchases);
        } else {
            mListener.onBillingError();
        }
    }

    public void destroy() {
        // Resetting the state keeps getConnectionState from reporting a finished setup after the
        // connection is closed.
        mBillingClient.endConnection();
        mConnectionState = -1;
    }
}
