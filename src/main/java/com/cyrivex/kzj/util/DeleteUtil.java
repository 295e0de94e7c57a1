/*
 * Deletes the files in the picasso-cache folder under the app cache directory while a SweetAlert
 * progress dialog is shown. The same dialog then switches to a success or a warning state, and on
 * success several first-use flags in preferences are reset. The dialog is not closed here and
 * stays open until its cancel button is pressed.
 */
package com.cyrivex.kzj.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;

public class DeleteUtil {
	/*
	 *删除缓存
	 */
	public static boolean deleteImgCache(Context context) {
		
		
	
		
		final SweetAlertDialog mPDialog = new SweetAlertDialog(context,
				SweetAlertDialog.PROGRESS_TYPE);
		mPDialog.getProgressHelper().setBarColor(
				Color.parseColor("#A5DC86"));
		mPDialog.setTitleText("缓存清理...");
		mPDialog.setCancelable(true);
		mPDialog.show();
		
		
		try {
			File dir = context.getCacheDir();
			File picPath = new File(dir, "picasso-cache");
			if (picPath.exists() && picPath.isDirectory()) {
				File[] files = picPath.listFiles();
				
				// Only direct children are removed; a subdirectory that is not empty stays,
				// because File.delete does not remove non-empty directories.
				for (File f : files) {
					f.delete();
				}
			}
			mPDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			mPDialog.setTitleText("缓存清理!");
			mPDialog.setContentText("缓存清理成功...");
			mPDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog dialog) {
					mPDialog.dismiss();
				}
			});
			
			// Clearing the cache also resets these flags in the "SP" preferences file.
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"SP", Context.MODE_PRIVATE);
			sharedPreferences.edit().putBoolean("isFirstInApp", true).putString("Point", "1").putBoolean("isFirstInSupply", true).commit();
			sharedPreferences.edit().putBoolean("hasUseHelper", true).commit();
			return true;
		} catch (Exception e) {
			// On failure the title stays "缓存清理...", and only the content text and the icon change.
			mPDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
			mPDialog.setContentText("缓存清理失败,请重试!");
			mPDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog dialog) {
					mPDialog.dismiss();
				}
			});
			return false;
		}
	
		
		
		
	}
}
