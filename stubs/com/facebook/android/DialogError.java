// Stand-in for the old Facebook Android SDK's DialogError (not served on Maven Central).
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;
}
