/*
 * Product list. ApiWrapper binds it from the items key, with the field name serving as the JSON
 * name.
 */
package com.cytavel.gifttalk.model.container;

import com.cytavel.gifttalk.model.Product;

import java.util.ArrayList;

/**
 * 集合:商品
 */
public class Products extends ArrayList<Product> {

	private static final long serialVersionUID = 700607648167315435L;

	public static class ApiWrapper implements ApiObject {

		public Products items;

	}
}
