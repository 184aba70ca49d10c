/*
 * Holds the integer codes the timing logger uses to classify measurements, grouped by service into
 * separate numeric blocks, and maps a host address to a data center code for pricing, inventory
 * and customer valuation requests. The static initializer resolves the five data center names once
 * through ConnectionUtil. The three lookup methods then compare a caller's address with those
 * stored values, trying east, west, central, midwest and test in that order.
 */
package com.dortavan.arch.logger.time;

import com.dortavan.arch.AS400.ConnectionUtil;

/**
 * Enumeration class containing constants used 
 * by the timing logger, and helpers that classify a host by data center.
 * <p><br>
 * The data center hosts are resolved in the static initializer; a host that
 * matches none of them is classified as unknown.
 */
public class Classifications {

	//IP address data for differentiating between data center hosts.
	//If a host cannot be resolved, its host name is stored instead.

	private static String BC_EAST_IP; 
	
	private static String BC_WEST_IP; 
	
	private static String BC_MIDW_IP; 
	
	private static String BC_CENT_IP; 
	
	private static String BC_TEST_IP; 
	
	static {
		// Each try has a finally but no catch. A null lookup result is replaced by the plain name,
		// but an exception from getIPAddress still leaves the static block after the fallback is
		// assigned, so the class fails to initialize.
		try
		{
			BC_EAST_IP = ConnectionUtil.getInstance().getIPAddress("bceast");
		}
		finally
		{
			if(BC_EAST_IP==null)
			{
				BC_EAST_IP="bceast";
			}
		}
		try
		{
			BC_MIDW_IP = ConnectionUtil.getInstance().getIPAddress("bcmidw");
		}
		finally
		{
			if(BC_MIDW_IP==null)
			{
				BC_MIDW_IP="bcmidw";
			}
		}
		try
		{
			BC_WEST_IP = ConnectionUtil.getInstance().getIPAddress("bcwest");
		}
		finally
		{
			if(BC_WEST_IP==null)
			{
				BC_WEST_IP="bcwest";
			}
		}
		try
		{
			BC_CENT_IP = ConnectionUtil.getInstance().getIPAddress("bccent");
		}
		finally
		{
			if(BC_CENT_IP==null)
			{
				BC_CENT_IP="bccent";
			}
		}
		try
		{
			BC_TEST_IP = ConnectionUtil.getInstance().getIPAddress("bctest");
		}
		finally
		{
			if(BC_TEST_IP==null)
			{
				BC_TEST_IP="bctest";
			}
		}
	}

	// No classification for this file
	public static final int NO_CLASSIFICATION                             = 0;

	// Pricing Request Locations
	/**
     * PRICING_REQUEST_EAST stands for pricing requests coming from the BC East data center
     */
    public static final int PRICING_REQUEST_EAST                          = 1;
    /**
     * PRICING_REQUEST_WEST stands for pricing requests coming from the BC West data center
     */
    public static final int PRICING_REQUEST_WEST                          = 2;
    /**
     * PRICING_REQUEST_CENT stands for pricing requests coming from the BC Central data center
     */
    public static final int PRICING_REQUEST_CENT                          = 3;
    /**
     * PRICING_REQUEST_MIDW stands for pricing requests coming from the BC Midwest data center
     */
    public static final int PRICING_REQUEST_MIDW                          = 4;

    // external starting point and ending point for pricing
    /**
     * PRICING_WEBSERVICE_CALL stands for pricing web service calls
     */
    public static final int PRICING_WEBSERVICE_CALL                       = 5;

    /**
     * These bounds span the pricing codes 1 to 5 inclusive. PRICING_REQUEST_UNKNOWNLOCATION (70)
     * and PRICING_REQUEST_TEST (71) are also returned by the pricing lookup below, yet lie outside
     * this range.
     */
    public static final int BEGIN_PRICING                                 = PRICING_REQUEST_EAST;
    public static final int END_PRICING                                  = PRICING_WEBSERVICE_CALL;

