/*
 * Places, modifies and looks up stop-loss-market orders through a KiteConnect client for one
 * instrument written as "EXCHANGE:SYMBOL". placeStockOrder places an order on the opposite side of
 * an existing one, with a trigger price derived from that order's latest history entry.
 * autoModifyExistingOrder resubmits an existing order's fields. The lookup methods scan the day's
 * orders by exchange and symbol and compare statuses with OrderStatuses. TradeHome.isMock switches
 * between live calls and canned data, and getOpenOrderDetail writes its result into the shared
 * static openOrder field.
 */
package demo.automation.trade.actions;

import com.zerodhatech.kiteconnect.KiteConnect;
import com.zerodhatech.kiteconnect.kitehttp.exceptions.KiteException;
import com.zerodhatech.kiteconnect.utils.Constants;
import com.zerodhatech.models.Order;
import com.zerodhatech.models.OrderParams;

import demo.automation.trade.TradeHome;
import demo.automation.trade.model.OpenOrderDetails;
import demo.automation.trade.model.TradeEntries;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;

public class TriggerOrder {
	static Logger log = Logger.getLogger(TriggerOrder.class);
	public static SimpleDateFormat exchangeDateTime = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
	/**
	 * Shared by all instances and overwritten by every getOpenOrderDetail call; in placeStockOrder
	 * and autoModifyExistingOrder the parameter of the same name shadows it.
	 */
	static OpenOrderDetails openOrder;

