package com.dortavan.arch.logger;

import org.apache.log4j.Category;

/**
 * Logger subclass whose static getLogger methods go through LoggerFactory. This makes the
 * repository create this class, so callers can cast the result to Logger.
 */
public class Logger
    extends org.apache.log4j.Logger
{

  private static LoggerFactory logFactory = new LoggerFactory();
  private static final String  FQCN = Logger.class.getName();
  /**
   * Must stay after logFactory, which this call uses. While this call runs, logger is still null.
   */
  private static Logger        logger = (Logger) getLogger(Logger.class.getName());

  // ---------------------------------------------------------------------------
  // Constructors
  // ---------------------------------------------------------------------------
  public Logger(String name)
  {
    super(name);
    // Null while the class's own logger is being built during static init, so that first creation
    // logs nothing.
    if (logger != null)
      logger.debug("creating logger: " + name);
  }

  public Logger(Class clasz)
  {
    super(clasz.getName());
    if (logger != null)
      logger.debug("creating logger: " + clasz.getName());
  }

  // ---------------------------------------------------------------------------
  // Public Methods
  // ---------------------------------------------------------------------------

  /**
   * This returns our new extended
   * {@link com.dortavan.arch.logger.Logger}.
   * 
   * 
   * @param name
   * @return Logger
   */
  public static org.apache.log4j.Logger getLogger(String name)
  {
    return getLogger(name, logFactory);
  }

  /**
   * This returns our new extended
   * {@link com.dortavan.arch.logger.Logger}.
   * 
   * @param clasz
   * @return Logger.
   */
  public static org.apache.log4j.Logger getLogger(Class clasz)
  {
    return getLogger(clasz.getName(), logFactory);
  }

  /**
   * This returns our new extended
   * {@link com.dortavan.arch.logger.Logger}.
   * 
   * @param name
   * @return Logger.
   */
  public static Category getInstance(String name)
  {
    // Category-style entry point that returns the same logger as getLogger(name).
    return getLogger(name, logFactory);
  }
}
