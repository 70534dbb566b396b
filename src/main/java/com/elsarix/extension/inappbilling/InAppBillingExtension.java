/*
 * Gives AIR its entry points: initialize and dispose only write a debug log line, and
 * createContext returns a new billing context whatever the context type.
 */
package com.elsarix.extension.inappbilling;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The native extension class that AIR instantiates
 */
public class InAppBillingExtension implements FREExtension
{

    public static String ID = "com.elsarix.extension.inappbilling";


    @Override
    public void initialize()
    {
        Log.d( ID, "initialize" );
    }


    @Override
    public FREContext createContext( String contextType )
    {
        return new InAppBillingContext();
    }


    @Override
    public void dispose()
    {
        Log.d( ID, "dispose" );
    }

}
