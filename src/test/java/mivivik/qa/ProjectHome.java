package mivivik.qa;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

/**
 * A fresh automation project home with the shipped common/ settings, in which a main runs as its
 * own JVM, the way a user starts it.
 */
public class ProjectHome {
	public final Path dir;
	public int exit;
	public String out;
	/** Environment of the runs, and a command that the java command runs under */
	public final Map<String, String> env = new HashMap<String, String>();
	public final List<String> wrapper = new ArrayList<String>();

	public ProjectHome() throws IOException {
		dir = Files.createTempDirectory("home");
		for (String name : new String[] { "log4j.properties", "runner.conf" })
			write("common/" + name, new String(Files.readAllBytes(Paths.get("common", name)), StandardCharsets.UTF_8));
	}

	public ProjectHome write(String path, String text) throws IOException {
		Path p = dir.resolve(path);
		Files.createDirectories(p.getParent());
		Files.write(p, text.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	public String read(String path) throws IOException {
		return new String(Files.readAllBytes(dir.resolve(path)), StandardCharsets.UTF_8);
	}

	/**
	 * The report log of a test class run here.
	 */
	public String log(Class<?> testClass) throws IOException {
		return read("results/" + testClass.getName() + ".log");
	}

	/**
	 * Serves the pages on localhost, each with {cookies} replaced by the request's Cookie header,
	 * and sets the property site to their base URL.
	 */
	public ProjectHome serve(Map<String, String> pages) throws IOException {
		HttpServer server = HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String page = pages.getOrDefault(exchange.getRequestURI().getPath(), "no such page");
			String cookies = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
			byte[] body = page.replace("{cookies}", cookies).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return write("site.properties", "site=http://localhost:" + server.getAddress().getPort());
	}

	/**
	 * Runs the main in this home and keeps its exit status and its output, stderr included.
	 */
	public ProjectHome run(String mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<String>(wrapper);
		command.addAll(Arrays.asList("java", "-cp", System.getProperty("java.class.path"), mainClass));
		command.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true);
		pb.environment().putAll(env);
		Process p = pb.start();
		out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor(10, TimeUnit.MINUTES);
		exit = p.exitValue();
		return this;
	}

	public ProjectHome runTests(Class<?>... testClasses) throws Exception {
		String[] names = new String[testClasses.length];
		for (int i = 0; i < names.length; i++)
			names[i] = testClasses[i].getName();
		return run(TestCase.class.getName(), names);
	}
}
