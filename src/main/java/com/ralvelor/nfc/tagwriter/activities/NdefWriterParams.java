/*
 * Holds everything one NDEF write needs: the tag wrapper, the message, the counter flag, a new and
 * a current password with an int operation code, and the callback to run when the write finishes.
 * All of these are final and fixed at construction. The mass-writing flag is the exception: it
 * starts false and can only be changed afterwards through setMassWritingFlag.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.nfc.NdefMessage;

import com.ralvelor.nfc.util.TagWrapper;

final class NdefWriterParams {

	private final TagWrapper						tagWrapper;
	private final NdefMessage						msg;
	private final boolean							enableNfcCounter;

	private final String							newPassword;
	private final String							currentPassword;
	/**
	 * Stored and returned unchanged; this class gives the int no meaning of its own.
	 */
	private final int								operationPassword;

	private final WriterActivity.NdefWriterTask.WriteDoneCallback finishCallback;

	private boolean									mIsPartOfMassWriting	= false;

	NdefWriterParams(final TagWrapper tagWrapper, final NdefMessage msg, boolean enableMassWritingSupport, final String newPass, final String currentPass, final int operationPass, final boolean enableNfcCounter,
			final WriterActivity.NdefWriterTask.WriteDoneCallback finishCallback) {
		this.tagWrapper = tagWrapper;
		this.msg = msg;
		this.enableNfcCounter = enableNfcCounter;
		this.finishCallback = finishCallback;
		this.newPassword = newPass;
		this.currentPassword = currentPass;
		this.operationPassword = operationPass;
	}

	/**
	 * Can be called after construction, so a parameter object that was already built can be marked
	 * as part of a series of writes.
	 */
	final void setMassWritingFlag(boolean nfctagId) {
		mIsPartOfMassWriting = nfctagId;
	}

	final boolean isPartOfMassWriting() {
		return mIsPartOfMassWriting;
	}

	final TagWrapper getTagWrapper() {
		return tagWrapper;
	}

	public final NdefMessage getMsg() {
		return msg;
	}

	final boolean getEnableNfcCounter() {
		return enableNfcCounter;
	}

	final String getNewPassword() {
		return newPassword;
	}

	final String getCurrentPassword() {
		return currentPassword;
	}

	final int getOperationPassword() {
		return operationPassword;
	}

	final WriterActivity.NdefWriterTask.WriteDoneCallback getFinishCallback() {
		return finishCallback;
	}
}
