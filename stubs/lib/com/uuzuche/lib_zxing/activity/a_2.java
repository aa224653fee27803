// Stand-in for the QR library's capture screen type that DecodeThread serves: it receives what DecodeHandler decodes.
package com.uuzuche.lib_zxing.activity;

public interface a_2 {

    /** Called on the decode thread with the decoded text, or null when no code was found. */
    void onDecoded(String text);
}
