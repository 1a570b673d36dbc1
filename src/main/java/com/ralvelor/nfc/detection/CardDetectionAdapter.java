/*
 * Turns an NFC intent into a call on a CardDetectedCallback. detectCard reads the tag from the
 * intent, asks NxpNfcLib for the card type, and then a switch builds the matching card object
 * through the library factories and hands it to the callback method for that family. Unknown types
 * go to onCardNotSupported, and types the switch does not list get no call. Any exception inside
 * that work, whether it comes from detection, a factory or the callback itself, is logged and
 * turned into onCardNotSupported. The adapter has no fields; its only shared state is its monitor,
 * which serializes detectCard calls on one instance.
 */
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

public class CardDetectionAdapter{


	/**
	 * Does nothing when libNfc, intent or callback is null. The passed libNfc is used only for
	 * getCardType(intent), which decides the case; every card object except Classic is built from
	 * the static NxpNfcLib.getCustomModules().
	 */
	public void detectCard(NxpNfcLib libNfc, Intent intent, CardDetectedCallback callback) {
		// Serializes detections on this adapter instance; the callback runs while the lock is
		// held, so a slow override delays any other thread calling detectCard on the same adapter.
		synchronized(this) {
			// Stays null when the intent is null or has no EXTRA_TAG, and that null can then reach
			// onCardNotSupported.
			Tag tag=null;
			if (intent != null) {
				tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			}

			if((libNfc != null) && (callback != null) && (intent != null)) 
			{
				try
				{	    	

					// If this returns null, the switch below throws NullPointerException, which
					// the catch turns into onCardNotSupported(tag).
					CardType cardType = libNfc.getCardType(intent);



					// Each case builds its object inline as the callback argument, so an exception
					// from a factory stops the callback from running and leads to
					// onCardNotSupported instead.
					switch(cardType)
					{
					//All MiFare Card Types
					case Unknown:
						// Unknown types receive the raw tag, possibly null, instead of a card
						// object.
						callback.onCardNotSupported(tag);
						break;
					case PlusSL1:
						// The returned instance is dropped, and the card object comes from the
						// static createSL1 on the next line; the NTag, ICode and Ultralight
						// factories follow the same pattern, while DESFireFactory is always used
						// through its instance.
						PlusSL1Factory.getInstance();
						callback.onPlusSL1CardDetected(PlusSL1Factory.createSL1(NxpNfcLib.getCustomModules()));
						break;
					case MIFAREClassic:
						// Classic cards are built from MifareClassic.get(tag) rather than
						// NxpNfcLib.getCustomModules(), so they need the tag; without it no callback fires for
						// this card.
						if(intent.hasExtra(NfcAdapter.EXTRA_TAG) && (tag!=null))
						{
							ClassicFactory.getInstance();
							callback.onClassicCardDetected(ClassicFactory.wrap(MifareClassic.get(tag)));
						}
						break;
					case MIFAREClassicEV1:
						// Same tag requirement as the Classic case: without a tag, no callback
						// fires for this card.
						if(intent.hasExtra(NfcAdapter.EXTRA_TAG) && (tag!=null))
						{
							ClassicFactory.getInstance();
							callback.onClassicEV1CardDetected(ClassicFactory.wrapEV1(MifareClassic.get(tag)));
						}
						break;
					case DESFireEV3C:
						// Every case whose callback takes a desfire-package interface (DESFire EV1
						// to EV3C, Light, DUOX, NTagXDNA, NTAG413DNA, NTAG424DNA and NTAG424DNATT)
						// gets its object from DESFireFactory.getInstance().
						callback.onDESFireEV3CCardDetected(DESFireFactory.getInstance().getDESFireEV3C(NxpNfcLib.getCustomModules()));
						break;
					case PlusSL0:
						// This case and the five other SL0/SL3 Plus cases below build no card
						// object; they only signal the detection through onPlusSL0SL3Detected.
						callback.onPlusSL0SL3Detected();
						break;
					case PlusSL3:
						callback.onPlusSL0SL3Detected();
						break;
					case DESFireLight:
						callback.onDESFireLightCardDetected(DESFireFactory.getInstance().getDESFireLight(NxpNfcLib.getCustomModules()));
						break;
					case MIFAREDUOX:
						// Arguments evaluate left to right, so getCustomModules() runs twice:
						// first as the factory argument, then for the callback's second parameter.
						callback.onMifareDuoxCardDetected(DESFireFactory.getInstance().getMifareDUOX(NxpNfcLib.getCustomModules()),NxpNfcLib.getCustomModules());
						break;
					case NTAG224DNA:
						NTagFactory.getInstance();
						callback.onNTAG224CardDetected(NTagFactory.createNTAG224DNA(NxpNfcLib.getCustomModules()));
						break;
					case NTagXDNA:
						callback.onNTagXDNACardDetected(DESFireFactory.getInstance().getNTagXDNA(NxpNfcLib.getCustomModules()));
						break;
					case UltralightNano:
						UltralightFactory.getInstance();
						// The same Ultralight Nano construction is repeated for UltralightNanoH
						// below.
						callback.onUltralightNanoCardDetected(UltralightFactory.getUltralightNano(NxpNfcLib.getCustomModules()));
						break;
					case PlusEV1SL0:
						callback.onPlusSL0SL3Detected();
						break;
					case NTag213215216Alt:
						NTagFactory.getInstance();
						// onNTag213215216CardDetected is fed by three factory methods here, at
						// NTag213215216Variant and at NTag213215216; keep each case on
						// its own method.
						callback.onNTag213215216CardDetected(NTagFactory.createNTag213215216Alt(NxpNfcLib.getCustomModules()));
						break;
					case DESFireEV3:
						callback.onDESFireEV3CardDetected(DESFireFactory.getInstance().getDESFireEV3(NxpNfcLib.getCustomModules()));
						break;
					case UltralightEV1_11:
					// Falls through from UltralightEV1_11, so both EV1 types share this
					// construction and callback.
					case UltralightEV1_21:
						UltralightFactory.getInstance();
						callback.onUltraLightEV1CardDetected(UltralightFactory.getUltralightEV1(NxpNfcLib.getCustomModules()));
						break;
					case DESFireEV1:
						callback.onDESFireEV1CardDetected(DESFireFactory.getInstance().getDESFire(NxpNfcLib.getCustomModules()));
						break;
					case NTag213215216Variant:
						NTagFactory.getInstance();
						callback.onNTag213215216CardDetected(NTagFactory.createNTag213215216Variant(NxpNfcLib.getCustomModules()));
						break;
					case NTAG5Link:
						ICodeFactory.getInstance();
						callback.onNTag5LinkCardDetected(ICodeFactory.getNTAG5Link(NxpNfcLib.getCustomModules()));
						break;
					case Ultralight:
						UltralightFactory.getInstance();
						callback.onUltraLightCardDetected(UltralightFactory.getUltralight(NxpNfcLib.getCustomModules()));
						break;
					case NTAG424DNA:
						callback.onNTag424DNACardDetected(DESFireFactory.getInstance().getNTAG424DNA(NxpNfcLib.getCustomModules()));
						break;
					case ICodeDNA:
						ICodeFactory.getInstance();
						callback.onICodeDnaDetected(ICodeFactory.getICodeDNA(NxpNfcLib.getCustomModules()));
						break;
					case NTag210:
						NTagFactory.getInstance();
						callback.onNTag210CardDetected(NTagFactory.createNTag210(NxpNfcLib.getCustomModules()));
						break;
					case NTag213215216:
						NTagFactory.getInstance();
						callback.onNTag213215216CardDetected(NTagFactory.createNTag213215216(NxpNfcLib.getCustomModules()));
						break;
					case NTAG5Switch:
						ICodeFactory.getInstance();
						callback.onNTag5SwitchCardDetected(ICodeFactory.getNTAG5Switch(NxpNfcLib.getCustomModules()));
						break;
					case ICodeSLIXS:
						ICodeFactory.getInstance();
						callback.onICodeSLIXSDetected(ICodeFactory.getICodeSLIXS(NxpNfcLib.getCustomModules()));
						break;
					case PlusEV1SL3:
						callback.onPlusSL0SL3Detected();
						break;
					case NTag210u:
						NTagFactory.getInstance();
						callback.onNTag210uCardDetected(NTagFactory.createNTag210u(NxpNfcLib.getCustomModules()));
						break;
					case NTag213F216F:
						NTagFactory.getInstance();
						callback.onNTag213F216FCardDetected(NTagFactory.createNTag213F216F(NxpNfcLib.getCustomModules()));
						break;
					case ICodeSLIXL:
						ICodeFactory.getInstance();
						callback.onICodeSLIXLDetected(ICodeFactory.getICodeSLIXL(NxpNfcLib.getCustomModules()));
						break;
					case ICodeSLIL:
						ICodeFactory.getInstance();
						callback.onICodeSLILDetected(ICodeFactory.getICodeSLIL(NxpNfcLib.getCustomModules()));
						break;
					case NTagI2C:
						NTagFactory.getInstance();
						callback.onNTagI2CCardDetected(NTagFactory.createNTagI2C(NxpNfcLib.getCustomModules()));
						break;
					case NTAG223DNA:
						NTagFactory.getInstance();
						callback.onNTAG223CardDetected(NTagFactory.createNTAG223DNA(NxpNfcLib.getCustomModules()));
						break;
					case NTAGI2Cplus:
						NTagFactory.getInstance();
						callback.onNTagI2CplusCardDetected(NTagFactory.createNTAGI2Cplus(NxpNfcLib.getCustomModules()));
						break;
					case ICodeSLIX:
						ICodeFactory.getInstance();
						callback.onICodeSLIXDetected(ICodeFactory.getICodeSLIX(NxpNfcLib.getCustomModules()));
						break;
					case NTag213F216FAlt:
						NTagFactory.getInstance();
						callback.onNTag213F216FCardDetected(NTagFactory.createNTag213F216FAlt(NxpNfcLib.getCustomModules()));
						break;
					case NTag213TagTamper:
						NTagFactory.getInstance();
						callback.onNTag213TTCardDetected(NTagFactory.createNTag213TagTamper(NxpNfcLib.getCustomModules()));
						break;
					case NTAG5Boost:
						ICodeFactory.getInstance();
						callback.onNTag5BoostCardDetected(ICodeFactory.getNTAG5Boost(NxpNfcLib.getCustomModules()));
						break;
					case NTAG223DNAStatusDetect:
						NTagFactory.getInstance();
						callback.onNTAG223DNAStatusCardDetected(NTagFactory.createNTAG223DNAStatusDetect(NxpNfcLib.getCustomModules()));
						break;
					case UltralightAES:
						UltralightFactory.getInstance();
						callback.onMIFAREUltralightAESCardDetected(UltralightFactory.getUltralightAES(NxpNfcLib.getCustomModules()));
						break;
					case NTag203x:
						NTagFactory.getInstance();
						callback.onNTag203xCardDetected(NTagFactory.createNTag203x(NxpNfcLib.getCustomModules()));
						break;
					case ICodeSLIX2:
						ICodeFactory.getInstance();
						callback.onICodeSLIX2Detected(ICodeFactory.getICodeSLIX2(NxpNfcLib.getCustomModules()));
						break;
					case DESFireEV2:
						callback.onDESFireEV2CardDetected(DESFireFactory.getInstance().getDESFireEV2(NxpNfcLib.getCustomModules()));
						break;
					case ICodeSLIS:
						ICodeFactory.getInstance();
						callback.onICodeSLISDetected(ICodeFactory.getICodeSLIS(NxpNfcLib.getCustomModules()));
						break;
					case NTAG424DNATT:
						callback.onNTag424DNATTCardDetected(DESFireFactory.getInstance().getNTAG424DNATT(NxpNfcLib.getCustomModules()));
						break;
					case NTAG224DNAStatusDetect:
						NTagFactory.getInstance();
						callback.onNTAG224DNAStatusCardDetected(NTagFactory.createNTAG224DNAStatusDetect(NxpNfcLib.getCustomModules()));
						break;
					case NTAGI2CplusAlt:
						NTagFactory.getInstance();
						callback.onNTagI2CplusCardDetected(NTagFactory.createNTAGI2CplusAlt(NxpNfcLib.getCustomModules()));
						break;
					case ICodeSLI:
						ICodeFactory.getInstance();
						callback.onICodeSLIDetected(ICodeFactory.getICodeSLI(NxpNfcLib.getCustomModules()));
						break;
					case ICode3:
						ICodeFactory.getInstance();
						callback.onICode3Detected(ICodeFactory.getICode3(NxpNfcLib.getCustomModules()));
						break;
					case UltralightNanoH:
						UltralightFactory.getInstance();
						// Same construction and callback as UltralightNano, so the callback cannot
						// tell the two apart.
						callback.onUltralightNanoCardDetected(UltralightFactory.getUltralightNano(NxpNfcLib.getCustomModules()));
						break;
					case PlusEV2SL0:
						callback.onPlusSL0SL3Detected();
						break;
					case NTAG413DNA:
						callback.onNTag413DNACardDetected(DESFireFactory.getInstance().getNTag413DNA(NxpNfcLib.getCustomModules()));
						break;
					case PlusEV1SL1:
						PlusSL1Factory.getInstance();
						callback.onPlusEV1SL1Detected(PlusSL1Factory.createEV1SL1(NxpNfcLib.getCustomModules()));
						break;
					case ICode3TT:
						ICodeFactory.getInstance();
						callback.onICode3TTDetected(ICodeFactory.getICode3TT(NxpNfcLib.getCustomModules()));
						break;
					case ULTRALIGHT_C:
						UltralightFactory.getInstance();
						callback.onUltraLightCCardDetected(UltralightFactory.getUltralightC(NxpNfcLib.getCustomModules()));
						break;
					case PlusEV2SL3:
						callback.onPlusSL0SL3Detected();
						break;
					case PlusEV2SL1:
						PlusSL1Factory.getInstance();
						// PlusEV2SL1 reuses createEV1SL1 and onPlusEV1SL1Detected, exactly as
						// PlusEV1SL1 does.
						callback.onPlusEV1SL1Detected(PlusSL1Factory.createEV1SL1(NxpNfcLib.getCustomModules()));
						break;
					case NTagI2CAlt:
						NTagFactory.getInstance();
						callback.onNTagI2CCardDetected(NTagFactory.createNTagI2CAlt(NxpNfcLib.getCustomModules()));
						break;
					// Card types not listed above produce no callback at all, not even
					// onCardNotSupported.
					default:
						break;

					}
				}
				catch(Exception ne)
				{
					// Also reached when a callback override throws, because the callback calls sit
					// inside this try; the callback then receives onCardNotSupported after its own
					// method failed.
					android.util.Log.i("Error", "cardType Exception :" + ne.getMessage() );
					ne.printStackTrace();
					// An exception thrown by onCardNotSupported here is not caught; it propagates
					// out of detectCard, and the lock is released on the way out.
					callback.onCardNotSupported(tag);
				}
			}
		}
	}

	
}
