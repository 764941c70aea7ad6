/*
 * Runs the JoinSound plug-in through Console.main on its own thread. Typed lines reach it through
 * a pipe into System.in, and System.out and System.err share one buffer that the tests compare. A
 * run goes start, then optionally await or config, then finish, which closes the pipe so the
 * console disables the plug-in and returns. System.in, out and err are process-wide, so runs
 * cannot overlap. Before each test config.yml is rewritten from the bundled resource, and a test
 * may rewrite it again before starting.
 */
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

import com.sun.net.httpserver.HttpsServer;

import standin.Console;
import standin.UpdateEndpoint;

/**
 * Runs the stand-in server console in this JVM, in target/, as the start command does; $ shows the section sign.
 */
class JoinSoundTest {
    /**
     * Relative to the working directory, where JavaPlugin.init puts config.yml for a plug-in named
     * JoinSound.
     */
    private static final Path CONFIG = Path.of("plugins/JoinSound/config.yml");
    /**
     * Taken before any run swaps System.out, so finish can restore both out and err.
     */
    private static final PrintStream OUT = System.out;

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PipedOutputStream typed = new PipedOutputStream();
    /**
     * finish waits on this task, and get rethrows anything Console.main threw inside an
     * ExecutionException.
     */
    private final FutureTask<Object> console = new FutureTask<>(() -> {
        Console.main(null);
        return null;
    });

    /**
     * Writes the bundled config with the top-level keys given in YAML replaced.
     */
    private static void config(String changes) throws Exception {
        // Only top-level keys are replaced, so a nested section such as personalized-sound is
        // swapped whole; config("{sound: b}") keeps every other bundled key.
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
        // Swapped before the thread starts, since Console reads System.in and prints to
        // System.out; err joins out so stack traces land in the buffer in order.
        System.setIn(new PipedInputStream(run.typed));
        System.setOut(new PrintStream(run.printed, true, UTF_8));
        System.setErr(System.out);
        new Thread(run.console).start();
        return run.type(lines);
    }

    private JoinSoundTest type(String... lines) throws Exception {
        for (String line : lines) {
            // A write blocks when the pipe's buffer is full, until the console thread reads.
            typed.write((line + "\n").getBytes(UTF_8));
        }
        typed.flush();
        return this;
    }

    private String printed() {
        // The section sign becomes $ so expectations stay ASCII.
        return printed.toString(UTF_8).replace('\u00a7', '$');
    }

    /**
     * Waits up to ten seconds for the text.
     */
    private JoinSoundTest await(String text) throws Exception {
        // 500 rounds of 20 ms; on timeout it returns anyway, and the caller's assertions then
        // fail.
        for (int i = 0; i < 500 && !printed().contains(text); i++) {
            Thread.sleep(20);
        }
        return this;
    }

    private String finish(String... lines) throws Exception {
        // Closing the pipe makes readLine return null, which ends the console loop and disables
        // the plug-in; get then blocks until main returns.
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
        // 8 is the length of "Enabled\n": "$a[JoinSound] Enabled\nX\n$c[JoinSound] Disabled\n"
        // gives "X\n".
        return printed.substring(printed.indexOf("Enabled\n") + 8, printed.lastIndexOf("$c[JoinSound] Disabled\n"));
    }

    private static String steve(String arguments) throws Exception {
        // arguments starts with a space: " help" types "cmd Steve joinsound help", and "" leaves
        // no arguments after the label.
        return run("join Steve joinsound", "cmd Steve joinsound" + arguments);
    }

    private static String sounds(String... lines) throws Exception {
        // In multiline mode ^ matches each line start, so each line without " hears " is dropped
        // with its newline.
        return run(lines).replaceAll("(?m)^(?!.* hears ).*\n", "");
    }

    private static int count(String printed, String text) {
        // Counts non-overlapping occurrences from the length removed: "ab ab" with "ab" loses 4
        // characters, and 4 / 2 = 2.
        return (printed.length() - printed.replace(text, "").length()) / text.length();
    }

    @Test
    void enableWritesConfigOnlyWhenAbsent() throws Exception {
        // With no file, the first run is expected to write the bundled one; the edited enable
        // message then shows that the second run keeps it.
        Files.delete(CONFIG);
        assertTrue(start().finish().startsWith("$a[JoinSound] Enabled\n"));
        Files.writeString(CONFIG, Files.readString(CONFIG).replace("] Enabled", "] &eEdited"));
        assertTrue(start().finish().startsWith("$a[JoinSound] $eEdited\n"));
    }

    @Test
    void disableOnStopAndEndOfInput() throws Exception {
        assertEquals("", run("stop", "join Steve joinsound", "cmd Steve joinsound"));
    }

    @Test
    void joinSoundAfterDelay() throws Exception {
        config("{delay: 5, firstJoinSound: a, firstJoinVolume: 0.5, firtsJoinPitch: 2, sound: b}");
        assertEquals("", sounds("join Steve", "tick 4"));
        // Each run has a fresh Server, so the first join counts as first again; after quit and
        // rejoin, Steve has played before and gets b.
        assertEquals("Steve hears minecraft:a volume 0.5 pitch 2.0\nSteve hears minecraft:b volume 1.0 pitch 1.0\n",
                sounds("join Steve", "tick 5", "quit Steve", "join Steve", "tick 5"));
    }

