package it.seldevo.joinsound;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

import standin.Console;

/**
 * Runs the stand-in server console in this JVM, in target/, as the start command does; $ shows the section sign.
 */
class JoinSoundTest {
    private static final Path CONFIG = Path.of("plugins/JoinSound/config.yml");
    private static final PrintStream OUT = System.out;

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PipedOutputStream typed = new PipedOutputStream();
    private final FutureTask<Object> console = new FutureTask<>(() -> {
        Console.main(null);
        return null;
    });

    /**
     * Writes the bundled config with the top-level keys given in YAML replaced.
     */
    private static void config(String changes) throws Exception {
        Map<String, Object> config = new Yaml().load(JoinSoundTest.class.getResourceAsStream("/config.yml"));
        config.putAll(new Yaml().load(changes));
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, new Yaml().dump(config));
    }

    @BeforeEach
    void bundledConfig() throws Exception {
        config("{}");
    }

    private static JoinSoundTest start(String... lines) throws Exception {
        JoinSoundTest run = new JoinSoundTest();
        System.setIn(new PipedInputStream(run.typed));
        System.setOut(new PrintStream(run.printed, true, UTF_8));
        System.setErr(System.out);
        new Thread(run.console).start();
        return run.type(lines);
    }

    private JoinSoundTest type(String... lines) throws Exception {
        for (String line : lines) {
            typed.write((line + "\n").getBytes(UTF_8));
        }
        typed.flush();
        return this;
    }

    private String printed() {
        return printed.toString(UTF_8).replace('\u00a7', '$');
    }


    private String finish(String... lines) throws Exception {
        type(lines).typed.close();
        console.get();
        System.setOut(OUT);
        System.setErr(OUT);
        return printed();
    }

    /**
     * @return What the lines printed between the enable and the disable message.
     */
    private static String run(String... lines) throws Exception {
        String printed = start(lines).finish();
        return printed.substring(printed.indexOf("Enabled\n") + 8, printed.lastIndexOf("$c[JoinSound] Disabled\n"));
    }



    @Test
    void enableWritesConfigOnlyWhenAbsent() throws Exception {
        Files.delete(CONFIG);
        assertTrue(start().finish().startsWith("$a[JoinSound] Enabled\n"));
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("] Enabled", "] &eEdited"));
        assertTrue(start().finish().startsWith("$a[JoinSound] $eEdited\n"));
    }

    @Test
    void disableOnStopAndEndOfInput() throws Exception {
        assertEquals("", run("stop", "join Steve joinsound", "cmd Steve joinsound"));
        assertEquals("", run());
    }
}
