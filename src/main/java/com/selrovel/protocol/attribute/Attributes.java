/*
 * Shared key instances. AttributeKey compares by identity, so lookups must use these constants; a
 * new AttributeKey with the same name finds nothing.
 */
package com.selrovel.protocol.attribute;

/**
 * Keys of the attributes that messages and connections carry.
 */
public interface Attributes {

    AttributeKey HEART_BEAT = new AttributeKey("heart-beat");

    AttributeKey CONNECT_TYPE = new AttributeKey("connect-type");

    AttributeKey TIMEOUT_TASK = new AttributeKey("timeout-task");

    AttributeKey RETRY = new AttributeKey("retry");

    AttributeKey SLAVER = new AttributeKey("slaver");

    AttributeKey REMOTE = new AttributeKey("remote");

    AttributeKey SEND_BY = new AttributeKey("send-by");

    AttributeKey WIFI_ONLY = new AttributeKey("wifi-only");

    AttributeKey SIZE_OF_HEADER = new AttributeKey("size-of-header");

    AttributeKey SIZE_OF_BODY = new AttributeKey("size-of-body");

    AttributeKey NO_ACK = new AttributeKey("no-ack");
}
