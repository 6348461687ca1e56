/*
 * Holds a permission name as a constant nested under Manifest.permission for code to reference.
 */
package com.gallanex.thevoicerecorder.soundeffectschanger;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.gallanex.thevoicerecorder.soundeffectschanger.permission.C2D_MESSAGE";
    }
}
