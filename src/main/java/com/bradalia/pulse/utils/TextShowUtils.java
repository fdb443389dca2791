/*
 * Fills Android TextViews with health readings and advice: it picks a state label and tip string
 * from a value's range, or averages stored step, sleep and blood readings over a period. The
 * classification and averaging happen on the calling thread. Most writes are then posted to one
 * shared Handler after a 100 ms or 500 ms delay, so the views change after the method returns. Tip
 * texts get a two-character full-width indent.
 */
package com.bradalia.pulse.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.StepAndSleepModel;
import com.bradalia.pulse.model.UserModel;

import java.math.BigDecimal;
import java.util.List;

import org.litepal.crud.DataSupport;

public class TextShowUtils {
	
    /**
     * Created with the no-argument constructor, so it binds to the Looper of whichever thread
     * first loads this class; every delayed view update in this class runs on that thread.
     */
    private static Handler handler = new Handler();	

	public static void initHealthDetail(Context ctx,TextView tv_health_detail) {
		// The cast yields 1 to 12, and modulo 4 maps each of 0 to 3 from exactly three of those
		// values, so the four tips are equally likely; for example, 7 maps to 3.
		int num = (int) (Math.random() *12 +1)%4;
		
		switch (num) {
		case 0:
			tv_health_detail.setText("\u3000\u3000"+ctx.getString(R.string.heart_rate_health_tip1));
			break;
		case 1:
			tv_health_detail.setText("\u3000\u3000"+ctx.getString(R.string.heart_rate_health_tip2));
			break;
		case 2:
			tv_health_detail.setText("\u3000\u3000"+ctx.getString(R.string.heart_rate_health_tip3));
			break;
		case 3:
			tv_health_detail.setText("\u3000\u3000"+ctx.getString(R.string.heart_rate_health_tip4));
			break;
		}
	}
	
	public static void initBloodOxygenState(Context ctx,int blood_oxygen,TextView blood_oxygen_state,TextView blood_oxygen_state_tip) {
		// Readings below 95 get one label and tip; 95 and above, including values over 100, get
		// the other.
		if (blood_oxygen < 95) {
			blood_oxygen_state.setText(ctx.getString(R.string.my_blood_oxygen_glucose_state));
			blood_oxygen_state_tip.setText("\u3000\u3000"+ctx.getString(R.string.my_blood_oxygen_glucose_state_tip));
		}else {
			blood_oxygen_state.setText(ctx.getString(R.string.my_blood_oxygen_normal_state));
			blood_oxygen_state_tip.setText("\u3000\u3000"+ctx.getString(R.string.my_blood_oxygen_normal_state_tip));
		}
	}
	
