/*
 * Robolectric tests of the in-app billing extension's functions, each called by name through the
 * context's function map. setUp builds the extension and its context and attaches an activity. It
 * fills StandInBillingService with two products and registers it as the answer to the billing bind
 * intent. It then calls setup with the public half of a fresh RSA pair and idles the main looper
 * so the connection is made before a test body runs. Purchases are signed with the matching
 * private key, so the extension's signature check decides which purchases come back.
 */
package com.elsarix.extension.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.android.vending.billing.StandInBillingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {

    /**
     * One key pair per test instance: its public half goes to setup and its private half signs
     * purchase data in sign, so both must come from the same pair.
     */
    private final KeyPair keys = generateKeys();
    private Activity activity;
    private FREContext context;
    private Map<String, FREFunction> functions;
    private StandInBillingService store;

    private static KeyPair generateKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            // Rethrown unchecked because a field initialiser cannot throw a checked exception when
            // the implicit constructor declares none.
            throw new AssertionError(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        InAppBillingExtension extension = new InAppBillingExtension();
        extension.initialize();
        context = extension.createContext("");
        context.setActivity(activity);
        functions = context.getFunctions();
        store = new StandInBillingService(activity);
        store.addProduct("gems", "Gems", "0.99");
        store.addProduct("coins", "Coins", "1.99");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Makes the store the service that answers a bindService call with an intent equal to
        // bind, matched by action and package.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "BillingService"), store);
        // setup must return true; its argument is the public key's X.509 encoding as single-line
        // Base64.
        assertTrue(call("setup", FREObject.newObject(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP))).getAsBool());
        // Runs posted main-thread work, such as the service connection callback, before any test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FREObject call(String function, FREObject... args) {
        // An unregistered name gives null from the map and so a NullPointerException here.
        return functions.get(function).call(context, args);
    }

    /**
     * Signs the UTF-8 bytes with SHA1withRSA and returns single-line Base64, the form addPurchase
     * takes as a signature.
     */
    private String sign(String data) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    @Test
    public void setupThenIsSupported() throws Exception {
        assertTrue(call("isSupported").getAsBool());
    }

    @Test
    public void getProductsReturnsBothListedProducts() throws Exception {
        // Product ids go in as one comma-separated string; the result is a JSON array string in
        // the order asked.
        JSONArray products = new JSONArray(call("getProducts", FREObject.newObject("gems,coins")).getAsString());
        assertEquals(2, products.length());
        assertEquals("gems", products.getJSONObject(0).getString("productId"));
        assertEquals("coins", products.getJSONObject(1).getString("productId"));
    }

    @Test
    public void makePurchaseStartsTheStoreIntentWithTheRequestCode() throws Exception {
        // Arguments are product id, request code and payload; the code, here 1001, must reach the
        // intent sender request started on the activity.
        assertTrue(call("makePurchase", FREObject.newObject("gems"), FREObject.newObject(1001), FREObject.newObject("payload")).getAsBool());
        assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void restorePurchasesKeepsOnlyVerifiedPurchases() throws Exception {
        String gems = "{\"productId\":\"gems\",\"purchaseToken\":\"token-gems\"}";
        String coins = "{\"productId\":\"coins\",\"purchaseToken\":\"token-coins\"}";
        store.addPurchase("gems", gems, sign(gems));
        // coins carries the signature of the gems data, so it fails verification against its own
        // data and only the gems token is expected back.
        store.addPurchase("coins", coins, sign(gems));
        JSONArray purchases = new JSONArray(call("restorePurchases").getAsString());
        assertEquals(1, purchases.length());
        assertEquals("token-gems", purchases.getJSONObject(0).getString("purchaseToken"));
    }

    @Test
    public void consumePurchaseRemovesIt() throws Exception {
        String gems = "{\"productId\":\"gems\",\"purchaseToken\":\"token-gems\"}";
        store.addPurchase("gems", gems, sign(gems));
        assertTrue(call("consumePurchase", FREObject.newObject("gems")).getAsBool());
        // After a successful consume, restore returns an empty array and consuming the same
        // product again returns false.
        assertEquals("[]", call("restorePurchases").getAsString());
        assertFalse(call("consumePurchase", FREObject.newObject("gems")).getAsBool());
    }

    @Test
    public void disposeThenIsSupportedIsFalse() throws Exception {
        call("dispose");
        assertFalse(call("isSupported").getAsBool());
    }

    @Test
    public void aFunctionWithoutItsArgumentReturnsNull() throws Exception {
        // A call missing a required argument must return null rather than throw: getProducts with
        // none, makePurchase with only the product id.
        assertNull(call("getProducts"));
        assertNull(call("makePurchase", FREObject.newObject("gems")));
    }
}
