/*
 * Anything with a string id, bound to the JSON key id.
 */
package com.cytavel.gifttalk.model.semantic;

import org.codehaus.jackson.annotate.JsonProperty;

public interface Entity extends JacksonObject {
	
	@JsonProperty(value = "id")
	String getId();
	
	@JsonProperty(value = "id")
	void setId(String id);
	
}
