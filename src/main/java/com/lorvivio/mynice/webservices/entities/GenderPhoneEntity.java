/*
 * Entity filled by the PhoneEntity constructor, which copies each SOAP property into the public
 * field of the same name.
 */
package com.lorvivio.mynice.webservices.entities;

import java.util.UUID;

import org.ksoap2.serialization.SoapObject;

public class GenderPhoneEntity extends PhoneEntity implements
		Comparable<GenderPhoneEntity> {
	private static final long serialVersionUID = 1L;
	
	public UUID Guid;
	public String Name;
	
	public GenderPhoneEntity(SoapObject soapObject) {
		super(soapObject);
	}
	
	@Override
	public int compareTo(GenderPhoneEntity another) {
		// Sorts alphabetically by Name with case-sensitive String.compareTo.
		return Name.compareTo(another.Name);
	}
}
