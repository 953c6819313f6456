package com.valnovik.networklib;

public final class R {
    private R() {
    }
}
