package com.vellelor.app.cookbook.bo;

import com.vellelor.app.cookbook.exception.VelleLorException;

public enum ConnectionTypeEnum {
  NONE(0), WIFI(1), MOBILE(2);

  private final int value;

  private ConnectionTypeEnum(int value) {
    this.value = value;
  }

  public int to() {
    return value;
  }

  /**
   * Maps a stored int back to its constant; any value other than 0, 1 or 2 throws VelleLorException
   * instead of defaulting to NONE.
   */
  public static ConnectionTypeEnum from(int value) {
    ConnectionTypeEnum cte = NONE;
    if (value == NONE.value) {
      cte = NONE;
    } else if (value == WIFI.value) {
      cte = WIFI;
    } else if (value == MOBILE.value) {
      cte = MOBILE;
    } else {
      throw new VelleLorException("this value is not support");
    }
    return cte;
  }

}
