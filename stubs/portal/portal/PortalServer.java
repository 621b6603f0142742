/*
 * Replacement of the anglers' portal server, which can't be had here (see shared/SERVER.md).
 * A small HTTP server on localhost that holds its data in memory and does the portal's work for real:
 * it lists revíry, catches, events, pictures and comments, keeps what the app posts, gives new ids,
 * registers and logs in users, and serves posted pictures with their thumbnails.
 * GET answers are JSON compressed with Deflater (zlib), as Helper.decompress reads them.
 * A call is <base><function>_<key>[/<a>__<b>]; the key is not checked.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

import si.renmeria.reviry.objects.ObjectEvent;
import si.renmeria.reviry.objects.ObjectGps;
import si.renmeria.reviry.objects.ObjectImage;
import si.renmeria.reviry.objects.ObjectKomentar;
import si.renmeria.reviry.objects.ObjectRevir;
import si.renmeria.reviry.objects.ObjectUlovok;
import si.renmeria.reviry.objects.ObjectUser;
import si.renmeria.reviry.objects.ObjectUserImages;

public class PortalServer implements HttpHandler {

	/** The port that the shipped assets/fonts/font2.ttf names. */
	public static final int PORT = 17615;

	private static final String[] FUNCTIONS = { "get_reviry", "get_ulovok", "get_images", "get_komentare", "get_event",
			"get_user_login", "get_user_images", "post_komentar", "post_msg", "post_image", "post_gps", "post_ulovok",
			"post_register", "post_recover", "post_event" };

	private final Gson gson = new Gson();
	private HttpServer server;
	private long nextId = 1000;

	public final List<ObjectRevir> reviry;
	public final List<ObjectUlovok> ulovky = new ArrayList<ObjectUlovok>();
	public final List<ObjectEvent> events = new ArrayList<ObjectEvent>();
	public final List<ObjectUser> users = new ArrayList<ObjectUser>();
	public final List<Picture> pictures = new ArrayList<Picture>();
	/** comments by "<object type>__<object id>" */
	public final Map<String, List<ObjectKomentar>> komentare = new HashMap<String, List<ObjectKomentar>>();
	/** error reports on revíry: revir_fk, user_fk, komentar */
	public final List<String[]> spravy = new ArrayList<String[]>();

	/** A posted picture, with the objects it belongs to (-1 for none). */
	public static class Picture {
		public long id, revir, ulovok, event, user;
		public String comment;
		public byte[] jpeg;
	}

	public PortalServer(List<ObjectRevir> reviry) {
		this.reviry = new ArrayList<ObjectRevir>(reviry);
	}

	/** Starts the portal with the revíry of a JSON data file, as the start command does. */
	public static PortalServer startWithSeed(String file) throws IOException {
		String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
		List<ObjectRevir> seed = new Gson().fromJson(json, new TypeToken<List<ObjectRevir>>() {}.getType());
		return new PortalServer(seed).start();
	}

	public PortalServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/", this);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized long newId() {
		return nextId++;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/obrazky/")) {
				servePicture(exchange, path.substring("/obrazky/".length()));
			} else if (path.startsWith("/funkcie/")) {
				String[] parts = path.substring("/funkcie/".length()).split("/", 2);
				String[] args = parts.length > 1 ? parts[1].split("__", 2) : new String[] { "0", "0" };
				String function = null;
				for (String name : FUNCTIONS) {
					if (parts[0].startsWith(name + "_") || parts[0].equals(name)) function = name;
				}
				if (function == null) {
					send(exchange, 404, "unknown function".getBytes(StandardCharsets.UTF_8));
				} else if (function.startsWith("get_")) {
					get(exchange, function, args);
				} else {
					String body = new String(readAll(exchange), StandardCharsets.UTF_8);
					send(exchange, 200, post(function, parseForm(body)).getBytes(StandardCharsets.UTF_8));
				}
			} else {
				send(exchange, 404, new byte[0]);
			}
		} catch (RuntimeException e) {
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void get(HttpExchange exchange, String function, String[] args) throws IOException {
		String b = args.length > 1 ? args[1] : "";
		Object answer;
		if (function.equals("get_user_login")) {
			answer = login(args[0], b);
			if (answer instanceof String) {
				send(exchange, 200, ((String) answer).getBytes(StandardCharsets.UTF_8));
				return;
			}
		} else if (function.equals("get_reviry")) {
			answer = reviry;
		} else if (function.equals("get_komentare")) {
			List<ObjectKomentar> list = komentare.get(args[0] + "__" + b);
			answer = list != null ? list : new ArrayList<ObjectKomentar>();
		} else if (function.equals("get_user_images")) {
			ObjectUserImages images = new ObjectUserImages();
			images.setListImagesReviry(new ArrayList<ObjectImage>());
			images.setListImagesUlovky(new ArrayList<ObjectImage>());
			for (Picture p : pictures) {
				if (String.valueOf(p.user).equals(b)) {
					(p.ulovok != -1 ? images.getListImagesUlovky() : images.getListImagesReviry()).add(image(p));
				}
			}
			answer = images;
		} else {
			answer = list(function, Integer.parseInt(args[0]), b);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(out);
		deflater.write(gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
		deflater.close();
		send(exchange, 200, out.toByteArray());
	}

	/** get_ulovok, get_images and get_event: type 0 all, 1 of a revír, 2 of a catch, 3 of an event, 6 of a user */
	private List<Object> list(String function, int type, String id) {
		List<Object> list = new ArrayList<Object>();
		if (function.equals("get_ulovok")) {
			for (ObjectUlovok u : ulovky) {
				if (type == 0 || (type == 1 && same(u.getRevirID(), id)) || (type == 3 && same(u.getEventID(), id))
						|| (type == 6 && same(u.getUserID(), id))) list.add(u);
			}
			// as the portal does: newest first
			list.sort((a, b) -> ((ObjectUlovok) b).getDate().compareTo(((ObjectUlovok) a).getDate()));
		} else if (function.equals("get_images")) {
			for (Picture p : pictures) {
				long of = type == 1 ? p.revir : type == 2 ? p.ulovok : type == 3 ? p.event : -1;
				if (of != -1 && String.valueOf(of).equals(id)) list.add(image(p));
			}
		} else {
			for (ObjectEvent e : events) {
				if (type == 0 || (type == 1 && same(e.getRevirID(), id))) list.add(e);
			}
		}
		return list;
	}

	private Object login(String name, String passwd) {
		for (ObjectUser user : users) {
			if (user.getName().equals(name)) {
				return user.getPasswd().equals(passwd) ? user : "invalidpasswd";
			}
		}
		return "invaliduser";
	}

	private String post(String function, Map<String, String> form) {
		if (function.equals("post_komentar")) {
			ObjectUser user = findUser(form.get("user_fk"));
			if (user == null) return "fail";
			ObjectKomentar komentar = new ObjectKomentar();
			komentar.setUser(user.getName());
			komentar.setUserAvatar(user.getAvatar());
			komentar.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			komentar.setKomentar(form.get("komentar"));
			String key = form.get("object_type_fk") + "__" + form.get("object_fk");
			if (!komentare.containsKey(key)) komentare.put(key, new ArrayList<ObjectKomentar>());
			komentare.get(key).add(0, komentar);
			return "ok";
		}
		if (function.equals("post_msg")) {
			spravy.add(new String[] { form.get("revir_fk"), form.get("user_fk"), form.get("komentar") });
			return "ok";
		}
		if (function.equals("post_image")) {
			Picture p = new Picture();
			p.jpeg = Base64.getMimeDecoder().decode(form.get("data"));
			p.revir = Long.parseLong(form.get("revir_fk"));
			p.ulovok = Long.parseLong(form.get("ulovok_fk"));
			p.event = Long.parseLong(form.get("event_fk"));
			p.user = Long.parseLong(form.get("user_fk"));
			p.comment = form.get("comment");
			p.id = newId();
			pictures.add(p);
			return "ok";
		}
		if (function.equals("post_gps")) {
			ObjectGps gps = gson.fromJson(form.get("data"), ObjectGps.class);
			if (gps.getType() == 1) {
				for (ObjectRevir r : reviry) {
					if (r.getId() == gps.getId()) {
						r.setLat1(gps.getLat1());
						r.setLon1(gps.getLon1());
						r.setLat2(gps.getLat2());
						r.setLon2(gps.getLon2());
						return "ok";
					}
				}
			} else if (gps.getType() == 2) {
				for (ObjectUlovok u : ulovky) {
					if (u.getId() == gps.getId()) {
						u.setLat(gps.getLat1());
						u.setLon(gps.getLon1());
						return "ok";
					}
				}
			}
			return "fail";
		}
		if (function.equals("post_ulovok")) {
			ObjectUlovok ulovok = gson.fromJson(form.get("data"), ObjectUlovok.class);
			ulovok.setId(newId());
			ulovky.add(0, ulovok);
			return "ok__" + ulovok.getId();
		}
		if (function.equals("post_event")) {
			ObjectEvent event = gson.fromJson(form.get("data"), ObjectEvent.class);
			event.setId(newId());
			events.add(0, event);
			return "ok__" + event.getId();
		}
		if (function.equals("post_register")) {
			ObjectUser user = gson.fromJson(form.get("data"), ObjectUser.class);
			for (ObjectUser u : users) {
				if (u.getName().equalsIgnoreCase(user.getName())) return "userexist";
				if (u.getEmail().equalsIgnoreCase(user.getEmail())) return "emailexist";
			}
			user.setId(newId());
			users.add(user);
			return "ok";
		}
		// post_recover
		for (ObjectUser u : users) {
			if (u.getEmail().equalsIgnoreCase(form.get("data"))) return "ok";
		}
		return "fail";
	}

	private void servePicture(HttpExchange exchange, String name) throws IOException {
		boolean thumb = name.startsWith("thumb/");
		String id = name.substring(thumb ? 6 : 0).replace(".jpg", "");
		for (Picture p : pictures) {
			if (String.valueOf(p.id).equals(id)) {
				send(exchange, 200, thumb ? thumbnail(p.jpeg) : p.jpeg);
				return;
			}
		}
		send(exchange, 404, new byte[0]);
	}

	/** A thumbnail 333 pixels wide; a picture that ImageIO can't read is served as it is. */
	private static byte[] thumbnail(byte[] jpeg) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
		if (image == null || image.getWidth() <= 333) return jpeg;
		int height = Math.max(1, image.getHeight() * 333 / image.getWidth());
		BufferedImage thumb = new BufferedImage(333, height, BufferedImage.TYPE_INT_RGB);
		thumb.getGraphics().drawImage(image.getScaledInstance(333, height, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(thumb, "jpg", out);
		return out.toByteArray();
	}

	private ObjectImage image(Picture p) {
		ObjectImage image = new ObjectImage();
		image.setId(p.id);
		image.setComment(p.comment);
		return image;
	}

	private ObjectUser findUser(String id) {
		for (ObjectUser u : users) {
			if (String.valueOf(u.getId()).equals(id)) return u;
		}
		return null;
	}

	private static boolean same(Long id, String b) {
		return id != null && String.valueOf(id).equals(b);
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) continue;
			form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static byte[] readAll(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = exchange.getRequestBody().read(buffer)) > 0) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
