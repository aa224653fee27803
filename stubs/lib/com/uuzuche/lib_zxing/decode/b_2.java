// Stand-in for the QR library's format sets: b one-dimensional codes, c QR Code, d Data Matrix.
package com.uuzuche.lib_zxing.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

final class b_2 {
    static final Collection<BarcodeFormat> b = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF,
            BarcodeFormat.CODABAR);
    static final Collection<BarcodeFormat> c = EnumSet.of(BarcodeFormat.QR_CODE);
    static final Collection<BarcodeFormat> d = EnumSet.of(BarcodeFormat.DATA_MATRIX);
}
