/*
 * Stand-in for the Kite Connect trading server, which cannot be reached from here.
 * Its order book is a CSV file, one line per status step of an order, oldest first, read on every call:
 * orderId,exchange,tradingSymbol,transactionType,orderType,product,quantity,status,averagePrice,triggerPrice
 */
package demo.automation.trade;

import com.zerodhatech.kiteconnect.KiteConnect;
import com.zerodhatech.models.Order;
import com.zerodhatech.models.OrderParams;

import demo.automation.trade.actions.OrderStatuses;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInKiteConnect extends KiteConnect {
	private Path ordersFile;

	public StandInKiteConnect(String ordersFile) {
		super("stand-in");
		this.ordersFile = Paths.get(ordersFile);
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		TradeHome.watch(new StandInKiteConnect(args[1]), TradeHome.loadSettings(args[0]));
	}

	@Override
	public List<Order> getOrders() throws IOException {
		return new ArrayList<Order>(latest().values());
	}

	@Override
	public List<Order> getOrderHistory(String orderId) throws IOException {
		List<Order> history = new ArrayList<Order>();
		for (Order order : read()) {
			if (order.orderId.equals(orderId)) {
				history.add(order);
			}
		}
		return history;
	}

	/**
	 * Kite Connect sends the order to the server and returns an Order holding only its id; this
	 * stub instead appends the order to the file under the lowest unused positive id and returns
	 * every field.
	 */
	@Override
	public Order placeOrder(OrderParams params, String variety) throws IOException {
		Map<String, Order> orders = latest();
		int orderId = 1;
		while (orders.containsKey(String.valueOf(orderId)) == true) {
			orderId++;
		}
		return append(String.valueOf(orderId), params);
	}

	@Override
	public Order modifyOrder(String orderId, OrderParams params, String variety) throws IOException {
		return append(orderId, params);
	}

	private Order append(String orderId, OrderParams params) throws IOException {
		// Real statuses come from the server; here SL types start as TRIGGER PENDING, other types
		// get OrderStatuses.orderOpen, and the average price is 0.
		String status = params.orderType.startsWith("SL") ? OrderStatuses.orderTriggerPending : OrderStatuses.orderOpen;
		String line = String.join(",", orderId, params.exchange, params.tradingsymbol, params.transactionType,
				params.orderType, params.product, String.valueOf(params.quantity), status, "0",
				String.valueOf(params.triggerPrice == null ? 0 : params.triggerPrice));
		Files.write(ordersFile, (line + "\n").getBytes(), StandardOpenOption.APPEND);
		return parse(line);
	}

	private Map<String, Order> latest() throws IOException {
		Map<String, Order> latest = new LinkedHashMap<String, Order>();
		for (Order order : read()) {
			latest.put(order.orderId, order);
		}
		return latest;
	}

	private List<Order> read() throws IOException {
		List<Order> orders = new ArrayList<Order>();
		for (String line : Files.readAllLines(ordersFile)) {
			if (line.trim().isEmpty() == false) {
				orders.add(parse(line.trim()));
			}
		}
		return orders;
	}

	private static Order parse(String line) {
		String[] columns = line.split(",");
		Order order = new Order();
		order.orderId = columns[0];
		order.exchange = columns[1];
		order.tradingSymbol = columns[2];
		order.transactionType = columns[3];
		order.orderType = columns[4];
		order.product = columns[5];
		order.quantity = columns[6];
		order.status = columns[7];
		order.averagePrice = columns[8];
		order.triggerPrice = columns[9];
		return order;
	}
}
