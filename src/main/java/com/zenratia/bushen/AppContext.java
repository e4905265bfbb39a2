/*
 * Keeps app-wide state for every screen: string properties in one private preferences file, a
 * cached login flag derived from the stored uid, and pass-through calls to ApiClient for login,
 * registration and detail lookups. The flag is set at startup from user.uid, and saveLoginInfo and
 * cleanLoginInfo then keep it in step.
 */
package com.zenratia.bushen;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenratia.bean.Customerinfor;
import com.zenratia.bean.Goods;
import com.zenratia.bean.Information;
import com.zenratia.bushen.api.ApiClient;
import com.zenratia.bushen.common.StringUtils;

import java.util.UUID;

/**
 * 全局应用程序类：用于保存和调用全局应用配置及访问网络数据
 */
public class AppContext extends Application {

	/**
	 * Cached so isLogin does no preference read; only onCreate, initLoginInfo, saveLoginInfo and
	 * cleanLoginInfo change it.
	 */
	private boolean login = false;

	@Override
	public void onCreate() {
		super.onCreate();
		initLoginInfo();
	}

	/** 检测网络是否可用 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	private SharedPreferences config() {
		return getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public String getProperty(String key) {
		return config().getString(key, null);
	}

	/** A null value removes the property. */
	public void setProperty(String key, String value) {
		// commit writes to storage before returning and blocks the calling thread while it does.
		config().edit().putString(key, value).commit();
	}

	/** The shop server's address, which every AppConfig path is resolved against. */
	public String getServer() {
		String server = getProperty(AppConfig.SERVER);
		return StringUtils.isEmpty(server) ? AppConfig.DEFAULT_SERVER : server;
	}

	/** 初始化用户登录信息 */
	public void initLoginInfo() {
		// Only a stored uid above 0 counts as logged in, so after a restart a saved uid of 0 reads
		// as logged out.
		login = StringUtils.toInt(getProperty("user.uid")) > 0;
	}

	public boolean isLogin() {
		return login;
	}

	/** 保存登录信息 */
	public void saveLoginInfo(Customerinfor user) {
		setProperty("user.uid", String.valueOf(user.getUid()));
		setProperty("user.name", user.getName());
		setProperty("user.pwd", user.getPwd());
		setProperty("user.openid", user.getOpenid());
		setProperty("user.wb_user_id", user.getWb_user_id());
		// Set whatever uid was saved; if that uid was 0, the flag turns false at the next
		// initLoginInfo.
		login = true;
	}

	/** 清除登录信息 */
	public void cleanLoginInfo() {
		// These are the same five keys saveLoginInfo writes; a key added there must also be added
		// here to be cleared.
		for (String key : new String[] { "user.uid", "user.name", "user.pwd",
				"user.openid", "user.wb_user_id" }) {
			setProperty(key, null);
		}
		login = false;
	}

	/** 用户登录验证 */
	public Customerinfor loginVerify(String account, String pwd,
			String wb_user_id, String openid) throws Exception {
		return ApiClient.login(this, account, pwd, wb_user_id, openid);
	}

	/** 用户注册 */
	public Customerinfor registerVerify(String username, String pwd,
			String email, String mobile) throws Exception {
		// The short form registers with no openid or wb_user_id.
		return registerVerify(username, pwd, email, mobile, null, null);
	}

	public Customerinfor registerVerify(String username, String pwd,
			String email, String mobile, String openid, String wb_user_id)
			throws Exception {
		return ApiClient.register(this, username, pwd, email, mobile, openid,
				wb_user_id);
	}

	/** 商品详情 */
	public Goods getGoods(int id) throws Exception {
		return ApiClient.getGoodsDetail(this, id);
	}

	/** 资讯详情 */
	public Information getInformation(int id) throws Exception {
		return ApiClient.getInformation(this, id);
	}

	/** 获取App唯一标识 */
	public String getAppId() {
		String uniqueID = getProperty("app.uniqueid");
		// Generated once and stored, so it stays the same across launches and logouts, because
		// cleanLoginInfo leaves app.uniqueid alone.
		if (StringUtils.isEmpty(uniqueID)) {
			uniqueID = UUID.randomUUID().toString();
			setProperty("app.uniqueid", uniqueID);
		}
		return uniqueID;
	}
}
