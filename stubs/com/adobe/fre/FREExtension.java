/*
 * Stand-in for the AIR runtime's Java API (com.adobe.fre, not served by any registry), as the
 * in-app billing extension calls it.
 */
package com.adobe.fre;

/** The class that the runtime instantiates for a native extension. */
public interface FREExtension {

    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
