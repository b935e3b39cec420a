/*
 * Runs a trivia game for the plugin's participants. It holds the deck from CardBuilder, the
 * current category and card index, and two flags: unanswered for an open question and gameStarted
 * for a running game. newQuestion picks a random card, and askQuestion schedules a time-out task
 * and broadcasts the question. award or punishAll closes the question and schedules a random
 * break, after which newQuestion runs again if the game is still started. stopAskingQuestions
 * clears both flags and stops the pending time-out.
 */
package trivia.host;

import java.util.HashMap;
import java.util.Random;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

import trivia.Trivia;
import trivia.models.QuestionCategory;

public class Host {
    private HashMap<String, QuestionCategory> cards;
    private String category;
    /**
     * Index into the current category's deck; set only by newQuestion.
     */
    private int cardNum;
    private Trivia plugin;
    private String name;
    private String[] questionPrefixes;
    private String[] answerPrefixes;
    private String[] repeatPrefixes;
    private String[] incorrectPrefixes;
    /**
     * True from newQuestion until award or punishAll; the answer, repeat and punish methods do
     * nothing while it is false.
     */
    private boolean unanswered;
    private boolean gameStarted;
    private AskQuestionTimeout questionTimeout;
    /**
     * Handle of the pending break, kept so newQuestion can cancel it.
     */
    private BukkitTask breakTask;

    public Host(Trivia plugin, String name) {
        this.plugin = plugin;
        this.name = name;
        this.cards = CardBuilder.collectCards(plugin);
        // The HashMap's first key, in no defined order, becomes the starting category; at least
        // one category must have loaded, or indexing [0] throws.
        category = ((String) cards.keySet().toArray()[0]);
        System.out.println(String.format("[Trivia] The starting category is %s", category));
        this.unanswered = false;
        this.gameStarted = false;
        this.questionPrefixes = new String[] { "Alright, here's the question."
                , "Ok, question time.", "Hands on your buzzers.", "Pay close attention."
                , "Look sharp!  Here's your question."
                , "Its time for the next question.", "Are you ready?  Here's your question." };
        this.answerPrefixes = new String[] { "Well done %s!", "Congrats %s!", "Great answer %s!"
                , "That's it %s!", "You got it %s!", "Fantastic %s!", "Nice work %s!", "Good job %s!" };
        this.repeatPrefixes = new String[] { "Pay attention now.", "Here it is again.", "Alright, once more."
                , "Are you paying attention?", "Here it is for those who wanted it again." };
        // Each format takes the player name and then the wrong answer, in that order.
        this.incorrectPrefixes = new String[] { "I'm sorry %s, %s is incorrect.", "%s, %s is not right."
                , "Try again %s, %s is incorrect.", "Oh dear %s, %s is not correct."
                , "Really %s?  %s is incorrect." };
    }
    
    public void startAskingQuestions() {
        unanswered = false;
        gameStarted = true;
        newQuestion();
    }
    
    public void stopAskingQuestions() {
        unanswered = false;
        gameStarted = false;
        stopCurrentTimeout();
    }
    
    public boolean gameStarted() {
        return gameStarted;
    }
    
    public String getCategory() {
        return category;
    }
    
    public void setCategory(String category) {
        // CardBuilder lowercases category keys, so a mixed-case name is ignored here and in
        // changeCategory.
        if (cards.containsKey(category)) {
            this.category = category;
        }
    }

    public void changeCategory(String category) {
        // Choosing the current category does nothing: the running question is kept and no
        // announcement is made.
        if (cards.containsKey(category) && !this.category.equals(category)) {
            stopCurrentTimeout();
            this.category = category;
            announce(String.format("The votes are in and the category has been changed to %s", category));
            newQuestion();
        }
    }

    public String getName() {
        return name;
    }
    
    public HashMap<String, QuestionCategory> getCards() {
        return cards;
    }
    
    public void askQuestion() {
        int minTime = Integer.parseInt(plugin.getCustomConfig().getString("time.during.question.min"));
        if (minTime < 0) {
            minTime = Integer.parseInt(plugin.getConfig().getString("time.during.question.min"));
        }
        int maxTime = Integer.parseInt(plugin.getCustomConfig().getString("time.during.question.max"));
        if (maxTime < 0) {
            maxTime = Integer.parseInt(plugin.getConfig().getString("time.during.question.max"));
        }
        // nextInt(max - min) yields min to max-1 seconds, so min 20 and max 40 give 20 to 39; max
        // must exceed min or nextInt throws IllegalArgumentException.
        int timeout = (new Random()).nextInt(maxTime - minTime) + minTime;

        questionTimeout = new AskQuestionTimeout(plugin, this);
        // The time-out object is built on every call, but it is scheduled and the question is
        // announced only while a question is open.
        if (unanswered) {
            // The delay is in ticks at 20 per second, so 30 seconds becomes 600 ticks; the task id
            // is stored on the time-out object.
            BukkitTask task = questionTimeout.runTaskLater(plugin, 20 * timeout);
            questionTimeout.setId(task.getTaskId());
            int r = (new Random()).nextInt(questionPrefixes.length);
            announce(questionPrefixes[r]);
            announceWithoutPrefix(cards.get(category).getCard(cardNum).getQuestion());
        }
    }
    
