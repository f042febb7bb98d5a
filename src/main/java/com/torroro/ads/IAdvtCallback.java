/*
 * Single callback signalling that the advt dialog's work has completed.
 */
package com.torroro.ads;

public interface IAdvtCallback {
	void completedAdvtDialogWork();
}
