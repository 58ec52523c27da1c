/*
 * Content that can be opened at a URL. WebLocation maps it to the JSON key target.
 */
package com.cytavel.gifttalk.model.semantic;

public interface Browsable {
	
	String getUrl();
	
}
