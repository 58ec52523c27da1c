/*
 * Collects bar code formats through chained calls and turns them into a hint map for the decoder.
 * Build can be called more than once, and each call gives a fresh map.
 */
package com.cydanix.zxing;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Builds the decode hints of a {@link BarcodeScanManager}: the formats to look for.
 */
public class DecodeHintsBuilder {

    private final EnumSet<BarcodeFormat> mFormats = EnumSet.noneOf(BarcodeFormat.class);

    public static DecodeHintsBuilder create() {
        return new DecodeHintsBuilder();
    }

    public DecodeHintsBuilder formats(BarcodeFormat... formats) {
        mFormats.addAll(Arrays.asList(formats));
        return this;
    }

    public Map<DecodeHintType, Object> build() {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // With no format added the map stays empty, so the reader is not limited to any format.
        // The set is copied so that later formats calls leave an already built map alone.
        if (!mFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(mFormats));
        }
        return hints;
    }
}
