/*
 * Static playback helpers: a URL check based on the file extension, and a mm:ss display of
 * durations rounded to whole seconds.
 */
package com.norrifen.common.media;

import com.huawei.tep.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

public class MusicPlayUtils
{
    public static boolean checkUrl(String playUrl)
    {
        if (StringUtil.isNullOrEmpty(playUrl))
        {
            return false;
        }

        String supportedExt = "3gp,mp4,m4a,aac,flac,mp3,mid,xmf,mxmf,rtt,tl,rtx,ota,imy,ogg,mkv,wav,dat,temp";
        // 获取扩展名
        int lastDotIndex = playUrl.lastIndexOf(".");
        // The extension is the text after the last dot, compared case-sensitively. Without a dot
        // the whole string is compared, and a URL ending in ".mp3?x=1" yields "mp3?x=1", which is
        // not in the list.
        String ext = playUrl.substring(lastDotIndex + 1, playUrl.length());
        if (Arrays.asList(supportedExt.split(",")).contains(ext))
        {
            return true;
        }
        return false;
    }

    /**
     * 歌曲时长显示时间格式为mm:ss
     * 
     * @param totalTime
     * @return 显示时间格式为mm:ss的歌曲时长
     */
    public static String timeFormat(long totalTime)
    {
        String result = "";

        Locale sysDefaultLocale = Locale.getDefault();
        // The default locale is English only while the format is built, so digits come out as
        // ASCII; it is restored right afterwards.
        Locale.setDefault(Locale.ENGLISH);
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
        Locale.setDefault(sysDefaultLocale);
        // 时长按UTC格式化，避免时区偏移影响分钟数
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Example: 125400 ms rounds to 125000 and prints 02:05. mm is the minute of the hour, so
        // 3725000 ms also prints 02:05.
        result = dateFormat.format(miliToSec(totalTime));

        return result;
    }

    /**
     * 按四舍五入的方式将毫秒转换为秒,如：1800ms -> 2000ms , 200ms -> 0ms, 520ms -> 1000ms 1492ms -> 1000ms
     * 
     * @param milisec
     * @return 以秒为单位的时间（以毫秒为单位保存）
     */
    public static long miliToSec(long milisec)
    {
        return (long)Math.round(milisec / 1000.0) * 1000;
    }

}
