/*
 * Runs one HTTP GET or POST on a background AsyncTask, parses the JSON reply with Gson into the
 * given class, and reports to registered listeners. The constructor gathers the URL parts,
 * listener and parameters, and execute() starts the lazily created task. On completion each
 * listener is called once and then removed, so a listener hears a given request at most once.
 * Cancelling removes all listeners, so none is notified.
 */
package com.zalteria.norrifen.ranan.services;

import android.os.AsyncTask;

import com.zalteria.norrifen.ranan.utils.AsyncTaskExecutor;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class RequestConnection<R> {
	private ArrayList<RequestListener<R>> listeners;
	private RunTask runTask;
	private String parentUrl;
	private String apiName;
	private ArrayList<NameValuePair> params;
	private boolean isPostMethodType;
	private Class<?> cls;
	public RequestConnection(boolean isPostMethodType, String parentUrl, String apiName, Class<?> cls, RequestListener<R> listener, NameValuePair ...params) {
		this.isPostMethodType = isPostMethodType;
		this.parentUrl = parentUrl;
		this.apiName = apiName;
		addListener(listener);
		this.cls = cls;
		// Creates the list even when no parameters are passed, so the POST branch, which reads the
		// field directly, gets an empty list rather than null.
		getParams();
		for(NameValuePair param: params){
			getParams().add(param);
		}
	}
	public ArrayList<NameValuePair> getParams() {
		if(params == null)
			params = new ArrayList<NameValuePair>();
		return params;
	}
	
	private class RunTask extends AsyncTask<Void, Integer, R>{
		private String failMsg = "fail";
		@Override
		protected R doInBackground(Void... params) {
			String json;
			if(isPostMethodType)
				json = APIConnection.connectPost(parentUrl+ apiName, RequestConnection.this.params);
			else {
				String url = parentUrl + apiName;
				if (!getParams().isEmpty())
					url += (url.endsWith("?") ? "" : url.contains("?") ? "&" : "?") + URLEncodedUtils.format(getParams(), "UTF-8");
				json = APIConnection.connectGet(url);
			}
			
			// A null reply, or one starting with "Connection", becomes the failure message; a JSON
			// parse error also returns null but leaves the message as "fail".
			if(json == null || json.startsWith("Connection"))
				failMsg = json;
			else{
				try{
					return (R) new Gson().fromJson(json, cls);
				}
				catch(JsonParseException e){
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(R result) {
			super.onPostExecute(result);
			// Any null result, from a connection failure or unparseable JSON, goes to
			// failResponse.
			if(result != null)
				successResponse(result);
			else
				failResponse(failMsg);	
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Emptying the listener list means nothing is notified after a cancel.
			for(RequestListener<R> listener: new ArrayList<RequestListener<R>>(getListeners()))
				removeListener(listener);
		}
	}

	private void successResponse(R result ) {
		// Iterates over a copy because each listener is removed inside the loop, and removing from
		// the live list would throw ConcurrentModificationException.
		for(RequestListener<R> listener: new ArrayList<RequestListener<R>>(getListeners())){
			listener.successResponse(result, apiName);
			removeListener(listener);
		}
	}
	private void failResponse(String msg){
		for(RequestListener<R> listener: new ArrayList<RequestListener<R>>(getListeners())){
			listener.failResponse(msg);
			removeListener(listener);
		}
	}
	public void execute(){
		AsyncTaskExecutor.executeConcurrently(getRunTask());
	}
	
	public void cancel(){
		getRunTask().cancel(true);
	}
	private RunTask getRunTask(){
		if(runTask == null)
			runTask = new RunTask();
		return runTask;
	}
	public boolean isFinished(){
		return getRunTask().getStatus() == AsyncTask.Status.FINISHED;
	}

	public void addListener(RequestListener<R> l){
		getListeners().add(l);
	}
	public void removeListener(RequestListener<R> l){
		getListeners().remove(l);
	}
	public ArrayList<RequestListener<R>> getListeners(){
		if(listeners == null)
			listeners = new ArrayList<RequestListener<R>>();
		return listeners;
	}
}
