/*
 * Stand-in for the AIR runtime's Java API (com.adobe.fre, not served by any registry), as the
 * in-app billing extension calls it.
 */
package com.adobe.fre;

/** A value passed between ActionScript and Java: a string, an int or a boolean. */
public class FREObject {

    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(int value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public String getAsString() {
        return as(String.class);
    }

    public int getAsInt() {
        return as(Integer.class);
    }

    public boolean getAsBool() {
        return as(Boolean.class);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    private <T> T as(Class<T> type) {
        // A type mismatch throws IllegalStateException here; AIR throws FRETypeMismatchException.
        if (!type.isInstance(value)) {
            throw new IllegalStateException("The value is not a " + type.getSimpleName() + ": " + value);
        }
        return type.cast(value);
    }
}
