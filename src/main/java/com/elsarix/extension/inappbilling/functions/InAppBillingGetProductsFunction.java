/*
 * Fetches product details from the billing context. It takes one comma-separated string of product
 * IDs and splits it into a list. It passes that list to getProducts and returns the wrapped
 * result, or logs the error and returns null if any step throws.
 */
package com.elsarix.extension.inappbilling.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.inappbilling.InAppBillingContext;
import com.elsarix.extension.inappbilling.InAppBillingExtension;

import java.util.Arrays;
import java.util.List;

public class InAppBillingGetProductsFunction implements FREFunction
{

    private static String TAG = InAppBillingExtension.ID + "::" + InAppBillingGetProductsFunction.class.getSimpleName();


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        Log.d( TAG, "call" );
        FREObject result = null;
        try
        {
            String productCSV = args[0].getAsString();
            // split drops trailing empty fields and does not trim, so "a, b," yields ["a", " b"].
            // Arrays.asList returns a fixed-size list backed by that array.
            List<String> asList = Arrays.asList( productCSV.split( "," ) );

            InAppBillingContext c = (InAppBillingContext)context;
            result = FREObject.newObject( c.getProducts(asList) );
        }
        catch (Exception e)
        {
            Log.e( TAG, e.toString() );
        }
        return result;
    }
    
    
}
