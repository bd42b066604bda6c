package com.lorvivio.mynice.webservices.entities;

import android.location.Location;

import com.lorvivio.mynice.Service;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class RestaurantPhoneEntity extends PhoneEntity implements
		Comparable<RestaurantPhoneEntity> {
	private static final long serialVersionUID = 1L;

	public Integer Id;
	public String Name;
	public List<String> Specialities;
	public Float Latitude;
	public Float Longitude;
	public String IndoorImageUrl;

	public RestaurantPhoneEntity(SoapObject soapObject) {
		super(soapObject);
	}

	/**
	 * Get list of specialities.
	 * 
	 * @return Restaurant specialities.
	 */
	public String getSpecialities() {
		// Example: ["Pizza", "Pasta"] gives "Pizza, Pasta". Specialities must not be null.
		String specialities = "";
		for (String speciality : Specialities)
			specialities += speciality + ", ";
		// With an empty list the variable still refers to the initial literal, so only a filled
		// result loses its trailing ", ".
		if (specialities != "")
			specialities = specialities.substring(0, specialities.length() - 2);
		return specialities;
	}

	/**
	 * Get distance in meters between restaurant location and current user
	 * location.
	 * 
	 * @return Distance in meters between restaurant location and current user
	 *         location.
	 */
	public int getDistance() {

		// Get current location
		Location currentLocation = Service.getCurrentLocation();
		// Zero means unknown, so such restaurants sort as nearest.
		if ((currentLocation == null) || (Latitude == null) || (Longitude == null))
			return 0;

		float[] distance = new float[2];
		Location.distanceBetween(currentLocation.getLatitude(),
				currentLocation.getLongitude(), Latitude, Longitude, distance);
		return (int) distance[0];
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
	 * Near the event, restaurants sort by distance from the user; otherwise by Name.
	 */
	@Override
	public int compareTo(RestaurantPhoneEntity another) {

		// Compare restaurants
		return Service.isUserNearEventLocation() ? getDistance()
				- another.getDistance() : Name.compareTo(another.Name);
	}
}
