/*
 * Asks the billing context to release its helper through disposeHelper, and returns null whether
 * or not that succeeds.
 */
package com.elsarix.extension.inappbilling.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.inappbilling.InAppBillingContext;
import com.elsarix.extension.inappbilling.InAppBillingExtension;

public class InAppBillingDisposeFunction implements FREFunction
{

    private static String TAG = InAppBillingExtension.ID + "::" + InAppBillingDisposeFunction.class.getSimpleName();


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Log.d( TAG, "call" );
        try
        {
            InAppBillingContext c = (InAppBillingContext)context;
            c.disposeHelper();
        }
        catch (Exception e)
        {
            // A failed cast or a failure in disposeHelper is only logged at error level, so the
            // exception never reaches the runtime.
            Log.e( TAG, e.toString() );
        }
        return null;
    }

}
