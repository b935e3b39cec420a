/*
 * Pairs a question's text with its expected answer; both are set at construction and have no
 * setters.
 */
package trivia.models;

public class QuestionCard
{
    private String question;
    private String answer;

    public QuestionCard(String question, String answer)
    {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion()
    {
        return question;
    }

    public String getAnswer()
    {
        return answer;
    }
}
