/*
 * Loads an image file on a background thread, recompresses it as JPEG at a quality the subclass
 * chooses, and produces a URL for it. The URL is either one the subclass already has for those
 * bytes or one returned by an S3 upload that uses the credentials from Settings. The wait cover is
 * shown before the work and removed after it. The result string is a URL on success, "error" on a
 * decode, settings or upload failure, and empty when the file is missing. onPostExecute turns that
 * string into onSuccess or onFail.
 */
package com.solmelin.s3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.solmelin.api.ILoveCommonUtil;
import com.solmelin.api.Ilovegame;
import com.solmelin.api.Settings;
import com.solmelin.ilovegamesdk.R;
import com.solmelin.layout.WaitCoverView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

/**
 * 이미지를 AWS S3에 업로드
 */
public abstract class AsyncS3ImageUploader extends AsyncTask<Void, Void, String> {

    /**
     * Used on the main thread for the toasts in onPostExecute; it is protected, so subclasses can
     * also reach it.
     */
    protected Activity act = null;
    private WaitCoverView wcv = null;
    private String path = null;

    public AsyncS3ImageUploader(Activity act, WaitCoverView wcv, String path) {
        this.act = act;
        this.wcv = wcv;
        this.path = path;
    }

    @Override
    protected void onPreExecute() {
        // A null cover is allowed, in which case the task runs with no blocking overlay.
        if (wcv != null) wcv.show();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        Ilovegame.logDebug("image path : " + path);
        // The empty value stays only when the file does not exist, and onPostExecute reports that
        // case as a wrong path rather than an upload error.
        String result = "";
        File imgFile = new File(path);
        if(imgFile.exists()) {

            // The abstract hooks are called here, so they run on the background thread and must
            // not touch views.
            String filename = getFilename();
            int quality = getQuality();
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            // A file that does not decode as an image fails like an upload error.
            if (bitmap == null) return "error";
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // Bitmap.compress rejects qualities outside 0 to 100, so the value is clamped first;
            // for example, 120 becomes 100 and -5 becomes 0.
            if (quality > 100) quality = 100;
            if (quality < 0) quality = 0;

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);

            //이미 업로드 된 URL이 존재하는지 체크
            String url = getDuplicateUrl(stream);

            // A reused URL is returned as is, but onPostExecute still checks it against the web
            // URL pattern.
            if( !TextUtils.isEmpty( url )){
                Ilovegame.logDebug("already uploaded url");
                //첨부파일이 등록되어 있는 경우, url 반환
                result = url;
            }else{
                try {
                    // Preset so that missing keys or blank values end as "error" rather than as
                    // the empty string that means a wrong path.
                    result = "error";

                    JSONObject jobjS3 = Settings.getAwsS3(); //S3정보
                    Ilovegame.logDebug("getAwsS3 = bucket : " + jobjS3.optString("bucket") + ", region : " + jobjS3.optString("region"));
                    // All four entries must be present and non-empty; otherwise no upload is
                    // attempted.
                    if (jobjS3.has("key") && jobjS3.has("secret") && jobjS3.has("region") && jobjS3.has("bucket")) {
                        String key = jobjS3.optString("key");
                        String secret = jobjS3.optString("secret");
                        String region = jobjS3.optString("region");
                        String bucket = jobjS3.optString("bucket");

                        if( !TextUtils.isEmpty(key)  &&
                                !TextUtils.isEmpty(secret) &&
                                !TextUtils.isEmpty(region) &&
                                !TextUtils.isEmpty(bucket) )
                            result = PutS3ObjectUpload.putS3File(bucket, region, key, secret, filename, stream);
                    }

                } catch (Exception e) {
                    result = "error";
                    e.printStackTrace();
                }
            }
        }else{
            Ilovegame.logDebug("image not found");
        }
        return result;
    }

    protected abstract String getFilename();

    protected abstract int getQuality();

    /**
     * Receives the compressed JPEG bytes; returning null or empty makes the task upload them.
     */
    protected abstract String getDuplicateUrl(ByteArrayOutputStream stream);


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        Ilovegame.logDebug("result : " + result);

        // Removed before branching so the cover is gone whether the upload succeeded or failed.
        if (wcv != null) wcv.remove();

        if (!TextUtils.isEmpty(result)) {
            // Only a full match with Patterns.WEB_URL counts as success, so "error" or any other
            // non-URL text from the upload goes to onFail.
            if (Patterns.WEB_URL.matcher(result).matches()) {
                onSuccess(result);
            }
            else {
                Ilovegame.logDebug("url invalid. result : " + result);
                Toast.makeText(act, ILoveCommonUtil.getStringByRes(act, R.string.ilove_msg_upload_error), Toast.LENGTH_LONG).show();
                onFail();
            }
        }else{
            Toast.makeText(act, ILoveCommonUtil.getStringByRes(act, R.string.ilove_msg_upload_wrong_path), Toast.LENGTH_LONG).show();
            onFail();
        }
    }

    /**
     * Called on the main thread with the matched URL.
     */
    protected abstract void onSuccess(String result);

    protected abstract void onFail();
}
