/*
 * Handles the server reply to a resend of a stored record: it reads the "isok" string of the first
 * object in a JSON array and deletes the NotUploadedDBModel row whose id equals the id the library
 * passes to onResponse.
 */
package com.bradalia.pulse.net.callback;

import android.text.TextUtils;
import android.util.Log;

import com.bradalia.pulse.net.NotUploadedDBModel;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.litepal.crud.DataSupport;

public class RetryCallback extends StringCallback{
	
	@Override
	public void onError(Call call, Exception e, int id) {
		// A network failure is only logged, so the row stays stored.
		Log.d("xiangzhong", "onError");
	}

	@Override
	public void onResponse(String response, int id) {
		
		try {
			// An empty array, a non-array body or a missing isok key throws JSONException, which
			// is caught below, so the row is left in place.
			JSONArray jsonArray = new JSONArray(response);
			//得到结果
			String isok = jsonArray.getJSONObject(0).getString("isok");
			
			// Only the exact string "1" deletes; isEmpty also covers a null value.
			if(!TextUtils.isEmpty(isok)&&isok.equals("1")){
				DataSupport.delete(NotUploadedDBModel.class, id);
				Log.d("xiangzhong", "return 1 delete");
			}else{
				Log.d("xiangzhong", "return not 1 fail");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
