/*
 * Declares the SDK operations the app calls: setup and teardown (Check, setLibType, Quit), login
 * to the public center, registration of seven callback kinds, and LAN and WAN versions of video,
 * audio, PTZ, SD card, alarm, network, NAS and AVI recording commands. Many LAN methods address a
 * device by an int hkid or an IP, and WAN methods by a String device id. Most methods return an
 * int whose meaning the implementation defines, while the video-opening calls return a String.
 */
package x1.Studio.Core;

import android.content.Context;

import java.util.List;

/**
 * Android 调用接口
 */
public interface IServiceCall
{
	/**
	 * 释放SDK
	 */
	public int Quit();
	
	/**
	 * 认证
	 */
	public int Check(Context context);
	
	/**
	 * 获取升级地址
	 */
	public String GetUpdateURL();
	
	/**
	 * Unlike most methods here it returns nothing, so the caller gets no result from this call.
	 */
	public void Somatosensory(int status);

	/**
	 * 音量发生变化
	 */
	public void VolumeChanged();
		  
	/**
	 * 设置库类型
	 */
	public int setLibType(int status) ;
    
	/**
	 * 登陆公网中心
	 * @param id ID
	 * @param username 用户名
	 * @param password 密码
	 * @return 整型参数
	 */
	public int Login(String id,String username, String password);
	
	/**
	 * 修改动态密码
	 */
	public int updataPwd(String pwd);
	
	/**
	 * 添加测试IP
	 */
	public int AddTestSrvIP(String ip);
	
	/**
	 * 注册回调
	 */
	public void  registerCallback(IVideoServiceCallback btc);
	/**
	 * Overloads are chosen at compile time by the argument's static type, so an object
	 * implementing several callback interfaces needs a cast to pick one; without it the call is
	 * ambiguous and does not compile.
	 */
	public void  registerCallback(IDeviceListServiceCallback btc);
	public void  registerCallback(IOnlineServiceCallback btc);
	public void  registerCallback(ISdFileCallback aCallback);
	public void  registerCallback(ISetAccessCallback btc);
	public void  registerCallback(ITelephonesCallback btc);
	/**
	 * Takes the Binder callback interface, so either a local Stub subclass or a Proxy from
	 * Stub.asInterface can be passed.
	 */
	public void  registerCallback(ILanServiceCallback btc);
	
	/**
	 * 注销回调
	 */
	public void  unregisterCallback(IVideoServiceCallback btc);
	/**
	 * To remove a callback, pass it through the overload matching its registration; the static
	 * type again picks the method.
	 */
	public void  unregisterCallback(IDeviceListServiceCallback btc);
	public void  unregisterCallback(IOnlineServiceCallback btc);
	public void  unregisterCallback(ISdFileCallback aCallback);
	public void  unregisterCallback(ISetAccessCallback btc);
	public void  unregisterCallback(ITelephonesCallback btc);
	public void  unregisterCallback(ILanServiceCallback btc);	
		
	/**
	 * 请求服务区域
	 */
	public int RegionOnlineServer();

	/**
	 * 请求语音数据
	 * @return 整型参数
	 */
	public int RegionAudioDataServer();

	/**
	 * 请求视频数据
	 * @return 整型参数
	 */
	public int RegionVideoDataServer();

	/**
	 * 请求SD卡数据
	 * @return 整型参数
	 */
	public int ReSdDataServer();
	/**
	 *获取SD卡文件录像信息
	 * @param CamDevId 设备ID
	 * @param channel 通道
	 * @param year 年
	 * @param mouth 月
	 * @return 整型参数
	 */
	public int getWanReadSdData(String CamDevId, int channel, int year, int mouth);
	
