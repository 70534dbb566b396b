/*
 * Stand-in for the AIR runtime's Java API (com.adobe.fre, not served by any registry), as the
 * in-app billing extension calls it.
 */
package com.adobe.fre;

/** Thrown when the runtime's objects are used off the thread that called the function. */
public class FREWrongThreadException extends Exception {
}
