/*
 * Fetches all restaurants from the Restaurant service as a list of RestaurantPhoneEntity, with no
 * parameters.
 */
package com.lorvivio.mynice.webservices.tasks;

import android.content.Context;

import com.lorvivio.mynice.webservices.entities.RestaurantPhoneEntity;

import java.util.List;

public class GetRestaurantsServiceTask extends ServiceTask<Void, List<RestaurantPhoneEntity>> {
	
	
	public GetRestaurantsServiceTask(Context context, OnWebServiceCallFinishedListener<List<RestaurantPhoneEntity>> listener) {
        Init("Restaurant", "GetRestaurants", null, "restaurants", List.class, RestaurantPhoneEntity.class, context, listener);
	}
}
