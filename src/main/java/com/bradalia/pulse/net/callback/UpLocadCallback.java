/*
 * Handles the reply to an upload of a stored NotUploadedDBModel row. The row id is fixed at
 * construction, and the body is parsed with Gson into a ResultCallback whose getBool code decides
 * whether that row is deleted from the local database.
 */
package com.bradalia.pulse.net.callback;

import android.util.Log;

import com.bradalia.pulse.bean.ResultCallback;
import com.bradalia.pulse.net.NotUploadedDBModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

public class UpLocadCallback extends StringCallback {
	/**
	 * Row to delete on success; the id parameters of both callback methods hide this field, so it
	 * must be read as this.id.
	 */
	private int id;

	public UpLocadCallback(int id) {
		super();
		this.id = id;
	}

	@Override
	public void onError(Call call, Exception e, int id) {
		// A network failure only logs, and the row is kept.
		Log.w("zgy", "onError: ");
	}

	@Override
	public void onResponse(String response, int id) {
		Log.e("zgy", "notuploadeddbmodel的ID::"+this.id);
		Gson gson = new Gson();
		ResultCallback resultCallback;
		try {
			resultCallback = gson.fromJson(response,ResultCallback.class);
		} catch (JsonSyntaxException e) {
			resultCallback = null;
		}
		// An empty or unreadable answer leaves the row in place for the next replay.
		if (resultCallback == null) {
			return;
		}
		// Codes 0, 1 and 3 all count as handled and remove the row. Code 2 logs and keeps it, and
		// any other code falls through and also keeps it.
		if(resultCallback.getBool() == 3||resultCallback.getBool() == 0||resultCallback.getBool() == 1){
			DataSupport.delete(NotUploadedDBModel.class, this.id);
			Log.e("zgy", "插入成功");
		}else if(resultCallback.getBool() == 2){
			Log.e("zgy", "插入不成功");
		}
	}
}
