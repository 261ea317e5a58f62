/*
 * Result holding the answered and unanswered question counts together with the question list.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;
import java.util.List;

public class QuestionsReturnModel implements Serializable {
    public Integer unanswerCount;
    public Integer answerCount;
    public List<QuestionModel> questions;
}
