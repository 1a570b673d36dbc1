/*
 * Unchecked exception that createFileTLVsFromData throws for control TLV data with a bad length or
 * first tag.
 */
package com.ralvelor.nfc.ndef;

class InvalidDataFormatException extends RuntimeException {
   public InvalidDataFormatException(String errorMessage) {
      super(errorMessage);
   }
}
