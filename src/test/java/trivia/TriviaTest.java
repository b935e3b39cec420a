/*
 * Drives the plug-in end to end through a ConsoleServer built over a temporary plugins folder.
 * Each test writes config and question files, types lines as players or the console, and advances
 * the scheduler by ticks. It then asserts on what was printed to standard output, which is
 * captured for each test and read back in slices. The constants fix timings, thresholds and
 * answers so each expected line is known exactly.
 */
package trivia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import server.ConsoleServer;

/**
 * Each job driven through the stand-in server: plugin.yml loaded, the plug-in enabled, players
 * typing commands and the scheduler ticked. Question and break times are fixed at 20 ticks.
 */
public class TriviaTest {
    private static final String CONFIG = "host: Host\nreward: give @p diamond\npunishment: kill @p\n"
            + "players: {min: {start: 2, stop: 1}}\ncategory: {vote: {min: 2}}\n"
            + "time: {during: {question: {min: 1, max: 2}}, between: {questions: {min: 1, max: 2}}}\n"
            + "updates: {check: false}\nstats: {send: false}\n";
    /**
     * Lines read "question | answer"; with no |Name| header this question falls under general, as
     * the file-reading test shows.
     */
    private static final String ORE = "What ore can power devices? | redstone\n";
    /**
     * A |Name| line opens a category; listings are expected in lower case (animals, colours).
     */
    private static final String TWO_CATEGORIES = "|Animals|\nWhat barks? | dog\n|Colours|\nWhat colour is the sky? | blue\n";

    /**
     * JUnit gives each test a fresh directory, used as the plugins folder, so files written by one
     * test never reach another.
     */
    @TempDir
    File plugins;
    private ConsoleServer console;
    /**
     * Gathers everything printed during a test; seen() drains it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The real standard output, put back after each test.
     */
    private final PrintStream stdout = System.out;

    @BeforeEach
    public void captureOutput() {
        // From here on the server's and plug-in's printed lines land in out.
        System.setOut(new PrintStream(out, true));
    }

    @AfterEach
    public void restoreOutput() {
        System.setOut(stdout);
    }

    /**
     * The files are written before the server is built so they are in place when it loads. Calling
     * start twice in one test builds a second server over the same folder.
     */
    private void start(String config, String questions) throws Exception {
        write("Trivia/config.yml", config);
        write("Trivia/questions/questions.txt", questions);
        console = new ConsoleServer(plugins);
    }

