/*
 * Serves a restore request by returning the value of getPurchases on the billing context, wrapped
 * as an FREObject. No arguments are read.
 */
package com.elsarix.extension.inappbilling.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.inappbilling.InAppBillingContext;
import com.elsarix.extension.inappbilling.InAppBillingExtension;

public class InAppBillingRestorePurchasesFunction implements FREFunction
{

    private static String TAG = InAppBillingExtension.ID + "::" + InAppBillingRestorePurchasesFunction.class.getSimpleName();


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Log.d( TAG, "call" );
        FREObject result = null;
        try
        {
            InAppBillingContext c = (InAppBillingContext)context;
            result = FREObject.newObject( c.getPurchases() );
        }
        catch (Exception e)
        {
            // On any exception the error is logged and null is returned instead of the purchases.
            Log.e( TAG, e.toString() );
        }
        return result;
    }
    
    
    
}
