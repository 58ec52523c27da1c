/*
 * Checked exception that marks a share the user cancelled. ShareSDKEventAdapter and the Weibo
 * listener raise it, and the waiting requests then throw it.
 */
package com.cytavel.gifttalk.share.base;

public class CancelledByUserException extends Exception {

	private static final long serialVersionUID = 2608151471378101581L;

	public CancelledByUserException() {
	}

	public CancelledByUserException(String detailMessage) {
		super(detailMessage);
	}

	public CancelledByUserException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CancelledByUserException(Throwable throwable) {
		super(throwable);
	}
}
