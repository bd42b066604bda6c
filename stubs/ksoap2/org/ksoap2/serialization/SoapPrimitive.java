// Stand-in for the ksoap2 library (not served by Maven Central): the members the app calls.
package org.ksoap2.serialization;

/** An element holding text. */
public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
