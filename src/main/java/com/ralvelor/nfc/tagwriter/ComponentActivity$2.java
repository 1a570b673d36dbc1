/*
 * Combines several other contracts and adds byte-array operations selected by a key number, a
 * setItems accessor and a no-argument cancel action.
 */
package com.ralvelor.nfc.tagwriter;

public interface ComponentActivity$2 extends ComponentActivity$3, setCancelable, setRecycleOnMeasureEnabled, onPostCreate {

	public byte [] INotificationSideChannel(byte keyNo, byte [] commandBuffer, byte [] plainData);



	public byte[] INotificationSideChannel(byte keyNo, byte longkeyByte);



	public setItems notify_3();



	public byte[] cancelAll(byte data);



	public void cancel();
}
