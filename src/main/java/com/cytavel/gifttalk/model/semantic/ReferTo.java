/*
 * Reference to another object: its id under target_id, and the object itself, typed as T, under
 * target. JSON may carry either or both.
 */
package com.cytavel.gifttalk.model.semantic;

import org.codehaus.jackson.annotate.JsonProperty;

public interface ReferTo<T> extends JacksonObject {
	
	@JsonProperty(value = "target_id")
	String getTargetId();
	
	@JsonProperty(value = "target_id")
	void setTargetId(String targetId);
	
	@JsonProperty(value = "target")
	T getTarget();
	
	@JsonProperty(value = "target")
	void setTarget(T target);
	
}
