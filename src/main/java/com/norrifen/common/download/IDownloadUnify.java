package com.norrifen.common.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/***
 * 下载任务调用接口
 * 
 *<b>用法</b>
 *   当前进度中，主要用于下载任务的统一化，如果后续有新的新的下载任务加入
 *   将按照此接口进行扩展
 *   
 *   如果需要加入下载任务，必须提供以下参数
 *   1.Context 如果不是在Activity中调用，而是在如BroadcastRecevier中调用，则
 *     为了保证下载任务在失去了广播的非激活期仍可以运转，该函数建议由
 *     Activity进行调用，而不是广播
 *   2.UIItemometer 用于更新List中对应下载任务Item的下载进度
 *   3.UIListometer 用于更新List中进度条进度，具体见代码
 *     如果不necessary则填写null
 *   4.DownloadParameter 对应不同的下载，必须提供的下载参数，具体见代码
 * 
 * **/
public interface IDownloadUnify {
	/***
	 * 提供加入下载任务接口，调用参见class interface comment
	 * <b>参数转化</b>
	 * 采用bundle写入的下载参数，分别为appName,contentCode,packageName,downloadURL
	 * appProvider,iconUrl,vCode,isUpdate等等参数，具体见函数内参考
	 * */
	abstract public void addDownloadTask(Context context,
			Handler UIItemometer,
			Handler UIListometer,
			Bundle  downloadParameter);
}
