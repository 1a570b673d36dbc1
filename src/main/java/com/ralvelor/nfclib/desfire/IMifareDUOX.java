package com.ralvelor.nfclib.desfire;

import runtime.IDUOXCommands;
import runtime.IDUOXFeatures;
import runtime.IDUOXSupport;

/**
 * 
 * This interface can be used for communication with Mifare Duo X
 * 
 * 
 */
public interface IMifareDUOX extends IDESFireEV3, IDUOXFeatures, IDUOXCommands,
        IDUOXSupport {


    
    
}
