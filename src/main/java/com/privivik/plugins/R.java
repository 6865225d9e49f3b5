package com.privivik.plugins;

public final class R {
    private R() {}
}