	/**
	 * Places an SL-M order on the opposite side of openOrder and returns details of the new order.
	 * If an API call throws, it logs the error and returns the openOrder passed in.
	 */
	public OpenOrderDetails placeStockOrder(KiteConnect connect, OpenOrderDetails openOrder,
			TradeEntries tradeEntries) {
		String stockName = tradeEntries.getStockName();
		// The stock name must contain ':', or reading stockNames[1] throws
		// ArrayIndexOutOfBoundsException; "NSE:INFY" gives exchange NSE and name INFY.
		String[] stockNames = stockName.split("\\:");
		String exchange = stockNames[0].trim();
		String name = stockNames[1].trim();
		OrderParams orderParams = new OrderParams();
		orderParams.quantity = tradeEntries.getStockQuantity();
		orderParams.orderType = Constants.ORDER_TYPE_SLM;
		orderParams.tradingsymbol = name;
		orderParams.product = tradeEntries.getStockProduct();
		orderParams.exchange = exchange;
		// The side comparison ignores case: BUY maps to SELL, and any other value maps to BUY.
		orderParams.transactionType = openOrder.getTransactionType().equalsIgnoreCase("BUY") ? Constants.TRANSACTION_TYPE_SELL : Constants.TRANSACTION_TYPE_BUY;
		orderParams.validity = Constants.VALIDITY_DAY;
		try {
			if (TradeHome.isMock == false) {
				List<Order> orders = connect.getOrderHistory(openOrder.getOrderId());
				// (size-1) % 2 == 1 holds when the history has an even number of entries: 4
				// entries give 3 % 2 = 1. An empty history gives -1 % 2 = -1, and the get(size-1)
				// below then throws.
				boolean isOddOrder = false;
				// an odd number of history entries after the first one uses the absolute offset
				if (((orders.size()-1) % 2) == 1) {
					isOddOrder=true;
				}
				System.out.println("size="+orders.size()+"|isOddOrder="+isOddOrder);
				double avgPrice=0;
				if (tradeEntries.isUserPrice() == false) {
					if (tradeEntries.getRoundValue() > 0) {
						// Rounds the latest average price to the nearest multiple of the round
						// value and truncates it to int: an average of 103.2 with a round value of
						// 5 gives round(20.64) = 21, which is 105.
						int roundedValue = (int) (tradeEntries.getRoundValue()
								* Math.round(Double.valueOf(orders.get(orders.size()-1).averagePrice) / tradeEntries.getRoundValue()));
						// With isOddOrder the offset is added as its absolute value, so an offset
						// of -2 still raises the price by 2; otherwise it is added with its sign.
						if (isOddOrder == true) {
							avgPrice = roundedValue + Math.abs(tradeEntries.getExecutedPriceValue());
						} else {
							avgPrice = roundedValue + tradeEntries.getExecutedPriceValue();
						}
					} else {
						if (isOddOrder == true) {
							avgPrice = Double.valueOf(orders.get(orders.size()-1).averagePrice)
									+ Math.abs(tradeEntries.getExecutedPriceValue());
						} else {
							avgPrice = Double.valueOf(orders.get(orders.size()-1).averagePrice)
									+ tradeEntries.getExecutedPriceValue();
						}
					}
				} else {
					// A user-set price replaces the computed one entirely, with no history offset
					// or rounding.
					avgPrice = tradeEntries.getUserPriceValue();
				}
				orderParams.triggerPrice = avgPrice;
				System.out.println("New Order - Params: Qty=" + orderParams.quantity + "|type=" + orderParams.orderType + "|symbol="
						+ orderParams.tradingsymbol + "|product=" + orderParams.product+ "|exchange=" + orderParams.exchange+ "|transType="+ orderParams.transactionType+ "|validity="+ orderParams.validity + "|triggerPrice=" + orderParams.triggerPrice);
				log.info("New Order - Params: Qty=" + orderParams.quantity + "|type=" + orderParams.orderType + "|symbol="
						+ orderParams.tradingsymbol + "|product=" + orderParams.product+ "|exchange=" + orderParams.exchange+ "|transType="+ orderParams.transactionType+ "|validity="+ orderParams.validity + "|triggerPrice=" + orderParams.triggerPrice);
				Order newOrder = connect.placeOrder(orderParams, Constants.VARIETY_REGULAR);
				// Exchange, symbol, product, quantity, account, status and timestamp come from the
				// old order's latest history entry. The order id, side and trigger price come from
				// the new order.
				openOrder = new OpenOrderDetails(orders.get(orders.size()-1).exchange, orders.get(orders.size()-1).tradingSymbol,
						newOrder.orderId, orders.get(orders.size()-1).product,
						Integer.valueOf(orders.get(orders.size()-1).quantity), orders.get(orders.size()-1).accountId,
						orderParams.transactionType, orders.get(orders.size()-1).status, orders.get(orders.size()-1).exchangeTimestamp,
						avgPrice);
				log.info("New Order - Order info:" + openOrder.toString());
			}
			// Mock mode still calls placeOrder on the client. It then builds the details with a
			// fixed order id, the current time and a fixed price of 123.45 instead of reading the
			// history.
			if (TradeHome.isMock == true) {
				double avgPrice = 123.45;
				Date date= new Date();
				
				System.out.println("Placing new mock order!");
				connect.placeOrder(orderParams, Constants.VARIETY_REGULAR);
				
				openOrder = new OpenOrderDetails(exchange, name, "NewOrderId1", openOrder.getProduct(),
						tradeEntries.getStockQuantity(), openOrder.getAccountId(), orderParams.transactionType, openOrder.getStatus(), new Timestamp(date.getTime()),
						avgPrice);
			}
		} catch (JSONException | IOException | KiteException e) {
			log.error("Exception occured!"+e.getStackTrace());
			e.printStackTrace();
		}
		return openOrder;
	}

