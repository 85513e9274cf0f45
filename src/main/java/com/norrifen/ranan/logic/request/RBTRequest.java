/*
 * Base for the app's XML requests: it builds the full URL from the configured server host, fills
 * the HTTP headers, and decides on each send whether to call the server or read a canned XML file
 * from assets. In local demo mode the URL's last segment, plus the params left after dropping
 * configured ignore names, selects an asset file that is parsed on a new thread and passed to
 * sendRespInfoToUI. Otherwise validateParams gates the real request.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.request.XMLRequest;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.application.RBTApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

/**
 * RBT业务的请求剥离实现
 */
public abstract class RBTRequest<T> extends XMLRequest<T>
{
	
	private static final String LOG_TAG = "--RBTRequest--";
	
	/**
	 * This form uses url as given, without the host prefix, and sets no params.
	 */
	public RBTRequest(Context context, Handler handler, String url)
	{
		super(context, handler, url);
		this.currLanguage = RBTApplication.getInstance().getLanguageSetter().getLanguage();

	}

	public RBTRequest(Context context, Handler handler, String url,
			RequestParams params)
	{
		// getHostServiceURL must be static because instance methods cannot be called inside a
		// super(...) argument.
		super(context, handler, getHostServiceURL() + url);
		// On a SessionRBTRequest this dispatches to its override, which adds the sid.
		setRequestParams(params);
		this.currLanguage = RBTApplication.getInstance().getLanguageSetter().getLanguage();

	}
	
	private static String getHostServiceURL()
	{
		return RBTApplication.getInstance().getRbtServerHostUrl();
	}

	/**
	 * 发送http请求到服务器.<br/>
	 */
	@Override
	public void sendHttpRequest()
	{
		String tempUrl = getRequestUrl();
		LogX.getInstance().info(LOG_TAG, "do send request:"+tempUrl);
		if(RBTApplication.getInstance().getSystemConfig().isLocalDemo())
		{
			asyncGetLocalData();
		}else
		{
			// When validation fails nothing is sent here; any notification is left to the
			// override, as SetToneRequest does.
			if (validateParams())
			{
				super.sendHttpRequest();
			}
		}

	}

	/**
	 * 创建请求头.<br/>
	 */
	@Override
	protected void createHeadMsg()
	{
		// 设置内容类型
		if (getRequestMethod() == IHttpRequest.RequestMethod.POST)
		{
			addRequestProperty("Content-Type", getContentTypeForPost());
		} else
		{
			addRequestProperty("Content-Type", "text/xml");
		}
		addRequestProperty("Accept", "*/*");

		String accountName = SharedPreferencesUtil
				.getPhoneNumber(this.context);
		// A null or empty stored phone number yields an empty x-hw-user-id header and an empty
		// account name.
		if (accountName != null && !accountName.equals(""))
		{
			addRequestProperty("x-hw-user-id", accountName);

			setAccountName(accountName);
		} else
		{
			addRequestProperty("x-hw-user-id", "");
			setAccountName("");
		}

		// 固定设备标识
		addRequestProperty("deviceID", "Huawei_RBT");
		// 密钥
		String timestampStr = dealWithTimeStamp();
		// The timestamp is computed once and used both as input to getSecurity and as the
		// timestamp header, so the two always match.
		addRequestProperty("security", getSecurity(timestampStr));
		addRequestProperty("timestamp", timestampStr);
		addRequestProperty("x-hw-platform", "1");
	}

