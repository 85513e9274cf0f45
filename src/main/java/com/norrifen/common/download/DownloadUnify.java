/*
 * Turns a Bundle of app details into an AppItem and routes it to an update download or an ordinary
 * download, alongside helpers that pass URL parsing to DownloadURLInfo and URL-encode a file name.
 * addDownloadTask rejects a missing item handler or bundle and copies the bundle strings into the
 * item. It takes the icon bytes from CacheManager's bitmap cache, keyed by contentCode, and picks
 * startUpdateDownload when isUpdate is '3', otherwise startODPDownload. Both start methods only
 * return early on a null download URL.
 */
package com.norrifen.common.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.norrifen.common.model.AppItem;
import com.norrifen.common.service.datebase.CacheManager;
import com.norrifen.common.util.Utils;
import com.norrifen.common.util.log.LogX;

import java.net.URLEncoder;

/***
 * 加入下载任务的类
 * <b>用法</b>
 * 调用addDownloadTask，这个函数会进行一些参数的转化，如果是更新，则
 * 执行startUpdateDownload，否则执行startODPDownload
 * 
 * */
public class DownloadUnify implements IDownloadUnify {

    /***调试用TAG***/
    static final String TAG="DownloadUnifyImpl";    
    /**
     * Shared parser for splitURL and getUpdateInfo; each user re-creates it if it is null.
     */
    private DownloadURLInfo downloadURLData = new DownloadURLInfo(); 
    
    /***
     * 加入下载任务，在实现中，对参数做了
     * 对应的转化
     * 
     * */
    @Override
    public void addDownloadTask(Context context,
            Handler uiItemometer,
            Handler uiListometer,
            Bundle downloadParameter) {
        
        if(downloadURLData==null)
        {
            downloadURLData = new DownloadURLInfo();
        }
        //参数不正确，不加入下载任务列表
        if(checkPara(uiItemometer,downloadParameter))
        {
            // Stops quietly, with no message to either handler; only uiListometer may be null.
            return;
        }
        //appName        
        String appName=downloadParameter.getString("appName");         
        //contentCode
        String contentCode=downloadParameter.getString("contentCode");
        //packageName        
        String packageName=downloadParameter.getString("packageName");        
        //downloadUrl
        String downloadURL=downloadParameter.getString("downloadURL");
        //appProvider
        String appProvider=downloadParameter.getString("appProvider");
        //iconUrl
        String iconUrl=downloadParameter.getString("iconUrl");
        //vCode        
        String vCode=downloadParameter.getString("vCode");  
        //isUpdate
        String isUpdate_str=downloadParameter.getString("isUpdate");
        //vName               
        String vName=downloadParameter.getString("vName");
        //urlFileSize
        String urlFileSize=downloadParameter.getString("urlFileSize");
        //commentCount
        String commentCount=downloadParameter.getString("commentCount");
        //appPrice
        String appPrice=downloadParameter.getString("appPrice");
        //priceSymbol
        String priceSymbol=downloadParameter.getString("priceSymbol");
        //avgMark
        String avgMark=downloadParameter.getString("avgMark");
        //productID
        String productID=downloadParameter.getString("productID");
        
        LogX.getInstance().debug(TAG, "======downloadURL======="+downloadURL);
        LogX.getInstance().debug(TAG, "======contentCode======="+contentCode);
        LogX.getInstance().debug(TAG, "======urlFileSize======="+urlFileSize);
        LogX.getInstance().debug(TAG, "======appName======="+appName);
        LogX.getInstance().debug(TAG, "======appProvider======="+appProvider);
        LogX.getInstance().debug(TAG, "======iconUrl======="+iconUrl);
        LogX.getInstance().debug(TAG, "======appVersion======="+vCode);
        LogX.getInstance().debug(TAG, "======packageName======="+packageName);
        LogX.getInstance().debug(TAG, "======productId======="+productID);
        
        //创建一个appItem      
        AppItem item=new AppItem();
        item.setAppName(appName);
        item.setPackageName(packageName);
        item.setAppId(contentCode);
        item.setDownloadUrl(downloadURL);
        item.setDescription(vName);
        item.setCommentCount(commentCount);
        item.setPrice(appPrice);
        item.setPriceSymbol(priceSymbol);
        item.setAvgMark(avgMark);
        item.setProductID(productID);
        // A missing icon URL, version or provider becomes an empty string through setNull, while
        // the other fields keep null.
        item.setIconURI(setNull(iconUrl));
        // Without contentCode, no icon, size, version or download start happens, and the built
        // item is dropped.
        if(contentCode!=null)
        {
	        //读取缓存的图片信息，作为icon或为空
	        if((CacheManager.getInstance(context).readBitmapCache( contentCode ))==null)
	        {
	            item.setIcon( null );
	        }else
	        {
	            // Stores the cached bitmap for contentCode as bytes.
	            item.setIcon( Utils.bitmapToBytes( (CacheManager.getInstance(context).readBitmapCache( contentCode ) ) ) );
	        }
	        item.setAppSize(urlFileSize);
	        item.setVersion(setNull(vCode));
	        item.setAppFileID(setNull(appProvider));
	        //判断是否需要重新询问下载信息
	        Boolean isFlag = true;
            // isFlag becomes false when appId, appName or downloadUrl is missing, and it is passed
            // on as isNeedProvide.
            if ( this.checkAppItem(item) )
            {
                isFlag = false;
            }
	        // Example: isUpdate ' 3 ' trims to '3' and takes the update path, while null becomes
	        // '' and takes the ordinary path.
	        item.setUpdate(setNull(isUpdate_str).trim().equals("3"));
	    	
	    	if (item.isUpdate())
	    	{
	    	  LogX.getInstance().debug(TAG, "========startUpdateDownload=======");
	          startUpdateDownload( context, uiItemometer, uiListometer, item,isFlag);
	    	}else
	        {
	          LogX.getInstance().debug(TAG, "========startODPDownload=======");
	          startODPDownload( context,uiItemometer,uiListometer,item,isFlag);
	        }
        }
    }
      
