package com.lorvivio.mynice.webservices.entities;

import android.location.Location;

import com.lorvivio.mynice.Service;
import com.google.android.gms.maps.model.LatLng;

import java.util.UUID;

import org.ksoap2.serialization.SoapObject;

/**
 * Hotel list item whose order depends on distance from the event location.
 */
public class HotelPhoneEntity extends PhoneEntity implements
		Comparable<HotelPhoneEntity> {
	private static final long serialVersionUID = 1L;

	public UUID Guid;
	public String Category;
	public Integer CategoryRank;
	public String Name;
	public Float Latitude;
	public Float Longitude;
	public String HotelImageUrl;
	public Integer StarsCount;
	public String Website;

	public HotelPhoneEntity(SoapObject soapObject) {
		super(soapObject);
	}

	/**
	 * Get distance in meters between hotel location and event location.
	 * 
	 * @return Distance in meters between hotel location and event location.
	 */
	public int getDistance() {

		// No distance without a current location
		Location currentLocation = Service.getCurrentLocation();
		// The distance is measured from the event location. The user's location is only checked
		// for presence, so without it every hotel gets 0.
		if ((currentLocation == null) || (Latitude == null) || (Longitude == null))
			return 0;

		// distanceBetween writes meters to index 0.
		float[] distance = new float[2];
		Location.distanceBetween(Service.getEventLocationGeoPoint().latitude,
				Service.getEventLocationGeoPoint().longitude,
				Latitude, Longitude, distance);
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
	 * Sorts by ascending distance; hotels given 0 come first.
	 */
	@Override
	public int compareTo(HotelPhoneEntity another) {
		return getDistance() - another.getDistance();
	}
}
