package com.dalnoria.widget.wheelpicker.view;

/**
 * Package-private: only types in this package can implement or use it.
 */
interface IWheelCrossPicker {
    /**
     * Use vertical or horizontal orientation for wheel picker
     *
     * @param orientation the orientation of the wheel picker
     */
    void setOrientation(int orientation);
}
