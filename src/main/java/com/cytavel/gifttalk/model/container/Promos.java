/*
 * Promo list, read from a response's promotions key through ApiWrapper.
 */
package com.cytavel.gifttalk.model.container;

import com.cytavel.gifttalk.model.Promo;

import java.util.ArrayList;

/**
 * 集合:优惠
 */
public class Promos extends ArrayList<Promo> {

	public static class ApiWrapper implements ApiObject {

		public Promos promotions;

	}

}
