/*
 * Response envelope with a status code, a message and a payload of caller-chosen type DATA, filled
 * by Jackson through public fields.
 */
package com.cytavel.gifttalk.model.container;

public class ApiResponse<DATA> implements ApiObject {

	public Integer code;
	public String message;
	public DATA data;

}
