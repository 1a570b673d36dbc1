/*
 * Receives the results of card detection. Every method has an empty body, so a subclass overrides
 * only the card families it handles, and other detections have no effect.
 * CardDetectionAdapter.detectCard maps the card type that NxpNfcLib reports to one of these
 * methods and passes in the matching card object. Library factories build that object from
 * NxpNfcLib.getCustomModules(), except for Classic cards, which wrap the Android tag. Several card
 * types share one method, so an override cannot always tell the exact variant. Methods run on the
 * thread that called detectCard, inside that adapter's lock, and if an override throws, the
 * adapter then calls onCardNotSupported with the same tag.
 */
package com.ralvelor.nfc.detection;

import android.nfc.Tag;

import com.ralvelor.nfclib.CustomModules;
import com.ralvelor.nfclib.classic.IMFClassic;
import com.ralvelor.nfclib.classic.IMFClassicEV1;
import com.ralvelor.nfclib.desfire.IDESFireEV1;
import com.ralvelor.nfclib.desfire.IDESFireEV2;
import com.ralvelor.nfclib.desfire.IDESFireEV3;
import com.ralvelor.nfclib.desfire.IDESFireEV3C;
import com.ralvelor.nfclib.desfire.IDESFireLight;
import com.ralvelor.nfclib.desfire.IMifareDUOX;
import com.ralvelor.nfclib.desfire.INTAG424DNA;
import com.ralvelor.nfclib.desfire.INTAG424DNATT;
import com.ralvelor.nfclib.desfire.INTag413DNA;
import com.ralvelor.nfclib.desfire.INTagXDNA;
import com.ralvelor.nfclib.icode.IICode3;
import com.ralvelor.nfclib.icode.IICode3TT;
import com.ralvelor.nfclib.icode.IICodeDNA;
import com.ralvelor.nfclib.icode.IICodeSLI;
import com.ralvelor.nfclib.icode.IICodeSLIL;
import com.ralvelor.nfclib.icode.IICodeSLIS;
import com.ralvelor.nfclib.icode.IICodeSLIX;
import com.ralvelor.nfclib.icode.IICodeSLIX2;
import com.ralvelor.nfclib.icode.IICodeSLIXL;
import com.ralvelor.nfclib.icode.IICodeSLIXS;
import com.ralvelor.nfclib.icode.INTAG5Boost;
import com.ralvelor.nfclib.icode.INTAG5Link;
import com.ralvelor.nfclib.icode.INTAG5Switch;
import com.ralvelor.nfclib.ntag.INTAG223DNA;
import com.ralvelor.nfclib.ntag.INTAG223DNAStatusDetect;
import com.ralvelor.nfclib.ntag.INTAG224DNA;
import com.ralvelor.nfclib.ntag.INTAG224DNAStatusDetect;
import com.ralvelor.nfclib.ntag.INTAGI2Cplus;
import com.ralvelor.nfclib.ntag.INTag203x;
import com.ralvelor.nfclib.ntag.INTag210;
import com.ralvelor.nfclib.ntag.INTag210u;
import com.ralvelor.nfclib.ntag.INTag213215216;
import com.ralvelor.nfclib.ntag.INTag213F216F;
import com.ralvelor.nfclib.ntag.INTag213TagTamper;
import com.ralvelor.nfclib.ntag.INTagI2C;
import com.ralvelor.nfclib.plus.IPlusEV1SL1;
import com.ralvelor.nfclib.plus.IPlusEV1SL3;
import com.ralvelor.nfclib.plus.IPlusSL1;
import com.ralvelor.nfclib.plus.IPlusSL3;
import com.ralvelor.nfclib.ultralight.IUltralight;
import com.ralvelor.nfclib.ultralight.IUltralightAES;
import com.ralvelor.nfclib.ultralight.IUltralightC;
import com.ralvelor.nfclib.ultralight.IUltralightEV1;
import com.ralvelor.nfclib.ultralight.IUltralightNano;

public abstract class CardDetectedCallback {

  
  /*For MiFare & DESFire Cards*/
  public void onClassicCardDetected(IMFClassic mfClassic){};
  /**
   * Like onClassicCardDetected, this is called only when the intent holds a non-null tag; the
   * argument wraps MifareClassic.get(tag) through ClassicFactory.wrapEV1.
   */
  public void onClassicEV1CardDetected(IMFClassicEV1 mfClassic){};

  public void onDESFireEV1CardDetected(IDESFireEV1 deSFireEV1){};
  public void onDESFireEV2CardDetected(IDESFireEV2 deSFireEV2){};
  public void onDESFireEV3CardDetected(IDESFireEV3 deSFireEV3){};
  /**
   * Receives the object from getDESFireEV3C; despite the parameter name deSFireEV3, the card is
   * the EV3C type.
   */
  public void onDESFireEV3CCardDetected(IDESFireEV3C deSFireEV3){};
  
  public void onMIFAREUltralightAESCardDetected(IUltralightAES ultralightAES){};
  
