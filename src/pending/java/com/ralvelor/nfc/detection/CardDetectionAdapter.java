package com.ralvelor.nfc.detection;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.util.Log;

import com.ralvelor.nfclib.CardType;
import com.ralvelor.nfclib.NxpNfcLib;
import com.ralvelor.nfclib.classic.ClassicFactory;
import com.ralvelor.nfclib.desfire.DESFireFactory;
import com.ralvelor.nfclib.icode.ICodeFactory;
import com.ralvelor.nfclib.ntag.NTagFactory;
import com.ralvelor.nfclib.plus.PlusSL1Factory;
import com.ralvelor.nfclib.ultralight.UltralightFactory;

/**
 * Maps the CardType reported by the library to exactly one CardDetectedCallback method per intent,
 * or to none.
 */
public class CardDetectionAdapter{


	/**
	 * If libNfc, intent or callback is null, the method returns without calling anything, not even
	 * onCardNotSupported.
	 */
	public void detectCard(NxpNfcLib libNfc, Intent intent, CardDetectedCallback callback) {
		// Serialises detections on this adapter instance only, so callbacks for two intents
		// handled by the same adapter never interleave; separate adapters are not coordinated.
		synchronized(this) {
			Tag tag=null;
			// The tag is read before the other null checks so the catch block can report it; it
			// stays null when the intent has no EXTRA_TAG.
			if (intent != null) {
				tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			}

			if((libNfc != null) && (callback != null) && (intent != null)) 
			{
				try
				{	    	

					// Any exception from classification ends in the catch block and is reported as
					// an unsupported card.
					CardType cardType = libNfc.e1(intent);



					switch(cardType)
					{
					//All MiFare Card Types
					case MediaBrowserCompatMediaBrowserImplApi215:
						// The tag passed here may be null.
						callback.onCardNotSupported(tag);
						break;
					case MediaBrowserCompatItemCallbackStubApi23:
						PlusSL1Factory.e1();
						callback.onPlusSL1CardDetected(PlusSL1Factory.e1(NxpNfcLib.e1()));
						break;
					case RemoteActionCompatParcelizer:
						// Classic cards are built from MifareClassic.get(tag) rather than
						// NxpNfcLib.e1(), so they need the tag; without it no callback fires for
						// this card.
						if(intent.hasExtra(NfcAdapter.EXTRA_TAG) && (tag!=null))
						{
							// Each family calls its no-argument factory method before building the
							// card object, while DESFire cases use getInstance(); keep that order
							// when adding cases.
							ClassicFactory.e1();
							callback.onClassicCardDetected(ClassicFactory.cancel(MifareClassic.get(tag)));
						}
						break;
					case write:
						if(intent.hasExtra(NfcAdapter.EXTRA_TAG) && (tag!=null))
						{
							ClassicFactory.e1();
							callback.onClassicEV1CardDetected(ClassicFactory.notify(MifareClassic.get(tag)));
						}
						break;
					case cancelAll:
						callback.onDESFireEV3CCardDetected(DESFireFactory.getInstance().getDESFireEV3C(NxpNfcLib.e1()));
						break;
					case MediaBrowserCompatItemReceiver:
						// Several card types end here with no card object; subclasses cannot tell
						// them apart.
						callback.onPlusSL0SL3Detected();
						break;
					case onProgressUpdate:
						callback.onPlusSL0SL3Detected();
						break;
					case INotificationSideChannel:
						callback.onDESFireLightCardDetected(DESFireFactory.getInstance().getDESFireLight(NxpNfcLib.e1()));
						break;
					case read:
						callback.onMifareDuoxCardDetected(DESFireFactory.getInstance().getMifareDUOX(NxpNfcLib.e1()),NxpNfcLib.e1());
						break;
					case connect:
						NTagFactory.INotificationSideChannel();
						callback.onNTAG224CardDetected(NTagFactory.access100(NxpNfcLib.e1()));
						break;
					case setInternalConnectionCallback:
						callback.onNTagXDNACardDetected(DESFireFactory.getInstance().getNTagXDNA(NxpNfcLib.e1()));
						break;
					case MediaBrowserCompatMediaBrowserImplApi21:
						UltralightFactory.cancelAll();
						// The same Ultralight Nano construction is repeated for onLoadChildren
						// below.
						callback.onUltralightNanoCardDetected(UltralightFactory.cancelAll(NxpNfcLib.e1()));
						break;
					case MediaBrowserCompatItemCallback:
						callback.onPlusSL0SL3Detected();
						break;
					case MediaBrowserCompatCallbackHandler:
						NTagFactory.INotificationSideChannel();
						// onNTag213215216CardDetected is fed by three factory methods here, at
						// MediaBrowserCompatConnectionCallback and at search; keep each case on
						// its own method.
						callback.onNTag213215216CardDetected(NTagFactory.INotificationSideChannelStub(NxpNfcLib.e1()));
						break;
					case e1:
						callback.onDESFireEV3CardDetected(DESFireFactory.getInstance().getDESFireEV3(NxpNfcLib.e1()));
						break;
					// Both card types share the same EV1 construction.
					case onServiceConnected:
					case MediaBrowserCompatMediaBrowserImplApi211:
						UltralightFactory.cancelAll();
						callback.onUltraLightEV1CardDetected(UltralightFactory.e1(NxpNfcLib.e1()));
						break;
					case notify:
						callback.onDESFireEV1CardDetected(DESFireFactory.getInstance().getDESFire(NxpNfcLib.e1()));
						break;
					case MediaBrowserCompatConnectionCallback:
						NTagFactory.INotificationSideChannel();
						callback.onNTag213215216CardDetected(NTagFactory.INotificationSideChannelDefault(NxpNfcLib.e1()));
						break;
					case getNotifyChildrenChangedOptions:
						ICodeFactory.e1();
						callback.onNTag5LinkCardDetected(ICodeFactory.getInterfaceDescriptor(NxpNfcLib.e1()));
						break;
					case onItemLoaded:
						UltralightFactory.cancelAll();
						callback.onUltraLightCardDetected(UltralightFactory.INotificationSideChannel(NxpNfcLib.e1()));
						break;
					case getExtras:
						callback.onNTag424DNACardDetected(DESFireFactory.getInstance().getNTAG424DNA(NxpNfcLib.e1()));
						break;
					case asBinder:
						ICodeFactory.e1();
						callback.onICodeDnaDetected(ICodeFactory.notify(NxpNfcLib.e1()));
						break;
					case unsubscribe:
						NTagFactory.INotificationSideChannel();
						callback.onNTag210CardDetected(NTagFactory.cancel(NxpNfcLib.e1()));
						break;
					case search:
						NTagFactory.INotificationSideChannel();
						callback.onNTag213215216CardDetected(NTagFactory.notify(NxpNfcLib.e1()));
						break;
					case getServiceComponent:
						ICodeFactory.e1();
						callback.onNTag5SwitchCardDetected(ICodeFactory.access000(NxpNfcLib.e1()));
						break;
					case INotificationSideChannel_Parcel:
						ICodeFactory.e1();
						callback.onICodeSLIXSDetected(ICodeFactory.asBinder(NxpNfcLib.e1()));
						break;
					case onResult:
						callback.onPlusSL0SL3Detected();
						break;
					case sendCustomAction:
						NTagFactory.INotificationSideChannel();
						callback.onNTag210uCardDetected(NTagFactory.INotificationSideChannel(NxpNfcLib.e1()));
						break;
					case isConnected:
						NTagFactory.INotificationSideChannel();
						callback.onNTag213F216FCardDetected(NTagFactory.cancelAll(NxpNfcLib.e1()));
						break;
					case INotificationSideChannelStubProxy:
						ICodeFactory.e1();
						callback.onICodeSLIXLDetected(ICodeFactory.INotificationSideChannelDefault(NxpNfcLib.e1()));
						break;
					case INotificationSideChannelDefault:
						ICodeFactory.e1();
						callback.onICodeSLILDetected(ICodeFactory.e1(NxpNfcLib.e1()));
						break;
					case MediaBrowserCompatConnectionCallbackConnectionCallbackInternal:
						NTagFactory.INotificationSideChannel();
						callback.onNTagI2CCardDetected(NTagFactory.access000(NxpNfcLib.e1()));
						break;
					case disconnect:
						NTagFactory.INotificationSideChannel();
						callback.onNTAG223CardDetected(NTagFactory.asBinder(NxpNfcLib.e1()));
						break;
					case MediaBrowserCompatConnectionCallbackStubApi21:
						NTagFactory.INotificationSideChannel();
						callback.onNTagI2CplusCardDetected(NTagFactory.RemoteActionCompatParcelizer(NxpNfcLib.e1()));
						break;
					case getInterfaceDescriptor:
						ICodeFactory.e1();
						callback.onICodeSLIXDetected(ICodeFactory.onTransact(NxpNfcLib.e1()));
						break;
					case handleMessage:
						NTagFactory.INotificationSideChannel();
						callback.onNTag213F216FCardDetected(NTagFactory.asInterface(NxpNfcLib.e1()));
						break;
					case setCallbacksMessenger:
						NTagFactory.INotificationSideChannel();
						callback.onNTag213TTCardDetected(NTagFactory.onTransact(NxpNfcLib.e1()));
						break;
					case getSessionToken:
						ICodeFactory.e1();
						callback.onNTag5BoostCardDetected(ICodeFactory.INotificationSideChannel_Parcel(NxpNfcLib.e1()));
						break;
					case IconCompatParcelizer:
						NTagFactory.INotificationSideChannel();
						callback.onNTAG223DNAStatusCardDetected(NTagFactory.getInterfaceDescriptor(NxpNfcLib.e1()));
						break;
					case writeTypedObject:
						UltralightFactory.cancelAll();
						callback.onMIFAREUltralightAESCardDetected(UltralightFactory.cancel(NxpNfcLib.e1()));
						break;
					case getRoot:
						NTagFactory.INotificationSideChannel();
						callback.onNTag203xCardDetected(NTagFactory.e1(NxpNfcLib.e1()));
						break;
					case access100:
						ICodeFactory.e1();
						callback.onICodeSLIX2Detected(ICodeFactory.INotificationSideChannelStub(NxpNfcLib.e1()));
						break;
					case cancel:
						callback.onDESFireEV2CardDetected(DESFireFactory.getInstance().getDESFireEV2(NxpNfcLib.e1()));
						break;
					case access000:
						ICodeFactory.e1();
						callback.onICodeSLISDetected(ICodeFactory.asInterface(NxpNfcLib.e1()));
						break;
					case getItem:
						callback.onNTag424DNATTCardDetected(DESFireFactory.getInstance().getNTAG424DNATT(NxpNfcLib.e1()));
						break;
					case MediaBrowserCompat:
						NTagFactory.INotificationSideChannel();
						callback.onNTAG224DNAStatusCardDetected(NTagFactory.INotificationSideChannel_Parcel(NxpNfcLib.e1()));
						break;
					case onConnectionSuspended:
						NTagFactory.INotificationSideChannel();
						callback.onNTagI2CplusCardDetected(NTagFactory.write(NxpNfcLib.e1()));
						break;
					case INotificationSideChannelStub:
						ICodeFactory.e1();
						callback.onICodeSLIDetected(ICodeFactory.cancelAll(NxpNfcLib.e1()));
						break;
					case onTransact:
						ICodeFactory.e1();
						callback.onICode3Detected(ICodeFactory.cancel(NxpNfcLib.e1()));
						break;
					case onLoadChildren:
						UltralightFactory.cancelAll();
						callback.onUltralightNanoCardDetected(UltralightFactory.cancelAll(NxpNfcLib.e1()));
						break;
					case MediaBrowserCompatCustomActionCallback:
						callback.onPlusSL0SL3Detected();
						break;
					case onConnected:
						callback.onNTag413DNACardDetected(DESFireFactory.getInstance().getNTag413DNA(NxpNfcLib.e1()));
						break;
					case MediaBrowserCompatCustomActionResultReceiver:
						PlusSL1Factory.e1();
						callback.onPlusEV1SL1Detected(PlusSL1Factory.cancel(NxpNfcLib.e1()));
						break;
					case asInterface:
						ICodeFactory.e1();
						callback.onICode3TTDetected(ICodeFactory.INotificationSideChannel(NxpNfcLib.e1()));
						break;
					case MediaBrowserCompatMediaBrowserImpl:
						UltralightFactory.cancelAll();
						callback.onUltraLightCCardDetected(UltralightFactory.notify(NxpNfcLib.e1()));
						break;
					case onReceiveResult:
						callback.onPlusSL0SL3Detected();
						break;
					case onError:
						PlusSL1Factory.e1();
						callback.onPlusEV1SL1Detected(PlusSL1Factory.cancel(NxpNfcLib.e1()));
						break;
					case onConnectionFailed:
						NTagFactory.INotificationSideChannel();
						callback.onNTagI2CCardDetected(NTagFactory.INotificationSideChannelStubProxy(NxpNfcLib.e1()));
						break;
					// Card types not listed produce no callback at all, unlike the null-tag and
					// exception paths.
					default:
						break;

					}
				}
				catch(Exception ne)
				{
					// This also catches exceptions thrown by the callback methods themselves, so a
					// subclass can get a detection callback and then onCardNotSupported for the
					// same tag.
					android.util.Log.i("Error", "cardType Exception :" + ne.getMessage() );
					ne.printStackTrace();
					callback.onCardNotSupported(tag);
				}
			}
		}
	}

	
}
