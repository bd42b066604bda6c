// Stand-in for the ksoap2 library (not served by Maven Central): the members the app calls.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts a SOAP 1.1 envelope over HTTP and reads the answer into the envelope's bodyIn. */
public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Writer writer = new OutputStreamWriter(body, "UTF-8");
        KXmlSerializer xml = new KXmlSerializer();
        xml.setOutput(writer);
        xml.setPrefix("soap", SoapEnvelope.ENV);
        xml.startTag(SoapEnvelope.ENV, "Envelope");
        xml.startTag(SoapEnvelope.ENV, "Header");
        if (envelope.headerOut != null)
            for (Element element : envelope.headerOut)
                element.write(xml);
        xml.endTag(SoapEnvelope.ENV, "Header");
        xml.startTag(SoapEnvelope.ENV, "Body");
        SoapObject request = (SoapObject) envelope.bodyOut;
        xml.startTag(request.getNamespace(), request.getName());
        // Each property is written as one element holding String.valueOf its value, so a nested
        // SoapObject goes out as its toString text, unlike ksoap2, which writes it as nested
        // elements.
        for (int i = 0; i < request.getPropertyCount(); i++) {
            xml.startTag(request.getNamespace(), request.getPropertyName(i));
            xml.text(String.valueOf(request.getProperty(i)));
            xml.endTag(request.getNamespace(), request.getPropertyName(i));
        }
        xml.endTag(request.getNamespace(), request.getName());
        xml.endTag(SoapEnvelope.ENV, "Body");
        xml.endTag(SoapEnvelope.ENV, "Envelope");
        xml.endDocument();

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        connection.getOutputStream().write(body.toByteArray());
        int status = connection.getResponseCode();
        InputStream answer = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (answer == null)
            throw new IOException("HTTP " + status);

        KXmlParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new InputStreamReader(answer, "UTF-8"));
        try {
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Envelope");
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, SoapEnvelope.ENV, "Body");
            parser.nextTag();
            Object response = read(parser);
            // A fault body becomes a plain IOException carrying the read fault, unlike ksoap2,
            // which throws a SoapFault.
            if (parser.getName().equals("Fault"))
                throw new IOException("SOAP fault: " + response);
            envelope.bodyIn = response;
        } finally {
            answer.close();
        }
        if (status >= 400)
            throw new IOException("HTTP " + status);
    }

    /** Reads the element at the parser's start tag, up to its end tag. */
    private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        SoapObject object = new SoapObject(namespace, name);
        StringBuilder text = new StringBuilder();
        boolean children = false;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                children = true;
                object.addProperty(parser.getName(), read(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return children || text.length() == 0 ? object : new SoapPrimitive(namespace, name, text.toString());
    }
}
