/*
 * Sends POST requests to a game API and turns each reply into a success or error callback on an
 * ILoveResponseHandler. Each Post builds the full URL, writes the current identity and device
 * headers onto one shared AsyncHttpClient, then starts the request on the main thread. A
 * UEHttpResponseHandler gets the reply and passes a parsed JSON body on, or an error object with
 * code -999. The token, server id, advertising id, Kakao values and link key are held per
 * instance, set by setters, and read again on every Post; getHeaders gives the same header set as
 * a map.
 */
package com.solmelin.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.solmelin.api.ILoveResponseHandler;
import com.solmelin.api.Ilovegame;
import com.solmelin.api.Settings;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class HttpClient 
{
	/**
	 * These base URLs are static, so the "tw" branch in the constructor changes them for every
	 * instance made after it, not just the new one.
	 */
	private static String BASE_URL = "https://gameapi.publisher.example";
	private static String DEBUG_BASE_URL = "https://dgameapi.publisher.example";
	/**
	 * TIMEOUT is in seconds; the constructor turns it into 10 * 1000 = 10000 ms for the client,
	 * with up to RETRY_COUNT (3) retries.
	 */
	private static final int TIMEOUT = 10;
	private static final int RETRY_COUNT = 3;
	
	/**
	 * changetoken and serverid start from Settings; the other values start empty and makeHeader
	 * leaves out any header whose value is empty or null.
	 */
	private String  changetoken;
	private String serverid;
	private String advertisingid;
	private String linkkey;
	private String kakaoaccesstoken;
	private String kakaokaheader;
	
	/**
	 * Overwritten by each Post, so it holds only the URL of the most recent request.
	 */
	private String completionURL;
	AsyncHttpClient m_httpClient = null;
	/**
	 * Bound to the main looper so that a Post made from a worker thread can hand its request to
	 * the main thread.
	 */
	private Handler mHttpHandler = new Handler(Looper.getMainLooper());
	
	public HttpClient() 
	{		
		advertisingid = "";
		changetoken = Settings.get_token();
		kakaoaccesstoken = "";
		kakaokaheader = "";

		serverid = Settings.get_serverid();
		linkkey = "";

		// 80 is passed as the port for plain HTTP.
		m_httpClient = new AsyncHttpClient(80);
		m_httpClient.setURLEncodingEnabled(true);
		/* set retry & timeout */
		m_httpClient.setMaxRetriesAndTimeout(RETRY_COUNT, TIMEOUT * 1000);
		
		/* 대만의 경우 */
		if(Settings.get_region().equals("tw"))
		{
			BASE_URL="https://gameapi.partner.example";
			DEBUG_BASE_URL="http://dgameapi.partner.example";
		}
	}
	
	/**
	 * Values come from Settings and the fields at the moment of the call, so a request carries
	 * whatever was set before its Post.
	 */
	private void makeHeader(AsyncHttpClient client) {
		
		client.addHeader("DeviceName",  Settings.get_devicename());
		client.addHeader("DeviceOs",Settings.get_deviceos());
		client.addHeader("Version",Settings.get_version());
		client.addHeader("SdkVersion",Settings.get_sdkversion());
		client.addHeader("Packagename",Settings.get_packagename());
		client.addHeader("VersionCode",Settings.get_version_code()+"");
		client.addHeader("Language",Settings.get_appLanguage());
		client.addHeader("Token", changetoken);
		client.addHeader("ServerId", serverid);
		if (!TextUtils.isEmpty(advertisingid)) 
			client.addHeader("AdvertisingId", advertisingid);
		
		if (!TextUtils.isEmpty(kakaoaccesstoken)) 
			client.addHeader("KakaoAccessToken", kakaoaccesstoken);
		
		if (!TextUtils.isEmpty(kakaokaheader)) 
			client.addHeader("KakaoKAHeader", kakaokaheader);
		
		if (!TextUtils.isEmpty(linkkey)) 
			client.addHeader("Socialauth", linkkey);

		if (!TextUtils.isEmpty(Settings.get_fingerprint()))
			client.addHeader("fingerprint", Settings.get_fingerprint());
		
		client.addHeader("DeviceLanguage",Settings.get_deviceLanguage());
		client.addHeader("DeviceCountry",Settings.get_deviceCountry());
		client.addHeader("DeviceNetworkType",Settings.get_deviceNetworkType());
		client.addHeader("DeviceNetworkCarrier",Settings.get_deviceNetworkCarrier());
		client.addHeader("DeviceDisplaySize",Settings.get_deviceDisplaySize());
		client.addHeader("UseEmul",Settings.get_isEmul());
		client.addHeader("IsRooting",Settings.get_isRooting());
		client.addHeader("Email",Settings.get_email());
		client.addHeader("DeviceUTCOffset",Settings.get_utcOffset());
		client.addHeader("InstallStore",Settings.get_installStore());
		client.addHeader("TotalRamSize",Settings.get_totalRamSize());
		client.addHeader("AvailRamSize",Settings.get_availableRamSize());
		client.addHeader("AvailInternalSize",Settings.get_internalStoreageSize());
		client.addHeader("AvailExternalSize",Settings.get_externalStoreageSize());
		client.addHeader("DeviceType",Settings.get_deviceType());
		client.addHeader("MCC",Settings.get_mcc());
		client.addHeader("MNC",Settings.get_mnc());
		client.addHeader("jwt_token", Settings.get_realtimeToken());

	}

	/**
	 * The headers makeHeader gives a new client, for a page a WebView loads with them. WebView
	 * takes no null values, so those are left out.
	 */
	public static HashMap<String, String> getHeaders() {
		final HashMap<String, String> headers = new HashMap<String, String>();
		// A fresh instance only has the token and server id from Settings; its advertising id,
		// Kakao values and link key are empty, so those headers never appear in this map.
		new HttpClient().makeHeader(new AsyncHttpClient() {
			@Override
			public void addHeader(String header, String value) {
				if (value != null)
					headers.put(header, value);
			}
		});
		return headers;
	}
	
	public void changeToken(String a_strToken) 
	{
		Ilovegame.logDebug("changeToken");
		changetoken = a_strToken;
	}

	public void setAdvertisingId(String a_strAdvertisingId) 
	{
		Ilovegame.logDebug("setAdvertisingId : " + a_strAdvertisingId);
		advertisingid = a_strAdvertisingId;
	}

	public void setKakaoAccessToken(String a_strToken) 
	{
		Ilovegame.logDebug("setKakaoAccessToken");
		kakaoaccesstoken = a_strToken;
	}

	public void setKakaoKAHeader(String a_strKaHeader) 
	{
		Ilovegame.logDebug("setKakaoKAHeader : " + a_strKaHeader);
		kakaokaheader = a_strKaHeader;
	}

	/**
	 * The id is sent as text, e.g. 7 becomes "7".
	 */
	public void setServerId(int a_nServerId) 
	{
		Ilovegame.logDebug("setServerId : " + a_nServerId);
		serverid = a_nServerId+"";
	}

	public void setLinkKey(String a_strLinkKey) 
	{
		Ilovegame.logDebug("setLinkKey");
		linkkey = a_strLinkKey;
	}

	
	/*                                      
	 * 기능 : 전체 API URL 생성
	 */
	private String MakeURL(String _strUrl) 
	{
		// A non-empty Settings.getApiUrl() overrides BASE_URL; e.g. with it empty, "/login"
		// becomes BASE_URL + "/login".
		String BaseURL;
		if(TextUtils.isEmpty(Settings.getApiUrl()))
			BaseURL = BASE_URL;
		else
			BaseURL = Settings.getApiUrl();
		
		return BaseURL + _strUrl;
	}
	

	/*                                      
	 * 기능 : POST 방식 송신
	 * string : _strURI -  path
	 * RequestParams : _params - 요청 파라미터
	 * ILoveResponseHandler : _responseListener - 응답 핸들러
	 */
	public void Post(final String _strURI, final RequestParams _params, final ILoveResponseHandler _responseListener) 
	{
		completionURL = MakeURL(_strURI);
		Ilovegame.logDebug("request - url : " + completionURL);
		
		if (_params != null) 
			Ilovegame.logDebug("request - params : " + _params.toString());
		
		// Headers are written to the shared client before dispatch, so they are already in place
		// when the request starts, on this thread or later on the main thread.
		makeHeader(m_httpClient);

		if (Looper.myLooper() != Looper.getMainLooper()) {
			// if this thread not main thread
			Ilovegame.logDebug("this thread is not main thread");
			// The URL is copied into a local because completionURL can be overwritten by a later
			// Post before the posted Runnable runs.
			final String url = completionURL;
			mHttpHandler.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					// UEHttpResponseHandler is given the path only for logging; the reply goes to
					// _responseListener.
					m_httpClient.post(url, _params, new UEHttpResponseHandler(_strURI, _params, _responseListener));
				}
			});

		} else {
			// if this thread main thread
			Ilovegame.logDebug("this thread is main thread");
			m_httpClient.post(completionURL, _params, new UEHttpResponseHandler(_strURI, _params, _responseListener));
		}
	}
	
	/**
	 * 서브 스레드로 부터 응답을 받는 응답 핸들러
	 */
	public class UEHttpResponseHandler extends AsyncHttpResponseHandler
	{
		private ILoveResponseHandler mListener;
		private String mStrURI;
		
		/**
		 * The params argument is not kept; only the path and the listener are stored.
		 */
		public UEHttpResponseHandler(String _strURI, RequestParams _strParams, ILoveResponseHandler _listener) 
		{
			mListener = _listener;
			mStrURI = _strURI;
		}

		/*
		 * 기능 : 응답 실패 리스너
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) 
		{
			String strResponse = "";
			if(responseBody != null)
				strResponse = new String(responseBody);

			if (error != null)
				Log.e("HttpClient", "Response of [" + mStrURI + "] = " + statusCode + ", " + error.getMessage() + ", " + strResponse);
			else
				Log.e("HttpClient", "Response of [" + mStrURI + "] = " + statusCode + ", " + strResponse);
			
			if (mListener != null) 
			{
				// Every transport failure reaches the listener as code -999, whatever the HTTP
				// status was, with the raw body under "error".
				int nStatusCode = -999;
				JSONObject jsonResponseData = new JSONObject();
				try {
					jsonResponseData.put("result", "-999");
					jsonResponseData.put("error", "response : " + strResponse);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				mListener.SendErrorMessage(nStatusCode, jsonResponseData);
			}
		}

		/*
		 * 기능 : 응답 구분 리스너
		 */
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
		{
			String strResponse = "";
			if(responseBody != null)
				strResponse = new String(responseBody);
			
			Ilovegame.logDebug("[" + statusCode + "] Response of [" + mStrURI + "] = " + strResponse);
			
			if (mListener != null) 
			{
				// A success whose status is not 200, e.g. 204, takes the else branch and is
				// reported as an error.
				if (statusCode == 200) 
				{
					try 
					{
						JSONObject jsonResponseData = new JSONObject(strResponse);
						// getInt throws JSONException if "result" is missing or not a number, as
						// does a body that is not JSON; both go to the catch block as -999 errors.
						int nStatusCode = jsonResponseData.getInt("result");

						// The listener gets the server's own "result" code, e.g. a body
						// {"result":0} gives sendSuccessMessage(0, that object).
						mListener.sendSuccessMessage(nStatusCode, jsonResponseData);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
						Log.e("HttpClient", "response : " + strResponse);
						
						int nStatusCode = -999;
						JSONObject jsonResponseData = new JSONObject();
						try {
							jsonResponseData.put("result", "-999");
							jsonResponseData.put("error", "response : " + strResponse);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						mListener.SendErrorMessage(nStatusCode, jsonResponseData);
					}
				} 
				else 
				{
					// The error object here has the same shape as in onFailure, so listeners
					// handle both paths alike.
					int nStatusCode = -999;
					JSONObject jsonResponseData = new JSONObject();
					try {
						jsonResponseData.put("result", "-999");
						jsonResponseData.put("error", "response : " + strResponse);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					mListener.SendErrorMessage(nStatusCode, jsonResponseData);
				}
			}
		}
	}
}
