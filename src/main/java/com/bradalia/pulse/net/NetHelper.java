/*
 * Reports health readings to an HTTP API and queues them locally when the phone is offline.
 * parseDBModel and parseStepSleep split a stored model into per-metric upload calls, each of which
 * funnels into the private uploadData with a numeric type code, from 0 for heart rate to 7 for
 * fatigue. When connected, uploadData sends a GET carrying the device MAC, param1..paramN and
 * cstime; when not, it saves a NotUploadedDBModel row. uploadAllLocalData later replays those rows
 * on a worker thread through uploadLocalData. Every upload path reads the static context kept by
 * getInstance, so a non-null context should reach getInstance before any upload runs.
 */
package com.bradalia.pulse.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.StepAndSleepModel;
import com.bradalia.pulse.net.callback.MyStringCallback;
import com.bradalia.pulse.net.callback.UpLocadCallback;
import com.bradalia.pulse.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

/**
 * 网络助手类，上传所有的健康数据，不管是心率呼吸等实时的还是睡眠运动等非实时的
 * 
 *
 */
public class NetHelper {

	/**
	 * Lazily created single instance; getInstance is synchronized, so concurrent first calls
	 * create only one.
	 */
	private static NetHelper instance;
	/**
	 * Shared by all upload methods for the life of the process; the first non-null context passed
	 * to getInstance is kept, and later calls never replace it.
	 */
	private static Context mContext;

	private static final String TAG = "NetHelper";

	// 域名
	public static String basicUrl = "https://www.health-upload.example";

	public static DBModel dbModel;

	public static boolean isUploadPending = false;

	private NetHelper() {

	}

	/**
	 * 指定context
	 */
	public synchronized static NetHelper getInstance(Context context) {
		if (mContext == null)
			mContext = context;
		if (instance == null)
			instance = new NetHelper();
		Log.w(TAG, "getInstance: ");
		return instance;
	}

	/**
	 * 上报数据
	 */
	public void uploadData() {
		// Only the most recently stored DBModel row is reported, not every row; with none stored, nothing is.
		DBModel last = DataSupport.findLast(DBModel.class);
		if (last != null) {
			parseDBModel(last);
		}
	}
	
	/**
	 * Uploads only the sleep, calorie and step parts of a StepAndSleepModel, with the same
	 * zero-means-absent rules and unit conversions as parseDBModel.
	 */
	public void parseStepSleep(StepAndSleepModel model){
		Log.w(TAG, "parseStepSleep: ");
		// Milliseconds become whole seconds by integer division, e.g. 90,999 becomes 90.
		long timestamp = model.getTimeInMillis() / 1000;
		long shallow_sleep = model.getShallow_sleep_time() / 1000;
		long deep_sleep = model.getDeep_sleep_time() / 1000;
		int wake_up_times = model.getWakeup_times();
		long calory = model.getCalory();
		long stepCount = model.getStepCount();
		// Sleep is sent when any of its three values is non-zero, so a record with only wake-ups
		// still uploads; all three at zero means no sleep request.
		if (shallow_sleep != 0 || deep_sleep != 0 || wake_up_times != 0) {
			uploadSleep(shallow_sleep, deep_sleep, wake_up_times, timestamp);
		}

		if (calory != 0) {
			uploadCalory(calory, timestamp);
		}

		if (stepCount != 0) {
			uploadStepCount(stepCount, timestamp);
		}

		
	}
	/**
	 * 解析数据库实体，上报数据
	 * 
	 * @param dbModel
	 */
	public void parseDBModel(DBModel dbModel) {
		Log.w(TAG, "parseDBModel: ");
		long timestamp = dbModel.getTimeInMillis() / 1000;
		int heartRate = dbModel.getHeartRate();
		int bloodPressure_high = dbModel.getBloodPressure_high();
		int bloodPressure_low = dbModel.getBloodPressure_low();
		// Sleep durations are divided by 1000 like the timestamp, e.g. 5,400,000 becomes 5,400.
		long shallow_sleep = dbModel.getShallow_sleep_time() / 1000;
		long deep_sleep = dbModel.getDeep_sleep_time() / 1000;
		int wake_up_times = dbModel.getWakeup_times();
		long calory = dbModel.getCalory();
		long stepCount = dbModel.getStepCount();
		long bo = dbModel.getBloodOxygen();
		int tired = dbModel.getTiredValue();
		
		// Each metric is sent as its own request, in the order heart rate, blood pressure, sleep,
		// calorie, step, blood oxygen, fatigue; a zero value counts as not measured and is
		// skipped.
		if (heartRate != 0) {
			uploadHeartRate(heartRate, timestamp);
		}

		// Only the high reading decides whether to upload; the low reading is sent as it is, even
		// when it is zero.
		if (bloodPressure_high != 0) {
			uploadBloodPressure(bloodPressure_high, bloodPressure_low,
					timestamp);
		}

		if (shallow_sleep != 0 || deep_sleep != 0 || wake_up_times != 0) {
			uploadSleep(shallow_sleep, deep_sleep, wake_up_times, timestamp);
		}

		if (calory != 0) {
			uploadCalory(calory, timestamp);
		}

		if (stepCount != 0) {
			uploadStepCount(stepCount, timestamp);
		}

		if (bo != 0) {
			uploadBloodOxygen(bo, timestamp);
		}
		// The check reads the fatigue type while the value sent comes from getTiredValue, so a
		// non-zero type uploads even a zero value.
		if(dbModel.getTiredType() != 0){
			uploadTired(tired,timestamp);
		}
		
	}