	private void asyncGetLocalData()
	{
		Runnable r = new Runnable()
		{
			public void run()
			{
				String url = getRequestUrl();
				RequestParams requestParams = getLocalStubParams();
				String localfilePath = requestParams.toString();
				StringBuffer configFilePath = new StringBuffer();
				String configPath = RBTApplication.getInstance()
						.getLocalDataStubPath();
				if (StringUtils.isBlank(localfilePath))
				{
					// For example, a URL ending in settone.do with no remaining params gives the
					// stub path followed by "settone.do.xml".
					configFilePath
							.append(configPath)
							.append(url.substring(url.lastIndexOf("/") + 1))
							.append(".xml");
				} else
				{
					configFilePath
							.append(configPath)
							.append(url.substring(url.lastIndexOf("/") + 1))
							.append("#")
							.append(requestParams.toString())
							.append(".xml");
				}
				InputStream inputStream = null;
				try
				{
					LogX.getInstance().info(LOG_TAG, "开始获取本地配置文件：assets/"+configFilePath);
					inputStream = RBTApplication.getInstance().getResources()
							.getAssets().open(configFilePath.toString());
					parseXMLResponse(inputStream);
					LogX.getInstance().info(LOG_TAG, "获取本地配置文件成功：assets/"+configFilePath);
					// Called on the worker thread, not on the thread that started the request.
					sendRespInfoToUI();
				} catch (IOException e1)
				{
					// A missing asset is only logged; sendRespInfoToUI is not called, so the
					// handler receives nothing.
					LogX.getInstance().error(LOG_TAG,"Demo版本本地配置文件不存在：assets/"+configFilePath);
				} finally
				{
					if (inputStream != null)
					{
						try
						{
							inputStream.close();
						} catch (IOException e)
						{
							LogX.getInstance().error(LOG_TAG, e.getMessage());
						}
					}
				}
			}
		};
		new Thread(r).start();
	}

	private RequestParams getLocalStubParams()
	{
		RequestParams requestParams = getRequestParams();
		Map<String, String> stubConfig = RBTApplication.getInstance()
				.getSystemConfig().getStubXMLIgnoreParams();
		RequestParams tempPrams = new RequestParams();
		if (requestParams == null)
		{
			return tempPrams;
		}
		Set<String> keys = requestParams.keySet();
		String[] keyArray = (String[]) keys.toArray(new String[keys.size()]);
		// The ignore config must contain a "common" entry; its comma-separated names are dropped
		// for every endpoint.
		String commonStr = (String) stubConfig.get("common");
		String[] commonStrArray = commonStr.split(",");
		String urlStr = getRequestUrl();
		int firstPadding = urlStr.indexOf("?");
		// Strips any query string so the endpoint name alone, such as "settone.do", keys the
		// per-endpoint ignore list.
		if (firstPadding > 0)
		{
			urlStr = urlStr.substring(0, firstPadding);
		}
		String currentKey = urlStr.substring(urlStr.lastIndexOf("/") + 1);
		String tempStr = (String) stubConfig.get(currentKey);
		String[] currArrray = null;
		if (StringUtils.isBlank(tempStr))
		{
			currArrray = null;
		} else
		{
			currArrray = tempStr.split("\\,");
		}

		getNewParams(keyArray, commonStrArray, tempPrams, currArrray,
				requestParams);
		return tempPrams;
	}

	private void getNewParams(String[] keyArray, String[] commonStrArray,
			RequestParams tempPrams, String[] currArrray,
			RequestParams requestParams)
	{
		// Example: keys sid, ccode and settype, with common "sid" and a settone.do entry
		// "settype", leave only ccode in tempPrams.
		for (int i = 0; i < keyArray.length; i++)
		{
			boolean ignoreFile = false;
			for (int j = 0; j < commonStrArray.length; j++)
			{
				if (commonStrArray[j].equals(keyArray[i]))
				{
					ignoreFile = true;
					break;
				}
			}
			if (currArrray != null)
			{
				for (int j = 0; j < currArrray.length; j++)
				{
					if (currArrray[j].equals(keyArray[i]))
					{
						ignoreFile = true;
						break;
					}
				}
			}
			if (!ignoreFile)
			{
				tempPrams.addRequestParam(keyArray[i],
						requestParams.get(keyArray[i]));
			}
		}
	}

	/**
	 * Overridable hook; the default form-encoded type applies only to POST requests.
	 */
	protected String getContentTypeForPost()
	{
		return "application/x-www-form-urlencoded";
	}

	/**
	 * Hook run just before a real send; returning false cancels it.
	 */
	protected boolean validateParams()
	{
		return true;
	}
}
