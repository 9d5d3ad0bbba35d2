/*
 * Holds one entry of the terminal list: a group, a device or a DVR channel, with its name, icon,
 * ids, online and owner flags, channel and audio type. The setters clean up strings by trimming
 * them and turning null into "". setChannel and setTagId can change a DVR into DVR_Sub_robot, so
 * Type has to be set before they are called. getImageId stores a default drawable the first time
 * it is asked when none was set. getTypeStringForCall and toString turn the type into text.
 */
package x1.Studio.Core;

import java.io.Serializable;
import java.util.Locale;

import x.bailing.alarm.R;

//终端列表信息
public class Terminal implements Serializable
{
	private static final long serialVersionUID = -7060210544600464481L;

	public enum TerminalType
    {
		None,              //未指定的类型
		Group,             //组群
        DVR,               //DVR主机
        DVR_Sub_robot,     //DVR下面的通道
        H264,              //H264设备
        H264_2,              
        MJPEG,             //MJPEG设备
        SIPC, 			   //海康网络摄像机
        Normal             //普通终端
    }

	public int index;
	private String Name;           		//终端名字
	private int ImageId = -1;           //图标的drawable资源id
    public TerminalType Type;  			//终端类型
    public long FormId;                 //本地ID
    public long parendid;               //父亲外部ID
    private String DevId = "";          //终端外部ID
    private int RightLevel = -1;            //权限等级
    private int TagId = -1;             //DVR的ID
    public int SubCount;                //拥有的通道个数
    private Boolean OnlineState= false;   	//是否在线
    private Boolean OwnerState= false;    	//是否我所拥有
    private int Channel = 0; 			//通道id
	private String AudioType="";	//音频类型
    
    private int ChannelTotalCount = 0; //通道总数
    
    public Terminal()
	{
    	Type = TerminalType.None;
	}
    public Terminal(String Name,int imageId)
    {
    	this.Type = TerminalType.None;
    	this.Name = Name;
    	ImageId = imageId;
    }
    
    /**
     * Copies all fields but index, RightLevel and TagId, which keep their defaults in the copy.
     * Channel is copied directly rather than through setChannel, so the copy keeps the original
     * type.
     */
    public Terminal Copy()
    {
    	Terminal info = new Terminal(this.Name,this.ImageId);
    	info.setType(this.Type);
    	info.FormId = this.FormId;
    	info.setParendId(this.parendid);
    	info.setDevId(this.DevId);
    	info.SubCount = this.SubCount;
    	info.setOnlineState(this.OnlineState);
    	info.Channel = this.Channel;
    	info.setChannelTotalCount(this.ChannelTotalCount);
    	info.setAudioType(this.AudioType);
    	info.setOwner(this.OwnerState);
    	return info;
    }
    