	/**
	 * Sends openOrder's symbol, product, exchange, side and price as an SL-M modification of the
	 * same order id, with the quantity taken from tradeEntries. In mock mode nothing is sent and
	 * openOrder comes back unchanged.
	 */
	public OpenOrderDetails autoModifyExistingOrder(KiteConnect connect, OpenOrderDetails openOrder,
			TradeEntries tradeEntries) {
		String stockName = tradeEntries.getStockName();
		String[] stockNames = stockName.split("\\:");
		String exchange = stockNames[0].trim();
		String name = stockNames[1].trim();
		OrderParams orderParams = new OrderParams();
		orderParams.quantity = tradeEntries.getStockQuantity();
		orderParams.orderType = Constants.ORDER_TYPE_SLM;
		orderParams.tradingsymbol = openOrder.getStockName();
		orderParams.product = openOrder.getProduct();
		orderParams.exchange = openOrder.getExchange();
		orderParams.transactionType = openOrder.getTransactionType();
		orderParams.validity = Constants.VALIDITY_DAY;
		orderParams.triggerPrice = openOrder.getPrice();
		try {
			if (TradeHome.isMock == false) {
				// The history is read before modifyOrder, so the returned status and other fields
				// describe the order as it was before this modification; only the trigger price is
				// the submitted one.
				List<Order> orders = connect.getOrderHistory(openOrder.getOrderId());
				System.out.println("Auto Modify Existing Order - Params: Qty=" + orderParams.quantity + "|type=" + orderParams.orderType + "|symbol="
						+ orderParams.tradingsymbol + "|product=" + orderParams.product+ "|exchange=" + orderParams.exchange+ "|transType="+ orderParams.transactionType+ "|validity="+ orderParams.validity + "|triggerPrice=" + orderParams.triggerPrice);
				log.info("Auto Modify Existing Order - Params: Qty=" + orderParams.quantity + "|type=" + orderParams.orderType + "|symbol="
						+ orderParams.tradingsymbol + "|product=" + orderParams.product+ "|exchange=" + orderParams.exchange+ "|transType="+ orderParams.transactionType+ "|validity="+ orderParams.validity + "|triggerPrice=" + orderParams.triggerPrice);
				connect.modifyOrder(openOrder.getOrderId(), orderParams,
						Constants.VARIETY_REGULAR);
				openOrder = new OpenOrderDetails(orders.get(orders.size()-1).exchange, orders.get(orders.size()-1).tradingSymbol,
						orders.get(orders.size()-1).orderId, orders.get(orders.size()-1).product,
						Integer.valueOf(orders.get(orders.size()-1).quantity), orders.get(orders.size()-1).accountId,
						orders.get(orders.size()-1).transactionType, orders.get(orders.size()-1).status, orders.get(orders.size()-1).exchangeTimestamp,
						orderParams.triggerPrice);
				log.info("Auto Modify Existing Order - Order info:" + openOrder.toString());
				System.out.println("Auto Modify Existing Order - Order info:" + openOrder.toString());
			}
		} catch (JSONException | IOException | KiteException e) {
			log.error("Exception occured while auto modifying existing record"+e.getStackTrace());
			e.printStackTrace();
		}
		return openOrder;
	}

	/**
	 * Returns an open order for "EXCHANGE:SYMBOL", or null if none is found. In mock mode it
	 * returns a canned open BUY order. The result is also stored in the shared static field.
	 */
	public OpenOrderDetails getOpenOrderDetail(KiteConnect connect, String stockName) {
		String[] stockNames = stockName.split("\\:");
		String exchange = stockNames[0].trim();
		String name = stockNames[1].trim();
		// Clears the shared field first, so a previous call's result is not returned when nothing
		// matches.
		openOrder = null;
		if (TradeHome.isMock == true) {
			openOrder = new OpenOrderDetails(exchange , name, "orderId", "MIS", 1, "XABCD", "BUY",
					OrderStatuses.orderOpen, new Date(), 8.55);

		} else {
			List<String> openOrderNames = OrderStatuses.getOpenOrderNames();
			try {
				List<Order> orders = connect.getOrders();
				// The loop keeps overwriting without stopping, so when several orders match, the
				// last open one in list order is returned.
				for (int i = 0; i < orders.size(); i++) {
					if (exchange.equalsIgnoreCase(orders.get(i).exchange) && name.equalsIgnoreCase(orders.get(i).tradingSymbol)) {
						for (int j = 0; j < openOrderNames.size(); j++) {
							if (openOrderNames.get(j).equalsIgnoreCase(orders.get(i).status)) {
								openOrder = new OpenOrderDetails(orders.get(i).exchange, orders.get(i).tradingSymbol,
										orders.get(i).orderId, orders.get(i).product,
										Integer.valueOf(orders.get(i).quantity), orders.get(i).accountId,
										orders.get(i).transactionType, orders.get(i).status, orders.get(i).exchangeTimestamp, Double.valueOf(orders.get(i).triggerPrice));
							}
						}
					}
				}

			} catch (JSONException | IOException | KiteException e) {
				// API failures become an unchecked IllegalStateException here, while the
				// order-placing methods log the error and carry on.
				throw new IllegalStateException("Exception occured while fetching orders", e);
			}
		}
		return openOrder;
	}

