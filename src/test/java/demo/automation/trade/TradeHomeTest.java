/*
 * Drives TradeHome.pass and TriggerOrder against StandInKiteConnect, whose order book is a
 * temporary CSV file. Each test seeds the file through connect and appends lines to move an order
 * through statuses as a server would. It then reads lastLine to see what the code under test
 * wrote. The shared entries ask for quantity 2, and executed is a completed BUY at 1500.
 */
package demo.automation.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import demo.automation.trade.actions.OrderStatuses;
import demo.automation.trade.actions.TriggerOrder;
import demo.automation.trade.model.OpenOrderDetails;
import demo.automation.trade.model.TradeEntries;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TradeHomeTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Path book;
	private TriggerOrder triggerOrder = new TriggerOrder();
	/**
	 * Quantity 2 differs from the quantity 1 in the seeded INFY lines, so a change made by the
	 * code shows up in the file.
	 */
	private TradeEntries entries = new TradeEntries("NSE:INFY", 2, "MIS", 0, -5, false, 0);
	private OpenOrderDetails executed = new OpenOrderDetails("NSE", "INFY", "1", "MIS", 1, null, "BUY",
			OrderStatuses.orderComplete, null, 1500);

	/**
	 * Makes a fresh temp file on each call and repoints book at it, so append and lastLine always
	 * act on the latest one.
	 */
	private StandInKiteConnect connect(String... lines) throws IOException {
		book = folder.newFile().toPath();
		Files.write(book, Arrays.asList(lines));
		return new StandInKiteConnect(book.toString());
	}

	private void append(String line) throws IOException {
		Files.write(book, (line + "\n").getBytes(), StandardOpenOption.APPEND);
	}

	private String lastLine() throws IOException {
		List<String> lines = Files.readAllLines(book);
		return lines.get(lines.size() - 1);
	}

	@Test
	public void takesOverStandingOrder() throws Exception {
		StandInKiteConnect connect = connect("1,NSE,INFY,BUY,SL-M,MIS,1,TRIGGER PENDING,0,1500");
		assertEquals("1", TradeHome.pass(connect, triggerOrder, entries, null).getOrderId());
		// The trigger reads 1500.0 rather than the seeded 1500 because the stub writes it from a
		// Double.
		assertEquals("1,NSE,INFY,BUY,SL-M,MIS,2,TRIGGER PENDING,0,1500.0", lastLine());
		assertNull(triggerOrder.getOpenOrderDetail(connect, "NSE:TCS"));
	}

	@Test
	public void placesCounterOrderOnceExecuted() throws Exception {
		StandInKiteConnect connect = connect("1,NSE,INFY,BUY,SL-M,MIS,1,TRIGGER PENDING,0,1500");
		OpenOrderDetails watched = TradeHome.pass(connect, triggerOrder, entries, null);
		// Marking order 1 COMPLETE leaves no open order, so pass, which holds a watched order,
		// places the counter order under the next free id.
		append("1,NSE,INFY,BUY,SL-M,MIS,2,COMPLETE,1500.5,1500");
		watched = TradeHome.pass(connect, triggerOrder, entries, watched);
		assertEquals("2,NSE,INFY,SELL,SL-M,MIS,2,TRIGGER PENDING,0,1495.5", lastLine());
		append("2,NSE,INFY,SELL,SL-M,MIS,2,COMPLETE,1495,1495.5");
		TradeHome.pass(connect, triggerOrder, entries, watched);
		assertEquals("3,NSE,INFY,BUY,SL-M,MIS,2,TRIGGER PENDING,0,1500.0", lastLine());
	}

	@Test
	public void counterTriggerPriceRules() throws Exception {
		StandInKiteConnect connect = connect("1,NSE,INFY,BUY,SL-M,MIS,1,TRIGGER PENDING,0,1500",
				"1,NSE,INFY,BUY,SL-M,MIS,1,COMPLETE,1500.5,1500");
		triggerOrder.placeStockOrder(connect, executed, entries);
		assertEquals("2,NSE,INFY,SELL,SL-M,MIS,2,TRIGGER PENDING,0,1505.5", lastLine());
		// Only roundValue differs from entries, and the expected trigger moves from 1505.5 to
		// 1509.0.
		triggerOrder.placeStockOrder(connect, executed, new TradeEntries("NSE:INFY", 2, "MIS", 8, -5, false, 0));
		assertEquals("3,NSE,INFY,SELL,SL-M,MIS,2,TRIGGER PENDING,0,1509.0", lastLine());
		// With userPrice true, the expected trigger is userPriceValue 1490 as given.
		triggerOrder.placeStockOrder(connect, executed, new TradeEntries("NSE:INFY", 2, "MIS", 0, -5, true, 1490));
		assertEquals("4,NSE,INFY,SELL,SL-M,MIS,2,TRIGGER PENDING,0,1490.0", lastLine());
	}

	@Test
	public void rejectedOrderPlacesNothing() throws Exception {
		StandInKiteConnect connect = connect("1,NSE,INFY,BUY,SL-M,MIS,1,COMPLETE,1500.5,1500",
				"2,NSE,INFY,SELL,SL-M,MIS,2,REJECTED,0,1495.5");
		// The latest INFY line is rejected, so pass must return the same watched object and write
		// nothing.
		assertSame(executed, TradeHome.pass(connect, triggerOrder, entries, executed));
		assertEquals("2,NSE,INFY,SELL,SL-M,MIS,2,REJECTED,0,1495.5", lastLine());
		// A later line for another symbol must not hide the rejection of INFY.
		append("3,NSE,TCS,SELL,MARKET,CNC,2,COMPLETE,3900.5,0");
		assertTrue(TriggerOrder.isOrderRejected(connect, "NSE:INFY"));
		assertFalse(TriggerOrder.isOrderRejected(connect, "NSE:TCS"));
	}

	@Test
	public void failedFetchReachesCaller() throws Exception {
		StandInKiteConnect connect = connect();
		// Deleting the file makes the stub's reads throw IOException, which each call is expected
		// to surface as IllegalStateException, the one exception watch catches.
		Files.delete(book);
		assertThrows(IllegalStateException.class, () -> TradeHome.pass(connect, triggerOrder, entries, executed));
		assertThrows(IllegalStateException.class, () -> triggerOrder.getOpenOrderDetail(connect, "NSE:INFY"));
		assertThrows(IllegalStateException.class, () -> triggerOrder.isOrderByNameRejected(connect, entries));
		assertThrows(IllegalStateException.class, () -> TriggerOrder.isOrderRejected(connect, "NSE:INFY"));
	}

	@Test
	public void mockMode() throws Exception {
		StandInKiteConnect connect = connect("1,NSE,TCS,SELL,MARKET,CNC,2,COMPLETE,3900.5,0");
		// isMock is static, so finally resets it to keep other tests out of mock mode.
		TradeHome.isMock = true;
		try {
			assertTrue(OrderStatuses.getOpenOrderNames().contains(OrderStatuses.orderRejected));
			OpenOrderDetails order = triggerOrder.getOpenOrderDetail(connect, "NSE:INFY");
			// In mock mode a fixed order comes back even though the file holds no INFY order.
			assertEquals("orderId", order.getOrderId());
			OpenOrderDetails placed = triggerOrder.placeStockOrder(connect, order, entries);
			assertEquals("NewOrderId1", placed.getOrderId());
			assertEquals(123.45, placed.getPrice(), 0);
			// The file still gets a line with trigger 0.0, while the returned order carries the
			// fixed id and price.
			assertEquals("2,NSE,INFY,SELL,SL-M,MIS,2,TRIGGER PENDING,0,0.0", lastLine());
		} finally {
			TradeHome.isMock = false;
		}
		assertFalse(OrderStatuses.getOpenOrderNames().contains(OrderStatuses.orderRejected));
	}
}
