/*
 * Gathers exceptions in insertion order and looks them up by type: getException returns the first
 * one that is an instance of the given class, or null, and hasException reports whether any match.
 */
package com.bitmovin.player.offline.download2;

import java.util.ArrayList;
import java.util.List;

public class ExceptionCollector {

    public List<Exception> exceptions = new ArrayList<Exception>();

    public <T extends Exception> T getException(Class<T> clazz) {
        for (Exception e: exceptions)
            if (clazz.isInstance(e))
                return (T) e;
        return null;
    }

    public void addException(Exception e) {
        exceptions.add(e);
    }

    public <T extends Exception> boolean hasException(Class<T> clazz) {
        for (Exception e: exceptions) {
            if (clazz.isInstance(e)) {
                return true;
            }
        }
        return false;
    }
}
