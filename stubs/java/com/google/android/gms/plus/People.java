/*
 * Stand-in for Google+ People API (com.google.android.gms.plus.People). The current person is
 * made from the Google account given to GoogleApiClient.setAccount. The stand-in knows nobody in
 * that account's circles, so loadVisible finds no one.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;

public class People {

	public static class LoadPeopleResult {
		private final Status status;
		private final PersonBuffer personBuffer;

		LoadPeopleResult(Status status, PersonBuffer personBuffer) {
			this.status = status;
			this.personBuffer = personBuffer;
		}

		public Status getStatus() {
			return status;
		}

		public PersonBuffer getPersonBuffer() {
			return personBuffer;
		}
	}

	/** The connected client's person, or null while it is not connected. */
	public Person getCurrentPerson(GoogleApiClient client) {
		GoogleApiClient.Account account = client.getConnectedAccount();
		return account != null ? new Person(account.id, account.displayName, account.imageUrl) : null;
	}

	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
		int status = client.isConnected() ? CommonStatusCodes.SUCCESS : CommonStatusCodes.SIGN_IN_REQUIRED;
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(new Status(status), new PersonBuffer(new ArrayList<Person>())));
	}
}
