package com.tencent.map.geolocation;

/**
 * Contains detail location infomations.
 */
public interface TencentLocation {

	/**
	 * Get the latitude.
	 *
	 * @return the latitude.
	 */
	double getLatitude();

	/**
	 * Get the longitude.
	 *
	 * @return the longitude.
	 */
	double getLongitude();

	/**
	 * Get the altitude.
	 *
	 * @return the altitude.
	 */
	double getAltitude();

	/**
	 * Get the accuracy of the latitude and longitude.
	 *
	 * @return the accuracy.
	 */
	float getAccuracy();

	/**
	 * Get the current speed.
	 *
	 * @return the current speed.
	 */
	float getSpeed();

	/**
	 * Get the bearing.
	 *
	 * @return the bearing.
	 */
	float getBearing();

	/**
	 * Get the direction which device is faced to.
	 *
	 * @return the direction.
	 */
	double getDirection();

	/**
	 * Return the name of the provider that generated this fix.
	 *
	 * @return the provider.
	 */
	String getProvider();

	/**
	 * Return the time of this fix.
	 *
	 * @return time of fix.
	 */
	long getTime();

	/**
	 * Return the elapsed real time of this fix.
	 *
	 * @return elapsed real time of fix.
	 */
	long getElapsedRealtime();

	/**
	 * Get the human-readable address.
	 *
	 * @return the human-readable address.
	 */
	String getAddress();

	/**
	 * Get the human-readable province.
	 *
	 * @return the human-readable province.
	 */
	String getProvince();

	/**
	 * Get the human-readable city.
	 *
	 * @return the human-readable city.
	 */
	String getCity();

	/**
	 * Get the human-readable district.
	 *
	 * @return the human-readable district.
	 */
	String getDistrict();

	/**
	 * Get the city code.
	 *
	 * @return the city code.
	 */
	String getCityCode();

	/**
	 * Get the administration area code.
	 *
	 * @return administration area code.
	 */
	@SuppressWarnings("TypeMayBeWeakened")
	String getadCode();
}
