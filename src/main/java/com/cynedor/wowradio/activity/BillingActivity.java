/*
 * Shows the subscription screen: it shows the standard or premium panel by plan, starts a
 * BillingManager behind a loading dialog, and keeps the loaded product list and any active
 * purchase in fields. A tap on the monthly or annual button finds the matching product and
 * launches the purchase flow. A successful purchase goes to the server as an HTTP task of type 14.
 * Its JSON reply may store the pay mode and pay sequence, and the screen then closes. initViews
 * must run before setupBilling, because it creates the loading dialog and the request manager that
 * both paths use.
 */
package com.cynedor.wowradio.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.billing.BillingManager;
import app.dialog.LoadingDialog;
import app.ads.HttpTask;
import app.ads.HttpTaskManager;
import app.prefs.ConfigPrefs;
import session.UserSession;
import app.util.AppUtils;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.ChangeThemeReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingActivity extends BaseActivity {

    /**
     * Log tag for the two log calls in this class.
     */
    private String className = getClass().getSimpleName();
    private LoadingDialog loadingDialog = null;
    private BillingManager billingManager = null;
    /**
     * Filled by the product query in setupBilling and null until that result arrives, which
     * buySubscription treats as nothing to buy.
     */
    private ArrayList<ProductDetails> purchases = null;
    /**
     * Holds the active purchase found by the active-subscription query, or null, and is passed to
     * launchPurchaseFlow along with the chosen product.
     */
    private Purchase productDetails = null;
    private HttpTaskManager requestManager = null;
    /**
     * Kept so onDestroy can unregister the receiver registered in onCreate.
     */
    private ChangeThemeReceiver themeReceiver;

    /**
     * Starts the purchase flow only for a product whose getProductId() matches prodId; falls through to the
     * error toast when the product list has not loaded yet (null) or holds no match.
     */
    private void buySubscription(String prodId){
        if (purchases != null) {
            for (final ProductDetails purchase : purchases) {
                if (purchase.getProductId().equals(prodId)) {
                    // The dialog shown here is dismissed by onPurchaseFailed, by
                    // onPurchaseStatusChanged, or by handleVerifyResponse after a successful
                    // purchase.
                    loadingDialog.show(this);
                    billingManager.launchPurchaseFlow(purchase, productDetails);
                    return;
                }
            }
        }
        // Logs the list size, or 0 when the list has not loaded, before telling the user the
        // product was not found.
        Log.e(className, "buySubscription: " + (purchases == null ? 0 : purchases.size()));
        Toast.makeText(this, getString(R.string.bill_no_search_purchase), Toast.LENGTH_LONG).show();
    }

    /**
     * Handles only task type 14, the type verifyInApp2 creates its request with, so that number
     * must match in both places; other types are ignored.
     */
    HttpTask.Callback verifyCallback = new HttpTask.Callback() {
        @Override
        public void onResult(HttpTask from, int nTaskType, String recvString) {
            switch (nTaskType) {
                case 14:
                    handleVerifyResponse (recvString);
                    break;

            }
        }
    };

    /**
     * A reply that is not valid JSON, or lacks res_code, res_msg or (on code 0) pay_mode or
     * pay_seq, only prints the stack trace, and nothing is stored. In every case the dialog is
     * dismissed and the screen closed afterwards.
     */
    private void handleVerifyResponse (String response) {
        try {
            JSONObject jsResult = new JSONObject(response);

            int nResCode = jsResult.getInt("res_code");
            String resMsg = jsResult.getString("res_msg");
            if (nResCode == 0) {
                String payMode = jsResult.getString("pay_mode");
                String paySeq = jsResult.getString("pay_seq");
                // The session gets the pay mode passed through encryptPrimary, while the
                // preferences keep the raw string.
                UserSession.instance.applyPayMode(this, AppUtils.encryptPrimary(payMode));
                ConfigPrefs.setPrefPayMode(this, payMode);
                ConfigPrefs.setPrefPaySeq(this, paySeq);
            }else {
                // Any other non-zero code closes the screen without a message.
                if (nResCode == 5001) {
                    Toast.makeText(this, R.string.bill_inactive_message, Toast.LENGTH_SHORT).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadingDialog.dismiss();

        closeActivity();
    }

    /**
     * Also called from the theme listener, so the title bar and status bar follow theme changes
     * while the screen is open.
     */
    private void applyTheme(){
        ViewGroup vgTitle = findViewById(R.id.vgTitle);
        vgTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));
        AppUtils.applyStatusBarColor(this);
    }

    /**
     * Shows the dialog before the manager is built; the dialog closes when the active-subscription
     * result or a purchase outcome arrives.
     */
    private void setupBilling(){

        /** Dialog setting **/
        loadingDialog.show(BillingActivity.this);

        billingManager = new BillingManager(this, new BillingManager.InitListener() {
            // Replaces the list with a fresh copy each time, so repeated results never pile up
            // duplicate products.
            private void onProductsLoaded(List<ProductDetails> skus){
                purchases = new ArrayList<>();
                purchases.addAll(skus);
            }
            // A null result keeps any earlier purchase; the dialog is dismissed either way.
            private void onActivePurchase(Purchase activePurchase){
                if(activePurchase != null){
                    productDetails = activePurchase;
                }
                loadingDialog.dismiss();
            }
            @Override
            public void onSetupSuccess() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSetupFailure() {
                // The field is null if this runs before the constructor's result is assigned or
                // after onDestroy cleared it; then only the dialog is dismissed.
                if(null == billingManager){
                    loadingDialog.dismiss();
                    return;
                }

                // Both products are subscriptions, with the same IDs that onItemClick passes to
                // buySubscription.
                QueryProductDetailsParams.Product productIDMonth = QueryProductDetailsParams.Product.newBuilder()
                        .setProductType("subs")
                        .setProductId("payment_monthly")
                        .build();
                QueryProductDetailsParams.Product productIDYear = QueryProductDetailsParams.Product.newBuilder()
                        .setProductType("subs")
                        .setProductId("payment_annually")
                        .build();

                ArrayList<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
                skuList.add(productIDMonth);
                skuList.add(productIDYear);
                // The product list and the active purchase are loaded here, from the setup-failure
                // callback; onSetupSuccess only dismisses the dialog.
                billingManager.querySkuDetails(skuList, (iapSkuDetails) ->
                        onProductsLoaded(iapSkuDetails));

                billingManager.queryActiveSubscriptions((activeSkuDetails) ->
                        onActivePurchase(activeSkuDetails));
            }
        });

        //Receive callbacks when the buyer purchases a product.
        billingManager.setListener(new BillingManager.PurchaseListener() {
            @Override
            public void onPurchaseSuccess(Purchase purchase) {
                // The loading dialog stays up until the server's verify reply is handled.
                verifyInApp2(purchase);
            }

            @Override
            public void onPurchaseFailed(int responseCode) {
                Toast toast = null;
                switch(responseCode){
                    case 7: // BillingResponse.ITEM_ALREADY_OWNED
                        toast = Toast.makeText(BillingActivity.this, getString(R.string.bill_already_purchase), Toast.LENGTH_LONG);
                        break;
                    case 1: // BillingResponse.USER_CANCELED
                        toast = Toast.makeText(BillingActivity.this, getString(R.string.bill_cancel_purchase), Toast.LENGTH_LONG);
                        break;
                    default:
                        // Unlisted codes get a short toast with the numeric code appended, for
                        // example the error text followed by "6".
                        toast = Toast.makeText(BillingActivity.this, getString(R.string.bill_error_code) + String.valueOf(responseCode), Toast.LENGTH_SHORT);
                }

                toast.show();
                loadingDialog.dismiss();
            }

            @Override
            public void onPurchaseStatusChanged(int status) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Creates loadingDialog and requestManager, which setupBilling and verifyInApp2 need, so it
     * has to run first.
     */
    private void initViews(){
        findViewById(R.id.billMonth).setOnClickListener(clickListener);
        findViewById(R.id.billAnnual).setOnClickListener(clickListener);
        findViewById(R.id.btnBack).setOnClickListener(clickListener);
        findViewById(R.id.btnManageSub).setOnClickListener(clickListener);
        findViewById(R.id.tvCaption).setOnClickListener(clickListener);
        findViewById(R.id.ctvFreeDetail).setOnClickListener(clickListener);
        findViewById(R.id.ctvBillingDetail).setOnClickListener(clickListener);

        findViewById(R.id.vgTitle).setBackgroundColor(AppUtils.getPrimaryColor(this));

        ViewGroup normal_container = findViewById(R.id.normal_container);
        ViewGroup premium_container = findViewById(R.id.premium_container);
        ViewGroup llBenefit = findViewById(R.id.llBenefit);
        // A premium user sees the premium panel, and the benefit list is hidden.
        if(AppUtils.isPremiumPlan(BillingActivity.this)){
            normal_container.setVisibility(View.GONE);
            premium_container.setVisibility(View.VISIBLE);
            llBenefit.setVisibility(View.GONE);
        }
        else{
            normal_container.setVisibility(View.VISIBLE);
            premium_container.setVisibility(View.GONE);
            llBenefit.setVisibility(View.VISIBLE);
        }
        loadingDialog = new LoadingDialog();
        requestManager = new HttpTaskManager(this);
    }


    private View.OnClickListener clickListener = (view) ->{
        onItemClick(view);
    };

    /**
     * Views without a case here, such as tvCaption, do nothing when tapped, even though they have
     * the listener.
     */
    private void onItemClick(View view){
        String productId;
        switch (view.getId()) {
            case R.id.billMonth:
                productId = "payment_monthly";
                buySubscription(productId);
                break;
            case R.id.billAnnual:
                productId = "payment_annually";
                buySubscription(productId);
                break;
            case R.id.btnBack:
                goBack();
                break;
            case R.id.btnManageSub:
                String strManageUrl = "https://play.google.com/store/account/subscriptions";
                AppUtils.openViewUri(this, strManageUrl);
                break;
            case R.id.ctvFreeDetail:
                // Both detail links open the same help screen.
                openActivity(this, BillingHelpActivity.class);
                break;
            case R.id.ctvBillingDetail:
                openActivity(this, BillingHelpActivity.class);
                break;
        }
    }

    void goBack(){
        closeActivity();
    }

    void verifyInApp2 (Purchase details) {
        // Type 14 routes the reply to verifyCallback and then to handleVerifyResponse.
        HttpTask request = requestManager.newTask(14, verifyCallback);
        // Stays empty when the purchase state is not 1 or the products hold neither known product, and the request is
        // still sent with that value.
        String strProductId = "";
        // Monthly is checked first, so a purchase that lists both products is reported as monthly.
        if (details.getProducts().contains("payment_monthly") && details.getPurchaseState() == 1) {
            strProductId = "payment_monthly";
            strProductId = AppUtils.decryptPrimary(strProductId);
        }
        else if (details.getProducts().contains("payment_annually") && details.getPurchaseState() == 1) {
            strProductId = "payment_annually";
            strProductId = AppUtils.decryptPrimary(strProductId);
        }

        request.addParam("product_id", strProductId);
        request.addParam("purchase_token", AppUtils.decryptPrimary(details.getPurchaseToken()));
        request.addParam("package_name", AppUtils.decryptPrimary(details.getPackageName()));
        // The developer payload carries the stored user sequence rather than a value from the
        // purchase.
        request.addParam("developerPayload", ConfigPrefs.getPrefUserSeq(BillingActivity.this));
        request.addParam("pay_mode", AppUtils.decryptPrimary("1"));

        request.execute();
        Log.d(className, "verifyInApp()");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        applyTheme();
        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int oldTheme, int newTheme) {
                applyTheme();
            }
        });

        initViews();

        setupBilling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling pending requests keeps verifyCallback from running on a destroyed screen.
        if(null != requestManager){
            requestManager.cancelAll();
        }

        if (billingManager != null) {
            billingManager.endConnection();
            // Clearing the field sends a late onSetupFailure down its null branch.
            billingManager = null;
        }

        if(themeReceiver != null) {
            themeReceiver.unregister(this);
            themeReceiver = null;
        }

        if(loadingDialog != null) {
            loadingDialog.reset();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
