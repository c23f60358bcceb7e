/*
 * Three static sync routines each post a UTF-8 form to a given URL with DefaultHttpClient, parse a
 * JSON reply whose boolean result field gates the work, and hand the parsed objects to a service
 * that stores them. saveBriefings takes its inputs as arguments. saveJobAwoke and saveWorkFile
 * read theirs from the yjk_data shared preferences and write a server-issued time back there only
 * after their service call returns. Each reports an int status instead of throwing; in the two
 * preference-based routines, 0 covers both saved data and a reply with result false.
 */
package com.minotec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.minotec.bean.JobAwokeMessage;
import com.minotec.service.BriefingService;
import com.minotec.service.JobAwokeService;
import com.minotec.service.WorkFileService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataAccessUtil {

	/**
	 * Return codes: 0 when briefings were saved or the status was not 200, 1 when the server
	 * reports result false, 2 on encoding or network errors, 3 on malformed JSON. Entries that
	 * JsonParser returns as null are skipped.
	 */
	public static int saveBriefings(long copId, String serverUrl,
			BriefingService manager, String historyFlag) {

		HttpPost httpRequest = new HttpPost(serverUrl);
		String result = "";
		List<BriefingContent> briefings = new ArrayList<BriefingContent>();
		// Post请求
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// copId and historyFlag are the only two form fields sent.
		params.add(new BasicNameValuePair("copId", String.valueOf(copId)));
		params.add(new BasicNameValuePair("historyFlag", historyFlag));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			// A non-200 reply is not parsed and returns 0, the same code as a successful save.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils
						.toString(httpResponse.getEntity(), "UTF-8");

				JSONObject j = new JSONObject(result);
				boolean jResult = j.getBoolean("result");
				if (jResult) {
					// Briefings sit in the yyjb array, and each entry contributes only its
					// remoteFilePath.
					JSONArray json = j.getJSONArray("yyjb");

					for (int i = 0; i < json.length(); i++) {
						String remoteFilePath = json.getJSONObject(i).getString(
								"remoteFilePath");
						Log.d("remoteFilePath", remoteFilePath);
						// Because dropped entries are not counted, the saved list can be shorter
						// than yyjb, and an empty list is still handed to the service.
						BriefingContent bc = JsonParser.parse(remoteFilePath);
						if (bc != null) {
							briefings.add(bc);
						}
					}

					Log.e("briefings.size", String.valueOf(briefings.size()));
					if ("1".equals(historyFlag)) {
						manager.addOrUpdateBriefings(briefings);
					} else {
						manager.addOrUpdateBriefings(briefings);
					}
					return 0;
				} else {
					return 1;
				}

			} else {
				return 0;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return 2;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return 2;
		} catch (IOException e) {
			e.printStackTrace();
			return 2;
		} catch (JSONException e) {
			e.printStackTrace();
			return 3;
		}
	}
	
	/**
	 * Fetches reminder messages for the stored patch and serverTime, saves them through the
	 * service, and returns 0, or -1 on any exception.
	 */
	public static int saveJobAwoke(String serverUrl,
			JobAwokeService manager, Context context) {

		HttpPost httpRequest = new HttpPost(serverUrl);
		String result = "";
		SharedPreferences sp = context.getSharedPreferences("yjk_data",
				Context.MODE_PRIVATE);
		// Defaults apply before the first sync: patch 0 and cop_id 0. serverTime stays null until
		// a successful sync stores one.
		Long patch = sp.getLong("patch", 0);
		String loginName = sp.getString("userName", "admin@mail.example");
		long copId = sp.getLong("cop_id", 0);
		String serverTime = sp.getString("serverTime", null);

		// Post请求
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("patch", String.valueOf(patch)));

		Log.e("patch", String.valueOf(patch));
		Log.e("loginName", loginName);
		Log.e("copId", String.valueOf(copId));

		params.add(new BasicNameValuePair("loginName", loginName));
		params.add(new BasicNameValuePair("copId", String.valueOf(copId)));
		// serverTime is sent only once an earlier sync has stored it.
		if (serverTime != null) {
			params.add(new BasicNameValuePair("serverTime", serverTime));
		}

		try {

			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			// On a non-200 status, result stays empty, so new JSONObject below throws and the
			// method returns -1.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils
						.toString(httpResponse.getEntity(), "UTF-8");
			}
			Log.e("result", result);
			JSONObject j = new JSONObject(result);
			boolean jResult = j.getBoolean("result");
			if (jResult) {
				// The patch field is optional: if it is absent or not a number, the old stored
				// value stays and processing goes on.
				try {
					long server_patch = j.getLong("patch");
					sp.edit().putLong("patch", server_patch).commit();
				} catch (Exception e) {

				}

				// server_date is required; if it is missing, getString throws before anything is
				// saved and the method returns -1.
				serverTime = j.getString("server_date");
				List<JobAwokeMessage> messages = new ArrayList<JobAwokeMessage>();

				JSONArray data = j.getJSONArray("data");
				Log.e("wlt_size", String.valueOf(data.length()));
				// Every field read here is required for each entry; a single missing field aborts
				// the whole batch with -1, and nothing reaches the service.
				for (int i = 0; i < data.length(); i++) {
					JobAwokeMessage jm = new JobAwokeMessage();
					JSONObject jmessage = data.getJSONObject(i);
					jm.setCreateTime(jmessage.getString("createTime"));
					jm.setMessageContent(jmessage.getString("content"));
					jm.setMessageId(jmessage.getLong("messageId"));
					jm.setMessageStatus(jmessage.getInt("messageStatus"));
					jm.setMessageType(jmessage.getInt("messageType"));
					jm.setOp(jmessage.getInt("op"));
					jm.setSystem_code(jmessage.getString("systemCode"));
					jm.setUpdateTime(jmessage.getString("updateTime"));
					messages.add(jm);
				}
				manager.saveJobAwokeContent(messages);
				// The new serverTime is committed only after the service call returns, so a failed
				// save keeps the old one and the next call sends it again.
				sp.edit().putString("serverTime", serverTime).commit();
				return 0;
			} else {
				// result false still returns 0 and changes neither stored value.
				return 0;
			}

		} catch (Exception e) {
			Log.e("job_awoke_connect", "message", e);
			return -1;
		}

	}
	
	/**
	 * Fetches shared work files for the stored passport_id, saves them through the service and
	 * stores the returned serverTime; returns 0, or -1 on any exception.
	 */
	public static int saveWorkFile(String serverUrl,
			WorkFileService manager, Context context) {

		HttpPost httpRequest = new HttpPost(serverUrl);
		String result = "";
		SharedPreferences sp = context.getSharedPreferences("yjk_data",
				Context.MODE_PRIVATE);
		long passportId = sp.getLong("passport_id", 0);
		String serverTime = sp.getString("workFileServerTime", null);

		// Post请求
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("passportId", String.valueOf(passportId)));

		
		try {

			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			// A non-200 status leaves result empty, which makes the JSON parse below throw and
			// return -1.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils
						.toString(httpResponse.getEntity(), "UTF-8");
				Log.e("result_1111", result);
			}
			JSONObject j = new JSONObject(result);
			boolean jResult = j.getBoolean("result");
			if (jResult) {
				
				
				serverTime = j.getString("serverTime");
				List<WorkFile> workFiles = new ArrayList<WorkFile>();

				// fileInfo may arrive as a single object or as an array; both shapes are mapped by
				// the same field rules into one list.
				Object fileInfo = j.get("fileInfo");
				if (fileInfo instanceof JSONObject) {
					WorkFile wf = new WorkFile();
					JSONObject jmessage = (JSONObject) fileInfo;
					wf.setCreate_date(jmessage.getString("createDate"));
					wf.setFile_name(jmessage.getString("fileName"));
					wf.setFile_path(jmessage.getString("filePath"));
					wf.setFile_share_id(jmessage.getString("fileShareId"));
					wf.setFile_type(jmessage.getString("fileType"));
					wf.setOpt(jmessage.getInt("opt"));
					wf.setCreaterPassportName(jmessage.getString("createrPassportName"));
					// fileSize arrives as a string; a non-numeric value or one beyond int range
					// makes parseInt throw, so the call returns -1 and saves nothing.
					wf.setFileSize(Integer.parseInt(jmessage.getString("fileSize")));
					workFiles.add(wf);
				} else {
					JSONArray fileInfos = j.getJSONArray("fileInfo");
					Log.e("fileInfos.size", String.valueOf(fileInfos.length()));
					for (int i = 0; i < fileInfos.length(); i++) {
						WorkFile wf = new WorkFile();
						JSONObject jmessage = fileInfos.getJSONObject(i);
						wf.setCreate_date(jmessage.getString("createDate"));
						wf.setFile_name(jmessage.getString("fileName"));
						wf.setFile_path(jmessage.getString("filePath"));
						wf.setFile_share_id(jmessage.getString("fileShareId"));
						wf.setFile_type(jmessage.getString("fileType"));
						wf.setOpt(jmessage.getInt("opt"));
						wf.setCreaterPassportName(jmessage.getString("createrPassportName"));
						wf.setFileSize(Integer.parseInt(jmessage.getString("fileSize")));
						workFiles.add(wf);
					}
				}
				
				
				manager.saveWorkFiles(workFiles);
				// Kept under its own key: "serverTime" belongs to saveJobAwoke's reminder sync.
				sp.edit().putString("workFileServerTime", serverTime).commit();
				return 0;
			} else {
				return 0;
			}

		} catch (Exception e) {
			// Logs the raw reply, which is empty when the status was not 200, to show what failed
			// to parse.
			Log.e("result-11111", result+"_______");
			Log.e("job_awoke_connect", "message", e);
			return -1;
		}

	}
}
