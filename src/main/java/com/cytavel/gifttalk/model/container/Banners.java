/*
 * Banner list. Its ApiWrapper binds it from the banners key of a response, and ApiObject makes
 * other keys ignored.
 */
package com.cytavel.gifttalk.model.container;

import com.cytavel.gifttalk.model.Banner;

import java.util.ArrayList;

/**
 * 集合:广告
 */
public class Banners extends ArrayList<Banner> {

	private static final long serialVersionUID = -4745201719242472642L;

	public static class ApiWrapper implements ApiObject {

		public Banners banners;

	}

}
