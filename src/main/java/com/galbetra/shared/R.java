package com.galbetra.shared;

public final class R {
  private R() {}
}
