/*
 * Shared static helpers: paths under a Plug2view folder on external storage, a few public counters
 * and timestamps, and small locale, time-zone, directory and DNS utilities. The public fields are
 * plain mutable statics with no synchronization.
 */
package x1.Studio.Ali;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.TimeZone;

import x.bailing.alarm.R;

public class Global
{
    public static final String LOGIN_URL_HK = "hongkong.server.example";
    /**
     * Computed once when the class loads, so a later change of storage directory is not picked up.
     */
    public static final String root = Environment.getExternalStorageDirectory() + "/Plug2view/";
    public static int contralNum = 0;
    public static int contralNums = 0;
    public static long alarmTime = 0;
    public static long pushTime = 0;
    public static long loginTime = 0;
    public static String GetRecordVideoFilePath()
    {
        return root + "Record/";
    }
    public static String GetPostionFilePath()
    {
        return root + "postion/";
    }
    public static String GetAlarmFilePath()
    {
        return root + "alarm/";
    }
    
    /**
     * Starts at 8 and changes only if the default zone's short name contains "+07" or "+09". For
     * example, "GMT+09:00" gives 9 and "GMT-05:00" gives 8. The +09 check runs last, so it wins if
     * both appear.
     */
    public static int getTimeZone()
    {
        int a = 8;
        TimeZone zone = TimeZone.getDefault();
        String input = zone.getDisplayName(false, TimeZone.SHORT);
        if (input.indexOf("+07") != -1)
        {
            a = 7;
        }
        if (input.indexOf("+09") != -1)
        {
            a = 9;
        }
        return a;
    }
    public static boolean isZh(Context context) 
    {  
        Locale locale = context.getResources().getConfiguration().locale;    
        String language = locale.getLanguage();    
        if (language.endsWith("zh"))   
            return true;    
        else   
            return false;    
    }
    /**
     * Maps the UI language to a charset name: Chinese to GBK, Korean to euc-kr, and anything else
     * to utf-8.
     */
    public static String getLocal(Context context) 
    {  
        String utf8 ="utf-8";
        Locale locale = context.getResources().getConfiguration().locale;    
        String language = locale.getLanguage();    
        if (language.endsWith("zh"))   
        {
             return "GBK";
        }
        else if(language.endsWith("ko"))   
        {
             return "euc-kr";
        }
        else
        {
             return utf8;
        }
    }
    
    /**
     * Null or blank paths are ignored. mkdirs also creates missing parents, and its result is not
     * checked.
     */
    public static void CheckDir(String DirFullPath)
    {
        if(DirFullPath!=null&&DirFullPath.trim().length()>0){
            File dir=new File(DirFullPath);
            if(!dir.exists()){
                dir.mkdirs();
            }
        }
    }
    /**
     * Does a DNS lookup that blocks the calling thread. On UnknownHostException it returns the
     * trimmed IP string resource instead.
     */
    public static String getIP(String name,Context context)
    {
        InetAddress address;
        try {
            address = InetAddress.getByName(name);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // Fall back to the configured default address
            return context.getResources().getString(R.string.IP).trim();
        }
        return address.getHostAddress().toString(); 
    }
}
