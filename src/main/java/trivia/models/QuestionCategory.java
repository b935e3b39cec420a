/*
 * Holds a named, ordered list of question cards that are appended with addCard and read by index
 * or as the live list itself. If a field is null, its getter falls back: "BLANK" for the name, a
 * new empty list for the cards, and -1 for the size.
 */
package trivia.models;

import java.util.ArrayList;

public class QuestionCategory
{
    private ArrayList<QuestionCard> questions;
    private String name;

    public QuestionCategory(String category)
    {
        name = category;
        questions = new ArrayList<QuestionCard>();
    }

    public String getCategory()
    {
        if (name != null)
        {
            return name;
        }

        return "BLANK";
    }

    public ArrayList<QuestionCard> getCards()
    {
        if (questions != null)
        {
            return questions;
        }

        return new ArrayList<QuestionCard>();
    }

    public int getDeckSize()
    {
        if (questions != null && questions.size() >= 0)
        {
            return questions.size();
        }

        return -1;
    }

    public void addCard(QuestionCard card)
    {
        questions.add(card);

    }

    public QuestionCard getCard(int index)
    {
        // An index outside 0 to size minus 1 throws IndexOutOfBoundsException.
        return questions.get(index);
    }
}
