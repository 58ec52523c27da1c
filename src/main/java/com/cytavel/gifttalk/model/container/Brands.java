/*
 * Brand list, read from a response's brands key through ApiWrapper.
 */
package com.cytavel.gifttalk.model.container;

import com.cytavel.gifttalk.model.Brand;

import java.util.ArrayList;

public class Brands extends ArrayList<Brand> {

	public static class ApiWrapper implements ApiObject {

		public Brands brands;

	}

}
