/*
 * Polls one configured instrument's orders through a KiteConnect client and reacts when a watched
 * order stops being open. main loads a properties file, authenticates the client and calls watch.
 * watch parses the settings, sets the static isMock flag, and then calls pass every pollSeconds
 * forever. Each OpenOrderDetails that pass returns is fed into the next pass.
 */
package demo.automation.trade;

import com.zerodhatech.kiteconnect.KiteConnect;

import demo.automation.trade.actions.TriggerOrder;
import demo.automation.trade.model.OpenOrderDetails;
import demo.automation.trade.model.TradeEntries;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class TradeHome {
	static Logger log = Logger.getLogger(TradeHome.class);
	public static boolean isMock;

	public static void main(String[] args) throws IOException, InterruptedException {
		Properties settings = loadSettings(args.length > 0 ? args[0] : "trade.properties");
		KiteConnect connect = new KiteConnect(settings.getProperty("apiKey"));
		connect.setAccessToken(settings.getProperty("accessToken"));
		watch(connect, settings);
	}

	public static Properties loadSettings(String fileName) throws IOException {
		Properties settings = new Properties();
		try (FileInputStream in = new FileInputStream(fileName)) {
			settings.load(in);
		}
		return settings;
	}

	public static void watch(KiteConnect connect, Properties settings) throws InterruptedException {
		// A missing key, or any value other than "true" in any case, gives false.
		isMock = Boolean.parseBoolean(settings.getProperty("mock"));
		TradeEntries tradeEntries = new TradeEntries(settings.getProperty("stockName"),
				Integer.parseInt(settings.getProperty("stockQuantity")), settings.getProperty("stockProduct"),
				Integer.parseInt(settings.getProperty("roundValue")),
				Double.parseDouble(settings.getProperty("executedPriceValue")),
				Boolean.parseBoolean(settings.getProperty("userPrice")),
				Double.parseDouble(settings.getProperty("userPriceValue")));
		TriggerOrder triggerOrder = new TriggerOrder();
		long pollSeconds = Long.parseLong(settings.getProperty("pollSeconds"));
		System.out.println("Watching " + tradeEntries.getStockName() + " every " + pollSeconds + "s|mock=" + isMock);
		log.info("Watching " + tradeEntries.getStockName() + " every " + pollSeconds + "s|mock=" + isMock);
		// Null until an open order is adopted.
		OpenOrderDetails watched = null;
		while (true) {
			try {
				watched = pass(connect, triggerOrder, tradeEntries, watched);
			} catch (IllegalStateException e) {
				System.out.println("Pass skipped: " + e.getMessage() + "|" + e.getCause());
				log.error("Pass skipped: " + e.getMessage(), e);
			}
			Thread.sleep(pollSeconds * 1000);
		}
	}

	public static OpenOrderDetails pass(KiteConnect connect, TriggerOrder triggerOrder, TradeEntries tradeEntries,
			OpenOrderDetails watched) {
		if (triggerOrder.isOrderByNameOpen(connect, tradeEntries) == true) {
			OpenOrderDetails openOrder = triggerOrder.getOpenOrderDetail(connect, tradeEntries.getStockName());
			if (openOrder == null) {
				return watched;
			}
			// The open order is modified to the settings only when it is first adopted;
			// takesOverStandingOrder expects its quantity of 1 raised to 2.
			if (watched == null) {
				openOrder = triggerOrder.autoModifyExistingOrder(connect, openOrder, tradeEntries);
			}
			// Logs only on a new order id, so repeated polls of one order stay quiet.
			if (watched == null || openOrder.getOrderId().equals(watched.getOrderId()) == false) {
				System.out.println("Open " + tradeEntries.getStockType() + " order:" + openOrder.toString());
				log.info("Open " + tradeEntries.getStockType() + " order:" + openOrder.toString());
			}
			return openOrder;
		}
		// A rejection keeps watched and places nothing, so polls keep placing nothing while this
		// check stays true.
		if (triggerOrder.isOrderByNameRejected(connect, tradeEntries) == true) {
			System.out.println("Latest " + tradeEntries.getStockType() + " order for " + tradeEntries.getStockName() + " was rejected, nothing placed");
			log.info("Latest " + tradeEntries.getStockType() + " order for " + tradeEntries.getStockName() + " was rejected, nothing placed");
			return watched;
		}
		// A watched order that is no longer open is taken as finished and replaced by the order
		// placeStockOrder returns; with none watched, nothing is placed.
		if (watched != null) {
			return triggerOrder.placeStockOrder(connect, watched, tradeEntries);
		}
		return watched;
	}
}
