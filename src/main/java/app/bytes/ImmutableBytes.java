/*
 * Wraps a byte array in a value object that copies bytes both when built and when read back, so
 * callers never hold its internal array; equality and hashing compare content.
 */
package app.bytes;

import util.MediaUtils;

import java.util.Arrays;

public final class ImmutableBytes {
  private final byte[] data;

  /**
   * Copies len bytes starting at off; a negative len fails when the array is allocated, and a
   * range outside data makes System.arraycopy throw.
   */
  private ImmutableBytes(byte[] data, int off, int len) {
    this.data = new byte[len];
    System.arraycopy(data, off, this.data, 0, len);
  }

  public static ImmutableBytes of(byte[] data) {
    if (data == null) {
      throw new NullPointerException("data must be non-null");
    }
    return ofRange(data, 0, data.length);
  }

  public static ImmutableBytes ofRange(byte[] data, int off, int len) {
    if (data == null) {
      throw new NullPointerException("data must be non-null");
    }
    return new ImmutableBytes(data, off, len);
  }

  public byte[] toByteArray() {
    byte[] copy = new byte[this.data.length];
    System.arraycopy(this.data, 0, copy, 0, this.data.length);
    return copy;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ImmutableBytes)) {
      return false;
    }
    return Arrays.equals(((ImmutableBytes) o).data, this.data);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(this.data);
  }

  @Override
  public String toString() {
    return "Bytes(" + MediaUtils.encode(this.data) + ")";
  }
}
