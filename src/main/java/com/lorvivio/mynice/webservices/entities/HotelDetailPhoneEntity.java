/*
 * Adds detail fields to the hotel entity; binding covers them too, because getFields returns
 * public fields from subclasses and superclasses alike.
 */
package com.lorvivio.mynice.webservices.entities;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class HotelDetailPhoneEntity extends HotelPhoneEntity {
	private static final long serialVersionUID = 1L;

	public String Description;
	public String HowToAccess;
	public String HowToAccessFR;
	public String Address;
	public String City;
	public String Phone;
	public Integer Rating;
	public String RoomImageUrl;
	public Integer MetroTiming;
	public Integer DrivingTiming;
	public Boolean IsWalkingDistance;
	/**
	 * Filled as an ArrayList, each SOAP child converted to String through the List branch of
	 * convertObject.
	 */
	public List<String> Images;

	public HotelDetailPhoneEntity(SoapObject soapObject) {
		super(soapObject);
	}
}