    public String getName() 
    {
    	// Falls back to the trimmed DevId when no name was set. DevId starts as "" and setDevId
    	// maps null to "", so this path yields a string rather than null.
    	return this.Name == null? this.DevId.trim():this.Name.trim();    	
	}
    public void setName(String Name) 
    {
		this.Name = Name;
	}
    public int getImageId() 
    {
    	// Any value below 1, such as the default -1, counts as unset. The first call stores the
    	// default drawable, so later calls return it without entering this block.
    	if (ImageId < 1)
    	{
    		if (Type == TerminalType.Group)
    		{
    			setImageId(R.drawable.setting);
    		}
    		else if (Type == TerminalType.DVR)
    		{
    			setImageId(R.drawable.setting);
    		}
    		else if (Type == TerminalType.SIPC)
    		{
    			setImageId(R.drawable.setting);
    		}
    		else if(Type == TerminalType.DVR_Sub_robot)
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
    public int getImageId(boolean isExpanded, int groupCount) 
    {
    	// Each call overwrites ImageId. An expanded group with 0 children still gets terminal06,
    	// and a later plain getImageId() returns whichever icon was stored last.
    	if (Type == TerminalType.Group)
    	{
    		if (isExpanded && groupCount > 0){
    			setImageId(R.drawable.terminal05);
    		} else {
    			setImageId(R.drawable.terminal06);
    		}
    	}
    	else
    	{
    		// Called only for its side effect of filling in the default icon when none is set.
    		getImageId();
    	}
		return ImageId;
	}
	public void setImageId(int ImageId) 
	{
		this.ImageId = ImageId;
	}
 
    
    
    public String getTypeStringForCall()
    {
    	// None, Group and DVR, as well as a null Type, all give an empty string.
    	String s = "";
    	if(Type !=null)
    	{
        	 if(Type == Terminal.TerminalType.DVR_Sub_robot) s = "hkdvr";
        	 else if(Type == Terminal.TerminalType.SIPC) s = "hksipc";
        	 else if(Type == Terminal.TerminalType.H264) s = "H264";
        	 else if(Type == Terminal.TerminalType.H264_2) s = "H264_2";
        	 else if(Type == Terminal.TerminalType.MJPEG) s = "MJPEG";
        	 else if(Type == Terminal.TerminalType.Normal) s = "MPEG4";
    	}
    	return s;
    }
	public void setType(TerminalType Type) 
	{
		this.Type = Type;
	}
	public void setType(int Type)
	{
		// Only the value 1 gives Group; every other number, including 0, resets the type to None.
		if (Type == 1)
		{
			this.Type =TerminalType.Group;
		}
		else
		{
			this.Type =TerminalType.None;
		}
	}
	public long getParendId() 
	{
		return parendid;
	}
	public void setParendId(long Id) 
	{
		this.parendid = Id;
	}
	public String getDevId() 
	{
		return DevId.trim();
	}
	public void setDevId(String Id) 
	{
		if (Id != null)
		{
			this.DevId = Id.trim();
		}
		else{
			this.DevId ="";
		}
	}
	public int getChannel() 
	{
		return Channel;
	}
	public void setChannel(int Channel) 
	{
		this.Channel = Channel;
		// A channel of 0 or above turns a DVR into DVR_Sub_robot, while -1 leaves the type alone.
		// Only DVR is converted, so the type must already be DVR when this is called.
		if (this.Channel > -1)
		{
			if (Type == TerminalType.DVR)
			{
				this.setType(TerminalType.DVR_Sub_robot);
			}
		}
	}
	
	
	public int getChannelTotalCount()
	{
		return ChannelTotalCount;
	}
	public void setChannelTotalCount(int ChannelCount)
	{
		ChannelTotalCount = ChannelCount;
	}
	
	
	public int getTagId() 
	{
		return TagId;
	}
	public void setTagId(int Tag) 
	{
		TagId = Tag;
		// For example, setTagId(0) on a DVR sets the type to DVR_Sub_robot and stores TagId 1; on
		// any other type it stays 0. A second setTagId(0) on the same object stores 0, because the
		// type is no longer DVR.
		if (TagId > -1)
		{
			if (Type == TerminalType.DVR)
			{
				this.setType(TerminalType.DVR_Sub_robot);
				TagId += 1;
			}
		}
	}
	
	public Boolean getOnlineState() 
	{
		return OnlineState;
	}
	public void setOnlineState(boolean State) 
	{
		this.OnlineState =State;
	}
	public String getOnline() 
	{
		String str = "" ;
		// Only a default locale written exactly as zh_CN gets Chinese text; any other locale, such
		// as zh_TW, gets English.
		if(OnlineState == true)
		{
			if(Locale.getDefault().toString().equals("zh_CN"))
			{
				str = "在线";
			}
			else
			{
				str = "Online";
			}
		}
		else
		{
			if(Locale.getDefault().toString().equals("zh_CN"))
			{
				str = "离线";
			}
			else
			{
				str = "Offline";
			}
		}
		return str ;
	}
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
	public String getAudioType() 
	{
		return AudioType;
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
	public boolean IsSupportAudio()
	{
		// The setters never leave AudioType null, so any non-blank value means the terminal
		// supports audio.
		return (getAudioType().trim().length()==0)? false:true;
	}
	public Boolean getOwner() 
	{
		return OwnerState;
	}
	public void setOwner(boolean State) 
	{
		this.OwnerState =State;
	}
	public void setLevel(int Level) 
	{
		this.RightLevel = Level;
	}
	public int getLevel() 
	{
		return this.RightLevel;
	}
    
	
	@Override
	public String toString() 
	{
		StringBuffer s = new StringBuffer();
		s.append("Name:");
		s.append((this.getName() == null ? "null" : this.getName()));
		s.append(",Formid:");
		s.append(this.FormId);
		s.append(",Parendid:");
		s.append(this.parendid);
		s.append(",TerminalType:");
		// Types with no branch of their own, H264_2 and DVR_Sub_robot, print as "Unknown".
		if (Type == TerminalType.None)
		{
			s.append("None");
		}
		else if (Type == TerminalType.Group)
		{
			s.append("Group");
		}
		else if (Type == TerminalType.DVR)
		{
			s.append("DVR");
		}
		else if (Type == TerminalType.H264)
		{
			s.append("H264");
		}
		else if (Type == TerminalType.SIPC)
		{
			s.append("SIPC");
		}
		else if (Type == TerminalType.MJPEG)
		{
			s.append("MJPEG");
		}
		else if (Type == TerminalType.Normal)
		{
			s.append("Normal");
		}
		else
		{
			s.append("Unknown");
		}
		// Device fields are printed only for real devices; None and Group entries show just name,
		// ids and type.
		if (Type != TerminalType.None && Type != TerminalType.Group)
		{
			s.append(",DevId:" + DevId);
			s.append(",SubCount:" + SubCount);
			s.append(",OnlineState:" + OnlineState);
			s.append(",AudioType:");
			if (AudioType != null)
			{
				s.append("" + AudioType);
			}
			else
			{
				s.append("NULL");
			}
			s.append(",OwnerState:" + OwnerState);
		}
		return s.toString();
	}
}