	/**
	 * 上传疲劳信息
	 * @param tired
	 * @param timestamp
	 */
	public void uploadTired(int tired, long timestamp){
		// Type code 7; when offline, uploadData stores the value in the tired field.
		uploadData(BASEURL + TIRED, 7, timestamp, String.valueOf(tired));
	}
	/**
	 * 上传心率信息
	 * 
	 * @param heartRate
	 * @param timestamp
	 */
	public void uploadHeartRate(int heartRate, long timestamp) {
		// 0 heartRate
		uploadData(BASEURL + HEARTRATE, 0, timestamp,
				String.valueOf(heartRate));
		Log.w("netlog", "url:" + BASEURL + HEARTRATE + "/type:" + 0
				+ "/param1:" + String.valueOf(heartRate));
	}

	/**
	 * 上传血压信息
	 * 
	 * @param bloodPressure_high
	 * @param bloodPressure_low
	 * @param timestamp
	 */
	public void uploadBloodPressure(int bloodPressure_high,
			int bloodPressure_low, long timestamp) {
		// 1 bloodPressure
		uploadData(BASEURL + BLOODPRESSURE, 1, timestamp,
				String.valueOf(bloodPressure_high),
				String.valueOf(bloodPressure_low));
		// The high reading travels as param1 and the low reading as param2.
		Log.w("netlog", "url:" + BASEURL + BLOODPRESSURE + "/type:" + 1
				+ "/param1:" + String.valueOf(bloodPressure_high) + "/param2:"
				+ String.valueOf(bloodPressure_low));
	}

	/**
	 * 上传睡眠信息
	 * 
	 * @param shallow_sleep
	 * @param deep_sleep
	 * @param wake_up_times
	 * @param timestamp
	 */
	public void uploadSleep(long shallow_sleep, long deep_sleep,
			int wake_up_times, long timestamp) {
		// 2 sleep
		uploadData(BASEURL + SLEEP, 2, timestamp,
				String.valueOf(shallow_sleep), String.valueOf(deep_sleep),
				String.valueOf(wake_up_times));
		Log.w("netlog", "url:" + BASEURL + SLEEP + "/type:" + 2
				+ "/param1:" + String.valueOf(shallow_sleep) + "/param2:"
				+ String.valueOf(deep_sleep) + "/param3:"
				+ String.valueOf(wake_up_times));
	}

	/**
	 * 上传卡路里信息
	 * 
	 * @param calory
	 * @param timestamp
	 */
	public void uploadCalory(long calory, long timestamp) {
		// 3 calory
		uploadData(BASEURL + CALORY, 3, timestamp, String.valueOf(calory));
		Log.w("netlog", "url:" + BASEURL + CALORY + "/type:" + 3
				+ "/param1:" + String.valueOf(calory));
	}

