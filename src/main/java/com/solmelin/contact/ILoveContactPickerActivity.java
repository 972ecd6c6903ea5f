/*
 * Builds its layout in code: a multiple-choice ListView backed by the contacts list, above Cancel
 * and OK buttons. Contacts load at once when READ_CONTACTS is already held or runtime permissions
 * don't apply. Otherwise loading waits for the permission answer, and a refusal cancels the
 * activity. OK collects the checked rows, in list order, into the result.
 */
package com.solmelin.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the phone numbers in the device contacts, lets the user tick any of them and returns the
 * ticked ones as the Parcelable ArrayList extra "SelectedContacts" with RESULT_OK.
 */
public class ILoveContactPickerActivity extends Activity {
	public static final String EXTRA_SELECTED = "SelectedContacts";
	/**
	 * onRequestPermissionsResult matches this code, so answers to any other request are ignored.
	 */
	private static final int RC_READ_CONTACTS = 19584;

	private ArrayList<Contact> contacts = new ArrayList<Contact>();
	private ArrayAdapter<Contact> adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout mainlayout = new LinearLayout(this);
		mainlayout.setOrientation(LinearLayout.VERTICAL);

		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adapter = new ArrayAdapter<Contact>(this, android.R.layout.simple_list_item_multiple_choice, contacts);
		listView.setAdapter(adapter);
		// Height 0 with weight 1 lets the list take all the height the button row leaves.
		mainlayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttonlayout = new LinearLayout(this);
		buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
		mainlayout.addView(buttonlayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Button cancelbtn = new Button(this);
		cancelbtn.setText(android.R.string.cancel);
		cancelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		// Zero width with equal weights splits the row evenly between the two buttons.
		buttonlayout.addView(cancelbtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		Button okbtn = new Button(this);
		okbtn.setText(android.R.string.ok);
		okbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<Contact> selected = new ArrayList<Contact>();
				// Checked positions index straight into contacts, because the adapter shows that
				// list in order. The result can be null, hence the check below. Example: rows 0
				// and 2 ticked out of three gives contacts 0 and 2.
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				for (int i = 0; i < contacts.size(); i++) {
					if (checked != null && checked.get(i)) {
						selected.add(contacts.get(i));
					}
				}
				Intent data = new Intent();
				// When nothing is ticked, an empty list is still returned with RESULT_OK.
				data.putParcelableArrayListExtra(EXTRA_SELECTED, selected);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		buttonlayout.addView(okbtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		setContentView(mainlayout);

		// Before API 23 permissions are granted at install, so the list loads at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, RC_READ_CONTACTS);
		} else {
			loadContacts();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != RC_READ_CONTACTS) return;
		// Without the permission there is nothing to pick from.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void loadContacts() {
		// The query returns one row per phone number, so a contact with two numbers appears twice.
		// Rows are sorted by display name.
		Cursor c = getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME + " ASC");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					// Columns are read by their position in the projection: 0 is DISPLAY_NAME and
					// 1 is NUMBER.
					contacts.add(new Contact(c.getString(0), c.getString(1)));
				}
			} finally {
				c.close();
			}
		}
		// The adapter wraps this same list, so the added rows show once it is notified. With a
		// null cursor the list stays empty.
		adapter.notifyDataSetChanged();
	}
}
