/*
 * Describes one question with its options and the answers given, where each answer links a user id
 * to an option id.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class QuestionModel implements Serializable {

    public Integer id;
    public String title;
    public Option[] options;
    public Answer[] answers;

    public static class Option {
        public Integer option_id;

        public String option_title;

    }

    public static class Answer {
        public Integer answer_uid;
        public Integer answer_option_id;
    }
}
