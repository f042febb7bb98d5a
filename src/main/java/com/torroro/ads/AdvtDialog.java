/*
 * Builds a modal dialog with a question, an empty frame for the banner and one button per name,
 * and reports the type of the pressed button to a listener. The frame becomes the shared
 * AdvtModuleParameters.quitLayout, so only the latest dialog holds the banner.
 */
package com.torroro.ads;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Диалог с вопросом и кнопками (например, выход из игры). Пока он открыт, баннер показывается
 * в нём (quitLayout, ChangeLayout3).
 */
public class AdvtDialog {
	private Dialog mDialog;

	public AdvtDialog(String pQuestion, String[] pButtonNames, final AdvtButtonType[] pButtonTypes,
			final IAdvtButtonClickListener pListener) {
		mDialog = new Dialog(AdvtModuleParameters.activity);
		// The back key cannot close the dialog, so it ends only through one of its buttons.
		mDialog.setCancelable(false);

		LinearLayout content = new LinearLayout(AdvtModuleParameters.activity);
		content.setOrientation(LinearLayout.VERTICAL);

		TextView question = new TextView(AdvtModuleParameters.activity);
		question.setText(pQuestion);
		content.addView(question);

		// баннер, оставленный в прошлом диалоге, переходит в этот
		if (AdvtModuleParameters.quitLayout != null)
			AdvtModuleParameters.quitLayout.removeView(AdvtModuleParameters.adsLayout);
		// A view can have only one parent, so adsLayout is detached from the old frame before this
		// field is replaced and the old reference is lost.
		AdvtModuleParameters.quitLayout = new FrameLayout(AdvtModuleParameters.activity);
		content.addView(AdvtModuleParameters.quitLayout);

		LinearLayout buttons = new LinearLayout(AdvtModuleParameters.activity);
		for (int i = 0; i < pButtonNames.length; i++) {
			// Types are matched to names by index, so pButtonTypes must be at least as long as
			// pButtonNames.
			final AdvtButtonType type = pButtonTypes[i];
			Button button = new Button(AdvtModuleParameters.activity);
			button.setText(pButtonNames[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Because the dialog is dismissed first, a listener that opens another dialog
					// finds this one already closed.
					mDialog.dismiss();
					pListener.onButtonClick(type);
				}
			});
			buttons.addView(button);
		}
		content.addView(buttons);

		mDialog.setContentView(content);
	}

	public void show() {
		mDialog.show();
		new ChangeLayout3().execute(0);
	}
}
