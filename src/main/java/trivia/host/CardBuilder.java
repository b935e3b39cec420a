/*
 * Builds the question deck from every file in the plugin's questions folder, first writing a
 * five-question sample file if the folder is empty. Each file is read line by line: a line wrapped
 * in pipes sets the category for the lines after it, and a "question | answer" line becomes a card
 * in that category. The result maps lowercased category names to categories and becomes Host's
 * deck.
 */
package trivia.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;

import trivia.Trivia;
import trivia.models.QuestionCard;
import trivia.models.QuestionCategory;

public abstract class CardBuilder {
    
    public static HashMap<String, QuestionCategory> collectCards(Trivia plugin) {
        HashMap<String, QuestionCategory> cards = new HashMap<String, QuestionCategory>();
        String category = "General";
        // mkdirs creates the folder if it is absent; if listFiles still returns null, the
        // NullPointerException handler below reports it.
        File folder = new File(plugin.getDataFolder() + "/questions/");
        folder.mkdirs();
        try {
            if (folder.listFiles().length < 1) {
                PrintWriter writer = new PrintWriter(plugin.getDataFolder() + "/questions/questions.txt"
                , "UTF-8");
                writer.println("Who created Minecraft? | notch");
                writer.println("What ore can power devices? | redstone");
                writer.println("What ore is used for enchanting? | lapis lazuli");
                writer.println("What liquid do you need fire protection to swim through? | lava");
                writer.println("What direction does the minecraft sun rise from? | east");

                writer.close();
            }
            for (File fileEntry : folder.listFiles()) {
                // The category resets to General, stored as "general", for each file, so a header
                // applies only within its own file.
                category = "General";
                System.out.println(String.format("Traversing %s", fileEntry));
                if (fileEntry.isFile()) {
                    try (FileInputStream fstream = new FileInputStream(fileEntry);
                            BufferedReader br = new BufferedReader(new InputStreamReader(fstream))) {
                        String strLine;
                        // Lines that start but do not end with a pipe, or the reverse, match
                        // neither branch and are skipped without a message.
                        while ((strLine = br.readLine()) != null) {
                            // A line wrapped in pipes names the category of the following questions
                            if (strLine.startsWith("|") && strLine.endsWith("|")) {
                                // replace removes every pipe in the line, so "| Sea | Life |"
                                // becomes "Sea  Life" after trimming.
                                String tempCategory = strLine.replace("|", "").trim();
                                // A header that is empty once the pipes are removed, such as "||",
                                // keeps the current category.
                                if (tempCategory.length() > 0) {
                                    category = tempCategory;
                                }
                            } else if ( !strLine.startsWith("|") &&  !strLine.endsWith("|")) {
                                QuestionCard newCard = createCard(strLine);
                                if (newCard != null) {
                                    // Names are lowercased, so "Animals" and "animals" share one
                                    // category. A category is created with its first card.
                                    category = category.toLowerCase();
                                    if (cards.get(category) == null) {
                                        cards.put(category, new QuestionCategory(category));
                                        System.out.println(String.format("[Trivia] %s was created as a category", category));
                                    }
                                    cards.get(category).addCard(newCard);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (IOException ioe) {
            // An I/O error in one file ends the whole scan, but the categories built so far are
            // still returned.
            System.out.println(String.format("[Trivia] Error reading file within %s", folder));
        }
        catch (NullPointerException npe) {
            // Reached when listFiles returns null, for example when the path is not a directory.
            System.out.println(String.format("[Trivia] Missing file within %s", folder));
        }
        return cards;
    }
    
    /**
     * Splits on the pipe and needs exactly two parts: "Q | A | B" gives three and is rejected, and
     * "Q |" gives one because split drops trailing empty strings. Both parts are trimmed and keep
     * their case.
     */
    private static QuestionCard createCard(String line) {
        String[] qAndA = line.split("\\|");
        
        if (qAndA.length == 2) {
            return new QuestionCard(qAndA[0].trim(), qAndA[1].trim());
        }
        else {
            System.out.println(String.format("[Trivia] Cannot add question %s because of bad format", line));
            return null;
        }
    }
}
