/*
 * Initialises billing by passing the first argument, a key string, to setupHelper on the billing
 * context. It returns the wrapped value that setupHelper gives back.
 */
package com.elsarix.extension.inappbilling.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.inappbilling.InAppBillingContext;
import com.elsarix.extension.inappbilling.InAppBillingExtension;

public class InAppBillingSetupFunction implements FREFunction
{

    private static String TAG = InAppBillingExtension.ID + "::" + InAppBillingSetupFunction.class.getSimpleName();


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Log.d( TAG, "call" );
        FREObject result = null;
        try
        {
            // A missing first argument or a value that is not a string throws here. The error is
            // logged and result stays null.
            String base64EncodedPublicKey = args[0].getAsString();

            InAppBillingContext c = (InAppBillingContext)context;
            result = FREObject.newObject( c.setupHelper(base64EncodedPublicKey) );
        }
        catch (Exception e)
        {
            Log.e( TAG, e.toString() );
        }
        return result;
    }

}