	//	Customer Valuation Requests
    public static final int CUSTVAL_REQUEST_EAST                          = 20;
    public static final int CUSTVAL_REQUEST_WEST                          = 21;
    public static final int CUSTVAL_REQUEST_MIDW                          = 22;
    public static final int CUSTVAL_REQUEST_CENT                          = 23;

    /**
     * The customer valuation block runs from 20 to 26 and has no BEGIN or END pair. Unlike the
     * pricing block, MIDW (22) comes before CENT (23) here. TEST (25) and UNKNOWN (26) are the
     * fallbacks of the customer valuation lookup.
     */
    public static final int CUSTVAL_WEBSERVICE_CALL                       = 24;
    public static final int CUSTVAL_REQUEST_TEST                         = 25;
    public static final int CUSTVAL_REQUEST_UNKNOWN                       = 26;

	// Inventory Requests
	public static final int INVENTORY_EAST                                = 30;
	/**
	 * Inventory codes run from 30 to 36, again with MIDW before CENT. TEST (35) and UNKNOWN (36)
	 * are the fallbacks of the inventory lookup.
	 */
	public static final int INVENTORY_WEST                                = 31;
	public static final int INVENTORY_MIDW                                = 32;
	public static final int INVENTORY_CENT                                = 33;
	public static final int INVENTORY_WEBSERVICE_CALL                     = 34;
	public static final int INVENTORY_TEST		                        = 35;
	public static final int INVENTORY_UNKNOWN                             = 36;

    // Tax
    public static final int TAX_EAST                                      = 40;
    public static final int TAX_WEST                                      = 41;
    public static final int TAX_MIDW                                      = 42;
    public static final int TAX_CENT                                      = 43;
    public static final int TAX_WEBSERVICE_CALL                           = 44;
    public static final int TAX_TEST                                      = 45;
    /**
     * Tax codes 40 to 46 end with TAX_OTHER rather than a test or unknown pair, and no lookup
     * method in this class returns tax codes.
     */
    public static final int TAX_OTHER                                      = 46;

    // Chase
    public static final int CHASE_REQUEST_PRIMARY                         = 50;
    public static final int CHASE_REQUEST_SECONDARY                       = 51;
    public static final int CHASE_WEBSERVICE_CALL                         = 52;

    /**
     * These bounds span 50 to 52 inclusive.
     */
    public static final int BEGIN_CHASE                                   = CHASE_REQUEST_PRIMARY;
    public static final int END_CHASE                                     = CHASE_WEBSERVICE_CALL;
    
    //Mercado
    public static final int MERCADO_REQUEST_QUICK                         = 60;
    public static final int MERCADO_REQUEST_ADVANCED                      = 61;
    public static final int MERCADO_SEARCH_EXECUTE                        = 62;
    public static final int MERCADO_GET_CONNECTION						= 63;
    public static final int MERCADO_CREATE_STATEMENT					= 64;
    public static final int MERCADO_RESTORE_STATEMENT					= 65;
    public static final int MERCADO_PROCESS_RESULTS						= 66;
    public static final int MERCADO_PRICING								= 67;
    public static final int MERCADO_INVENTORY							= 68;
                                            
    /**
     * These bounds cover 60 to 68 only. The search execute and process results codes from 7701 to
     * 7722 lie far outside, so a range test on these bounds does not include them.
     */
    public static final int BEGIN_MERCADO                                  = MERCADO_REQUEST_QUICK;                                   
    public static final int END_MERCADO                                    = MERCADO_INVENTORY;
    
    /**
     * Execute codes run from 7701 to 7711 and results codes from 7712 to 7722, but they don't pair
     * by one fixed offset. PQ1 through PQ2 differ by 11 (7701 to 7712), ITMS through DYN differ by
     * 10 (7706 to 7716), and SUBCAT differs by 17 (7705 to 7722).
     */
    public static final int MERCADO_SEARCH_EXECUTE_PQ1		= 7701;
    public static final int MERCADO_SEARCH_EXECUTE_CAT		= 7702;
    public static final int MERCADO_SEARCH_EXECUTE_BRND		= 7703;
    public static final int MERCADO_SEARCH_EXECUTE_PQ2		= 7704;
    public static final int MERCADO_SEARCH_EXECUTE_SUBCAT	= 7705;
    public static final int MERCADO_SEARCH_EXECUTE_ITMS	= 7706;
    public static final int MERCADO_SEARCH_EXECUTE_PQ3		= 7707;
    public static final int MERCADO_SEARCH_EXECUTE_CLR		= 7708;
    public static final int MERCADO_SEARCH_EXECUTE_SZE		= 7709;
    public static final int MERCADO_SEARCH_EXECUTE_CAP		= 7710;
    public static final int MERCADO_SEARCH_EXECUTE_DYN		= 7711;
    
