/*
 * Fetches the detail of one restaurant, identified by an integer id, from the Restaurant service.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

import com.lorvivio.mynice.webservices.entities.RestaurantDetailPhoneEntity;

import java.util.Hashtable;

public class GetRestaurantDetailServiceTask extends ServiceTask<Void, RestaurantDetailPhoneEntity> {
	
	
	public GetRestaurantDetailServiceTask(int restaurantId, Context context, OnWebServiceCallFinishedListener<RestaurantDetailPhoneEntity> listener) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		// The id travels as text, so restaurantId 42 is sent as "42".
		params.put("restaurantId", String.valueOf(restaurantId));
        Init("Restaurant", "GetRestaurantDetail", params, "restaurant", RestaurantDetailPhoneEntity.class, null, context, listener);
	}
}
