package melvanix.runtime.sdk.ntrip;

import java.io.Serializable;

/**
 * Settings holder. String fields default to "" and port to 0, so a value is only null if a setter
 * is given null.
 */
public class NTRIPConnection implements Serializable {
	/**
	 * Keep this value unchanged while the field set stays compatible, or instances serialized
	 * earlier will no longer deserialize.
	 */
	private static final long serialVersionUID = -7703739028953549830L;
	private String _ChipName = "";
	private String _Server = "";
	private String _UserName = "";
	/**
	 * Kept as given and serialized along with the other fields.
	 */
	private String _Password = "";
	private String _MountPoint = "";
	private String _RTCMVersion = "";
	/**
	 * Latitude and longitude are held as text, with no parsing or range check.
	 */
	private String _Lat = "";
	private String _Long = "";
	private int _Port = 0;
	private boolean _Visible = false;

	private boolean _SendDefaultGGA = false;

	/**
	 * 设置芯片名称
	 * @param chips 芯片名称
	 */
	public void setChipName(String chips) {
		_ChipName = chips;
	}

	/**
	 * 获取芯片名称
	 */
	public String getChipName() {
		return _ChipName;
	}

	/**
	 * 设置服务名称
	 * @param server 服务名称
	 */
	public void setServer(String server) {
		_Server = server;
	}

	/**
	 * 获取服务名称
	 */
	public String getServer() {
		return _Server;
	}

	/**
	 * 设置用户名
	 * @param userName 用户名 
	 */
	public void setUserName(String userName) {
		_UserName = userName;
	}

	/**
	 * 获取用户名
	 */
	public String getUserName() {
		return _UserName;
	}

	/**
	 * 设置用户密码
	 * @param password 密码
	 */
	public void setPassword(String password) {
		_Password = password;
	}

	/**
	 * 获取用户密码
	 */
	public String getPassword() {
		return _Password;
	}

	/**
	 * 设置纬度
	 * @param Lat 纬度 
	 */
	public void setLat(String Lat) {
		_Lat = Lat;
	}

	/**
	 * 获取纬度
	 */
	public String getLat() {
		return _Lat;
	}

	/**
	 * 设置经度
	 * @param Long 经度
	 */
	public void setLong(String Long) {
		_Long = Long;
	}

	/**
	 * 获取经度
	 */
	public String getLong() {
		return _Long;
	}

	/**
	 * 设置基站点 
	 * @param mountPoint 基站点
	 */
	public void setMountPoint(String mountPoint) {
		_MountPoint = mountPoint;
	}

	/**
	 * 获取基站点 
	 */
	public String getMountPoint() {
		return _MountPoint;
	}

	/**
	 * 设置RTCM版本
	 * @param rtcmVersion RTCM版本
	 */
	public void setRTCMVersion(String rtcmVersion) {
		_RTCMVersion = rtcmVersion;
	}

	/**
	 * RTCM版本 
	 */
	public String getRTCMVersion() {
		return _RTCMVersion;
	}

	/**
	 * 设置是否可见
	 * @param visible 是否可见
	 */
	public void setVisible(boolean visible) {
		_Visible = visible;
	}

	/**
	 * 获取是否可见
	 */
	public boolean getVisible() {
		return _Visible;
	}

	/**
	 * 设置发送GGA数据
	 * @param sendDefaultGGA 发送GGA数据
	 */
	public void setSendDefaultGGA(boolean sendDefaultGGA) {
		_SendDefaultGGA = sendDefaultGGA;
	}

	/**
	 * 获取是否发送GGA数据
	 */
	public boolean getSendDefaultGGA() {
		return _SendDefaultGGA;
	}
	
	/**
	 * 设置端口号
	 * @param value 端口号 
	 */
	public void setPort(int value) {
		_Port = value;
	}

	/**
	 * 获取端口号
	 */
	public int getPort() {
		return _Port;
	}
}
