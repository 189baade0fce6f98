/*
 * Each interface sound, paired with the raw resource that Sound loads for it.
 */
package com.dalrelio.coloringgradientkawaii.util;

import com.dalrelio.coloringgradientkawaii.R;

public enum SoundType {
    CLICK(R.raw.click);

    final int resId;

    SoundType(int resId) {
        this.resId = resId;
    }
}
