/*
 * Runs each billing function the way AIR calls it: an activity is set up, a store holding two
 * products answers the billing bind, and the extension's context is created and handed the
 * activity. The functions are then called by name in a set order, setup first and dispose before a
 * last support check, and each result is printed.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.android.vending.billing.StandInBillingService;
import com.elsarix.extension.inappbilling.InAppBillingExtension;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The in-app billing extension as AIR runs it, with Robolectric as the Android host: this class
 * plays AIR's part and the device's, with the stand-in store answering the billing service's bind.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        StandInBillingService store = new StandInBillingService(activity);
        store.addProduct("gems_100", "100 gems", "0.99");
        store.addProduct("no_ads", "No ads", "2.99");
        // Robolectric hands this store over as the binder when something binds with this action
        // and package, which is the intent the context's setup builds.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), store);

        InAppBillingExtension extension = new InAppBillingExtension();
        extension.initialize();
        FREContext context = extension.createContext("");
        context.setActivity(activity);
        Map<String, FREFunction> functions = context.getFunctions();

        // A game passes its own base64 public key from its store listing; none ships here
        print("setup", functions.get("setup").call(context, new FREObject[] {FREObject.newObject("GAME_PUBLIC_KEY")}));
        // Running the main looper delivers the service connection, so the billing service is set
        // before any later call uses it.
        shadowOf(Looper.getMainLooper()).idle();
        print("isSupported", functions.get("isSupported").call(context, new FREObject[0]));
        print("getProducts", functions.get("getProducts").call(context, new FREObject[] {FREObject.newObject("gems_100,no_ads")}));
        print("makePurchase", functions.get("makePurchase").call(context, new FREObject[] {
                FREObject.newObject("gems_100"), FREObject.newObject(1001), FREObject.newObject("player-42")}));
        // Robolectric records the last intent sender started for a result; its request code is the
        // 1001 passed to makePurchase.
        System.out.println("  purchase screen started with request code " + shadowOf(activity).getLastIntentSenderRequest().requestCode);
        print("restorePurchases", functions.get("restorePurchases").call(context, new FREObject[0]));
        print("consumePurchase", functions.get("consumePurchase").call(context, new FREObject[] {FREObject.newObject("gems_100")}));
        print("dispose", functions.get("dispose").call(context, new FREObject[0]));
        // After dispose the service is cleared, so this second check returns false.
        print("isSupported", functions.get("isSupported").call(context, new FREObject[0]));
        // Calls disposeHelper again; the connection was already cleared, so nothing is unbound
        // twice.
        context.dispose();
        extension.dispose();
    }

    private static void print(String function, FREObject result) {
        System.out.println(function + " -> " + result);
    }
}
