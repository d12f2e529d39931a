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
	
	public static ArrayList<String> getOpenOrderNames() {
		ArrayList<String> validOrders = new ArrayList<String>();
		validOrders.add(orderOpen);
		validOrders.add(orderRequestReceived);
		validOrders.add(orderValidationPending);
		validOrders.add(orderModifyPending);
		validOrders.add(orderModifyValPending);
		validOrders.add(orderTriggerPending);
		if (TradeHome.isMock == true) {
			validOrders.add(orderRejected);
		}
		return validOrders;
	}
}
