/*
 * Holds only public static final constants and no state. They cover media URL prefixes, image-size
 * suffixes, default store prices and coin bundles, pieces of a static-map request URL, a socket
 * address and an SMS wait. It also holds JavaScript snippets that turn a user level and an
 * optional price into a prompt string.
 */
package co.tormefen.rent.model.preference;

import java.io.Serializable;

public class ConfigPreference implements Serializable {
	
	/**
	 * All four prefixes end in a slash, so a relative file name can be appended with plain
	 * concatenation.
	 */
	public static final String DEFAULT_PHOTO_PREFIX = "http://img.sample-host.example/photos/";
	public static final String DEFAULT_AUDIO_PREFIX = "http://cdn.sample-host.example/audios/";
	public static final String DEFAULT_VIDEO_PREFIX = "http://cdn.sample-host.example/videos/";
	public static final String EMOTION_URL_PREFIX = "http://img.sample-emotes.example/emotions/";
	
	/**
	 * Store defaults are kept as strings, so a caller that needs arithmetic must parse them first.
	 */
	public static final String DEFAULT_STORE_VIDEO_S = "298";
	public static final String DEFAULT_STORE_VIDEO_B = "0";
	public static final String DEFAULT_STORE_VIP = "598";
	public static final String DEFAULT_STORE_REAL = "298";
	/**
	 * Coin levels L1 to L4 pair by number with the MONEY values below: level 1 is 300 against 28,
	 * level 4 is 5000 against 368.
	 */
	public static final String DEFAULT_STORE_COINS_L1 = "300";
	public static final String DEFAULT_STORE_COINS_L2 = "800";
	public static final String DEFAULT_STORE_COINS_L3 = "2000";
	public static final String DEFAULT_STORE_COINS_L4 = "5000";
	public static final String DEFAULT_STORE_COINS_MONEY_L1 = "28";
	public static final String DEFAULT_STORE_COINS_MONEY_L2 = "68";
	public static final String DEFAULT_STORE_COINS_MONEY_L3 = "168";
	public static final String DEFAULT_STORE_COINS_MONEY_L4 = "368";
	
