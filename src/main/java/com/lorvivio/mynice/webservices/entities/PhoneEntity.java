package com.lorvivio.mynice.webservices.entities;

import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.ksoap2.serialization.SoapObject;

/**
 * Base for web-service entities. Matching SOAP properties are copied into the subclass's public
 * fields by reflection.
 */
public class PhoneEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Subclass field initializers run after this constructor returns and would overwrite the bound
	 * values, so bound fields must have none.
	 */
	public PhoneEntity(SoapObject soapObject) {		
		// Bind object properties
		bindProperties(soapObject);
	}
	
	/**
	 * Bind SOAP object properties to entity properties.
	 * 
	 * @param soapObject
	 *            SOAP object.
	 */
	private void bindProperties(SoapObject soapObject) {

		// No need to bind properties if SOAP object is null
		if (soapObject == null)
			return;

		// For each property of this entity
		Class<?> entityClass = this.getClass();
		// getFields returns public fields, inherited ones included. Non-public fields are never
		// bound.
		Field[] fields = entityClass.getFields();
		for (Field field : fields) {

			// Bind SOAP property
			if (soapObject.hasProperty(field.getName())) {
				try {

					// Get SOAP property value
					Object object = soapObject.getProperty(field.getName());

					// Convert value type to the field type
					Class<?> convertClass = field.getType();
					Type genericType = null;

					// If field type is List<T>, we need to get T class
					if (convertClass == List.class) {
						// A List field must declare its element type; a raw List throws here and
						// the field stays null.
						genericType = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
					}

					// Convert object
					Object result = PhoneEntity.convertObject(object, convertClass, genericType);

					// Set field value
					field.set(this, result);
				} catch (Exception e) {
					// A failing property keeps its default value, and binding goes on with the
					// remaining fields.
					Log.e("PhoneEntity", "Error binding properties :" + e.getMessage());
				}
			}
		}
	}

	/**
	 * Convert a SOAP object to target class.
	 * 
	 * @param object
	 *            SOAP object.
	 * @param convertClass
	 *            Target class.
	 * @param genericType
	 *            Generic type (needed when List<T> conversion).
	 * @return Converted object.
	 */
	@SuppressWarnings("unchecked")
	public static Object convertObject(Object object, Class<?> convertClass, Type genericType) {
		Object result = null;
		// A null input gives null whatever the target type.
		if (object == null)
			return result;

		// Get string value
		String strValue = object.toString();

		// Convert value to the target class
		try {
			// An empty SOAP value prints as "anyType{}"; it becomes null rather than that text.
			if (convertClass == String.class) {

				// Remove strange "anyType{}" default SOAP objects
				if (!strValue.equals("anyType{}"))
					result = strValue;
			} else if (convertClass == Date.class) {
				// Parsed in the device's default time zone. Trailing text, such as fractional
				// seconds or a zone offset, is ignored.
				DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				result = dfm.parse(strValue);
			} else if (convertClass == Integer.class) {
				result = Integer.parseInt(strValue);
			} else if (convertClass == Float.class) {
				result = Float.parseFloat(strValue);
			} else if (convertClass == Boolean.class) {
				// Only "true", in any letter case, gives true; anything else gives false.
				result = Boolean.parseBoolean(strValue);
			} else if (convertClass == UUID.class) {
				result = UUID.fromString(strValue);
			} else if (PhoneEntity.class.isAssignableFrom(convertClass)) {
				// A nested entity type needs a public constructor taking a SoapObject.
				Constructor<?> constructor = convertClass
						.getConstructor(SoapObject.class);
				result = constructor.newInstance(object);
			} else if (convertClass == List.class) {
				Class<?> genericClass = (Class<?>) genericType;
				Constructor<?> constructorArray = ArrayList.class
						.getConstructor();
				Method addMethod = List.class.getDeclaredMethod("add",
						Object.class);
				result = constructorArray.newInstance();

				// Fill list with items
				SoapObject soapObjectArray = (SoapObject) object;
				// Each child property becomes one element, in SOAP order.
				for (int i = 0; i < soapObjectArray.getPropertyCount(); i++) {
					addMethod.invoke(result, convertObject(
							soapObjectArray.getProperty(i), genericClass, null));
				}
			} else {
				Log.e("PhoneEntity", "Unmanaged property type conversion : "
						+ convertClass.toString());
			}
		} catch (Exception e) {
			// Conversion errors are logged, not thrown; whatever result holds is returned, usually
			// null.
			Log.e("PhoneEntity", "Error while converting :" + e.getMessage());
		}
		return result;
	}
}