	/**
	 *获取FTP上传参数
	 * @param ip  IP
	 * @param port 端口
	 * @param type 连接方式
	 * @param CamDevID ID
	 * @param AppDevID ID手机的ID
	 */
	public int getFTPInfo(String ip,int port,int type,int CamDevID,int AppDevID);
	/**
	 *获取DNS服务器在线信息
	 */
	public List<TerminalGroup> GetOnlineTerminalCache();
	/**
	 *退出时退出LAN信息
	 */
	public int QuitLanNow();
	/**
	 *获取局域网搜索信息
	 */
	public List<TerminalLan> GetLanTerminalCache();
	/**
	 *刷新搜索信息
	 */
	public int RefreshLan();
	/**
	 *登录局域网摄像头
	 */
	public String GetLanInfo(int HKID, String Ip);
	/**
	 * 应答设备是否在线
	 */
	public int GetLanDevInfo(int HKID,String DevID,int UserId);
	/**
	 * 局域网播放视频
	 */
	public String CallLanVideo(int HKID, String Ip,
			int ConnectType, int StreamType);
	
	/**
	 * Like CallLanVideo, but without a StreamType argument.
	 */
	public String CallLanSdVideo(int HKID, String Ip,
			int ConnectType);
	/**
	 * Closing takes a String device id, whereas the LAN video calls open a stream with an int HKID
	 * and an IP.
	 */
	public int CloseVideoLan(String CamDevId);

	/**
	 * 获取局域网报警电话
	 */
	public int getLanAlarmPhone(int hkid, int installaddress);
	/**
	 * 设置局域网报警电话
	 */
	public int setLanAlarmPhone(int hkid, String phones, int  installaddress);
	/**
	 * 局域网播放语音
	 */
	public void CallAudioListenLan(int hkid, String StreamType);
	/**
	 * 局域网关闭语音
	 */
	public int CloseAudioLan();
	/**
	 * 局域网打开对讲
	 */
	public void CallAudioSayLan(int hkid, String StreamType);
	/**
	 * 局域网关闭对讲
	 */
	public int CloseAudioSayLan();
	/**
	 * 局域网控制PTZ
	 */
	public int ControlPTZALan(int HKID, int ServerType, int Action);
	/**
	 * 局域网预置位
	 */
	public int PrepositionLan(int HKID, int ServerType, boolean PreIndex);
	/**
	 * 局域网设置巡航
	 */
	public int CruiseControlLan(int HKID, int ServerType,
			CruiseControlType cct);
	/**
	 * Unlike ControlPTZALan and PrepositionLan, this and DiaphragmLan take no HKID, so the caller
	 * cannot pass a target device through them.
	 */
	public int FocalLan(int speed, int stop, int direction);
	public int DiaphragmLan(int speed, int stop, int direction);
	/**
	 * 局域网设备升级
	 */
	public int LocalDevUpdate(int hkid, int installaddress,String path, int mm);
	/**
	 * 广域网设备升级
	 */
	public int MonDevUpdate(int type, String CamDevId, String path, int mm);
	/**
	 * 更新设备名称
	 */
	public int updataDevName(String id, byte[] name, int deviceName, int len);
	/**
	 * 修改设备访问密码
	 */
	public int SetAccessPwdEX(String DevId, String oldPwd, String pwd,
			int oldPwdLen, int pwdLen);
	/**
	 * 设置访问密码
	 */
	public int SetAccessPwd(String DevId, String Pwd, int type, int Apptype);
	/**
	 * 格式化局域网SD卡
	 */
	public int LocalFromatSdCard(int hkid);
	/**
	 * 获取局域网SD卡文件录像信息
	 */
	public int getLanReadSdData(int hkid, int year, int mouth,int Height);
	
	/**
	 * 局域网视频翻转
	 */
	public int SetLanForVideoReversal(ReversalType height, int FlagImg) ;
	
