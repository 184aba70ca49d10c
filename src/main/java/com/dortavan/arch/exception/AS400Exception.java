package com.dortavan.arch.exception;

/**
 *
 * This represents an exception when an AS400 message was received, but indicated that there
 * was an error
 */
public class AS400Exception
	extends BusinessException
{
	/**
	 * Artifact id for a data queue timeout. It lies outside the 2001-2999 range used by
	 * CostCenterErrorCodes.
	 */
	public static final int DATAQUEUE_TIMEOUT_EXCEPTION = 6100;

	/**
	 *	Constructor for AS400400 Error
	 */
	public AS400Exception()
	{
		super();
	}
	
	/**
	 *	Constructor for AS400400 Error
	 *
	 *  @param artifactId
	 *  @param shortMessage
	 *  @param errorString
	 */
	public AS400Exception( int artifactId, String shortMessage, Object errorString)
	{
		super(artifactId, shortMessage, errorString);
	}
}
