/*
 * Feed list. ApiWrapper reads it from the items key of a response.
 */
package com.cytavel.gifttalk.model.container;

import com.cytavel.gifttalk.model.Feed;

import java.util.ArrayList;

/**
 * 集合:消息
 */
public class Feeds extends ArrayList<Feed> {

	private static final long serialVersionUID = 4698500109910574641L;

	public static class ApiWrapper implements ApiObject {

		public Feeds items;

	}

}
