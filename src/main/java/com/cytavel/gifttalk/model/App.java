/*
 * A single shared App object that takes part in content visiting by handing itself to the
 * visitor's App overload.
 */
package com.cytavel.gifttalk.model;

import com.cytavel.gifttalk.model.aspect.ContentVisitable;
import com.cytavel.gifttalk.model.aspect.ContentVisitor;

public class App implements ContentVisitable {

    public static final App INSTANCE = new App();

    @Override
    public <T> T accept(ContentVisitor<T> visitor) {
        return visitor.visit(this);
    }

}
