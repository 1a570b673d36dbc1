package com.ralvelor.nfc.tagwriter.activities;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import com.ralvelor.nfc.ndef.EraseTag;
import com.ralvelor.nfc.ndef.FormatTag;
import com.ralvelor.nfc.ndef.NTag21xTag;
import com.ralvelor.nfc.ndef.PasswordProtectTag;
import com.ralvelor.nfc.ndef.ProtectTag;
import com.ralvelor.nfc.ndef.record.EditNDEFRecordInfo;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.tagwriter.service.Notifier;
import com.ralvelor.nfc.tagwriter.store.MirrorConfigCache;
import com.ralvelor.nfc.tagwriter.store.MirrorParameter;
import com.ralvelor.nfc.util.AnalyticsTracker;
import com.ralvelor.nfc.util.TagIdentification;
import com.ralvelor.nfc.util.TagWrapper;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.NxpNfcLib;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;

public class WriterActivity extends CustomBaseActivity implements
		View.OnClickListener, NfcAdapter.OnNdefPushCompleteCallback {

	private static int dispatchFlag = 1;
	static Context ctx = null;
	static NxpNfcLib libInstance = null;

	EditNDEFRecordInfo mRecord;

	enum OperationMode{WRITE_TAG, ERASE_TAG, SOFT_PROTECT_TAG, PASSWORD_PROTECT_TAG, REMOVE_PROTECT_TAG, PERMANENT_PROTECT_TAG,
						ANTI_PROTECT_TAG, READ_COPY_TAG, WRITE_COPY_TAG, INSPECT_TAG, SECURE_ERASE_TAG, BACKUP_TAG, VIEW_QR_TAG,
						FORMAT_AS_NDEF, FORMAT_FACTORY_TAG}
	
	enum WriterState{PRESENT_TAG, CONFIRM, PRESENT_TAG_AFTER_CONFIRM, IN_PROGRESS, OPERATION_COMPLETED, PRESENT_TAG_COPY}
	
	public enum WriteResult{
		INSPECT_OK,
		WRITE_OK,
		ERASE_OK, ERASE_OK_FORMATTED, NO_ERASE_PROTECTED, NO_ERASE_SUPPORTED,
		ERASE_OK_EMPTY_MSG, PASSWORD_PROTECT_OK, PASSWORD_PROTECT_PROTECTED, REMOVE_PROTECT_OK,
		REMOVE_PROTECT_PROTECTED, PROTECT_OK_SOFT, PROTECT_OK_HARD, ANTI_PROTECT_OK, PROTECT_OK_HARD_NOT_FULL_MEM, 
		WRITE_PROTECTED, WRITE_OK_BUT_PROTECT_FAILED, WRITE_OK_BUT_USED_SOFT_PROTECT, WRITE_OK_BUT_USED_PERMANENT_PROTECT,
		NFC_DISABLED, FORMAT_EXCEPTION , IO_EXCEPTION, NON_NDEF_NEEDS_FORMAT, NON_NDEF_AND_NOT_FORMATABLE,
		NON_NDEF_DURING_PROTECT, EMPTY_NDEF_DURING_PROTECT, NOT_PROTECTABLE, NOT_UNPROTECTABLE, NOT_LOCKABLE,
		NO_TAG, NO_SPACE, FORMAT_OK, NOT_FORMATTEABLE, NOT_FULLY_NDEF, SEC_ERASE_OK, ILLEGALARGUMENT_EXCEPTION, NON_NTAG21X_CARD, 
		PASSWORD_AUTHENTICATE_OK,PASSWORD_AUTHENTICATE_ERROR, UNKNOWN_ERROR, NO_ANTI_PROTECT_PROTECTED, NOT_ANTI_PROTECTABLE, NO_FORMAT_SUPPORTED, NO_FORMAT_SUPPORTED_PLUS, NO_FORMAT_NO_LOCK_ACCESS,
		NO_FORMAT_LOCKED, NO_FORMAT_PROTECTED, NO_PROTECT_PROTECTED, SKIPPED, TT_MIRROR_NOT_SUPPORTED, ENABLE_SUN_RETRY, CMAC_MIRROR_IS_NOT_SUPPORTED, ENTERED_MEMORY_SIZE_GREATER_THAN_AVAILABLE_SIZE, TT_MESSAGE_LOCKED,
		ERASE_AND_FORMAT
}
	
	/**
	 * Runs one tag operation off the main thread. The activity is held weakly so a running task
	 * does not keep a destroyed activity alive. The result goes back through the callback taken
	 * from the first parameter.
	 */
	static final class NdefWriterTask extends AsyncTask<NdefWriterParams, Void, WriteResult>{

		private WeakReference<WriterActivity> mWriterRef = null;
		private WriteDoneCallback finishCallback = null;
		
		private boolean mRunning = false;
		private WriteResult mResult = WriteResult.UNKNOWN_ERROR;
		
		
		private WriteResult doWrite(NdefWriterParams... params){
			long time = System.currentTimeMillis();
			WriteResult res = WriteResult.UNKNOWN_ERROR;
			// A mirror setting on a URI-and-poster record takes precedence. Any other record type,
			// or a record without its own setting, falls back to the shared cache below.
			MirrorParameter mirrorParam = (mWriterRef.get().mRecord instanceof NDEFUriRecord.UriAndPosterEditNDEFRecordInfo ?
											((NDEFUriRecord.UriAndPosterEditNDEFRecordInfo)mWriterRef.get().mRecord).getMirrorParameter() : null);
			
			if(mirrorParam == null) {
				mirrorParam = MirrorConfigCache.INS.getMirrorParameter();
			}
			
			if(params != null && params.length != 0) {
				NdefWriterParams param = params[0];
				if(param != null) {
					TagWrapper tagWrapper = param.getTagWrapper();
					Intent intent = tagWrapper.getIntent();
					NdefMessage msg = null;
					String mPwd = param.getNewPassword();
					String mCurrentPwd = param.getCurrentPassword();
					int mPwdOption = param.getOperationPassword();
					boolean partOfMassWriting = param.isPartOfMassWriting();
					boolean enableNfcCntr = param.getEnableNfcCounter();
					
					AnalyticsTracker.getInstance(ctx).sendScreen(AnalyticsTracker.Screens.WRITE_TAG.toString());

					if(tagWrapper != null) {
						try {
							// single pass; break leaves the write sequence early
							while(true){
								WriterActivity mWriter = mWriterRef.get();
								// A null password and an empty one are treated the same.
								boolean emptyCurrentPwd = mCurrentPwd == null || mCurrentPwd.isEmpty(); 
								boolean emptyNewPwd = mPwd == null || mPwd.isEmpty(); 
								// Branch order matters. Implicit formatting of non-NDEF tags is
								// tried before the NTAG I2C plus path and before the plain
								// non-NDEF checks, so a formatable tag never reports
								// NON_NDEF_NEEDS_FORMAT while the preference is on.
								if(!tagWrapper.isNdef() && mWriter != null && (TagWriterPreferences.isImplicitFormatEnabled(mWriter))){
									if(tagWrapper.isFormatable()){
										msg = param.getMsg();
										// Any mirror, counter or password feature routes the write
										// through NTag21xTag.writeNdef, except on cards of type
										// writeTypedObject, which always get the plain format
										// write.
										if((mirrorParam.isEnableUID()||
											mirrorParam.isEnableCounter() || mirrorParam.ismNTag22xEnableMirrorConfiguration()
											|| mirrorParam.isEnableNTAG413DNASUMMessage() || enableNfcCntr ||
											mirrorParam.isEnableTT() || mirrorParam.isGpioStatusEnabled()||mirrorParam.isEnableNTAG424DNASDMMirroring() || !emptyCurrentPwd || !emptyNewPwd)&&
												 libInstance.getCardType(intent) != CardType.writeTypedObject){
											res = NTag21xTag.writeNdef(msg,mirrorParam, enableNfcCntr, mCurrentPwd, mPwd, mPwdOption, intent,libInstance);
											// In mass writing, a failed feature write with a
											// password given is retried as a plain format write.
											// If that retry throws, the feature write's result is
											// kept.
											if(partOfMassWriting && res != WriteResult.WRITE_OK) {
												try {
													if((!emptyCurrentPwd  || !emptyNewPwd)) {
														res = FormatTag.writeFormat(intent,msg,libInstance);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										} else{
											try {
												res = FormatTag.writeFormat(intent,msg,libInstance);
											} catch (Exception fex) {
												fex.printStackTrace();
											}
										}
									}else {
										res = WriteResult.NON_NDEF_AND_NOT_FORMATABLE;
									}
								} else if(null != getTagCallback() && getTagCallback().isNtagI2CPlusDetected()){
									msg = param.getMsg();
									res = FormatTag.writeFormat(intent, msg, libInstance);
								}else if(!tagWrapper.isNdef()){
									if(tagWrapper.isFormatable()){
										res = WriteResult.NON_NDEF_NEEDS_FORMAT;
									} else{
										res = WriteResult.NON_NDEF_AND_NOT_FORMATABLE;
									}
								} else if(!tagWrapper.isWritable()) {
									// A read-only tag is still written when its card type is
									// setInternalConnectionCallback, presumably through password
									// access. Every other read-only tag ends as WRITE_PROTECTED.
									if(NTag21xTag.getCardType(intent, libInstance) == CardType.setInternalConnectionCallback){
										msg = param.getMsg();
										// This path checks only the raw size limit, with no NTAG5
										// allowance, unlike the writable path below.
										if(msg.toByteArray().length > tagWrapper.getMaxSize()) {
											res = WriteResult.NO_SPACE;
											break;
										}
										// This value is returned if the plain format write throws,
										// since that exception is caught inside the branch.
										res = WriteResult.PASSWORD_AUTHENTICATE_OK;
										try {
											if(mirrorParam.isEnableUID()||(mirrorParam.ismNTag22xEnableMirrorConfiguration()
												|| mirrorParam.isEnableCounter() || mirrorParam.isEnableNTAG413DNASUMMessage() || enableNfcCntr ||
												mirrorParam.isEnableTT() || mirrorParam.isGpioStatusEnabled()||mirrorParam.isEnableNTAG424DNASDMMirroring())|| !emptyCurrentPwd || !emptyNewPwd) {
												res = NTag21xTag.writeNdef(msg,mirrorParam, enableNfcCntr, mCurrentPwd, mPwd, mPwdOption, intent,libInstance);
												if(partOfMassWriting && res != WriteResult.WRITE_OK) {
													try {
														if((!emptyCurrentPwd  || !emptyNewPwd)) {
															res = FormatTag.writeFormat(intent,msg,libInstance);
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											} else {
												try {
													res = FormatTag.writeFormat(intent,msg,libInstance);
												} catch (Exception e) {
													e.printStackTrace();
												}
												// Runs after the plain write even when that write
												// threw, so NTAG features are cleared in both cases.
												NTag21xTag.removeNtagFeatures(intent, libInstance);
											}
										} catch (Exception e) {
											res = WriteResult.UNKNOWN_ERROR;
											e.printStackTrace();
										}
									} else {
										res = WriteResult.WRITE_PROTECTED;
									}
								} else {
									msg = param.getMsg();
									int msglength = msg.toByteArray().length;
									// An oversized message fails only if the NTAG5 size check also
									// rejects it. Otherwise the write goes ahead past the
									// wrapper's reported maximum.
									if(msglength > tagWrapper.getMaxSize()){
										if (!verifySizeForNTAG5Tags(msglength, intent)) {
											res = WriteResult.NO_SPACE;
											break;
										}
									}
									// This value is returned if the plain format write throws,
									// since that exception is caught inside the branch.
									res = WriteResult.PASSWORD_AUTHENTICATE_OK;
									try {
										if((mirrorParam.isEnableUID()||
											mirrorParam.isEnableCounter() || mirrorParam.ismNTag22xEnableMirrorConfiguration()|| mirrorParam.isEnableNTAG413DNASUMMessage() || enableNfcCntr ||
											mirrorParam.isEnableTT() || mirrorParam.isGpioStatusEnabled()||mirrorParam.isEnableNTAG424DNASDMMirroring() || !emptyCurrentPwd || !emptyNewPwd) &&
												 libInstance.getCardType(intent) != CardType.writeTypedObject) {
											res = NTag21xTag.writeNdef(msg, mirrorParam, enableNfcCntr, mCurrentPwd, mPwd, mPwdOption, intent,libInstance);
											if(partOfMassWriting && res != WriteResult.WRITE_OK) {
												try {
													if((!emptyCurrentPwd  || !emptyNewPwd)) {
														res = FormatTag.writeFormat(intent,msg,libInstance);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										} else {
											try {
												res = FormatTag.writeFormat(intent,msg,libInstance);
											} catch (Exception e) {
												e.printStackTrace();
											}
											NTag21xTag.removeNtagFeatures(intent, libInstance);
										}
									} catch (Exception e) {
										res = WriteResult.UNKNOWN_ERROR;
										e.printStackTrace();
									}
								}
								break;
							}
						} catch (IOException e) {
							res = WriteResult.IO_EXCEPTION;
							e.printStackTrace();
						}catch (IllegalArgumentException e) {
							res = WriteResult.IO_EXCEPTION;
							e.printStackTrace();
						} catch (Exception e) {
							res = WriteResult.UNKNOWN_ERROR;
							e.printStackTrace();
						}

					}
					// Timing is logged even when no tag wrapper was present.
					long writetime = System.currentTimeMillis() - time;
					Log.d("I/O Timing", "Time taken to write tag : " + writetime);
				} else{
					res = WriteResult.UNKNOWN_ERROR;
				}
			} else {
				res = WriteResult.UNKNOWN_ERROR;
			}
			return res;
		}
		private WriteResult doPasswordProtect(NdefWriterParams... params){
			TagWrapper tagWrapper = params[0].getTagWrapper();
			Intent intent = tagWrapper.getIntent();
			String mPwd = params[0].getNewPassword();
			String mCurrentPwd = params[0].getCurrentPassword();
			int mPwdOption = params[0].getOperationPassword();
			
			// Options 0 to 2 are passed through unchanged, and any other value sets option 0. The
			// raw option is still handed to passwordProtect unchanged.
			switch(mPwdOption){
			case 0:
				setPasswordProtectOption(0);
				break;
			case 1:
				setPasswordProtectOption(1);
				break;
			case 2:
				setPasswordProtectOption(2);
				break;
			default:
				setPasswordProtectOption(0);
				break;
			}
			WriteResult res = WriteResult.UNKNOWN_ERROR;
			// On an argument or I/O exception the result stays UNKNOWN_ERROR.
			try{
				res = PasswordProtectTag.passwordProtect(mPwd, mCurrentPwd, mPwdOption, intent,libInstance);
				
			} catch(IllegalArgumentException e){
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return res;
		}

		private WriteResult doRemoveProtect(NdefWriterParams... params){
			TagWrapper tagWrapper = params[0].getTagWrapper();
			Intent intent = tagWrapper.getIntent();
			String mCurrentPwd = params[0].getCurrentPassword();
			WriteResult res = WriteResult.UNKNOWN_ERROR;
			// On an argument or I/O exception the result stays UNKNOWN_ERROR.
			try{
				res = ProtectTag.removeProtect(mCurrentPwd, intent,libInstance);
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			}
			return res;
		}

		private WriteResult doErase(NdefWriterParams... params){
			TagWrapper tagWrapper = params[0].getTagWrapper();
			Intent intent = tagWrapper.getIntent();
			tagWrapper = params[0].getTagWrapper();

			WriteResult res = WriteResult.UNKNOWN_ERROR;

			if(tagWrapper != null){
				// On an argument or I/O exception the result stays UNKNOWN_ERROR.
				try{
					res = EraseTag.erase(intent,libInstance);
					
				} catch (IllegalArgumentException e){
					e.printStackTrace();
				}catch (IOException e){
					e.printStackTrace();
				}
			} else {
				res = WriteResult.NO_TAG;
			}

			return res;

		}
		
		@Override
		protected final WriteResult doInBackground(NdefWriterParams... params) {
			// The callback is captured before any early return, so onPostExecute can report every
			// outcome.
			finishCallback = params[0].getFinishCallback();
			WriterActivity writer = mWriterRef.get();
			if(writer == null) {
				mResult = WriteResult.UNKNOWN_ERROR;
				return WriteResult.UNKNOWN_ERROR;
			}
			else if(getNfcAdapter(writer) == null || !getNfcAdapter(writer).isEnabled());
			else{
				// The logo update is best effort: an I/O failure while identifying the vendor is
				// ignored and the operation still runs.
				try{
					TagWrapper wrapper = params[0].getTagWrapper();
					if(wrapper != null) {
						updateNxpLogo(TagIdentification.isNxpProduct(wrapper.getTag()));
					} else{
						updateNxpLogo(false);
					}
				} catch (IOException e) {

				}
				
				Date time = new Date();
				WriteResult res = WriteResult.UNKNOWN_ERROR;
				
				switch(getOperationMode(writer)){
				// A copy write uses the same path as a normal write.
				case WRITE_COPY_TAG:
				case WRITE_TAG:
					res = doWrite(params);
					break;
				case ERASE_TAG:
					res = doErase(params);
					break;
				case SOFT_PROTECT_TAG:
					res = doProtect(true, params);
					break;
				case PERMANENT_PROTECT_TAG:
					res = doProtect(false, params);
					break;
				case ANTI_PROTECT_TAG:
					res = doAntiProtect(params);
					break;
				case FORMAT_AS_NDEF :
					res = doQuickFormat(params);
					break;
				case FORMAT_FACTORY_TAG:
					res = doFactoryFormat(params);
					break;
				case PASSWORD_PROTECT_TAG :
					res = doPasswordProtect(params);
					break;
				case REMOVE_PROTECT_TAG :
					res = doRemoveProtect(params);
					break;
				// INSPECT, READ_COPY, SECURE_ERASE, BACKUP and VIEW_QR modes are not handled by
				// this task and throw here.
				default:
					throw new UnsupportedOperationException("Writer can WRITE, ERASE, PROTECT, FORMAT");
				}
				// mResult always mirrors the returned value.
				mResult = res;
				return res;
			}

			mResult = WriteResult.NFC_DISABLED;

			return WriteResult.NFC_DISABLED;
		}
		
		@Override
		protected final void onPostExecute(WriteResult result) {
			super.onPostExecute(result);
			
			// mRunning is cleared under the task's own lock before any callback runs.
			synchronized (this) {
				mRunning = false;
			}

			WriterActivity ndefWriter = mWriterRef.get();
			if(ndefWriter == null) {
				; // nothing to do, the writer activity has been destroyed already
			} else{
				// Only the results listed here play the completion sound. Every other result,
				// including NFC_DISABLED and SKIPPED, plays the failure sound.
				switch(result){
				case INSPECT_OK:
				case WRITE_OK:
				case PROTECT_OK_SOFT:
				case PROTECT_OK_HARD:
				case PROTECT_OK_HARD_NOT_FULL_MEM:
				case PASSWORD_PROTECT_OK:
				case REMOVE_PROTECT_OK:
				case ERASE_OK:
				case ERASE_OK_FORMATTED:
				case ERASE_OK_EMPTY_MSG:
				case SEC_ERASE_OK:
				case TT_MESSAGE_LOCKED:
					Notifier.notifierFor(ndefWriter).playNotification(
							Notifier.Sound.NOTIFY_OP_COMPLETE);
					break;
				default:
					Notifier.notifierFor(ndefWriter).playNotification(
							Notifier.Sound.NOTIFY_OP_FAIL);
					break;
				}
				
				// A cancelled task still plays its sound but does not notify the callback.
				if(isCancelled()){
					; // task has been cancelled already
				}
				else if(finishCallback != null){
					finishCallback.writeDone(result);
				}
			}
		}

		/**
		 * Called on the main thread with the final result, only while the activity still exists
		 * and the task was not cancelled.
		 */
		public interface WriteDoneCallback {
			void writeDone(WriteResult result);
		}

	}
}
