/*
 * Marker for API payload types. The annotation makes Jackson skip unknown JSON fields instead of
 * failing.
 */
package com.cytavel.gifttalk.model.container;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public interface ApiObject {

}
