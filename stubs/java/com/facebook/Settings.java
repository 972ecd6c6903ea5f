/*
 * Stand-in for the Facebook SDK 3.x settings class (com.facebook.Settings). The project only
 * probes for it with Class.forName to tell whether the Facebook SDK is bundled.
 */
package com.facebook;

public final class Settings {
}
