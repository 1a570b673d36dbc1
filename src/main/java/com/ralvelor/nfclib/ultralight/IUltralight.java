/*
 * Contract for an Ultralight-family card. It joins the generic card, NDEF and type-2 NDEF
 * contracts and adds authentication, page read and write, locking and a CardDetails record.
 */
package com.ralvelor.nfclib.ultralight;

import com.ralvelor.nfclib.interfaces.ICard;
import com.ralvelor.nfclib.interfaces.IReader;
import com.ralvelor.nfclib.ndef.INdefOperations;
import com.ralvelor.nfclib.ndef.IType2NdefSupport;

public interface IUltralight extends ICard, INdefOperations, IType2NdefSupport {
   void authenticate();

   void close();

   void clear();

   IReader getReader();

   CardDetails getCardDetails();

   int getPageCount();

   void lockPages();

   void freezeLockBits();

   byte[] readPage(int page);

   void writePage(int page, byte[] data);

   /**
    * Values of -1, empty strings and null mark fields not yet filled; only name, description,
    * totalPages and lockedPages are public.
    */
   public static class CardDetails {
      int productType = -1;
      public String name = "";
      public String description = "";
      byte[] uid = null;
      int memoryVersion = -1;
      public int totalPages = -1;
      public int lockedPages = -1;
      byte[] extra = null;
      short flags = 0;
   }
}
