/*
 * Shows a list of NDEF content types and, when one is picked, builds the matching record editor
 * and starts the activity that fills it in: an editor, a Wi-Fi or Bluetooth list, or the system
 * contacts picker once any needed runtime permission is granted. Each list choice forwards the
 * share-mode and backup flags from the starting Intent and picks a request code from them, and
 * onActivityResult routes on that code. When an editor returns in share mode, the record it sends
 * back is converted asynchronously to NDEF, and both the merged and the backup message are parsed
 * and handed to the caller through setResult. In write mode, an OK from the editor or the write
 * screen just closes this screen with that result. The record under edit lives in mRecord, which
 * is saved and restored across recreation so the result handlers can still use it.
 */
package com.ralvelor.nfc.tagwriter.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelor.nfc.ndef.NdefMessageParser;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.AarRecord.AarEditNDEFRecordInfo;
import com.ralvelor.nfc.ndef.record.BusinessCard;
import com.ralvelor.nfc.ndef.record.EditNDEFRecordInfo;
import com.ralvelor.nfc.ndef.record.NDEFTextRecord.TextEditNDEFRecordInfo;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord.UriAndPosterEditNDEFRecordInfo;
import com.ralvelor.nfc.ndef.record.NdefFile;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.activities.createcontent.BluetoothListActivity;
import com.ralvelor.nfc.tagwriter.activities.createcontent.EditTagActivity;
import com.ralvelor.nfc.tagwriter.activities.createcontent.WifiListActivity;
import com.ralvelor.nfc.tagwriter.store.MirrorConfigCache;
import com.ralvelor.nfc.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


public class ChooseContentTypeActivityDynamic extends CustomBaseActivity {

	/**
	 * When true in the starting Intent, the chosen content is returned to the caller as parsed
	 * NDEF messages instead of being sent on to a write screen; every launcher forwards it to the
	 * next activity.
	 */
	public static final String EXTRA_RETURN_INSTEAD_OF_WRITE = "share-mode";
	/**
	 * Read from the starting Intent and forwarded to every launched editor; the contact write path
	 * also passes it to ContactOptionsActivity, and in the converted-message path it selects
	 * WriterActivity with the BACKUP action over WriteParametersActivity.
	 */
	public static final String EXTRA_SHOULD_BACKUP = "should-backup";

	/**
	 * Result extra keys under which share mode hands back the parsed merged message and the parsed
	 * backup (encrypted) message.
	 */
	public static final String EXTRA_PARSED_NDEF_MESSAGE = "parsed-ndef-message";
	public static final String EXTRA_BACKUP_PARSED_NDEF_MESSAGE = "backup-parsed-ndef-message";

	/**
	 * Each editor is started with a write-mode or share-mode code chosen from the share flag, e.g.
	 * REQUEST_EDIT (2) versus REQUEST_EDIT_RETURN (5); onActivityResult tells the modes apart only
	 * by these codes, so the values must stay distinct.
	 */
	public static final int REQUEST_PICK = 1;
	public static final int REQUEST_PICK_RETURN = 4;
	public static final int REQUEST_EDIT = 2;
	public static final int REQUEST_EDIT_RETURN = 5;
	public static final int REQUEST_WRITE = 3;
	public static final int REQUEST_BT_EDIT_RETURN = 12;
	public static final int REQUEST_CHOOSE_FILE = 10;

	/**
	 * Contact codes: PICK_VCARD for write mode, PICK_VCARD_RETURN for share mode, and SHARE_VCARD
	 * for the result of the contact options screen in share mode.
	 */
	public static final int REQUEST_PICK_VCARD = 6;
	public static final int REQUEST_PICK_VCARD_RETURN = 7;
	public static final int REQUEST_SHARE_VCARD = 8;
	public static final int REQUEST_VCARD_EDIT = 9;
	public static final int REQUEST_VCARD_EDIT_WRITE = 15;

	/**
	 * Value 1 equals Activity.RESULT_FIRST_USER, so it differs from RESULT_OK (-1) and
	 * RESULT_CANCELED (0); a write screen returning it is passed up unchanged.
	 */
	public static final int RESULT_QUIT = 1;

	private ArrayAdapter<ContentEntry> mContentAdapter;

