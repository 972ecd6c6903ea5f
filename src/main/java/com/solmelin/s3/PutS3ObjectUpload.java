package com.solmelin.s3;

import android.text.TextUtils;
import android.util.Base64;

import com.solmelin.api.Settings;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Uploads a JPEG to S3 with a signed PUT (HmacSHA1 of the request, sent as "AWS key:signature")
 * and makes it publicly readable. An "endpoint" in the aws_s3 settings replaces the AWS address
 * with endpoint/bucket/filename.
 */
public class PutS3ObjectUpload {

	/**
	 * Returns the object's URL on a 2xx answer, otherwise "error : " with the status. Network and
	 * signing failures are thrown to the caller.
	 */
	public static String putS3File(String bucket, String region, String key, String secret, String filename, ByteArrayOutputStream stream) throws Exception {
		String endpoint = Settings.getAwsS3().optString("endpoint");
		String url = TextUtils.isEmpty(endpoint)
				? "https://" + bucket + ".s3." + region + ".amazonaws.com/" + filename
				: endpoint + "/" + bucket + "/" + filename;

		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date());
		String contentType = "image/jpeg";
		String toSign = "PUT\n\n" + contentType + "\n" + date + "\nx-amz-acl:public-read\n/" + bucket + "/" + filename;
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
		String signature = Base64.encodeToString(mac.doFinal(toSign.getBytes("UTF-8")), Base64.NO_WRAP);

		byte[] body = stream.toByteArray();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(body.length);
			conn.setRequestProperty("Content-Type", contentType);
			conn.setRequestProperty("Date", date);
			conn.setRequestProperty("x-amz-acl", "public-read");
			conn.setRequestProperty("Authorization", "AWS " + key + ":" + signature);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			return (code >= 200 && code < 300) ? url : "error : " + code + " " + conn.getResponseMessage();
		} finally {
			conn.disconnect();
		}
	}
}
