/*
 * Shows a guide dialog with no title that fills the screen, with an image for the current
 * language, a close button and a checkbox. Closing it stores the opposite of the checkbox state
 * through Config, so checking the box turns the guide's visible flag off.
 */
package kr.co.d2.jdm.shoppingmall.component;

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

public class ShoppingGuideDialog extends Dialog {

	private Activity activity = null;

	/**
	 * The context must be an Activity because it is cast to one here, and a ClassCastException is
	 * thrown otherwise. It is kept for saving the preference and loading the image.
	 */
	public ShoppingGuideDialog(Context context, int theme) {
		super(context, theme);
		this.activity = (Activity) context;
	}

	private Button mCloseButton = null;
	private CheckBox mCheckButton = null;
	private TextView mTextView = null;
	private ImageView mImageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoppingmall_guide_dialog_layout);

		// Views are looked up after setContentView and before the listener and sizing steps,
		// because those steps dereference the fields.
		findViewById();
		eventListener();
		initialize();
	}

	private void findViewById() {
		mCloseButton = (Button) findViewById(R.id.closeButton);
		mCheckButton = (CheckBox) findViewById(R.id.checkButton);
		mTextView = (TextView) findViewById(R.id.checkButtonText);
		mImageView = (ImageView) findViewById(R.id.popupImage);
	}

	private void eventListener() {

		mCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// Tapping the label flips the checkbox, so the text works as part of the checkbox.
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
		// This runs on every dismissal, including the close button. A checked box stores false and
		// an unchecked box stores true.
		Config.setShoppingMallGuideVisible(activity, !mCheckButton.isChecked());
	}

	private void initialize() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		mImageView.setImageDrawable(Util.getCurrentLangDrawable(activity, R.drawable.shop_shopingguide));
	}
}