	/**
	 * Record under construction; set by onSelectContent and the launchers, replaced by the edited
	 * copy in the share-mode handlers, and kept across recreation through onSaveInstanceState.
	 */
	private EditNDEFRecordInfo mRecord;

	/**
	 * Permission requests report to onRequestPermissionsResult, not onActivityResult, which maps
	 * each of these codes back to the launcher it was blocking.
	 */
	private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 33;
	private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 34;
	private static final int PERMISSIONS_REQUEST_BLUETOOTH = 35;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each request asks for exactly one permission, so only grantResults[0] is checked; an
		// empty array, as after a cancelled dialog, falls to the denied branch.
		switch (requestCode) {
			case PERMISSIONS_REQUEST_READ_CONTACTS:
			case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
			case PERMISSIONS_REQUEST_BLUETOOTH: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults != null && grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// The flags are read again from the starting Intent because the permission
					// callback arrives separately from the tap that asked for it.
					boolean isShareMode = getIntent() != null && getIntent().getBooleanExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, false);
					boolean shouldBackUp = getIntent() != null && getIntent().getBooleanExtra(EXTRA_SHOULD_BACKUP, false);

					// Granting resumes the exact action the user picked, so the list entry need
					// not be tapped again.
					if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {

						launchContactsApp(isShareMode, shouldBackUp);
					} else if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {

						launchWifiListActivity(isShareMode, shouldBackUp);
					} else if (requestCode == PERMISSIONS_REQUEST_BLUETOOTH) {
						launchBluetoothListActivity(isShareMode, shouldBackUp);
					}

				} else {
					//permission was not granted
					if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
						Toast.makeText(this, getString(R.string.str_permission_denied_msg_contacts), Toast.LENGTH_LONG).show();
					} else if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
						Toast.makeText(this, getString(R.string.str_permission_denied_msg_location), Toast.LENGTH_LONG).show();
					} else if (requestCode == PERMISSIONS_REQUEST_BLUETOOTH) {
						Toast.makeText(this, getString(R.string.str_permission_denied_bluetooth), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Declaration order here is not the display order; onResume builds the list order explicitly.
	 */
	public enum ContentType {VCARD, LINK, WIFI, BLUETOOTH_CARRIER, MAIL, TELEPHONE, GEO, AAR, PLAINTEXT, SMS}

	/**
	 * Row model for the content list: the action routed to onSelectContent, plus the drawable and
	 * string resource ids that getView binds.
	 */
	public static class ContentEntry {
		public ContentType actionId;
		public int iconRes;
		public int titleRes;

		public ContentEntry(ContentType actionId, int iconRes, int titleRes) {
			this.actionId = actionId;
			this.iconRes = iconRes;
			this.titleRes = titleRes;
		}
	}

	/**
	 * Dispatches a list tap. Permission-gated types check first and otherwise request the
	 * permission, deferring the launch to onRequestPermissionsResult. The simple URI and text
	 * types set mRecord to a fresh editor-info object and open EditTagActivity through
	 * createIntent.
	 */
	public void onSelectContent(ContentType action) {
		boolean isShareMode = getIntent() != null && getIntent().getBooleanExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, false);
		boolean shouldBackUp = getIntent() != null && getIntent().getBooleanExtra(EXTRA_SHOULD_BACKUP, false);

		switch (action) {

			case VCARD:
				if (ChooseContentTypeActivityDynamic.this.checkSelfPermission(Manifest.permission.READ_CONTACTS)
						== PackageManager.PERMISSION_GRANTED) {

					launchContactsApp(isShareMode, shouldBackUp);
				} else {
					// go ahead and request the permission from the user to access contacts
					ChooseContentTypeActivityDynamic.this.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}
							, PERMISSIONS_REQUEST_READ_CONTACTS);
				}
				break;
			case LINK:
				logDWrite("3: Choose Content Type Activity :Click On Link");
				// Only the link path resets the process-wide MirrorConfigCache before creating its
				// record.
				MirrorConfigCache.INS.resetMirrorConfigCache();
				mRecord = new UriAndPosterEditNDEFRecordInfo(UriAndPosterEditNDEFRecordInfo.UriType.GENERIC);
				createIntent(isShareMode, shouldBackUp);
				break;
			case AAR:
				// Builds the same CREATE intent as createIntent, but inline, with an AAR record
				// that takes this activity as context.
				mRecord = new AarEditNDEFRecordInfo(this);
				Intent intent = new Intent(this, EditTagActivity.class);
				intent.putExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, isShareMode);
				intent.putExtra(EXTRA_SHOULD_BACKUP, shouldBackUp);
				intent.setAction("com.ralvelor.nfc.tagwriter.CREATE");
				intent.putExtra("new_record_info", mRecord);
				startActivityForResult(intent, isShareMode ? REQUEST_EDIT_RETURN : REQUEST_EDIT);
				break;
			case PLAINTEXT:
				mRecord = new TextEditNDEFRecordInfo();
				createIntent(isShareMode, shouldBackUp);
				break;
			case SMS:
				mRecord = new UriAndPosterEditNDEFRecordInfo(UriAndPosterEditNDEFRecordInfo.UriType.SMS);
				createIntent(isShareMode, shouldBackUp);
				break;
			case MAIL:
				mRecord = new UriAndPosterEditNDEFRecordInfo(UriAndPosterEditNDEFRecordInfo.UriType.MAIL);
				createIntent(isShareMode, shouldBackUp);
				break;
			case TELEPHONE:
				mRecord = new UriAndPosterEditNDEFRecordInfo(UriAndPosterEditNDEFRecordInfo.UriType.TELEPHONE);
				createIntent(isShareMode, shouldBackUp);
				break;
			case BLUETOOTH_CARRIER:
				// BLUETOOTH_CONNECT is a runtime permission only from API 31, so older devices
				// open the list directly.
				if (Build.VERSION.SDK_INT < 31) {
					launchBluetoothListActivity(isShareMode, shouldBackUp);
				} else {
					//permission block
					if (ChooseContentTypeActivityDynamic.this.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
							== PackageManager.PERMISSION_GRANTED) {
						launchBluetoothListActivity(isShareMode, shouldBackUp);
					} else {
						// go ahead and request the permission from the user
						ChooseContentTypeActivityDynamic.this.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}
								, PERMISSIONS_REQUEST_BLUETOOTH);
					}
				}
				break;
			case WIFI:

				if (ChooseContentTypeActivityDynamic.this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED) {

					launchWifiListActivity(isShareMode, shouldBackUp);
				} else {
					// go ahead and request the permission from the user
					ChooseContentTypeActivityDynamic.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
							, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
				}
				break;
			case GEO:
				launchLocationGathererActivity(isShareMode, shouldBackUp);
				break;
			// Every current ContentType constant has its own case, so this branch runs only for a
			// constant added later; it drops any previous record.
			default:
				mRecord = null;
		}
	}

	/**
	 * Opens EditTagActivity with the CREATE action and mRecord as "new_record_info", so mRecord
	 * must be set before the call; the share flag picks REQUEST_EDIT_RETURN (5) over REQUEST_EDIT
	 * (2).
	 */
	private void createIntent(boolean isShareMode, boolean shouldBackUp) {

		Intent intent = new Intent(this, EditTagActivity.class);
		intent.putExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, isShareMode);
		intent.putExtra(EXTRA_SHOULD_BACKUP, shouldBackUp);
		intent.setAction("com.ralvelor.nfc.tagwriter.CREATE");
		intent.putExtra("new_record_info", mRecord);
		startActivityForResult(intent, isShareMode ? REQUEST_EDIT_RETURN : REQUEST_EDIT);
	}

	/**
	 * Unlike the editor launchers, this path does not assign mRecord; it forwards mRecord as it
	 * currently stands, and launchBluetoothListActivity does the same.
	 */
	private void launchWifiListActivity(boolean isShareMode, boolean shouldBackUp) {

		Intent intent = new Intent(this, WifiListActivity.class);
		intent.putExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, isShareMode);
		intent.putExtra(EXTRA_SHOULD_BACKUP, shouldBackUp);
		intent.putExtra("new_record_info", mRecord);
		intent.setAction("com.ralvelor.nfc.tagwriter.CREATE");
		startActivityForResult(intent, isShareMode ? REQUEST_EDIT_RETURN : REQUEST_EDIT);
	}

	private void launchLocationGathererActivity(boolean isShareMode, boolean shouldBackUp) {
		// The GEO record is created here rather than in onSelectContent, and it takes this
		// activity as context.
		mRecord = new UriAndPosterEditNDEFRecordInfo(UriAndPosterEditNDEFRecordInfo.UriType.GEO, this);
		Intent intent = new Intent(this, EditTagActivity.class);
		intent.putExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, isShareMode);
		intent.putExtra(EXTRA_SHOULD_BACKUP, shouldBackUp);
		intent.setAction("com.ralvelor.nfc.tagwriter.CREATE");
		intent.putExtra("new_record_info", mRecord);
		startActivityForResult(intent, isShareMode ? REQUEST_EDIT_RETURN : REQUEST_EDIT);
	}

	/**
	 * The contacts picker Intent comes from the vCard record itself. The share flag both goes into
	 * the Intent and selects the request code: write mode uses REQUEST_PICK_VCARD (6), share mode
	 * REQUEST_PICK_VCARD_RETURN (7).
	 */
	private void launchContactsApp(boolean isShareMode, boolean shouldBackUp) {

		mRecord = new BusinessCard.VCardEditNDEFRecordInfo();
		Intent intent = ((BusinessCard.VCardEditNDEFRecordInfo) mRecord).getIntent(isShareMode);
		intent.putExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, isShareMode);
		intent.putExtra(EXTRA_SHOULD_BACKUP, shouldBackUp);

		int requestCode;
		// The request code tells write mode and share mode apart
		if (!isShareMode) requestCode = REQUEST_PICK_VCARD;
		else requestCode = REQUEST_PICK_VCARD_RETURN;

		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException exception) {
			Toast.makeText(getApplicationContext(),
					R.string.no_contacts_activity_available,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void launchBluetoothListActivity(boolean isShareMode, boolean shouldBackUp) {

		Intent intent = new Intent(this, BluetoothListActivity.class);
		intent.putExtra(EXTRA_RETURN_INSTEAD_OF_WRITE, isShareMode);
		intent.putExtra(EXTRA_SHOULD_BACKUP, shouldBackUp);
		intent.putExtra("new_record_info", mRecord);
		intent.setAction("com.ralvelor.nfc.tagwriter.CREATE");

		startActivityForResult(intent, isShareMode ? REQUEST_EDIT_RETURN : REQUEST_EDIT);
	}

	/**
	 * Routes on request code, then on result code. A result with a null data Intent is dropped
	 * entirely, even for REQUEST_WRITE, so the screen stays open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent != null) {
			if (requestCode == ChooseContentTypeActivityDynamic.REQUEST_CHOOSE_FILE
					&& resultCode == Activity.RESULT_OK) {
				// The chosen file arrives as a File stored under the key given by the
				// file_location string resource.
				Bundle bundle = intent.getExtras();
				File file = (File) bundle.get(
						getString(R.string.file_location));
				String path = file.getPath();
				if (Utils.validateData(path)) {
					// A null return shows the incorrect-file toast. Bytes that are not a valid
					// NDEF message make the NdefMessage constructor throw FormatException, which
					// is only logged.
					byte importedNdefMessage[] = NdefFile.importFile(path);
					if (importedNdefMessage != null) {
						try {
							NdefMessage newMsg = new NdefMessage(importedNdefMessage);
							ParsedNdefMessage msgToWrite = NdefMessageParser.parse(newMsg);
							// The same one-element array is sent as both the message to write and
							// its backup.
							ParsedNdefMessage[] msgToWriteArray = new ParsedNdefMessage[1];
							msgToWriteArray[0] = msgToWrite;

							Intent writeFileIntent = new Intent(this,
									WriteParametersActivity.class);
							writeFileIntent
									.putExtra(
											"com.ralvelor.nfc.tagwriter.parsed_ndef_message",
											msgToWriteArray);
							writeFileIntent.putExtra(
									"com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message",
									msgToWriteArray);
							startActivityForResult(writeFileIntent,
									REQUEST_WRITE);
						} catch (FormatException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								this.getResources().getString(R.string.incorrect_ndef_file),
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (requestCode == REQUEST_SHARE_VCARD
					&& resultCode == Activity.RESULT_OK) {
				// Forwards the contact options screen's own result Intent unchanged to this
				// activity's caller.
				setResult(RESULT_OK, intent);
				finish();
			} else if ((requestCode == REQUEST_PICK_VCARD ||
					requestCode == REQUEST_PICK_VCARD_RETURN ||
					requestCode == REQUEST_PICK_RETURN) && resultCode == Activity.RESULT_OK) {
				// Write mode: the contact id is read from the first row of the picked contact URI
				// and handed to ContactOptionsActivity, which is started without a result; this
				// screen then finishes with RESULT_OK at once.
				if (requestCode == REQUEST_PICK_VCARD) {
					Uri contactData = intent.getData();

					// query can return null, for example when the provider cannot be reached; then
					// only an error toast appears and the screen stays open.
					Cursor c = getContentResolver().query(contactData, null, null, null, null);
					if (c != null) {
						c.moveToFirst();
						int contactId = c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID));
						c.close();

						boolean isBackup = false;
						if (getIntent() != null) {
							isBackup = getIntent().getBooleanExtra(EXTRA_SHOULD_BACKUP, false);
						}
						Intent cardIntent = new Intent(getApplicationContext(),
								ContactOptionsActivity.class);
						cardIntent.putExtra("ContactID", contactId);
						cardIntent.putExtra("RequestCode", requestCode);
						cardIntent.putExtra(EXTRA_SHOULD_BACKUP, isBackup);
						startActivity(cardIntent);
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.content_contact_error),
								Toast.LENGTH_SHORT).show();
					}
				} else if (requestCode == REQUEST_PICK_VCARD_RETURN) {
					// Share mode: the contact options screen returns its result as REQUEST_SHARE_VCARD
					Uri contactData = intent.getData();

					Cursor c = getContentResolver().query(contactData, null, null, null, null);
					if (c != null) {
						c.moveToFirst();
						int contactId = c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID));
						c.close();

						Intent cardIntent = new Intent(getApplicationContext(),
								ContactOptionsActivity.class);
						cardIntent.putExtra("ContactID", contactId);
						cardIntent.putExtra("RequestCode", requestCode);
						// Unlike write mode, this waits for the options screen so its result can
						// be forwarded through the REQUEST_SHARE_VCARD branch; no backup flag is
						// passed here.
						startActivityForResult(cardIntent, REQUEST_SHARE_VCARD);
					}
				} else {
					// Reached only for REQUEST_PICK_RETURN. mRecord must still hold the record
					// that started the pick, and the saved-state restore keeps it across
					// recreation.
					mRecord.handleIntentResult(this, intent);

					// The dialog is shown before the async conversion and dismissed in both
					// callbacks; on failure the screen simply stays open.
					final ProgressDialog loadingDialog = ProgressDialog.show(this,
							getResources().getString(R.string.ndef_converting_title),
							getResources().getString(R.string.ndef_converting));

					mRecord.convertToNdefMessageAsync(this, new EditNDEFRecordInfo.NdefConvertCallback() {
						@Override
						public void conversionFailed() {
							loadingDialog.dismiss();
						}

						@Override
						public void createdMessage(NdefMessage mergedNdefMessage, NdefMessage encryptedMessage) {
							loadingDialog.dismiss();
							// Share mode: both messages are parsed and returned, the merged one
							// under EXTRA_PARSED_NDEF_MESSAGE and the encrypted one under
							// EXTRA_BACKUP_PARSED_NDEF_MESSAGE.
							if (requestCode == REQUEST_PICK_RETURN || requestCode == REQUEST_PICK_VCARD_RETURN) {
								Intent resultData = new Intent();
								resultData.putExtra(EXTRA_PARSED_NDEF_MESSAGE, NdefMessageParser
										.parse(mergedNdefMessage));
								resultData.putExtra(EXTRA_BACKUP_PARSED_NDEF_MESSAGE, NdefMessageParser.parse(encryptedMessage));
								setResult(RESULT_OK, resultData);
								finish();
							} else {
								if (mergedNdefMessage != null) {

									int size = mergedNdefMessage.toByteArray().length;
									startNewActivity(encryptedMessage, mergedNdefMessage);
								}
							}
						}

						// The caller passes (encryptedMessage, mergedNdefMessage), so the
						// "parsed_ndef_message" extra carries the parsed merged message and the
						// backup extra carries the parsed encrypted one.
						private void startNewActivity(NdefMessage encryptedNdefMessage, NdefMessage decryptedNdefMessage) {
							ParsedNdefMessage parsedEncryptedNdefMessage =
									NdefMessageParser.parse(decryptedNdefMessage);
							ParsedNdefMessage[] parsedEncryptedMessage =
									new ParsedNdefMessage[]{parsedEncryptedNdefMessage};
							ParsedNdefMessage parsedDecryptedNdefMessage =
									NdefMessageParser.parse(encryptedNdefMessage);
							ParsedNdefMessage[] parsedDecryptedMessage =
									new ParsedNdefMessage[]{parsedDecryptedNdefMessage};
							// With the backup flag, the write goes straight to WriterActivity with
							// the BACKUP action and qr_code set to false; otherwise
							// WriteParametersActivity is opened. Both report back under
							// REQUEST_WRITE.
							if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_SHOULD_BACKUP, false)) {
								Intent editIntent = new Intent(ChooseContentTypeActivityDynamic.this,
										WriterActivity.class);
								editIntent.setAction("com.ralvelor.nfc.tagwriter.BACKUP");
								editIntent.putExtra("com.ralvelor.nfc.tagwriter.qr_code", false);
								editIntent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", parsedEncryptedMessage);
								editIntent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", parsedDecryptedMessage);
								startActivityForResult(editIntent, ChooseContentTypeActivityDynamic.REQUEST_WRITE);
							} else {
								Intent editIntent = new Intent(ChooseContentTypeActivityDynamic.this,
										WriteParametersActivity.class);
								editIntent.putExtra("com.ralvelor.nfc.tagwriter.parsed_ndef_message", parsedEncryptedMessage);
								editIntent.putExtra("com.ralvelor.nfc.tagwriter.backup_parsed_ndef_message", parsedDecryptedMessage);
								startActivityForResult(editIntent, ChooseContentTypeActivityDynamic.REQUEST_WRITE);
							}
						}
					});
				}
			} else if ((requestCode == REQUEST_EDIT ||
					requestCode == REQUEST_PICK) && resultCode == Activity.RESULT_OK) {

				// In write mode the editor has already done the work, so an OK just closes this
				// screen with RESULT_OK.
				setResult(RESULT_OK);
				finish();
			} else if (requestCode == REQUEST_BT_EDIT_RETURN && resultCode == RESULT_OK) {
				// The edited record comes back as a parcelable under "create_tag_result" and
				// replaces mRecord before conversion; this branch and the REQUEST_EDIT_RETURN one
				// behave the same.
				mRecord = (EditNDEFRecordInfo) intent
						.getParcelableExtra("create_tag_result");

				final ProgressDialog loadingDialog = ProgressDialog.show(this,
						getResources().getString(R.string.ndef_converting_title),
						getResources().getString(R.string.ndef_converting));

				mRecord.convertToNdefMessageAsync(this, new EditNDEFRecordInfo.NdefConvertCallback() {
					@Override
					public void conversionFailed() {
						loadingDialog.dismiss();
					}

					@Override
					public void createdMessage(NdefMessage mergedNdefMessage, NdefMessage encryptedMessage) {
						loadingDialog.dismiss();
						Intent resultData = new Intent();
						resultData.putExtra(EXTRA_PARSED_NDEF_MESSAGE, NdefMessageParser
								.parse(mergedNdefMessage));
						resultData.putExtra(EXTRA_BACKUP_PARSED_NDEF_MESSAGE, NdefMessageParser.parse(encryptedMessage));
						setResult(RESULT_OK, resultData);
						finish();
					}
				});
			} else if (requestCode == REQUEST_EDIT_RETURN && resultCode == RESULT_OK) {
				mRecord = (EditNDEFRecordInfo) intent
						.getParcelableExtra("create_tag_result");

				final ProgressDialog loadingDialog = ProgressDialog.show(this,
						getResources().getString(R.string.ndef_converting_title),
						getResources().getString(R.string.ndef_converting));

				mRecord.convertToNdefMessageAsync(this, new EditNDEFRecordInfo.NdefConvertCallback() {
					@Override
					public void conversionFailed() {
						loadingDialog.dismiss();
					}

					@Override
					public void createdMessage(NdefMessage mergedNdefMessage, NdefMessage encryptedMessage) {
						loadingDialog.dismiss();

						Intent resultData = new Intent();
						resultData.putExtra(EXTRA_PARSED_NDEF_MESSAGE, NdefMessageParser
								.parse(mergedNdefMessage));
						resultData.putExtra(EXTRA_BACKUP_PARSED_NDEF_MESSAGE, NdefMessageParser.parse(encryptedMessage));
						setResult(RESULT_OK, resultData);
						finish();
					}
				});
			} else if (requestCode == REQUEST_WRITE) {

				// RESULT_QUIT (1) and RESULT_OK (-1) are passed up and close this screen; any
				// other code, such as RESULT_CANCELED (0), leaves the user on the content list.
				if (resultCode == RESULT_QUIT) {
					setResult(RESULT_QUIT);
					finish();
				} else if (resultCode == Activity.RESULT_OK) {
					setResult(resultCode);
					finish();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_content_type);
		fitSystemWindow(findViewById(R.id.rootView));

		setActionBarTitle(R.string.write_new_dataset);
		setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_dataset_actionbar));
		setActionBarUp(true);
		// mRecord is restored here and again in onRestoreInstanceState; both read the same
		// "mRecord" key, so the second call leaves the same value.
		restoreInstanceState(savedInstanceState);
		setIgnoreNfcEvent(true);
		setDoNfcCheck(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list and its adapter are rebuilt on every resume, and this order is the order shown
		// on screen, with VCARD first and SMS last.
		List<ContentEntry> content = new ArrayList<ContentEntry>();
		content.add(new ContentEntry(ContentType.VCARD, R.drawable.nxp_icon_business_card,
				R.string.content_contact));
		content.add(new ContentEntry(ContentType.LINK, R.drawable.nxp_icon_link,
				R.string.content_link));
		content.add(new ContentEntry(ContentType.WIFI, R.drawable.nxp_icon_wifi_pairing,
				R.string.content_wifi));
		content.add(new ContentEntry(ContentType.BLUETOOTH_CARRIER, R.drawable.nxp_icon_bluetooth,
				R.string.bluetooth_carrier));
		content.add(new ContentEntry(ContentType.MAIL, R.drawable.nxp_icon_mail,
				R.string.uri_type_mail));
		content.add(new ContentEntry(ContentType.TELEPHONE, R.drawable.nxp_icon_telephone_number,
				R.string.uri_type_telephone));
		content.add(new ContentEntry(ContentType.GEO, R.drawable.nxp_icon_geo_location,
				R.string.uri_type_geo));
		content.add(new ContentEntry(ContentType.AAR, R.drawable.nxp_icon_launch_application,
				R.string.content_aar));
		content.add(new ContentEntry(ContentType.PLAINTEXT, R.drawable.nxp_icon_plain_text,
				R.string.content_plain_text));
		content.add(new ContentEntry(ContentType.SMS, R.drawable.nxp_icon_sms,
				R.string.uri_type_sms));

		ListView listView  = findViewById(R.id.content_type_list);
		mContentAdapter = new ArrayAdapter<ContentEntry>(this, R.layout.tag_add_record_list_item,
				content) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ContentEntry entry = getItem(position);
				// Rows are recycled: a view is inflated only when no convertView is offered, and
				// both icon and title are set each time, so a reused row never keeps the previous
				// entry's content.
				if (convertView == null) {
					convertView = LayoutInflater.from(ChooseContentTypeActivityDynamic.this)
							.inflate(R.layout.tag_add_record_list_item, parent, false);
				}

				ImageView image = convertView.findViewById(R.id.image);
				image.setImageResource(entry.iconRes);
				TextView title = convertView.findViewById(R.id.text);
				title.setText(entry.titleRes);
				return convertView;
			}
		};

		listView.setAdapter(mContentAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void  onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The tapped position indexes the adapter built above, so the entry's action maps
				// straight to onSelectContent.
				final ContentEntry entry = mContentAdapter.getItem(position);
				onSelectContent(entry.actionId);
			}
		});
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// putParcelable requires EditNDEFRecordInfo to be Parcelable; a null mRecord is stored as
		// null and restores as null.
		outState.putParcelable("mRecord", mRecord);
		super.onSaveInstanceState(outState);
	}

	private void restoreInstanceState(Bundle state) {
		// There is no saved state on first creation, so mRecord keeps its default null.
		if (state == null) {
			return;
		}
		mRecord = (EditNDEFRecordInfo) state.getParcelable("mRecord");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		restoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Tags log lines with "WriteFlow" so the write path can be filtered in logcat.
	 */
	private static void logDWrite(String text) {
		Log.d("WriteFlow", text);
	}

	private static void logDRead(String text) {
		Log.d("ReadFlow", text);
	}

}
