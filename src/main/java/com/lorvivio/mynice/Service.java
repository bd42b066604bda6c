/*
 * Holds the app's shared state in static fields: the Android Context, the selected event or
 * location, the user's name and password, the device position, and lists of events, locations,
 * schedules, restaurants, hotels and reservations. Most entity getters return the in-memory field
 * when it is set. Otherwise, when caching is enabled, they read the value from a file in
 * app-private storage, and the matching setters write to the same file. setContext must run before
 * any method that reads resources, preferences or files. ResetSession and RestoreSession move the
 * event and location through "previous" fields, and the speciality and category arrays are built
 * on demand and cleared when their source list is replaced.
 */
package com.lorvivio.mynice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.lorvivio.mynice.webservices.entities.EventEntity;
import com.lorvivio.mynice.webservices.entities.HotelPhoneEntity;
import com.lorvivio.mynice.webservices.entities.PersonPhoneEntity;
import com.lorvivio.mynice.webservices.entities.ReservationHotelPhoneEntity;
import com.lorvivio.mynice.webservices.entities.RestaurantPhoneEntity;
import com.lorvivio.mynice.webservices.entities.SchedulePhoneEntity;
import com.lorvivio.mynice.webservices.entities.VIParisLocationEntity;
import com.lorvivio.myparis.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Service {

    /**
     * Shared by every method that reads resources, SharedPreferences or files, so those methods
     * throw NullPointerException until setContext has supplied it.
     */
    private static Context mContext;
    /**
     * When true, each cached setter serializes its value to a private file and each cached getter
     * falls back to that file while its field is null; while false (the default) everything lives
     * only in memory and is lost with the process.
     */
    public static boolean mEnableCache = false;

    public static boolean getWantSessionRestore() {
        return mWantSessionRestore;
    }

    public static void setWantSessionRestore(boolean wantSessionRestore) {
        mWantSessionRestore = wantSessionRestore;
    }

    /**
     * Set to true by setEvent, setVIParisLocation (even when passed null) and ResetSession; within
     * this class only setWantSessionRestore sets it back to false.
     */
    public static boolean mWantSessionRestore = false;

    public static void setEnableCache(boolean enableCache) {
        mEnableCache = enableCache;
    }

    /**
     * Saves the current event and location before clearing them so RestoreSession can put them
     * back; it reads the fields directly, so a value held only in a cache file is not saved. With
     * caching on, the null setters also overwrite event.bin, viparislocation.bin and hotels.bin,
     * so the cached getters then read back null.
     */
    public static void ResetSession() {
        mPreviousEvent = mEvent;
        mPreviousVIParisLocation = mVIParisLocation;
        setEvent(null);
        setVIParisLocation(null);
        setHotels(null);
        mSessionRestore = false;
        mWantSessionRestore = true;
        mHotelsCategories = null;
    }

    /**
     * Restores a previous value only when one was saved, so a second call, or a call without an
     * earlier ResetSession, leaves the current selection as it is. It assigns the fields directly,
     * so the cache files are not rewritten and mWantSessionRestore is not touched.
     */
    public static void RestoreSession() {
        if (mPreviousEvent != null) {
            mEvent = mPreviousEvent;
        }
        if (mPreviousVIParisLocation != null) {
            mVIParisLocation = mPreviousVIParisLocation;
        }
        mPreviousEvent = null;
        mPreviousVIParisLocation = null;
        mSessionRestore = true;
    }

    /**
     * The current selection; getTitle, getEventLocationGeoPoint and getEventLocationName use the
     * event first and fall back to this location when the event is null.
     */
    private static EventEntity mEvent;
    private static EventEntity mPreviousEvent;
    private static VIParisLocationEntity mVIParisLocation;
    private static VIParisLocationEntity mPreviousVIParisLocation;
    /**
     * In-memory value wins over the stored preference in getUsername.
     */
    private static String mUsername;
    /**
     * Only ever held in memory; no method here writes it to storage.
     */
    private static String mPassword;
    private static PersonPhoneEntity mCurrentPerson;
    private static List<EventEntity> mEvents;

    public static boolean getHasOpenPdf() {
        return mHasOpenPdf;
    }

    public static void setHasOpenPdf(boolean hasOpenPdf) {
        mHasOpenPdf = hasOpenPdf;
    }

    private static boolean mHasOpenPdf;

    private static List<VIParisLocationEntity> mVIParisLocations;

    /**
     * Schedule entries grouped under a Date key; the whole table is serialized as one object to
     * schedules.bin.
     */
    private static Hashtable<Date, ArrayList<SchedulePhoneEntity>> mSchedules;

    private static List<RestaurantPhoneEntity> mRestaurants;
    private static List<HotelPhoneEntity> mHotels;
    /**
     * Kept apart from mHotels in its own file, filterhotels.bin; getHotelCategories does not read
     * it.
     */
    private static List<HotelPhoneEntity> mFilterHotels;

    private static List<ReservationHotelPhoneEntity> mReservations;
    private static ReservationHotelPhoneEntity mCurrentReservation;

    /**
     * Arrays built on demand by getRestaurantSpecialities and getHotelCategories; null means the
     * next call rebuilds them from the current list.
     */
    private static CharSequence[] mRestaurantsSpecialities;
    private static CharSequence[] mHotelsCategories;

    /**
     * Name of the private SharedPreferences file that holds the "username" key.
     */
    private static final String USER_PREF = "User";

    /**
     * The latest fix from the listener registered in startLocationManager, or a point synthesized
     * from the selected location's coordinates by getCurrentLocation.
     */
    private static Location mCurrentLocation;

    /**
     * Set to true by RestoreSession and to false by ResetSession.
     */
    public static boolean mSessionRestore;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static String getApplicationName() {
        return mContext.getResources().getString(R.string.app_name);
    }

    /**
     * Picks the event name, then the location name, then the app name as a prefix; for example, an
     * event named "Expo" with title "Map" gives "Expo - Map". It reads the fields directly, so a
     * selection stored only in a cache file is not used.
     */
    public static String getTitle(String title) {
        String t = mContext.getResources().getString(R.string.app_name);
        if (mEvent != null) {
            t = mEvent.Name;
        } else if (mVIParisLocation != null) {
            t = mVIParisLocation.Name;
        }
        return t + " - " + title;
    }

    /**
     * Throws NullPointerException when getEvent finds no event in memory or in the cache.
     */
    public static UUID getEventGuid() {
        return getEvent().Guid;
    }

    /**
     * Throws NullPointerException when no location is in memory or in the cache.
     */
    public static Integer getVIParisId() {
        return getVIParisLocation().Id;
    }

    /**
     * UUID.fromString throws IllegalArgumentException when the resource string is not in UUID
     * form.
     */
    public static UUID getCityGuid() {
        return UUID.fromString(mContext.getResources().getString(R.string.city_guid));
    }

    public static UUID getDeviceTypeGuid() {
        return UUID.fromString(mContext.getResources().getString(R.string.device_type_guid));
    }

    public static String getPhoneServiceHost() {
        return mContext.getResources().getString(R.string.phone_service_host);
    }

    /**
     * Lower-cases the value before comparing, so "True" and "TRUE" also give true; any other text
     * gives false.
     */
    public static boolean isGenericApplication() {
        String result = mContext.getResources().getString(R.string.is_generic_application);
        return result.toLowerCase(Locale.getDefault()).equals("true");
    }

    /**
     * Returns null when no name is held in memory and none was ever stored in preferences.
     */
    public static String getUsername() {
        return (mUsername == null ? mContext.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE).getString("username", null) : mUsername);
    }

    public static void setUsername(String username) {
        mUsername = username;
        SharedPreferences settings = mContext.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("username", mUsername);
        // commit writes synchronously, so the name is on disk before this method returns.
        editor.commit();
    }

    /**
     * Keeps the password only in memory and removes any "password" entry from preferences, so
     * getPassword returns null after the process restarts until this is called again.
     */
    public static void setPassword(String password) {
        mPassword = password;
        SharedPreferences settings = mContext.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("password");
        editor.commit();
    }

    public static String getPassword() {
        return mPassword;
    }

    /**
     * Without a device fix, builds a Location at the selected location's coordinates, passing them
     * through float, and keeps it in mCurrentLocation. It is therefore created only once and stays
     * until the listener delivers a real fix; with neither a fix nor a location, this returns
     * null.
     */
    public static Location getCurrentLocation() {
        if (mCurrentLocation == null && mVIParisLocation != null) {
            mCurrentLocation = new Location("");
            mCurrentLocation.setLatitude(mVIParisLocation.Latitude.floatValue());
            mCurrentLocation.setLongitude(mVIParisLocation.Longitude.floatValue());
        }
        return mCurrentLocation;
    }

    /**
     * Does not call getCurrentLocation, so it gives no location-based fallback and returns null
     * until a fix arrives or getCurrentLocation has built one.
     */
    public static LatLng getCurrentGeoPoint() {
        return mCurrentLocation == null
                ? null
                : new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
    }

    /**
     * Event coordinates win, then the location's, and with neither selected the result is latitude
     * 0, longitude 0.
     */
    public static LatLng getEventLocationGeoPoint() {
        float latitude = (mEvent != null ? mEvent.Latitude : (mVIParisLocation != null ? mVIParisLocation.Latitude : 0.0f));
        float longitude = (mEvent != null ? mEvent.Longitude : (mVIParisLocation != null ? mVIParisLocation.Longitude : 0.0f));
        return new LatLng(latitude, longitude);
    }

    public static String getEventLocationName() {
        // Throws NullPointerException when neither an event nor a location is selected.
        return mEvent != null ? mEvent.LocationName : mVIParisLocation.Name;
    }

    public static boolean isUserNearEventLocation() {
        Location userLoc = getCurrentLocation();
        // Any selected location counts as near, whatever the user's position.
        if (mVIParisLocation != null)
            return true;
        if (userLoc == null)
            return false;
        // distanceBetween writes the distance in meters into element 0.
        float[] results = new float[2];
        LatLng eventLoc = Service.getEventLocationGeoPoint();
        float latitude = (float) eventLoc.latitude;
        float longitude = (float) eventLoc.longitude;
        if (mVIParisLocation != null) {
            Location.distanceBetween(userLoc.getLatitude(), userLoc.getLongitude(), mVIParisLocation.Latitude.floatValue(),
                    mVIParisLocation.Longitude.floatValue(), results);
        } else {
            Location.distanceBetween(userLoc.getLatitude(), userLoc.getLongitude(), latitude, longitude, results);
        }
        // The threshold is 30,000 meters: a user 12 km from the event gives true, and one 45 km
        // away gives false.
        return results[0] < 30000;
    }

    public static void startLocationManager(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are listed, and the first one is used; when none is enabled no
        // listener is registered and mCurrentLocation keeps its value.
        List<String> providers = locationManager.getProviders(true);
        if (providers.size() != 0) {
            // Asks for updates at most every 300,000 ms (five minutes) and after at least 100
            // meters of movement; Android throws SecurityException if the app lacks location
            // permission.
            locationManager.requestLocationUpdates(providers.get(0), 300000, 100, new LocationListener() {

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }

                @Override
                public void onLocationChanged(Location location) {
                    // Each fix replaces the stored location, including a point that
                    // getCurrentLocation built from the location's coordinates.
                    mCurrentLocation = location;
                }
            });
        }
    }

    public static PersonPhoneEntity getCurrentPerson() {
        PersonPhoneEntity person = null;
        // Memory first; the cache file is read only when the field is null, and a successful read
        // is kept in the field, so the file is read at most once per process.
        if (mCurrentPerson != null) {
            person = mCurrentPerson;
        } else {
            try {
                if (mEnableCache) {
                    try (FileInputStream fis = mContext.openFileInput("person.bin"); ObjectInputStream ois = new ObjectInputStream(fis)) {
                        mCurrentPerson = (PersonPhoneEntity) ois.readObject();
                    }
                }
                person = mCurrentPerson;
            } catch (Exception e) {
            }
        }
        return person;
    }

    public static void setCurrentPerson(PersonPhoneEntity person) {
        mCurrentPerson = person;
        // Clears the reservations in memory and, with caching on, in reservations.bin, so
        // getReservations returns null until new ones are set for this person.
        setReservations(null);
        try {
            if (mEnableCache) {
                // MODE_PRIVATE replaces any existing file; serializing a null person stores null,
                // so a later read returns null.
                FileOutputStream fos = mContext.openFileOutput("person.bin", Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(person);
                oos.close();
            }
        } catch (Exception e) {
        }
    }

    public static List<EventEntity> getEvents() {
        List<EventEntity> events = null;
        if (mEvents != null) {
            events = mEvents;
        } else {
            try {
                if (mEnableCache) {
                    try (FileInputStream fis = mContext.openFileInput("events.bin"); ObjectInputStream ois = new ObjectInputStream(fis)) {
                        // The unchecked cast only checks for List; a file holding some other type
                        // raises ClassCastException, which the catch below turns into a null
                        // result.
                        mEvents = (List<EventEntity>) ois.readObject();
                    }
                }
                events = mEvents;
            } catch (Exception e) {
            }

        }
        return events;
    }

    public static void setEvents(List<EventEntity> events) {
        mEvents = events;
        try {
            if (mEnableCache) {
                FileOutputStream fos = mContext.openFileOutput("events.bin", Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(events);
                oos.close();
            }
        } catch (Exception e) {
        }
    }

    public static List<VIParisLocationEntity> getVIParisLocations() {
        List<VIParisLocationEntity> viparis = null;
        if (mVIParisLocations != null) {
            viparis = mVIParisLocations;
        } else {
            try {
                if (mEnableCache) {
                    try (FileInputStream fis = mContext.openFileInput("viparis.bin"); ObjectInputStream ois = new ObjectInputStream(fis)) {
                        mVIParisLocations = (List<VIParisLocationEntity>) ois.readObject();
                    }
                }
                viparis = mVIParisLocations;
            } catch (Exception e) {
            }

        }
        return viparis;
    }

    public static void setVIParisLocations(List<VIParisLocationEntity> viparis) {
        mVIParisLocations = viparis;
        try {
            if (mEnableCache) {
                FileOutputStream fos = mContext.openFileOutput("viparis.bin", Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(viparis);
                oos.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same memory-then-file lookup as the other getters, using schedules.bin.
     */
    public static Hashtable<Date, ArrayList<SchedulePhoneEntity>> getSchedules() {
        Hashtable<Date, ArrayList<SchedulePhoneEntity>> schedules = null;
        if (mSchedules != null) {
            schedules = mSchedules;
        } else {
            try {
                if (mEnableCache) {
                    try (FileInputStream fis = mContext.openFileInput("schedules.bin"); ObjectInputStream ois = new ObjectInputStream(fis)) {
                        mSchedules = (Hashtable<Date, ArrayList<SchedulePhoneEntity>>) ois.readObject();
                    }
                }
                schedules = mSchedules;
            } catch (Exception e) {
            }

        }
        return schedules;
    }

    public static void setSchedules(Hashtable<Date, ArrayList<SchedulePhoneEntity>> schedules) {
        mSchedules = schedules;
        try {
            if (mEnableCache) {
                FileOutputStream fos = mContext.openFileOutput("schedules.bin", Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(schedules);
                oos.close();
            }
        } catch (Exception e) {
        }
    }

    public static List<RestaurantPhoneEntity> getRestaurants() {
        List<RestaurantPhoneEntity> restaurants = null;
        if (mRestaurants != null) {
            restaurants = mRestaurants;
        } else {
            try {
                if (mEnableCache) {
                    try (FileInputStream fis = mContext.openFileInput("restaurants.bin"); ObjectInputStream ois = new ObjectInputStream(fis)) {
                        mRestaurants = (List<RestaurantPhoneEntity>) ois.readObject();
                    }
                }
                restaurants = mRestaurants;
            } catch (Exception e) {
            }

        }
        return restaurants;
    }

    public static void setRestaurants(List<RestaurantPhoneEntity> restaurants) {
        mRestaurants = restaurants;
        // Clearing the specialities makes the next getRestaurantSpecialities call rebuild them
        // from the new list.
        mRestaurantsSpecialities = null;
        try {
            if (mEnableCache) {
                FileOutputStream fos = mContext.openFileOutput("restaurants.bin", Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(restaurants);
                oos.close();
            }
        } catch (Exception e) {
        }
    }

    public static List<HotelPhoneEntity> getHotels() {
        List<HotelPhoneEntity> hotels = null;
        if (mHotels != null) {
            hotels = mHotels;
        } else {
            try {
                if (mEnableCache) {
                    try (FileInputStream fis = mContext.openFileInput("hotels.bin"); ObjectInputStream ois = new ObjectInputStream(fis)) {
                        mHotels = (List<HotelPhoneEntity>) ois.readObject();
                    }
                }
                hotels = mHotels;
            } catch (Exception e) {
            }

        }
        return hotels;
    }

    public static void setHotels(List<HotelPhoneEntity> hotels) {
        mHotels = hotels;
        // Clearing the categories makes the next getHotelCategories call rebuild them from the new
        // list.
        mHotelsCategories = null;
        try {
            if (mEnableCache) {
                FileOutputStream fos = mContext.openFileOutput("hotels.bin", Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(hotels);
                oos.close();
            }
        } catch (Exception e) {
        }
    }

    public static List<HotelPhoneEntity> getFilterHotels() {
        List<HotelPhoneEntity> hotels = null;
        if (mFilterHotels != null) {
            hotels = mFilterHotels;
        } else {
            try {
                if (mEnableCache) {
                    try (FileInputStream fis = mContext.openFileInput("filterhotels.bin"); ObjectInputStream ois = new ObjectInputStream(fis)) {
                        mFilterHotels = (List<HotelPhoneEntity>) ois.readObject();
                    }
                }
                hotels = mFilterHotels;
            } catch (Exception e) {
            }

        }
        return hotels;
    }

    public static void setFilterHotels(List<HotelPhoneEntity> hotels) {
        mFilterHotels = hotels;
        // Also clears the categories, which are then rebuilt from getHotels, not from this
        // filtered list.
        mHotelsCategories = null;
        try {
            if (mEnableCache) {
                FileOutputStream fos = mContext.openFileOutput("filterhotels.bin", Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(hotels);
                oos.close();
            }
        } catch (Exception e) {
        }
    }

    public static List<ReservationHotelPhoneEntity> getReservations() {
        List<ReservationHotelPhoneEntity> reservations = null;
        if (mReservations != null) {
            reservations = mReservations;
        } else {
            try {
                if (mEnableCache) {

                    try (FileInputStream fis = mContext.openFileInput("reservations.bin"); ObjectInputStream ois = new ObjectInputStream(fis)) {
                        mReservations = (List<ReservationHotelPhoneEntity>) ois.readObject();
                    }

                }
                reservations = mReservations;
            } catch (Exception e) {
            }

        }
        return reservations;
    }

    public static void setReservations(List<ReservationHotelPhoneEntity> reservations) {
        mReservations = reservations;
        try {
            if (mEnableCache) {
                FileOutputStream fos = mContext.openFileOutput("reservations.bin", Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(reservations);
                oos.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Held only in memory; unlike the lists, it has no cache file.
     */
    public static ReservationHotelPhoneEntity getCurrentReservation() {
        return mCurrentReservation;
    }

    public static void setCurrentReservation(ReservationHotelPhoneEntity reservation) {
        mCurrentReservation = reservation;
    }

    /**
     * Placed first in the speciality array, ahead of the sorted values.
     */
    public static String getDefaultRestaurantSpeciality() {
        return "All";
    }

    /**
     * Collects each distinct speciality, sorts them in String order and puts the default first.
     * For example, restaurants with {"Thai", "Italian"} and {"Italian", "French"} give ["All",
     * "French", "Italian", "Thai"]. With no restaurants it returns null without storing anything,
     * so a later call tries again.
     */
    public static CharSequence[] getRestaurantSpecialities() {
        if (mRestaurantsSpecialities != null) {
            return mRestaurantsSpecialities;
        } else {

            List<RestaurantPhoneEntity> restaurants = Service.getRestaurants();
            if (restaurants == null || restaurants.size() == 0) {
                return null;
            }
            List<String> specialities = new ArrayList<String>();
            for (RestaurantPhoneEntity restaurant : restaurants) {
                for (String speciality : restaurant.Specialities) {
                    // contains scans the list, so duplicates are dropped at a cost that grows with
                    // the square of the number of specialities.
                    if (!specialities.contains(speciality)) {
                        specialities.add(speciality);
                    }
                }
            }
            Collections.sort(specialities);
            specialities.add(0, getDefaultRestaurantSpeciality());

            mRestaurantsSpecialities = new CharSequence[specialities.size()];
            for (int i = 0; i < specialities.size(); i++) {
                mRestaurantsSpecialities[i] = specialities.get(i);
            }
            return mRestaurantsSpecialities;
        }
    }

    public static String getDefaultHotelCategory() {
        return "All";
    }

    /**
     * Builds the category array in order of CategoryRank instead of by name. For example, hotels
     * (rank 2, "3 stars"), (rank 1, "4 stars"), (rank 2, "3 stars") give ["All", "4 stars", "3
     * stars"]. With no hotels it returns null without storing anything.
     */
    public static CharSequence[] getHotelCategories() {
        if (mHotelsCategories != null) {
            return mHotelsCategories;
        } else {
            List<HotelPhoneEntity> hotels = Service.getHotels();
            if (hotels == null || hotels.size() == 0) {
                return null;
            }
            // Sorting a copy leaves the order of the shared hotel list unchanged.
            List<HotelPhoneEntity> hotelsSort = new ArrayList<HotelPhoneEntity>();
            hotelsSort.addAll(hotels);
            Collections.sort(hotelsSort, new Comparator<HotelPhoneEntity>() {
                public int compare(HotelPhoneEntity p1, HotelPhoneEntity p2) {
                    // Comparing the ranks instead of subtracting them cannot overflow; a null
                    // CategoryRank throws NullPointerException. Collections.sort is stable, so
                    // hotels with equal rank keep their input order.
                    return (p1.CategoryRank.intValue() < p2.CategoryRank.intValue() ? -1
                            : (p1.CategoryRank.intValue() > p2.CategoryRank.intValue() ? 1 : 0));
                }
            });

            List<String> categories = new ArrayList<String>();

            for (HotelPhoneEntity hotel : hotelsSort) {
                // Keeps only the first occurrence of each category, which fixes its position by
                // lowest rank.
                if (!categories.contains(hotel.Category)) {
                    categories.add(hotel.Category);
                }
            }
            categories.add(0, getDefaultHotelCategory());

            mHotelsCategories = new CharSequence[categories.size()];
            for (int i = 0; i < categories.size(); i++) {
                mHotelsCategories[i] = categories.get(i);
            }

            return mHotelsCategories;
        }
    }

    /**
     * Memory first, then event.bin when caching is on; any failure returns null.
     */
    public static EventEntity getEvent() {
        EventEntity result = null;
        if (mEvent != null) {
            result = mEvent;
        } else {
            try {
                if (mEnableCache) {
                    try (FileInputStream fis = mContext.openFileInput("event.bin"); ObjectInputStream ois = new ObjectInputStream(fis)) {
                        mEvent = (EventEntity) ois.readObject();
                    }
                }
                result = mEvent;
            } catch (Exception e) {
            }

        }
        return result;
    }

    public static void setEvent(EventEntity event) {
        mEvent = event;
        // Marked even when the event is cleared, so ResetSession's null calls also set the flag.
        mWantSessionRestore = true;
        try {
            if (mEnableCache) {
                FileOutputStream fos = mContext.openFileOutput("event.bin", Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(event);
                oos.close();
            }
        } catch (Exception e) {
        }
    }

    public static VIParisLocationEntity getVIParisLocation() {
        VIParisLocationEntity result = null;
        if (mVIParisLocation != null) {
            result = mVIParisLocation;
        } else {
            try {
                if (mEnableCache) {
                    try (FileInputStream fis = mContext.openFileInput("viparislocation.bin"); ObjectInputStream ois = new ObjectInputStream(fis)) {
                        mVIParisLocation = (VIParisLocationEntity) ois.readObject();
                    }
                }
                result = mVIParisLocation;
            } catch (Exception e) {
            }

        }
        return result;
    }

    public static void setVIParisLocation(VIParisLocationEntity location) {
        mVIParisLocation = location;
        // Marked for every assignment, null included, the same way setEvent does.
        mWantSessionRestore = true;
        try {
            if (mEnableCache) {
                FileOutputStream fos = mContext.openFileOutput("viparislocation.bin", Context.MODE_PRIVATE);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(location);
                oos.close();
            }
        } catch (Exception e) {
        }

    }

    public static void setBackground(Activity activity) {
        // Sets the given activity's window background from a color resource.
        activity.getWindow().setBackgroundDrawableResource(R.color.background);
    }
}
