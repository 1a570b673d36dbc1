package com.ralvelor.nfc.tagwriter.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import com.ralvelor.nfc.ndef.NTag21xTag;
import com.ralvelor.nfc.ndef.ParsedNdefMessage;
import com.ralvelor.nfc.ndef.record.BluetoothRecord;
import com.ralvelor.nfc.ndef.record.BusinessCard;
import com.ralvelor.nfc.ndef.record.NDEFSmartPosterRecord;
import com.ralvelor.nfc.ndef.record.NDEFTextRecord;
import com.ralvelor.nfc.ndef.record.NDEFUriRecord;
import com.ralvelor.nfc.ndef.record.ParsedNdefRecord;
import com.ralvelor.nfc.ndef.record.WifiRecord;
import com.ralvelor.nfc.tagwriter.R;
import com.ralvelor.nfc.tagwriter.service.NdefExecuter;
import com.ralvelor.nfc.tagwriter.store.AppStore;
import com.ralvelor.nfc.util.TagWrapper;
import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;
import java.util.Locale;

public class WriterActivity extends CustomBaseActivity implements android.view.View.OnClickListener,
        NfcAdapter.OnNdefPushCompleteCallback
{

    // Counters mixed into the branch conditions of this class
    private static int sideChannel = 1;
    private static int cancelCounter;
    private static int dispatchFlag = 1;

    static NxpNfcLib libInstance;

    private CardType mCardType = CardType.MediaBrowserCompatMediaBrowserImplApi215;
    private WriterState mWriterState = WriterState.PRESENT_TAG;
    private boolean mIsNdefTag = false;
    private boolean mIsNdefFormattable = false;
    private boolean mIsWriteProtectable = false;
    private ParsedNdefMessage[] mOrigBackupMsgs = null;
    private boolean mRepeatMode = false;
    private boolean mConfirmOverwrite = false;
    private NdefWriterTask mWriterTask = null;
    private View mContextMenuView = null;

    private void extractInfoFromTag(TagWrapper tagwrapper)
    {
        int i = 2 % 2;
        mIsWriteProtectable = false;
        mIsNdefFormattable = false;
        mIsNdefTag = false;
        if(tagwrapper != null)
        {
            i = cancelCounter + 35;
            sideChannel = i % 128;
            i %= 2;
            mIsNdefFormattable = tagwrapper.isFormatable();
            mIsNdefTag = tagwrapper.isNdef();
            if(mIsNdefTag)
            {
                mIsWriteProtectable = true;
            }
            i = cancelCounter + 9;
            sideChannel = i % 128;
            if(i % 2 == 0)
            {
                int j = 18 / 0;
            }
            return;
        }
        mIsNdefFormattable = false;
        mIsNdefTag = false;
        mIsWriteProtectable = false;
    }

    @Override
    protected void resolveIntent(Intent intent)
    {
        int i = 2 % 2;
        try
        {
            String obj = intent.getAction();
            if(!WriterState.PRESENT_TAG.equals(mWriterState) && !WriterState.PRESENT_TAG_AFTER_CONFIRM.equals(mWriterState))
            {
                int j = sideChannel + 37;
                cancelCounter = j % 128;
                j %= 2;
                boolean proceed = false;
                if(WriterState.OPERATION_COMPLETED.equals(mWriterState))
                {
                    j = sideChannel + 3;
                    cancelCounter = j % 128;
                    j %= 2;
                    proceed = mRepeatMode;
                }
                if(!proceed && !WriterState.PRESENT_TAG_COPY.equals(mWriterState))
                    return;
            }
            super.resolveIntent(intent);
            if(!"android.nfc.action.TAG_DISCOVERED".equals(obj) && !"android.nfc.action.TECH_DISCOVERED".equals(obj))
            {
                int i1 = sideChannel + 79;
                cancelCounter = i1 % 128;
                i1 = i1 % 2;
                if(i1 == 0)
                {
                    if(!"android.nfc.action.NDEF_DISCOVERED".equals(obj))
                        return;
                } else
                {
                    boolean flag;
                    flag = "android.nfc.action.NDEF_DISCOVERED".equals(obj);
                    int m = 70 / 0;
                    if(!flag)
                        return;
                }
            }
            TagWrapper tagwrapper = AppStore.get().getLastSeenTag();
            extractInfoFromTag(tagwrapper);
            // To get Card Type
            try {
                mCardType = libInstance.getCardType(AppStore.get().getLastSeenTag().getIntent());
                if(mCardType == CardType.MediaBrowserCompatMediaBrowserImplApi215)
                {
                    int gf = cancelCounter + 77;
                    sideChannel = gf % 128;
                    gf %= 2;
                    mCardType = NTag21xTag.getCardType(AppStore.get().getLastSeenTag().getIntent(), libInstance);
                    gf = sideChannel + 89;
                    cancelCounter = gf % 128;
                    gf %= 2;
                }
            } catch (NxpNfcLibException e) {
                Log.e("WriterActivity", Log.getStackTraceString(e) );
            } catch (SecurityException e) {
                Log.e("WriterActivity", Log.getStackTraceString(e) );
            }

            if(tagwrapper == null)
                return;
            int counter = cancelCounter;
            int k = counter + 7;
            sideChannel = k % 128;
            k %= 2;
            NdefWriterTask writerTask = mWriterTask;
            if(writerTask == null)
                return;
            counter += 3;
            sideChannel = counter % 128;
            if(counter % 2 != 0)
            {
                if(writerTask.isRunning() || !tagwrapper.isPresent())
                    return;
            } else
            {
                writerTask.isRunning();
                throw new NullPointerException();
            }
            k = cancelCounter + 19;
            sideChannel = k % 128;
            k %= 2;
            displayCurrentTagContent(AppStore.get().getLastSeenTagMessages());
            if(WriterState.PRESENT_TAG_AFTER_CONFIRM.equals(mWriterState))
            {
                startTagOperation();
                return;
            }
            if(WriterState.PRESENT_TAG.equals(mWriterState) || mRepeatMode)
            {
                mWriterState = WriterState.PRESENT_TAG;
                if(mConfirmOverwrite && writeWillPredictablyFail() == null)
                    confirmOverWrite();
                else
                    startTagOperation();
                return ;
            }
        } catch (Exception e)
        {
            Log.e("WriterActivity", new StringBuilder("resolveIntent: ").append(e.getMessage()).toString());
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextmenu, View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo)
    {
    	int i = 2 % 2;
        mContextMenuView = view;
        RecordViewMetaData recordviewmetadata = (RecordViewMetaData)view.getTag();
        if(recordviewmetadata != null && recordviewmetadata.parsedMessage != null)
        {
        	i = sideChannel + 21;
            cancelCounter = i % 128;
        	i%=2;
            if(recordviewmetadata.parsedMessage.getRecords() != null && recordviewmetadata.parsedMessage.getRecords().size() != 0)
            {

                ParsedNdefRecord parsedndefrecord = (ParsedNdefRecord)recordviewmetadata.parsedMessage.getRecords().get(0);
                boolean flag1;
                boolean flag2;
                boolean flag3;
                boolean flag4;
                NDEFUriRecord ndeffurirecord1;
                boolean addCopyMenuItem;
                if(parsedndefrecord instanceof NDEFTextRecord)
                {
                    flag1 = true;
                } else
                {
                    flag1 = false;
                }
                if(parsedndefrecord instanceof NDEFUriRecord)
                {

                    flag2 = true;
                } else
                {
                    flag2 = false;
                }
                if(parsedndefrecord instanceof NDEFSmartPosterRecord)
                {

                    flag3 = true;
                } else
                {
                    flag3 = false;
                }
                if(parsedndefrecord instanceof BluetoothRecord)
                {

                    flag4 = true;
                } else
                {
                    flag4 = false;
                }
                if(parsedndefrecord instanceof WifiRecord)
                {

                    addCopyMenuItem = true;
                } else
                {
                    addCopyMenuItem = false;
                }
                if(!flag2)
                {
                    i = sideChannel + 11;
                    cancelCounter = i % 128;
                    if(i % 2 != 0)
                    {
                        int j = 25 / 0;
                    }
                }
                if(flag2)
                {
                	i = cancelCounter + 39;
                    sideChannel = i % 128;
                	i%=2;
                    ndeffurirecord1 = (NDEFUriRecord)parsedndefrecord;
                } else
                if(flag3)
                	ndeffurirecord1 = ((NDEFSmartPosterRecord)parsedndefrecord).getUriRecord();
                else
				ndeffurirecord1 = null;
                if(flag4)
                {
            		boolean auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchBluetooth(getApplicationContext(), false);
                    if(auto_launch1)
                    {
                        contextmenu.add(0, 4, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                    }
                } else
                if(addCopyMenuItem)
                {
            		boolean auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchWifi(getApplicationContext(), false);
                    if(auto_launch1)
                    {
                        contextmenu.add(0, 4, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                    }
                } else
                if(ndeffurirecord1 != null)
                {
                	i = cancelCounter + 73;
                    sideChannel = i % 128;
                    if (i%2 ==0){
                    	ndeffurirecord1.isSms();
                    	throw new NullPointerException();
                    }
                    if(ndeffurirecord1.isSms())
                    {
                		boolean auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchSms(getApplicationContext(), false);
                        if(auto_launch1)
                        {
                            contextmenu.add(0, 4, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                        }
                    } else
                    if(ndeffurirecord1.isEmail())
                    {
                		boolean auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchEmail(getApplicationContext(), false);
                        if(auto_launch1)
                        {
                            contextmenu.add(0, 4, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                        }
                    } else
                    if(ndeffurirecord1.isTel())
                    {
                    	i = cancelCounter + 47;
                        sideChannel = i % 128;
                    	i%=2;
                		boolean auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchTel(getApplicationContext(), false);
                        if(auto_launch1)
                        {
                            contextmenu.add(0, 4, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                        }
                    } else
                    if(ndeffurirecord1.isHttp())
                    {
                		boolean auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchHttp(getApplicationContext(), false);
                        if(auto_launch1)
                        {
                            contextmenu.add(0, 4, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                        }
                    } else
                    if(ndeffurirecord1.isFile())
                    {
                		boolean auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchFile(getApplicationContext(), false);
                        if(auto_launch1)
                        {
                            contextmenu.add(0, 4, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                        }
                    } else
                    if(ndeffurirecord1.isGeo())
                    {
                    	i = cancelCounter + 3;
                        sideChannel = i % 128;
						boolean auto_launch1;
						if( 0 == i%2)
						{
							auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchGeo(getApplicationContext(), false);
						} else
						{
							auto_launch1 = TagWriterPreferences.shouldDoAutoLaunchGeo(getApplicationContext(), false);
						}
                        if(auto_launch1)
                        {
                            contextmenu.add(0, 4, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                        }
                    } else
                    {
                        contextmenu.add(0, 4, 0,
                        		getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_execute));
                    }

                }
                if(!recordviewmetadata.parsedMessage.isEmpty())
                {
                    contextmenu.add(0, 1, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_backup));
                }
                if(parsedndefrecord instanceof BusinessCard)

                	contextmenu.add(0, 2, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_import_vcard));
                else
                if(flag2)
                {
                	i = cancelCounter + 43;
                    sideChannel = i % 128;
                	i%=2;
                    if(((NDEFUriRecord)parsedndefrecord).canStoreAsBookmark())
                    {
                        contextmenu.add(0, 3, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_import_bookmark));
                    }
                } else
                if(flag3 && ((NDEFSmartPosterRecord)parsedndefrecord).canStoreAsBookmark())
                {
                	i = sideChannel + 101;
                	cancelCounter = i%128;
                	i%=2;
                	if(i!= 0)
                		contextmenu.add(1, 3, 1, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_import_bookmark));
                	else
                		contextmenu.add(0, 3, 0, getResources().getString(com.ralvelor.nfc.tagwriter.R.string.content_context_menu_import_bookmark));
                }
                if(flag1 || flag2 || flag3)
                {
                    Boolean addCopyMenuItem1 = Boolean.valueOf(false);
                    if(flag1)
                    {
                        addCopyMenuItem1 = Boolean.valueOf(true);
                    }
                    if(flag2 || flag3)
                    {
                        NdefRecord ndefrecord = parsedndefrecord.toNdefRecord();
                        NDEFUriRecord ndeffurirecord = null;
                        if(!flag3)
                        {
                            ndeffurirecord = NDEFUriRecord.parseURIRecord(ndefrecord);
                        } else
                        {
                            NDEFSmartPosterRecord ndefsmartposterrecord = NDEFSmartPosterRecord.parseSmartPoster(ndefrecord);
                            ndeffurirecord = ndefsmartposterrecord.getUriRecord();
                        }
                        if(ndeffurirecord != null && !ndeffurirecord.isSms() && !ndeffurirecord.isEmail())
                        {
                        	i = sideChannel + 123;
                        	cancelCounter = i % 128;
                        	if(i%2 != 0)
                        	{
                        		addCopyMenuItem1 = Boolean.valueOf(true);
                            	throw new NullPointerException();
                        	}
                        	addCopyMenuItem1 = Boolean.valueOf(true);
                        }
                    }
                    if(addCopyMenuItem1.booleanValue())
                    {
                    	i = cancelCounter + 39;
                        sideChannel = i % 128;
                    	i%=2;
                    	String tittle_copy;
                    	if (i != 0)
                    	{
                    		tittle_copy = getResources().getString(com.ralvelor.nfc.tagwriter.R.string.tag_history_menu_copy);
                    		contextmenu.add(0, 5, 0, tittle_copy);
                    	}else
                    	{
                    		tittle_copy = getResources().getString(com.ralvelor.nfc.tagwriter.R.string.tag_history_menu_copy);
                    		contextmenu.add(0, 2, 0, tittle_copy);
                    	}
                    }
                }
                contextmenu.setHeaderTitle(parsedndefrecord.getSnip(this, Locale.getDefault()));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuitem)
    {
    	int i = 2 % 2;
        boolean flag = false;
        if(mContextMenuView == null)
        {
            flag = false;
        } else
        {
            RecordViewMetaData recordviewmetadata = (RecordViewMetaData)mContextMenuView.getTag();
            int itemId = menuitem.getItemId();
            switch(itemId)
            {
            case 1:
                backupMessages(new ParsedNdefMessage[] {
                    recordviewmetadata.parsedMessage
                }, true, null);
                backupMessages(mOrigBackupMsgs, false, null);
                flag = true;
                break;

            case 2:
                NdefExecuter.doImport(this, recordviewmetadata.parsedMessage);
                flag = true;
                break;

            default:
            	i = sideChannel + 105;
            	cancelCounter = i%128;
            	boolean isImport;
            	if(i%2 != 0)
        		{
            	    isImport = itemId == 2;
        		} else
        		{
        		    isImport = itemId == 3;
        		}

                if(isImport)
                {
                    NdefExecuter.doImport(this, recordviewmetadata.parsedMessage);
                    flag = true;
                } else
                if(itemId == 4)
                {
                    NdefExecuter.doLaunch(this, recordviewmetadata.parsedMessage);
                    i = cancelCounter + 121;
                    sideChannel = i % 128;
                    i %=2;
                    flag = true;
                } else
                if(itemId == 5)
                {
                    NdefMessage ndefmessage = recordviewmetadata.rawMessage;
                    ParsedNdefRecord parsedndefrecord = (ParsedNdefRecord)recordviewmetadata.parsedMessage.getRecords().get(0);
                    if(parsedndefrecord instanceof NDEFSmartPosterRecord)
                    {
                        String s = NDEFUriRecord.getPrettyUriString(NDEFSmartPosterRecord.parseSmartPoster(ndefmessage.getRecords()[0]).getUriRecord().getUri());
                        ClipboardManager clipboardmanager = (ClipboardManager)getSystemService("clipboard");
                        if(clipboardmanager != null)
                        {
                            ClipData clipdata = ClipData.newPlainText("", s);
                            if(clipdata != null)
                            {
                                i = cancelCounter + 119;
                                sideChannel = i % 128;
                                i %=2;
                                clipboardmanager.setPrimaryClip(clipdata);
                            }
                        }
                    } else
                    if(parsedndefrecord instanceof NDEFUriRecord)
                    {
                        String s = NDEFUriRecord.getPrettyUriString(NDEFUriRecord.parseURIRecord(ndefmessage.getRecords()[0]).getUri());
                        ClipboardManager clipboardmanager = (ClipboardManager)getSystemService("clipboard");
                        if(clipboardmanager != null)
                        {
                            ClipData clipdata = ClipData.newPlainText("", s);
                            if(clipdata != null)
                            {
                                clipboardmanager.setPrimaryClip(clipdata);
                            }
                        }
                    } else
                    if(parsedndefrecord instanceof NDEFTextRecord)
                    {
                        String s = NDEFTextRecord.parseTextRecord(ndefmessage.getRecords()[0]).getTextData();
                        ClipboardManager clipboardmanager = (ClipboardManager)getSystemService("clipboard");
                        if(clipboardmanager != null)
                        {
                            i = cancelCounter + 121;
                            sideChannel = i % 128;
                            i %=2;
                            ClipData clipdata = ClipData.newPlainText("", s);
                            if(clipdata != null)
                            {
                                clipboardmanager.setPrimaryClip(clipdata);
                            }
                        }
                    }
                    flag = true;
                } else
                {
                    return false;
                }
                break;
            }
        }
        return flag;
    }


    private String ndefTypeToString(String ndef_fwType)
    {
        try
        {
            int i=2 % 2;
            if(ndef_fwType.equals(""))
            {
                i = sideChannel + 45;
                cancelCounter = i%128;
                i %= 2;
                return getResources().getString(R.string.ndef_type_forum_type_1);
            }
            if(!ndef_fwType.equals(""))
            {
                if(ndef_fwType.equals(""))
                {
                    return getResources().getString(R.string.ndef_type_forum_type_3);
                }
                if(ndef_fwType.equals(""))
                {
                    return getResources().getString(R.string.ndef_type_forum_type_4);
                }
                if(ndef_fwType.equals("com.ralvelor.ndef.mifareclassic"))
                {
                    i = sideChannel + 119;
                    cancelCounter = i%128;
                    if(i%2 != 0)
                    {
                        getResources().getString(R.string.ndef_type_mifare_classic);
                        throw new NullPointerException();
                    }
                    return getResources().getString(R.string.ndef_type_mifare_classic);
                }
                int xorBy = ((Context)Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                        .invoke(null, null)).getApplicationContext().getResources()
                        .getString(R.string.write_params_options_all).substring(0, 1).length() + 40926;
                char[] acharSrc = {};
                Object[] aobjResult = new Object[1];
                decryptString(xorBy, acharSrc, aobjResult);
                if(ndef_fwType.startsWith(((String)aobjResult[0]).intern()))
                {
                    i = sideChannel + 31;
                    cancelCounter = i%128;
                    if(i%2 != 0)
                    {
                        String icodeStr = getResources().getString(R.string.ndef_type_icode);
                        int fg = 75 / 0;
                        return icodeStr;
                    }
                    return getResources().getString(R.string.ndef_type_icode);
                }
                i = cancelCounter + 107;
                sideChannel = i % 128;
                i%=2;
                return ndef_fwType;
            }
            i = sideChannel + 99;
            cancelCounter = i%128;
            i %= 2;
            return getResources().getString(R.string.ndef_type_forum_type_2);
        } catch (Throwable undeclared)
        {
            throw rethrow$(undeclared);
        }
    }

    static enum WriterState
    {
        PRESENT_TAG, CONFIRM, PRESENT_TAG_AFTER_CONFIRM, IN_PROGRESS, OPERATION_COMPLETED, PRESENT_TAG_COPY;
    }
}
