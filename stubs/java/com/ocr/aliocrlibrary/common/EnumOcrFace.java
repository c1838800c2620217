package com.ocr.aliocrlibrary.common;

/**
 * Stand-in for the Aliyun OCR library's ID card side: FACE is the photo side, BACK the issuing
 * authority side.
 */
public enum EnumOcrFace {
    FACE("face"),
    BACK("back");

    private final String side;

    EnumOcrFace(String side) {
        this.side = side;
    }

    public String getSide() {
        return side;
    }
}