    public static final int MERCADO_PROCESS_RESULTS_PQ1		= 7712;
    public static final int MERCADO_PROCESS_RESULTS_CAT		= 7713;
    public static final int MERCADO_PROCESS_RESULTS_BRND		= 7714;
    public static final int MERCADO_PROCESS_RESULTS_PQ2		= 7715;
    public static final int MERCADO_PROCESS_RESULTS_ITMS		= 7716;
    public static final int MERCADO_PROCESS_RESULTS_PQ3		= 7717;
    public static final int MERCADO_PROCESS_RESULTS_CLR		= 7718;
    public static final int MERCADO_PROCESS_RESULTS_SZE		= 7719;
    public static final int MERCADO_PROCESS_RESULTS_CAP		= 7720;
    public static final int MERCADO_PROCESS_RESULTS_DYN		= 7721;
    public static final int MERCADO_PROCESS_RESULTS_SUBCAT 	= 7722;
    
    public static final int PRICING_REQUEST_UNKNOWNLOCATION = 70;
    public static final int PRICING_REQUEST_TEST = 71;
    
    public static final int CAMPAIGN_REQUEST_BCCENT			= 80;
    public static final int CAMPAIGN_REQUEST_BCTST1			= 81;
    public static final int CAMPAIGN_WEBSERVICE_CALL     	= 82;
    
    /**
     * These bounds span 80 to 82 inclusive.
     */
    public static final int BEGIN_CAMPAIGN					= CAMPAIGN_REQUEST_BCCENT;
    public static final int END_CAMPAIGN					= CAMPAIGN_WEBSERVICE_CALL;
    
    public static final int POD_REQUEST            			= 90;
    public static final int POD_WEBSERVICE_CALL            	= 91;
    
    /**
     * These bounds span 90 and 91. The order invoice block starts right after at 92, so the two
     * ranges meet but do not overlap.
     */
    public static final int BEGIN_POD						= POD_REQUEST;
    public static final int END_POD							= POD_WEBSERVICE_CALL;
    
    
    public static final int ORDER_INVOICE_CALL					= 92;
    public static final int ORDER_INVOICE_WEBSERVICE_CALL		= 93;
    
    public static final int BEGIN_ORDER_INVOICE				= ORDER_INVOICE_CALL;
    public static final int END_ORDER_INVOICE				= ORDER_INVOICE_WEBSERVICE_CALL;


    public static final int EMAIL_CALL            			= 100;
    public static final int EMAIL_WEBSERVICE_CALL           = 101;
    
    /**
     * These bounds span 100 and 101.
     */
    public static final int BEGIN_EMAIL						= EMAIL_CALL;
    public static final int END_EMAIL						= EMAIL_WEBSERVICE_CALL;


    /**
     * The reporting codes 110 to 112 have no BEGIN or END pair.
     */
    public static final int ONLINE_REPORTING_CUSTOMER_REPORT_RUN		= 110;
    public static final int ONLINE_REPORTING_ECS_REPORT_RUN		        = 111;
    public static final int ONLINE_REPORTING_SALES_REP_REPORT_RUN		= 112;

    public static final int WM_CARD_AUTH_WEBSERVICE_CALL				= 120;

    /**
     * In the 2001 to 2010 block, each source has an odd LINES code followed by an even DOLLARS
     * code, for example 2001 and 2002, then 2003 and 2004.
     */
    public static final int ARIBA_DIRECT_LINES                          = 2001;
    public static final int ARIBA_DIRECT_DOLLARS                        = 2002;

