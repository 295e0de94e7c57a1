/*
 * Posts form fields to a URL through RetrofitUtil.postDataWithField on an AsyncTask background
 * thread, then gives the response text to a listener on the UI thread. A null or empty response
 * goes to onError instead of onResult.
 */
package com.cyrivex.kzj.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.Map;

/**
 * 加载数据
 *
 */
public class LoadDataUtil {
	private String json;
	private Map<String,String> mMap;
	private OnUpdataListner mOnUpdataListner;

	public interface OnUpdataListner {
		public void onResult(String result);

		public void onError();
	}
	public void setOnUpdataListener(OnUpdataListner listener) {
		this.mOnUpdataListner = listener;
	}
	/**
	 * 获取网络信息内容，内部的逻辑代码执行在子线程中
	 */
	public void loadData(String url,Map<String,String> map,OnUpdataListner listener) {
		// mMap and json are instance fields read and written by the task, so one instance should
		// run one load at a time.
		mMap = map;
		new DataUpdata().execute(url);
		this.mOnUpdataListner = listener;
	}

	private class DataUpdata extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			try {
				json = RetrofitUtil.postDataWithField(url, mMap);
				// 获取网络json信息
			} catch (Exception e) {
				json = null;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// TextUtils.isEmpty treats null and "" alike, so a thrown exception and an empty body
			// both end in onError.
			if(!TextUtils.isEmpty(json)){
				if(mOnUpdataListner!=null){
					mOnUpdataListner.onResult(json);
				}
			}else{
				if(mOnUpdataListner!=null){
					mOnUpdataListner.onError();
				}
			}

		}
	}


}
