package com.ralvelor.nfclib.ndef;

import android.nfc.NdefRecord;

public class NdefRecordWrapper
{
   /**
    * Each wrapper starts with TNF 0 and null type, id and payload.
    */
   NdefRecord  record = new NdefRecord((short)0, null, null, null);

  @Override
  public int hashCode()
  {
    return this.record.hashCode();
  }
  
  @Override
  public boolean equals(Object o)
  {
    return (o instanceof NdefRecordWrapper) && this.record.equals(((NdefRecordWrapper) o).record);
  }
  
  @Override
  public String toString()
  {
    return this.record.toString();
  }
}
