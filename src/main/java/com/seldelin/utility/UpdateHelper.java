/*
 * Checks for a newer app version. GetLastVersion fetches a JSON document from a fixed address on a
 * new thread, builds a VersionInfo from it and compares its VersionCode with the installed
 * versionCode. A newer version shows a full-screen NewVersionView window added through
 * WindowManager. Otherwise, or on any failure, a toast is shown. Every outcome first prepares a
 * Looper on the worker thread, because Handler and Toast need one, and then loops so the toast or
 * window can run.
 */
package com.seldelin.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.seldelin.model.VersionInfo;
import com.seldelin.softkeyboard.NewVersionView;

import java.net.ConnectException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHelper {
	static final String URI_LAST_VERSION = "https://phone.example/AndroidIME/UpdateInfo.txt";
	/**
	 * Used for both the connect timeout and the socket read timeout, in milliseconds (20000 ms).
	 */
	public static int TimeOutMillis = 20 * 1000;

	/**
	 * Connection timeouts and refused connections are rethrown to the caller. Any other failure is
	 * printed and yields an empty string. The body is decoded as UTF-8 whatever the response
	 * headers say.
	 */
	public static String GetFromService(String uriString) throws ConnectTimeoutException, ConnectException {
		String result = "";
		try {
			// 配置参数
			HttpGet request = new HttpGet(new URI(uriString));
			request.setHeader("Content-Encoding", "US-ASCII");
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TimeOutMillis);
			HttpConnectionParams.setSoTimeout(httpParameters, TimeOutMillis);

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			// 发起请求；
			HttpResponse response = httpClient.execute(request);
			result = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (ConnectTimeoutException ex) {
			throw ex;
		} catch (ConnectException ex) {
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public void GetLastVersion(final Context context) {
		new Thread() {
			@Override
			public void run() {
				final Message msg = new Message();
				try {
					// An empty string from GetFromService makes the JSONObject constructor throw
					// JSONException, which ends in the failure toast below.
					String jsonString = GetFromService(URI_LAST_VERSION);
					JSONObject jsonObject = new JSONObject(jsonString);
					final VersionInfo updateInfo = new VersionInfo(jsonObject);
					Bundle bundle = new Bundle();
					bundle.putParcelable("v", updateInfo);
					msg.setData(bundle);
					// Looper.prepare runs after the network call, on this worker thread, since the
					// Handler below and its Toast need a looper on the current thread.
					Looper.prepare();
					Handler mHandler = new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							try {
								VersionInfo versionInfo = (VersionInfo) msg.getData().get("v");
								if (versionInfo != null) {
									PackageManager pm = context.getPackageManager();
									PackageInfo pi = null;
									try {
										pi = pm.getPackageInfo(context.getPackageName(), 0);
									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
									}
									// Only a strictly larger remote code counts as new. Remote 12
									// against installed 11 shows the window, while 11 against 11
									// shows the up-to-date toast.
									if (pi != null && (versionInfo.VersionCode > pi.versionCode)) {
										final NewVersionView newVersionView = new NewVersionView(context);
										final WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
										WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
										layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
										layoutParams.height =WindowManager.LayoutParams.MATCH_PARENT;
										layoutParams.width =WindowManager.LayoutParams.MATCH_PARENT;
										layoutParams.format = PixelFormat.RGBA_8888;
										// The system alert window type places the view over other
										// apps rather than inside an activity.
										layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
										layoutParams.flags |=WindowManager.LayoutParams.FLAG_FULLSCREEN;
										layoutParams.flags |=WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;

										mWm.addView(newVersionView, layoutParams);
										newVersionView.SetVersionInfo(versionInfo);
										newVersionView.setOnClickLaterListener(new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												// The later button is the only path shown here that
												// removes the window.
												mWm.removeView(newVersionView);
											}
										});
									} else {
										Toast.makeText(context, "您使用的版本为最新，不需要更新。", Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(context, "查看更新失败，请稍后再试!", Toast.LENGTH_LONG).show();
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								Toast.makeText(context, "查看更新失败，请稍后再试!", Toast.LENGTH_LONG).show();
							}
						}
					};
					// The message is handled directly on this thread, not posted, so the result
					// appears before the loop starts. Looper.loop then keeps the thread running.
					mHandler.handleMessage(msg);
					Looper.loop();
				} catch (ConnectTimeoutException ex) {

					// Every failure branch shows the same toast in the same way, with an empty
					// message.
					Looper.prepare();
					Handler mHandler = new Handler() {
						public void handleMessage(Message msg) {
							Toast.makeText(context, "查看更新失败，请稍后再试!", Toast.LENGTH_LONG).show();
						}
					};
					mHandler.handleMessage(msg);
					Looper.loop();

				} catch (ConnectException ex) {

					Looper.prepare();
					Handler mHandler = new Handler() {
						public void handleMessage(Message msg) {
							Toast.makeText(context, "查看更新失败，请稍后再试!", Toast.LENGTH_LONG).show();
						}
					};
					mHandler.handleMessage(msg);
					Looper.loop();

				} catch (JSONException ex) {

					Looper.prepare();
					Handler mHandler = new Handler() {
						public void handleMessage(Message msg) {
							Toast.makeText(context, "查看更新失败，请稍后再试!", Toast.LENGTH_LONG).show();
						}
					};
					mHandler.handleMessage(msg);
					Looper.loop();

				} catch (Exception ex) {

					Looper.prepare();
					Handler mHandler = new Handler() {
						public void handleMessage(Message msg) {
							Toast.makeText(context, "查看更新失败，请稍后再试!", Toast.LENGTH_LONG).show();
						}
					};
					mHandler.handleMessage(msg);
					Looper.loop();

				}
			}
		}.start();
	}
}
