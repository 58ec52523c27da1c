package com.cytavel.gifttalk.net.api;

import com.cytavel.gifttalk.model.container.ApiResponse;
import com.cytavel.gifttalk.model.container.Brands;

/**
 * 品牌返回结果的封装类
 */
public class BrandListResponse extends ApiResponse<Brands.ApiWrapper> {
}
