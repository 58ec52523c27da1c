/*
 * One overload per content kind, each returning T, so callers get a per-type result without casts.
 * A new kind needs a new overload in every implementor.
 */
package com.cytavel.gifttalk.model.aspect;

import com.cytavel.gifttalk.model.App;
import com.cytavel.gifttalk.model.Article;
import com.cytavel.gifttalk.model.Product;
import com.cytavel.gifttalk.model.Topic;
import com.cytavel.gifttalk.model.WebLocation;

public interface ContentVisitor<T> {
	
	T visit(WebLocation instance);
	
	T visit(Article instance);
	
	T visit(Product instance);
	
	T visit(Topic instance);
	
	T visit(App instance);
}
