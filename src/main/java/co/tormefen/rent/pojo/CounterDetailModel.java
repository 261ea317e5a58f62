/*
 * Serializable set of three nullable counters for notices, kefu and conversations.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class CounterDetailModel implements Serializable {

    public Integer new_notice;

    public Integer new_kefu;
    public Integer new_conversation;

}
