/*
 * A name bound to the JSON key name on both the getter and the setter.
 */
package com.cytavel.gifttalk.model.semantic;

import org.codehaus.jackson.annotate.JsonProperty;

public interface Named {

	@JsonProperty(value = "name")
	String getName();

	@JsonProperty(value = "name")
	void setName(String name);

}
