/*
 * Lists the banner sizes by internal value and gives each a recommended pixel width and height,
 * which `AvkoBaner` multiplies by screen density.
 */
package com.torroro.ads;

/**
 * Размер загружаемого рекламного изображения
 */
public enum AdvtSize {
	/*Логотип или Мини-Изображение 320*50 (стандартная баннерная реклама) */
	Small(0),
	/*Медиум Банер Изобрадение 468*60 (стандартная баннерная реклама)*/
	Medium(1),
	
	/*Полноразмерное изобрадение 728*90 (стандартная баннерная реклама)*/
	Big(2),
	
	/*Минимальный размер 210*33 */
	Micro(3);

	private final int mValue;
	
	private AdvtSize(int pValue) {
		mValue = pValue;
	}
	
	/**
	 * Возвращает внутренний код
	 * @return внутренний код
	 */
	public final int getValue() {
		return mValue;
	}

	/**
	 * Возвращает элемент перечисления, соответствующий данному внутреннему коду
	 * @param pValue внутренний код
	 */
	public final static AdvtSize parse(int pValue) {
		// Any value other than 0, 1 or 2 falls through to `Micro`, so out-of-range input never
		// throws.
		return
				pValue == 0 ? Small :
					pValue == 1 ? Medium :
						pValue == 2 ? Big : Micro;
	}
	
	public final int getRecommendedWidth(){
		// The width and height branches mirror `parse`, so `Micro` (value 3) gets 210 by 33.
		return
				mValue == 0 ? 320 :
					mValue == 1 ? 468 :
						mValue == 2 ? 728 : 210; 
	}
	
	public final int getRecommendedHeight(){
		return 
				mValue == 0 ? 50 :
					mValue == 1 ? 60 :
						mValue == 2 ? 90 : 33;
	}
}
