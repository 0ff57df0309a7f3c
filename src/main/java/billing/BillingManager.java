/*
 * Lets billing code reach the selling screen's BillingClientManager and report readiness and
 * granted purchases by SKU.
 */
package billing;

/**
 * The screen that sells: it hands out its billing client wrapper and hears when billing is ready
 * and when a purchase has been granted.
 */
public interface BillingManager {

    BillingClientManager getBillingManager();

    void notifyBillingManagerReady();

    void onPurchaseSuccess(String sku);
}
