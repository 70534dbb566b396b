/*
 * Stand-in for the AIR runtime's Java API (com.adobe.fre, not served by any registry), as the
 * in-app billing extension calls it.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

/** An extension context: its functions by name, and the activity the host runs in. */
public abstract class FREContext {

    private Activity activity;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        // Null until setActivity is called; AIR gives its own activity.
        return activity;
    }

    /** Called by the host: the activity that the runtime runs in. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
