/*
 * Fetches a plain text file over HTTPS, joins its lines and splits the result on '&' into an
 * UpdateInfo holding version, description, download URL and force-update flag. Network and read
 * failures are printed and rethrown to the caller.
 */
package com.cyrivex.kzj.service;

import android.content.Context;

import com.cyrivex.kzj.util.UpdateInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateInfoService {
	
	

	public UpdateInfoService(Context context) {
		 
	}
	/**
	 * Performs blocking network I/O, so on Android it has to be called off the main thread. Lines
	 * are appended with no separator, so a newline inside a field simply disappears.
	 */
	public UpdateInfo getUpDateInfo() throws Exception {
			StringBuffer sb= new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		
		try {
			
		    URL url  = new URL("https://updates.example/android_version.txt");
		 	HttpURLConnection urlConnection  = (HttpURLConnection)url.openConnection();
		 	buffer =new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		 	
					while ((line = buffer.readLine()) != null) {
						sb.append(line);
            }
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
        }finally {
        	 // Closing is best effort: an error here is only printed, so it cannot replace the
        	 // exception already being thrown.
        	 try {
             	 if(buffer!=null){
						buffer.close();
             	 }
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
		
		// For example, the text "0&2.0&Bug fixes&apk-url&true" gives version "2.0", description
		// "Bug fixes", URL "apk-url" and force flag "true", all kept as strings.
		UpdateInfo info = new UpdateInfo();
		String updateText =  sb.toString();
		// The text is read as '&'-separated fields: 1 is the version, 2 the description, 3 the URL
		// and 4 the force flag, and 0 is ignored. With fewer than five fields this throws
		// ArrayIndexOutOfBoundsException.
		info.setVersion(updateText.split("&")[1]);	
		info.setDescription(updateText.split("&")[2]);
		info.setUrl(updateText.split("&")[3]);			
		info.setFoceUpdate(updateText.split("&")[4]);

		System.out.println("version:"+info.getVersion()+" desc:"+info.getDescription()+" url:"+info.getUrl()+" forceUpdate:"+info.getFoceUpdate());
		return info;
		
	
	}
}
