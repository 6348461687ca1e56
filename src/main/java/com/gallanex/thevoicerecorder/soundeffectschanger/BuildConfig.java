package com.gallanex.thevoicerecorder.soundeffectschanger;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
