/*
 * Plugin called from the page that fetches images through GlideUtil and reports their local file
 * URIs back. setImageWithURLs sends each URL to a shared fixed pool, and every URL gets its own
 * 'ipuImgDownload' event built by sendCallbackMsg. setImageWithURL, clearImageCache and
 * saveImageToAlbum each run one AsyncTask and answer through the plugin callback. saveImageToAlbum
 * copies the cached file into the image directory under a timestamped name and broadcasts a media
 * scan for it.
 */
package com.ai.ipu.mobile.plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.ai.ipu.basic.file.FileUtil;
import com.ai.ipu.basic.string.EscapeUnescape;
import com.ai.ipu.mobile.frame.IIpuMobile;
import com.ai.ipu.mobile.frame.plugin.Plugin;
import com.ai.ipu.mobile.util.DirectionUtil;
import com.ai.ipu.mobile.utils.GlideUtil;
import com.ailk.common.data.impl.DataMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * 
 * <p>
 * Description:下载、清理缓存图片的插件
 * </p>
 *
 */
public class ImageCache extends Plugin {
	/**
	 * 线程池
	 */
	private static ExecutorService threadPool;
	/**
	 * 线程池核心线程数
	 */
	private static final int THREAD_POOL_SIZE = 5;

	/**
	 * 
	 * <p>
	 * Description: 获取线程池
	 * </p>
	 */
	private static ExecutorService getThreadPool() {
		// The pool is static and created lazily, so all plugin instances share at most five worker
		// threads. The second null check inside the lock stops two racing callers from each
		// creating a pool.
		if (threadPool == null) {
			synchronized (ImageCache.class) {
				if (threadPool == null) {
					threadPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
				}
			}
		}
		return threadPool;
	}

	public ImageCache(IIpuMobile ipumobile) {
		super(ipumobile);
	}

	/**
	 * 
	 * <p>
	 * Description: 一次下载多个图片的url
	 * </p>
	 * 
	 * @param param
	 *            参数对象，第一项为url地址的JSONArray ，第二项为是否强制重新下载的布尔值
	 */
	public void setImageWithURLs(JSONArray param) throws Exception {
		JSONArray urls = param.getJSONArray(0);
		// optBoolean gives false when the second item is missing or is not a boolean, so the
		// cached file is reused by default.
		final boolean forceDownload = param.optBoolean(1);
		for (int i = 0; i < urls.length(); i++) {
			String url = urls.getString(i);
			// Each URL becomes its own pool task with its own event; with up to five running at
			// once, events need not arrive in array order.
			setImageWithURLs(url, forceDownload);
		}
	}

	/**
	 * 
	 * <p>
	 * Description: 通过线程池一次下载多张图（异步回调）
	 * </p>
	 * 
	 * @param url
	 *            图片地址
	 * @param forceDownload
	 *            是否强制重新下载布尔值
	 */
	private void setImageWithURLs(final String url, final boolean forceDownload) {
		Runnable thread = new Runnable() {
			@Override
			public void run() {
				try {
					File f = GlideUtil.getFile(context, url);
					// With forceDownload the cached file is deleted and getFile is asked again for
					// the same url, so the reported file is the one obtained after the deletion.
					if (forceDownload) {
						f.delete();
						f = GlideUtil.getFile(context, url);
					}
					DataMap data = new DataMap();
					data.put("url", url);
					data.put("path", Uri.fromFile(f).toString());
					sendCallbackMsg(data.toString());
				} catch (Exception e) {
					Log.w(TAG, e.getMessage(), e);
					// 下载失败时路径为空，页面同样收到该url的事件
					DataMap data = new DataMap();
					data.put("url", url);
					data.put("path", "");
					sendCallbackMsg(data.toString());
				}
			}
		};

		getThreadPool().execute(thread);
	}

	/**
	 * 
	 * <p>
	 * Description: 通过回调方式将异步结果返回
	 * </p>
	 * 
	 * @param resultStr
	 */
	private void sendCallbackMsg(String resultStr) {
		String callback = "WadeMobile.triggerEvent";
		// Builds an immediately invoked function that unescapes its argument and passes it to
		// triggerEvent under the name 'ipuImgDownload'.
		callback = "(function(msg){" + callback + "('ipuImgDownload',unescape(msg));})";
		// Newlines and single quotes are replaced before escaping so that the payload cannot end
		// or split the single-quoted JavaScript literal it is placed in.
		String js = callback + "('" + EscapeUnescape.escape(resultStr.replaceAll("\n", "%0a").replaceAll("'", "%27")) + "')";
		Log.d(TAG, js);
		executeJs(js);
	}

