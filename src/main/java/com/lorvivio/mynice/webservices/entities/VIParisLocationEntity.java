/*
 * Holds one location received from the web service with its coordinates, and derives two things
 * from it: the distance in meters from the device position kept by Service, and a map point.
 * Locations sort alphabetically by name.
 */
package com.lorvivio.mynice.webservices.entities;

import android.location.Location;

import com.lorvivio.mynice.Service;
import com.google.android.gms.maps.model.LatLng;

import java.util.UUID;

import org.ksoap2.serialization.SoapObject;

public class VIParisLocationEntity extends PhoneEntity implements Comparable<VIParisLocationEntity>{
	
	
	private static final long serialVersionUID = 1L;
	
	public Integer Id;
	public Integer Rank;
	public Float Latitude;
	public Float Longitude;
	public String Name;
	public String LogoUrl;
	public UUID LocationGuid;
	
	public VIParisLocationEntity(SoapObject soapInput) {
		super(soapInput);
	}
	
	// Distance in meters from the current location, or 0 when unknown
	public int getDistance() {
		Location location = Service.getCurrentLocation();
		
		if(location == null)
			return 0;
		
		if (Latitude == null || Longitude == null)
			return 0;
		
		// distanceBetween writes the distance into result[0] and, because the array has two slots,
		// the initial bearing into result[1].
		float[] result = new float[2];
		Location.distanceBetween(location.getLatitude(), location.getLongitude(), Latitude, Longitude, result);
		
		// The cast drops the fraction, so a distance of 152.9 m is returned as 152.
		return (int)result[0];
	}

	public LatLng getGeoPoint() {
		return new LatLng(
				Latitude,
				Longitude);
	}

	@Override
	public int compareTo(VIParisLocationEntity another) {
		// String.compareTo is case-sensitive, so names starting with uppercase letters sort before
		// those starting with lowercase ones.
		return Name.compareTo(another.Name);
	}
}
