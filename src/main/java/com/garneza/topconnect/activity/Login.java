/*
 * Shows the login screen and, when the login result held by the SVLoginParam singleton has a
 * nonzero GidType, reveals the GID row and decodes GidData into its image view.
 */
package com.garneza.topconnect.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garneza.topconnect.R;
import com.garneza.topconnect.manager.SVLoginParam;
import com.garneza.topconnect.manager.TopSVParam;

public class Login extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pblogin);

		// 服务器要求验证码时显示GID行
		TopSVParam param = SVLoginParam.getInstance().getTopSVParam();
		if (param.GidType != 0x00) {
			findViewById(R.id.pGID).setVisibility(View.VISIBLE);
			// GidData can be null even when a GID is required; the row is then shown without an
			// image.
			if (param.GidData != null) {
				ImageView imgGid = findViewById(R.id.pImgGID);
				imgGid.setImageBitmap(BitmapFactory.decodeByteArray(
						param.GidData, 0, param.GidData.length));
			}
		}
	}
}