	/**
	 * 下载图片并缓存组件，执行成功后回调图片地址
	 * 
	 * @param param
	 *            参数对象，第一项为url地址的 字符串，第二项为是否强制重新下载的布尔值
	 */
	public void setImageWithURL(JSONArray param) throws Exception {
		String url = param.getString(0);
		final boolean forceDownload = param.optBoolean(1);
		setImageWithURL(url, forceDownload);
	}

	public void setImageWithURL(final String url, final boolean forceDownload) throws Exception {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// path stays null when getFile throws, so the page callback then receives null.
				String path = null;
				try {
					File f = GlideUtil.getFile(context, url);
					if (forceDownload) {
						f.delete();
						f = GlideUtil.getFile(context, url);
					}
					path = Uri.fromFile(f).toString();
				} catch (Exception e) {
					Log.w(TAG, e.getMessage(), e);
				}
				return path;
			}

			// onPostExecute runs on the main thread after doInBackground, so callback is made from
			// there.
			protected void onPostExecute(String path) {
				callback(path);
			}

		}.execute();
	}

	/**
	 * 清除本地所有的图片缓存
	 * 
	 * @param param
	 *            空
	 */
	public void clearImageCache(JSONArray param) throws Exception {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				GlideUtil.clearCache(context);
				return null;
			}

			protected void onPostExecute(Void result) {
				// callback(null) only signals that clearing has finished; it carries no result.
				callback(null);
			}

		}.execute();
	}

	/**
	 *  保存图片到相册的插件
	 * 
	 * @param param
	 *            参数对象，第一项为url地址的 字符串
	 */
	public void saveImageToAlbum(JSONArray param) throws Exception {
		final String url = param.getString(0);
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				// If the lookup throws, file stays null; new FileInputStream(null) then throws
				// inside copyFileToSdcrad, which returns false, and the page gets the failure
				// text.
				File file = null;
				try {
					file = GlideUtil.getFile(context, url);
				} catch (Exception e) {
					Log.w(TAG, e.getMessage(), e);
				}
				return copyFileToSdcrad(file, getSuffix(url));
			}

			protected void onPostExecute(Boolean success) {
				// The two strings mean "saved successfully" and "save failed".
				String res = success ? "保存成功" : "保存失败";
				callback(res);
			}

		}.execute();
	}

	protected String getSuffix(String url) {
		String res = FileUtil.getFileExtension(url);
		// If FileUtil returns null or an empty extension, the file is saved as .jpg; for example,
		// a url ending in "a.png" keeps "png".
		if (res == null || res.isEmpty()) {
			res = "jpg";
		}
		return res;
	}

	/**
	 * 
	 * <p>
	 * Description: 复制文件到相册
	 * </p>
	 * 
	 * @param file
	 *            文件
	 * @param suffix
	 *            文件后缀
	 * @return 是否复制成功
	 */
	private boolean copyFileToSdcrad(File file, String suffix) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			String dir = DirectionUtil.getInstance(context).getImageDirection(true);
			String fileName = generateFileName(suffix);
			String path = FileUtil.connectFilePath(new String[] { dir, fileName });
			FileUtil.writeFile(in, path);
			// The scan broadcast lets gallery apps index the new file.
			notifyMediaScanner(path);
		} catch (Exception e) {
			Log.w(TAG, e.getMessage(), e);
			return false;
		} finally {
			// The stream is closed on both success and failure; an error while closing is only
			// logged and does not change the returned result.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.w(TAG, e.getMessage(), e);
				}
			}
		}
		return true;
	}

	private void notifyMediaScanner(String path) {
		File f = new File(path);
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
	}

	private String generateFileName(String suffix) {
		// The pattern uses kk, so hours print from 01 to 24 and midnight hours appear as 24. Two
		// saves within the same second produce the same name.
		DateFormat format = new SimpleDateFormat("yyyyMMddkkmmss");
		return format.format(new Date()) + "." + suffix;
	}
}
