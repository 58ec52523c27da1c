/*
 * Free-text description bound to the JSON key description, while the Java accessors are named
 * DescriptionText.
 */
package com.cytavel.gifttalk.model.semantic;

import org.codehaus.jackson.annotate.JsonProperty;

public interface HasDescription extends JacksonObject {
	
	@JsonProperty(value = "description")
	String getDescriptionText();
	
	@JsonProperty(value = "description")
	void setDescriptionText(String description);
	
}