    @Test
    void personalizedJoinSound() throws Exception {
        // Alex lacks joinsound.personalized and Steve holds it; tick 20 lets delayed sounds play.
        String[] lines = {"join Alex", "join Steve joinsound.personalized", "tick 20"};
        String first = "Alex hears minecraft:a volume 1.0 pitch 1.0\n";
        config("{firstJoinSound: a, personalized-sound: {enabled: true, play-to-all-players: true, sound: p, volume: 1, pitch: 1}}");
        assertEquals(first + "Alex hears p volume 1.0 pitch 1.0\nSteve hears p volume 1.0 pitch 1.0\n", sounds(lines));
        config("{firstJoinSound: a, personalized-sound: {enabled: true, play-to-all-players: false, sound: p, volume: 1, pitch: 1}}");
        assertEquals(first + "Steve hears p volume 1.0 pitch 1.0\n", sounds(lines));
        config("{firstJoinSound: a, personalized-sound: {enabled: true, play-to-all-players: maybe, sound: p, volume: 1, pitch: 1}}");
        assertEquals(first, sounds(lines));
        assertTrue(run(lines).contains("\nERROR IN CONFIG.YML"));
    }

    @Test
    void soundToAllOnJoin() throws Exception {
        config("{sound-to-all-on-join: {enabled: true, sound: j, volume: 1, pitch: 1}}");
        // With no tick, only sounds played during a join show; j is expected for Alex, who is
        // already online, and not for Steve, who is joining.
        assertEquals("Alex hears j volume 1.0 pitch 1.0\n", run("join Alex", "join Steve"));
    }

    @Test
    void soundToAllOnLeave() throws Exception {
        config("{sound-to-all-on-leave: {enabled: true, sound: l, volume: 1, pitch: 1}}");
        assertEquals("Alex hears l volume 1.0 pitch 1.0\nSteve hears l volume 1.0 pitch 1.0\n", run("join Alex", "join Steve", "quit Steve"));
    }

    @Test
    void commandWithoutArgument() throws Exception {
        assertEquals("[Steve] $cSee /joinsound help\n", steve(""));
    }

    @Test
    void help() throws Exception {
        assertEquals("[Steve] $6/joinsound reload\n[Steve] $6/joinsound normalJoin|firstJoin\n", steve(" help"));
    }

    @Test
    void reload() throws Exception {
        // Awaiting Enabled ensures the old file was read at enable, so only the reload can bring
        // in sound b.
        JoinSoundTest console = start("join Steve joinsound").await("Enabled");
        config("{reload-message: '&bNew', sound: b}");
        assertTrue(console.finish("cmd console joinsound reload", "cmd Steve joinsound normalJoin").contains("\n$bNew\n[Steve] $aSound: minecraft:b\nSteve hears minecraft:b volume 1.0 pitch 1.0\n"));
    }

    @Test
    void normalJoin() throws Exception {
        config("{sound: b, volume: 0.5, pitch: 2}");
        assertEquals("[Steve] $aSound: minecraft:b\nSteve hears minecraft:b volume 0.5 pitch 2.0\n", steve(" normalJoin"));
    }

    @Test
    void firstJoin() throws Exception {
        config("{firstJoinSound: a, firstJoinVolume: 0.5, firtsJoinPitch: 2}");
        assertEquals("[Steve] $aFirst join: minecraft:a\nSteve hears minecraft:a volume 0.5 pitch 2.0\n", steve(" firstJoin"));
    }

    @Test
    void usageForUnknownSubcommandOrMissingPermission() throws Exception {
        assertEquals("[Steve] /joinsound <help|reload|normalJoin|firstJoin>\n[A] /joinsound <help|reload|normalJoin|firstJoin>\n",
                run("join Steve joinsound", "cmd Steve joinsound play", "join A", "cmd A joinsound help"));
    }

    @Test
    void tabCompletion() throws Exception {
        // split keeps the trailing empty word, so "joinsound " passes [""] and all names come
        // back; "help " passes two arguments, and null is expected.
        assertEquals("[reload, help, normalJoin, firstJoin]\n[reload]\n[help]\n[normalJoin]\n[firstJoin]\n[]\nnull\n", run("join A", "tab A joinsound ",
                "tab A joinsound r", "tab A joinsound h", "tab A joinsound n", "tab A joinsound f", "tab A joinsound R", "tab A joinsound help "));
    }

    /**
     * With the endpoint publishing these versions (none: down), lets a tick pass, awaits the text, lets 24000 pass.
     */
    private static String checkUpdates(String awaited, String... published) throws Exception {
        HttpsServer endpoint = UpdateEndpoint.start(published);
        // With nothing published, the endpoint stops at once, so the check cannot connect.
        if (published.length == 0) {
            endpoint.stop(0);
        }
        try {
            // Because the text is awaited first, the next 24000 ticks only show whether the check
            // repeats.
            return start("tick 1").await(awaited).finish("tick 24000");
        } finally {
            endpoint.stop(0);
        }
    }

    @Test
    void newerVersionReportedOnce() throws Exception {
        String printed = checkUpdates("backup", "79154=2.0");
        assertEquals(1, count(printed, "endpoint: /legacy/update.php?resource=79154 -> 2.0"));
        assertEquals(1, count(printed, "updates ~ New version: 2.0\n[JoinSound] $6If you intend to update the plugin remember to make a backup"));
    }

    @Test
    void failedCheckStopsChecking() throws Exception {
        String failed = "[JoinSound] $cUpdate checker failed!";
        assertEquals(1, count(checkUpdates(failed), failed));
    }
}
