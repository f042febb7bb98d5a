/*
 * Kinds of ad dialog images; BACKGROUND is drawn but never reported as clicked.
 */
package com.torroro.ads;

/**
 * Типы кнопок рекламных диалогов
 */
public enum AdvtButtonType {
	BACKGROUND,
	OK,
	CANCEL,
	NO,
	NEVERSHOWAGAIN
}
