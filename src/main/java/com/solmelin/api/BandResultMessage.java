package com.solmelin.api;

/**
 * Error result of a BandSDKManager call: the code and message the BAND SDK reported.
 */
public class BandResultMessage
{
	private int mCode;
	private String mMessage;
	
	public BandResultMessage(int code, String message)
	{
		mCode		= code;
		mMessage	= message;
	}
	
	public int getCode()
	{
		return mCode;
	}
	
	public String getMessage()
	{
		return mMessage;
	}
}
