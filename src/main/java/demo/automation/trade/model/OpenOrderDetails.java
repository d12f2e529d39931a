/*
 * Holds one order's exchange, symbol, id, product, quantity, account, side, status, time and
 * price, set once by the constructor; there are no setters. toString joins every field as
 * name=value pairs separated by "|", which is the form TradeHome writes to its log.
 */
package demo.automation.trade.model;

import java.util.Date;

public class OpenOrderDetails {
	private String exchange;
	private String stockName;
	private String orderId;
	private String product;
	/**
	 * Has no getter, so quantity is readable only through toString.
	 */
	private int quantity;
	private String accountId;
	private String transactionType;
	private String status;
	/**
	 * May be null, as in the tests; toString then prints "null".
	 */
	private Date timestamp;
	private double price;

	public OpenOrderDetails(String exchange, String stockName, String orderId, String product, int quantity,
			String accountId, String transactionType, String status, Date timestamp, double price) {
		this.exchange = exchange;
		this.stockName = stockName;
		this.orderId = orderId;
		this.product = product;
		this.quantity = quantity;
		this.accountId = accountId;
		this.transactionType = transactionType;
		this.status = status;
		this.timestamp = timestamp;
		this.price = price;
	}

	public String getExchange() {
		return exchange;
	}

	public String getStockName() {
		return stockName;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getProduct() {
		return product;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public String getStatus() {
		return status;
	}

	public double getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return "exchange=" + exchange + "|stockName=" + stockName + "|orderId=" + orderId + "|product=" + product
				+ "|quantity=" + quantity + "|accountId=" + accountId + "|transactionType=" + transactionType
				+ "|status=" + status + "|timestamp=" + timestamp + "|price=" + price;
	}
}