    /**
     * Paths are relative to the plugins folder; missing parent folders are created and an existing
     * file is overwritten.
     */
    private void write(String path, String text) throws IOException {
        File file = new File(plugins, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    /**
     * Tests write "name /command" to act as a player, plus "op name" and "name quit" for server
     * actions.
     */
    private void type(String... lines) {
        for (String line : lines) {
            console.type(line);
        }
    }

    /**
     * What was printed since the last call.
     */
    private String seen() {
        // Reading then resetting lets each assertion see only output since the previous call.
        String text = out.toString();
        out.reset();
        return text;
    }

    private static int count(String text, String part) {
        // Limit -1 keeps trailing empty pieces, so pieces minus one counts occurrences: "a[x]b[x]"
        // split on "[x]" gives "a", "b" and "", so 3 - 1 = 2. Quoting makes the brackets literal.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void enableWritesDefaultsAndRegistersCommandsAndListeners() throws Exception {
        write("Updater/config.yml", "host: http://localhost:1\n");
        console = new ConsoleServer(plugins);
        // With no Trivia folder, enabling must copy the bundled config and questions files into
        // it.
        assertTrue(new File(plugins, "Trivia/config.yml").isFile());
        assertTrue(Files.readString(new File(plugins, "Trivia/questions/questions.txt").toPath()).contains("| notch"));
        type("alice /trivia join", "bob /trivia join", "alice /x wrong");
        String seen = seen();
        // The bundled config names the host Quizmaster, and its punishment for a wrong answer runs
        // as a console command.
        assertTrue(seen.contains("[bob] [Quizmaster] Welcome bob!"));
        assertTrue(seen.contains("wrong is") && seen.contains("[console] ran /effect give alice slowness 5"));
    }

    @Test
    public void joinBroadcastsStartsTheGameAndAsksLateJoiners() throws Exception {
        start(CONFIG, ORE);
        // Brings carol online without joining, so she shows what non-players are sent.
        console.server.getPlayer("carol");
        type("alice /trivia join");
        String seen = seen();
        assertTrue(seen.contains("[alice] [Host] Welcome alice!"));
        assertTrue(seen.contains("[carol] Someone wants to play Trivia!"));
        // One player is below the start minimum of 2, so no question is asked yet.
        assertFalse(seen.contains("What ore"));
        type("bob /trivia join");
        seen = seen();
        assertTrue(seen.contains("[carol] Trivia is starting!"));
        assertTrue(seen.contains("[alice] What ore can power devices?") && seen.contains("[bob] What ore"));
        // A player who joins a running game is sent the current question at once.
        type("dave /trivia join");
        assertTrue(seen().contains("[dave] What ore can power devices?"));
    }

    @Test
    public void answersAreRewardedOrPunished() throws Exception {
        start(CONFIG, "What is frozen water? | Ice Cube\n");
        // carol never joined, so her answer is dropped. alice's bare /x gets the usage line.
        type("alice /trivia join", "bob /trivia join", "carol /x ice cube", "alice /x fire", "alice /x");
        String seen = seen();
        assertFalse(seen.contains("carol"));
        assertTrue(seen.contains("fire is") && seen.contains("[console] ran /kill alice"));
        assertTrue(seen.contains("[alice] /x <answer>"));
        // The words ICE and cube are rejoined as "ICE cube" and still match "Ice Cube", so case
        // and extra spaces don't matter.
        type("bob /x ICE   cube");
        seen = seen();
        assertTrue(seen.contains("[alice] The correct answer is Ice Cube.") && seen.contains("[console] ran /give bob diamond"));
    }

    @Test
    public void aLateAnswerStartsNoSecondQuestion() throws Exception {
        start(CONFIG, ORE);
        type("alice /trivia join", "bob /trivia join", "alice /x redstone", "bob /x redstone");
        assertFalse(seen().contains("give bob"));
        // 40 ticks cover the 20-tick break and the next 20-tick question. Exactly one question and
        // one timeout show that bob's late answer scheduled nothing extra.
        console.tick(40);
        String seen = seen();
        assertEquals(1, count(seen, "[alice] What ore"));
        assertEquals(1, count(seen, "[alice] [Host] Times up!"));
    }

    @Test
    public void timeOutPunishesEveryoneAndTheNextQuestionFollows() throws Exception {
        start(CONFIG, ORE);
        type("alice /trivia join", "bob /trivia join");
        // At 19 of 20 ticks the question is still open; the 20th tick fires the timeout.
        console.tick(19);
        assertFalse(seen().contains("Times up!"));
        console.tick(1);
        String seen = seen();
        assertTrue(seen.contains("[bob] [Host] Times up!") && seen.contains("[bob] The correct answer is redstone."));
        // On timeout every player is punished.
        assertTrue(seen.contains("[console] ran /kill alice") && seen.contains("[console] ran /kill bob"));
        // The break is also 20 ticks, so the next question arrives 20 ticks after the timeout.
        console.tick(19);
        assertFalse(seen().contains("What ore"));
        console.tick(1);
        assertTrue(seen().contains("[bob] What ore"));
    }

    @Test
    public void repeatAsksTheAskerAgain() throws Exception {
        start(CONFIG, ORE);
        type("alice /trivia join", "bob /trivia join");
        seen();
        // repeat resends the question to the asker only; carol is not playing and gets nothing.
        type("alice /trivia repeat", "carol /trivia repeat");
        String seen = seen();
        assertTrue(seen.contains("[alice] What ore"));
        assertFalse(seen.contains("[bob]") || seen.contains("[carol]"));
    }

    @Test
    public void newQuestionNeedsOpAndRestartsTheTimeOut() throws Exception {
        start(CONFIG, ORE);
        // alice is made an operator; bob lacks the permission, and the test expects both the
        // refusal and the usage line.
        type("op alice", "alice /trivia join", "bob /trivia join", "bob /trivia new");
        String seen = seen();
        assertTrue(seen.contains("[bob] You do not have permission for this command"));
        assertTrue(seen.contains("[bob] /trivia help|join"));
        console.tick(10);
        type("alice /trivia new");
        assertTrue(seen().contains("[bob] What ore"));
        // The new question at tick 10 restarts the 20-tick timer: no timeout by tick 20, one by
        // tick 30.
        console.tick(10);
        assertFalse(seen().contains("Times up!"));
        console.tick(10);
        assertTrue(seen().contains("Times up!"));
    }

    @Test
    public void categoriesListOnlyCategoriesWithQuestions() throws Exception {
        start(CONFIG, TWO_CATEGORIES);
        type("alice /trivia list");
        String seen = seen();
        assertTrue(seen.contains("[alice] Trivia Categories") && seen.contains("[alice] animals") && seen.contains("[alice] colours"));
        assertTrue(seen.contains("[alice] /trivia vote <category> to change the category"));
        // general is absent because every question sits under a header.
        assertFalse(seen.contains("general"));
        type("alice /trivia categories");
        assertTrue(seen().contains("[alice] colours"));
    }

    @Test
    public void votesChangeTheCategory() throws Exception {
        start(CONFIG, TWO_CATEGORIES);
        type("alice /trivia join", "bob /trivia join");
        // The test reads the current category from the host and targets the other, so it passes
        // whichever one the game began with.
        String other = ((Trivia) console.plugin).getHost().getCategory().equals("animals") ? "Colours" : "Animals";
        seen();
        type("alice /trivia vote", "alice /trivia vote birds", "alice /trivia vote " + other, "alice /trivia vote " + other);
        String seen = seen();
        assertTrue(seen.contains("[alice] Your selected category is not valid."));
        assertTrue(seen.contains("[alice] Your vote to change category has been cast."));
        assertTrue(seen.contains("[alice] You have already voted"));
        // bob's vote reaches the minimum of 2, so the category changes and a question from it is
        // asked at once.
        type("bob /trivia vote " + other);
        seen = seen();
        assertTrue(seen.contains("the category has been changed to " + other.toLowerCase()));
        assertTrue(seen.contains(other.equals("Colours") ? "[bob] What colour" : "[bob] What barks"));
        String back = other.equals("Colours") ? "animals" : "colours";
        // The second change comes after alice has answered. The test then expects no question text
        // in the next 20 ticks.
        type("alice /x " + (other.equals("Colours") ? "blue" : "dog"), "alice /trivia vote " + back, "bob /trivia vote " + back);
        assertTrue(seen().contains("changed to " + back));
        console.tick(20);
        assertFalse(seen().contains("What"));
    }

    @Test
    public void leavingAndQuittingStopTheGame() throws Exception {
        start(CONFIG, ORE);
        // alice leaving leaves two players, above the stop level of 1, so play goes on.
        type("alice /trivia join", "bob /trivia join", "carol /trivia join", "alice /trivia leave");
        assertTrue(seen().contains("[alice] [Host] Farewell alice!"));
        // bob quitting leaves only carol and ends the game; she then gets nothing over 40 ticks.
        type("bob quit");
        assertTrue(seen().contains("The host has stopped asking questions."));
        console.tick(40);
        assertFalse(seen().contains("carol"));
    }

    @Test
    public void aGameStoppedDuringTheBreakAsksNoMore() throws Exception {
        start(CONFIG, ORE);
        // alice's answer starts the break, and bob leaving stops the game, so no question may
        // follow when the break ends.
        type("alice /trivia join", "bob /trivia join", "alice /x redstone", "bob /trivia leave");
        seen();
        console.tick(60);
        assertFalse(seen().contains("alice"));
        // After rejoining and answering again, the break from the earlier answer must not put out
        // a question in the next 20 ticks.
        type("bob /trivia join", "alice /x redstone", "bob /trivia leave", "bob /trivia join");
        seen();
        console.tick(20);
        assertFalse(seen().contains("What ore"));
    }

    @Test
    public void reloadRebuildsAndStopsTheOldHost() throws Exception {
        start(CONFIG, ORE);
        type("op alice", "alice /trivia join", "bob /trivia join");
        // Half the question time passes before the config is rewritten with a new host name.
        console.tick(10);
        write("Trivia/config.yml", CONFIG.replace("Host", "Quizzer"));
        seen();
        // After reload the old game is gone, so repeat sends alice nothing.
        type("alice /trivia reload", "alice /trivia repeat");
        assertFalse(seen().contains("[alice] What ore"));
        type("alice /trivia join", "bob /trivia join");
        assertTrue(seen().contains("[alice] [Quizzer] Welcome alice!"));
        // The old timer was due 10 ticks from here and must not fire. Exactly one timeout under
        // the new name comes 20 ticks after the rejoin.
        console.tick(10);
        assertFalse(seen().contains("Times up!"));
        console.tick(10);
        assertEquals(1, count(seen(), "[alice] [Quizzer] Times up!"));
    }

    @Test
    public void helpListsPermittedCommandsAndUnknownOnesShowUsage() throws Exception {
        start(CONFIG, ORE);
        type("alice /trivia help", "alice /trivia dance");
        String seen = seen();
        assertTrue(seen.contains("[alice] /trivia join Join"));
        // reload is hidden from non-operators and listed once alice is op; the unknown subcommand
        // gives the usage line.
        assertFalse(seen.contains("/trivia reload Reloads"));
        assertTrue(seen.contains("[alice] /trivia help|join"));
        type("op alice", "alice /trivia help");
        assertTrue(seen().contains("[alice] /trivia reload Reloads"));
    }

    @Test
    public void everyQuestionFileIsReadAndBadLinesRefused() throws Exception {
        // A second question file beside questions.txt. The test expects "bad line", which has no
        // separator, to be reported, while Birds is still added.
        write("Trivia/questions/more.txt", "|Birds|\nWhat hoots? | owl\nbad line\na | b | c\n");
        start(CONFIG, ORE);
        assertTrue(seen().contains("Cannot add question bad line because of bad format"));
        type("alice /trivia list");
        String seen = seen();
        // ORE has no header, so its question is listed under general.
        assertTrue(seen.contains("[alice] birds") && seen.contains("[alice] general"));
    }

    @Test
    public void updateCheckPrintsTheNewestLinkOrWarns() throws Exception {
        // Port 0 picks a free port. The files list holds two entries, and the test expects the
        // link of the last one to be announced.
        HttpServer files = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        files.createContext("/servermods/files", exchange -> {
            byte[] body = "[{\"name\": \"1.0\", \"downloadUrl\": \"http://f/1.jar\"}, {\"name\": \"1.1\", \"downloadUrl\": \"http://f/2.jar\"}]".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        files.start();
        // Points the update check at this local server.
        write("Updater/config.yml", "host: http://localhost:" + files.getAddress().getPort() + "\n");
        start(CONFIG.replace("check: false", "check: true"), ORE);
        assertTrue(seen().contains("An update is available from http://f/2.jar"));
        // With the server stopped, the same check cannot read the list and must warn instead.
        files.stop(0);
        start(CONFIG.replace("check: false", "check: true"), ORE);
        assertTrue(seen().contains("WARNING: Could not read the files list"));
    }

    @Test
    public void statsReportUnlessOptedOut() throws Exception {
        start(CONFIG.replace("send: false", "send: true"), ORE);
        // The usage report is expected within one tick of enabling.
        console.tick(1);
        assertTrue(seen().contains("Usage report: plugin Trivia"));
        // An opt-out file must suppress the report and print the opt-out notice instead.
        write("PluginMetrics/config.yml", "opt-out: true\n");
        start(CONFIG.replace("send: false", "send: true"), ORE);
        console.tick(1);
        String seen = seen();
        assertTrue(seen.contains("Opt-out of stat collection is set to true"));
        assertFalse(seen.contains("Usage report"));
    }
}
