/*
 * Stand-in for Raygun's crash-report user record (raygun4android messages.RaygunUserInfo):
 * the user fields attached to crash reports.
 */
package main.java.com.mindscapehq.android.raygun4android.messages;

public class RaygunUserInfo {
	public String Identifier;
	public String FullName;
	public String Email;
}