	/**
	 * 广域网视频翻转
	 */
	public int SetOnlineForVideoReversal(ReversalType height, String DevId) ;
	/**
	 * Takes no arguments, like SetLanIoAlarm further down.
	 */
	public int SetWanIoAlarm();
	/**
	 * 设置局域网视频等级
	 */
	public int SetLanVideoLevel(int hkid, String name, int sex, int age,int height);
	/**
	 * 设置广域网视频等级
	 */
	public int SetWanVideoLevel(int age, String adds,int year, int mouth);
	/**
	 * 关闭视频
	 */
	public int CloseVideo(String ptzLeft, String ptzRight);
	/**
	 * 更新分辨率
	 */
	public int MonUpdateResolution(String age,int level,int status, int mouth);
	/**
	 * 视频采集
	 */
	public int Capture(byte[] age,byte[] name,int level,int status);
	/**
	 * 局域网更新分辨率
	 */
	public int LocalMonUpdateResolution(String id,int status, int level, int mouth,int age);
	/**
	 * 获取WiFi SSID
	 */
	public int GetWifiSsid(int hkid, String mip,int pport);
	/**
	 * 设置局域网IP
	 */
	public int SetLanIp(int hkid, int STATIC, String installaddress);
	/**
	 * 设置WiFi IP
	 */
	public int SetWifiIp(int hkid, int STATIC, int cameraSDState,String m_Cameracode);
	/**
	 * 设置局域网IO报警
	 */
	public int SetLanIoAlarm();
	/**
	 * WAN counterpart of getLanAlarmPhone, addressing the device by String id and channel instead
	 * of hkid and installaddress.
	 */
	public int getWanAlarmPhone(String CamDevId,int ChannelNo);
	/**
	 * Pairs with getWanAlarmPhone above; the same CamDevId and ChannelNo select the entry.
	 */
	public int setWanAlarmPhone(String CamDevId, String PhoneNo,int ChannelNo);
	/**
	 * Six arguments in the order Ip, port, passiveMode, Pwd, Long, UserPermission; getFTPInfo
	 * takes a different set and order.
	 */
	public int setFTPInfo(String Ip, int port,int passiveMode, String Pwd,int Long,int UserPermission);
	/**
	 * Takes only an id and a port, while AddWanDev below also takes a password, name and stream
	 * id.
	 */
	public int AddWanManagerDev(String id, int port);
	/**
	 * 忘记密码
	 */
	public int ForgotPwd(String id, String name, String pwd);
	
	/**
	 * 设置局域网SD卡
	 */
	public int SetLanSdcard(int hkid, String inPwd);
	/**
	 * 删除局域网文件SD卡文件
	 */
	public int LocalDeleteSdFile(int hkid, int Diskid, String Path);
	/**
	 * 局域网系统设置
	 */
	public int SetSysInfo(int hkid, int type, String increaseResistance,int users);
	/**
	 * 设置或注册推送信息
	 */
	public int SetOrRegisterPushInfo(String username, String password, int RegisteStatus,int Permission,int DownLoadPermission);
	
	/**
	 * 获取推送信息
	 */
	public int GetPushInfo(String MsgTag);
	
	/**
	 * 添加硬件
	 */
	public int AddWanDev(String id,String pwd,String name,int CustomStreamID);
	/**
	 * 删除硬件
	 */
	public int DeleteDev(String strCamID,int strMobileCode);
	/**
	 * 获取网络设备信息
	 */
	public int GetWanDevInfo(String strCamID,int Status);
	/**
	 * 设置网络设备信息
	 */
	public int SetWanDevInfo(int age,String adds,String mip,int pport);
	/**
	 * 设置局域网433报警
	 */
	public int setLan433Alarm(int hkid, String status,int ppass);
	
