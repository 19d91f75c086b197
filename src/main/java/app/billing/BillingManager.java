/*
 * Wraps a Play Billing client for one Activity. The constructor builds the client, sends purchase
 * updates to onPurchasesUpdated, and starts a connection whose outcome goes once to the
 * InitListener. querySkuDetails fetches product details. launchPurchaseFlow starts a purchase or a
 * subscription change, and its outcome comes back later through onPurchasesUpdated and
 * handlePurchase to the PurchaseListener set by setListener. queryActiveSubscriptions looks for a
 * subscription that is acknowledged and purchased. The query and launch methods never check
 * readiness, so they rely on setup having finished; endConnection releases the client.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.BillingFlowParams.SubscriptionUpdateParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BillingManager
{

    private final BillingClient billingClient;
    private final InitListener initListener;
    private final String tag;
    private final Activity activity;
    private final PurchasesUpdatedListener purchaseListener;

    /**
     * Optional and may be null. Every notification site checks it, so events that arrive before
     * setListener are dropped.
     */
    private PurchaseListener listener;

    public BillingManager(Activity activity, InitListener initListener)
    {
        this.activity = activity;
        this.initListener = initListener;
        this.tag = BillingManager.class.getSimpleName();
        // Forwards client updates to the static helper with this instance. The same listener
        // object is then given to the builder.
        this.purchaseListener = (billingResult, purchases) -> onPurchasesUpdated(this,
                billingResult, purchases);

        // enablePendingPurchases lets pending purchases reach the listener. handlePurchase reports
        // them through onPurchaseStatusChanged, not as a success.
        BillingClient client = BillingClient.newBuilder(activity)
                .setListener(this.purchaseListener)
                .enablePendingPurchases()
                .build();
        this.billingClient = client;
        this.billingClient.isReady();

        // The connection is asynchronous, so the InitListener is told later, on the client's
        // callback.
        this.billingClient.startConnection(new BillingClientStateListener()
        {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                // Setup counts as a success only when both the setup result and the subscriptions
                // feature check return 0. For example, a connected client whose feature check
                // returns a non-zero code still gets onSetupFailure.
                if (BillingManager.getBillingClient(BillingManager.this)
                        .isFeatureSupported("subscriptions").getResponseCode() == 0 &&
                        billingResult.getResponseCode() == 0)
                {
                    BillingManager.getInitListener(BillingManager.this).onSetupSuccess();
                }
                else
                {
                    BillingManager.getInitListener(BillingManager.this).onSetupFailure();
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                // A disconnect is only logged. Nothing reconnects here and the InitListener is not
                // told.
                Log.e("BillingModule", "Disconnected.");
            }

        });
    }

    /**
     * Static accessor used by the anonymous connection listener to reach the init callback.
     */
    public static final InitListener getInitListener(BillingManager manager)
    {
        return manager.initListener;
    }

    public static final BillingClient getBillingClient(BillingManager manager)
    {
        return manager.billingClient;
    }

    /**
     * Used by the query callback in queryActiveSubscriptions to apply the private
     * isSubscriptionPurchase test.
     */
    public static final boolean checkSubscriptionPurchase(BillingManager manager, Purchase purchase)
    {
        return manager.isSubscriptionPurchase(purchase);
    }

    /**
     * A purchase that is purchased but not yet acknowledged is reported as a success. One that is
     * purchased and already acknowledged gives no callback. Any other state, such as pending, goes
     * to onPurchaseStatusChanged with its state value. No acknowledge call is made here.
     */
    private void handlePurchase(Purchase purchase)
    {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged())
        {
            if (listener != null)
            {
                listener.onPurchaseSuccess(purchase);
            }
        }

        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
        {
            if (listener != null)
            {
                listener.onPurchaseStatusChanged(purchase.getPurchaseState());
            }
        }
    }

    /**
     * Counts a purchase as active only when it is both acknowledged and purchased. The product
     * type is not checked here; the query that feeds this method asks only for subscriptions.
     */
    private boolean isSubscriptionPurchase(Purchase purchase)
    {
        return purchase.isAcknowledged() && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /**
     * With an OK result and a non-null list, each purchase goes to handlePurchase in list order.
     * Any other code, such as a user cancel, is reported through onPurchaseFailed with that code.
     * An OK result with a null list is also reported as onPurchaseFailed, with code 0.
     */
    private static final void onPurchasesUpdated(BillingManager manager, BillingResult billingResult, List purchases)
    {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
        {
            for (Object obj : purchases)
            {
                Purchase purchase = (Purchase) obj;
                manager.handlePurchase(purchase);
            }
        }
        else
        {
            if (manager.listener != null)
            {
                manager.listener.onPurchaseFailed(billingResult.getResponseCode());
            }
        }
    }

    /**
     * The details reach the listener only on OK. On any other code the listener is never called,
     * so the caller gets no error signal.
     */
    private static final void onSkuDetailsResult(SkuDetailsListener purchaseResult, BillingResult result, List detailList)
    {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            purchaseResult.onSkuDetails(detailList);
        }
    }

    /**
     * Asks for owned subscriptions and reports the first one that passes
     * checkSubscriptionPurchase, or null when none does. The listener is called once per response;
     * the response code is not examined.
     */
    public final void queryActiveSubscriptions(PurchaseHistoryListener listener)
    {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener()
        {

            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchaseList)
            {
                Iterator<Purchase> iterator = purchaseList.iterator();
                Purchase purchase;
                PurchaseHistoryListener target;
                while (true)
                {
                    // When the list is used up, purchase is reset to null. Without this, a last
                    // element that failed the test would be reported as active.
                    if (!iterator.hasNext())
                    {
                        target = listener;
                        purchase = null;
                        break;
                    }
                    purchase = iterator.next();
                    if (BillingManager.checkSubscriptionPurchase(BillingManager.this, purchase))
                    {
                        target = listener;
                        break;
                    }
                }
                target.onActivePurchase(purchase);
            }

        });
    }

    public final void endConnection()
    {
        billingClient.endConnection();
    }

    /**
     * Starts checkout for one product using its first subscription offer. A non-zero launch code
     * is reported at once through onPurchaseFailed. A launch that succeeds reports its outcome
     * later through onPurchasesUpdated.
     */
    public final void launchPurchaseFlow(ProductDetails detail, Purchase oldPurchase)
    {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();

        ProductDetailsParams.Builder detailsBuilder = ProductDetailsParams.newBuilder()
                .setProductDetails(detail);
        List<SubscriptionOfferDetails> offers = detail.getSubscriptionOfferDetails();

        // Only the first offer is used. If the product has no subscription offers, the offer token
        // becomes an empty string.
        SubscriptionOfferDetails firstOffer = offers != null ? offers.get(0) : null;
        String firstOfferToken = firstOffer != null ? firstOffer.getOfferToken() : null;
        builder.setProductDetailsParamsList(CollectionsKt.listOf(detailsBuilder
                .setOfferToken(firstOfferToken != null ? firstOfferToken : "")
                .build()));

        // Supplying the old purchase's token makes the flow replace that subscription, using
        // replace mode 5.
        if (oldPurchase != null)
        {
            builder.setSubscriptionUpdateParams(SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldPurchase.getPurchaseToken())
                    .setReplaceProrationMode(5)
                    .build());
        }

        BillingFlowParams params = builder.build();
        int responseCode = billingClient.launchBillingFlow(activity, params).getResponseCode();
        if (responseCode != 0)
        {
            if (listener != null)
            {
                listener.onPurchaseFailed(responseCode);
            }
        }
    }

    /**
     * The product list is passed through as given. The results arrive asynchronously through
     * onSkuDetailsResult.
     */
    public final void querySkuDetails(List<? extends QueryProductDetailsParams.Product> kinds, SkuDetailsListener purchaseResult)
    {
        QueryProductDetailsParams skuDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList((List) kinds)
                .build();

        billingClient.queryProductDetailsAsync(skuDetailsParams, (result, list) ->
                onSkuDetailsResult(purchaseResult, result, list));
    }

    /**
     * Replaces any earlier listener. Passing null stops purchase notifications.
     */
    public final void setListener(PurchaseListener listener)
    {
        this.listener = listener;
    }

    /**
     * Receives the first acknowledged, purchased subscription, or null when there is none.
     */
    public interface PurchaseHistoryListener
    {

        void onActivePurchase(Purchase purchase);

    }

    public interface SkuDetailsListener
    {

        void onSkuDetails(List<ProductDetails> skuDetails);

    }

    /**
     * errorCode is a billing response code; status is a Purchase.PurchaseState value.
     */
    public interface PurchaseListener
    {

        void onPurchaseFailed(int errorCode);

        void onPurchaseSuccess(Purchase purchase);

        void onPurchaseStatusChanged(int status);

    }

    /**
     * Exactly one of these is called each time setup finishes.
     */
    public interface InitListener
    {

        void onSetupFailure();

        void onSetupSuccess();

    }

}
