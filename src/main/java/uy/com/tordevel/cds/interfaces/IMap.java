/*
 * Contract for types that expose their data as a non-null map of string keys to string values.
 */
package uy.com.tordevel.cds.interfaces;

public interface IMap {

    @org.jetbrains.annotations.NotNull()
    public abstract java.util.Map<java.lang.String, java.lang.String> toMap();
}