	/**
	 * Returns true if any order for this exchange and symbol has status REJECTED, ignoring case.
	 * Unlike the other lookups, it has no mock branch and always queries the client.
	 */
	public static boolean isOrderRejected(KiteConnect connect, String stockName) {
		String[] stockNames = stockName.split("\\:");
		String exchange = stockNames[0].trim();
		String name = stockNames[1].trim();
		boolean isRejected = false;
		try {
			List<Order> orders = connect.getOrders();
			for (int i = 0; i < orders.size(); i++) {
				if (exchange.equalsIgnoreCase(orders.get(i).exchange) && name.equalsIgnoreCase(orders.get(i).tradingSymbol)
						&& OrderStatuses.orderRejected.equalsIgnoreCase(orders.get(i).status)) {
					isRejected=true;
				}
			}

		} catch (JSONException | IOException | KiteException e) {
			throw new IllegalStateException("Exception occured while fetching orders", e);
		}
		return isRejected;
	}

	public boolean isOrderByNameRejected(KiteConnect connect, TradeEntries tradeEntries) {
		String stockName = tradeEntries.getStockName();
		String[] stockNames = stockName.split("\\:");
		String exchange = stockNames[0].trim();
		String name = stockNames[1].trim();
		boolean isRejected = false;
		try {
			List<Order> orders = connect.getOrders();
			// only the most recent order is checked
			if (!orders.isEmpty()
					&& exchange.equalsIgnoreCase(orders.get(orders.size()-1).exchange) && name.equalsIgnoreCase(orders.get(orders.size()-1).tradingSymbol)
					&& orders.get(orders.size()-1).status.equalsIgnoreCase(OrderStatuses.orderRejected)) {
				isRejected=true;
				// The side of the rejected order is copied into tradeEntries for the caller to
				// use.
				tradeEntries.setStockType(orders.get(orders.size()-1).transactionType);
			}

		} catch (JSONException | IOException | KiteException e) {
			throw new IllegalStateException("Exception occured while fetching orders", e);
		}
		// In mock mode the stock type is forced to BUY after the check, overriding any side copied
		// from the orders.
		if (TradeHome.isMock == true) {
			tradeEntries.setStockType("BUY");
		}
		return isRejected;
	}
	/**
	 * Returns true if any order for this instrument has a status from getOpenOrderNames. Each
	 * match overwrites the tradeEntries stock type, so the last open match in list order decides
	 * it.
	 */
	public boolean isOrderByNameOpen(KiteConnect connect, TradeEntries tradeEntries) {
		String stockName = tradeEntries.getStockName();
		String[] stockNames = stockName.split("\\:");
		String exchange = stockNames[0].trim();
		String name = stockNames[1].trim();
		boolean isOpen = false;
		List<String> openOrderNames = OrderStatuses.getOpenOrderNames();
		try {
			List<Order> orders = connect.getOrders();
			for (int i = 0; i < orders.size(); i++) {
				if (exchange.equalsIgnoreCase(orders.get(i).exchange) && name.equalsIgnoreCase(orders.get(i).tradingSymbol)) {
					for (int j = 0; j < openOrderNames.size(); j++) {
						if (openOrderNames.get(j).equalsIgnoreCase(orders.get(i).status)) {
							isOpen=true;
							tradeEntries.setStockType(orders.get(i).transactionType);
						}
					}
				}
			}
		} catch (JSONException | IOException | KiteException e) {
			throw new IllegalStateException("Exception occured while fetching orders", e);
		}
		// In mock mode REJECTED also counts as open through getOpenOrderNames, and the stock type
		// is then forced to BUY.
		if (TradeHome.isMock == true) {
			tradeEntries.setStockType("BUY");
		}
		return isOpen;
	}
}
