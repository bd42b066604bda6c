/*
 * Runs one SOAP 1.1 web service call off the UI thread and hands the converted result to a
 * listener. Subclasses call Init from their constructor to set namespace, method, parameters,
 * loading label and result types. Execute then runs onPreExecute on the UI thread to show an
 * optional cancelable progress dialog. Next, doInBackground builds the request with a header of
 * session values read from Service and converts the reply through PhoneEntity.convertObject.
 * Finally, onPostExecute closes the dialog and notifies the listener. Exceptions are not thrown to
 * the caller: they surface only as the error flag with a null result.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.lorvivio.mynice.Service;
import com.lorvivio.mynice.webservices.entities.PhoneEntity;
import com.lorvivio.myparis.R;

import java.lang.reflect.Type;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class ServiceTask<Params, Result> extends AsyncTask<Params, Void, Result> {
		
	 	/**
	 	 * The namespace picks the endpoint file, the SOAPAction prefix and the header element
	 	 * name.
	 	 */
	 	private String mNamespace;
	 	private String mMethodName;
	    private Hashtable<String, String> mParams;
	    /**
	     * Any non-null value, including an empty string, makes onPreExecute show the progress
	     * dialog.
	     */
	    private String mLoadingObjectName;
	    /**
	     * Both type fields go unchanged to PhoneEntity.convertObject: the outer type, such as
	     * List.class or an entity class, and, for lists, the element type.
	     */
	    private Class<?> mResultClass;
	    private Type mResultGenericType;
	    private Context mContext;
	    private OnWebServiceCallFinishedListener<Result> mListener;
	    private ProgressDialog mDialog;
	    /**
	     * Set true in doInBackground when anything throws, and passed to the listener alongside
	     * the result.
	     */
	    private boolean mError = false;
	 	
	 	/**
	 	 * Must run before execute, normally from a subclass constructor, because every other
	 	 * method reads these fields; it only stores its arguments.
	 	 */
	 	public void Init(
	 			String namespace, 
	 			String methodName, 
	 			Hashtable<String, String> params, 
	 			String loadingObjectName,
	 			Class<?> resultClass,
	 			Type resultGenericType,	 			
	 			Context context, 
	 			OnWebServiceCallFinishedListener<Result> listener) {
	 		mNamespace = namespace;
		 	mMethodName = methodName;
		 	mParams = params;
	        mLoadingObjectName = loadingObjectName;
	        mResultClass = resultClass;
	        mResultGenericType = resultGenericType;
			mContext = context;
			mListener = listener;
	    }

	    @Override
	    protected void onPreExecute() {
	            
	    	// A null loading name means the call runs without a progress dialog
	    	if (mLoadingObjectName != null) {
	    		
	    		// The dialog is built from mContext, so a non-null context is required whenever a
	    		// loading name is set.
	    		mDialog = new ProgressDialog(mContext);
	    		mDialog.setMessage(mContext.getString(R.string.Loading) + mContext.getString(R.string.PleaseWait));
	    		// Cancel calls cancel(true), which interrupts the worker. AsyncTask skips
	    		// onPostExecute for a cancelled task, so the listener is notified here instead,
	    		// with a null result and cancelled true.
	    		mDialog.setButton(mContext.getString(R.string.Cancel), 
	    			new DialogInterface.OnClickListener() {
		    				
	    					@Override 
	    					public void onClick(DialogInterface dialog, int which) {
						        ServiceTask.this.cancel(true);
						        // mError is passed as it stands at that moment, so it reflects the
						        // call only if the call has already failed.
						        if (mListener != null) mListener.OnWebServiceCallFinished(null, mError, true);
	    			        } 
	    			    });
	    		mDialog.show();
	        }
	    }
	    
	    @Override
	    protected void onPostExecute(Result result) {
	    	
	    	// Runs on the UI thread after doInBackground returns, and only for tasks that were not
	    	// cancelled.
	    	if (mDialog != null) mDialog.dismiss();
	    	
	    	// cancelled is false on this path; after a failure the result is null and error is
	    	// true.
	    	if (mListener != null) mListener.OnWebServiceCallFinished(result, mError, false);
	    }

	    
	    
	    @Override
	    protected Result doInBackground(Params... params) {
	        // Each Init parameter becomes a request property. Hashtable keys come back in hash
	        // order, not insertion order, so property order in the SOAP body follows the table.
	        SoapObject request = new SoapObject(mNamespace, mMethodName);
	        if (mParams != null)
	        	for (Enumeration<String> e = mParams.keys(); e.hasMoreElements();) {
			        String key = e.nextElement();        	
			        request.addProperty(key, mParams.get(key));
	        	}
	        
	        // SOAP 1.1 envelope; setting dotNet to true switches ksoap2 to the encoding that .NET
	        // ASMX services expect.
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	        // The header is rebuilt on every call from Service's current state, so logging in or
	        // selecting an event changes the next call's header.
	        envelope.headerOut = createHeader();        
	        envelope.dotNet = true;
	        envelope.setOutputSoapObject(request);

	        // The endpoint is host plus namespace plus "Service.asmx"; for example, namespace
	        // Event targets <host>EventService.asmx.
	        HttpTransportSE androidHttpTransport  = new HttpTransportSE(Service.getPhoneServiceHost() + mNamespace + "Service.asmx");

	    	Result result = null;
	        
	    	try {
	            // The SOAPAction is namespace/method, for example Event/GetHotels; this call fills
	            // the envelope's response.
	            androidHttpTransport.call(mNamespace + "/" + mMethodName, envelope);
	            		
	            SoapObject soap = null;
	            SoapPrimitive response = null;
	            
	            // These methods return a primitive value instead of an object
	            if (mMethodName == "GetConfirmation" || mMethodName == "SendForgotPassword")
	            	response = (SoapPrimitive)envelope.getResponse();
	            else
	            	soap = (SoapObject)envelope.getResponse();
	           
	            // Whichever reply was read is converted; the two type fields decide its shape, so
	            // List.class with HotelPhoneEntity yields a list of hotels. The cast to Result
	            // holds only if each subclass passes classes that match its own type argument.
	            result = (Result) PhoneEntity.convertObject(soap != null ? soap : response, mResultClass, mResultGenericType);
	    	} catch (Exception exception) {
	    		// Network errors, SOAP faults, cast failures and conversion errors all land here;
	    		// result stays null, and only the flag records the failure.
	    		mError = true;
	        }
	    	
	        return result;
	    }
	    
	    /**
	     * Builds one header element whose children carry the session: event, location, device
	     * type, language, credentials and application name, each created in mNamespace.
	     */
	    protected Element[] createHeader() {
            
            Element[] header = new Element[1];
            
            // The header name follows the namespace: ReservationHotel uses ServiceAuthHeader,
            // Event uses ServiceOptAuthHeader, and any other namespace, such as Restaurant, uses
            // ServiceHeader.
            if (mNamespace == "ReservationHotel")
            	header[0] = new Element().createElement(mNamespace, "ServiceAuthHeader");
            else if (mNamespace == "Event")
            	header[0] = new Element().createElement(mNamespace, "ServiceOptAuthHeader");
            else
            	header[0] = new Element().createElement(mNamespace, "ServiceHeader");            	
            
            // EventGuid is added only when Service holds a current event; its text comes from
            // getEventGuid.
            if (Service.getEvent() != null) {           
                Element eventGuid = new Element().createElement(mNamespace, "EventGuid");
                eventGuid.addChild(Node.TEXT, Service.getEventGuid().toString());
                header[0].addChild(Node.ELEMENT, eventGuid);
            }
            
            // VIParisID is likewise added only when Service holds a selected location.
            if (Service.getVIParisLocation() != null) {           
                Element viParisId = new Element().createElement(mNamespace, "VIParisID");
                viParisId.addChild(Node.TEXT, Service.getVIParisId().toString());
                header[0].addChild(Node.ELEMENT, viParisId);
            }

            // The device type is a constant value sent with every call.
            Element deviceType = new Element().createElement(mNamespace, "DeviceTypeGuid");   
            deviceType.addChild(Node.TEXT, "83EFF2C4-E731-4F7B-BE21-83F94EFB787B");  
            header[0].addChild(Node.ELEMENT, deviceType);

            Element language = new Element().createElement(mNamespace, "Language");
            // Only a default locale language of fr, in any case, sends French; every other
            // language, for example de, sends English.
            language.addChild(Node.TEXT, Locale.getDefault().getLanguage().equalsIgnoreCase("fr") ? "French" : "English");
            header[0].addChild(Node.ELEMENT, language);
            
            // Credentials are sent only when both username and password are non-blank after
            // trimming; a username alone, or a password of spaces, sends neither.
            if (Service.getUsername() != null && !Service.getUsername().trim().equals("") &&
            	Service.getPassword() != null && !Service.getPassword().trim().equals("")) {
	            
            	Element username = new Element().createElement(mNamespace, "Username");   
                username.addChild(Node.TEXT, Service.getUsername());  
                header[0].addChild(Node.ELEMENT, username);
            	
            	Element password = new Element().createElement(mNamespace, "Password");   
                password.addChild(Node.TEXT, Service.getPassword());  
                header[0].addChild(Node.ELEMENT, password);
            }
            
            Element applicationName = new Element().createElement(mNamespace, "ApplicationName");   
            // The application name is read from the app_name string resource through mContext, so
            // a context is needed even when no dialog is shown.
            applicationName.addChild(Node.TEXT,  mContext.getResources().getString(R.string.app_name));  
            
            header[0].addChild(Node.ELEMENT, applicationName);
            
            return header;            
    	}
 }
