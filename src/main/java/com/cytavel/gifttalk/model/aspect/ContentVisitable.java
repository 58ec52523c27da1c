/*
 * Double-dispatch hook: an implementor passes itself to the matching visitor overload and returns
 * its result.
 */
package com.cytavel.gifttalk.model.aspect;

public interface ContentVisitable {
	
	<T> T accept(ContentVisitor<T> visitor);
	
}
