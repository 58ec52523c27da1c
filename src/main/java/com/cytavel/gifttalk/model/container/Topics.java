/*
 * Topic list. ApiWrapper reads it from the collections key, so here collections means topics.
 */
package com.cytavel.gifttalk.model.container;

import com.cytavel.gifttalk.model.Topic;

import java.util.ArrayList;

/**
 * 集合:专场
 */
public class Topics extends ArrayList<Topic> {

	private static final long serialVersionUID = 5731933545140691186L;

	public static class ApiWrapper implements ApiObject {

		public Topics collections;

	}

}
