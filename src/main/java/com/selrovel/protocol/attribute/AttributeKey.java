/*
 * Keys compare by instance, with Object's equals and hashCode, so two keys with the same name
 * differ.
 */
package com.selrovel.protocol.attribute;

public final class AttributeKey {

    private final String name;

    public AttributeKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
