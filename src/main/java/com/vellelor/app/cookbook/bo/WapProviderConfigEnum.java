/*
 * Maps mode strings to constants and back. from compares the input to each constant's mode,
 * ignoring case, and returns NONE for empty or unrecognised input instead of throwing. to returns
 * the stored string.
 */
package com.vellelor.app.cookbook.bo;

import com.vellelor.app.cookbook.utlis.StringUtils;

public enum WapProviderConfigEnum {
  NONE("NONE"), CMWAP("CMWAP"), UNIWAP("UNIWAP"), CTWAP("CTWAP"), DRIECT(
      "DRIECT");

  private final String mode;

  private WapProviderConfigEnum(String mode) {
    this.mode = mode;
  }

  public static WapProviderConfigEnum from(String mode) {
    if (StringUtils.isEmpty(mode) || mode.equalsIgnoreCase(NONE.mode)) {
      return NONE;
    }
    if (mode.equalsIgnoreCase(CMWAP.mode)) {
      return CMWAP;
    }
    if (mode.equalsIgnoreCase(UNIWAP.mode)) {
      return UNIWAP;
    }
    if (mode.equalsIgnoreCase(CTWAP.mode)) {
      return CTWAP;
    }
    if (mode.equalsIgnoreCase(DRIECT.mode)) {
      return DRIECT;
    }
    return NONE;
  }

  public String to() {
    return mode;
  }
}
