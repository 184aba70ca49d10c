/*
 * Swaps System.out for a NullPrintStream over the process's standard output descriptor.
 */
package com.dortavan.arch.logger;

import com.dortavan.arch.logger.io.NullPrintStream;

import java.io.FileDescriptor;
import java.io.FileOutputStream;

public class Redirector
{

  /**
   * Runs once, when this class is first initialized.
   */
  static
  {
    redirectStdout();
  }

  static void redirectStdout()
  {
    NullPrintStream ps = new NullPrintStream(new FileOutputStream(FileDescriptor.out));
    System.setOut(ps);
  }
}
