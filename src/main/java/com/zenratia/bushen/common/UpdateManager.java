/*
 * Checks the server for a newer app version on a background thread and reports the outcome on the
 * main thread. The thread compares the server's version code with the installed one and sends the
 * result to a main-looper Handler. On a newer version, the handler shows a dialog whose download
 * button opens the update URL; otherwise it may show a toast.
 */
package com.zenratia.bushen.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zenratia.bean.AppUpdate;
import com.zenratia.bushen.AppContext;
import com.zenratia.bushen.R;
import com.zenratia.bushen.api.ApiClient;

/**
 * 应用程序更新工具包
 */
public class UpdateManager {
	/**
	 * Created on first use and reused by every caller.
	 */
	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null)
			updateManager = new UpdateManager();
		return updateManager;
	}

	/**
	 * 后台读取更新信息：有新版本时弹出更新对话框，没有时只在 isShowMsg 为 true 时提示。
	 * 读取失败只打印异常。
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg) {
		// Bound to the main looper, so the dialog and toast run on the UI thread whichever thread
		// calls checkAppUpdate.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					showUpdateDialog(context, (AppUpdate) msg.obj);
				} else if (isShowMsg) {
					Toast.makeText(context, "已经是最新版本了", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			public void run() {
				try {
					// The cast requires the application object to be an AppContext.
					AppUpdate update = ApiClient.checkVersion((AppContext) context.getApplicationContext());
					int curVersionCode = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					Message msg = handler.obtainMessage();
					// Example: a server code of 3 against an installed 2 gives what 1 and the
					// dialog. A null update or an equal code gives 0, which shows the toast only
					// when isShowMsg is true.
					msg.what = update != null && update.getVersionCode() > curVersionCode ? 1 : 0;
					msg.obj = update;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// On failure no message is sent, so nothing appears even when isShowMsg is
					// true.
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void showUpdateDialog(final Context context, final AppUpdate update) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.check_update)
				.setMessage("发现新版本：" + update.getVersionName() + "\n\n" + update.getUpdateLog())
				.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Hands the download URL to whatever app handles ACTION_VIEW for it.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getDownloadUrl())));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
