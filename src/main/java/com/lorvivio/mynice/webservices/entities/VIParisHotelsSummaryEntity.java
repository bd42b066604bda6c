/*
 * Holds one hotel category summary from the web service (name, hotel count, room count, stars),
 * and orders summaries so the highest star rating comes first.
 */
package com.lorvivio.mynice.webservices.entities;

import org.ksoap2.serialization.SoapObject;

public class VIParisHotelsSummaryEntity extends PhoneEntity implements Comparable<VIParisHotelsSummaryEntity> {
	
	
	private static final long serialVersionUID = 1L;
	
	public String CategoryName;
	public Integer Hotels;
	public Integer Rooms;
	public Integer Stars;
	
	public VIParisHotelsSummaryEntity(SoapObject soapInput) {
		super(soapInput);
	}

	// Sorts by descending star rating
	@Override
	public int compareTo(VIParisHotelsSummaryEntity another) {
		// The other entity's Stars is the receiver, so with this at 5 and another at 3 the result
		// is 3.compareTo(5), negative, and this sorts first.
		return another.Stars.compareTo(Stars);
	}
}
