/*
 * Connects an AIR extension to the Play in-app billing service. Setup binds to the service and
 * keeps the public key, and the connection callback stores the service once it is bound. The other
 * calls query support, product details, purchases and consumption through that service, answering
 * with booleans or JSON text. Owned purchases are returned only if their signature checks out
 * against the kept key. Dispose unbinds and clears the service, after which support checks answer
 * false.
 */
package com.elsarix.extension.inappbilling;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.android.vending.billing.IInAppBillingService;
import com.elsarix.extension.inappbilling.functions.InAppBillingConsumePurchaseFunction;
import com.elsarix.extension.inappbilling.functions.InAppBillingDisposeFunction;
import com.elsarix.extension.inappbilling.functions.InAppBillingGetProductsFunction;
import com.elsarix.extension.inappbilling.functions.InAppBillingIsSupportedFunction;
import com.elsarix.extension.inappbilling.functions.InAppBillingMakePurchaseFunction;
import com.elsarix.extension.inappbilling.functions.InAppBillingRestorePurchasesFunction;
import com.elsarix.extension.inappbilling.functions.InAppBillingSetupFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The extension's context: its functions, and the calls they make to Google Play's in-app billing
 * service, version 3, for type "inapp"
 */
public class InAppBillingContext extends FREContext
{

    /**
     * Log tag: the extension ID, two colons, then this class's simple name.
     */
    private static String TAG = InAppBillingExtension.ID + "::" + InAppBillingContext.class.getSimpleName();

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE = "inapp";
    /**
     * The billing service reports success with response code 0.
     */
    private static final int RESULT_OK = 0;

