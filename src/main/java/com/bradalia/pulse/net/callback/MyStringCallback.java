/*
 * HTTP string callback bound to one NotUploadedDBModel and a Context, whose type chooses the
 * branch in both methods. Type 6, which the existing comments label as binding, writes the outcome
 * to the IS_BIND_WEIXING preference and shows a toast. For any other type, a failure writes the
 * model to local storage with model.save(), while a success is only logged.
 */
package com.bradalia.pulse.net.callback;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bradalia.pulse.net.NetHelper;
import com.bradalia.pulse.net.NotUploadedDBModel;
import com.bradalia.pulse.utils.SPUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MyStringCallback extends StringCallback{
	private static final String TAG = "MyStringCallback";
	/**
	 * Supplies the type code for branching and is the exact object saved when a non-binding
	 * request fails.
	 */
	private NotUploadedDBModel model;
	private Context context;

	public MyStringCallback(NotUploadedDBModel model,Context context) {
		super();
		this.model = model;
		this.context=context;
	}

	@Override
	public void onError(Call call, Exception e, int id) {
		// A failed bind writes false, so the stored flag reflects the latest attempt and not an
		// earlier success.
		if(model.getType() == 6){
			//绑定微信失败 bindwx  
			SPUtils.putBoolean(context, SPUtils.IS_BIND_WEIXING, false);
			Log.w(TAG, "onError: 绑定微信失败");
			Toast.makeText(context, "绑定微信失败", Toast.LENGTH_SHORT).show();
		}else{
			//失败了
			model.save();
			Log.w(TAG, "onError 上传失败 "+model.getType());
		}
	}

	@Override
	public void onResponse(String response, int id) {
		if(model.getType() == 6){

			// 绑定微信成功  bindwx   
			SPUtils.putBoolean(context, SPUtils.IS_BIND_WEIXING, true);
			Toast.makeText(context, "绑定微信成功", Toast.LENGTH_SHORT).show();
			Log.e("zgy", "onResponse 绑定微信成功 model.getType()"+model.getType()+"ResultCallback"+response.toString());
			// After a successful bind, a pending NetHelper.dbModel is parsed only if isUploadPending is
			// set. For other types, a response is only logged.
			if(NetHelper.isUploadPending){
				NetHelper.getInstance(context).parseDBModel(NetHelper.dbModel);
			}
		}
		// Runs for every type, so a type 6 success is logged twice.
		Log.e("zgy", "onResponse  model.getType()"+model.getType()+"ResultCallback"+response.toString());
	}
}
