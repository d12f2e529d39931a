/*
 * Carries the parsed trading settings for one instrument from TradeHome.watch to the TriggerOrder
 * calls. Every field except stockType is fixed by the constructor.
 */
package demo.automation.trade.model;

public class TradeEntries {
	/**
	 * Given as exchange and symbol together, such as "NSE:INFY" in the tests.
	 */
	private String stockName;
	private int stockQuantity;
	private String stockProduct;
	private int roundValue;
	private double executedPriceValue;
	private boolean userPrice;
	private double userPriceValue;
	/**
	 * The constructor does not set this field, so it stays null until setStockType is called, and
	 * TradeHome's log lines show "null" for it until then.
	 */
	private String stockType;

	public TradeEntries(String stockName, int stockQuantity, String stockProduct, int roundValue,
			double executedPriceValue, boolean userPrice, double userPriceValue) {
		this.stockName = stockName;
		this.stockQuantity = stockQuantity;
		this.stockProduct = stockProduct;
		this.roundValue = roundValue;
		this.executedPriceValue = executedPriceValue;
		this.userPrice = userPrice;
		this.userPriceValue = userPriceValue;
	}

	public String getStockName() {
		return stockName;
	}

	public int getStockQuantity() {
		return stockQuantity;
	}

	public String getStockProduct() {
		return stockProduct;
	}

	public int getRoundValue() {
		return roundValue;
	}

	public double getExecutedPriceValue() {
		return executedPriceValue;
	}

	public boolean isUserPrice() {
		return userPrice;
	}

	public double getUserPriceValue() {
		return userPriceValue;
	}

	public String getStockType() {
		return stockType;
	}

	public void setStockType(String stockType) {
		this.stockType = stockType;
	}
}
