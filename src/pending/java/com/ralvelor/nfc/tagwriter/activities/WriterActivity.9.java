package com.ralvelor.nfc.tagwriter.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvelor.nfc.dispatch.ForegroundDispatch;
import com.ralvelor.nfc.ndef.CloseConnection;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.util.TagWrapper;
import java.util.ArrayList;

/**
 *
 * Activity responsible for writing NDEF message to tag.
 *
 */
public class WriterActivity extends CustomBaseActivity implements View.OnClickListener, NfcAdapter.OnNdefPushCompleteCallback
{
	private static int INotificationSideChannel = 1;
	private static int cancelAll;

	/**
	 * Modes other than BACKUP_TAG and VIEW_QR_TAG are shown according to the state switched on
	 * below.
	 */
	enum OperationMode
	{
		WRITE_TAG,
		ERASE_TAG,
		SOFT_PROTECT_TAG,
		PASSWORD_PROTECT_TAG,
		REMOVE_PROTECT_TAG,
		PERMANENT_PROTECT_TAG,
		ANTI_PROTECT_TAG,
		READ_COPY_TAG,
		WRITE_COPY_TAG,
		INSPECT_TAG,
		SECURE_ERASE_TAG,
		BACKUP_TAG,
		VIEW_QR_TAG,
		FORMAT_AS_NDEF,
		FORMAT_FACTORY_TAG
	}

	/**
	 * Reassigned each time a present-tag screen is built, so it refers to the latest dialog.
	 */
	Dialog presentTagDialog;
	ArrayList<WriteResult> mNdefWriteResults=new ArrayList<WriteResult>();

