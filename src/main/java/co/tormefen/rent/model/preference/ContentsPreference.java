/*
 * Caches content on the device in one private SharedPreferences file. It stores date listings and
 * chat histories as JSON, preloaded gift strings per category code, three fixed JSON strings, and
 * a map from remote file URLs to local paths. One instance, built from the application context, is
 * shared through getInstance. Setters write through an Editor and return the result of commit.
 * Getters return null when preferences are unavailable or the key is absent, and the dates and
 * chats getters also return null when stored JSON fails to parse.
 */
package co.tormefen.rent.model.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.common.tools.MD5Util;
import co.tormefen.rent.model.http.parseutils.ConversationModelParserUtil;
import co.tormefen.rent.model.http.parseutils.RentDealModelParserUtil;
import co.tormefen.rent.pojo.ConversationModel;
import co.tormefen.rent.pojo.RentDealModel;
import co.tormefen.rent.pojo.enums.EMessageType;
import co.tormefen.rent.pojo.enums.utils.EMessageTypeUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ContentsPreference implements Serializable {
	
	/**
	 * Every key lives in this one file, so the MD5 keys written by setNetFileLocalPath share a
	 * namespace with the prefixed keys below.
	 */
	private final String CONFIG_SHARED = "co.tormefen.contents.shared";
	private final String DATES_JSON = "datesJSON";
	private final String CHATS_JSON = "chatsJSON";
	/**
	 * The category code is appended directly, e.g. code 3 gives key preload_gift_3.
	 */
	private final String PRELOAD_GIFT = "preload_gift_";
	
	private final String SECOO_HOT_GIFT = "secooHotGift";
	private final String SECOO_HOT_BRAND = "secooHotBrand";
	private final String SECOO_CATEGORY = "secooCategory";
	
	/**
	 * Stays null when built without a context; every method checks it first and then returns false
	 * or null.
	 */
	private SharedPreferences shared;
	
	private static ContentsPreference instance;
	
	private ContentsPreference(Context context) {
		shared = null;
		if(context!=null){
			shared = context.getSharedPreferences(CONFIG_SHARED, Context.MODE_PRIVATE);
		}
	}
	/**
	 * Builds the instance on the first call with a non-null context, using the application context
	 * so no Activity is retained. Until then it returns null, and contexts passed after creation
	 * are ignored.
	 */
	public static ContentsPreference getInstance(Context context){
		if(instance==null&&context!=null){
			instance = new ContentsPreference(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Saves the whole object under datesJSON_<userid>; a null userid produces key datesJSON_null.
	 * Returns false for a null object or missing preferences.
	 */
	public boolean setDates(JSONObject datesJSON,Integer userid){
		boolean result = false;
		if(shared!=null&&datesJSON!=null){
			Editor edit = shared.edit();
			if(edit!=null){
				String datesJSONStr = datesJSON.toString();
				LogUtils.SystemOut("!!!!!!!!!!!!!!!!!!! save local dates string = "+datesJSONStr);
				edit.putString(DATES_JSON+"_"+userid, datesJSONStr);
				// commit writes synchronously and reports success, which becomes the return value.
				result = edit.commit();
			}
		}
		return result;
	}
	/**
	 * Reads what setDates saved for the same userid and parses only its data array. Returns null
	 * if nothing is stored, the data key is missing, or parsing throws.
	 */
	public List<RentDealModel> getDates(Integer userid){
		List<RentDealModel> rentModel = null;
		if(shared!=null){
			String datesJSONStr = shared.getString(DATES_JSON+"_"+userid, null);
			if(datesJSONStr!=null){
				try{
					JSONObject datesJSON = new JSONObject(datesJSONStr);
					if(datesJSON.has("data")){
						rentModel = RentDealModelParserUtil.parse(datesJSON.getJSONArray("data"));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return rentModel;
	}
	
	/**
	 * Stores chats for one user pair under chatsJSON_<userid>_<otherUID>; a null list deletes that
	 * entry instead of writing one.
	 */
	public boolean setChats(List<ConversationModel> cmList,Integer userid,Integer otherUID){
		boolean result = false;
		if(shared!=null){
			Editor edit = shared.edit();
			if(edit!=null){
				if(cmList==null){
					edit.remove(CHATS_JSON+"_"+userid+"_"+otherUID);
					result = edit.commit();
				}else{
					// JSON is built by hand, and getChats later passes its conversations array to
					// ConversationModelParserUtil, so the keys written here are what that parser
					// receives. Example: a message with id 5 and content hi becomes
					// {"conversations":[{"id":5,"type":…,"content":"hi","user_id":…,"conversation_id":…}]}.
					StringBuilder chatsJSONStr = new StringBuilder();
					chatsJSONStr.append("{\"conversations\":[");
					for (int i = 0;cmList!=null&&i < cmList.size(); i++) {
						ConversationModel cm = cmList.get(i);
						if(cm!=null){
							if(i>0){
								chatsJSONStr.append(",");
							}
							chatsJSONStr.append("{");
							// Missing id, type, user_id and conversation_id fall back to 0 and
							// missing content to an empty string, so these keys are always
							// written; content goes through JSONObject.quote, which escapes quotes
							// and control characters.
							chatsJSONStr.append("\"id\":"+(cm.id!=null ? cm.id.intValue() : 0));
							chatsJSONStr.append(",\"type\":"+(cm.content_type!=null ? EMessageTypeUtil.toInt(cm.content_type).intValue() : 0));
							chatsJSONStr.append(",\"content\":"+JSONObject.quote(cm.content!=null ? cm.content : ""));
							// Optional fields are written only when non-null, so a reader must
							// treat their absence as unset rather than as zero.
							if(cm.created_at!=null){
								chatsJSONStr.append(",\"created_at\":\""+cm.created_at+"\"");
							}
							chatsJSONStr.append(",\"user_id\":"+(cm.user_id!=null ? cm.user_id.intValue() : 0));
							chatsJSONStr.append(",\"conversation_id\":"+(cm.conversation_id!=null ? cm.conversation_id.intValue() : 0));
							
							if(cm.sendStatus!=null){
								chatsJSONStr.append(",\"send_status\":"+cm.sendStatus);
							}
							if(cm.thumbPhotoPath!=null){
								chatsJSONStr.append(",\"thumb_photo_path\":\""+cm.thumbPhotoPath+"\"");
							}
							if(cm.thumbAudioPath!=null){
								chatsJSONStr.append(",\"thumb_audio_path\":\""+cm.thumbAudioPath+"\"");
							}
							if(cm.audioThumbDuration!=null){
								chatsJSONStr.append(",\"audio_thumb_duration\":"+cm.audioThumbDuration);
							}
							// A nested object is written only when both richMap and content_type
							// are non-null. A type other than the four handled below yields an
							// empty object, and map values enter the text through string
							// concatenation.
							if(cm.richMap!=null){
								Map<String,Object> richMap = cm.richMap;
								if(cm.content_type!=null){
									chatsJSONStr.append(",\"object\":{");
									//图片
									if(cm.content_type==EMessageType.IMAGE){
										chatsJSONStr.append("\"id\":"+(richMap.get("id")!=null ? richMap.get("id") : 0));
										chatsJSONStr.append(",\"fname\":\""+(richMap.get("fname")!=null ? richMap.get("fname") : "")+"\"");
										chatsJSONStr.append(",\"width\":"+(richMap.get("width")!=null ? richMap.get("width") : 0));
										chatsJSONStr.append(",\"height\":"+(richMap.get("height")!=null ? richMap.get("height") : 0));
									}
									//声音
									else if(cm.content_type==EMessageType.AUDIO){
										chatsJSONStr.append("\"id\":"+(richMap.get("id")!=null ? richMap.get("id") : 0));
										chatsJSONStr.append(",\"fname\":\""+(richMap.get("fname")!=null ? richMap.get("fname") : "")+"\"");
										chatsJSONStr.append(",\"duration\":"+(richMap.get("duration")!=null ? richMap.get("duration") : 0));
									}
									//地址
									else if(cm.content_type==EMessageType.LOCATION){
										chatsJSONStr.append("\"id\":"+(richMap.get("id")!=null ? richMap.get("id") : 0));
										chatsJSONStr.append(",\"lat\":"+(richMap.get("lat")!=null ? richMap.get("lat") : 0));
										chatsJSONStr.append(",\"lng\":"+(richMap.get("lng")!=null ? richMap.get("lng") : 0));
									}
									//表情
									else if(cm.content_type==EMessageType.EMOTION){
										chatsJSONStr.append("\"id\":"+(richMap.get("id")!=null ? richMap.get("id") : 0));
										chatsJSONStr.append(",\"fname\":\""+(richMap.get("fname")!=null ? richMap.get("fname") : "")+"\"");
										chatsJSONStr.append(",\"cover_fname\":\""+(richMap.get("cover_fname")!=null ? richMap.get("cover_fname") : "")+"\"");
										chatsJSONStr.append(",\"width\":"+(richMap.get("width")!=null ? richMap.get("width") : 0));
										chatsJSONStr.append(",\"height\":"+(richMap.get("height")!=null ? richMap.get("height") : 0));
										chatsJSONStr.append(",\"order\":"+(richMap.get("order")!=null ? richMap.get("order") : 0));
									}
									chatsJSONStr.append("}");
								}
							}
							chatsJSONStr.append("}");
						}
					}
					chatsJSONStr.append("]}");
					LogUtils.SystemOut("save local chats = "+chatsJSONStr.toString());
					edit.putString(CHATS_JSON+"_"+userid+"_"+otherUID, chatsJSONStr.toString());
					result = edit.commit();
				}
			}
		}
		return result;
	}
	/**
	 * Counterpart of setChats for the same user pair. Returns null when nothing is stored, the
	 * conversations key is absent, or parsing throws.
	 */
	public List<ConversationModel> getChats(Integer userid,Integer otherUID){
		List<ConversationModel> cmList = null;
		if(shared!=null){
			String chatsJSONStr = shared.getString(CHATS_JSON+"_"+userid+"_"+otherUID, null);
			if(chatsJSONStr!=null){
				try{
					JSONObject chatsJSON = new JSONObject(chatsJSONStr);
					if(chatsJSON.has("conversations")){
						cmList = ConversationModelParserUtil.parse(chatsJSON.getJSONArray("conversations"));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return cmList;
	}
	
	public boolean setPreloadGift(Integer categoryCode,String giftArray){
		boolean result = false;
		if(shared!=null){
			Editor edit = shared.edit();
			if(edit!=null){
				edit.putString(PRELOAD_GIFT+categoryCode, giftArray);
				result = edit.commit();
			}
		}
		return result;
	}
	public String getPreloadGift(Integer categoryCode){
		String giftArray = null;
		if(shared!=null){
			giftArray = shared.getString(PRELOAD_GIFT+categoryCode, null);
		}
		return giftArray;
	}
	
	/**
	 * 设置网络文件对应本地的路径
	 * @param networkPath 网络地址
	 * @param localPath 本地地址
	 * @return false=没有可操作的，true=操作成功
	 */
	public boolean setNetFileLocalPath(String networkPath,String localPath){
		boolean result = false;
		if(shared!=null){
			Editor edit = shared.edit();
			if(edit!=null){
				// The key is the MD5Util.getStringMD5 of the URL, so getNetFileLocalPath must hash
				// the identical string to find this entry.
				edit.putString(MD5Util.getStringMD5(networkPath), localPath);
				result = edit.commit();
			}
		}
		return result;
	}
	/**
	 * 根据网络地址获得对应本地的文件路径
	 * @param networkPath 网络地址
	 * @return 对应文件的本地路径
	 */
	public String getNetFileLocalPath(String networkPath){
		String localPath = null;
		if(shared!=null){
			localPath = shared.getString(MD5Util.getStringMD5(networkPath), null);
		}
		return localPath;
	}
	
	/**
	 * Stores the JSON text as given, without parsing it. Each of the three Secoo setters
	 * overwrites one fixed key, so only the latest value is kept.
	 */
	public boolean setSecooHotGift(String json){
		boolean result = false;
		if(shared!=null){
			Editor edit = shared.edit();
			if(edit!=null){
				edit.putString(SECOO_HOT_GIFT, json);
				result = edit.commit();
			}
		}
		return result;
	}
	public String getSecooHotGift(){
		String hotGiftList = null;
		if(shared!=null){
			hotGiftList = shared.getString(SECOO_HOT_GIFT, null);
		}
		return hotGiftList;
	}
	
	public boolean setSecooHotBrand(String json){
		boolean result = false;
		if(shared!=null){
			Editor edit = shared.edit();
			if(edit!=null){
				edit.putString(SECOO_HOT_BRAND, json);
				result = edit.commit();
			}
		}
		return result;
	}
	public String getSecooHotBrand(){
		String hotBrandList = null;
		if(shared!=null){
			hotBrandList = shared.getString(SECOO_HOT_BRAND, null);
		}
		return hotBrandList;
	}
	
	public boolean setSecooCategory(String json){
		boolean result = false;
		if(shared!=null){
			Editor edit = shared.edit();
			if(edit!=null){
				edit.putString(SECOO_CATEGORY, json);
				result = edit.commit();
			}
		}
		return result;
	}
	public String getSecooCategory(){
		String categoryList = null;
		if(shared!=null){
			categoryList = shared.getString(SECOO_CATEGORY, null);
		}
		return categoryList;
	}
	
}
