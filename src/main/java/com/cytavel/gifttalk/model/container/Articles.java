/*
 * Article list. ApiWrapper binds it from an items or a posts key, whichever the response has, and
 * the absent one stays null.
 */
package com.cytavel.gifttalk.model.container;

import com.cytavel.gifttalk.model.Article;

import java.util.ArrayList;

/**
 * 集合:文章
 */
public class Articles extends ArrayList<Article> {

	private static final long serialVersionUID = -1780530002029397271L;

	public static class ApiWrapper implements ApiObject {

		public Articles items;
		
		public Articles posts;
		
	}

}
