/*
 * Asks the billing context whether billing is supported and returns the answer wrapped as an
 * FREObject.
 */
package com.elsarix.extension.inappbilling.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.inappbilling.InAppBillingContext;
import com.elsarix.extension.inappbilling.InAppBillingExtension;

public class InAppBillingIsSupportedFunction implements FREFunction
{

    private static String TAG = InAppBillingExtension.ID + "::" + InAppBillingIsSupportedFunction.class.getSimpleName();


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Log.d( TAG, "call" );
        FREObject result = null;
        // Only FREWrongThreadException, raised when FRE objects are used from a thread other than
        // the runtime's, is caught and logged, leaving null. Other exceptions, such as a failed
        // cast, propagate out of call.
        try
        {
            InAppBillingContext c = (InAppBillingContext)context;
            result = FREObject.newObject( c.isSupported() );
        }
        catch (FREWrongThreadException e)
        {
            Log.e( TAG, e.toString() );
        }
        return result;
    }
    
    
    
}
