// Stands in for AMap's PoiItem: a place (id, point, title, address snippet) that travels in an Intent
// as a Parcelable.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {
	private final String id;
	private final LatLonPoint point;
	private final String title;
	private final String snippet;

	public PoiItem(String id, LatLonPoint point, String title, String snippet) {
		this.id = id;
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only these four fields are parceled; AMap's PoiItem parcels many more, such as city and
		// telephone.
		dest.writeString(id);
		dest.writeDouble(point.getLatitude());
		dest.writeDouble(point.getLongitude());
		dest.writeString(title);
		dest.writeString(snippet);
	}

	public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
		@Override
		public PoiItem createFromParcel(Parcel in) {
			String id = in.readString();
			LatLonPoint point = new LatLonPoint(in.readDouble(), in.readDouble());
			return new PoiItem(id, point, in.readString(), in.readString());
		}

		@Override
		public PoiItem[] newArray(int size) {
			return new PoiItem[size];
		}
	};
}
