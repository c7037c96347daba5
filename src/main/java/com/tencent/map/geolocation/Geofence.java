/*
 * A geofence value that is either a circle or a polygon, carrying a tag and an expiry time
 * computed from the boot-relative clock when it is built. Both constructors are private, so
 * instances come only from code inside this class. Each constructor fills the unused shape with a
 * placeholder, an empty point list or a zero-radius circle at 0,0, so neither shape field is null.
 * Equality compares the tag, the type and only the shape that matches the type. The nested
 * PolygonFence, CircleFence and FencePoint classes compare coordinates and radius through
 * MathUtils.isEqual rather than ==.
 */
package com.tencent.map.geolocation;

import android.os.SystemClock;

import gnss.rtk.CollectionUtils;
import gnss.rtk.MathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Geofence {
	public static final int CIRCLE = 0;
	public static final int POLYGON = 1;

	public final CircleFence circleFence;
	public final PolygonFence polygonFence;
	public final int mType;
	public final long mDuration;
	public final long mExpireAt;
	public final String mTag;

	private Geofence(final FencePoint center, float radius, long duration, final String tag) {
		mType = CIRCLE;
		mDuration = duration;
		// elapsedRealtime counts from boot and ignores wall-clock changes; for example, a duration
		// of 60000 at elapsed time 1000 gives mExpireAt 61000.
		mExpireAt = SystemClock.elapsedRealtime() + duration;
		mTag = tag;
		circleFence = new CircleFence(center, radius);
		// The empty placeholder keeps polygonFence non-null, so hashCode and toString, which calls
		// mPoints.toArray, work for circles too.
		polygonFence = new PolygonFence(new ArrayList<FencePoint>());
	}

	private Geofence(final List<FencePoint> points, final long duration, final String tag) {
		mType = POLYGON;
		mDuration = duration;
		mExpireAt = SystemClock.elapsedRealtime() + duration;
		mTag = tag;
		polygonFence = new PolygonFence(points);
		// The placeholder circle keeps circleFence non-null; equals ignores it because the type is
		// POLYGON.
		circleFence = new CircleFence(new FencePoint(0, 0), 0);
	}

	// Accepts only CIRCLE (0) and POLYGON (1); any other value throws IllegalArgumentException.
	public static void validateType(int type) {
		if (type != CIRCLE && type != POLYGON) {
			throw new IllegalArgumentException("invalid type: " + type);
		}
	}

	public static String typeName(int type) {
		switch (type) {
			case CIRCLE:
				return "CIRCLE";
			case POLYGON:
				return "POLYGON";
			// For an unknown type, validateType throws first, so the null return is never reached.
			default:
				validateType(type);
				return null;
		}
	}

	public CircleFence getCircleFence() {
		return circleFence;
	}

	public PolygonFence getPolygonFence() {
		return polygonFence;
	}

	public int getType() {
		return mType;
	}

	public String getTag() {
		return mTag;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Geofence that = (Geofence) o;

		// mTag is dereferenced directly, so a null tag on this instance throws
		// NullPointerException.
		if (!mTag.equals(that.getTag())) {
			return false;
		}

		if (mType != that.getType()) {
			return false;
		}

		// Only the shape selected by the type is compared, so the placeholder of the other shape
		// never affects equality.
		if (mType == CIRCLE && !getCircleFence().equals(that.getCircleFence())) {
			return false;
		}

		if (mType == POLYGON && !getPolygonFence().equals(that.getPolygonFence())) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		return Objects.hash(mType, mTag, circleFence, polygonFence);
	}

	@Override
	public String toString() {
		// typeName throws for an invalid type, but both constructors set only CIRCLE or POLYGON.
		return "TencentGeofence{" +
				"mType=" + typeName(mType) +
				", mExpireAt=" + mExpireAt +
				", mTag='" + mTag + '\'' +
				", mDuration=" + mDuration +
				", mCircleFence=" + circleFence +
				", mPolygonFence=" + polygonFence +
				'}';
	}

	@SuppressWarnings("unused")
	public static class PolygonFence {
		/**
		 * The list is stored as passed rather than copied, so later changes the caller makes to it
		 * show through here.
		 */
		public final List<FencePoint> mPoints;

		public PolygonFence(List<FencePoint> points) {
			mPoints = points;
		}

		public List<FencePoint> getPoints() {
			return mPoints;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (this == o) {
				return true;
			}
			// An exact class check, so an instance of a subclass never compares equal.
			if (PolygonFence.class != o.getClass()) {
				return false;
			}
			PolygonFence rhs = (PolygonFence) o;
			return CollectionUtils.listsEqual(mPoints, rhs.getPoints());
		}

		@Override
		public int hashCode() {
			return Objects.hash(mPoints);
		}

		@Override
		public String toString() {
			return "PolygonFence{" + "points=" + Arrays.toString(mPoints.toArray()) + '}';
		}
	}

	@SuppressWarnings("unused")
	public static class CircleFence {
		public final FencePoint mCenter;
		public final float mRadius;

		public CircleFence(FencePoint center, float radius) {
			mCenter = center;
			mRadius = radius;
		}

		public double getCenterLatitude() {
			return mCenter.getLatitude();
		}

		public double getCenterLongitude() {
			return mCenter.getLongitude();
		}

		public float getRadius() {
			return mRadius;
		}

		public FencePoint getCenter() {
			return mCenter;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (this == o) {
				return true;
			}
			if (CircleFence.class != o.getClass()) {
				return false;
			}
			CircleFence rhs = (CircleFence) o;
			// The center is compared through FencePoint.equals and the radius through
			// MathUtils.isEqual instead of ==.
			return mCenter.equals(rhs.getCenter()) && MathUtils.isEqual(mRadius, rhs.getRadius());
		}

		@Override
		public int hashCode() {
			return Objects.hash(mCenter, mRadius);
		}

		@Override
		public String toString() {
			return "CircleFence{" + "mCenter=" + mCenter + ", mRadius=" + mRadius + '}';
		}
	}

	public static class FencePoint {
		public final double mLatitude;
		public final double mLongitude;

		public FencePoint(double latitude, double longitude) {
			mLatitude = latitude;
			mLongitude = longitude;
		}

		public double getLatitude() {
			return mLatitude;
		}

		public double getLongitude() {
			return mLongitude;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			}
			if (this == o) {
				return true;
			}
			if (FencePoint.class != o.getClass()) {
				return false;
			}
			FencePoint rhs = (FencePoint) o;
			// Each coordinate is compared through MathUtils.isEqual instead of ==.
			return MathUtils.isEqual(mLatitude, rhs.getLatitude()) && MathUtils.isEqual(mLongitude, rhs.getLongitude());
		}

		@Override
		public int hashCode() {
			return Objects.hash(mLatitude, mLongitude);
		}

		@Override
		public String toString() {
			return "FencePoint{" + "mLatitude=" + mLatitude + ", mLongitude=" + mLongitude + '}';
		}
	}

}
