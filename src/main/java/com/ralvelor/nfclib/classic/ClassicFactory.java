package com.ralvelor.nfclib.classic;

import android.nfc.tech.MifareClassic;
import android.view.ViewConfiguration;

import com.cipher.support.CharMixer;
import com.ralvelor.nfclib.desfire.EV3CApplicationKeySettings;
import com.ralvelor.nfclib.desfire.GPIO2Configuration;
import com.ralvelor.nfclib.exceptions.NotSupportedException;
import com.ralvelor.nfclib.exceptions.NxpNfcLibException;

import sdk.SDKUtils;

/**
 * 
 * This class is a factory that returns an IMFClassic instance.
 */
public class ClassicFactory
{
	/**
	 * Static method to get the instance of {@link com.ralvelor.nfclib.classic.ClassicFactory}
	 * @return instance of {@link com.ralvelor.nfclib.classic.ClassicFactory}
	 * @throws NxpNfcLibException if the SDK check fails
	 */
	public static ClassicFactory getInstance()
	{
		synchronized (ClassicFactory.class) {
			counter = (slot + 89) % 128;
			if(!SDKUtils.isReady()){
				Object[] O = new Object[1];
				unscramble("",71-((ViewConfiguration.getScrollBarFadeDuration()>>16)),(byte)(75+((ViewConfiguration.getWindowTouchSlop()>>8))), O);
				throw new NxpNfcLibException(((String)O[0]).intern());}
			if(ClassicFactory.instance != null){
				slot = (counter + 43) % 128;
				return ClassicFactory.instance;}
			ClassicFactory.instance = new ClassicFactory();
			return ClassicFactory.instance;
		}
	}

	/**
	 * Method to get the instance of {@link com.ralvelor.nfclib.classic.IMFClassic}
	 * @param tech the instance of android.nfc.tech.MifareClassic
	 * @return instance of {@link com.ralvelor.nfclib.classic.IMFClassic}
	 * @throws RuntimeException if the SDK check fails
	 */
	public static IMFClassic wrap(MifareClassic tech)
	{
		slot = (counter + 19) % 128;
		if(SDKUtils.isEnabled()){
		MFClassic mfClassic = new MFClassic(tech);
		counter = (slot + 61) % 128;
		return mfClassic;}
		Object[] O = new Object[1];
		unscramble("",41-((ViewConfiguration.getScrollBarFadeDuration()>>16)),(byte)(56+((ViewConfiguration.getMinimumFlingVelocity()>>16))), O);
		throw new RuntimeException(((String)O[0]).intern());
	}
	
	/**
	 * Method to get the instance of {@link com.ralvelor.nfclib.classic.IMFClassicEV1}
	 * @param tech the instance of android.nfc.tech.MifareClassic
	 * @return instance of {@link com.ralvelor.nfclib.classic.IMFClassicEV1}
	 * @throws RuntimeException if the SDK check fails
	 */
	public static IMFClassicEV1 wrapEV1(MifareClassic tech)
	{
		int check = counter + 21;
		slot = check % 128;
		if(check % 2 != 0){
		SDKUtils.isEnabled();
		throw null;}
		if(SDKUtils.isEnabled()){
		MFClassicEV1 mfClassic = new MFClassicEV1(tech);
		slot = (counter + 37) % 128;
		return mfClassic;}
		float scrollFriction = ViewConfiguration.getScrollFriction();
		byte M = (byte)(56-((ViewConfiguration.getEdgeSlop()>>16)));
		Object[] O = new Object[1];
		unscramble("",40+(0.0f<scrollFriction?1:(0.0f==scrollFriction?0:-1)),M, O);
		throw new RuntimeException(((String)O[0]).intern());
	}
	
	private static ClassicFactory instance=null;
	
	private ClassicFactory(){};
	private static char[] table;

private static int counter = 1,slot;private static int lastIndex = 1,scratch;private static char encodedSize;
	// decodes S pairwise through a size x size character table and stores the result in O[0]
	private static void unscramble(String S, int N,byte M, Object[] O)
{

		scratch = (lastIndex + 121) % 128;
		int check = lastIndex + 7;
		scratch = check % 128;
		if(check % 2 != 0){
		throw null;}
	 	
		char[] S0 = S.toCharArray();
		CharMixer mixer = new CharMixer();
		char[] A0 = table;
		char[] A1;
		if(A0!=null)
		{
			int E=A0.length;
			A1=new char[E];
			int i=0;
			while(i<E)
			{
				int step = lastIndex + 5;
				scratch = step % 128;
				if(step % 2 != 0){
				A1[i]=NotSupportedException.c(A0[i]);
				continue;}
				A1[i]=NotSupportedException.c(A0[i]);
				i++;
			}
		}
		else
		{
			A1 = A0;
		}
		char size = NotSupportedException.c(ClassicFactory.encodedSize);
		char[] S1 = new char[N];
		int btiCount = N;
		if(N%2 != 0)
		{	
			btiCount = btiCount - 1;
			S1[btiCount] = (char)(S0[btiCount]-M);
		}//END OF IF
		
		if(btiCount > 1)
		{
			mixer.index = 0;
			
			while(mixer.index < btiCount)
			{
				mixer.first = S0[mixer.index];
				mixer.second = S0[mixer.index + 1];
				if(mixer.first == mixer.second){
					S1[mixer.index] = (char)(mixer.first - M);
					S1[mixer.index + 1] = (char)(mixer.second - M);
				}
				
				else if(GPIO2Configuration.b(mixer,mixer,size,mixer,mixer,size,mixer,mixer,size,mixer,mixer,size,mixer) == mixer.secondColumn)
				{
					int i = EV3CApplicationKeySettings.Builder.i(mixer,mixer,size,size,mixer,mixer,size,size,mixer,size,mixer);
					
					int j = mixer.secondRow;
					int l = mixer.secondColumn;
					
					S1[mixer.index] = A1[i];
					S1[mixer.index + 1] = A1[(j*size+l)];
				}
				
				else if(mixer.firstRow == mixer.secondRow){
					{
						lastIndex = (scratch + 93) % 128;
						mixer.firstColumn = (mixer.firstColumn+size-1)%size;
						mixer.secondColumn = (mixer.secondColumn+size-1)%size;
						
						int i = mixer.firstRow;
						int j = mixer.firstColumn;
						int k = mixer.secondRow;
						int l = mixer.secondColumn;
						
						S1[mixer.index] = A1[(i * size + j)];
						S1[mixer.index + 1] = A1[(k * size + l)];
					}
				}else{
					
					int i = mixer.firstRow;
					int j = mixer.secondColumn;
					int k = mixer.secondRow;
					int l = mixer.firstColumn;
					
					S1[mixer.index] = A1[(i * size + j)];
					S1[mixer.index + 1] = A1[(k * size + l)];
				}
				mixer.index = mixer.index + 2;
			}//END OF WHILE
		}//END OF IF
		
		int BS=0;
		while(BS<N){
			int step = lastIndex + 105;
			scratch = step % 128;
			if(step % 2 != 0){
				S1[BS] = (char)(0x2BD3 ^ S1[BS]);
				BS += 61;
				continue;}
			S1[BS] = (char)(0x359A ^ S1[BS]);
			BS++;}
		
		O[0] = (new String(S1));
	}		
			static
			{
				initStatics();
			}
			static void initStatics()
			{
				table=new char[]{};
				encodedSize=(char)(0xF517);
			}
}