	/**
	 * 获取广域网模式下传过来的邮箱
	 */
	public int GetWanMailAlarm(String deviceId);
	/**
	 * 设置广域网模式下邮箱
	 */
	public int SetWanMailAlarm(String token,String Mail);
	/**
	 * 获取局域网报警邮箱
	 */
	public int GetLocalMailAlarm(int hkid);
	/**
	 * 设置局域网报警邮箱
	 */
	public int SetLocalMailAlarm(int hkid, String token);
	/**
	 * 开启对讲获取语音流
	 */
	public void CallAudioSay(String camdevid, String strAudioSmallPort);
	/**
	 * 关闭对讲
	 */
	public int CloseAudioSay();
	/**
	 * PTZ 指令
	 */
	public int ControlPTZA(String camdevid, int age,int mip);
	/**
	 *巡航方案 漫游 
	 */
	public int CruiseControl(String age,int status, CruiseControlType cct);
	/**
	 *巡航方案 预值位 
	 */
	public int Preposition(String age, int persetNum,boolean cct);
	/**
	 * 远近聚焦
	 */
	public int Focal(String deviceId, int oldPwdLen, int channel);
	/**
	 * 光圈
	 */
	public int Diaphragm(String deviceId, int oldPwdLen, int channel);
	/**
	 * 添加用户相关
	 */
	public int addUser(String key, String id, String Pwd, String Mail); 
	/**
	 * 获取设备列表
	 */
	public int GetDeviceList();
	/**
	 * 删除SD卡文件
	 */
	public int DeleteSdFile(String id, int filePackageInfoList, String filePackageSize);
	/**
	 * 设置广域网报警灵敏度
	 */
	public int WanAlarmSensitivity(String voiceSensitivity, int distanceSensitivity);
	/**
	 * 设置局域网报警灵敏度
	 */
	public int LocalAlarmSensitivity(String voiceSensitivity, int distanceSensitivity,int phoneNum);
	/**
	 * 开启预览
	 */
	public String CallVideo(String CamDevId, String mPlatNo, int ChannmelNo,int StreamFomat);
	/**
	 * 开启语音监听
	 */
	public void CallAudioListen(String CamDevId, String mPlatNo);
	/**
	 * 开启回放
	 */
	public String CallSdVideo(String CamDevId, String mPlatNo, int ChannmelNo);
	/**
	 * 广域网发送数据
	 */
	public int WanSendData(String wanDev, String MsgData,int dataLen);
	/**
	 * 局域网发送数据
	 */
	public int LanSendData(int hkid, String MsgData,int dataLen);
	/**
	 * 局域网发送设备邀请
	 */
	public int doLanSendDevInvite(int hkid, String Ip, int ConnectType, int StreamType);
	
	/**
	* 关闭语音监听
	*/
	public int CloseAudio();
	/**
	 *    局域网初始化
	 */
	public int RegionLanServer();
	/**
	 * 广域网检查码流率
	 */
	public int StartCheckRate(String wanDev);
	/**
	 * Belongs with the AVI recording methods at the end of the interface (setAviRecord,
	 * initAviRecord, pushAviRecordVideo).
	 */
	public int closeAviRecordAudio();
	/**
	 * 获取NAS参数
	 */
	public int GetNasParam(int hkid, int type, String inPwd);

	/**
	 * 设置NAS参数
	 */
	public int SetNasParam(int hkid, int type, int UserId, int status, String inPwd);

	/**
	 * Paired with isAviRecord, which reads back the flag set here.
	 */
	public void setAviRecord(boolean status);
	/**
	 * 是否录制视频
	 */
	public boolean isAviRecord();
	/**
	 * 向设备发送数据
	 */
	public int sendDevData(byte[] age, int camdevid, int IsHearData);

	/**
	 * 启动录像线程
	 */
	public int initAviRecord(int hkid, int width, int height, int fix, int frameRate, String name,String Wcamdevid);
	/**
	 * 设置播放背景
	 */
	public int SetPlayBg(String deviceId, byte[] age, int ni, int pp);
	/**
	 * Returns an int and takes no arguments, like RegionLanServer.
	 */
	public int initIpRate();
	/**
	 * Takes a byte array of frame data and an int isIDR marker; initAviRecord declares the
	 * recording's width, height and frame rate.
	 */
	public int pushAviRecordVideo(byte[] age, int isIDR);	
}
