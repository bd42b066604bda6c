/*
 * Bundles the list of locations and the list of events returned together by one web service reply.
 */
package com.lorvivio.mynice.webservices.entities;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class VIParisLocationsEventsEntity extends PhoneEntity {
	
	
	public List<VIParisLocationEntity> VIParisLocationEntities;
	public List<EventEntity> EventsEntities;

	public VIParisLocationsEventsEntity(SoapObject soapInput) {
		super(soapInput);
	}
	
	private static final long serialVersionUID = 1L;
}
