package app.util;

abstract class TaggedCode {
  private final int code;

  TaggedCode(int code) {
    this.code = code;
  }

  final int getCode() {
    return code;
  }
}
