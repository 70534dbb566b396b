/*
 * Bridges a consume request from the runtime to the billing context. It reads a SKU string from
 * the first argument, passes it to consumePurchase and returns the value it gets back, wrapped as
 * an FREObject.
 */
package com.elsarix.extension.inappbilling.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.inappbilling.InAppBillingContext;
import com.elsarix.extension.inappbilling.InAppBillingExtension;

public class InAppBillingConsumePurchaseFunction implements FREFunction
{

    private static String TAG = InAppBillingExtension.ID + "::" + InAppBillingConsumePurchaseFunction.class.getSimpleName();


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Log.d( TAG, "call" );
        FREObject result = null;
        // Any exception leaves result null, so the caller receives null, for example when no
        // argument was passed or the context is not an InAppBillingContext.
        try
        {
            String productSKU = args[0].getAsString();

            InAppBillingContext c = (InAppBillingContext)context;
            result = FREObject.newObject( c.consumePurchase(productSKU) );
        }
        catch (Exception e)
        {
        }
        return result;
    }
    
    
}
