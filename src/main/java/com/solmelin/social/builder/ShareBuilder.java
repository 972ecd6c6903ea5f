/*
 * A mutable holder for share parameters: the activity, share type, api object, text and image
 * fields, the per-channel enable flags and an optional result listener. Most setters return this
 * for chaining, but setEnableInstagram and setEnableMore return void. build() checks nothing
 * beyond logging a null activity and returns the same instance, so callers read the values back
 * through the getters. toString dumps every field for debug logging.
 */
package com.solmelin.social.builder;

import android.app.Activity;
import android.util.Log;

import com.solmelin.api.Ilovegame;
import com.solmelin.social.manager.ShareType;

public class ShareBuilder {

  private Activity activity;
  private ShareType type;
  private Ilovegame api;
  private String title, message, imageUrl, imagePath, url, description;
  /**
   * All five channel flags start true, so every channel is on unless a caller turns it off.
   */
  private boolean enableFb = true;
  private boolean enableKakao = true;
  private boolean enableNaver = true;
  private boolean enableInstagram = true;
  private boolean enableMore = true;

  private ExternalShareResultListener externalShareResultListener;
  /**
   * Only stored and handed back through the getter; nothing in this class calls onSuccess.
   */
  public interface  ExternalShareResultListener {
    void onSuccess( String rawdata ) ;
  }

    /**
     * Only the activity is set; every other reference stays null until its setter is called.
     */
    public ShareBuilder(Activity _activity) {
    activity = _activity;
  }


    /**
     * Covers only three channels, so Instagram and More keep their default of true.
     */
    public ShareBuilder(Activity _activity, boolean enableFb, boolean enableKakao, boolean enableNaver) {
        activity = _activity;
    this.enableFb = enableFb;
    this.enableKakao = enableKakao;
    this.enableNaver = enableNaver;
  }

    public ShareBuilder setApi(Ilovegame api) {
    this.api = api;
    return this;
  }

    public ShareBuilder setType(ShareType type) {
    this.type = type;
    return this;
  }


    public ShareBuilder setTitle(String title) {
    this.title = title;
    return this;
  }

    public ShareBuilder setMessage(String message) {
    this.message = message;
    return this;
  }

    public ShareBuilder setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
    return this;
  }

    public ShareBuilder setImagePath(String imagePath) {
    this.imagePath = imagePath;
    return this;
  }

    public ShareBuilder setUrl(String url) {
    this.url = url;
    return this;
  }

    public ShareBuilder setDescription(String description) {
    this.description = description;
    return this;
  }

    public Activity getActivity() {
    return activity;
  }

    public ShareType getType() {
    return type;
  }

    public Ilovegame getApi(){
    return api;
  }

    public String getTitle() {
    return title;
  }

    public String getMessage() {
    return message;
  }

    public String getImageUrl() {
    return imageUrl;
  }

    public String getImagePath() {
    return imagePath;
  }

    public String getUrl() {
    return url;
  }

    public String getDescription() {
    return description;
  }

    public boolean isEnableFb() {
    return enableFb;
  }

    public ShareBuilder setEnableFb(boolean enableFb) {
    this.enableFb = enableFb;
    return this;
  }

    public boolean isEnableKakao() {
    return enableKakao;
  }

    public ShareBuilder setEnableKakao(boolean enableKakao) {
    this.enableKakao = enableKakao;
    return this;
  }

    public boolean isEnableNaver() {
    return enableNaver;
  }

    public ShareBuilder setEnableNaver(boolean enableNaver) {
    this.enableNaver = enableNaver;
    return this;
  }

    public boolean isEnableInstagram(){
        return enableInstagram;
    }

    /**
     * Returns void, so it cannot be chained and must be called as a separate statement.
     */
    public void setEnableInstagram(boolean flag){
        enableInstagram = flag;
    }

    public boolean isEnableMore(){
        return enableMore;
    }

    /**
     * Also returns void, unlike most setters, so it must end or stand apart from a chain.
     */
    public void setEnableMore(boolean flag){
        enableMore = flag;
    }


    public ShareBuilder setExternalShareResultListener(ExternalShareResultListener listener) {
    // Logs the listener under the tag "test" each time one is set, including null.
    Log.d( "test" , "listener = " + listener );
    externalShareResultListener = listener;
    return this;
  }

    public ExternalShareResultListener getExternalShareResultListener() {
    return externalShareResultListener;
  }

    public String convertRawdata(){

    return "" ;
  }

  @Override
    public String toString() {

    // Fields that were never set print as "null" through append, except for type.
    StringBuffer msg = new StringBuffer();
    try{
      msg.append( "\n");
      msg.append( "------- ShareBuilder info [START]" ).append( "\n" );

      msg.append( "\t\tenableFb = " ).append( enableFb ).append( "\n" );
      msg.append( "\t\tenableKakao = " ).append( enableKakao ).append( "\n" );
      msg.append( "\t\tenableNaver = " ).append( enableNaver ).append( "\n" );
      msg.append( "\t\tenableInstagram = " ).append( enableInstagram ).append( "\n" );
      msg.append( "\t\tenableMore = " ).append( enableMore ).append( "\n" );

      // If setType was never called, type.getValue() throws a NullPointerException, which the
      // catch below turns into the placeholder text.
      msg.append( "\t\ttype = " ).append( type.getValue() ).append( "\n" );
      msg.append( "\t\ttitle = " ).append( title).append( "\n" );
      msg.append( "\t\tmessage = " ).append( message).append( "\n" );
      msg.append( "\t\tdescription = " ).append( description).append( "\n" );
      msg.append( "\t\timageUrl = " ).append( imageUrl).append( "\n" );
      msg.append( "\t\timagePath = " ).append( imagePath).append( "\n" );
      msg.append( "\t\turl = " ).append( url).append( "\n" );
      msg.append( "\t\texternalShareResultListener = " ).append( externalShareResultListener ).append( "\n" );



      msg.append( "------- ShareBuilder info [END]" );

    }catch ( Exception e ) {
      e.printStackTrace();
      // The placeholder replaces the partial dump instead of returning half-built text.
      return "Exception occurs";
    }

    return msg.toString();
  }

    /**
     * No copy is made, so setters called after build still change what holders of the result see.
     */
    public ShareBuilder build(){
    // A missing activity is only logged, not thrown, so callers must still check getActivity
    // before using it.
    if(activity == null) Log.e("SocialBuilder", "activity is null!");
    return this;
  }
}