    public static final int SAP_DIRECT_LINES                           = 2003;
    public static final int SAP_DIRECT_DOLLARS                         = 2004;
    
    public static final int WM_DIRECT_LINES                            = 2005;
    public static final int WM_DIRECT_DOLLARS                          = 2006;
    
    public static final int BOS_CHECKOUT_LINES						  =2007;
    public static final int BOS_CHECKOUT_DOLLARS						  =2008;
    
    public static final int BOS_GUEST_LINES							  =2009;
    public static final int BOS_GUEST_DOLLARS							  =2010;
    
    /**
     * LINES codes 3001 to 3007 are followed by DOLLARS codes 3008 to 3014 in the same order, so
     * each DOLLARS code is its LINES code plus 7. For example BLANKFORM goes from 3001 to 3008 and
     * REFILLFINDER from 3007 to 3014.
     */
    public static final int BLANKFORM_LINES								 =3001;
    public static final int SHOPPINGLIST_LINES							 =3002;
    public static final int CAMPAIGNES_LINES							 =3003;
    public static final int QUICKSEARCH_LINES							 =3004;
    public static final int ADVANCEDSEARCH_LINES						 =3005;
    public static final int CATALOGDRILLDOWN_LINES						 =3006;
    public static final int REFILLFINDER_LINES							 =3007;
    
    public static final int BLANKFORM_DOLLARS								 =3008;
    public static final int SHOPPINGLIST_DOLLARS							 =3009;
    public static final int CAMPAIGNES_DOLLARS							 =3010;
    public static final int QUICKSEARCH_DOLLARS							 =3011;
    public static final int ADVANCEDSEARCH_DOLLARS						 =3012;
    public static final int CATALOGDRILLDOWN_DOLLARS						 =3013;
    public static final int REFILLFINDER_DOLLARS							 =3014;
    
    public static final int COPYMAX_WEBSERVICE_CALL							= 4001;
    
    public static final int FREE_MEMORY									=5001;
    public static final int TOTAL_MEMORY								=5002;
    
    /**
     * These bounds span 5001 and 5002.
     */
    public static final int BEGIN_MEMORY								=FREE_MEMORY;
    public static final int END_MEMORY									=TOTAL_MEMORY;

    /**
     * Returns PRICING_REQUEST_EAST (1) when the address equals the stored east value or resolves
     * to it. Otherwise it tries west, central, midwest and test in that order and returns
     * PRICING_REQUEST_UNKNOWNLOCATION (70) when none matches. A null ip_address throws
     * NullPointerException at the first equals.
     */
    public static final int getAS400QueueClassification(String ip_address) {

		// default classification is for the East Data Center
		int as400Classification = Classifications.PRICING_REQUEST_EAST;

		// Each center is first compared as a raw string and is resolved through getIPAddress only
		// if that fails, so an address matching nothing is resolved five times. The stored values
		// are never null after the static block, so a null resolution result fails every equals.
		// If two centers share a stored value, the one checked first wins.
		if (!ip_address.equals(Classifications.BC_EAST_IP)&&!Classifications.BC_EAST_IP.equals(ConnectionUtil.getInstance().getIPAddress(ip_address))) {

			// For example, if "bcwest" could not be resolved at startup, BC_WEST_IP holds
			// "bcwest". Passing the string "bcwest" then matches directly and yields
			// PRICING_REQUEST_WEST (2).
			if (ip_address.equals(Classifications.BC_WEST_IP)||Classifications.BC_WEST_IP.equals(ConnectionUtil.getInstance().getIPAddress(ip_address)))
				as400Classification = Classifications.PRICING_REQUEST_WEST;
			else if (ip_address.equals(Classifications.BC_CENT_IP)||Classifications.BC_CENT_IP.equals(ConnectionUtil.getInstance().getIPAddress(ip_address)))
				as400Classification = Classifications.PRICING_REQUEST_CENT;
			else if (ip_address.equals(Classifications.BC_MIDW_IP)||Classifications.BC_MIDW_IP.equals(ConnectionUtil.getInstance().getIPAddress(ip_address)))
				as400Classification = Classifications.PRICING_REQUEST_MIDW;
			else if (ip_address.equals(Classifications.BC_TEST_IP)||Classifications.BC_TEST_IP.equals(ConnectionUtil.getInstance().getIPAddress(ip_address)))
				as400Classification = Classifications.PRICING_REQUEST_TEST;
			else //Smart enough to know its an unknown location!
				as400Classification = Classifications.PRICING_REQUEST_UNKNOWNLOCATION;
		}

		return as400Classification;
	}

