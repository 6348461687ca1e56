/*
 * Holds one voice: a name shown in ConvertSoundActivity's list and bit, which is used there as the
 * playback sample rate; id can be set but has no getter.
 */
package com.gallanex.thevoicerecorder.soundeffectschanger;

/**
 * One voice of sound.json; bit is the sample rate at which the take is played.
 */
public class VoiceModel {

    private String id;
    private String name;
    private int bit;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBit() {
        return bit;
    }

    public void setBit(int bit) {
        this.bit = bit;
    }
}
