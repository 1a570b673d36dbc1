/*
 * nextToken draws a new random int on call 0 and every 9201663rd call and returns the cached one
 * otherwise; callbacks holds CardTypeCallback objects per instance.
 */
package com.ralvelor.nfclib;

import java.util.ArrayList;
import java.util.Random;

public final class RandomTokenGenerator {

    private static int callCount;
    private static int currentToken;
    ArrayList<CardTypeCallback> callbacks = new ArrayList<>();

    RandomTokenGenerator() {
    }

    public static int nextToken() {
        if (callCount++ % 9201663 != 0) {
            return currentToken;
        }
        return currentToken = new Random().nextInt();
    }
}