  public void onDESFireLightCardDetected(IDESFireLight dESFireLight){};
  /**
   * The only callback that is also given the custom modules; the adapter fetches them with a
   * second NxpNfcLib.getCustomModules() call after building the DUOX object.
   */
  public void onMifareDuoxCardDetected(IMifareDUOX mifareDUOX, CustomModules customModules){};

  /*For UltraLight & its Variants*/
  public void onUltraLightCardDetected(IUltralight ultralight){};
  public void onUltraLightCCardDetected(IUltralightC ultralightC){};
  /**
   * Fires for both UltralightEV1_11 and UltralightEV1_21 through the same getUltralightEV1 call,
   * so the two cannot be told apart here.
   */
  public void onUltraLightEV1CardDetected(IUltralightEV1 ultraLightEV1){};
  /**
   * Fires for UltralightNano and UltralightNanoH alike, with the same construction.
   */
  public void onUltralightNanoCardDetected(IUltralightNano ultralightNano){};

  /*For Plus Card*/
  
  public void onPlusSL1CardDetected(IPlusSL1 pLusSL1){};
  /**
   * Also fires for PlusEV2SL1 cards; both types are built with PlusSL1Factory.createEV1SL1.
   */
  public void onPlusEV1SL1Detected(IPlusEV1SL1 plusEV1SL1){};
  /**
   * Carries no card object and fires for six types: PlusSL0, PlusSL3, PlusEV1SL0, PlusEV1SL3,
   * PlusEV2SL0 and PlusEV2SL3. An override that needs to talk to the card must reach it by other
   * means.
   */
  public void onPlusSL0SL3Detected(){};
  public void onPlusSL3Detected(IPlusSL3 plusSL3){};
  public void onPlusEV1SL3Detected(IPlusEV1SL3 plusEV1SL3){};
  
  /*For ICode  & its Variants*/
  
  public void onICodeSLIDetected(IICodeSLI iCodeSLI){};
  public void onICodeSLILDetected(IICodeSLIL iCodeSLIL){};
  public void onICodeSLISDetected(IICodeSLIS iCodeSLIS){};
  public void onICodeSLIXDetected(IICodeSLIX icodeSLIX){};
  public void onICodeSLIXLDetected(IICodeSLIXL icodeSLIXL){};
  public void onICodeSLIXSDetected(IICodeSLIXS icodeSLIXS){};
  public void onICodeSLIX2Detected(IICodeSLIX2 iCodeSLIX2){};
   
  public void onICode3Detected(IICode3 iCode3){};
  public void onICode3TTDetected(IICode3TT iCode3TT){};
  public void onICodeDnaDetected(IICodeDNA iCodeDNA){};

   public void onNTag5BoostCardDetected(INTAG5Boost nTag5Boost){};
   public void onNTag5LinkCardDetected(INTAG5Link nTag5Link){};
   public void onNTag5SwitchCardDetected(INTAG5Switch nTag5Switch){};
  
   /*For NTag  & its Variants*/
   
  public void onNTag203xCardDetected(INTag203x nTag203x){};
  public void onNTag210CardDetected(INTag210 nTag210){};
  public void onNTag210uCardDetected(INTag210u nTag210u){};
  /**
   * Fires for NTagI2C and NTagI2CAlt, each built by its own factory method.
   */
  public void onNTagI2CCardDetected(INTagI2C nTagI2C){};
  /**
   * Fires for NTAGI2Cplus and NTAGI2CplusAlt, each built by its own factory method.
   */
  public void onNTagI2CplusCardDetected(INTAGI2Cplus nTagI2Cplus){};

  /**
   * Fires for NTag213215216, NTag213215216Variant and NTag213215216Alt; each arrives from a
   * different factory method, so the object behind the interface may differ although the method is
   * the same.
   */
  public void onNTag213215216CardDetected(INTag213215216 nTag213215216){};
  public void onNTag213TTCardDetected(INTag213TagTamper intag213TagTamper){}
  /**
   * Fires for NTag213F216F and NTag213F216FAlt, each from its own factory method.
   */
  public void onNTag213F216FCardDetected(INTag213F216F nTag213F216F){};
  
  public void onNTAG223CardDetected(INTAG223DNA nTAG223){};
  
  public void onNTAG224CardDetected(INTAG224DNA nTAG224){};

  public void onNTag413DNACardDetected(INTag413DNA nTag413DNA){};
  public void onNTagXDNACardDetected(INTagXDNA nTagXDNA){};
  public void onNTag424DNACardDetected(INTAG424DNA nTAG424DNA){};
  public void onNTag424DNATTCardDetected(INTAG424DNATT nTAGDNATT){};

  /*To notify if card Detected is unsupported card by library*/
  public void onCardNotSupported(Tag tag){};

  /**
   * Kept apart from onNTAG223CardDetected: the NTAG223DNAStatusDetect type arrives here with its
   * own interface, and the NTAG224 status type likewise uses the method below.
   */
  public void onNTAG223DNAStatusCardDetected(INTAG223DNAStatusDetect ntag223DNAStat){};
public void onNTAG224DNAStatusCardDetected(INTAG224DNAStatusDetect ntag224DNAStat){};

	

}