	/**
	 * 上传计步数据
	 * 
	 * @param stepCount
	 * @param timestamp
	 */
	public void uploadStepCount(long stepCount, long timestamp) {
		// 4 step
		Log.w("netlog", "url:" + BASEURL + STEPCOUNT + "/type:" + 4
				+ "/param1:" + String.valueOf(stepCount));
		uploadData(BASEURL + STEPCOUNT, 4, timestamp, String.valueOf(stepCount));

	}

	/**
	 * 上传血氧值
	 * 
	 * @param bo
	 */
	public void uploadBloodOxygen(long bo, long timestamp) {

		// 5 bloodOxygen
		Log.w("netlog", "url:" + BASEURL + BLOODOXYGEN + "/type:" + 5
				+ "/param1:" + String.valueOf(bo));
		uploadData(BASEURL + BLOODOXYGEN, 5, timestamp, String.valueOf(bo));

	}

	/**
	 * 绑定
	 */
	public void uploadMacBind() {

		// 6 MAC绑定信息等
		// mac
		// openid
		String openid = SPUtils.getString(mContext, SPUtils.WEIXING_OPENID, "");

		// Binding is skipped when no openid is stored; the timestamp is 0 because uploadData
		// leaves out cstime for type 6.
		if (!TextUtils.isEmpty(openid)) {

			uploadData(BASEURL + MACBIND, 6, 0, openid);
		}

	}