	public static void initTiredState(final Context ctx,final int tiredNumber,final TextView tired_pressure_state,final TextView  tip) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
				// The bands are below 30, 30 to 59, 60 to 79, and 80 or more; negative values fall
				// into the first band.
				if (tiredNumber <30) {
	            	tired_pressure_state.setText(ctx.getString(R.string.no_tired));
	            	tip.setText("\u3000\u3000"+ctx.getString(R.string.no_tired_state_tip));
				}else if(tiredNumber >=30 && tiredNumber <60){
	            	tired_pressure_state.setText(ctx.getString(R.string.mild_tired));
	            	tip.setText("\u3000\u3000"+ctx.getString(R.string.mild_tired_state_tip));
				}else if(tiredNumber >=60 && tiredNumber <80){
	            	tired_pressure_state.setText(ctx.getString(R.string.middle_tired));
	            	tip.setText("\u3000\u3000"+ctx.getString(R.string.middle_tired_state_tip));
				}else {
	            	tired_pressure_state.setText(ctx.getString(R.string.heavy_tired));
	            	tip.setText("\u3000\u3000"+ctx.getString(R.string.heavy_tired_state_tip));
				}
            }
        }, 100);
	}

	/**
	 * Sums or picks step and calorie totals for the period, divides them by timeSlot, converts the
	 * average step count to distance, and posts all three results to the views.
	 */
	public static void setTextShow(final TextView walk_count,final TextView mileage_value,final TextView cal_value,
			List<DBModel> models,StepAndSleepModel todayModel,final int timeSlot, String type) {
		int count = 0, cal = 0,averCount,averCalory;
		double averKilo;
		BigDecimal average;
		if (type.equals("day")) {
			// For a day, today's record wins when it has steps; otherwise the last entry of models
			// is used. Any type other than day, week or month leaves both totals at 0.
			if (todayModel != null && todayModel.getStepCount() != 0) {
				cal = todayModel.getCalory();
				count = todayModel.getStepCount();
			} else if (models != null && models.size() != 0) {
				cal = models.get(models.size() - 1).getCalory();
				count = models.get(models.size() - 1).getStepCount();
			}
		} else if (type.equals("week")) {
			if (models != null) {// 周数据
				for (int i = 0; i < models.size(); i++) {
					count += models.get(i).getStepCount();
					cal += models.get(i).getCalory();
				}
			}
		} else if (type.equals("month")) {// 月数据
			if (models != null) {
				for (int i = 0; i < models.size(); i++) {
					count += models.get(i).getStepCount();
					cal += models.get(i).getCalory();
				}
			}
		}
		// Integer division drops the remainder, so 35005 steps over a timeSlot of 7 gives 5000; a
		// timeSlot of 0 throws ArithmeticException.
		averCount = count / timeSlot;
		averCalory = cal / timeSlot;
		// Checking the row count first avoids a lookup when no user row is stored; with no usable
		// user, a fixed 0.7 m stride is used, so 5000 steps gives 3.5.
		if (DataSupport.count(UserModel.class) != 0) {
			UserModel userModel = DataSupport.findFirst(UserModel.class);
			if (userModel == null) {
				average = new BigDecimal(7.0 * averCount / 10000);
				averKilo = average.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			} else {
				String stepLength = userModel.getStepLength();
				int oneStepLength = 70;
				if (!TextUtils.isEmpty(stepLength)) {
					// The stride is read as whole centimetres; text that is not an integer makes
					// Integer.valueOf throw NumberFormatException.
					oneStepLength = Integer.valueOf(stepLength);
				}
				// 100000 cm per kilometre by default, or 160930 cm per mile when the unit is "0";
				// 5000 steps at 70 cm gives 3.5 km or 350000/160930 ≈ 2.17 miles.
				int unit = 100000;
				if (userModel.getDistanceUnit() != null) {
					if (userModel.getDistanceUnit().equals("0")) {
						unit = 160930;//英里与厘米的转换单位
					}
				}
				average = new BigDecimal((double) averCount * oneStepLength / unit);
				// Half-up rounding to two decimals, so 2.1748 becomes 2.17.
				averKilo = average.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				Log.d("lq56", "averCount:" + averCount + "oneStepLength:" + oneStepLength + " averKilo:" + averKilo);
			}
		} else {
			average = new BigDecimal(7.0 * averCount / 10000);
			averKilo = average.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		handler.postDelayed(new Runnable() {
            @Override
            public void run() {
				walk_count.setText(String.valueOf(averCount));
				mileage_value.setText(""+averKilo);
				cal_value.setText(""+averCalory);
            }
        }, 100);
	
	}
	
	/**
	 * The branches cover every int: 61 to 100 normal, 101 to 160 slightly fast, above 160 fast, 46
	 * to 60 slightly low, 45 or less low.
	 */
	public static void initHeartState(final Context ctx, final int hr, final TextView heart_rate_state, final TextView tv_health_detail) {
        handler.postDelayed(new Runnable() {
			@Override
            public void run() {
        		if(hr > 60 && hr <= 100){
        			tv_health_detail.setText("\u3000\u3000"+ctx.getString(R.string.heart_rate_normal_tips));
        			heart_rate_state.setText(ctx.getString(R.string.heart_rate_normal));
        		}
        		else if(hr > 100 && hr <= 160){
        			heart_rate_state.setText(ctx.getString(R.string.heart_rate_little_quick));
        			tv_health_detail.setText("\u3000\u3000"+ctx.getString(R.string.heart_rate_little_quick_tips));
        		}
        		else if(hr > 160){
        			heart_rate_state.setText(ctx.getString(R.string.heart_rate_quick));
        			tv_health_detail.setText("\u3000\u3000"+ctx.getString(R.string.heart_rate_quick_tips));
        		}
        		else if(hr > 45 && hr <= 60){
        			heart_rate_state.setText(ctx.getString(R.string.heart_rate_little_low));
        			tv_health_detail.setText("\u3000\u3000"+ctx.getString(R.string.heart_rate_little_low_tips));
        		}
        		else if(hr <= 45){
        			heart_rate_state.setText(ctx.getString(R.string.heart_rate_low));
        			tv_health_detail.setText("\u3000\u3000"+ctx.getString(R.string.heart_rate_low_tips));}
            }
        }, 100);
	}
	
	public static void initBloodPressure(Context ctx,Integer systolic,Integer diastolic, TextView bloodPressureState, TextView bloodPressureTip){
		

		// Systolic decides the band first and diastolic only splits it: 150/85 gives the
		// threshold-high text, 130/55 gives threshold-low, and any systolic under 90 is low
		// whatever the diastolic.
		if(systolic >= 140){
			if(diastolic >= 90){
				bloodPressureState.setText(ctx.getString(R.string.blooth_pressure_high));
				bloodPressureTip.setText("\u3000\u3000"+ctx.getString(R.string.blooth_pressure_high_tips));
			}
			else{
				bloodPressureState.setText(ctx.getString(R.string.threshold_bloodpressure_high));
				bloodPressureTip.setText("\u3000\u3000"+ctx.getString(R.string.threshold_bloodpressure_high_tips));
			}
		}
		else if(systolic >= 90){
			if(diastolic >= 60){
				bloodPressureState.setText(ctx.getString(R.string.blooth_pressure_normal));
				bloodPressureTip.setText("\u3000\u3000"+ctx.getString(R.string.blooth_pressure_normal_tips));
			}
			else{
				bloodPressureState.setText(ctx.getString(R.string.threshold_bloodpressure_low));
				bloodPressureTip.setText("\u3000\u3000"+ctx.getString(R.string.threshold_bloodpressure_low_tips));
			}
		}else{
			bloodPressureState.setText(ctx.getString(R.string.blooth_pressure_low));
			bloodPressureTip.setText("\u3000\u3000"+ctx.getString(R.string.blooth_pressure_low_tips));
		}
	}

	public static void setTextShowToBloodPressure(int timeSlot, final TextView tv_average_blood_pressure, final TextView tv_highest_blood_pressure, final TextView tv_lowest_blood_pressure, final List<Integer> bloodDatas) {
		// Modes 2 and 3 read indices 0 to 2, and mode 3 adds a percent sign. Mode 4 shows pairs
		// from six entries: average is 0/3, highest 1/5 and lowest 4/2. Any other timeSlot changes
		// nothing.
		switch (timeSlot) {
		case 2:
			handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	tv_average_blood_pressure.setText(String.valueOf(bloodDatas.get(0)));
	            	tv_highest_blood_pressure.setText(String.valueOf(bloodDatas.get(1)));
	            	tv_lowest_blood_pressure.setText(String.valueOf(bloodDatas.get(2)));
	            }
	        }, 100);
			break;
			
		case 3:
			handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	tv_average_blood_pressure.setText(String.valueOf(bloodDatas.get(0))+ "%");
	            	tv_highest_blood_pressure.setText(String.valueOf(bloodDatas.get(1))+ "%");
	            	tv_lowest_blood_pressure.setText(String.valueOf(bloodDatas.get(2))+ "%");
	            }
	        }, 100);
			break;
			
		case 4:
			handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	tv_average_blood_pressure.setText(String.valueOf(bloodDatas.get(0))+"/" + String.valueOf(bloodDatas.get(3)));
	            	tv_highest_blood_pressure.setText(String.valueOf(bloodDatas.get(1))+"/" + String.valueOf(bloodDatas.get(5)));
	            	tv_lowest_blood_pressure.setText(String.valueOf(bloodDatas.get(4))+"/" + String.valueOf(bloodDatas.get(2)));
	            }
	        }, 100);
			break;
		}
	
	}

	public static void setTextShowToSleep(int range,final List<DBModel> models, final TextView tv_sleep_total_hour,final TextView sleep_total_minute, 
			final TextView tv_deep_sleep_hour, final TextView tv_deep_sleep_minute, final TextView tv_shallow_sleep_hour, final TextView tv_shallow_sleep_minute,
			final TextView tv_wakeup_times) {
		switch (range) {
		// Range 0 shows only the last entry, so models must not be empty when the runnable runs.
		case 0:
			handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
					tv_wakeup_times.setText( ""+models.get(models.size() - 1).getWakeup_times());
					// Milliseconds become whole minutes, and the hour is computed as (m -
					// m%60)/60, which equals m/60; 5,400,000 ms gives 90 minutes, shown as 1 h 30.
					int shallowMinutes = (int) models.get(models.size() - 1).getShallow_sleep_time()/(60*1000);
							tv_shallow_sleep_hour.setText(""+(shallowMinutes - shallowMinutes%60)/60);
					tv_shallow_sleep_minute.setText( ""+shallowMinutes%60);
					
					int deepMinutes = (int) models.get(models.size() - 1).getDeep_sleep_time()/(60*1000);
							tv_deep_sleep_hour.setText(""+(deepMinutes - deepMinutes%60)/60);
					tv_deep_sleep_minute.setText( ""+deepMinutes%60);

					// The total is built from the already truncated parts, so it always equals
					// shallow plus deep as displayed.
					int totalMinutes = shallowMinutes+deepMinutes;
							tv_sleep_total_hour.setText(""+(totalMinutes - totalMinutes%60)/60);
					sleep_total_minute.setText( ""+totalMinutes%60);
	            }
	        }, 500);

			break;
	
		case 1:
		// Ranges 1 and 2 both average over every entry, dividing each sum by 60,000 times the
		// entry count; an empty list makes this divide by zero.
		case 2:
			handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	        		int totalWakeups = 0;
	        		long totalShallowSleep = 0;
	        		long totalDeepSleep = 0;
					for(int i=0; i<models.size(); i++){
						totalWakeups += models.get(i).getWakeup_times();
						totalShallowSleep += models.get(i).getShallow_sleep_time();
						totalDeepSleep += models.get(i).getDeep_sleep_time();
			        }
					int deepMinutes = (int) totalDeepSleep/(60*1000*models.size());
					int shallowMinutes = (int) totalShallowSleep/(60*1000*models.size());
					// Here the total comes from the summed milliseconds rather than from the two
					// rounded averages, so it can exceed their sum by one minute.
					int totalMinutes = (int) (totalShallowSleep+totalDeepSleep)/(60*1000*models.size());
					
					
					tv_wakeup_times.setText( ""+totalWakeups/models.size());
					
					tv_shallow_sleep_minute.setText( ""+shallowMinutes%60);
							tv_shallow_sleep_hour.setText(""+shallowMinutes/60);

					tv_deep_sleep_minute.setText( ""+deepMinutes%60);
							tv_deep_sleep_hour.setText(""+deepMinutes/60);

					sleep_total_minute.setText( ""+totalMinutes%60);
	    						tv_sleep_total_hour.setText(""+totalMinutes/60);
	            }
	        }, 500);
			          
			break;
		}
	
	}

}
