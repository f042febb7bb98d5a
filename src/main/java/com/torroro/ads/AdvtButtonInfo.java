/*
 * Holds one image of an ad dialog, with its pressed variant and its top-left corner, and scales a
 * set of such images to the current window. scaleForThisWindow takes one factor per axis from the
 * first entry and resizes every bitmap and position in place; AdvtDialogView then draws and
 * hit-tests with these values.
 */
package com.torroro.ads;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Картинка рекламного диалога: фон или кнопка.
 */
public class AdvtButtonInfo {
	/** mButton[0] - обычная картинка, mButton[1] - нажатая */
	public Bitmap[] mButton;
	/** левый верхний угол в координатах фона */
	public int[] mPosition;
	public AdvtButtonType mType;

	public AdvtButtonInfo(Bitmap[] pButton, int[] pPosition, AdvtButtonType pType) {
		mButton = pButton;
		mPosition = pPosition;
		mType = pType;
	}

	public static class BitmapsBuilder {

		/** Картинка из assets размером pWidth x pHeight, null если её нет */
		public static Bitmap createBitmapFromAssets(String pFileName, int pWidth, int pHeight) {
			int[] size = new int[]{pWidth, pHeight};
			Bitmap bitmap = BitmapBuilder.getBitmapFromAssets(AdvtModuleParameters.activity, pFileName, size);
			if (bitmap == null)
				return null;
			// The same requested size is used for both loading and scaling; if the asset is
			// missing, the method returns before scaling.
			return BitmapBuilder.scaleForCurrentDevice(bitmap, size);
		}

		/**
		 * Позиция pPosition (координаты фона 1024x600) в окне с коэффициентами pKx, pKy.
		 * pWidth, pHeight - размер элемента: позиция - его левый верхний угол, от размера она не зависит.
		 */
		public static int[] reposition(int[] pPosition, int pWidth, int pHeight, float pKx, float pKy) {
			// Example: (100, 50) with kx 1.5 and ky 1.25 gives (150, 62), because the cast
			// truncates 62.5.
			return new int[]{(int) (pPosition[0] * pKx), (int) (pPosition[1] * pKy)};
		}

		/** Масштабирует все картинки и позиции под окно; первая картинка - фон */
		public static void scaleForThisWindow(AdvtButtonInfo[] pButtonInfos) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			AdvtModuleParameters.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			Bitmap background = pButtonInfos[0].mButton[0];
			// The factors are computed once, before the loop, because the loop also replaces the
			// background bitmap. On a 2048x1200 display a 1024x600 background gives kx = ky = 2.
			float kx = (float) displayMetrics.widthPixels / background.getWidth();
			float ky = (float) displayMetrics.heightPixels / background.getHeight();

			for (AdvtButtonInfo info : pButtonInfos) {
				// The normal image's size is read before it is replaced, and the pressed image is
				// scaled to the same target, so both end up the same size; with factor 2 a 235x137
				// button becomes 470x274.
				int width = info.mButton[0].getWidth();
				int height = info.mButton[0].getHeight();
				int[] size = new int[]{(int) (width * kx), (int) (height * ky)};
				for (int i = 0; i < info.mButton.length; i++)
					info.mButton[i] = BitmapBuilder.scaleForCurrentDevice(info.mButton[i], size);
				info.mPosition = reposition(info.mPosition, width, height, kx, ky);
			}
		}
	}
}
