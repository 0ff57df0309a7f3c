// Stand-in for Google Play Billing (not served): see BillingClient.
package com.android.billingclient.api;

public class ProductDetails {

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    private final String productId;
    private final String productType;
    private final String title;
    private final OneTimePurchaseOfferDetails offer;

    /**
     * Takes the price as a plain string, where Play Billing builds the details from the product's
     * JSON.
     */
    ProductDetails(String productId, String productType, String title, String price) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.offer = BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails(price) : null;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }
}