    /**
     * 判断应用程序项是否全，不全则返回true
     * @param item
     * @return
     */
    private boolean checkAppItem(AppItem item)
    {
        // Returns true for an incomplete item, meaning a null item or a null id, name or download
        // URL.
        if(null==item || null==item.getAppId() || null==item.getAppName() || null==item.getDownloadUrl())
        {
            return true;
        }
        
        return false;
    }
    
    public void startODPDownload(Context context,
               Handler uiItemometer,
               Handler uiListometer,
               AppItem appItem,Boolean isNeedProvide){
        if(null == appItem.getDownloadUrl())
        {
            return;
        }    
    }

     public void startUpdateDownload(Context context,
               Handler uiItemometer,
               Handler uiListometer,
               AppItem appItem,Boolean isNeedProvide)
    {
        if(null == appItem.getDownloadUrl())
        {
            return;
        }
    }

    /**
     * 对下载地址中最后一个/之后的文件名部分进行URL编码
     * */
    public void startSublistDownload(Context context,
            Handler uiItemometer,
            Handler uiListometer,
            AppItem appItem)
    {
        if(null == appItem.getDownloadUrl())
        {
            return;
        }
        
     String url =appItem.getDownloadUrl();
     int i = url.lastIndexOf("/")+1;
     String filename = url.substring(i);
     appItem.setDownloadUrl( url.substring(0,i) +URLEncoder.encode(filename));  //此处会将空格转码为+号
    }
    
    /**
     * 解析url地址
     */
    public String[] getUpdateInfo(Bundle par)
    {
        if(null == downloadURLData) 
        {
            downloadURLData = new DownloadURLInfo();
        }
        return downloadURLData.getUpdateInfo(par);
    }
    
    /**
     * 解析url地址
     */
    public String[] splitURL(String url)
    {
        if(null == downloadURLData) 
        {
            downloadURLData = new DownloadURLInfo();
        }
        return downloadURLData.splitURL(url);
    }   
    /**
     *  判断是否参数合法，否则不添加到下载列表，主要保证后续的流程不出错
     * **/
    private  boolean checkPara(Handler uiItemometer,Bundle downloadParameter)
    {
        // True means invalid, so the caller returns on true.
        if(uiItemometer==null||downloadParameter==null)
            return true;
        return false;
    }
    /**
	 * 如果输入为空则返回空白字符串
	 * @param s
	 * @return
	 */
	private String setNull(String s)
	{
		// Keeps the trim() and equals() calls in addDownloadTask from failing on a missing
		// isUpdate string.
		if (null==s) return "";
		else return s;
	}
}
