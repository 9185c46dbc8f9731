package com.montysmagic.ChromaKey;

/**
 * Opened by PickChromaImageFromGallery; shows the chroma-key image that it stored as "spPath".
 */
public class ChromaEditor extends MainEditor {
}
