package com.garlelio.videopoker;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
