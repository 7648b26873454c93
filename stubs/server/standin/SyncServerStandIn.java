// Stand-in for the desktop sync server that com.WellaLin.SocketClient talks to over TCP (127.0.0.1
// only). Protocol as the client reads it:
//  0x17 + [{"name":t,"field":[...],"Param.VALUE":{"0":[row],...}}]   (no line end)
//      -> one line 0x1f + {"upvalue":["<client f0>-<server id>",...]}; each row is kept under a
//         server id of its own, 101, 102, ... per table (a row whose localidFrmClient names a held
//         row updates it). A row given as {"main_tb":[row],"sub_tb":{...}} (the shape below) also
//         keeps its sub-table lines.
//  0x20 [+ {"date":...,"tblid":...,"recid":...}]
//      -> one line 0x17 + {"lastsyncrecid","lastsyntblid","lastsyncon","syncdone",
//         "IsThisTableFirstTime", t:{"field","IsHavingSubTable","Param.VALUE":{"0":{"main_tb":[row],
//         "sub_tb":{"1":{"subtbnm","sub_tb_fld","sub_tb_val":{"1":[line],...}}}}}}}
//         one table per answer in SocketClient's order, then syncdone true. A sync sends the rows
//         stored after the "date" of the first 0x20 (all when it has none), less the rows this
//         connection sent; field 0 of a row is its server id.
package standin;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyncServerStandIn {
	/** SocketClient.InitTableDet order; lastsyntblid indexes it. */
	static final String[] TABLES = { "act_type", "mst_party", "mst_item", "cash_tran", "cre_sale" };
	static final String SUB_OF = "cre_sale";
	/** How long a 0x20 waits for the last-sync JSON that may follow it. */
	static final int JSON_WAIT_MS = 500;

	static class Row {
		long id;
		String stamp;
		Map<String, String> vals = new LinkedHashMap<String, String>();
		Map<String, List<Map<String, String>>> subs = new LinkedHashMap<String, List<Map<String, String>>>();
	}

	private final ServerSocket server;
	private final Map<String, Map<Long, Row>> tables = new HashMap<String, Map<Long, Row>>();
	private final Map<String, Long> nextId = new HashMap<String, Long>();
	private final Set<Socket> clients = new HashSet<Socket>();
	private String lastStamp = "";

	private SyncServerStandIn(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::accept, "sync-standin");
		t.start();
	}

	public static SyncServerStandIn start(int port) {
		try {
			return new SyncServerStandIn(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
			synchronized (clients) {
				for (Socket s : clients)
					s.close();
			}
		} catch (IOException e) {
		}
	}

	/** The rows held for a table, each with its server id as f0. */
	public synchronized List<Map<String, String>> rows(String table) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Row r : table(table).values()) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("f0", String.valueOf(r.id));
			m.putAll(r.vals);
			l.add(m);
		}
		return l;
	}

	public static void main(String[] args) {
		SyncServerStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("sync stand-in on 127.0.0.1:" + s.port());
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				synchronized (clients) {
					clients.add(s);
				}
				new Thread(() -> serve(s), "sync-standin-client").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		Set<String> sent = new HashSet<String>(); // "table:id" of rows this connection sent
		String since = null, start = "", prevStart = "";
		int tbl = 0;
		long lastRec = 0;
		int lastTbl = 0;
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			for (int c = in.read(); c != -1; c = in.read()) {
				String answer;
				if (c == 0x17) {
					answer = (char) 0x1f + keep(new Json(in).value(), sent);
				} else if (c == 0x20) {
					Object last = null;
					s.setSoTimeout(JSON_WAIT_MS);
					try {
						in.mark(1);
						int n = in.read();
						in.reset();
						if (n == '{')
							last = new Json(in).value();
					} catch (SocketTimeoutException e) {
					}
					s.setSoTimeout(0);
					if (since == null) { // first 0x20 of a sync
						Object d = last instanceof Map ? ((Map<?, ?>) last).get("date") : null;
						since = d instanceof String ? (String) d : prevStart;
						start = stamp();
						tbl = 0;
						lastRec = 0;
						lastTbl = 0;
					}
					Map<String, Object> a = new LinkedHashMap<String, Object>();
					List<Row> rows = new ArrayList<Row>();
					while (tbl < TABLES.length && (rows = pick(TABLES[tbl], since, start, sent)).isEmpty())
						tbl++;
					if (tbl < TABLES.length) {
						lastTbl = tbl;
						lastRec = rows.get(rows.size() - 1).id;
					}
					a.put("lastsyncrecid", lastRec);
					a.put("lastsyntblid", lastTbl);
					a.put("lastsyncon", start);
					a.put("syncdone", tbl >= TABLES.length);
					a.put("IsThisTableFirstTime", tbl < TABLES.length);
					if (tbl < TABLES.length)
						a.put(TABLES[tbl], block(TABLES[tbl], rows));
					if (tbl++ >= TABLES.length) {
						prevStart = start;
						since = null;
					}
					answer = (char) 0x17 + Json.write(a);
				} else {
					continue;
				}
				out.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException | RuntimeException e) {
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
			synchronized (clients) {
				clients.remove(s);
			}
		}
	}

	/** Keeps the rows of one upload message; answers {"upvalue":[...]}. */
	private synchronized String keep(Object msg, Set<String> sent) {
		List<Object> up = new ArrayList<Object>();
		for (Object o : (List<?>) msg) {
			Map<?, ?> t = (Map<?, ?>) o;
			String name = (String) t.get("name");
			List<?> fld = (List<?>) t.get("field");
			for (Object v : ((Map<?, ?>) t.get("Param.VALUE")).values()) {
				List<?> vals = (List<?>) (v instanceof Map ? ((Map<?, ?>) v).get("main_tb") : v);
				Map<String, String> row = zip(fld, vals);
				String localF0 = get(row, "f0");
				Row r = table(name).get(number(get(row, "localidFrmClient")));
				if (r == null) {
					r = new Row();
					r.id = nextId.merge(name, 1L, Long::sum) + 100;
					table(name).put(r.id, r);
				}
				r.vals = strip(row, true);
				r.stamp = stamp();
				Object sub = v instanceof Map ? ((Map<?, ?>) v).get("sub_tb") : null;
				if (sub instanceof Map) {
					r.subs.clear();
					for (Object st : ((Map<?, ?>) sub).values()) {
						Map<?, ?> m = (Map<?, ?>) st;
						List<Map<String, String>> lines = new ArrayList<Map<String, String>>();
						for (Object line : ((Map<?, ?>) m.get("sub_tb_val")).values())
							lines.add(strip(zip((List<?>) m.get("sub_tb_fld"), (List<?>) line), false));
						r.subs.put((String) m.get("subtbnm"), lines);
					}
				}
				sent.add(name + ":" + r.id);
				up.add(localF0 + "-" + r.id);
			}
		}
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("upvalue", up);
		return Json.write(a);
	}

	private synchronized List<Row> pick(String name, String since, String start, Set<String> sent) {
		List<Row> l = new ArrayList<Row>();
		for (Row r : table(name).values())
			if (r.stamp.compareTo(since) > 0 && r.stamp.compareTo(start) <= 0 && !sent.contains(name + ":" + r.id))
				l.add(r);
		return l;
	}

	/** {"field":[f0,...],"IsHavingSubTable":b,"Param.VALUE":{"0":{"main_tb":[...],"sub_tb":{...}}}} */
	private synchronized Map<String, Object> block(String name, List<Row> rows) {
		Set<String> fld = new LinkedHashSet<String>();
		fld.add("f0");
		for (Row r : rows)
			fld.addAll(r.vals.keySet());
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Row r : rows) {
			Map<String, Object> one = new LinkedHashMap<String, Object>();
			List<Object> main = new ArrayList<Object>();
			for (String f : fld)
				main.add(f.equals("f0") ? String.valueOf(r.id) : r.vals.get(f));
			one.put("main_tb", main);
			if (name.equals(SUB_OF)) {
				Map<String, Object> subs = new LinkedHashMap<String, Object>();
				for (Map.Entry<String, List<Map<String, String>>> e : r.subs.entrySet()) {
					Set<String> sf = new LinkedHashSet<String>();
					for (Map<String, String> line : e.getValue())
						sf.addAll(line.keySet());
					Map<String, Object> lines = new LinkedHashMap<String, Object>();
					for (Map<String, String> line : e.getValue()) {
						List<Object> lv = new ArrayList<Object>();
						for (String f : sf)
							lv.add(f.equals("f1") ? String.valueOf(r.id) : line.get(f));
						lines.put(String.valueOf(lines.size() + 1), lv);
					}
					Map<String, Object> st = new LinkedHashMap<String, Object>();
					st.put("subtbnm", e.getKey());
					st.put("sub_tb_fld", new ArrayList<Object>(sf));
					st.put("sub_tb_val", lines);
					subs.put(String.valueOf(subs.size() + 1), st);
				}
				one.put("sub_tb", subs);
			}
			values.put(String.valueOf(values.size()), one);
		}
		Map<String, Object> b = new LinkedHashMap<String, Object>();
		b.put("field", new ArrayList<Object>(fld));
		b.put("IsHavingSubTable", name.equals(SUB_OF));
		b.put("Param.VALUE", values);
		return b;
	}

	private Map<Long, Row> table(String name) {
		return tables.computeIfAbsent(name, k -> new LinkedHashMap<Long, Row>());
	}

	/** A strictly rising time stamp, so "stored after" is exact. */
	private synchronized String stamp() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS"); // no space: 0x20 is a command
		String s = f.format(new Date());
		while (s.compareTo(lastStamp) <= 0) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			}
			s = f.format(new Date());
		}
		return lastStamp = s;
	}

	private static Map<String, String> zip(List<?> fld, List<?> vals) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < fld.size() && i < vals.size(); i++)
			m.put((String) fld.get(i), vals.get(i) == null ? null : vals.get(i).toString());
		return m;
	}

	/** The row without the client's sync columns (and without its own id f0 when dropF0). */
	private static Map<String, String> strip(Map<String, String> row, boolean dropF0) {
		Map<String, String> m = new LinkedHashMap<String, String>(row);
		m.keySet().removeIf(k -> k.equalsIgnoreCase("isSyncDone") || k.equalsIgnoreCase("localidFrmClient")
				|| (dropF0 && k.equalsIgnoreCase("f0")));
		return m;
	}

	private static String get(Map<String, String> row, String name) {
		for (Map.Entry<String, String> e : row.entrySet())
			if (e.getKey().equalsIgnoreCase(name))
				return e.getValue();
		return null;
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Just enough JSON: objects, arrays, strings, literals (numbers are kept as their text). */
	static class Json {
		private final InputStream in;
		private int back = -2;

		Json(InputStream in) {
			this.in = in;
		}

		Object value() throws IOException {
			return value(skip());
		}

		private int next() throws IOException {
			int c = back != -2 ? back : in.read();
			back = -2;
			if (c < 0)
				throw new EOFException();
			return c;
		}

		private int skip() throws IOException {
			int c;
			do
				c = next();
			while (c == ' ' || c == '\t' || c == '\r' || c == '\n');
			return c;
		}

		private Object value(int c) throws IOException {
			if (c == '{' || c == '[') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				List<Object> l = new ArrayList<Object>();
				int end = c == '{' ? '}' : ']';
				for (c = skip(); c != end; c = skip()) {
					if (c == ',')
						continue;
					Object v = value(c);
					if (end == '}') {
						if (skip() != ':')
							throw new IOException("bad JSON");
						m.put((String) v, value());
					} else
						l.add(v);
				}
				return end == '}' ? m : l;
			}
			StringBuilder sb = new StringBuilder();
			if (c == '"') {
				for (c = next(); c != '"'; c = next()) {
					if (c == '\\') {
						c = next();
						if (c == 'u')
							c = Integer.parseInt("" + (char) next() + (char) next() + (char) next() + (char) next(), 16);
						else if ("bfnrt".indexOf(c) >= 0)
							c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
					}
					sb.append((char) c);
				}
				return sb.toString();
			}
			for (; ",:]} \t\r\n".indexOf(c) < 0; c = next())
				sb.append((char) c);
			back = c;
			String t = sb.toString();
			return t.equals("null") ? null : t.equals("true") || t.equals("false") ? (Object) Boolean.valueOf(t) : t;
		}

		static String write(Object o) {
			if (o == null)
				return "null";
			if (o instanceof Boolean || o instanceof Number)
				return o.toString();
			StringBuilder sb = new StringBuilder();
			if (o instanceof Map) {
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
					sb.append(sb.length() == 0 ? "{" : ",").append(write(e.getKey())).append(':').append(write(e.getValue()));
				return sb.length() == 0 ? "{}" : sb.append('}').toString();
			}
			if (o instanceof List) {
				for (Object v : (List<?>) o)
					sb.append(sb.length() == 0 ? "[" : ",").append(write(v));
				return sb.length() == 0 ? "[]" : sb.append(']').toString();
			}
			return HttpServerStandIn.quote(o.toString());
		}
	}
}
