package com.lorvivio.mynice.webservices.entities;

import org.ksoap2.serialization.SoapObject;

/**
 * Person of an account or of a reservation, as sent by the reservation service.
 */
public class PersonPhoneEntity extends PhoneEntity {
	private static final long serialVersionUID = 1L;
	
	public String Firstname;
	public String Lastname;
	public String Gender;
	
	public PersonPhoneEntity(SoapObject soapObject) {
		super(soapObject);
	}
	
	/**
	 * Get person full name.
	 * 
	 * @return First name and last name, e.g. "Marie Durand".
	 */
	public String getName() {
		return Firstname + " " + Lastname;
	}
}
