/*
 * Serializable bundle of a notice and its policy, as read by the push notification routing.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class NoticeDetailResultModel implements Serializable {

    public NoticeModel notice;

    public NoticePolicyModel policy;
}
