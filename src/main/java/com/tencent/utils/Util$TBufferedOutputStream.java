/*
 * Buffered output stream that adds the length of each array passed to the single-argument write to
 * a running byte count; other write overloads leave it unchanged.
 */
package com.tencent.utils;

import java.io.BufferedOutputStream;
import java.io.IOException;

class Util$TBufferedOutputStream
  extends BufferedOutputStream
{
  private int bytesWritten;
  
  protected Util$TBufferedOutputStream()
  {
    super(null);
  }
  
  @Override
  public void write(byte[] buffer)
    throws IOException
  {
    super.write(buffer);
    this.bytesWritten += buffer.length;
  }
}
