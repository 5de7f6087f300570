package com.fenvabex.network;

public final class R {
    private R() {
    }
    /* no one can use R */
}
