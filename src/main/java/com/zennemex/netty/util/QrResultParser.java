package com.zennemex.netty.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

public class QrResultParser {

    /**
     * ZXing's typed reading of scanned QR text (contact, URL, Wi-Fi, phone, text ...).
     */
    public static ParsedResult parseQrResult(String text) {
        // Text that no typed parser recognises comes back as a plain text result.
        return ResultParser.parseResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }
}
