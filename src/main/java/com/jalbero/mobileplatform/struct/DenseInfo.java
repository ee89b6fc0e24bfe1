/*
 * Mutable pair of an integer level and its description text, held behind plain getters and setters
 * that do no validation.
 */
package com.jalbero.mobileplatform.struct;

public class DenseInfo {
    private int denseLevel;
    private String denseDesc;

    public int getDenseLevel() {
        return denseLevel;
    }

    public void setDenseLevel(int denseLevel) {
        this.denseLevel = denseLevel;
    }

    public String getDenseDesc() {
        return denseDesc;
    }

    public void setDenseDesc(String denseDesc) {
        this.denseDesc = denseDesc;
    }
}
