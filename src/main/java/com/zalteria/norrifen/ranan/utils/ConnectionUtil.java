/*
 * Network helpers: a connectivity check and blocking downloads that return the response body as
 * one string. The text helpers read line by line and join the lines with no separator. They print
 * any exception and return whatever was read before the failure, which may be an empty string, so
 * callers can't tell a failure from an empty reply. The POST helpers build a new DefaultHttpClient
 * per call and shut its connection manager down in finally.
 */
package com.zalteria.norrifen.ranan.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class ConnectionUtil {

	/**
	 * Returns true as soon as Wi-Fi, then mobile, then the active network reports connected. Null
	 * network info for a type counts as not connected. The Activity is used only to reach its
	 * Application.
	 */
	public static boolean hasConnection(Activity c){
		ConnectivityManager manager = (ConnectivityManager) c.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(mobile != null && mobile.isConnected()){
			return true;
		}
		mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(mobile != null && mobile.isConnected()){
			return true;
		}
		NetworkInfo net = manager.getActiveNetworkInfo();
		if(net != null && net.isConnected()){
			return true;
		}
		return false;
	}


	public static String downloadTextFromURLGET(String URL){
		StringBuffer strBuffer = new StringBuffer("");
		BufferedReader br = null;
		try {
			URL obURL = new URL(URL);
			// Uses the platform default charset to decode the stream.
			InputStreamReader isr = new InputStreamReader(obURL.openStream());
			br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null){
				strBuffer.append(line);
			}
			br.close();
			isr.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) try { br.close(); } catch (Exception e) {}
		}
		return strBuffer.toString();
	}
	
  public static String downloadTextFromURLPOST(String URL){
		  HttpClient client = new DefaultHttpClient();
		  HttpPost httpPost = new HttpPost(URL);
		  StringBuffer strBuffer = new StringBuffer("");
		  BufferedReader br = null;
		  try{
			 // The request carries no body, only this header.
			 httpPost.setHeader("Content-Type", "text/html");
			 HttpResponse response = client.execute(httpPost);
			 HttpEntity entity = response.getEntity();
			 InputStream is = entity.getContent();
			 InputStreamReader isr = new InputStreamReader(is);
			 br = new BufferedReader(isr);
			 String line=null;
			 while ((line=br.readLine())!=null){
				 strBuffer.append(line);
			 }
			 br.close();
			 isr.close();
		  }catch(Exception e){
			  e.printStackTrace();
		  }finally{
			  if (br != null) try { br.close(); } catch (Exception e) {}
			  client.getConnectionManager().shutdown();
		  }
		  return strBuffer.toString();
	  }
	  
	public static String downloadTextFromURLPOST(String url, String[] fieldNames, String[] fieldValues){
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		StringBuffer strBuffer = new StringBuffer("");
		BufferedReader br = null;
		try{
			// fieldValues must have at least as many entries as fieldNames; a shorter array throws
			// inside the try, and the call returns an empty string.
			List<NameValuePair> nameValuePairs =  new ArrayList<NameValuePair>(fieldNames.length);
			for (int i = 0; i < fieldNames.length; i++){
				nameValuePairs.add(new BasicNameValuePair(fieldNames[i],fieldValues[i]));
			}
			// Example: names {a, b} and values {1, x y} are sent as the UTF-8 form body a=1&b=x+y.
			httpPost.setEntity(new  UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			HttpEntity entity = response .getEntity();
			InputStream is = entity .getContent();
			InputStreamReader isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			String line=null;
			while ((line=br.readLine())!=null){
				strBuffer.append(line);
			}
			br.close();
			isr .close();			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (br != null) try { br.close(); } catch (Exception e) {}
			client.getConnectionManager().shutdown();
		}
		return strBuffer.toString();
	}
	
	/**
	 * Returns the open stream, which the caller must close, or null if the URL is malformed or
	 * cannot be opened.
	 */
	public static InputStream getStreamFromURL(String URL){
		try{
			URL obURL = new URL(URL);
			return obURL.openStream(); 
		} catch (Exception e) {
			return null; 
		}
	}
}