    public void stopCurrentTimeout() {
        if (questionTimeout != null) {
            // Does nothing before the first question, when no time-out object exists yet.
            questionTimeout.stopTask();
        }
    }
    
    public void askQuestion(Player player) {
        if (unanswered) {
            announceWithoutPrefix(player, cards.get(category).getCard(cardNum).getQuestion());
        }
    }
    
    public void repeatQuestion(Player player) {
        if (unanswered) {
            int r = (new Random()).nextInt(repeatPrefixes.length);
            announce(player, repeatPrefixes[r]);
            announceWithoutPrefix(player, cards.get(category).getCard(cardNum).getQuestion());
        }
    }
    
    public void welcomePlayer(Player player) {
        announce(player, String.format("Welcome %s!  And best of luck.", player.getName()));
    }
    
    public void farewellPlayer(Player player) {
        announce(player, String.format("Farewell %s!  And thanks for playing.", player.getName()));
    }
    
    /**
     * A wrong answer is broadcast to every participant and punished, but the question stays open
     * for others.
     */
    public void punish(Player player, String answer) {
        if (unanswered) {
            int r = (new Random()).nextInt(incorrectPrefixes.length);
            announce(String.format(incorrectPrefixes[r], player.getName(), answer));
            plugin.dispatchPunishment(player.getName());
        }
    }
    
    public void punishAll() {
        if (unanswered) {
            // Every participant, not only those who answered, is told the answer and punished.
            for (Player p : plugin.getParticipants()) {
                announce(p ,"Times up!");
                announceWithoutPrefix(p, String.format(ChatColor.DARK_PURPLE
                        + "The correct answer is %s.", cards.get(category).getCard(cardNum).getAnswer()));
                plugin.dispatchPunishment(p.getName());
            }
            // Clearing unanswered makes award, punish and repeat ignore input until the next
            // question.
            unanswered = false;
            breakInPlay();
        }
    }
    
    public void award(Player player, String answer) {
        if (unanswered) {
            int r = (new Random()).nextInt(answerPrefixes.length);
            // Only the first correct answer scores, since unanswered is cleared right after it.
            announce(String.format(answerPrefixes[r], player.getName()));
            announceWithoutPrefix(String.format(ChatColor.DARK_PURPLE
                    + "The correct answer is %s.", cards.get(category).getCard(cardNum).getAnswer()));
            plugin.dispatchReward(player.getName());
            unanswered = false;
            breakInPlay();
        }
    }
    
    /**
     * The break length follows the same min/max rule as the question time-out, read from the
     * time.between.questions keys.
     */
    private void breakInPlay() {
        int minTime = Integer.parseInt(plugin.getCustomConfig().getString("time.between.questions.min"));
        if (minTime < 0) {
            minTime = Integer.parseInt(plugin.getConfig().getString("time.between.questions.min"));
        }
        int maxTime = Integer.parseInt(plugin.getCustomConfig().getString("time.between.questions.max"));
        if (maxTime < 0) {
            maxTime = Integer.parseInt(plugin.getConfig().getString("time.between.questions.max"));
        }
        BukkitRunnable task = new BukkitRunnable() {
            public void run() {
                // A game stopped during the break asks no further question.
                if (gameStarted) {
                    newQuestion();
                }
            }
        };
        // The seconds are multiplied by 20 to give ticks, and the handle is kept so an early
        // newQuestion can cancel this break.
        breakTask = task.runTaskLater(plugin, 20 * ((new Random()).nextInt(maxTime - minTime) + minTime));
    }
    
    public void newQuestion() {
        // A question asked early, by a vote, a restart or /trivia new, ends any pending break.
        if (breakTask != null) {
            plugin.getServer().getScheduler().cancelTask(breakTask.getTaskId());
        }
        // A random card from the whole deck, so the same question can come up twice in a row; an
        // empty deck makes nextInt(0) throw.
        cardNum = (new Random()).nextInt(cards.get(category).getDeckSize());
        unanswered = true;
        askQuestion();
    }

    public String getCurrentAnswer() {
        return cards.get(category).getCard(cardNum).getAnswer();
    }
    
    /**
     * Broadcasts reach only participants, never other online players.
     */
    public void announceWithoutPrefix(String message) {
        for (Player p : plugin.getParticipants()) {
            announceWithoutPrefix(p, message);
        }
    }

    public void announceWithoutPrefix(Player player, String message) {
        player.sendMessage(String.format(ChatColor.GREEN + "%s", message));
    }

    public void announce(Player player, String message) {
        player.sendMessage(String.format(ChatColor.BLUE + "[" + ChatColor.YELLOW + "%s" + ChatColor.BLUE
                + "] " + ChatColor.WHITE + "%s", name, message));
    }

    public void announce(String message) {
        for (Player p : plugin.getParticipants()) {
            announce(p, message);
        }
    }
} // End class Host
