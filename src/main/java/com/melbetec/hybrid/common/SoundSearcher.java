package com.melbetec.hybrid.common;

/**
 * The same search under the name the plugin screens import.
 */
public class SoundSearcher extends com.melbetec.hybrid.utill.SoundSearcher {
}
