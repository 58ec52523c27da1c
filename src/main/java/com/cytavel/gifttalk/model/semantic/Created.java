/*
 * Creation metadata: a creator id under creator, and a time reachable both as a Date and as JSON
 * seconds under created_at. ZebraToken backs both time pairs with one Date.
 */
package com.cytavel.gifttalk.model.semantic;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 创建对象标准
 */
public interface Created extends JacksonObject {

	@JsonProperty(value = "creator")
	String getCreatorId();

	@JsonProperty(value = "creator")
	void setCreatorId(String user);

	@JsonProperty(value = "created_at")
	Double getCreatedAtTimestamp();

	Date getCreatedAt();

	@JsonProperty(value = "created_at")
	void setCreatedAtTimestamp(Double timestamp);

	void setCreatedAt(Date time);

}
