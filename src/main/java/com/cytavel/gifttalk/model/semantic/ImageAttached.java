/*
 * Image URI accessors. Unlike Titled or Named, this gives no JSON name.
 */
package com.cytavel.gifttalk.model.semantic;

public interface ImageAttached {
	
	String getImageUri();
	
	public void setImageUri(String uri);
	
}
