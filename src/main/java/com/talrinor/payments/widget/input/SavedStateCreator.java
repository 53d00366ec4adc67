package com.talrinor.payments.widget.input;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds WYPInput.SavedState through its Parcel constructor and
 * allocates typed arrays of it.
 */
final class SavedStateCreator implements Parcelable.Creator<WYPInput.SavedState> {

	@Override
	public final WYPInput.SavedState createFromParcel(Parcel source) {
		return new WYPInput.SavedState(source);
	}

	@Override
	public final WYPInput.SavedState[] newArray(int size) {
		return new WYPInput.SavedState[size];
	}
}
