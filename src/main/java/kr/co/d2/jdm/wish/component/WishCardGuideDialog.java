/*
 * Full-screen guide dialog for wish cards, shown by the wish list screen. Its close button
 * dismisses it, tapping the label text toggles the checkbox, and dismissing saves whether the
 * guide should appear again.
 */
package kr.co.d2.jdm.wish.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.d2.jdm.R;
import com.d2.tripnbuy.library.preferences.Config;
import com.d2.tripnbuy.library.util.Util;

public class WishCardGuideDialog extends Dialog {
	private Activity activity = null;
	private Button mCloseButton = null;
	private CheckBox mCheckButton = null;
	private TextView mTextView = null;
	private ImageView mImageView = null;
	
	public WishCardGuideDialog(Context context, int theme) {
		super(context, theme);

		// The context must be an Activity, or this cast throws; it is kept for the preference
		// write and the image lookup.
		activity = (Activity)context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wishcard_guide_dialog_layout);
		
		// Views must be found before the listeners and initialize use them.
		findViewById();
		eventListener();
		initialize();
	}

	private void findViewById() {
		mCloseButton = (Button)findViewById(R.id.closeButton);
		mCheckButton = (CheckBox)findViewById(R.id.checkButton);
		mTextView = (TextView)findViewById(R.id.checkButtonText);
		mImageView = (ImageView)findViewById(R.id.popupImage);
	}
	
	private void eventListener() {
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		mTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mCheckButton.setChecked(!mCheckButton.isChecked());
			}
		});
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// The saved flag is the inverse of the checkbox: ticked means the guide is not shown next
		// time; unticked leaves it visible.
		Config.setWishCardGuideVisible(activity, !mCheckButton.isChecked());
	}
	
	@SuppressWarnings("deprecation")
	private void initialize() {
		// Stretches the window to fill the screen in both directions.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		
		mImageView.setImageDrawable(Util.getCurrentLangDrawable(activity, R.drawable.img_wishcard_guide));
	}
}
