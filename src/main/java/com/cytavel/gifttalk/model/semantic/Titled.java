/*
 * Title accessors bound to the JSON key title. WebLocation implements them.
 */
package com.cytavel.gifttalk.model.semantic;

import org.codehaus.jackson.annotate.JsonProperty;

public interface Titled {
	
	@JsonProperty(value = "title")
	String getTitle();
	
	@JsonProperty(value = "title")
	void setTitle(String title);
	
}
