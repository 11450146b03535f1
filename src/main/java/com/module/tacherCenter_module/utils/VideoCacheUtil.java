/*
 * Keeps a growing JSON array of objects in video.json in the app's internal files directory.
 * saveVideoCacheJsonArray first makes sure the file exists, then reads the whole array back
 * through getVideoCacheJsonArray, appends the new object and rewrites the complete file.
 * getCacheFile supplies the single path that both reading and writing use.
 */
package com.module.tacherCenter_module.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VideoCacheUtil {

    public static final String mFileName = "video.json";


    public static void saveVideoCacheJsonArray(Context mContext, JSONObject jsonObject) throws IOException,
            JSONException {
        // Creating the file first matters because getVideoCacheJsonArray opens it with
        // FileInputStream, which throws FileNotFoundException for a missing file.
        createFile(mContext);
        JSONArray array = getVideoCacheJsonArray(mContext);
        // A freshly created, empty file reads back as null, so the first save starts a new array.
        if (array == null)
            array = new JSONArray();
        // Index array.length() puts the object at the end: an array of 2 gets it at index 2.
        array.put(array.length(), jsonObject);
        Writer writer = null;
        try {
            File file = getCacheFile(mContext);
            mContext.openFileOutput(mFileName, Context.MODE_PRIVATE);
            OutputStream out = new FileOutputStream(file);
            writer = new OutputStreamWriter(out);
            // The whole array is written and replaces the earlier contents, so each save costs a
            // full read and a full write of the file.
            writer.write(array.toString());
            Log.e(VideoCacheUtil.class.getSimpleName(), " 写入成功===" + jsonObject.toString());
            Log.e(VideoCacheUtil.class.getSimpleName(), " video.json内容===" + array.toString());

        } finally {
            if (writer != null) writer.close();
        }
    }

    public static JSONArray getVideoCacheJsonArray(Context mContext) throws IOException, JSONException {
        BufferedReader reader = null;
        JSONArray array = null;
        try {
            File file = getCacheFile(mContext);
            FileInputStream inputStream = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String inputString;
            // Lines are joined without separators, which changes no JSON value here because the
            // stored text comes from a single toString.
            while ((inputString = reader.readLine()) != null) {
                stringBuilder.append(inputString);
            }
            if (stringBuilder.length() > 0)
                array = (JSONArray) new JSONTokener(stringBuilder.toString()).nextValue();
        } finally {
            if (reader != null) reader.close();
        }
        return array;
    }


    public static File getCacheFile(Context mContext) {
        // The doubled slash is harmless because java.io.File normalises repeated separators.
        String filePath = mContext.getFilesDir().getPath() + "//";
        File file = new File(filePath + mFileName);
        return file;
    }

    public static void createFile(Context mContext) throws IOException {
        File file = getCacheFile(mContext);
        File parentFile = file.getParentFile();
        // The parent directory is created when absent, because createNewFile throws IOException if
        // it does not exist.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
            Log.e(VideoCacheUtil.class.getSimpleName(), " 文件" + mFileName + "创建成功");

        }
    }


}
