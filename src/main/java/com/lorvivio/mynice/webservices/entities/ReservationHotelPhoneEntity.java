/*
 * Holds one hotel reservation bound from SOAP by PhoneEntity, with a main guest and a list of
 * further guests. It sorts by arrival date and formats its stay and its guest list as display
 * text. getGuestsInfo reads IsPrebooking, MainGuest, Persons and both dates, so all of these must
 * be bound before it is called.
 */
package com.lorvivio.mynice.webservices.entities;

import android.annotation.SuppressLint;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.ksoap2.serialization.SoapObject;

public class ReservationHotelPhoneEntity extends PhoneEntity implements
		Comparable<ReservationHotelPhoneEntity> {
	private static final long serialVersionUID = 1L;

	public UUID Guid;
	public UUID EventVisitorGuid;
	public UUID EventHotelGuid;
	public UUID HotelGuid;
	public String HotelName;
	public String HotelDescription;
	public Integer HotelRating;
	public Float Latitude;
	public Float Longitude;
	public String Address;
	public String City;
	public Integer StarsCount;
	public String HotelPhone;
	public String HotelImageUrl;
	public PersonReservationHotelPhoneEntity MainGuest;
	/**
	 * Declared as List with an element type, so binding reads that type from the generic signature
	 * before converting each child.
	 */
	public List<PersonReservationHotelPhoneEntity> Persons;
	public Date ArrivalDate;
	public Date DepartureDate;
	public String Deposit;
	public String Balance;
	public String ReservationCode;
	public String RoomCategory;
	public String RoomType;
	public String RoomImageUrl;
	public String HotelCategory;
	public String TotalDue;
	public Boolean IsPrebooking;
	public Boolean HasModificationPending;

	public ReservationHotelPhoneEntity(SoapObject soapObject) {
		super(soapObject);
	}

	@Override
	public int compareTo(ReservationHotelPhoneEntity another) {
		// Earlier arrivals sort first.
		return ArrivalDate.compareTo(another.ArrivalDate);
	}

	/**
	 * Get geo point.
	 * 
	 * @return Geo point.
	 */
	public LatLng getGeoPoint() {
		return new LatLng(Latitude, Longitude);
	}

	/**
	 * Get hotel reservation period.
	 * 
	 * @return Reservation period;
	 */
	@SuppressLint("DefaultLocale")
	public String getPeriod() {
		// Each %t conversion consumes its own argument, so every date is passed three times to
		// give day/month/four-digit year, with day and month padded to two digits.
		return String.format("From %td/%tm/%tY to %td/%tm/%tY", ArrivalDate,
				ArrivalDate, ArrivalDate, DepartureDate, DepartureDate,
				DepartureDate);
	}

	/**
	 * Get guests names and optionnally guest period if different from global
	 * period.
	 * 
	 * @return Guests informations.
	 */
	public String getGuestsInfo() {
		// A prebooking returns a fixed label and reads none of the guest fields.
		if (IsPrebooking) {
			return "Prebooking";
		} else {

			// Compute if we need to display guest period
			boolean displayPeriod = false;
			// The main guest is listed first, then Persons in their bound order.
			List<PersonReservationHotelPhoneEntity> persons = new ArrayList<PersonReservationHotelPhoneEntity>();
			persons.add(MainGuest);
			persons.addAll(Persons);
			for (PersonReservationHotelPhoneEntity person : persons) {
				// One guest whose arrival or departure differs from the reservation's turns on
				// per-guest periods for every guest, and the loop stops at that first mismatch.
				if (!ArrivalDate.equals(person.ArrivalDate) || !DepartureDate.equals(person.DepartureDate)) {
					displayPeriod = true;
					break;
				}
			}

			// Display persons in reservations
			String result = "";
			for (PersonReservationHotelPhoneEntity person : persons) {
				// The newline goes between entries, not after the last one: two guests A and B
				// give "A\nB".
				if (!result.equals(""))
					result += "\n";
				
				// Append name
				result += person.Person.getName();
				
				// Append period (if different from global period)
				if (displayPeriod)
					result += String.format(" (%td/%tm/%tY-%td/%tm/%tY)", person.ArrivalDate, person.ArrivalDate, person.ArrivalDate, person.DepartureDate, person.DepartureDate, person.DepartureDate);
			}
			return result;
		}
	}
}
