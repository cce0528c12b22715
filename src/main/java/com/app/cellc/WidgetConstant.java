package com.app.cellc;

public class WidgetConstant {
	
	/**
	 * Endpoint for the GetSummary POST that MyWidget sends on each update.
	 */
	public static final String balanceRestURL="https://connectonline.carrier.example/RetrieveBalanceDetailsMobileApp_PS";

}
