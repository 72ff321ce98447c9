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
  public void write(byte[] paramArrayOfByte)
    throws IOException
  {
    super.write(paramArrayOfByte);
    // Only this overload adds to the count; other write methods leave it unchanged.
    this.bytesWritten += paramArrayOfByte.length;
  }
}