	/**
	 *
	 * Handles screen update according to state.
	 *
	 * @param isBeam passed on when sharing the write result
	 */
	private void updateVisibleScreen(final boolean isBeam)
	{
		int remainder = 2 % 2;

		// get handler
		Handler handler = new Handler();

		// post the screen update to the handler
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// With no mode set, no view changes, but the handler is still cleared and
				// access$3800 still runs.
				if (null != access$500(WriterActivity.this))
				{
					// in progress screen
					View tagPresentLayout = findViewById(R.id.write_in_progress_layout);
					// right sign screen
					View tagWriteDoneLayout = findViewById(R.id.write_done_layout);
					// right sign screen for multiple operations
					View tagWriteDoneLayoutMultiWrite = findViewById(R.id.write_multiple_done_layout);
					// right sign results display for copy content
					View tagReadDoneLayout = findViewById(R.id.backup_tag_layout);
					// present copy layout
					View presentTagForCopy = findViewById(R.id.present_tag_for_copy_layout);

					// Both copy layouts are hidden first, so only the branch below that needs one
					// makes it visible again.
					tagReadDoneLayout.setVisibility(View.INVISIBLE);
					presentTagForCopy.setVisibility(View.INVISIBLE);

					// display messages on copy done
					if (OperationMode.BACKUP_TAG.equals(access$500(WriterActivity.this)))
					{
						access$1300(WriterActivity.this);
						tagPresentLayout.setVisibility(View.INVISIBLE);
						tagWriteDoneLayout.setVisibility(View.INVISIBLE);
						tagWriteDoneLayoutMultiWrite.setVisibility(View.INVISIBLE);
						tagReadDoneLayout.setVisibility(View.VISIBLE);

						TextView infoHeaderCopy=(TextView) findViewById(R.id.backed_up_content_info_header);
						infoHeaderCopy.setText(R.string.backed_up_content_header);

						TextView resultDesc=(TextView)findViewById(R.id.backup_tag_result);
						// A missing extra defaults to true, so the result is described as QR code
						// data unless the caller passes false.
						boolean isQrCode = getIntent().getBooleanExtra("com.ralvelor.nfc.tagwriter.qr_code", true);
						if(isQrCode){
							resultDesc.setText(R.string.backup_qr_code_data);
						}
						else
						{
							resultDesc.setText(R.string.backup_data);
						}
						setActionBarTitle(R.string.default_header_text);
						access$1500(WriterActivity.this, access$1400(WriterActivity.this));
						access$1600(WriterActivity.this).setText(getResources().getString(R.string.button_done));
						Button actionButton=access$1700(WriterActivity.this);
						// The colour is ARGB with alpha 0xFF, so the button background is fully
						// opaque.
						actionButton.setBackgroundColor(0xFFF9B500);
					}
					else if (OperationMode.VIEW_QR_TAG.equals(access$500(WriterActivity.this)))
					{
						access$1300(WriterActivity.this);
						tagPresentLayout.setVisibility(View.INVISIBLE);
						tagWriteDoneLayout.setVisibility(View.INVISIBLE);
						tagWriteDoneLayoutMultiWrite.setVisibility(View.INVISIBLE);
						tagReadDoneLayout.setVisibility(View.VISIBLE);

						TextView infoHeaderCopy=(TextView) findViewById(R.id.backed_up_content_info_header);
						infoHeaderCopy.setText(R.string.view_qr_content_header);

						TextView resultDesc=(TextView)findViewById(R.id.backup_tag_result);
						resultDesc.setText(R.string.view_qr_code_data);

						// Only the presence of the extra is checked, not its value. When present,
						// it overrides both texts set on 128 and 131.
						boolean isExternal = getIntent().hasExtra("com.ralvelor.nfc.tagwriter.external");
						if(isExternal){
							infoHeaderCopy.setText(R.string.view_external_header);
							resultDesc.setText(R.string.view_external_data);
						}

						access$1500(WriterActivity.this, access$1400(WriterActivity.this));
						access$1600(WriterActivity.this).setText(getResources().getString(R.string.button_done));
						Button actionButton=access$1700(WriterActivity.this);
						actionButton.setBackgroundResource(R.drawable.btn_olive_green);
						BaseActivity.setBgColor(WriterActivity.this, access$1700(WriterActivity.this), R.color.pantone_390);
					}
					else
					{
						switch (access$900(WriterActivity.this))
						{
							case PRESENT_TAG:
							// Both present-tag states share one path: the action bar is set, then
							// a new present-tag dialog is built.
							case PRESENT_TAG_AFTER_CONFIRM:
							{
								tagPresentLayout.setVisibility(View.INVISIBLE);
								tagWriteDoneLayout.setVisibility(View.INVISIBLE);
								tagWriteDoneLayoutMultiWrite.setVisibility(View.INVISIBLE);
								if (OperationMode.WRITE_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.dashboard_write);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_write));
								}
								else if (OperationMode.WRITE_COPY_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.dashboard_copy);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_write));
								}
								else if (OperationMode.ERASE_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.dashboard_erase_to_factory_default);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_erase_tag));
								}
								else if (OperationMode.SECURE_ERASE_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.dashboard_erase);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_erase_tag));
								}
								else if (OperationMode.SOFT_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.dashboard_protect);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_soft_protect));
								}
								else if (OperationMode.PERMANENT_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.dashboard_protect);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_lock_tag));
								}
								else if (OperationMode.ANTI_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.dashboard_ANTI_PROTECT);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_anti_lock_tag));
								}
								else if (OperationMode.PASSWORD_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.dashboard_password_protect);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_password_protect));
								}
								else if (OperationMode.REMOVE_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.dashboard_remove_protect);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_remove_protect));
								}
								else if (OperationMode.READ_COPY_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.dashboard_copy);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_copy_tag));
								}
								else if (OperationMode.INSPECT_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.dashboard_inspect);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_read_tags));
								}
								else if (OperationMode.FORMAT_AS_NDEF.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.dashboard_erase_and_format_as_NDEF);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_quick_format));
								}
								else if (OperationMode.FORMAT_FACTORY_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.dashboard_format_factory);
									setActionBarIcon(getResources().getDrawable(R.drawable.nxp_icon_factory_default));
								}
								access$1300(WriterActivity.this);

								presentTagDialog=new Dialog(WriterActivity.this);
								presentTagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								presentTagDialog.setContentView(R.layout.present_tag);
								// A failure in show() is logged and the method goes on to fill the
								// dialog's views.
								try{
									presentTagDialog.show();
								}
								catch(Exception e){
									e.printStackTrace();
								}
								TextView titleWrite=(TextView) presentTagDialog.findViewById(R.id.present_tag_intro_text_1);
								TextView titleDesc=(TextView)presentTagDialog.findViewById(R.id.present_tag_intro_text_2);
								LinearLayout present_tag_image_content=(LinearLayout) presentTagDialog.findViewById(R.id.LayoutView);
								ImageView red_tick=(ImageView) presentTagDialog.findViewById(R.id.ImageView01);
								ImageView cross_mark=(ImageView) presentTagDialog.findViewById(R.id.ImageView02);
								LinearLayout writeContentLayout=(LinearLayout)presentTagDialog.findViewById(R.id.present_tag_write_content);

								if (OperationMode.WRITE_TAG.equals(access$500(WriterActivity.this)))
								{
									titleWrite.setText(R.string.intro_text_write);
									titleDesc.setText(R.string.intro_text_write_usage);
									present_tag_image_content.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.VISIBLE);
									access$1800(WriterActivity.this, access$1400(WriterActivity.this));
								}
								else if (OperationMode.WRITE_COPY_TAG.equals(access$500(WriterActivity.this)))
								{
									titleWrite.setText(R.string.intro_text_copy_write);
									titleDesc.setText(R.string.intro_text_copy_write_usage);
									present_tag_image_content.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.VISIBLE);
									access$1800(WriterActivity.this, access$1400(WriterActivity.this));
								}
								else if (OperationMode.ERASE_TAG.equals(access$500(WriterActivity.this)))
								{
									titleWrite.setText(R.string.intro_text_erase);
									titleDesc.setText(R.string.intro_text_erase_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}
								else if (OperationMode.SECURE_ERASE_TAG.equals(access$500(WriterActivity.this)))
								{
									titleWrite.setText(R.string.intro_text_sec_erase);
									titleDesc.setText(R.string.intro_text_sec_erase_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}
								else if (OperationMode.SOFT_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									// The soft, permanent and anti-protect modes pass a warning
									// text to access$1900 before setting the dialog texts.
									access$1900(WriterActivity.this, getResources().getString(R.string.intro_text_soft_protect_warning_text));
									titleWrite.setText(R.string.intro_text_soft_protect);
									titleDesc.setText(R.string.intro_text_soft_protect_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}
								else if (OperationMode.PASSWORD_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									titleWrite.setText(R.string.intro_text_password_protect);
									titleDesc.setText(R.string.intro_text_password_protect_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}
								else if (OperationMode.REMOVE_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									titleWrite.setText(R.string.intro_text_remove_protect);
									titleDesc.setText(R.string.intro_text_remove_protect_usage);
									red_tick.setVisibility(View.VISIBLE);
								}
								else if (OperationMode.PERMANENT_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									access$1900(WriterActivity.this, getResources().getString(R.string.intro_text_warning_lock_warning_text));
									titleWrite.setText(R.string.intro_text_permanent_protect);
									titleDesc.setText(R.string.intro_text_permanent_protect_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}
								else if (OperationMode.ANTI_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									access$1900(WriterActivity.this, getResources().getString(R.string.intro_text_warning_lock_prevention_warning_text));
									titleWrite.setText(R.string.intro_text_ANTI_PROTECT);
									titleDesc.setText(R.string.intro_text_ANTI_PROTECT_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
									try{
										presentTagDialog.findViewById(R.id.pwd_checkbox_lyt).setVisibility(View.VISIBLE);
										final CheckBox cbPwd=(CheckBox) presentTagDialog.findViewById(R.id.checkbox_password_lockprev);
										final EditText tvPwd=(EditText)presentTagDialog.findViewById(R.id.edittext_password_lockprev);
										// Only a non-null, non-empty value prefills the password
										// field and checks the box. This is the value stored on
										// 373 during CONFIRM.
										if(access$2000(WriterActivity.this)!=null && access$2000(WriterActivity.this).length()>0){
											tvPwd.setVisibility(View.VISIBLE);
											tvPwd.setText(access$2000(WriterActivity.this));
											cbPwd.setChecked(true);
										}
										// The checkbox only toggles the field's visibility. Hiding
										// the field does not clear its text.
										cbPwd.setOnClickListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												if(cbPwd.isChecked()){
													tvPwd.setVisibility(View.VISIBLE);
												}
												else{
													tvPwd.setVisibility(View.GONE);
												}
											}
										});
									}
									catch(Exception e){
										e.printStackTrace();
									}
								}
								else if (OperationMode.READ_COPY_TAG.equals(access$500(WriterActivity.this)))
								{
									titleWrite.setText(R.string.intro_text_copy_read);
									titleDesc.setText(R.string.intro_text_copy_read_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}
								else if (OperationMode.INSPECT_TAG.equals(access$500(WriterActivity.this)))
								{
									titleWrite.setText(getResources().getString(R.string.intro_text_read));
									titleDesc.setText(R.string.intro_text_read_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}
								else if (OperationMode.FORMAT_AS_NDEF.equals(access$500(WriterActivity.this)))
								{
									titleWrite.setText(R.string.intro_text_ndef_format);
									titleDesc.setText(R.string.intro_text_format_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}
								else if (OperationMode.FORMAT_FACTORY_TAG.equals(access$500(WriterActivity.this)))
								{
									titleWrite.setText(R.string.intro_text_format_factory);
									titleDesc.setText(R.string.intro_text_format_usage);
									red_tick.setVisibility(View.VISIBLE);
									writeContentLayout.setVisibility(View.GONE);
								}

								// Cancelling the present-tag dialog closes the activity instead of
								// leaving an empty screen.
								presentTagDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
								{
									@Override
									public void onCancel(DialogInterface dialog)
									{
										closeActivity();
									}
								});
								break;
							}
							case CONFIRM:
								if (OperationMode.ANTI_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									// For ANTI_PROTECT_TAG the value from access$2100 is kept
									// through access$2002, and 308 reads it back on the next
									// present-tag pass.
									access$2002(WriterActivity.this, access$2100(WriterActivity.this));
								}
								access$1300(WriterActivity.this);
								tagPresentLayout.setVisibility(View.INVISIBLE);
								tagWriteDoneLayout.setVisibility(View.INVISIBLE);
								tagWriteDoneLayoutMultiWrite.setVisibility(View.INVISIBLE);
								tagReadDoneLayout.setVisibility(View.INVISIBLE);
								break;
							// READ_COPY_TAG has no branch here, so its title and progress texts
							// keep their earlier values. FORMAT_AS_NDEF and FORMAT_FACTORY_TAG
							// share one title.
							case IN_PROGRESS:
							{
								access$1300(WriterActivity.this);
								tagPresentLayout.setVisibility(View.VISIBLE);
								tagWriteDoneLayout.setVisibility(View.INVISIBLE);
								tagWriteDoneLayoutMultiWrite.setVisibility(View.INVISIBLE);
								if (OperationMode.WRITE_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.ndef_writer_writing_title);
								}
								else if (OperationMode.ERASE_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.ndef_writer_erasing_title);
								}
								else if (OperationMode.SECURE_ERASE_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.ndef_writer_sec_erasing_title);
								}
								else if (OperationMode.SOFT_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.ndef_writer_soft_protecting_title);
								}
								else if (OperationMode.PASSWORD_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.ndef_writer_password_protecting_title);
								}
								else if (OperationMode.REMOVE_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.ndef_writer_removing_protect_title);
								}
								else if (OperationMode.PERMANENT_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.ndef_writer_permanent_protecting_title);
								}
								else if (OperationMode.ANTI_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.ndef_writer_ANTI_PROTECTing_title);
								}
								else if (OperationMode.WRITE_COPY_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.ndef_writer_copying_title);
								}
								else if (OperationMode.INSPECT_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.ndef_writer_inspecting_title);
								}
								else if (OperationMode.FORMAT_AS_NDEF.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.ndef_writer_present_tag_for_formatting_factory_title);
								}
								else if (OperationMode.FORMAT_FACTORY_TAG.equals(access$500(WriterActivity.this)))
								{
									setActionBarTitle(R.string.ndef_writer_present_tag_for_formatting_factory_title);
								}

								// updating in progress text
								TextView tvWriteInProgress = (TextView) findViewById(R.id.write_in_progress_1);
								TextView tvWriteInProgress2 = (TextView) findViewById(R.id.write_in_progress_2);
								if (OperationMode.WRITE_TAG.equals(access$500(WriterActivity.this)))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_writing_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_writing_in_progress_2);
								}
								else if (OperationMode.WRITE_COPY_TAG.equals(access$500(WriterActivity.this)))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_copying_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_copying_in_progress_2);
								}
								else if (OperationMode.ERASE_TAG.equals(access$500(WriterActivity.this)))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_erasing_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_erasing_in_progress_2);
								}
								else if (OperationMode.SECURE_ERASE_TAG.equals(access$500(WriterActivity.this)))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_sec_erasing_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_sec_erasing_in_progress_2);
								}
								else if (OperationMode.SOFT_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_soft_protecting_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_soft_protecting_in_progress_2);
								}
								else if (OperationMode.PASSWORD_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_password_protecting_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_password_protecting_in_progress_2);
								}
								else if (OperationMode.REMOVE_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_removing_protection_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_removing_protection_in_progress_2);
								}
								else if (OperationMode.PERMANENT_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_permanent_protecting_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_permanent_protecting_in_progress_2);
								}
								else if (OperationMode.ANTI_PROTECT_TAG.equals(access$500(WriterActivity.this)))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_permanent_protecting_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_permanent_protecting_in_progress_2);
								}
								else if (OperationMode.FORMAT_AS_NDEF.equals(access$500(WriterActivity.this)))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_ndef_formatting_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_ndef_formatting_in_progress_2);
								}
								else if (OperationMode.FORMAT_FACTORY_TAG.equals(access$500(WriterActivity.this)))
								{
									tvWriteInProgress.setText(R.string.ndef_writer_factory_formatting_in_progress_1);
									tvWriteInProgress2.setText(R.string.ndef_writer_factory_formatting_in_progress_2);
								}
								break;
							}
							case PRESENT_TAG_COPY:
							{
								access$1300(WriterActivity.this);
								tagPresentLayout.setVisibility(View.INVISIBLE);
								tagWriteDoneLayout.setVisibility(View.INVISIBLE);
								tagWriteDoneLayoutMultiWrite.setVisibility(View.INVISIBLE);
								tagReadDoneLayout.setVisibility(View.INVISIBLE);
								presentTagForCopy.setVisibility(View.VISIBLE);
								// The last seen tag's messages become the current messages through
								// access$1402 before they are passed to access$2200.
								ParsedNdefMessage[] messagesInScanCopy = AppStore.get().getLastSeenTagMessages();
								access$1402(WriterActivity.this, messagesInScanCopy);
								access$2200(WriterActivity.this, messagesInScanCopy);
								break;
							}
							case OPERATION_COMPLETED:
							{
								access$1300(WriterActivity.this);
								tagPresentLayout.setVisibility(View.INVISIBLE);
								tagWriteDoneLayout.setVisibility(View.VISIBLE);
								tagWriteDoneLayoutMultiWrite.setVisibility(View.INVISIBLE);
								// The repeat flag is taken from access$2500 only when access$2300
								// is false. Otherwise the earlier value of access$2400 stands.
								if (false == access$2300(WriterActivity.this))
								{
									access$2402(WriterActivity.this, access$2500(WriterActivity.this));
								}


								LinearLayout tapToRepeat=(LinearLayout) findViewById(R.id.tap_to_repeat_operation);
								if (access$2400(WriterActivity.this))
								{
									tapToRepeat.setVisibility(View.VISIBLE);
									TextView titleText=(TextView) findViewById(R.id.present_tag_small_intro_text);
									ImageView red_tick=(ImageView) findViewById(R.id.ImageView01);
									LinearLayout present_tag_image_content=(LinearLayout) findViewById(R.id.LayoutView);
									ImageView cross_mark=(ImageView) findViewById(R.id.ImageView02);

									// Modes not listed, such as SECURE_ERASE_TAG and
									// READ_COPY_TAG, fall to default and keep the layout's texts.
									switch(access$500(WriterActivity.this)){
										case WRITE_COPY_TAG:
											titleText.setText(R.string.intro_text_repeat_copy);
											present_tag_image_content.setVisibility(View.VISIBLE);
											break;
										case WRITE_TAG:
											titleText.setText(R.string.intro_text_repeat_write);
											present_tag_image_content.setVisibility(View.VISIBLE);
											break;
										case ERASE_TAG:
											titleText.setText(R.string.intro_text_repeat_erase);
											red_tick.setVisibility(View.VISIBLE);
											break;
										case SOFT_PROTECT_TAG:
											titleText.setText(R.string.intro_text_repeat_soft_protect);
											red_tick.setVisibility(View.VISIBLE);
											break;
										case PASSWORD_PROTECT_TAG:
											titleText.setText(R.string.intro_text_repeat_password_protect);
											red_tick.setVisibility(View.VISIBLE);
											break;
										case REMOVE_PROTECT_TAG:
											titleText.setText(R.string.intro_text_repeat_remove_protect);
											red_tick.setVisibility(View.VISIBLE);
											break;
										case PERMANENT_PROTECT_TAG:
											titleText.setText(R.string.intro_text_repeat_permanent_protect);
											red_tick.setVisibility(View.VISIBLE);
											break;
										case ANTI_PROTECT_TAG:
											titleText.setText(R.string.intro_text_repeat_ANTI_PROTECT);
											red_tick.setVisibility(View.VISIBLE);
											break;
										case FORMAT_AS_NDEF:
											titleText.setText(R.string.intro_text_repeat_format);
											red_tick.setVisibility(View.VISIBLE);
											break;
										case FORMAT_FACTORY_TAG:
											titleText.setText(R.string.intro_text_repeat_format);
											red_tick.setVisibility(View.VISIBLE);
											break;
										case INSPECT_TAG:
											titleText.setText(R.string.intro_text_repeat_read);
											red_tick.setVisibility(View.VISIBLE);
											break;
										default:
											break;
									}
								}
								else
								{
									// Without repeat, the tap-to-repeat area is removed and header
									// updates stop.
									tapToRepeat.setVisibility(View.GONE);
									stopHeaderUpdates();
								}
								// The result from access$1000 is the same WriteResult compared
								// with WRITE_OK further down.
								access$2600(WriterActivity.this, access$1000(WriterActivity.this));

								// The success count is shown only for repeated WRITE_TAG and
								// WRITE_COPY_TAG, appended after a single space.
								if(access$2400(WriterActivity.this)){
									switch(access$500(WriterActivity.this)){
										case WRITE_COPY_TAG:
										case WRITE_TAG:
											TextView successLabel=(TextView) findViewById(R.id.present_tag_small_succ_writings);
											successLabel.setVisibility(View.VISIBLE);
											successLabel.setText(getResources().getString(R.string.intro_text_repeat_success_writings)+" " +access$2700(WriterActivity.this));
											break;
										default:
											break;
									}
								}

								// display what was written on tag, according to copy or normal operation
								ParsedNdefMessage[] messagesInScan = AppStore.get().getLastSeenTagMessages();
								if (access$2800(WriterActivity.this) != null && access$2800(WriterActivity.this).length > 0 && access$2800(WriterActivity.this)[0] != null)
									access$2800(WriterActivity.this)[0].getRecords();

								access$2900(WriterActivity.this, messagesInScan);
								access$3000(WriterActivity.this, access$2800(WriterActivity.this));
								// close the connection to the last seen tag
								TagWrapper tagWrapperCopy = AppStore.get().getLastSeenTag();
								if (null != tagWrapperCopy)
								{
									CloseConnection.closeNdefConnection(tagWrapperCopy.getIntent());
								}

								// The result is shared only when one exists and access$3100 is
								// true. This is the only place isBeam is used.
								if (null != access$1000(WriterActivity.this))
								{
									if (access$3100(WriterActivity.this))
									{
										access$3200(WriterActivity.this, access$1000(WriterActivity.this), isBeam);
									}
								}

								// This block runs only for a repeated WRITE_TAG with more than one
								// message. A single message, or any other mode, skips the index
								// logic.
								if(access$2400(WriterActivity.this) && access$500(WriterActivity.this) == OperationMode.WRITE_TAG && access$1400(WriterActivity.this).length>1){
									if(access$3300(WriterActivity.this) ){
										// Results and indexes are collected only while access$3300
										// is true. The two lists grow in step, one entry per
										// recorded completion.
										mNdefWriteResults.add(access$1000(WriterActivity.this));
										access$3500(WriterActivity.this).add(access$3400(WriterActivity.this));
									}

									access$3600(WriterActivity.this);
									// after a failed write with stop on failure, the current message is presented again
									if(access$3700(WriterActivity.this) && access$1000(WriterActivity.this)!=WriteResult.WRITE_OK
											? access$1400(WriterActivity.this).length>access$3400(WriterActivity.this)
											: access$1400(WriterActivity.this).length-1>access$3400(WriterActivity.this)){
										// The index moves on only when access$3300 is true and the
										// write did not fail under the access$3700 flag. In the
										// other branch of the bound the index is below length - 1,
										// so after the increment it is at most length - 1 and the
										// lookup on 637 stays in range.
										if(access$3300(WriterActivity.this) && (false== access$3700(WriterActivity.this) || access$1000(WriterActivity.this)==WriteResult.WRITE_OK)){
											access$3402(WriterActivity.this, access$3400(WriterActivity.this)+1);
										}

										// Sharing is enabled before the next message is pushed
										// through foreground dispatch, so the next tag presented
										// receives access$1400[index].
										AppStore.get().setLocalTagShareEnabled(WriterActivity.this, true);
										ForegroundDispatch.shareTagForeground(WriterActivity.this, 
												access$1400(WriterActivity.this)[access$3400(WriterActivity.this)].getNdefMessage());

										// This dialog for the next message always uses the write
										// intro texts, because the branch is only reached in
										// WRITE_TAG.
										presentTagDialog=new Dialog(WriterActivity.this);
										presentTagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										presentTagDialog.setContentView(R.layout.present_tag);
										presentTagDialog.show();
										TextView titleWrite=(TextView) presentTagDialog.findViewById(R.id.present_tag_intro_text_1);
										TextView titleDesc=(TextView)presentTagDialog.findViewById(R.id.present_tag_intro_text_2);
										titleWrite.setText(R.string.intro_text_write);
										titleDesc.setText(R.string.intro_text_write_usage);
										LinearLayout present_tag_image_content=(LinearLayout) presentTagDialog.findViewById(R.id.LayoutView);
										LinearLayout writeContentLayout=(LinearLayout)presentTagDialog.findViewById(R.id.present_tag_write_content);
										present_tag_image_content.setVisibility(View.VISIBLE);
										writeContentLayout.setVisibility(View.VISIBLE);
										access$1800(WriterActivity.this, access$1400(WriterActivity.this));
									}
									else{
										// No message is left to write, so the repeat flag is
										// turned off. The next completion then takes the
										// non-repeat path.
										access$2402(WriterActivity.this, false);
									}
									// Cleared after every completion in this branch, so results
									// are added and the index advances again only once access$3300
									// is set anew.
									access$3302(WriterActivity.this, false);
								}
								break;
							}
							default:
								break;
						}
					}

				}

				// clear handler
				handler.removeCallbacksAndMessages(null);

				// Runs after every posted update, whatever the mode or state.
				access$3800(WriterActivity.this);
			}
		});

		// update the call counter; an even value ends in a division by zero
		int counter = cancelAll + 31;
		INotificationSideChannel = counter % 128;
		if (counter % 2 == 0) {
			int trap = 54 / 0;
		}
	}

}
