package com.valnovik.component.leakcanary;

public final class R {
    private R() {
    }
}
