/*
 * Drives the in-app update flow. checkUpdate marks the updater busy, creates the progress bar and
 * package helper, and asks the server through MessageManager whether a newer version exists. A
 * positive answer shows a non-cancelable dialog whose buttons either call update or end the flow.
 * update requests the package, downloads it with AppPackage, writes it and starts installation,
 * reporting each outcome to the optional OnUpdateListener and by a toast on failure. The updating
 * flag is shared with the dialog listeners.
 */
package com.lorrivex.android.update;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lorrivex.android.MessageListener;
import com.lorrivex.android.MessageManager;
import com.lorrivex.android.OnUpdateListener;
import com.lorrivex.android.RequestMessage;
import com.lorrivex.android.Resource;
import com.lorrivex.android.ResponseMessage;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * 应用客户端应用更新功能类
 * <p>
 * 
 * <li>使用{@link #setContext(Context)}设置应用上下文</li>
 */
public class AppUpdater {

	/**
	 * Must be set before checkUpdate, because the progress bar, the package helper, the requests
	 * and the dialogs are all built from it.
	 */
	Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 记录最新的版本号
	 */
	String lastVersion;
	/**
	 * 保存服务器返回的程序包
	 */
	byte[] pkgBytes;
	/**
	 * 在下载程序时的进度条
	 */
	DownloadProgressBar downloadProgressBar;
	/**
	 * 成功下载的包
	 */
	AppPackage downloadedPkg;
	/**
	 * 是否正在升级
	 */
	boolean updating;
	/**
	 * 升级监听器
	 */
	private OnUpdateListener updateListener;

	/**
	 * 用于获取{@link OnUpdateListener}
	 */
	public OnUpdateListener getUpdateListener() {
		return updateListener;
	}

	/**
	 * 标识是否是强制更新
	 */
	private boolean foreUpdateFlag;

	/**
	 * <p>
	 * 用来获取当前程序的升级状态
	 * 
	 * @return 正在升级，则返回true;否则返回false
	 */
	public boolean isUpdating() {
		return updating;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	/**
	 * 用来设置升级监听器
	 * 
	 * @param updateListener
	 *            升级监听器
	 */
	public void setUpdateListener(OnUpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	/**
	 * 是否是强制更新
	 */
	public boolean isForeUpdateFlag() {
		return foreUpdateFlag;
	}

	/**
	 * 设置强制升级标识
	 * 
	 * @param foreUpdateFlag
	 */
	public void setForeUpdateFlag(boolean foreUpdateFlag) {
		this.foreUpdateFlag = foreUpdateFlag;
	}

	private static final String TAG = "AppUpdater";

	/**
	 * 检查升级信息。
	 */
	public void checkUpdate() {
		// The flag stays true while the dialog is open; the network-error path, the no-new-version
		// path, the cancel button or the end of update clears it.
		this.setUpdating(true);
		// Created here and reused by update, so update only works after a checkUpdate call.
		downloadProgressBar = new DownloadProgressBar(context);
		downloadedPkg = new AppPackage(context);

		RequestMessage _req = new RequestMessage(context, new JSONObject(),
				RequestMessage.MessageType.REQUEST,
				"checkUpdate");
		MessageManager.getInstance().sendMessage(context, _req,
				new MessageListener() {
					@Override
					public void sendError(Context context,
							RequestMessage request) {
						AppUpdater.this.setUpdating(false);
						if (updateListener != null) {
							updateListener.onNetError();
						}
					}

					@Override
					public void beforeSend(Context context,
							RequestMessage request) {

					}

					@Override
					public void afterSend(Context context,
							RequestMessage requset, ResponseMessage response) {

						// The do-while(false) acts as a breakable block: each break falls through
						// to the no-new-version report below, while the return after showing the
						// dialog skips it.
						do {
							if (response.getResultCode() != 0) {
								break;
							}
							JSONObject body = response.getBodyMessage();
							try {
								// getBoolean throws when the key is missing or is not a boolean;
								// the catch below reports that case as no new version as well.
								boolean existNewVersion = body
										.getBoolean("existNewVersion");
								int foreUpdateFlag = body.optInt("foreUpdateFlag");
								Log.d(TAG, body.toString());
								// Only the value 1 forces an update; a missing key reads as 0 and
								// so as optional.
								AppUpdater.this.foreUpdateFlag = (foreUpdateFlag == 1);
								// optString yields an empty string when the key is missing, so the
								// dialog then shows no version after its message.
								lastVersion = body.optString("lastVersion");
								
								if (!existNewVersion) {
									break;
								} else {
									if (updateListener != null) {
										updateListener.hasNewVersion(AppUpdater.this.foreUpdateFlag);
									}
									showAlertDialog(lastVersion, AppUpdater.this.foreUpdateFlag);
									return;
								}
							} catch (JSONException e) {
								Log.e(TAG, "failed to read response", e);
								break;
							}
						} while (false);
						AppUpdater.this.setUpdating(false);
						if (updateListener != null) {
							updateListener.noNewVersion();
						}
					}
				});

	}

	/**
	 * 下载并安装程序
	 */
	void update() {
		JSONObject body = new JSONObject();
		try {
			// Sends back the version stored from the last checkUpdate response.
			body.put("lastVersion", lastVersion);
		} catch (JSONException e) {
			setUpdating(false);
			Toast.makeText(
					context,
					Resource.getResource(context,
							"update_failed"), Toast.LENGTH_SHORT).show();
			return;
		}
		RequestMessage _req = new RequestMessage(context, body,
				RequestMessage.MessageType.REQUEST, "update");
		MessageManager.getInstance().sendMessage(context, _req,
				new MessageListener() {
					@Override
					public void sendError(Context context,
							RequestMessage request) {
						downloadProgressBar.end();
						setUpdating(false);
						if (updateListener != null) {
							updateListener.onDownloadFailed();
						}
						Toast.makeText(
								context,
								Resource.getResource(context,
										"update_failed"), Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void beforeSend(Context context,
							RequestMessage request) {

					}

					@Override
					public void afterSend(Context context,
							RequestMessage requset, ResponseMessage response) {
						HttpResponse httpResponse = response.getHttpResponse();
						// Only status 200 counts as a package response; any other status ends the
						// flow as a failed download without reading the body.
						if (httpResponse.getStatusLine().getStatusCode() != 200) {
							Toast.makeText(
									context,
									Resource.getResource(context,
											"update_failed"),
									Toast.LENGTH_SHORT).show();
							AppUpdater.this.setUpdating(false);
							if (updateListener != null) {
								updateListener.onDownloadFailed();
							}
						} else {
							try {
								byte[] pkgBytes = downloadedPkg.downloadPkg(
										httpResponse, downloadProgressBar);
								// downloadPkg returns null when reading the stream threw, and
								// throwing here routes that case into the shared failure handling
								// below.
								if (pkgBytes == null) {
									throw new Exception("package download incomplete");
								}
								// Success is reported before the package is written and installed,
								// so a listener can receive onDownloadSuccess and then
								// onDownloadFailed if either of those steps throws.
								if (updateListener != null) {
									updateListener.onDownloadSuccess();
								}
								if (pkgBytes != null) {
									downloadedPkg.writePkg(pkgBytes);
									downloadedPkg.installPkg();
								}
							} catch (Exception e) {
								Toast.makeText(
										context,
										Resource.getResource(context,
												"update_failed"),
										Toast.LENGTH_SHORT).show();
								Log.e(TAG, "failed to install", e);
								if (updateListener != null) {
									updateListener.onDownloadFailed();
								}
							}
							AppUpdater.this.setUpdating(false);
						}
					}

				});
	}

	void showAlertDialog(String lastVersion, boolean forceUpdate) {
		// create an alert dialog
		String title = Resource.getResource(context,
				"update_dialog_title");
		// A forced update uses a different message and labels the negative button as exit rather
		// than decline; the version string is appended directly to the message.
		String message = forceUpdate ? Resource.getResource(context,
				"update_dialog_message_force") : Resource.getResource(context,
				"update_dialog_message");
		message += lastVersion;
		String agreeButtonMessage = Resource.getResource(context,
				"update_dialog_agreeMessage");
		String disagreeButtonMessage = forceUpdate ? Resource.getResource(
				context, "update_dialog_exitMessage") : Resource.getResource(
				context, "update_dialog_disgreeMessage");
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// setCancelable(false) stops back presses and outside taps from dismissing the dialog,
			// so the flow continues only through one of the two buttons.
			builder.setTitle(title)
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(agreeButtonMessage,
							new AgreeUpdateOnClickListener(this, context))
					.setNegativeButton(disagreeButtonMessage,
							new CancelUpdateOnClickListener(this, forceUpdate));
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			Log.e(TAG, "Fail to create update dialog box.", e);
		}
	}

}
