package com.lorvivio.mynice.webservices.entities;

import java.util.Date;

import org.ksoap2.serialization.SoapObject;

/**
 * Guest of a hotel reservation with the period of his stay.
 */
public class PersonReservationHotelPhoneEntity extends PhoneEntity {
	private static final long serialVersionUID = 1L;
	
	public PersonPhoneEntity Person;
	public Date ArrivalDate;
	public Date DepartureDate;
	
	public PersonReservationHotelPhoneEntity(SoapObject soapObject) {
		super(soapObject);
	}
}
