// Stand-in for the image slider library's indicator animation names (not served by any registry).
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    SWAP
}
