/*
 * Tests the share screen that showShare opens: which channel buttons it shows and what clicking
 * Kakao, More and Instagram does. For Kakao, the screenshot is sent with a PUT under the server's
 * /s3/ path, its URL is confirmed at /share/validate, then sent in the KakaoLink and reported to
 * the ShareBuilder listener, and a /posting of type pst0001 follows. Sharing the same file again
 * reuses the first URL without another upload. A file that is no image and a refused upload both
 * show the upload error toast, and the listener gets nothing. Each test calls loggedIn first,
 * because share and screenshot use game.activity.
 */
package com.solmelin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.kakao.kakaolink.KakaoLink;
import com.privalia.SdkHarness;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.server.PlatformServer;
import com.solmelin.social.builder.ShareBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** The share screen, the image upload to S3 and the channels it shares through. */
@RunWith(RobolectricTestRunner.class)
public class ILoveShareActivityTest {

	/**
	 * Tags of the channel buttons; channels scans every hundred from 100 to 500, so a button
	 * tagged 300 would also be found.
	 */
	private static final int FACEBOOK = 100, KAKAO = 200, INSTAGRAM = 400, MORE = 500;

	/**
	 * Static, so it is shared by all tests in the class and sizes keep growing across tests: the
	 * first screenshot is 64 x 48, the next 65 x 48, and so on.
	 */
	private static int screenshots;
	private SdkHarness game;
	/**
	 * Types reported to the share listener; after a Kakao share it holds KAKAO.
	 */
	private final List<String> shared = new ArrayList<String>();

	private void loggedIn(JSONObject initChanges) throws Exception {
		game = SdkHarness.init(initChanges);
		// nanoTime in the user id gives each test a fresh account.
		game.login("share" + System.nanoTime());
	}

