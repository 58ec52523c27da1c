/*
 * Comment list. ApiWrapper binds it from the comments key, and ApiObject makes other keys ignored.
 */
package com.cytavel.gifttalk.model.container;

import com.cytavel.gifttalk.model.Comment;

import java.util.ArrayList;

/**
 * 集合:评论
 */
public class Comments extends ArrayList<Comment> {

	private static final long serialVersionUID = 2577641459477006908L;

	public static class ApiWrapper implements ApiObject {

		public Comments comments;

	}

}
