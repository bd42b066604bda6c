/*
 * Programme item bound from SOAP by PhoneEntity; items sort by start time and show their time
 * range as 12-hour text.
 */
package com.lorvivio.mynice.webservices.entities;

import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class SchedulePhoneEntity extends PhoneEntity implements Comparable<SchedulePhoneEntity> {
	private static final long serialVersionUID = 1L;
	
	public String Title;
	public String Description;
	public Date StartDate;
	public Date EndDate;
	public String Location;
	public String ImageUrl;
	
	public SchedulePhoneEntity(SoapObject soapObject) {
		super(soapObject);
	}
	
	@Override
	public int compareTo(SchedulePhoneEntity another) {
		// Earlier starts sort first.
		return StartDate.compareTo(another.StartDate);
	}
	
	/**
	 * Get schedule period.
	 * 
	 * @return Schedule period.
	 */
	public String getPeriod() {
		// %tl gives the unpadded 12-hour hour, %tM gives two-digit minutes and %Tp gives
		// upper-case AM/PM, so a 14:05 start gives "2:05 PM".
		String result = String.format("%tl:%tM %Tp", StartDate, StartDate, StartDate);
		// Date.equals compares to the millisecond, so only an identical end omits the range. A
		// 9:00 to 10:30 slot gives "9:00 AM - 10:30 AM".
		if (!EndDate.equals(StartDate))
			result += String.format(" - %tl:%tM %Tp", EndDate, EndDate, EndDate);
		return result;
	}
}
