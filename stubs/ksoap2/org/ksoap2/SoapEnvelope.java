// Stand-in for the ksoap2 library (not served by Maven Central): the members the app calls.
package org.ksoap2;

import org.kxml2.kdom.Element;

/** A SOAP envelope: the header elements to send and the body read back. */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Element[] headerOut;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
    }
}
