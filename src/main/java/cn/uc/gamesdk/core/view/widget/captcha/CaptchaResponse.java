/*
 * Holds one captcha image together with its index, built either from a ready Drawable or by
 * decoding a Base64 string into a BitmapDrawable.
 */
package cn.uc.gamesdk.core.view.widget.captcha;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.base64.Base64;
import cn.uc.gamesdk.lib.util.base64.Base64DecoderException;

import java.io.ByteArrayInputStream;

public class CaptchaResponse {

	private static final String TAG = "CaptchaResponse";
	private int index = -1;
	private Drawable drawable = null;
	/**
	 * 
	 * @param index
	 *            captchaIndex
	 * @param drawable
	 *            图片
	 */
	public CaptchaResponse(int index, Drawable drawable) {
		this.index = index;
		this.drawable = drawable;
	}

	/**
	 * 
	 * @param index
	 *            captchaIndex
	 * @param base64Image
	 *            图片的base64编码
	 */
	public CaptchaResponse(int index, String base64Image) {
		this.index = index;
		try {
			// Decodes the Base64 text to bytes and builds the bitmap with the resources of
			// GlobalVars.context. On a decoding error or any other exception, the error is logged
			// and drawable keeps its initial null, so callers must cope with a null image.
			drawable = new BitmapDrawable(GlobalVars.context.getResources(),
					new ByteArrayInputStream(Base64.decode(base64Image)));
		} catch (Base64DecoderException e) {
			Logger.error(TAG, "getCaptcha", "io", "Base64DecoderException", e,
					63, "core_3.4.15.1");
		} catch (Exception e) {
			Logger.error(TAG, "getCaptcha", "io", "未知异常", e,
					63, "core_3.4.15.1");
		}
	}
	public int getIndex(){
		return index;
	}
	public Drawable getDrawable(){
		return drawable;
	}

}
