// Stand-in for the Baidu map SDK's my-location layer data (com.baidu.mapapi.map.MyLocationData) and its Builder.
package com.baidu.mapapi.map;

public class MyLocationData {

	final double latitude, longitude;
	final float accuracy, direction;

	private MyLocationData(Builder b) {
		latitude = b.latitude;
		longitude = b.longitude;
		accuracy = b.accuracy;
		direction = b.direction;
	}

	/**
	 * Unlike the SDK's Builder, it has no speed or satellitesNum setters.
	 */
	public static class Builder {
		private double latitude, longitude;
		private float accuracy, direction;

		public Builder accuracy(float metres) {
			accuracy = metres;
			return this;
		}

		public Builder direction(float degrees) {
			direction = degrees;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
