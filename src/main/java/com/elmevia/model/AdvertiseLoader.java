/*
 * Downloads the file at the address passed as the first execute argument into a temporary file in
 * the advertise cache directory on a background thread, then on the main thread keeps or discards
 * it. doInBackground records success in isFinish, which onPostExecute reads afterwards. On success
 * the address is saved to shared preferences and the temp file is renamed to the final advertise
 * image name; otherwise the temp file is deleted.
 */
package com.elmevia.model;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdvertiseLoader extends AsyncTask {

	private Context mContext = null;
	/**
	 * Written by doInBackground and read later by onPostExecute; it ends up false whenever any
	 * step of the download threw.
	 */
	private boolean isFinish = false;

	public AdvertiseLoader(Context context) {
		mContext = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {

			// validates the address before requesting it
			URL url = new URL((String) params[0]);

			OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30000L, TimeUnit.MILLISECONDS)
					.readTimeout(30000L, TimeUnit.MILLISECONDS).build();

			Request request = new Request.Builder().url(((String) params[0])).build();

			Call call = client.newCall(request);

			Response response = call.execute();

			File file = new File(CacheHandler.getSaveAdverCacheDir(mContext), Configs.AdvertiseImg + ".temp");
			if (!file.exists()) {
				file.createNewFile();
			}
			OutputStream outStream = new FileOutputStream(file);

			byte[] buffer = new byte[1024];

			int len = 0;
			while ((len = response.body().byteStream().read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}

			outStream.flush();
			outStream.close();

			isFinish = true;

		} catch (Exception e) {
			e.printStackTrace();
			isFinish = false;
		}
		// Returns the address even after a failure; onPostExecute saves it only when isFinish is
		// true.
		return params[0];
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		File file = new File(CacheHandler.getSaveAdverCacheDir(mContext), Configs.AdvertiseImg + ".temp");
		if (file.exists()) {
			if (isFinish) {
				try {
					SharedPreferenceHandler.saveAdvertisePath(mContext, (String) result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				file.renameTo(new File(CacheHandler.getSaveAdverCacheDir(mContext), Configs.AdvertiseImg));
			} else {
				file.delete();
			}
		}
	}
}
