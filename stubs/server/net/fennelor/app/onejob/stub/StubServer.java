// Stand-in for the app's HTTP JSON server (not to be had here): the JDK's HttpServer on 127.0.0.1,
// one Area a part of the app, an in-memory Store seeded from stubs/server/seed.json.
// Tests start it in-process; `main` runs it alone (see the README).
package net.fennelor.app.onejob.stub;

import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

public class StubServer {
    public static final String SEED = System.getProperty("stub.seed", "stubs/server/seed.json");
    public static final String IMAGES = "/images/";

    public final Store store;
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        store = new Store(SEED);
        Router router = new Router(store);
        List<Area> areas = Arrays.asList(new CommonArea(), new AccountArea(), new JobArea(), new LifeArea(),
                new FindArea(), new CommunityArea(), new SalaryArea(), new MessageArea(), new MineArea(), new ResumeArea(), new JobDetailArea());
        for (Area area : areas) area.register(router, store);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", router);
        server.createContext(IMAGES, exchange -> {
            byte[] bytes = store.images.get(exchange.getRequestURI().getPath().substring(IMAGES.length()));
            Router.send(exchange, 200, "image/png", bytes != null ? bytes : placeholder());
        });
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** The URL the app reads its settings from (config.properties' system.common.src). */
    public String commonJson() {
        return base() + Router.JSON + "common.json";
    }

    private static byte[] placeholder;

    /** The one plain image answered for every picture the store does not hold. */
    static synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xB0BEC5));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = new StubServer(port).start();
        System.out.println("[stub-server] listening on " + s.commonJson());
    }
}
