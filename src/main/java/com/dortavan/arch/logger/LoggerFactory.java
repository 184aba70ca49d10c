/*
 * Makes log4j build this package's Logger subclass for each new logger name.
 */
package com.dortavan.arch.logger;

public class LoggerFactory
    implements org.apache.log4j.spi.LoggerFactory
{

  public org.apache.log4j.Logger makeNewLoggerInstance(String name)
  {
    return new Logger(name);
  }
}
