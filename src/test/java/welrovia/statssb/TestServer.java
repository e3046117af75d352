package welrovia.statssb;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The stand-in server as README starts it, in its own JVM, on a new server folder that holds the
 * built plugin jar. Its update check reads latest.txt of that folder (version 1.0 unless changed).
 */
class TestServer {
    final File dir;
    private final List<String> flags;
    private final YamlConfiguration config = new YamlConfiguration();
    private Process process;
    private OutputStream in;
    private Thread reader;
    /** Whether start writes config.yml from the pairs given; else the plugin makes its own. */
    boolean writeConfig = true;
    private final StringBuffer out = new StringBuffer();

    /** config: dotted keys of config.yml and their values, in pairs. */
    TestServer(String flags, Object... config) throws IOException {
        dir = Files.createTempDirectory("statssb").toFile();
        this.flags = Arrays.asList(flags.split(" "));
        new File(dir, "plugins").mkdirs();
        Files.copy(new File(System.getProperty("plugin.jar")).toPath(), new File(dir, "plugins/StatsSB.jar").toPath());
        write("latest.txt", "1.0");
        this.config.set("MainOptions.UpdateURL", new File(dir, "latest.txt").toURI().toString());
        for (int i = 0; i < config.length; i += 2) {
            this.config.set((String) config[i], config[i + 1]);
        }
    }

    void write(String path, String text) throws IOException {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    YamlConfiguration yml(String path) {
        return YamlConfiguration.loadConfiguration(new File(dir, path));
    }

    /** Starts the server on the folder. */
    TestServer start() throws IOException {
        if (writeConfig) {
            config.save(new File(dir, "plugins/StatsSB/config.yml"));
        }
        // No run reaches outside this machine: HTTPS, as the default update address takes, goes to a closed port here.
        List<String> cmd = new ArrayList<>(Arrays.asList("java", "-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=9", "-jar",
                System.getProperty("server.jar"), dir.getPath()));
        cmd.addAll(flags);
        cmd.removeIf(String::isEmpty);
        process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        in = process.getOutputStream();
        reader = new Thread(() -> {
            try (InputStream s = process.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n = s.read(buf); n > 0; n = s.read(buf)) {
                    out.append(new String(buf, 0, n, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                out.append(e);
            }
        });
        reader.start();
        return this;
    }

    void send(String lines) throws IOException {
        in.write((lines + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
    }

    /** Waits until the output holds text. */
    void await(String text) throws InterruptedException {
        for (int i = 0; i < 300 && out.indexOf(text) < 0; i++) {
            Thread.sleep(100);
        }
        has(out.toString(), text);
    }

    /** Sends the lines, then stop, and returns everything the server printed. */
    String run(String lines) throws Exception {
        if (process == null) {
            start();
        }
        send(lines + "\nstop");
        in.close();
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            fail("the server did not stop:\n" + out);
        }
        reader.join(10000);
        process = null;
        return out.toString();
    }

    /** Each part appears in the output, each after the one before. */
    static void has(String output, String... parts) {
        int at = 0;
        for (String part : parts) {
            int found = output.indexOf(part, at);
            assertTrue("missing, in this order: " + part + "\n--- output:\n" + output, found >= 0);
            at = found + part.length();
        }
    }

    static void lacks(String output, String text) {
        assertTrue("unexpected: " + text + "\n--- output:\n" + output, !output.contains(text));
    }
}
