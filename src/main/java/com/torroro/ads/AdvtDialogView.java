/*
 * Draws an ad dialog from AdvtButtonInfo entries and turns touches into button clicks. The first
 * entry is the background and sets the view's size. Every touch event re-runs the hit test,
 * updates the pressed entry and redraws.
 */
package com.torroro.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Вьюха рекламного диалога: рисует фон и кнопки, нажатая кнопка рисуется второй картинкой.
 * Отпускание пальца над кнопкой передаёт её тип слушателю.
 */
public class AdvtDialogView extends View {
	private AdvtButtonInfo[] mButtonInfos;
	private IAdvtButtonClickListener mListener;
	private AdvtButtonInfo mPressed;

	public AdvtDialogView(AdvtButtonInfo[] pButtonInfos, IAdvtButtonClickListener pListener) {
		super(AdvtModuleParameters.activity);
		mButtonInfos = pButtonInfos;
		mListener = pListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs are ignored: the view is exactly the size of the background bitmap, which
		// is the full screen after scaleForThisWindow.
		Bitmap background = mButtonInfos[0].mButton[0];
		setMeasuredDimension(background.getWidth(), background.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Entries are drawn in array order, so the background comes first and the buttons paint
		// over it.
		for (AdvtButtonInfo info : mButtonInfos) {
			Bitmap bitmap = info.mButton[info == mPressed ? 1 : 0];
			canvas.drawBitmap(bitmap, info.mPosition[0], info.mPosition[1], null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AdvtButtonInfo button = findButton(event.getX(), event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPressed = button;
			break;
		case MotionEvent.ACTION_UP:
			mPressed = null;
			if (button != null)
				mListener.onButtonClick(button.mType);
			break;
		case MotionEvent.ACTION_CANCEL:
			mPressed = null;
			break;
		}
		invalidate();
		// Returning true for ACTION_DOWN lets the view receive the rest of the gesture;
		// ACTION_MOVE changes nothing but still causes a redraw.
		return true;
	}

	/** Кнопка под точкой (x, y), фон кнопкой не считается */
	private AdvtButtonInfo findButton(float x, float y) {
		for (AdvtButtonInfo info : mButtonInfos) {
			if (info.mType == AdvtButtonType.BACKGROUND)
				continue;
			Bitmap bitmap = info.mButton[0];
			// Edges are half-open: a button at (200, 100) sized 470x274 covers x from 200 to 669
			// and y from 100 to 373. Where buttons overlap, the earliest entry wins.
			if (x >= info.mPosition[0] && x < info.mPosition[0] + bitmap.getWidth()
					&& y >= info.mPosition[1] && y < info.mPosition[1] + bitmap.getHeight())
				return info;
		}
		return null;
	}
}
