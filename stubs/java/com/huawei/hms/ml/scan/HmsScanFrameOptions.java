// Stand-in for HMS Scan Kit's HmsScanFrameOptions (not served): code types and multi-code mode.
package com.huawei.hms.ml.scan;

public class HmsScanFrameOptions {
    public final int scanTypes;
    public final boolean multiMode;
    /**
     * parseResult and photoMode are kept, but ScanUtil.decode here reads only scanTypes and
     * multiMode.
     */
    public final boolean parseResult;
    public final boolean photoMode;

    private HmsScanFrameOptions(Creator c) {
        scanTypes = c.scanTypes;
        multiMode = c.multiMode;
        parseResult = c.parseResult;
        photoMode = c.photoMode;
    }

    public static class Creator {
        private int scanTypes = HmsScan.QRCODE_SCAN_TYPE;
        private boolean multiMode;
        private boolean parseResult;
        private boolean photoMode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            scanTypes = type;
            for (int t : moreTypes) {
                scanTypes |= t;
            }
            return this;
        }

        public Creator setMultiMode(boolean multiMode) {
            this.multiMode = multiMode;
            return this;
        }

        public Creator setParseResult(boolean parseResult) {
            this.parseResult = parseResult;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanFrameOptions create() {
            return new HmsScanFrameOptions(this);
        }
    }
}
