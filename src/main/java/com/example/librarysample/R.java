package com.example.librarysample;

public final class R {
  private R() {
  }

}
