/*
 * Carries the parameters for a picture upload as an InputTask: the picture path, server host and
 * port, and device id. The constructor sets them and the getters read them back; nothing in this
 * class changes them afterwards.
 */
package lu.ixtevo.pssu.androidclient.task;

import lu.ixtevo.task.InputTask;

public class PictureUploadInputTask extends InputTask
{
	private String picturePath;
	private String host;
	private int port;
	private String deviceId;
	
	public PictureUploadInputTask(String picturePath, String host, int port, String deviceId)
	{
		this.picturePath = picturePath;
		this.host = host;
		this.port = port;
		this.deviceId = deviceId;
	}
	
	/**
	 * @return the path
	 */
	public String getPicturePath()
	{
		return picturePath;
	}
	
	/**
	 * @return the host
	 */
	public String getHost()
	{
		return host;
	}

	/**
	 * @return the port
	 */
	public int getPort()
	{
		return port;
	}
	
	

	/**
	 * @return the deviceId
	 */
	public String getDeviceId()
	{
		return deviceId;
	}
}
