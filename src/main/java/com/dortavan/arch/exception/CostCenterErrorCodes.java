package com.dortavan.arch.exception;

/**
 * Allocation error codes, which must stay within 2001-2999 and never reuse a number. Each javadoc
 * gives the message text, with {0} and {1} filled in the listed order. New codes continue from
 * 2009 so existing messages keep their numbers.
 */
public interface CostCenterErrorCodes
{
	//  ALLOCATION BUSINESS ERRORS RANGE : 2001-2999
	
	public static final int GENERAL_EXCEPTION      
            = 2001;

	/**EXCEPTION_002 {0} doesn't have cost center {1}. 
	 * 0: Function Module Name
	 * 1: Id of department or requisition*/
	public static final int COST_CENTER_DOES_NOT_EXIST
	        = 2002;
    
	/**EXCEPTION_003 There are no cost centers set up.*/
	public static final int NO_COST_CENTERS_SET_UP 
            = 2003;
    
	/**EXCEPTION_004 {1} is an invalid cost center for {0}. 
	 * 0: Function Module Name
	 * 1: Id of department or requisition */
	public static final int COST_CENTER_INVALID 
            = 2004;
    
	/**EXCEPTION_005 {0} does not expect a cost center.
	 * 0: Function Module Name */
	public static final int AS400_DOES_NOT_EXPECT_COST_CENTER 
            = 2005;
    
	/**EXCEPTION_006 {0} expects a cost center.
	 * 0: Function Module Name */
	public static final int AS400_EXPECTS_COST_CENTER   
            = 2006;
    
	/**EXCEPTION_007 Allocation for department {0} with cost center {1} 
     needs to be set up as Shared-Fixed since the new cost center is for a contain code logistics department
	 * 0: Department Name
	 * 1: Id of department or requisition */
	public static final int ALLOCATION_NEEDS_SHARED_FIXED   
            = 2007;
    
	/**EXCEPTION_008 The department cost center could not be created because the length (maximum of 24 characters) 
	 * is being exceeded. Therefore, Is the requested cost center allocation could not be updated.*/
	public static final int COST_CENTER_LENGTH_EXCEEDED 
            = 2008;
}
