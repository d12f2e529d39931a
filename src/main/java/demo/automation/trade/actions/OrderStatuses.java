/*
 * Holds the order status strings that are compared, ignoring case, against the status of broker
 * order records, and builds the set of statuses that count as a still-open order.
 */
package demo.automation.trade.actions;

import demo.automation.trade.TradeHome;

import java.util.ArrayList;

public class OrderStatuses {
	public static final String orderComplete = "COMPLETE";
	public static final String orderRejected = "REJECTED";
	public static final String orderCancelled = "CANCELLED";
	public static final String orderOpen = "OPEN";
	public static final String orderRequestReceived = "PUT ORDER REQUEST RECEIVED";
	public static final String orderValidationPending = "VALIDATION PENDING";
	public static final String orderModifyPending = "MODIFY PENDING";
	public static final String orderModifyValPending = "MODIFY VALIDATION PENDING";
	public static final String orderCancelPending = "CANCEL PENDING";
	public static final String orderAfterMrktReqReceived = "AFTER MARKET ORDER REQ RECEIVED";
	public static final String orderTriggerPending = "TRIGGER PENDING";
	
	/**
	 * Builds a new list on every call, so a caller can change the returned list without affecting
	 * later calls.
	 */
	public static ArrayList<String> getOpenOrderNames() {
		ArrayList<String> openOrderNames = new ArrayList<String>();
		openOrderNames.add(orderOpen);
		openOrderNames.add(orderRequestReceived);
		openOrderNames.add(orderValidationPending);
		openOrderNames.add(orderModifyPending);
		openOrderNames.add(orderModifyValPending);
		openOrderNames.add(orderTriggerPending);
		// In mock mode a rejected order also counts as open, so mock runs treat rejected orders as
		// still pending.
		if (TradeHome.isMock == true) {
			openOrderNames.add(orderRejected);
		}
		return openOrderNames;
	}
}
