// Stand-in for the old Facebook Android SDK's FacebookError (not served on Maven Central).
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
