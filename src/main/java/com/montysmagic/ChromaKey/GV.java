/*
 * Holds a fixed 800 by 600 workspace size behind static getters; the fields are private and have
 * no setter, so the size never changes.
 */
package com.montysmagic.ChromaKey;

/**
 * Global values: the workspace size that the pickers crop the picked photo to.
 */
public class GV {

    private static int workspaceSizeX = 800;
    private static int workspaceSizeY = 600;

    public static int getWorkspaceSizeX() {
        return workspaceSizeX;
    }

    public static int getWorkspaceSizeY() {
        return workspaceSizeY;
    }
}
