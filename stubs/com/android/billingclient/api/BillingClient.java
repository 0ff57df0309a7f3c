// Stand-in for Google Play Billing (not served). It connects, lists the queried products from
// catalog.tsv beside it, and answers every purchase as unpaid (cancelled by the user). Only a test's
// own call to queuePaidPurchase makes the next flow for that product end paid; a paid purchase stays
// owned until it is consumed. Listeners are called on the main thread, as the real client does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private static final List<String> paidQueue = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Purchase> owned = Collections.synchronizedMap(new LinkedHashMap<>());
    private static int purchaseCount;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    /**
     * For tests only: the next purchase flow for productId ends paid.
     */
    public static void queuePaidPurchase(String productId) {
        paidQueue.add(productId);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // A missing listener still builds here, while Play Billing's build() throws when the
            // purchases-updated listener is missing.
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }

    public void startConnection(BillingClientStateListener listener) {
        // The client is ready at once and always reports OK here, whereas the real client becomes
        // ready only after its service connection succeeds.
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            ProductDetails details = catalog().get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        if (paidQueue.remove(details.getProductId())) {
            int n = ++purchaseCount;
            Purchase purchase = new Purchase(details.getProductId(), details.getProductType(),
                    "token-" + n, "GPA.0000-" + n);
            owned.put(purchase.getPurchaseToken(), purchase);
            mainHandler.post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.OK),
                    Collections.singletonList(purchase)));
        } else {
            mainHandler.post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        }
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Purchase purchase : owned.values()) {
                if (purchase.productType.equals(params.productType)) {
                    list.add(purchase);
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code = owned.remove(params.purchaseToken) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> listener.onConsumeResponse(result(code), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = owned.containsKey(params.purchaseToken) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(code)));
    }

    /**
     * catalog.tsv: product id, type, title and price, tab-separated.
     */
    private static Map<String, ProductDetails> catalog() {
        Map<String, ProductDetails> products = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BillingClient.class.getResourceAsStream("catalog.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] cells = line.split("\t");
                if (cells.length == 4) {
                    products.put(cells[0], new ProductDetails(cells[0], cells[1], cells[2], cells[3]));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return products;
    }
}
