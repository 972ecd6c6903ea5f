/*
 * Stand-in for Google+ PersonBuffer (com.google.android.gms.plus.model.people). Releasing it
 * empties it.
 */
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Google+'s PersonBuffer, this copied list isn't Iterable.
 */
public class PersonBuffer {
	private final List<Person> people;

	public PersonBuffer(List<Person> people) {
		this.people = new ArrayList<Person>(people);
	}

	public int getCount() {
		return people.size();
	}

	public Person get(int position) {
		return people.get(position);
	}

	public void release() {
		people.clear();
	}
}
