// Stand-in for the image slider library's page transform names (not served by any registry).
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    FADETRANSFORMATION
}