	/**
	 * 摔倒上报
	 */
	public void uploadFall() {
		// A fall report needs the stored device MAC and a live connection; otherwise it is dropped
		// without being queued, unlike the metric uploads.
		String mac = SPUtils.getString(mContext, SPUtils.DEVICE_ADDRESS, "");
		if (TextUtils.isEmpty(mac)) {
			return;
		}
		if (!NetWorkUtils.isConnectedByState(mContext)) {
			return;
		}
		// Sent as a POST whose only form field is the MAC; both callbacks just log the outcome.
		OkHttpUtils.post().url(BASEURL + FALLDOWN).addParams("mac", mac)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.w("netlog", "uploadFall onError:"
								+ e.getMessage());
					}
					@Override
					public void onResponse(String response, int id) {
						Log.w("netlog", "uploadFall onResponse ResultCallback:"
								+ response);
					}
				});
	}

	/**
	 * Built once when the class loads, from basicUrl's value at that moment, so assigning basicUrl
	 * later changes no request URL.
	 */
	private static final String BASEURL = basicUrl + "/app.php/Api/";
	private static final String CALORY = "calorie";
	private static final String BLOODPRESSURE = "bloodPressure";
	private static final String BLOODOXYGEN = "bloodOxygen";
	private static final String HEARTRATE = "heartRate";
	private static final String SLEEP = "sleep";
	private static final String STEPCOUNT = "step";
	private static final String MACBIND = "api_macbind.php";
	private static final String TIRED = "fatigue";
	private static final String FALLDOWN = "fallUp.ashx";

	/**
	 * 上传数据通用方法，无网络时存入本地数据库
	 * 
	 * @param url
	 * @param type
	 * @param timestamp
	 * @param params
	 */
	private void uploadData(String url, final int type, long timestamp,
			String... params) {
		// 时间戳
		final String timeCount = String.valueOf(timestamp);
		// In the connected branch a request is built and sent; in the disconnected branch the same
		// record is only saved for uploadAllLocalData.
		if (NetWorkUtils.isConnectedByState(mContext)) {
			String mac = SPUtils.getString(mContext, SPUtils.DEVICE_ADDRESS, "");
			// With no device MAC stored, the reading is dropped rather than queued, because the
			// offline branch is never reached.
			if (TextUtils.isEmpty(mac)) {
				return;
			}
			GetBuilder getBuilder = OkHttpUtils.get().url(url).addParams("mac", mac);
			// Values become param1, param2 and so on in the order passed, e.g. sleep sends
			// shallow, deep and wake-up count as param1 to param3.
			for (int i = 0; i < params.length; i++) {
				getBuilder.addParams("param" + (i + 1), params[i]);
			}
			// Type 6, the MAC binding, is the only request sent without cstime.
			if (type != 6) {
				getBuilder.addParams("cstime", timestamp + "");
			}
			RequestCall call = getBuilder.build();
			// 新建实体，记录可能得未上传成功的原始数据
			final NotUploadedDBModel dbModel = new NotUploadedDBModel();
			dbModel.setTimeCount(timeCount);
			// The record mirrors the request and is handed with the context to MyStringCallback.
			// parseInt and parseLong read the values back because every caller built params with
			// String.valueOf of a number; type 6 copies the openid as text. A type outside 0 to 7
			// fills only timeCount.
			switch (type) {
			case 0:
				// heartRate
				dbModel.setType(0);
				dbModel.setHeartRate(Integer.parseInt(params[0]));
				break;
			case 1:
				// bloodPressure
				dbModel.setType(1);
				// params[0] goes to bpLow and params[1] to bpHigh; uploadBloodPressure passes the
				// high reading first, so bpLow holds it, and uploadLocalData sends bpLow back as
				// param1, so the replay keeps the live order.
				dbModel.setBpLow(Integer.parseInt(params[0]));
				dbModel.setBpHigh(Integer.parseInt(params[1]));
				break;
			case 2:
				// sleep
				dbModel.setType(2);
				dbModel.setSleepShallow(Long.parseLong(params[0]));
				dbModel.setSleepDeep(Long.parseLong(params[1]));
				dbModel.setWakeupTimes(Integer.parseInt(params[2]));
				break;
			case 3:
				// calory
				dbModel.setType(3);
				dbModel.setCalory(Long.parseLong(params[0]));
				break;
			case 4:
				// step
				dbModel.setType(4);
				dbModel.setStepCount(Long.parseLong(params[0]));
				break;
			case 5:
				// bo
				dbModel.setType(5);
				dbModel.setBloodoxygen(Long.parseLong(params[0]));
				break;
			case 6:
				// mac绑定
				dbModel.setType(6);
				dbModel.setOpenid(params[0]);
				break;
			case 7:
				// tired
				dbModel.setType(7);
				dbModel.setTired(Integer.parseInt(params[0]));
				break;
			}
			
			call.execute(new MyStringCallback(dbModel, mContext));
			
			Log.w(TAG, "uploadData:  " + call.getRequest().toString());
		} else {
			// 未联网的时候
			Log.w("netlog", "no netconnection");
			
			final NotUploadedDBModel dbModel = new NotUploadedDBModel();
			dbModel.setTimeCount(timeCount);
			// Same field mapping as the connected branch, but the record is saved straight to the
			// LitePal table, whether or not a device MAC is stored.
			switch (type) {
			case 0:
				// heartRate
				dbModel.setType(0);
				dbModel.setHeartRate(Integer.parseInt(params[0]));
				break;
			case 1:
				// bloodPressure
				dbModel.setType(1);
				dbModel.setBpLow(Integer.parseInt(params[0]));
				dbModel.setBpHigh(Integer.parseInt(params[1]));
				break;
			case 2:
				// sleep
				dbModel.setType(2);
				dbModel.setSleepShallow(Long.parseLong(params[0]));
				dbModel.setSleepDeep(Long.parseLong(params[1]));
				dbModel.setWakeupTimes(Integer.parseInt(params[2]));
				break;
			case 3:
				// calory
				dbModel.setType(3);
				dbModel.setCalory(Long.parseLong(params[0]));
				break;
			case 4:
				// step
				dbModel.setType(4);
				dbModel.setStepCount(Long.parseLong(params[0]));
				break;
			case 5:
				// bo
				dbModel.setType(5);
				dbModel.setBloodoxygen(Long.parseLong(params[0]));
				break;
			case 6:
				// mac绑定
				dbModel.setType(6);
				dbModel.setOpenid(params[0]);
				break;
			case 7:
				// tired
				dbModel.setType(7);
				dbModel.setTired(Integer.parseInt(params[0]));
				break;

			}
			dbModel.save();
		}

	}

	/**
	 * 上传本地没有上报成功的数据到服务器
	 */
	public void uploadAllLocalData() {
		// A cheap count comes first so nothing starts when the queue is empty; the network and MAC
		// checks then avoid starting a thread that could send nothing.
		int count = DataSupport.count(NotUploadedDBModel.class);
		Log.e("localdata", "上次没有上传的数据条目数" + count);
		if (count == 0) {
			// 表示没有数据需要上传
			return;
		}
		if (!NetWorkUtils.isConnectedByState(mContext)) {
			return;
		}
		if (TextUtils.isEmpty(SPUtils.getString(mContext, SPUtils.DEVICE_ADDRESS, ""))) {
			return;
		}
		// Rows are read and sent on a new thread, off the caller's thread. Each send gets an
		// UpLocadCallback keyed by the row id, the only link from a response back to its stored
		// row; no row is removed here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NotUploadedDBModel> modelList = DataSupport.findAll(NotUploadedDBModel.class);
				for (int i = 0; i < modelList.size(); i++) {
					UpLocadCallback upLocadCallback = new UpLocadCallback(modelList.get(i).getId());
					uploadLocalData(modelList.get(i), upLocadCallback);
				}
			}
		}).start();
		
	}

	/**
	 * @param dbModel
	 * @param callback
	 */
	private void uploadLocalData(NotUploadedDBModel dbModel, UpLocadCallback callback) {
		// Checked again for each row because connectivity or the stored MAC can change while the
		// loop runs; a row skipped here stays in the table for a later call.
		if (!NetWorkUtils.isConnectedByState(mContext)) {
			return;
		}
		String mac = SPUtils.getString(mContext, SPUtils.DEVICE_ADDRESS, "");
		if (TextUtils.isEmpty(mac)) {
			return;
		}
		String url = null;
		// The URL is set after the switch because it depends on the stored type; parameter names
		// and order mirror uploadData, including the saved cstime, so a replayed request matches
		// the live one.
		final GetBuilder getBuilder = OkHttpUtils.get()
			.addParams("mac", mac);
		switch (dbModel.getType()) {
		case 0:// heartRate
			url = BASEURL + HEARTRATE;
			getBuilder.addParams("param1", String.valueOf(dbModel.getHeartRate()));
			getBuilder.addParams("cstime", dbModel.getTimeCount());
			break;
		case 1:// bloodPressure
			url = BASEURL + BLOODPRESSURE;
			getBuilder.addParams("param1", String.valueOf(dbModel.getBpLow()));
			getBuilder.addParams("param2", String.valueOf(dbModel.getBpHigh()));
			getBuilder.addParams("cstime", dbModel.getTimeCount());
			break;
		case 2:// sleep
			url = BASEURL + SLEEP;
			getBuilder.addParams("param1", String.valueOf(dbModel.getSleepShallow()));
			getBuilder.addParams("param2", String.valueOf(dbModel.getSleepDeep()));
			getBuilder.addParams("param3", String.valueOf(dbModel.getWakeupTimes()));
			getBuilder.addParams("cstime", dbModel.getTimeCount());
			break;
		case 3:// calory
			url = BASEURL + CALORY;
			getBuilder.addParams("param1", String.valueOf(dbModel.getCalory()));
			getBuilder.addParams("cstime", dbModel.getTimeCount());
			break;
		case 4:// step
			url = BASEURL + STEPCOUNT;
			getBuilder.addParams("param1", String.valueOf(dbModel.getStepCount()));
			getBuilder.addParams("cstime", dbModel.getTimeCount());
			break;
		case 5:// bo
			url = BASEURL + BLOODOXYGEN;
			getBuilder.addParams("param1", String.valueOf(dbModel.getBloodoxygen()));
			getBuilder.addParams("cstime", dbModel.getTimeCount());
			break;
		// MAC binding is replayed without cstime, as in the live request.
		case 6: // mac绑定
			url = BASEURL + MACBIND;
			getBuilder.addParams("param1", String.valueOf(dbModel.getOpenid()));
			break;
		case 7:
			url = BASEURL + TIRED;
			getBuilder.addParams("param1", String.valueOf(dbModel.getTired()));
			getBuilder.addParams("cstime", dbModel.getTimeCount());
			break;
		}
		getBuilder.url(url).build().execute(callback);
	}
}
