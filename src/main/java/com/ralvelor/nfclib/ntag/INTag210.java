package com.ralvelor.nfclib.ntag;

import com.ralvelor.nfclib.interfaces.IOriginalityChecker;

/**
 * Interface class for TAGNXP 210
 * 
 */
public interface INTag210 extends INTag, IOriginalityChecker {

    public void readUid();

    public NTag210.CardDetails getCardDetails();

    public byte[] readMirrorNdef();

    public void writeSecureMessage(byte[] appKey, byte[] secureMessage);

    public void applySoftLock();

    public void initUidMirror(int mode);

    public void changeAuthenticationKey(byte[] oldAuthenticationKey,
                    byte[] newAuthenticationKey);

    public void configureMirror(NTag210.MirrorType enableUidMirror,
                    final int protectionLength, byte initValue);

    /** PWD_AUTH; the PACK the card answers must equal pack unless pack is null. */
    public void authenticatePassword(byte[] password, byte[] pack);

    /** Writes the password (4 bytes) and the PACK (2 bytes). */
    public void programPassword(byte[] password, byte[] pack);

    /** Sets AUTH0, the first page that needs the password. */
    public void setProtectionStartPage(int page);

    public int getFirstUserPage();

    public int getPageCount();

}