	/**
	 * Given an ip address will return the associated Inventory Classification number.
	 */
	public static final int getAS400InventoryQueueClassification(String ip_address) {

		// default classification is for the East Data Center
		int as400Classification = Classifications.INVENTORY_EAST;

		// Same order and the same lookups as the pricing method. An address resolving to the west
		// value yields INVENTORY_WEST (31), and an address with no match yields INVENTORY_UNKNOWN
		// (36).
		if (!ip_address.equals(Classifications.BC_EAST_IP)&&!Classifications.BC_EAST_IP.equals(ConnectionUtil.getInstance().getIPAddress(ip_address))) {

			if (ip_address.equals(Classifications.BC_WEST_IP)||Classifications.BC_WEST_IP.equals(ConnectionUtil.getInstance().getIPAddress(ip_address)))
				as400Classification = Classifications.INVENTORY_WEST;
			else if (ip_address.equals(Classifications.BC_CENT_IP)||Classifications.BC_CENT_IP.equals(ConnectionUtil.getInstance().getIPAddress(ip_address)))
				as400Classification = Classifications.INVENTORY_CENT;
			else if (ip_address.equals(Classifications.BC_MIDW_IP)||Classifications.BC_MIDW_IP.equals(ConnectionUtil.getInstance().getIPAddress(ip_address)))
				as400Classification = Classifications.INVENTORY_MIDW;
			else if (ip_address.equals(Classifications.BC_TEST_IP)||Classifications.BC_TEST_IP.equals(ConnectionUtil.getInstance().getIPAddress(ip_address)))
				as400Classification = Classifications.INVENTORY_TEST;
			else //Smart enough to know its an unknown location!
				as400Classification = Classifications.INVENTORY_UNKNOWN;
		}

		return as400Classification;
	}


	/**
	 * Mirrors the pricing lookup with customer valuation codes: east 20 by default, then west 21,
	 * central 23, midwest 22 and test 25. It returns CUSTVAL_REQUEST_UNKNOWN (26) when nothing
	 * matches, and throws NullPointerException for a null address.
	 */
	public static final int getAS400CustValQueueClassification(String ip_address) {

		// default classification is for the East Data Center
		int as400Classification = Classifications.CUSTVAL_REQUEST_EAST;

		if (!ip_address.equals(Classifications.BC_EAST_IP)&&!Classifications.BC_EAST_IP.equals(ConnectionUtil.getInstance().getIPAddress(ip_address))) {

			if (ip_address.equals(Classifications.BC_WEST_IP)||Classifications.BC_WEST_IP.equals(ConnectionUtil.getInstance().getIPAddress(ip_address)))
				as400Classification = Classifications.CUSTVAL_REQUEST_WEST;
			else if (ip_address.equals(Classifications.BC_CENT_IP)||Classifications.BC_CENT_IP.equals(ConnectionUtil.getInstance().getIPAddress(ip_address)))
				as400Classification = Classifications.CUSTVAL_REQUEST_CENT;
			else if (ip_address.equals(Classifications.BC_MIDW_IP)||Classifications.BC_MIDW_IP.equals(ConnectionUtil.getInstance().getIPAddress(ip_address)))
				as400Classification = Classifications.CUSTVAL_REQUEST_MIDW;
			else if (ip_address.equals(Classifications.BC_TEST_IP)||Classifications.BC_TEST_IP.equals(ConnectionUtil.getInstance().getIPAddress(ip_address)))
				as400Classification = Classifications.CUSTVAL_REQUEST_TEST;
			else //Smart enough to know its an unknown location!
				as400Classification = Classifications.CUSTVAL_REQUEST_UNKNOWN;
		}

		return as400Classification;
	}

}
