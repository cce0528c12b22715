package com.app.cellc;

public class WidgetConstant {
	
	/**
	 * Endpoint for the GetSummary POST that MyWidget sends on each update and
	 * MyWidgetIntentReceiver on each refresh. Not final, so that a run can point it elsewhere.
	 */
	public static String balanceRestURL="https://connectonline.carrier.example/RetrieveBalanceDetailsMobileApp_PS";

}