	/** A new screenshot; each has its own size, so no two are the same image. */
	private String screenshot(String name) throws Exception {
		File file = new File(game.activity.getCacheDir(), name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(64 + screenshots++, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/** The game shares a screenshot; returns the share screen it opened. */
	private ILoveShareActivity share(String imagePath) {
		// The title and message set here are expected joined by a newline in the Kakao link's text
		// parameter.
		ShareBuilder builder = new ShareBuilder(game.activity).setTitle("Luthiel").setMessage("I reached level 30!").setImagePath(imagePath)
				.setExternalShareResultListener(new ShareBuilder.ExternalShareResultListener() {
					public void onSuccess(String type) { shared.add(type); }
				});
		// Enabling More puts the button with tag 500 on the screen.
		builder.setEnableMore(true);
		GCMIntentService.iloveapi.showShare(game.activity, builder);
		Intent opened = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(ILoveShareActivity.class.getName(), opened.getComponent().getClassName());
		// The screen is built from the same intent showShare started, so it gets the builder's
		// data.
		return Robolectric.buildActivity(ILoveShareActivity.class, opened).setup().get();
	}

	/** The channel buttons shown, by their tags. */
	private static List<Integer> channels(ILoveShareActivity screen) {
		List<Integer> shown = new ArrayList<Integer>();
		for (int tag = 100; tag <= 500; tag += 100)
			if (screen.getWindow().getDecorView().findViewWithTag(tag) != null)
				shown.add(tag);
		return shown;
	}

	private static void click(ILoveShareActivity screen, int channel) {
		screen.getWindow().getDecorView().findViewWithTag(channel).performClick();
	}

	private static List<PlatformServer.Request> received(String path) {
		return SdkHarness.server.received(path);
	}

	private static int uploads() {
		int n = 0;
		// Every PUT the server received is counted as an upload.
		for (PlatformServer.Request r : SdkHarness.server.received())
			n += r.method.equals("PUT") ? 1 : 0;
		return n;
	}

	@Test
	public void screenshotIsUploadedValidatedAndSharedToKakaoThenMore() throws Exception {
		loggedIn(null);
		String image = screenshot("level30");
		ILoveShareActivity screen = share(image);
		assertEquals(java.util.Arrays.asList(FACEBOOK, KAKAO, MORE), channels(screen));

		// Kakao: the screenshot goes up to S3, the server confirms it, and its URL is sent.
		final int validations = received("/share/validate").size(), postings = received("/posting").size();
		click(screen, KAKAO);
		SdkHarness.await(() -> KakaoLink.getLastSentLink() != null && !shared.isEmpty());
		PlatformServer.Request validate = received("/share/validate").get(validations);
		String url = validate.params.get("uri");
		// The validated uri lies under the server's /s3/ path, and the object stored at that key
		// is non-empty.
		assertTrue(url, url.startsWith(SdkHarness.server.baseUrl() + "/s3/luthiel-share/101"));
		assertTrue(SdkHarness.server.s3Object(url.substring((SdkHarness.server.baseUrl() + "/s3/").length())).length > 0);
		Uri link = Uri.parse(KakaoLink.getLastSentLink());
		assertEquals(url, link.getQueryParameter("image"));
		assertEquals("Luthiel\nI reached level 30!", link.getQueryParameter("text"));
		assertEquals("[KAKAO]", shared.toString());
		SdkHarness.await(() -> received("/posting").size() > postings);
		// The Kakao share is followed by a /posting of type pst0001, which arrives asynchronously
		// and is awaited.
		assertEquals("pst0001", received("/posting").get(postings).params.get("type"));

		// More: the system share sheet with the screenshot itself.
		click(screen, MORE);
		// The More action is read after a short settle rather than an await.
		SdkHarness.settle(50);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// More shares the local file URI, not the uploaded URL.
		assertEquals(Uri.fromFile(new File(image)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void theSameScreenshotAgainIsSharedWithoutAnotherUpload() throws Exception {
		loggedIn(null);
		String image = screenshot("boss");
		click(share(image), KAKAO);
		SdkHarness.await(() -> shared.size() == 1);
		String firstLink = KakaoLink.getLastSentLink();
		// Counted after the first share. The second share of the same path must leave both counts
		// unchanged and send the same image URL.
		final int puts = uploads(), validations = received("/share/validate").size();

		click(share(image), KAKAO);
		SdkHarness.await(() -> shared.size() == 2);
		assertEquals(puts, uploads());
		assertEquals(validations, received("/share/validate").size());
		assertEquals(Uri.parse(firstLink).getQueryParameter("image"), Uri.parse(KakaoLink.getLastSentLink()).getQueryParameter("image"));
	}

	@Test
	public void instagramShareGoesToInstagramWhenItHasNoActivityOfTheAskedClass() throws Exception {
		loggedIn(null);
		PackageInfo instagram = new PackageInfo();
		instagram.packageName = "com.instagram.android";
		// Installing a package named com.instagram.android makes the INSTAGRAM button appear.
		shadowOf(game.activity.getPackageManager()).installPackage(instagram);
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
		// ACTION_SEND image intents now resolve to two activities, one of them in the Instagram
		// package. The share that follows is expected to be addressed to that package, with the
		// local file as its stream.
		SdkHarness.resolves(game.activity, send, "com.instagram.android/com.instagram.share.handleractivity.ShareHandlerActivity", "com.example.gallery/com.example.gallery.Send");
		String image = screenshot("story");
		ILoveShareActivity screen = share(image);
		click(screen, INSTAGRAM);
		SdkHarness.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent shared = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.instagram.android", shared.getPackage());
		assertEquals(Uri.fromFile(new File(image)), shared.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aFileThatIsNoImageIsReportedAsAnUploadError() throws Exception {
		loggedIn(null);
		final String uploadError = game.activity.getString(com.solmelin.ilovegamesdk.R.string.ilove_msg_upload_error);
		File notImage = new File(game.activity.getCacheDir(), "notes.png");
		FileOutputStream out = new FileOutputStream(notImage);
		// Text bytes under a .png name, so the file cannot be decoded as an image.
		out.write("level 30 reached".getBytes("UTF-8"));
		out.close();
		final int puts = uploads();
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: such a file decodes to null

		click(share(notImage.getPath()), KAKAO);
		SdkHarness.await(() -> uploadError.equals(ShadowToast.getTextOfLatestToast()));
		// No PUT was made and the listener got nothing; only the toast reports the failure.
		assertEquals(puts, uploads());
		assertTrue(shared.isEmpty());
	}

	@Test
	public void aFailedUploadSharesNothing() throws Exception {
		// The publisher's S3 address is wrong: the upload is refused.
		loggedIn(new JSONObject().put("aws_s3", new JSONObject().put("bucket", "luthiel-share").put("region", "ap-northeast-2")
				.put("key", "STANDINKEY").put("secret", "standin-secret").put("endpoint", "{base}/nos3")));
		final String uploadError = game.activity.getString(com.solmelin.ilovegamesdk.R.string.ilove_msg_upload_error);
		final int validations = received("/share/validate").size(), postings = received("/posting").size();
		// Kept so the test can show that no new Kakao link is sent after the refused upload.
		String lastLink = KakaoLink.getLastSentLink();

		click(share(screenshot("refused")), KAKAO);
		SdkHarness.await(() -> uploadError.equals(ShadowToast.getTextOfLatestToast()));
		// Gives any late validate, link or posting time to appear before the counts are compared.
		SdkHarness.settle(200);
		assertEquals(validations, received("/share/validate").size());
		assertEquals(lastLink, KakaoLink.getLastSentLink());
		assertEquals(postings, received("/posting").size());
		assertTrue(shared.isEmpty());
	}
}
