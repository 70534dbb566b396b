/*
 * Stand-in for the AIR runtime's Java API (com.adobe.fre, not served by any registry), as the
 * in-app billing extension calls it.
 */
package com.adobe.fre;

/** A native function that the ActionScript side calls by its registered name. */
public interface FREFunction {

    FREObject call(FREContext context, FREObject[] args);
}
