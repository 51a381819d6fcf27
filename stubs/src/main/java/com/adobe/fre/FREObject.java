/*
 * Wraps one Java value; getters check its type and throw IllegalStateException on a mismatch,
 * while getAsInt truncates a double and getAsDouble widens an int.
 */
package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime: an ActionScript value (String, int, Boolean or Number)
 * passed into and out of native functions.
 */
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

    public static FREObject newObject(double value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public String getAsString() throws FREWrongThreadException {
        return (String) as(String.class);
    }

    public int getAsInt() throws FREWrongThreadException {
        return value instanceof Double ? ((Double) value).intValue() : (Integer) as(Integer.class);
    }

    public boolean getAsBool() throws FREWrongThreadException {
        return (Boolean) as(Boolean.class);
    }

    public double getAsDouble() throws FREWrongThreadException {
        return value instanceof Integer ? (Integer) value : (Double) as(Double.class);
    }

    private Object as(Class<?> type) {
        if (value != null && !type.isInstance(value)) {
            throw new IllegalStateException("not a " + type.getSimpleName() + ": " + value);
        }
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
