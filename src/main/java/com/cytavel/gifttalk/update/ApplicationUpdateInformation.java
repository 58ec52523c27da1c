/*
 * Holds the update details that the update check returns as JSON. Jackson fills the public fields
 * from the snake_case keys named in the annotations and skips keys it doesn't know. The class is
 * Serializable, so Java serialization can write the whole object.
 */
package com.cytavel.gifttalk.update;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationUpdateInformation implements Serializable {
	private static final long serialVersionUID = 4831742375653832152L;

	@JsonProperty("update_info")
	public String update_info;

	/**
	 * The JSON key current_version fills the numeric version code, while current_version_name
	 * below fills the readable name.
	 */
	@JsonProperty("current_version")
	public Integer newest_version_code;

	@JsonProperty("current_version_name")
	public String newest_version;

	@JsonProperty("update_url")
	public String update_url;

	@JsonProperty("supported_version")
	public Integer supported_version_code;

}
