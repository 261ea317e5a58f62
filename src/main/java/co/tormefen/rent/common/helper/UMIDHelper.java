/*
 * Keeps a device identifier (umid) and tokens in a JSON text file at the external storage root, so
 * they can still be read when the preference store has none. One shared instance fixes the file
 * path in its constructor and first moves any file at the older path onto it. buildFileJson
 * produces the text, writeIdentifyFile stores it, and getUMIDAndToken parses it back into a map.
 * getUMID always checks preferences before the file.
 */
package co.tormefen.rent.common.helper;

import android.content.Context;
import android.os.Environment;

import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.model.preference.UMIDPreference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UMIDHelper {

	/**
	 * Absolute path computed once; writeIdentifyFile and getUMID use it, while getUMIDAndToken
	 * reads whatever path it is given.
	 */
	public final String identyPath;

	private UMIDHelper() {

		String rootPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		String oldPath = rootPath + "/tormefen_device_identify";
		identyPath = rootPath + "/tormefen_system_device_driver";

		File oldFile = new File(oldPath);

		// 旧文件存在时改名为新路径
		if (oldFile.exists()) {

			// The result of renameTo is ignored; if the move fails, the old file stays where it is
			// and reads at identyPath find nothing.
			oldFile.renameTo(new File(identyPath));
		}
	}

	private static UMIDHelper instance;

	public static UMIDHelper getInstance() {
		// Lazy creation without synchronization, so the path setup and rename normally run only on
		// the first call.
		if (instance == null) {
			instance = new UMIDHelper();
		}
		return instance;
	}

	/**
	 * 获取UMID，先查看SharePreferences 如果无，再查看文件
	 */
	public String getUMID(Context mContext) {
		String umid = UMIDPreference.getInstance(mContext).getUMID();
		// Null, empty, whitespace-only or the literal text "null" count as missing; a usable
		// preference value is returned untrimmed.
		if (umid == null || umid.trim().length() <= 0 || umid.equals("null")) {
			// The file value is not written back to preferences here; null means neither source
			// had a umid.
			Map map = getUMIDAndToken(identyPath);
			if (map == null || map.get("umid") == null) {
				umid = null;
			} else {
				umid = (String) map.get("umid");
			}
		}

		return umid;
	}

	/**
	 * 根据identyPath读取umid、access_token和refresh_token
	 */
	public Map getUMIDAndToken(String identyPath) {
		// Always returned non-null; a missing file, bad JSON or an I/O error leaves it empty or
		// partly filled.
		Map map = new HashMap();
		BufferedReader reader = null;

		try {

			if (FileUtil.isFileExist(identyPath)) {
				File file = new File(identyPath);
				reader = new BufferedReader(new FileReader(file));
				String tempString = null;
				StringBuilder stb = new StringBuilder();
				// Lines are joined without separators, so the JSON is parsed as one line.
				while ((tempString = reader.readLine()) != null) {
					stb.append(tempString);
				}
				String jsonStr = stb.toString();

				// Keeps the text from the first '{' to the last '}' so stray characters around the
				// object are ignored; for example, "x{\"umid\":\"a\"}\n" becomes {"umid":"a"}.
				int firstIndex = jsonStr.indexOf("{");
				int lastIndex = jsonStr.lastIndexOf("}");
				if (firstIndex >= 0 && lastIndex > firstIndex) {
					jsonStr = jsonStr.substring(firstIndex, lastIndex + 1);

					JSONObject json = new JSONObject(jsonStr);
					if (json != null) {
						// Tokens are collected only when a usable umid exists; token_type and
						// token_deadline are never read back.
						if (json.has("umid") && !json.isNull("umid")
								&& json.getString("umid").trim().length() > 0
								&& !json.getString("umid").trim().equals("null")) {
							map.put("umid", json.getString("umid").trim());

							if (json.has("access_token")
									&& !json.isNull("access_token")
									&& json.getString("access_token").trim()
											.length() > 0) {
								map.put("access_token", json.getString(
										"access_token").trim());
							}
							if (json.has("refresh_token")
									&& !json.isNull("refresh_token")
									&& json.getString("refresh_token").trim()
											.length() > 0) {
								// Unlike access_token, refresh_token is stored untrimmed; it is
								// only checked for being non-blank.
								map.put("refresh_token", json
										.getString("refresh_token"));
							}

						}

					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs even when parsing throws, so the reader is always released.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return map;

	}

	/**
	 * 写入identyPath文件
	 */
	public boolean writeIdentifyFile(String identyStr) {
		// True only after both the write and the flush succeed; any IOException leaves it false.
		boolean flag = false;

		FileWriter fileWriter = null;
		try {
			File file = new File(identyPath);
			if (!file.exists()) {
				file.createNewFile();
			}
			// append=false truncates the file, so it holds only the latest JSON string.
			fileWriter = new FileWriter(file, false);
			fileWriter.write(identyStr);
			fileWriter.flush();
			flag = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return flag;
	}

	/**
	 * Builds the JSON by concatenation and leaves out null or empty strings and a null or
	 * non-positive deadline.
	 */
	public String buildFileJson(String umid, String access_token,
			String token_type, Long token_deadline, String refresh_token) {

		boolean isNullUMID = umid == null || umid.length() <= 0;
		boolean isNullAccessToken = access_token == null
				|| access_token.length() <= 0;
		boolean isNullTokenType = token_type == null || token_type.length() <= 0;
		boolean isNullTokenDeadline = token_deadline == null
				|| token_deadline <= 0;
		boolean isNullRefreshToken = refresh_token == null
				|| refresh_token.length() <= 0;

		StringBuilder jsonSB = new StringBuilder();
		jsonSB.append("{");
		if (!isNullUMID) {
			jsonSB.append("\"umid\":\"" + umid + "\"");
		}
		// A comma goes in only when a field already follows the opening brace (length > 1). For
		// example, with umid null, access_token "t" and token_type "b" the result is
		// {"access_token":"t","token_type":"b"}; with every value missing it is "{}".
		if (jsonSB.length() > 1 && !isNullAccessToken) {
			jsonSB.append(",");
		}
		if (!isNullAccessToken) {
			jsonSB.append("\"access_token\":\"" + access_token + "\"");
		}
		if (jsonSB.length() > 1 && !isNullTokenType) {
			jsonSB.append(",");
		}
		if (!isNullTokenType) {
			jsonSB.append("\"token_type\":\"" + token_type + "\"");
		}
		if (jsonSB.length() > 1 && !isNullTokenDeadline) {
			jsonSB.append(",");
		}
		if (!isNullTokenDeadline) {
			jsonSB.append("\"token_deadline\":" + token_deadline);
		}
		if (jsonSB.length() > 1 && !isNullRefreshToken) {
			jsonSB.append(",");
		}
		if (!isNullRefreshToken) {
			jsonSB.append("\"refresh_token\":\"" + refresh_token + "\"");
		}
		jsonSB.append("}");

		return jsonSB.toString();

	}

}
