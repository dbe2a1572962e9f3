package com.norvevia.view.myScan.bean;

import java.io.Serializable;

/** Scanner settings handed to CaptureActivity as the "zxingConfig" extra. Colours are colour resource ids. */
public class ZxingConfig implements Serializable {
    private int reactColor;
    private int scanLineColor;
    private boolean fullScreenScan = true;

    public int getReactColor() {
        return reactColor;
    }

    public void setReactColor(int reactColor) {
        this.reactColor = reactColor;
    }

    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }
}
