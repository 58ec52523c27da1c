/*
 * ProductCollection list, bound through ApiWrapper from the favorite_lists key.
 */
package com.cytavel.gifttalk.model.container;

import com.cytavel.gifttalk.model.ProductCollection;

import java.util.ArrayList;
import java.util.Collection;

public class ProductCollections extends ArrayList<ProductCollection> {

	private static final long serialVersionUID = 50166125167315435L;

	public ProductCollections() {
		super();
	}

	/**
	 * Copies the elements of any collection of ProductCollection, e.g. to turn a plain List into
	 * this list type.
	 */
	public ProductCollections (Collection<? extends ProductCollection> collection) {
		super(collection);
	}

	public static class ApiWrapper implements ApiObject {

		public ProductCollections favorite_lists;

	}
}
