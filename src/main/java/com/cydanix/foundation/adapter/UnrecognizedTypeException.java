/*
 * Unchecked exception raised when the adapter has no view factory for an item's class; the message
 * carries the class's full name.
 */
package com.cydanix.foundation.adapter;

public class UnrecognizedTypeException extends RuntimeException {
    private static final long serialVersionUID = -8982203940921106167L;

    public UnrecognizedTypeException(Class<?> clz) {
        super("Unrecognoized data type [" + clz.getName() + "]");
    }
}
