/*
 * Holds one mutable value; volatile makes a set visible to later gets on other threads.
 */
package com.selrovel.protocol.attribute;

public class Attribute {

    private volatile Object value;

    public Object get() {
        return value;
    }

    public void set(Object value) {
        this.value = value;
    }
}
