package com.ralvelor.nfclib.icode;

public interface IICode extends IICodeBase{

    byte[] sideChannel(byte b);
    void sideChannel();
    int sideChannelDefault();

}
