/*
 * Bundles a user's detail data: the user, shared interests, photos, activities, evaluations,
 * questions, the QA match and three verification records. hasAnswerQA checks whether that user
 * answered any listed question.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;
import java.util.List;

public class UserDetailModel implements Serializable {
    public UserModel user;
    public List<InterestSubjectModel> interestSubjectList;
    public Integer interestCommon;
    public List<PhotoModel> photos;
    public List<UserRentActivityModel> activitys;
    public List<Evaluation> evaluations;
    public List<QuestionModel> questionList;
    public QAMatchModel qaMatch;
    public VerifyModel videoVerify;
    public VerifyModel occupationVerify;
    public VerifyModel idVerify;

    /**
     * Returns true on the first answer, in any question, whose answer_uid equals user.userId; an
     * empty list, a missing user or a missing id gives false. For example, user 7 with one answer
     * by uid 7 gives true.
     */
    public boolean hasAnswerQA() {
        if (questionList == null || questionList.size() == 0 || user == null || user.userId == null) {
            return false;
        }

        for (QuestionModel qaModel : questionList) {
            if (qaModel.answers != null && qaModel.answers.length != 0) {
                QuestionModel.Answer[] answers = qaModel.answers;
                for (int i = 0; i < answers.length; i++) {
                    QuestionModel.Answer an = answers[i];
                    if (an != null && an.answer_uid != null && an.answer_uid.intValue() == user.userId.intValue()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

}