	/**
	 * Every size suffix starts with "@!"; all end in "-webp" except S_PNG, which ends in "-png",
	 * and S43, which has no format part.
	 */
	public static final String DEFAULT_PHOTO_SUFFIX_S = "@!s-webp";
	public static final String DEFAULT_PHOTO_SUFFIX_S_PNG = "@!s-png";
	public static final String DEFAULT_PHOTO_SUFFIX_M ="@!m-webp"; 
	public static final String DEFAULT_PHOTO_SUFFIX_SS_WEBP ="@!ss-webp"; 
	public static final String DEFAULT_PHOTO_SUFFIX_HS ="@!hs-webp";
	public static final String DEFAULT_PHOTO_SUFFIX_XS ="@!xs-webp"; 
	public static final String DEFAULT_PHOTO_SUFFIX_L ="@!l-webp";
	/**
	 * Self-invoking script whose arguments are $me$, $user$ and $useHtml$. Helper g replaces each
	 * %s in the template, left to right, with the next argument, and helper a wraps a value in a
	 * bold coloured font tag only when the HTML flag is truthy. The amount is read from a
	 * four-entry table by user.level, so the level is expected to be 0 to 3. Any exception is
	 * caught and its message is returned in place of the text.
	 */
	public static final String OO_MP_JS = "(function(h,b,f){try{var i;var j;var g=function(){var e=arguments,l=e[0]||\"\",k,m;for(k=1,m=e.length;k<m;k++){l=l.replace(/%s/,e[k])}return l};var a=function(e){return f?g(\"<font color='#f42ea4'><b>%s</b></font>\",e):e};var d=function(e){return[198,198,298,398][e]};j=d(b.level);i=g(\"\u60a8\u9700\u652f\u4ed8%s\u91d1\u5e01\u67e5\u770b\u5bf9\u65b9\u624b\u673a\u53f7\",a(j));return i}catch(c){return c.message}})($me$,$user$,$useHtml$);";
	/**
	 * Arguments are $me$, $user$, $price$ and $useHtml$. The base comes from [59,59,99,199] by
	 * user.level; a price under 600 returns the base unchanged, otherwise ten is added per started
	 * hundred above 600. Example: price 750 at level 2 gives floor(150/100)+1 = 2, so 20 + 99 =
	 * 119. If me.user_type is 1 the template gets that amount and one less. Otherwise me.bean
	 * above zero selects a template filled with the bean count and the amount, and any other case
	 * gets the amount and one less.
	 */
	public static final String OO_DATE_JS = "(function(i,b,c,g){try{var j;var k;var h=function(){var e=arguments,m=e[0]||\"\",l,o;for(l=1,o=e.length;l<o;l++){m=m.replace(/%s/,e[l])}return m};var a=function(e){return g?h(\"<font color='#f42ea4'><b>%s</b></font>\",e):e};var f=function(e,m){var l=[59,59,99,199][m];return e<600?l:((Math.floor((e-600)/100)+1)*10+l)};k=f(c,b.level);if(i.user_type==1){j=h(\"\u60a8\u9700\u652f\u4ed8%s\u91d1\u5e01\uff0c\u5bf9\u65b9\u63a5\u53d7\u540e\u53ef\u4e92\u53d1\u6d88\u606f\uff0c\u88ab\u62d2\u7edd\u6216\u53d6\u6d88\u5c06\u8fd4\u8fd8%s\u91d1\u5e01\u3002\",a(k),a(k-1))}else{if(i.bean>0){j=h(\"\u60a8\u672c\u6708\u5269\u4f59%s\u6b21\u514d\u8d39\u9080\u7ea6\uff0c\u5bf9\u65b9\u9700\u652f\u4ed8%s\u91d1\u5e01\u63a5\u53d7\u60a8\u7684\u793c\u7269\u8d60\u9001\u8bf7\u6c42\uff0c\u63a5\u53d7\u540e\u53ef\u4e92\u53d1\u6d88\u606f\u3002\",a(i.bean),a(k))}else{j=h(\"\u60a8\u672c\u6708\u514d\u8d39\u9080\u7ea6\u6b21\u6570\u5df2\u8017\u5c3d\uff0c\u9700\u652f\u4ed8%s\u91d1\u5e01\u9080\u8bf7\u5bf9\u65b9\uff0c\u88ab\u62d2\u7edd\u6216\u53d6\u6d88\u5c06\u8fd4\u8fd8%s\u91d1\u5e01\u3002\",a(k),a(k-1))}}return j}catch(d){return d.message}})($me$,$user$,$price$,$useHtml$);";
	/**
	 * Same three branches as OO_DATE_JS but with no price argument: the amount comes straight from
	 * [128,128,228,328] by user.level, so level 3 fills 328 and 327 into the user_type 1 template.
	 */
	public static final String OO_GIFT_JS = "(function(h,b,f){try{var i;var j;var g=function(){var e=arguments,l=e[0]||\"\",k,m;for(k=1,m=e.length;k<m;k++){l=l.replace(/%s/,e[k])}return l};var a=function(e){return f?g(\"<font color='#f42ea4'><b>%s</b></font>\",e):e};var d=function(e){return[128,128,228,328][e]};j=d(b.level);if(h.user_type==1){i=g(\"\u60a8\u9700\u652f\u4ed8%s\u91d1\u5e01\uff0c\u5bf9\u65b9\u63a5\u53d7\u540e\u53ef\u4e92\u53d1\u6d88\u606f\uff0c\u88ab\u62d2\u7edd\u6216\u53d6\u6d88\u5c06\u8fd4\u8fd8%s\u91d1\u5e01\u3002\",a(j),a(j-1))}else{if(h.bean>0){i=g(\"\u60a8\u672c\u6708\u5269\u4f59%s\u6b21\u514d\u8d39\u9080\u7ea6\uff0c\u5bf9\u65b9\u9700\u652f\u4ed8%s\u91d1\u5e01\u63a5\u53d7\u60a8\u7684\u793c\u7269\u8d60\u9001\u8bf7\u6c42\uff0c\u63a5\u53d7\u540e\u53ef\u4e92\u53d1\u6d88\u606f\u3002\",a(h.bean),a(j))}else{i=g(\"\u60a8\u672c\u6708\u514d\u8d39\u9080\u7ea6\u6b21\u6570\u5df2\u8017\u5c3d\uff0c\u9700\u652f\u4ed8%s\u91d1\u5e01\u9080\u8bf7\u5bf9\u65b9\uff0c\u88ab\u62d2\u7edd\u6216\u53d6\u6d88\u5c06\u8fd4\u8fd8%s\u91d1\u5e01\u3002\",a(j),a(j-1))}}return i}catch(c){return c.message}})($me$,$user$,$useHtml$);";
	public static final String DEFAULT_PHOTO_SUFFIX_XXS = "@!xxs-webp"; 
	