    /**
     * Set by setup and read on every signature check.
     */
    private String base64EncodedPublicKey;
    /**
     * Null until the connection callback fires, and again after a disconnect or dispose; every
     * call below except isSupported expects it to be set.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;


    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // A new map with new function objects on each call.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put( "setup", new InAppBillingSetupFunction() );
        functions.put( "isSupported", new InAppBillingIsSupportedFunction() );
        functions.put( "getProducts", new InAppBillingGetProductsFunction() );
        functions.put( "makePurchase", new InAppBillingMakePurchaseFunction() );
        functions.put( "consumePurchase", new InAppBillingConsumePurchaseFunction() );
        functions.put( "restorePurchases", new InAppBillingRestorePurchasesFunction() );
        functions.put( "dispose", new InAppBillingDisposeFunction() );
        return functions;
    }


    @Override
    public void dispose()
    {
        disposeHelper();
    }


    /**
     * Keeps the public key and binds to the Play Store's billing service
     * @return whether binding started
     */
    public boolean setupHelper( String base64EncodedPublicKey )
    {
        this.base64EncodedPublicKey = base64EncodedPublicKey;
        // The connection arrives later, on the main thread, so a true result from bindService does
        // not yet mean the service can be used.
        serviceConnection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected( ComponentName name, IBinder binder )
            {
                service = IInAppBillingService.Stub.asInterface( binder );
            }

            @Override
            public void onServiceDisconnected( ComponentName name )
            {
                service = null;
            }
        };
        Intent intent = new Intent( "com.android.vending.billing.InAppBillingService.BIND" );
        intent.setPackage( "com.android.vending" );
        return getActivity().bindService( intent, serviceConnection, Context.BIND_AUTO_CREATE );
    }


    /**
     * @return whether the bound service supports in-app billing; false when unbound
     */
    public boolean isSupported()
    {
        if ( service == null )
        {
            return false;
        }
        try
        {
            // Checks version 3 support for one-time products of this app's package.
            return service.isBillingSupported( API_VERSION, getActivity().getPackageName(), ITEM_TYPE ) == RESULT_OK;
        }
        catch (RemoteException e)
        {
            Log.e( TAG, e.toString() );
            return false;
        }
    }


    /**
     * @return the details of the products, as a JSON array
     */
    public String getProducts( List<String> skus ) throws RemoteException, JSONException
    {
        Bundle query = new Bundle();
        // Bundle array lists must be ArrayList, so the given list is copied into one.
        query.putStringArrayList( "ITEM_ID_LIST", new ArrayList<String>( skus ) );
        Bundle details = service.getSkuDetails( API_VERSION, getActivity().getPackageName(), ITEM_TYPE, query );
        JSONArray products = new JSONArray();
        // Each detail is a JSON string, parsed and added as an object, so the result is a JSON
        // array of objects.
        for ( String product : details.getStringArrayList( "DETAILS_LIST" ) )
        {
            products.put( new JSONObject( product ) );
        }
        return products.toString();
    }


    /**
     * Starts the buy intent of a product on the activity
     * @return whether the purchase screen started
     */
    public boolean makePurchase( String productId, int requestCode, String devPayload ) throws RemoteException, IntentSender.SendIntentException
    {
        Bundle buyIntent = service.getBuyIntent( API_VERSION, getActivity().getPackageName(), productId, ITEM_TYPE, devPayload );
        // Any response code other than 0 means there is no purchase screen, so false is returned
        // without starting anything.
        if ( buyIntent.getInt( "RESPONSE_CODE" ) != RESULT_OK )
        {
            return false;
        }
        PendingIntent pendingIntent = buyIntent.getParcelable( "BUY_INTENT" );
        // The purchase result comes back to the activity's activity-result handling with this
        // request code; flags and extra flags are 0.
        getActivity().startIntentSenderForResult( pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0 );
        return true;
    }


    /**
     * @return the owned purchases whose signature verifies against the public key, as a JSON array
     */
    public String getPurchases() throws RemoteException, JSONException
    {
        // A null continuation token asks for the first page of owned items.
        Bundle owned = service.getPurchases( API_VERSION, getActivity().getPackageName(), ITEM_TYPE, null );
        List<String> data = owned.getStringArrayList( "INAPP_PURCHASE_DATA_LIST" );
        List<String> signatures = owned.getStringArrayList( "INAPP_DATA_SIGNATURE_LIST" );
        JSONArray purchases = new JSONArray();
        // The data and signature lists are parallel: entry i of one is signed by entry i of the
        // other.
        for ( int i = 0; i < data.size(); i++ )
        {
            if ( verify( data.get( i ), signatures.get( i ) ) )
            {
                purchases.put( new JSONObject( data.get( i ) ) );
            }
            else
            {
                // A purchase that fails the check is logged and left out of the result.
                Log.w( TAG, "Purchase signature does not verify: " + data.get( i ) );
            }
        }
        return purchases.toString();
    }


    /**
     * Consumes the owned purchase of a product by its token
     * @return whether it was consumed
     */
    public boolean consumePurchase( String sku ) throws RemoteException, JSONException
    {
        String packageName = getActivity().getPackageName();
        Bundle owned = service.getPurchases( API_VERSION, packageName, ITEM_TYPE, null );
        // The item list holds SKUs in the same order as the data list, so the SKU's index finds
        // its purchase data; a SKU that is not owned gives -1 and so false.
        int index = owned.getStringArrayList( "INAPP_PURCHASE_ITEM_LIST" ).indexOf( sku );
        if ( index < 0 )
        {
            return false;
        }
        // Consumption needs the purchase token from that purchase's JSON, not the SKU.
        String token = new JSONObject( owned.getStringArrayList( "INAPP_PURCHASE_DATA_LIST" ).get( index ) ).getString( "purchaseToken" );
        return service.consumePurchase( API_VERSION, packageName, token ) == RESULT_OK;
    }


    /**
     * Unbinds from the billing service
     */
    public void disposeHelper()
    {
        // The guard lets dispose run twice, as it does when the dispose function is followed by
        // the context's own dispose, without a second unbind.
        if ( serviceConnection != null )
        {
            getActivity().unbindService( serviceConnection );
            serviceConnection = null;
        }
        service = null;
    }


    /**
     * Checks a purchase's SHA1withRSA signature against the base64 X.509 public key
     */
    private boolean verify( String purchaseData, String signature )
    {
        try
        {
            KeyFactory keyFactory = KeyFactory.getInstance( "RSA" );
            Signature verifier = Signature.getInstance( "SHA1withRSA" );
            // The key is decoded from base64 into an X.509 RSA public key on each check.
            verifier.initVerify( keyFactory.generatePublic( new X509EncodedKeySpec( Base64.decode( base64EncodedPublicKey, Base64.DEFAULT ) ) ) );
            verifier.update( purchaseData.getBytes( StandardCharsets.UTF_8 ) );
            return verifier.verify( Base64.decode( signature, Base64.DEFAULT ) );
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            // A bad key, a failed algorithm setup or base64 that will not decode ends in false
            // rather than an exception.
            Log.e( TAG, e.toString() );
            return false;
        }
    }

}
