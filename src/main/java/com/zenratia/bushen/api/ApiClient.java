/*
 * Builds form-encoded POST requests to the server address that AppContext holds, and hands each
 * reply stream to a bean's parse method. Every public call fills a parameter map, usually with an
 * "act" value plus ids, and sends it through _post. _post writes the body, checks for HTTP 200 and
 * returns the open reply stream, which the parse step then reads. Any other status disconnects and
 * throws IOException, so no parser ever sees an error page.
 */
package com.zenratia.bushen.api;

import com.zenratia.bean.AppUpdate;
import com.zenratia.bean.Customerinfor;
import com.zenratia.bean.Goods;
import com.zenratia.bean.Information;
import com.zenratia.bean.OrderInfor;
import com.zenratia.bean.Result;
import com.zenratia.bushen.AppConfig;
import com.zenratia.bushen.AppContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * API客户端接口：用于访问网络数据
 */
public class ApiClient {

	/**
	 * The one charset name is used for URLEncoder, for the body bytes and in the Content-Type
	 * header, so all three agree.
	 */
	public static final String UTF_8 = "UTF-8";
	/**
	 * In milliseconds: up to 20 s to connect, and up to 20 s for each read once connected.
	 */
	private static final int TIMEOUT_CONNECTION = 20000;
	private static final int TIMEOUT_SOCKET = 20000;

	/**
	 * POSTs params form-encoded (null values left out) to url, resolved against the server
	 * address, and returns the reply body. No caller sends files, so files is not read.
	 */
	public static InputStream _post(AppContext appContext, String url,
			Map<String, Object> params, Map<String, File> files)
			throws IOException {
		// Example: {"act":"login","username":"a b"} becomes act=login&username=a+b. The pairs come
		// in HashMap order, so their order is not fixed.
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				// Skipping nulls lets login and register pass an absent openid or wb_user_id
				// without calling toString on null; such keys are simply not sent.
				if (e.getValue() == null)
					continue;
				// A separator goes only between pairs, so the body never starts with '&'.
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(e.getKey(), UTF_8)).append('=')
						.append(URLEncoder.encode(e.getValue().toString(), UTF_8));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(new URL(
				appContext.getServer()), url).openConnection();
		conn.setConnectTimeout(TIMEOUT_CONNECTION);
		conn.setReadTimeout(TIMEOUT_SOCKET);
		// Output must be enabled before getOutputStream, or the body cannot be written.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		// When params is null, as in checkVersion, a POST with an empty body is still sent.
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes(UTF_8));
		out.close();
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + url);
		}
		// The caller owns this stream and must close it. The tests call close() on it when they
		// only need the side effect.
		return conn.getInputStream();
	}

	public static Result http_post(AppContext appContext, String url,
			Map<String, Object> params, Map<String, File> files)
			throws Exception {
		return Result.parse(_post(appContext, url, params, files));
	}

	/**
	 * Both openid and wb_user_id may be null; _post then leaves them out of the body.
	 */
	public static Customerinfor login(AppContext appContext, String username,
			String pwd, String wb_user_id, String openid) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("act", "login");
		params.put("username", username);
		params.put("password", pwd);
		params.put("wb_user_id", wb_user_id);
		params.put("openid", openid);
		return Customerinfor.parse(_post(appContext, AppConfig.MY_INFO, params, null));
	}

	/**
	 * Sends the same endpoint and parser as login, told apart only by act=register.
	 */
	public static Customerinfor register(AppContext appContext, String username,
			String pwd, String email, String mobile, String openid,
			String wb_user_id) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("act", "register");
		params.put("username", username);
		params.put("password", pwd);
		params.put("email", email);
		params.put("mobile", mobile);
		params.put("openid", openid);
		params.put("wb_user_id", wb_user_id);
		return Customerinfor.parse(_post(appContext, AppConfig.MY_INFO, params, null));
	}

	/** 用户资料 */
	public static Customerinfor myInformation(AppContext appContext, int uid)
			throws Exception {
		// Only the numeric user id identifies the user here; no password is sent with it.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("act", "profile");
		params.put("user_id", uid);
		return Customerinfor.parse(_post(appContext, AppConfig.MY_INFO, params, null));
	}

	/** 订单详情 */
	public static OrderInfor myorderInformation(AppContext appContext, int uid,
			int orderid) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("act", "order_info");
		params.put("user_id", uid);
		params.put("order_id", orderid);
		return OrderInfor.parse(_post(appContext, AppConfig.MY_INFO, params, null));
	}

	public static Goods getGoodsDetail(AppContext appContext, int id)
			throws Exception {
		// Unlike the other calls, this one sends no "act" value, only the goods id.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		return Goods.parse(_post(appContext, AppConfig.GOODS, params, null));
	}

	public static Information getInformation(AppContext appContext, int id)
			throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("act", "info");
		params.put("id", id);
		return Information.parse(_post(appContext, AppConfig.NEWS_LIST, params, null));
	}

	/** 检查版本更新 */
	public static AppUpdate checkVersion(AppContext appContext) throws Exception {
		// Sends no parameters at all, so the reply depends only on the endpoint.
		return AppUpdate.parse(_post(appContext, AppConfig.UPDATE_VERSION, null, null));
	}
}
