package com.milavan.oneshot.pro;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

public class OneShotStartPage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// These three ids must exist in R.layout.main, or findViewById returns null and the calls
		// below throw.
		ImageView first = (ImageView) findViewById(R.id.firstImg);
		ImageView second = (ImageView) findViewById(R.id.secondImg);
		ImageView third = (ImageView) findViewById(R.id.thirdImg);
		Log.d("jdoe",
				"getResources().getConfiguration().locale="
						+ getResources().getConfiguration().locale);

		// 한국어 로캘이면 한국어 안내 이미지를 보여준다.
		if (getResources().getConfiguration().locale.toString().equals("ko_KR")) {
			first.setBackgroundResource(R.drawable.add_widget);
			second.setBackgroundResource(R.drawable.select_widget);
			third.setBackgroundResource(R.drawable.widget);
			Log.e("jdoe", "1");
		} else {
			// Only the exact ko_KR locale string matches; plain ko or other regions land here. The
			// third image is shared.
			first.setBackgroundResource(R.drawable.add_widget_eng);
			second.setBackgroundResource(R.drawable.select_widget_eng);
			third.setBackgroundResource(R.drawable.widget);
			Log.e("jdoe", "2");
		}
	}
}
