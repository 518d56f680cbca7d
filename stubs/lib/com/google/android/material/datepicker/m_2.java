/*
 * Stand-in for an obfuscated material date-picker type, the click target of ClickHandler's default
 * kind. The picker itself is not part of this app: H() refuses.
 */
package com.google.android.material.datepicker;

public class m_2 {
    public void H() {
        throw new UnsupportedOperationException("date picker is not part of this app");
    }
}
