/*
 * Maps each AttributeKey to one Attribute holder in a ConcurrentHashMap. attr() creates holders on
 * demand, while the typed readers never create one and treat a missing holder as unset.
 */
package com.selrovel.protocol.attribute;

import java.util.concurrent.ConcurrentHashMap;

public class DefaultAttributeMap {

    private final ConcurrentHashMap<AttributeKey, Attribute> attributes = new ConcurrentHashMap<AttributeKey, Attribute>();

    /**
     * Returns the attribute of the key, made empty on first use.
     */
    public Attribute attr(AttributeKey key) {
        Attribute attribute = attributes.get(key);
        if (attribute == null) {
            attribute = new Attribute();
            // If two threads race on a new key, putIfAbsent keeps the first holder stored and both
            // threads return that one.
            Attribute old = attributes.putIfAbsent(key, attribute);
            if (old != null) {
                attribute = old;
            }
        }
        return attribute;
    }

    public boolean hasAttr(AttributeKey key) {
        Attribute attribute = attributes.get(key);
        // A holder can exist with a null value, so its presence alone does not count as set.
        return attribute != null && attribute.get() != null;
    }

    public boolean booleanAttr(AttributeKey key) {
        Attribute attribute = attributes.get(key);
        return attribute != null && Boolean.TRUE.equals(attribute.get());
    }

    public int intAttr(AttributeKey key) {
        Attribute attribute = attributes.get(key);
        Object value = attribute == null ? null : attribute.get();
        // A missing value, or one that is not an Integer, reads as 0.
        return value instanceof Integer ? (Integer) value : 0;
    }
}
