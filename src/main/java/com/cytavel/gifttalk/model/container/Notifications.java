/*
 * Notification list. ApiWrapper binds it from the notifications key, and ApiObject makes other
 * keys ignored.
 */
package com.cytavel.gifttalk.model.container;

import com.cytavel.gifttalk.model.Notification;

import java.util.ArrayList;

/**
 * 集合:通知
 */
public class Notifications extends ArrayList<Notification> {

	private static final long serialVersionUID = 85241816351997330L;

	public static class ApiWrapper implements ApiObject {

		public Notifications notifications;

	}

}
