/*
 * Seven social network kinds, spelled as shown, TECENT_WEIBO included.
 */
package co.tormefen.rent.pojo.enums;

import java.io.Serializable;

public enum ESocialType implements Serializable {
    SINA_WEIBO,
    QZONE,
    TECENT_WEIBO,
    WEIXIN,
    RENREN,
    DOUBAN,
    WEIXIN_MP
}
