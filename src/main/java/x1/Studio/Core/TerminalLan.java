/*
 * Describes a device built from raw values: a type string, an integer state code and an audio
 * type. The constructor maps the type string to an enum without regard to case, and IsOk checks
 * that every required field holds a usable value. Copy duplicates every field except index,
 * ImageId and TagId, and it trims the audio type.
 */
package x1.Studio.Core;

import android.util.Log;

import java.io.Serializable;
import java.util.Locale;

import x.bailing.alarm.R;

//终端列表信息
public class TerminalLan implements Serializable
{
	private static final long serialVersionUID = -7050210544600464481L;
	public int index;
	private int ImageId = -1;           //图标的drawable资源id
	public String Id = "";    			//设备ID
	public TerminalLanType Type;  		//终端类型
	public String videoType = "";
	public int HKID = -1;
	public int ChannelCount = 0; 		//通道数量
	public TerminalLanState State;  	//状态
	private int TagId = -1;             //DVR的TAGID
	private int Channel = 0;            //通道ID 
	private String AudioType="";	//音频类型
	public String Name ="";
	
	public enum TerminalLanType
	{
		None,
        MPEG4,
        hkdvr,
        H264,
        H264_2, 
        MJPEG
	}
	public enum TerminalLanState
	{
		None,
		Online,
		OffLine
	}
    
    public TerminalLan()
	{
    	// A record made here fails IsOk until Id, Type and State are filled in, since Id is "" and
    	// Type and State are None.
    	Type = TerminalLanType.None;
    	HKID = -1;
    	ChannelCount = 0;
    	State = TerminalLanState.None;
	}
    public TerminalLan(String Devid,String DevType,int hkid,int ChannelCount,int State,String AudioType)
    {
    	this.Id = Devid;
    	// The display name starts out as the device id.
    	this.Name = Devid;
    	
    	if(DevType!=null)
    	{
    		// The match ignores case, so "HKDVR" gives hkdvr; an unknown string or a null one
    		// gives None.
    		String lower = DevType.toLowerCase();
	    	if(lower.equals("hkdvr")) this.Type = TerminalLanType.hkdvr;
	    	else if(lower.equals("h264")) this.Type = TerminalLanType.H264;
	    	else if(lower.equals("h264_2")) this.Type = TerminalLanType.H264_2;
	    	else if(lower.equals("mpeg4")) this.Type = TerminalLanType.MPEG4;
	    	else if(lower.equals("mjpeg")) this.Type = TerminalLanType.MJPEG;
	    	else
	    	{
	    		this.Type = TerminalLanType.None;
	    	}
    	}
    	else
    	{
    		this.Type = TerminalLanType.None;
    	}
    	// The state below is always Online or OffLine and never None, so a record built here can
    	// fail IsOk only because of its id, type, HKID or channel count.
    	HKID = hkid;
    	this.ChannelCount = ChannelCount;
    	// 状态值 1 和 2 都视为在线
    	if(State==1||State==2) this.State = TerminalLanState.Online;
    	else this.State = TerminalLanState.OffLine;
    	// AudioType is stored untrimmed here, unlike setAudioType; null is stored as "".
    	this.AudioType = (AudioType == null) ? "" : AudioType;
    	Log.i("AudioType",this.AudioType);
    }
    
    public TerminalLan Copy()
    {
    	TerminalLan info = new TerminalLan();
    	info.Id = this.Id;
    	info.Type = this.Type;
    	info.videoType=this.videoType;
    	info.Name = this.Name;
    	info.HKID = this.HKID;
    	info.ChannelCount = this.ChannelCount;
    	info.State = this.State;
    	info.Channel = this.Channel;
    	// setAudioType trims the value, so the copy can differ from an original whose untrimmed
    	// audio type was set by the constructor.
    	info.setAudioType(this.AudioType);
    	return info;
    }
    
    public int getTagId() 
	{
		return TagId;
	}
	public void setTagId(int Tag) 
	{
		TagId = Tag;
		// TagId is set fresh on each call, so the increment does not pile up: setTagId(2) on an
		// hkdvr stores 3 however often it is called, and other types store 2.
		if (TagId > -1)
		{
			if (Type == TerminalLanType.hkdvr)
			{
				TagId += 1;
			}
		}
	}
	public int getChannel() 
	{
		return Channel;
	}
	public void setChannel(int Channel) 
	{
		this.Channel = Channel;
		if (this.Channel > -1)
		{
			if (Type == TerminalLanType.hkdvr)
			{
			}
		}
	}
	public int getImageId() 
    {
    	// Same lazy default as Terminal: a value below 1 is replaced by the default drawable once.
    	if (ImageId < 1)
    	{
    		if (Type == TerminalLanType.hkdvr)
    		{
    			setImageId(R.drawable.setting);
    		}
    		else
    		{
    			setImageId(R.drawable.setting);
    		}
    	}
		return ImageId;
	}
	public void setImageId(int ImageId) 
	{
		this.ImageId = ImageId;
	}
	public String getTypeStringForCall()
	{
		// None, as well as a null Type, gives an empty string.
		String s = "";
    	if(Type !=null)
    	{
        	 if(Type == TerminalLanType.hkdvr) s = "hkdvr";
        	 else if(Type == TerminalLanType.H264) s = "H264";
        	 else if(Type == TerminalLanType.H264_2) s = "H264_2";
        	 else if(Type == TerminalLanType.MPEG4) s = "MPEG4";
        	 else if(Type == TerminalLanType.MJPEG) s = "MJPEG";
    	}
    	return s;
	}
	public void setAudioType(String Type) 
	{
		if (Type == null)
		{
			AudioType = "";
		}
		else
		{
			AudioType = Type.trim();
		}
	}
	public String getAudioType() 
	{
		return AudioType;
	}
	public boolean IsSupportAudio()
	{
		return (getAudioType().trim().length()==0)? false:true;
	}
	public boolean IsOk()
	{
		boolean b = false;
		// Id is checked for null before it is trimmed. HKID and ChannelCount must each be 0 or
		// above, so the default HKID of -1 fails.
		if (Id != null && Type != TerminalLanType.None && HKID > -1 && ChannelCount > -1 && State != TerminalLanState.None && Id.trim().length() > 0)
		{
			b = true;
		}
		return b;
	}
	public String getOnline() 
	{
		return (Locale.getDefault().toString().equals("zh_CN"))?"在线":"Online";
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
}
