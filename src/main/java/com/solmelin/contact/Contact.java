/*
 * Holds a contact's display name and phone number. It writes both to a Parcel so a list of
 * contacts can travel as an Intent extra, and CREATOR reads them back.
 */
package com.solmelin.contact;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone contact picked in ILoveContactPickerActivity.
 */
public class Contact implements Parcelable {
	private String name;
	private String phoneNumber;

	public Contact(String name, String phoneNumber) {
		this.name = name;
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	/** The picker's list shows this text. */
	@Override
	public String toString() {
		return name + "\n" + phoneNumber;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(phoneNumber);
	}

	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		@Override
		public Contact createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first readString gets the name and
			// the second gets the number, in writeToParcel's order.
			return new Contact(in.readString(), in.readString());
		}

		@Override
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
}
