package com.lorvivio.mynice.webservices.entities;

import android.location.Location;

import com.lorvivio.mynice.Service;
import com.google.android.gms.maps.model.LatLng;

import java.util.UUID;

import org.ksoap2.serialization.SoapObject;

/**
 * Event filled from SOAP by PhoneEntity, which matches public field names to property names.
 */
public class EventEntity extends PhoneEntity implements
		Comparable<EventEntity> {
	private static final long serialVersionUID = 1L;

	public UUID Guid;
	public UUID LocationGuid;
	public String Name;
	public String LocationName;
	public Float Latitude;
	public Float Longitude;
	public String LogoUrl;

	public EventEntity(SoapObject soapObject) {
		super(soapObject);
	}

	/**
	 * Get distance in meters between event location and current user location.
	 * 
	 * @return Distance in meters between event location and current user
	 *         location.
	 */
	public int getDistance() {

		// Get current location
		Location currentLocation = Service.getCurrentLocation();
		// Zero means unknown, so events without coordinates or a user location sort as nearest.
		if ((currentLocation == null) || (Latitude == null) || (Longitude == null))
			return 0;

		// distanceBetween writes meters to index 0 and the initial bearing to index 1.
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
		// Both coordinates must be set; a null one throws while unboxing.
		return new LatLng(Latitude, Longitude);
	}

	/**
	 * Near the event, events sort by distance from the user; otherwise by Name.
	 */
	@Override
	public int compareTo(EventEntity another) {

		// Compare events
		return Service.isUserNearEventLocation() ? getDistance()
				- another.getDistance() : Name.compareTo(another.Name);
	}
}
