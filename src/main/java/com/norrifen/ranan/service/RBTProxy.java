/*
 * Static helpers that replace blank display fields in server tone lists with the localized unknown
 * string. The singleton holds no state, and the helpers don't use it. Both helpers change the
 * given list's objects in place and return that same list, or null when the list is null or empty.
 */
package com.norrifen.ranan.service;

import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.ToneBox;
import com.norrifen.ranan.model.ToneContent;

import java.util.List;

/**
 * 功能：彩铃代理类，主要用于数据处理<BR>
 * 用法：该类用于处理返回数据或者本地数据<BR>
 * 注意：该类为单例模式，在使用前调用getInstance()方法获取实例<BR>
 */
public final class RBTProxy {
    /**
     * 单例模式
     */
    private static RBTProxy instance;
    
    
    /**
     * 构造方法
     */
    private RBTProxy() {
        
    }
    
    /**
     * 获取单例实现类
     * 
     * @return 单例实现类实例
     */
    public static RBTProxy getInstance() {
        if (null == instance) {
            instance = new RBTProxy();
        }
        return instance;
    }
    
    
    
    /**
     * 界面有部分数据如歌曲名、歌手名、专集名会出现空的情况,
     * 将简单的处理一下,如果接口返回空或空字符串 则都处理置为"未知"
     * @param tones 彩铃列表
     * @return 处理后的列表，列表为空时返回null
     */
    public static List<ToneContent> handleNullOrBlank(List<ToneContent> tones) {
    	// Example: singer "  " trims to "" and becomes unknown, while name "Song" stays. An empty
    	// list yields null rather than an empty list, so callers must check for null.
    	if(tones != null && !tones.isEmpty()) {
    		String unknown = RBTApplication.getInstance().getResources().getString(R.string.null_string_to_unknown);
            for (int i = 0; i < tones.size(); i++) {
				ToneContent tone = tones.get(i);
				String name = tone.getName();
				String singer = tone.getSinger();
				String spname = tone.getSpname();
				if(null == name || "".equals(name.trim())) {
					tone.setName(unknown);
				}
				
				if(null == singer || "".equals(singer.trim())) {
					tone.setSinger(unknown);
				}
				
				if(null == spname || "".equals(spname.trim())) {
					tone.setSpname(unknown);
				}
			}
    		return tones;
    	}
    	return null;
    }
    
    
    /**
     * 界面有部分数据如名称、提供商名会出现空的情况,
     * 将简单的处理一下,如果接口返回空或空字符串 则都处理置为"未知"
     * @param tones 组合音列表
     * @return 处理后的列表，列表为空时返回null
     */
    public static List<ToneBox> handleToneBoxNullOrBlank(List<ToneBox> tones) {
    	if(tones != null && !tones.isEmpty()) {
    		// Only name and provider are checked for tone boxes; other fields are left as the
    		// server sent them.
    		String unknown = RBTApplication.getInstance().getResources().getString(R.string.null_string_to_unknown);
            for (int i = 0; i < tones.size(); i++) {
            	ToneBox tone = tones.get(i);
				String name = tone.getName();
				String spname = tone.getSpname();
				if(null == name || "".equals(name.trim())) {
					tone.setName(unknown);
				}
				
				if(null == spname || "".equals(spname.trim())) {
					tone.setSpname(unknown);
				}
			}
    		return tones;
    	}
    	return null;
    }
}
