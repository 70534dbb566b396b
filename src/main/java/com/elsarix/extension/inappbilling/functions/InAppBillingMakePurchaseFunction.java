/*
 * Starts a purchase. It reads a product ID, an integer request code and a payload string from the
 * first three arguments, passes them to makePurchase on the billing context and returns the
 * wrapped result.
 */
package com.elsarix.extension.inappbilling.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.inappbilling.InAppBillingContext;
import com.elsarix.extension.inappbilling.InAppBillingExtension;

public class InAppBillingMakePurchaseFunction implements FREFunction
{

    private static String TAG = InAppBillingExtension.ID + "::" + InAppBillingMakePurchaseFunction.class.getSimpleName();


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Log.d( TAG, "call" );
        FREObject result = null;
        // Fewer than three arguments, a wrong argument type or a failure in makePurchase leaves
        // result null, and the exception is not logged.
        try
        {
            String productId = args[0].getAsString();
            int requestCode = args[1].getAsInt();
            String devPayload = args[2].getAsString();

            InAppBillingContext c = (InAppBillingContext)context;
            result = FREObject.newObject( c.makePurchase(productId, requestCode, devPayload) );
        }
        catch (Exception e)
        {
        }
        return result;
    }
    
    
    
}
