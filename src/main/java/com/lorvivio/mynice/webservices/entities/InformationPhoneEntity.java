/*
 * News-like entity bound from SOAP by PhoneEntity; its natural order is by InformationDate.
 */
package com.lorvivio.mynice.webservices.entities;

import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class InformationPhoneEntity extends PhoneEntity implements
		Comparable<InformationPhoneEntity> {
	private static final long serialVersionUID = 1L;
	
	public String Title;
	public String ImageUrl;
	public String Description;
	public Date InformationDate;
	
	public InformationPhoneEntity(SoapObject soapObject) {
		super(soapObject);
	}
	
	@Override
	public int compareTo(InformationPhoneEntity another) {
		// The operands are swapped, so a later InformationDate sorts before an earlier one and the
		// newest comes first.
		return another.InformationDate.compareTo(InformationDate);
	}
}
