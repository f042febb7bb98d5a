/*
 * Single callback reporting which AdvtButtonType the user clicked.
 */
package com.torroro.ads;

public interface IAdvtButtonClickListener {
	void onButtonClick(AdvtButtonType button);
}
