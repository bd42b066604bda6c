/*
 * Carries the rooms, genders and arrival and departure date windows offered when changing a
 * reservation, built by handing the received SOAP object to the PhoneEntity constructor.
 */
package com.lorvivio.mynice.webservices.entities;

import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class UpdateReservationInformationPhoneEntity extends PhoneEntity {
	
	
	private static final long serialVersionUID = 1L;
	
	public List<RoomPhoneEntity> RoomsEntities;
	public List<GenderPhoneEntity> GendersEntities;
	public Date ArrivalStartDate;
	public Date ArrivalEndDate;
	public Date DepartureStartDate;
	public Date DepartureEndDate;
		
	public UpdateReservationInformationPhoneEntity(SoapObject soapInput) {
		super(soapInput);
	}
}
