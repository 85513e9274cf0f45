/*
 * Holds one lazily created shared instance with the server URL that messages are posted to, preset
 * to a fixed trace endpoint and replaceable at run time, plus a proxy URL and host that are always
 * set together.
 */
package com.lorrivex.android;

/**
 * 
 *Config 
 *获取服务器的URL
 */

public class Config {

	private static Config instance = null;
    private String serverUrl = "http://trace-server.example:32133/smc/trace";
	private String urlProxy; //wap in url
	private String host;
	public static Config getInstance(){
		if (instance == null){
			instance = new Config();
		}
		return instance;
	}
	
	public String getServerUrl(){
		return serverUrl;
	}
	
	public void setServerUrl(String ServerUrl){
		this.serverUrl=ServerUrl;
	}
	
	public String getUrlProxy() {
		return urlProxy;
	}
	
	public String getHost() {
		return host;
	}
	
	public void setCmwapUrl(String urlProxy, String host) {
		this.urlProxy = urlProxy;
		this.host = host;
	}
}
