/*
 * Base for action requests; form() returns a new FormBodyBuilder on each call, so separate bodies
 * never share entries. The no-argument constructor passes Object.class unchecked as the result
 * class.
 */
package com.cytavel.gifttalk.net.base;

import com.cydanix.foundation.io.core.StarlightSpiceRequestImpl;

public abstract class ActionRequest<T> extends StarlightSpiceRequestImpl<T> {

    public ActionRequest() {
        super((Class<T>) Object.class);
    }

    public ActionRequest(Class<T> clazz) {
        super(clazz);
    }

    public FormBodyBuilder form() {
        return FormBodyBuilder.obtain();
    }

}
