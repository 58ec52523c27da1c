/*
 * Fixes the ApiResponse payload type to the product list wrapper.
 */
package com.cytavel.gifttalk.net.api;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.model.container.Products;

public class ProductListResponse extends ApiResponse<Products.ApiWrapper> {
}
