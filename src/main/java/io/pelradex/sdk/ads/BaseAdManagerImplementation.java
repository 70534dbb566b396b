package io.pelradex.sdk.ads;

import android.app.Activity;

/**
 * Base of an ads manager, which the ad modules report to
 */
public abstract class BaseAdManagerImplementation {

    /**
     * Enables the manager's ad modules
     * @param activity The game's activity
     */
    public abstract void initialise(Activity activity);
}
