/*
 * Checks that CaptchaResponse keeps its index and turns Base64 PNG text into a drawable of the
 * image's pixel size. It also checks that text which is not an image gives a null drawable, and
 * that CaptchaType.fromName matches names exactly and rejects an unknown one.
 */
package cn.uc.gamesdk.core.view.widget.captcha;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import cn.uc.gamesdk.lib.global.GlobalVars;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptchaResponseTest {

	@Before
	public void setContext() {
		// Set again before every test, so code under test that reads GlobalVars.context finds the
		// Robolectric application.
		GlobalVars.context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void imageBecomesADrawableOfItsSize() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 60x24 bitmap is enough, because only the decoded width and height are checked
		// and never the pixels.
		Bitmap.createBitmap(60, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		CaptchaResponse captcha = new CaptchaResponse(7, Base64.getEncoder().encodeToString(png.toByteArray()));
		assertEquals(7, captcha.getIndex());
		assertEquals(60, captcha.getDrawable().getIntrinsicWidth());
		assertEquals(24, captcha.getDrawable().getIntrinsicHeight());
	}

	@Test
	public void badImageTextAndCaptchaNames() {
		CaptchaResponse captcha = new CaptchaResponse(3, "不是图片!");
		assertEquals(3, captcha.getIndex());
		assertNull(captcha.getDrawable());
		assertSame(CaptchaType.Sogoulogin, CaptchaType.fromName("Sogoulogin"));
		assertThrows(IllegalArgumentException.class, () -> CaptchaType.fromName("login"));
	}
}
