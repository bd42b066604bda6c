/*
 * Room entity bound from SOAP by PhoneEntity, with flags for the bed layouts it offers.
 */
package com.lorvivio.mynice.webservices.entities;

import java.util.UUID;

import org.ksoap2.serialization.SoapObject;

public class RoomPhoneEntity extends PhoneEntity implements
		Comparable<RoomPhoneEntity> {
	private static final long serialVersionUID = 1L;
	
	public UUID Guid;
	public String Name;
	public Boolean IsSingle;
	public Boolean IsDouble;
	public Boolean IsTwin;
	
	public RoomPhoneEntity(SoapObject soapObject) {
		super(soapObject);
	}
	
	@Override
	public int compareTo(RoomPhoneEntity another) {
		// Sorts alphabetically by Name with case-sensitive String.compareTo.
		return Name.compareTo(another.Name);
	}
}