	/**
	 * Applies the OO_DATE_JS price formula indexed by me.level, and also at levels 0 and 3 to get
	 * a range. With price 600 that range is 69 to 209, since each base of 59 and 199 gains 10.
	 * User_type 1 fills the range into its template; any other type gets the single own-level
	 * amount.
	 */
	public static final String OM_DATE_JS = "(function(h,b,f){try{var i;var j;var g=function(){var e=arguments,l=e[0]||\"\",k,m;for(k=1,m=e.length;k<m;k++){l=l.replace(/%s/,e[k])}return l};var a=function(e){return f?g(\"<font color='#f42ea4'><b>%s</b></font>\",e):e};var d=function(e,l){var k=[59,59,99,199][l];return e<600?k:((Math.floor((e-600)/100)+1)*10+k)};j=d(b,h.level);coinMin=d(b,0);coinMax=d(b,3);if(h.user_type==1){i=g(\"\u60a8\u6bcf\u63a5\u53d7\u4e00\u4f4d\u5973\u58eb\u62a5\u540d\u9700\u652f\u4ed8%s~%s\u91d1\u5e01(\u53d6\u51b3\u4e8e\u5bf9\u65b9\u4f1a\u5458\u7b49\u7ea7)\uff0c\u793c\u7269\u4ef7\u503c\u8d8a\u9ad8\u4ee3\u8868\u60a8\u7684\u7ea6\u4f1a\u8bda\u610f\u8d8a\u9ad8\u540c\u65f6\u62a5\u540d\u4eba\u6570\u4e5f\u8d8a\u591a\u3002\",a(coinMin),a(coinMax))}else{i=g(\"\u6bcf\u4f4d\u6210\u529f\u7537\u58eb\u9700\u652f\u4ed8%s\u91d1\u5e01\u62a5\u540d\uff0c\u8bf7\u6839\u636e\u81ea\u8eab\u6761\u4ef6\u9009\u62e9\u5408\u7406\u7684\u793c\u7269\u3002\",a(j))}return i}catch(c){return c.message}})($me$,$price$,$useHtml$);";
	/**
	 * Price-free form of OM_DATE_JS taking only $me$ and $useHtml$: the range is always 128 to
	 * 328, and the single amount is read by me.level.
	 */
	public static final String OM_GIFT_JS = "(function(c,i){try{var f;var d;var h=function(){var e=arguments,k=e[0]||\"\",j,l;for(j=1,l=e.length;j<l;j++){k=k.replace(/%s/,e[j])}return k};var b=function(e){return i?h(\"<font color='#f42ea4'><b>%s</b></font>\",e):e};var a=function(e){return[128,128,228,328][e]};d=a(c.level);coinMin=a(0);coinMax=a(3);if(c.user_type==1){f=h(\"\u60a8\u6bcf\u63a5\u53d7\u4e00\u4f4d\u5973\u58eb\u62a5\u540d\u9700\u652f\u4ed8%s~%s\u91d1\u5e01(\u53d6\u51b3\u4e8e\u5bf9\u65b9\u4f1a\u5458\u7b49\u7ea7)\uff0c\u793c\u7269\u4ef7\u503c\u8d8a\u9ad8\u4ee3\u8868\u60a8\u7684\u7ea6\u4f1a\u8bda\u610f\u8d8a\u9ad8\u540c\u65f6\u62a5\u540d\u4eba\u6570\u4e5f\u8d8a\u591a\u3002\",b(coinMin),b(coinMax))}else{f=h(\"\u6bcf\u4f4d\u6210\u529f\u7537\u58eb\u9700\u652f\u4ed8%s\u91d1\u5e01\u62a5\u540d\uff0c\u8bf7\u6839\u636e\u81ea\u8eab\u6761\u4ef6\u9009\u62e9\u5408\u7406\u7684\u793c\u7269\u3002\",b(d))}return f}catch(g){return g.message}})($me$,$useHtml$);";
	
	public static final String DEFAULT_PHOTO_SUFFIX_S43 = "@!s43"; 
	
	/**
	 * The three parts are concatenated around caller data. Part 01 ends in "location=", so a
	 * coordinate string follows it. Part 02 sets zoom, image size and a marker label, and the
	 * marker position follows it. Part 03 appends the key parameter.
	 */
	public static final String GEO_TO_PICTURE_URL_01 = "http://restapi.amap.com/v3/staticmap?scale=2&location=";
	public static final String GEO_TO_PICTURE_URL_02 = "&zoom=15&size=216*140&markers=mid,,A:";
	public static final String GEO_TO_PICTURE_URL_03 = "&key=YOUR_AMAP_API_KEY";
	
	public static final String DEFAULT_TIP_V = "1";
	public static final int SMS_WAIT_SECONDS = 60;
	public static final String DEFAULT_URL_SOCKET = "ws://203.0.113.10:7906";
	
	public static final String[] DEFAULT_STORE_TIP = new String[]{"\u5145\u503c2000\u91d1\u5e01\u7acb\u5373\u83b7\u8d6030\u5929VIP.","\u5145\u503c5000\u91d1\u5e01\u83b7\u8d6030\u5929\u5bcc\u8c6a\u5927\u793c\u5305."};
}
