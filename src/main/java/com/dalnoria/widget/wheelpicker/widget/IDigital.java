package com.dalnoria.widget.wheelpicker.widget;

/**
 * Takes any int; this contract sets no range for digitType.
 */
public interface IDigital {
    /**
     * Set the digit type.
     *
     * @param digitType the digit type
     */
    void setDigitType(int digitType);
}
