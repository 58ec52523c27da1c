package com.cytavel.gifttalk.net.api;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.model.container.ProductCollections;

/**
 * 商品集合返回结果的封装类
 */
public class ProductCollectionResponse extends ApiResponse<ProductCollections.ApiWrapper> {
}
