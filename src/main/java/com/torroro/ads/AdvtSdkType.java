/*
 * Translates between the ad SDK constants, their internal values and the numeric codes the server
 * sends. `parseByCode` and `getCode` reverse each other for every constant except `Empty`.
 */
package com.torroro.ads;

/**
 * Серверные типы доступных баннерных реклам
 */
public enum AdvtSdkType {
	Empty(-1),
	AdMob(0),
	MMedia(1),
	Avko(2),
	Mojiva(3),
	Smaato(4),
	JumpTap(5),
	InMobi(6),
	AdFonic(7)
	;
	
	/**
	 * Each constant has its own internal value, and `getCode` compares this value against each
	 * constant's value to pick the server code.
	 */
	private final int mValue;
	
	private AdvtSdkType(int pValue) {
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
	 * Возвращает элемент перечисления с указанным кодом
	 * @param pCode пришедший код
	 * @return элемент перечисления с указанным кодом
	 */
	public final static AdvtSdkType parseByCode(int pCode) {
		// Any code other than 1001, 1002 or 1004 to 1009 yields `Empty`, including 1003 and -1;
		// for example, 1004 gives `InMobi`.
		return
				pCode == 1001 ? Avko :
				pCode == 1002 ? AdMob :
				pCode == 1004 ? InMobi :
				pCode == 1005 ? MMedia :
				pCode == 1006 ? Mojiva :
				pCode == 1007 ? Smaato :
				pCode == 1008 ? JumpTap :
				pCode == 1009 ? AdFonic :
				Empty;
	}
	
	/**
	 * Возвращает код, присваиваемый этому элементу Сервером
	 * @return код, присваиваемый этому элементу Сервером
	 */
	public final int getCode() {
		// Only `Empty` reaches the -1 fallback, because every other constant matches one branch.
		return
				mValue == Avko.getValue() ? 1001 :
				mValue == AdMob.getValue() ? 1002 :
				mValue == InMobi.getValue() ? 1004 :
				mValue == MMedia.getValue() ? 1005 :
				mValue == Mojiva.getValue() ? 1006 :
				mValue == Smaato.getValue() ? 1007 :
				mValue == JumpTap.getValue() ? 1008 :
				mValue == AdFonic.getValue() ? 1009 :
				-1;
	}
}
