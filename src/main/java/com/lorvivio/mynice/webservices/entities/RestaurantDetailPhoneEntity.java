/*
 * Extends the restaurant entity with contact, opening and capacity details. PhoneEntity binds
 * these together with the inherited fields by matching each public field name to a SOAP property.
 */
package com.lorvivio.mynice.webservices.entities;

import org.ksoap2.serialization.SoapObject;

public class RestaurantDetailPhoneEntity extends RestaurantPhoneEntity {
	private static final long serialVersionUID = 1L;
	
	public String Address;
	public String City;
	public String PostalCode;
	public String Phone;
	public String Fax;
	public String Email;
	public String Website;
	public String OpeningHours;
	/**
	 * Parsed with Float.parseFloat, and the capacities with Integer.parseInt. A value that fails
	 * to parse is logged and leaves the field null.
	 */
	public Float MenuPrice;
	public String IndoorDescription;
	public Integer IndoorCapacity;
	public String OutdoorDescription;
	public Integer OutdoorCapacity;
	public String OtherImageUrl;
	public String OutdoorImageUrl;
	
	public RestaurantDetailPhoneEntity(SoapObject soapObject) {
		super(soapObject);
	}
}
